/*
 * Shows a module's class names in a titled, scrollable list with two toggle buttons that record
 * relation answers for those classes. The class list passed in is shared by the superclass field
 * and the list model, so the shown entries are the ones the buttons act on. The tick button clears
 * the cross button first, and if the tick is now selected it marks every class YES in the
 * inherited refinements map. The cross button opens a pair editor over the same classes and
 * refinements, and merges its relations back only when the editor returns true.
 */
package ui.classlist;

import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import galriza.RelationType;

import ui.paireditor.PairEditor;

@Deprecated
public class ModulePanel extends ModuleViewPanel {

    String masterClass;

    private ClassListModel classListModel = new ClassListModel();

    private javax.swing.JToggleButton btnCross;

    private javax.swing.JToggleButton btnTick;

    private javax.swing.JList lstClassList;

    private javax.swing.JScrollPane paneClassListWrapper;

    public ModulePanel(List<String> classes) {
        super(classes);
        // The same list object backs both the model and the superclass, so the list shows exactly
        // the classes the tick button iterates over.
        classListModel.classes = classes;
        initComponents();
    }

    private void initComponents() {

        paneClassListWrapper = new javax.swing.JScrollPane();
        lstClassList = new javax.swing.JList<>();
        btnTick = new javax.swing.JToggleButton();
        btnCross = new javax.swing.JToggleButton();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Cluster"));

        lstClassList.setModel(classListModel);
        lstClassList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // The list stays out of keyboard focus and tab traversal; it can still be clicked to
        // select a single entry.
        lstClassList.setFocusTraversalKeysEnabled(false);
        lstClassList.setFocusable(false);
        paneClassListWrapper.setViewportView(lstClassList);

        // The escape is a square-root sign, used here as the check mark.
        btnTick.setText("\u221a");
        btnTick.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnTickActionPerformed(evt);
            }
        });

        btnCross.setText("X");
        btnCross.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCrossActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(15, 15, 15)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(paneClassListWrapper, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(btnTick)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(btnCross)))
                .add(15, 15, 15))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(paneClassListWrapper, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnTick)
                    .add(btnCross))
                .addContainerGap())
        );
    }

    private void btnTickActionPerformed(java.awt.event.ActionEvent evt) {
        // The two toggles are kept exclusive by hand, since they are not in a button group.
        if (btnCross.isSelected()) {
            btnCross.setSelected(false);
        }
        // Deselecting the tick leaves earlier YES entries in place, because only the selected
        // state writes. With classes [A, B], the map gains A=YES and B=YES, overwriting any
        // earlier values for them.
        if (btnTick.isSelected()) {
            for (String cls : classes) {
                refinements.put(cls, RelationType.YES);
            }
        }
    }

    private void btnCrossActionPerformed(java.awt.event.ActionEvent evt) {
        showPairEditor();
    }

    public void showPairEditor() {
        // The window root is cast to Frame, so the panel must sit inside a Frame when this runs;
        // the editor is handed the live refinements map.
        PairEditor pe = new PairEditor((java.awt.Frame) SwingUtilities.getRoot(this), true, classes, refinements);
        boolean response = pe.showEditor();
        // On a true response the editor's relations overwrite matching keys and leave the other
        // entries as they were.
        if (response) {
            Map<String, RelationType> rels = pe.getRelations();
            refinements.putAll(rels);
        }
    }
}
