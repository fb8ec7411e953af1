/*
 * Stand-in for the AggregateLayout of prefuse's aggregate demo, which is in no served jar:
 * stores each aggregate's convex hull around its visible members in VisualItem.POLYGON.
 */
package prefuse.demos.aggregatedemo;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import prefuse.action.layout.Layout;
import prefuse.util.GraphicsLib;
import prefuse.visual.AggregateItem;
import prefuse.visual.VisualItem;

/**
 * Computes, for every aggregate of a group, the convex hull of its visible members' bounds
 * grown by a margin, as a flat x, y float array in the aggregate's POLYGON field.
 */
public class AggregateLayout extends Layout {

    /** Space in pixels kept between a member's bounds and the hull. */
    private static final double MARGIN = 5;

    /**
     * @param aggrGroup the group holding the AggregateItems
     */
    public AggregateLayout(String aggrGroup) {
        super(aggrGroup);
    }

    @Override
    public void run(double frac) {
        Iterator aggs = m_vis.visibleItems(m_group);
        while (aggs.hasNext()) {
            AggregateItem aitem = (AggregateItem) aggs.next();
            // four corners, two coordinates each, for every member
            double[] pts = new double[8 * aitem.getAggregateSize()];
            int n = 0;
            for (Iterator items = aitem.items(); items.hasNext();) {
                VisualItem item = (VisualItem) items.next();
                if (!item.isVisible()) {
                    continue;
                }
                Rectangle2D b = item.getBounds();
                double x1 = b.getMinX() - MARGIN, y1 = b.getMinY() - MARGIN;
                double x2 = b.getMaxX() + MARGIN, y2 = b.getMaxY() + MARGIN;
                pts[n++] = x1; pts[n++] = y1;
                pts[n++] = x1; pts[n++] = y2;
                pts[n++] = x2; pts[n++] = y1;
                pts[n++] = x2; pts[n++] = y2;
            }
            if (n == 0) {
                // no visible member: nothing to draw
                aitem.set(VisualItem.POLYGON, null);
                continue;
            }
            double[] hull = GraphicsLib.convexHull(pts, n);
            float[] poly = new float[hull.length];
            for (int i = 0; i < hull.length; i++) {
                poly[i] = (float) hull[i];
            }
            aitem.set(VisualItem.POLYGON, poly);
            // the hull changed, so the aggregate's bounds must be computed again
            aitem.setValidated(false);
        }
    }
}
