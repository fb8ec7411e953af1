/*
 * Adds a "Lock module" entry to the popup menu shown for aggregates (modules). When the entry is
 * chosen, it asks for confirmation and then locks every member of the clicked aggregate through
 * the graph view. The constructor registers the menu item with this object as its action listener.
 * The two toolTipWillShow overrides keep the menu away from nodes and edges, and away from any
 * aggregate whose first member the model already reports as locked. actionPerformed reads the
 * inherited clickedItem, gathers its member names and passes them to lockGroup and then
 * setAggregateLocked.
 */
package ui.graphview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import prefuse.Visualization;
import prefuse.data.Tuple;
import prefuse.visual.AggregateItem;
import prefuse.visual.VisualItem;

public class LockPopupMenuController extends AggregateItemPopupMenuController
        implements ActionListener {

    private GraphView graphView = null;
    /**
     * Cleared once the user ticks "Don't show this message again"; from then on
     * showConfirmationDialog returns true without asking, and nothing here sets it back.
     */
    private boolean showConfirmDialog = true;

    public LockPopupMenuController(Visualization vis, GraphView graphView) {
        super(vis);
        this.graphView = graphView;

        JMenuItem mnuLock = new JMenuItem("Lock module", 'l');
        mnuLock.setActionCommand("lock");
        mnuLock.setMnemonic('L');
        addMenuItem(mnuLock);
        mnuLock.addActionListener(this);
        
    }

    @Override
    protected boolean toolTipWillShow(ItemPopupMenuController.Source s) {
        return (s != ItemPopupMenuController.Source.NODE && s != ItemPopupMenuController.Source.EDGE);
    }

    @Override
    protected boolean toolTipWillShow(AggregateItem item) {
        
        // The aggregate must have at least one member, since next() on an empty iterator throws
        // NoSuchElementException; only the first member's name decides whether the whole aggregate
        // counts as locked.
        String cls = ((Tuple) item.items().next()).getString("name");
        if (graphView.getModel().isLocked(cls)) {
            return false;
        } else {
            return true;
        }
    }

    private boolean showConfirmationDialog() {

        if (!showConfirmDialog) {
            return true;
        }
        JCheckBox dontShow = new JCheckBox("Don't show this message again.");


        Object[] params = {"<html><h3>Are you sure you want to lock this module?</h3>"
                    + "You won't be able to add or remove any elements from it "
                    + "unless you undo the action.<br/><br/></html>", dontShow};
        Object[] options = {"Don't lock", "Lock module"};

        int result = JOptionPane.showOptionDialog(
                graphView, params, "Confirm Lock",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);

        // The checkbox is read whatever button was pressed, so ticking it and choosing "Don't
        // lock" still suppresses later dialogs.
        showConfirmDialog = !dontShow.isSelected();
        // showOptionDialog returns an index into options, so only 1 ("Lock module") confirms; 0,
        // or -1 when the window is closed, cancels.
        if (result != 1) {
            return false;
        } else {
            return true;
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("lock")) {
            if (!showConfirmationDialog()) {
                return;
            }
            AggregateItem aggregate = (AggregateItem) clickedItem;
            
            Iterator it = aggregate.items();
            // Sized to the member count; duplicate names collapse into one entry, and the same set
            // goes to both graph view calls.
            Set<String> lst = new HashSet<String>(aggregate.getAggregateSize());
            while (it.hasNext()) {
                VisualItem i = (VisualItem) it.next();
                lst.add(i.getString("name"));
            }
            if (graphView != null) {
                graphView.lockGroup(lst);
                graphView.setAggregateLocked(lst, true);
            }
        } else if (e.getActionCommand().equals("unlock")) {
            Logger.getLogger(LockPopupMenuController.class.getName()).log(Level.INFO, "UNLOCK CLUSTER");
        }

    }
}
