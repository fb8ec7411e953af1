/*
 * Builds a popup menu for edges that lets the user flip a relation between YES and NO or delete
 * it, writing each change to the modularisation model. Before the menu is shown, edgeItemClicked
 * reads the edge's "type" and "committed" columns to decide which items are enabled and how the
 * flip item is labelled. A committed edge disables both actions and adds an info line instead. The
 * action handlers take the clicked edge from the superclass and pass its two node names, source
 * first, to setRelation.
 */
package ui.graphview;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

import prefuse.Visualization;
import prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;

import galriza.ModularisationModel;
import galriza.RelationType;

/**
 * Controls what happens if an {@link EdgeItem} is clicked on.
 */
public class EdgePopupMenuController extends ItemPopupMenuController {

    JMenuItem flip;

    JMenuItem delete;
    
    JMenuItem info;

    ModularisationModel model;

    public EdgePopupMenuController(Visualization viz, ModularisationModel model) {
        super(viz);
        this.model = model;
        delete = new JMenuItem("Delete Relation");
        delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                deleteActionPerformed(ae);
            }
        });
        flip = new JMenuItem("Flip");
        flip.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                flipActionPerformed(ae);
            }
        });
        
        // This item is not added here; it is added only for committed edges and removed otherwise.
        info = new JMenuItem("info");
        
        addMenuItem(flip);
        addMenuItem(delete);
    }

    @Override
    public void edgeItemClicked(EdgeItem item, MouseEvent e, ItemPopupMenuController.Source source) {
        // The type column holds a RelationType ordinal, which is used to index values().
        int type = item.getInt("type");
        
        boolean committed = item.getBoolean("committed");
        
        if(committed) {
            delete.setEnabled(false);
            flip.setEnabled(false);
            // Both actions stay disabled after a committed edge; the next uncommitted click
            // re-enables them only for YES or NO.
            addMenuItem(info);
            info.setText("This relation has already been saved and can't be modified.");
            return;
        } else {
            removeMenuItem(info);
        }

        switch (RelationType.values()[type]) {
            case YES:
            case NO:
                delete.setEnabled(true);
                flip.setEnabled(true);
                break;
            default:
                flip.setEnabled(false);
                delete.setEnabled(false);
                break;
        }

        // Other types keep the previous label, but flip is disabled for them.
        switch (RelationType.values()[type]) {
            case YES:
                flip.setText("Make Negative");
                break;
            case NO:
                flip.setText("Make Positive");
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean toolTipWillShow(Source s) {
        // Limits this menu to clicks on edges.
        return s == Source.EDGE;
    }

    protected static NodeItem[] getNodes(EdgeItem edge) {
        NodeItem[] ret = new NodeItem[2];
        NodeItem leftNode = edge.getSourceItem();
        NodeItem rightNode = edge.getTargetItem();
        ret[0] = leftNode;
        ret[1] = rightNode;
        return ret;
    }

    protected void flipActionPerformed(java.awt.event.ActionEvent ae) {
        EdgeItem ei = (EdgeItem) getClickedItem();
        NodeItem[] nodes = getNodes(ei);
        int type = ei.getInt("type");
        // Any type other than YES or NO becomes NOANSWER. For example, a NO edge from A to B calls
        // setRelation(A, B, YES).
        RelationType rt = RelationType.NOANSWER;
        switch (RelationType.values()[type]) {
            case YES:
                rt = RelationType.NO;
                break;
            case NO:
                rt = RelationType.YES;
                break;
            default:
                break;
        }
        model.setRelation(nodes[0].getString("name"), nodes[1].getString("name"), rt);
    }

    protected void deleteActionPerformed(java.awt.event.ActionEvent ae) {
        EdgeItem ei = (EdgeItem) getClickedItem();
        NodeItem[] nodes = getNodes(ei);
        // Deleting sets the relation to PHANTOM rather than removing the edge itself.
        model.setRelation(nodes[0].getString("name"), nodes[1].getString("name"), RelationType.PHANTOM);
    }
}
