package ui.paireditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import galriza.RelationType;

/**
 * Dialog in which the user answers YES or NO for each class of a module. A class whose given
 * relation is YES or NO starts with that answer selected; any other class starts with neither.
 */
public class PairEditor extends JDialog {

    /** YES and NO buttons of each class, in the order the classes were given. */
    private final Map<String, JRadioButton[]> choices = new LinkedHashMap<String, JRadioButton[]>();

    private boolean confirmed = false;

    /**
     * @param parent frame the dialog belongs to, may be null
     * @param modal whether showEditor blocks until the dialog is closed
     * @param classes classes of the module, one row each
     * @param relations current relation of each class, read to preselect the answers
     */
    public PairEditor(Frame parent, boolean modal, List<String> classes, Map<String, RelationType> relations) {
        super(parent, "Edit module", modal);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JPanel rows = new JPanel(new GridLayout(0, 3, 8, 2));
        rows.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        for (String cls : classes) {
            JRadioButton yes = new JRadioButton("Yes");
            JRadioButton no = new JRadioButton("No");
            yes.setName(cls + ":YES");
            no.setName(cls + ":NO");
            ButtonGroup group = new ButtonGroup();
            group.add(yes);
            group.add(no);
            RelationType r = relations.get(cls);
            yes.setSelected(r == RelationType.YES);
            no.setSelected(r == RelationType.NO);
            rows.add(new JLabel(cls));
            rows.add(yes);
            rows.add(no);
            choices.put(cls, new JRadioButton[]{yes, no});
        }

        JButton ok = new JButton("OK");
        ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmed = true;
                dispose();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(new JLabel("  Does each class belong in this module?"), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(rows), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Shows the dialog; when modal, returns only after it has been closed.
     * @return true when the user pressed OK
     */
    public boolean showEditor() {
        setVisible(true);
        return confirmed;
    }

    /**
     * @return YES or NO for each class that has an answer selected; classes without one are left
     * out, so merging the result keeps their earlier relation
     */
    public Map<String, RelationType> getRelations() {
        Map<String, RelationType> ret = new HashMap<String, RelationType>();
        for (Map.Entry<String, JRadioButton[]> e : choices.entrySet()) {
            if (e.getValue()[0].isSelected()) {
                ret.put(e.getKey(), RelationType.YES);
            } else if (e.getValue()[1].isSelected()) {
                ret.put(e.getKey(), RelationType.NO);
            }
        }
        return ret;
    }
}
