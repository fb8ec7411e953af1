/*
 * Panel that shows one label inside a scroll pane, for text about a class. initComponents creates
 * the label with hint text and lays out the scroll pane to fill the panel. setContent then
 * replaces that text. Because the text goes into a JLabel, content starting with "<html>" is
 * rendered as HTML.
 */
package ui.graphview.views;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.layout.GroupLayout;

public class ClassInfoToolTip extends JPanel {

    /** Creates new form ClassInfoToolTip */
    public ClassInfoToolTip() {
        initComponents();
    }

    public void setContent(String content) {

        // Works as soon as the constructor returns, since initComponents has already created the
        // label.
        label.setText(content);
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        label = new JLabel();

        label.setText("Hover over a class to see its documentation.");
        jScrollPane1.setViewportView(label);

        // Each axis holds only the scroll pane, preferred at 400 by 300 and growable to
        // Short.MAX_VALUE, so it stretches with the panel.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JLabel label;
    // End of variables declaration//GEN-END:variables

}
