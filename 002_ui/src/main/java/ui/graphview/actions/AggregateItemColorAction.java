package ui.graphview.actions;

import prefuse.Constants;
import prefuse.action.assignment.DataColorAction;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

public class AggregateItemColorAction extends DataColorAction {
    /**
     * Eleven-colour palette; aggregate ids wrap round it.
     */
    private static final int[] brewer2Set3 = {
        0x8DD3C7, 0xFFFFB3, 0xBEBADA, 0xFB8072,
        0x80B1D3, 0xFDB462, 0xB3DE69, 0xFCCDE5, 0xD9D9D9, 0xBC80BD, 0xCCEBC5
    };

    public AggregateItemColorAction() {
        super("aggregates", "id", Constants.NOMINAL, VisualItem.FILLCOLOR, brewer2Set3);
    }

    @Override
    public int getColor(VisualItem item) {
        int id = item.getInt("id");
        
        // For example, id 13 takes index 13 % 11 = 2.
        int color = brewer2Set3[id % brewer2Set3.length];
        if (item.getBoolean("locked")) {
            // Locked modules are drawn faint, at alpha 85 of 255 (a third) and with low
            // saturation; unlocked ones are fully opaque.
            // saturate rebuilds the colour opaque, so the alpha is set after it.
            color = ColorLib.saturate(color,0.1f);
            color = ColorLib.setAlpha(color, 85);
        } else {
            color = ColorLib.setAlpha(color, 255);
        }

        return color;
    }
}
