/*
 * Stand-in for the AggregateDragControl of prefuse's aggregate demo, which is in no served jar:
 * dragging an item moves it, and dragging an aggregate's hull moves all of its members.
 */
package prefuse.demos.aggregatedemo;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

import prefuse.Display;
import prefuse.controls.ControlAdapter;
import prefuse.util.ui.UILib;
import prefuse.visual.AggregateItem;
import prefuse.visual.VisualItem;

/**
 * Moves the item under the left mouse button with the pointer. An item being dragged is fixed,
 * so that a running layout does not pull it away, and freed again on release.
 */
public class AggregateDragControl extends ControlAdapter {

    private final Point2D down = new Point2D.Double();
    private final Point2D temp = new Point2D.Double();

    @Override
    public void itemEntered(VisualItem item, MouseEvent e) {
        ((Display) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void itemExited(VisualItem item, MouseEvent e) {
        ((Display) e.getSource()).setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void itemPressed(VisualItem item, MouseEvent e) {
        if (!UILib.isButtonPressed(e, LEFT_MOUSE_BUTTON)) {
            return;
        }
        Display d = (Display) e.getSource();
        d.getAbsoluteCoordinate(e.getPoint(), down);
        setFixed(item, true);
    }

    @Override
    public void itemDragged(VisualItem item, MouseEvent e) {
        if (!UILib.isButtonPressed(e, LEFT_MOUSE_BUTTON)) {
            return;
        }
        Display d = (Display) e.getSource();
        d.getAbsoluteCoordinate(e.getPoint(), temp);
        double dx = temp.getX() - down.getX();
        double dy = temp.getY() - down.getY();
        move(item, dx, dy);
        down.setLocation(temp);
    }

    @Override
    public void itemReleased(VisualItem item, MouseEvent e) {
        if (!UILib.isButtonPressed(e, LEFT_MOUSE_BUTTON)) {
            return;
        }
        setFixed(item, false);
    }

    /** Fixes or frees an item, or every member of an aggregate. */
    private static void setFixed(VisualItem item, boolean fixed) {
        if (item instanceof AggregateItem) {
            for (Iterator items = ((AggregateItem) item).items(); items.hasNext();) {
                ((VisualItem) items.next()).setFixed(fixed);
            }
        } else {
            item.setFixed(fixed);
        }
    }

    /** Moves an item, or every member of an aggregate, by dx, dy. */
    private static void move(VisualItem item, double dx, double dy) {
        if (item instanceof AggregateItem) {
            for (Iterator items = ((AggregateItem) item).items(); items.hasNext();) {
                move((VisualItem) items.next(), dx, dy);
            }
        } else {
            double x = item.getX() + dx;
            double y = item.getY() + dy;
            item.setStartX(x);
            item.setX(x);
            item.setEndX(x);
            item.setStartY(y);
            item.setY(y);
            item.setEndY(y);
        }
    }
}
