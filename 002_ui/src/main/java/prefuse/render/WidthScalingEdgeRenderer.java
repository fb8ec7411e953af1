package prefuse.render;

import java.awt.geom.Point2D;

import prefuse.visual.VisualItem;

import galriza.RelationType;

/**
 * EdgeRenderer that scales the line width by the renderer's width factor
 * and only lets YES and NO relation edges be located.
 */
public class WidthScalingEdgeRenderer extends EdgeRenderer {

	@Override
	protected double getLineWidth(VisualItem item) {
		// The base width is multiplied by m_width, the renderer's width factor.
		return super.getLineWidth(item) * m_width;
	}

    /**
     * Check if the given point intersects the edge. Only items in the
     * "graph.edges" group whose relation type is YES or NO are checked.
     * 
     * @param p the point to check for intersection
     * @param item the VisualItem to check for intersection with
     * @return true if the point intersects the item, else false
     */
	@Override
    public boolean locatePoint (Point2D p, VisualItem item) {
		if (!item.getGroup().equals("graph.edges"))	{
			return false;
		} else if (item.canGetInt("type")) {
			int type = item.getInt("type");
			// The int field is used as a RelationType ordinal, so it must lie within the enum's
			// range.
			RelationType rt = RelationType.values()[type];
			if (rt == RelationType.YES || rt == RelationType.NO) {
				return super.locatePoint(p, item);
			}
		}
		// Edges with no int "type" field, or with any type other than YES or NO, are never
		// located.
		return false;
    }
}
