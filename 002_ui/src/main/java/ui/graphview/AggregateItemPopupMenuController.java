/*
 * Turns a click on a node, an edge or a module shape into one module-level click passed to
 * handleItemClick. A click goes through only when the controller is enabled and both the event
 * check and the source check allow it. The clicked item is then resolved to its enclosing
 * aggregate, looked up in the visualization's "aggregates" group. A final aggregate-level check
 * lets subclasses veto the click; the default accepts any result, null included.
 */
package ui.graphview;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import prefuse.Visualization;
import prefuse.visual.AggregateItem;
import prefuse.visual.AggregateTable;
import prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * A specialised {@link ItemPopupMenuController} for dealing with {@link AggregateItem}s. Ensures that all three 
 * kinds of {@link prefuse.visual.VisualItem}s result in a call to 
 * {@link #aggregateItemClicked(prefuse.visual.AggregateItem, java.awt.event.MouseEvent, ui.graphview.ItemPopupMenuController.Source) }
 */
public abstract class AggregateItemPopupMenuController extends ItemPopupMenuController {

    public AggregateItemPopupMenuController(Visualization vis) {
        super(vis);
    }

    /**
     * Returns the one aggregate that contains the node, or null when it is in none; a second match
     * throws, because a node may belong to at most one module.
     */
    private static AggregateItem getAggregate(AggregateTable aggregates, NodeItem searchTerm) {
        Iterator it = aggregates.getAggregates(searchTerm);
        AggregateItem ret = null;
        while (it.hasNext()) {
            // The check runs before the next item is taken, so it can only fire on the second pass
            // through the loop.
            if (ret != null) {
                throw new RuntimeException(String.format("Node %s is in more than one modules. This shouldn't ever happen.", searchTerm));
            }
            ret = (AggregateItem) it.next();
        }
        return ret;
    }

    /**
     * Empty body; subclasses supply the behaviour for a module click.
     */
    @Override
    public void aggregateItemClicked(AggregateItem ai, MouseEvent e, ItemPopupMenuController.Source source) {
    }

    /**
     * Accepts every aggregate, even null, so a subclass must narrow it to suppress menus for
     * particular modules.
     */
    protected boolean toolTipWillShow(AggregateItem item) {
        return true;
    }

    @Override
    public void itemClicked(VisualItem item, MouseEvent e) {
        if (isEnabled() == false) {
            return;
        }

        ItemPopupMenuController.Source s = getSource(item);
        if (toolTipWillShow(e) && toolTipWillShow(s)) {
            // The clicked item's group is logged under the LockPopupMenuController logger name.
            Logger.getLogger(LockPopupMenuController.class.getName()).log(Level.INFO, "{0}", item.getGroup());
            AggregateTable aggregates = (AggregateTable) vis.getGroup("aggregates");
            AggregateItem aggregate = null;

            // Any source outside these three cases leaves the aggregate null.
            switch (s) {
                case AGGREGATE:
                    aggregate = ((AggregateItem) item);
                    break;
                case EDGE:
                    EdgeItem edge = ((EdgeItem) item);
                    NodeItem leftNode = edge.getSourceItem();
                    NodeItem rightNode = edge.getTargetItem();

                    AggregateItem left = getAggregate(aggregates, leftNode);
                    AggregateItem right = getAggregate(aggregates, rightNode);

                    // An edge maps to a module only when both ends share the same aggregate id; an
                    // edge between modules, or with an end in no module, leaves it null.
                    if (left != null && right != null && left.getInt("id") == right.getInt("id")) {
                        aggregate = left;
                    }
                    break;
                case NODE:
                    aggregate = getAggregate(aggregates, (NodeItem) item);
                    break;
            }

            // The resolved module is always reported with source AGGREGATE, whatever kind of item
            // was clicked.
            if (toolTipWillShow(aggregate)) {
                handleItemClick(aggregate, e, ItemPopupMenuController.Source.AGGREGATE);
            }
        }
    }
}
