/*
 * Gives items linked to an aggregate (a "forAggregate" value other than -1) a 16-point copy of the
 * default font; all others, including items lacking the field, keep the default.
 */
package ui.graphview.actions;

import java.awt.Font;

import prefuse.action.assignment.FontAction;
import prefuse.visual.VisualItem;

public class BigLabelFontAction extends FontAction {
    
    public BigLabelFontAction(){
        super();
    }

    public Font getFont(VisualItem item) {
        if (item.canGetInt("forAggregate") && (item.getInt("forAggregate") != -1)) {
            return getDefaultFont().deriveFont(16f);
        } else {
            return getDefaultFont();
        }

    }
}
