/*
 * Prefuse action that repaints an attached MiniMap each time it runs; until setMiniMap supplies
 * one, run does nothing.
 */
package ui.graphview.actions;

import prefuse.action.Action;

import ui.graphview.views.MiniMap;

@SuppressWarnings("serial")
public class MiniMapRepaintAction extends Action {

    private MiniMap miniMap;

    public void setMiniMap(MiniMap mm) {
        this.miniMap = mm;
    }

    @Override
    public void run(double frac) {
        if (miniMap == null) {
            return;
        }

        miniMap.repaint();
    }
}
