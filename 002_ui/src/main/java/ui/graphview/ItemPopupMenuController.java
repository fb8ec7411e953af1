package ui.graphview;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import prefuse.Visualization;
import prefuse.controls.ControlAdapter;
import prefuse.visual.AggregateItem;
import prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * A prefuse control that shows a popup menu when an item is clicked. Subclasses choose which
 * kinds of item open the menu ({@link #toolTipWillShow(Source)}) and set up the menu items for
 * the clicked item ({@link #edgeItemClicked}, {@link #aggregateItemClicked}) before it is shown
 * at the pointer.
 */
public abstract class ItemPopupMenuController extends ControlAdapter {

    /**
     * The kind of item a click landed on.
     */
    public enum Source {
        AGGREGATE,
        EDGE,
        NODE,
    }

    protected Visualization vis;

    /**
     * The item the menu was last opened for; menu actions work on it.
     */
    protected VisualItem clickedItem = null;

    private JPopupMenu menu = new JPopupMenu();

    public ItemPopupMenuController(Visualization vis) {
        this.vis = vis;
    }

    /**
     * Returns the kind of the item, or null for an item that is none of the three.
     */
    public static Source getSource(VisualItem item) {
        if (item instanceof AggregateItem) {
            return Source.AGGREGATE;
        } else if (item instanceof EdgeItem) {
            return Source.EDGE;
        } else if (item instanceof NodeItem) {
            return Source.NODE;
        }
        return null;
    }

    /**
     * Whether this click opens the menu; any mouse button does by default.
     */
    protected boolean toolTipWillShow(MouseEvent e) {
        return true;
    }

    /**
     * Whether a click on this kind of item opens the menu; every kind does by default.
     */
    protected boolean toolTipWillShow(Source s) {
        return true;
    }

    /**
     * Called before the menu is shown for an edge; does nothing by default.
     */
    public void edgeItemClicked(EdgeItem item, MouseEvent e, Source source) {
    }

    /**
     * Called before the menu is shown for an aggregate; does nothing by default.
     */
    public void aggregateItemClicked(AggregateItem item, MouseEvent e, Source source) {
    }

    @Override
    public void itemClicked(VisualItem item, MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        Source s = getSource(item);
        if (s != null && toolTipWillShow(e) && toolTipWillShow(s)) {
            handleItemClick(item, e, s);
        }
    }

    /**
     * Remembers the item, lets the subclass set up the menu for it and shows the menu at the
     * pointer.
     */
    protected void handleItemClick(VisualItem item, MouseEvent e, Source source) {
        clickedItem = item;
        switch (source) {
            case EDGE:
                edgeItemClicked((EdgeItem) item, e, source);
                break;
            case AGGREGATE:
                aggregateItemClicked((AggregateItem) item, e, source);
                break;
            default:
                break;
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Adding an item that is already in the menu moves it to the end.
     */
    public void addMenuItem(JMenuItem item) {
        menu.add(item);
    }

    public void removeMenuItem(JMenuItem item) {
        menu.remove(item);
    }

    public VisualItem getClickedItem() {
        return clickedItem;
    }
}
