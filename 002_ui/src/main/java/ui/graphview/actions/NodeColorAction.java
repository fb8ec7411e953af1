/*
 * Fills nodes grey (200,200,200) by default and pale red (230,200,200) when their "forAggregate"
 * field exists and is not -1.
 */
package ui.graphview.actions;

import prefuse.action.assignment.ColorAction;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

public class NodeColorAction extends ColorAction {

    public NodeColorAction(String group) {
        super(group, VisualItem.FILLCOLOR, ColorLib.rgb(200, 200, 200));

    }

    /* Items linked to an aggregate get a distinct fill colour. */
    @Override
    public int getColor(VisualItem item) {

        if (item.canGetInt("forAggregate") && item.getInt("forAggregate") != -1) {
            return ColorLib.rgb(230, 200, 200);
        } else {
            return super.getColor(item);
        }
    }
}
