/*
 * Lets the user set a relation between two graph nodes by clicking them in turn. The first click
 * stores the node in lastClicked, highlights it and switches the display cursor to a crosshair.
 * The second click records a relation from the first node to the second in the model and clears
 * the pending selection. A right click reported through mouseClicked, or disabling the control,
 * also clears it. itemEntered and itemExited keep the cursor in step with whether a selection is
 * pending.
 */
package ui.graphview;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import prefuse.controls.ControlAdapter;
import prefuse.visual.VisualItem;

import galriza.ModularisationModel;
import galriza.RelationType;

/**
 * An input control for prefuse to allow click-to set relationships between
 * nodes.
 *
 */
public class NodeClickControl extends ControlAdapter implements DisableableControlAdapter {

    /**
     * The node picked by the first click, or null when no selection is pending; a non-null value
     * means the node is highlighted and the crosshair applies over nodes.
     */
    VisualItem lastClicked = null;
    private boolean enabled = true;

    ModularisationModel model;

    NodeClickControl(ModularisationModel model) {
        this.model = model;
    }

    /**
     * Clears the current selection on a right click.
     */
    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e) && lastClicked != null) {
            clearClick();
        }
    }

    private void clearClick() {
        // Callers check that lastClicked is non-null first; it is nulled last because the lines
        // before it dereference it, and "color" is rerun so the removed highlight is drawn.
        lastClicked.setHighlighted(false);
        lastClicked.getVisualization().run("color");
        lastClicked.getVisualization().getDisplay(0).setCursor(Cursor.getDefaultCursor());
        lastClicked = null;
    }

    private void handleNodeClick(VisualItem item, MouseEvent e) {
        if (!isEnabled()) {
            return;
        }

        RelationType rt;
        // The button of the second click decides the relation: left-clicking A and then
        // right-clicking B sets A to B as NO.
        if (e.getButton() == MouseEvent.BUTTON1) {
            rt = RelationType.YES;
        } else {
            rt = RelationType.NO;
        }

        if (lastClicked != null) {
            // Clicking the same node twice only cancels the selection, and a pair the model
            // reports as committed keeps its relation; clearClick runs in every case.
            if (lastClicked != item && !model.isCommitted(item.getString("name"), lastClicked.getString("name"))) {
                model.setRelation(lastClicked.getString("name"), item.getString("name"), rt);
            }
            clearClick();
        } else {
            lastClicked = item;
            lastClicked.setHighlighted(true);
            item.getVisualization().getDisplay(0).setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }
    }

    @Override
    public void itemEntered(VisualItem item, MouseEvent e) {
        super.itemEntered(item, e);
        // The crosshair appears only over nodes and only while a first click is pending.
        if (item.getGroup().equals("graph.nodes") && lastClicked != null) {
            item.getVisualization().getDisplay(0).setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }
    }

    @Override
    public void itemExited(VisualItem item, MouseEvent e) {
        super.itemExited(item, e);
        // Leaving any item resets the cursor, even mid-selection; entering the next node brings
        // the crosshair back.
        item.getVisualization().getDisplay(0).setCursor(Cursor.getDefaultCursor());
    }

    public void itemClicked(VisualItem item, MouseEvent e) {
        if (!enabled) {
            return;
        }

        // Only named items in "graph.nodes" take part, but "color" is rerun for any clicked item.
        if (item.getGroup().equals("graph.nodes") && item.canGetString("name")) {

            handleNodeClick(item, e);

        }
        item.getVisualization().run("color");

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Updates both the base flag and the local enabled field; disable also drops any pending
        // selection.
        super.setEnabled(enabled);
        if (enabled) {
            enable();
        } else {
            disable();
        }
    }

    /**
     * Disable this click control.
     */
    public void disable() {
        enabled = false;
        if (lastClicked != null) {
            clearClick();
        }

    }

    public void enable() {
        enabled = true;
    }
}
