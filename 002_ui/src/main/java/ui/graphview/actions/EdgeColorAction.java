/*
 * Derives each edge's colour from an integer data field taken modulo the palette size. Committed
 * edges are greyed. Edges lacking the field get the default colour and a log entry.
 */
package ui.graphview.actions;

import java.util.logging.Level;
import java.util.logging.Logger;

import prefuse.action.assignment.ColorAction;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * Colors edges from a palette indexed by a data field; committed edges are
 * desaturated.
 */
public class EdgeColorAction extends ColorAction {

    private int[] palette;
    private String dataField;

    /**
     * Replaces the palette after construction; later colour lookups use the new one.
     */
    public void setPalette(int[] palette) {
        this.palette = palette;
    }

    public EdgeColorAction(String group, String colorField, String dataField, int[] palette) {
        super(group, colorField);
        this.dataField = dataField;
        this.palette = palette;
    }

    @Override
    public int getColor(VisualItem item) {
        if (item.canGetInt(dataField)) {
            int id = item.getInt(dataField);
            // The modulo wraps large ids: with 5 colours, id 7 picks palette[2]; a negative id
            // gives a negative index and throws.
            int colour = palette[id % palette.length];
            // Checking canGetBoolean first lets edges without a "committed" field keep their full
            // colour.
            if (item.canGetBoolean("committed") && item.getBoolean("committed")) {
                colour = ColorLib.desaturate(colour);
            }
            
            return colour;

        } else {
            Logger.getLogger(EdgeColorAction.class.getName()).log(Level.INFO, "Fallback {0}", item);
            return getDefaultColor();
        }
    }
}
