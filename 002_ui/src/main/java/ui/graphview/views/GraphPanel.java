/*
 * Shows a modularisation model as a prefuse graph: class names become nodes, model relations
 * become typed edges, and package groups become aggregate polygons drawn around their members. The
 * constructor builds the node and edge tables, the renderers and three named action lists (colour,
 * an endless layout and an endless repaint) and starts all three. setModel registers the panel as
 * the model's observer and draws every relation; later observer messages either draw single edges
 * or, for a package change, drop all edges and rebuild aggregates and edges. Most graph edits are
 * made while holding the m_vis monitor, the same Visualization the actions run against.
 */
package ui.graphview.views;

import com.google.common.base.Function;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import misabex.DefaultFunctorHashMap;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataColorAction;
import prefuse.action.assignment.FontAction;
import prefuse.action.layout.Layout;
import prefuse.activity.Activity;
import prefuse.controls.AbstractZoomControl;
import prefuse.controls.Control;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomControl;
import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Table;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleSet;
import prefuse.demos.aggregatedemo.AggregateDragControl;
import prefuse.demos.aggregatedemo.AggregateLayout;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.render.PolygonRenderer;
import prefuse.render.WidthScalingEdgeRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.AggregateItem;
import prefuse.visual.AggregateTable;
import prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

import galriza.ModularisationModel;
import galriza.ModularisationView;
import galriza.RelationTriple;
import galriza.RelationType;

import ui.graphview.ClassInfoHoverController;
import ui.graphview.EdgePopupMenuController;
import ui.graphview.WeightedForceDirectedLayout;
import ui.graphview.actions.AggregateItemColorAction;
import ui.graphview.actions.BigLabelFontAction;
import ui.graphview.actions.EdgeColorAction;
import ui.graphview.actions.MiniMapRepaintAction;
import ui.graphview.actions.NodeColorAction;

/**
 * Render a graph
 */
public class GraphPanel extends Display implements ModularisationView<VisualItem>, Observer {

    /**
     * Row indices into palettes; setUseColourBlindPalette picks one of these two rows.
     */
    public final static int NORMAL_PALETTE = 0;
    public final static int COLOURBLIND_PALETTE = 1;
    /**
     * Names under which the action lists are registered with putAction and later started with
     * m_vis.run.
     */
    private static final String COLOUR = "color";
    private static final String LAYOUT = "layout";
    private static final String REPAINT = "repaint";
    /**
     * Visual items highlighted by setSelected, kept so deSelectItems can unhighlight exactly those
     * items before clearing the SELECTED_ITEMS group they mirror.
     */
    private HashSet<VisualItem> selectedNodes;
    /**
     * One row of five colours per palette; the chosen row is handed whole to edgeColorAction.
     */
    private static final int palettes[][] = {
        {
            ColorLib.rgba(240, 240, 240, 0),
            ColorLib.rgb(0, 255, 0),
            ColorLib.rgb(255, 0, 0),
            ColorLib.rgba(255, 0, 0, 5),
            ColorLib.rgba(0, 0, 0, 0)
        },
        {
            ColorLib.rgba(240, 240, 240, 0),
            ColorLib.rgb(0, 158, 115),
            ColorLib.rgb(230, 159, 0),
            ColorLib.rgba(255, 0, 0, 5),
            ColorLib.rgba(0, 0, 0, 0)
        }
    };
    /**
     * Row currently in use; replaced by setUseColourBlindPalette.
     */
    int[] palette = palettes[NORMAL_PALETTE];
    int[] selectedPalette = new int[]{ColorLib.gray(200), ColorLib.rgb(0, 0, 128)};
    /**
     * Maps class names to graph nodes; the function given in the constructor is the only shown
     * code that creates a named class node.
     */
    private DefaultFunctorHashMap<String, Node> nodes;
    private Graph graph;
    private AggregateTable packagesTable;
    private ModularisationModel model;
    /**
     * Class name to the aggregate that contains it, filled by setAggregate and read by
     * getAggregate and the "lock" update.
     */
    private Map<String, AggregateItem> aggregates;
    /**
     * Size applied to every visual edge each time renderEdge touches it.
     */
    private double EDGE_SIZE = 12.0;
    /**
     * Shared with distributeAggregates, which writes starting positions for nodes through it.
     */
    Layout fdlayout;
    /**
     * Spacing, in layout units, between the grid cells distributeAggregates assigns to aggregates.
     */
    private int BINSIZE = 500;
    private final DataColorAction aggregateColorAction;
    private MiniMapRepaintAction miniMapRepaintAction;
    private EdgeColorAction edgeColorAction;

    /**
     * Node rows carry a name and a forAggregate id that stays -1 for class nodes and is set only
     * on label nodes made by setAggregateLabel. Edge rows carry the RelationType ordinal in type,
     * a weight that only label edges set (to 200), and a committed flag copied from the model.
     */
    private Graph setupGraph() {
        Table nodesTable = new Table();
        nodesTable.addColumn("name", String.class);
        nodesTable.addColumn("forAggregate", int.class, -1);
        Table edgesTable = new Table();
        edgesTable.addColumn(Graph.DEFAULT_SOURCE_KEY, int.class);
        edgesTable.addColumn(Graph.DEFAULT_TARGET_KEY, int.class);
        edgesTable.addColumn("type", int.class, 0);
        edgesTable.addColumn("weight", double.class, 0);
        edgesTable.addColumn("committed", boolean.class, false);
        // The last argument false makes the graph undirected, which renderEdge relies on when it
        // looks an edge up in both directions.
        return new Graph(nodesTable, edgesTable, false);
    }

    /**
     * The graph must exist before the node function runs and must be added to m_vis as "graph"
     * before any visual item is looked up. The aggregate table gets a polygon column for hull
     * points, an id that links an aggregate to its label node, a locked flag and a label.
     */
    public GraphPanel() {
        super(new Visualization());

        initComponents();

        graph = setupGraph();
        // Each call adds a fresh node to the graph and stores the key as its name.
        nodes = new DefaultFunctorHashMap<String, Node>(new Function<String, Node>() {

            @Override
            public Node apply(String f) {
                Node ret = graph.addNode();
                ret.setString("name", f);
                return ret;
            }
        });
        m_vis.add("graph", graph);

        packagesTable = m_vis.addAggregates("aggregates");
        packagesTable.addColumn(VisualItem.POLYGON, float[].class);
        packagesTable.addColumn("id", int.class);
        packagesTable.addColumn("locked", boolean.class, false);
        packagesTable.addColumn("label", String.class, "");
        m_vis.setValue("graph.nodes", null, VisualItem.SHAPE, Constants.SHAPE_ELLIPSE);
        selectedNodes = new HashSet<VisualItem>();
        aggregates = new HashMap<String, AggregateItem>();

        // set up renderers
        LabelRenderer lr = new LabelRenderer("name");
        lr.setRoundedCorner(8, 8); // round the corners
        lr.setVerticalPadding(10);
        lr.setHorizontalPadding(10);
        PolygonRenderer polyRenderer = new PolygonRenderer(Constants.POLY_TYPE_CURVE);
        polyRenderer.setCurveSlack(0.15f);
        EdgeRenderer er = new WidthScalingEdgeRenderer();
        // Labels draw nodes and the width-scaling renderer draws edges; the predicate added below
        // sends every item of the aggregates group to the curved polygon renderer instead.
        DefaultRendererFactory drf = new DefaultRendererFactory(lr, er);
        drf.setDefaultRenderer(lr);
        drf.add("ingroup('aggregates')", polyRenderer);
        m_vis.setRendererFactory(drf);

        // color items        
        ColorAction nFill = new NodeColorAction("graph.nodes");
        nFill.add(VisualItem.HIGHLIGHT, ColorLib.rgb(255, 255, 0));

        ColorAction nStroke = new ColorAction("graph.nodes", VisualItem.STROKECOLOR, ColorLib.rgb(0, 0, 0));
        ColorAction text = new ColorAction("graph.nodes", VisualItem.TEXTCOLOR, ColorLib.rgb(0, 0, 255));
        FontAction font = new BigLabelFontAction();
        // Kept in a field so setUseColourBlindPalette can swap its palette later; it colours edges
        // from their type column.
        edgeColorAction = new EdgeColorAction("graph.edges", VisualItem.STROKECOLOR, "type", palette);

        // the coloring for the aggregate items
        aggregateColorAction = new AggregateItemColorAction();

        // bundle the color actions
        ActionList color = new ActionList();
        color.add(nFill);
        color.add(nStroke);
        color.add(edgeColorAction);
        color.add(text);
        color.add(font);
        color.add(aggregateColorAction);

        // now create the main layout routine
        ActionList layout = new ActionList(Activity.INFINITY);
        fdlayout = new WeightedForceDirectedLayout("graph");
        layout.add(fdlayout);
        layout.add(new AggregateLayout("aggregates"));

        // Also endless; besides repainting the display it refreshes the minimap once one is
        // attached via setMiniMap.
        ActionList repaint = new ActionList(Activity.INFINITY);
        miniMapRepaintAction = new MiniMapRepaintAction();
        repaint.add(new RepaintAction());
        repaint.add(miniMapRepaintAction);

        // finally, we register our ActionList with the Visualization.
        // we can later execute our Actions by invoking a method on our Visualization, using the name we've chosen below.
        m_vis.putAction(COLOUR, color);
        m_vis.putAction(LAYOUT, layout);
        m_vis.putAction(REPAINT, repaint);

        // set up controls: wheel zooming and an alternative zooming control for mouse users
        AbstractZoomControl wheel = new WheelZoomControl();
        AbstractZoomControl mouse = new ZoomControl();
        // Both zoom controls are limited to the same scale range, 0.1 to 10.
        wheel.setMaxScale(10.0);
        mouse.setMaxScale(10.0);
        wheel.setMinScale(0.1);
        mouse.setMinScale(0.1);
        
        this.addControlListener(new PanControl());
        this.addControlListener(wheel);
        this.addControlListener(mouse);

        // Starts with a 720 by 500 view, pans by half of each side and zooms to 0.5 around the
        // point (360, 250).
        setSize(720, 500);
        pan(360.0, 250.0);
        zoom(new Point2D.Float(360f, 250f), 0.5);

        setHighQuality(true);
        // Colour is started before layout and repaint so items already have colours when first
        // drawn.
        m_vis.run(COLOUR);
        m_vis.run(LAYOUT);
        m_vis.run(REPAINT);
    }
    
    /**
     * Rerunning the colour list is what makes the new edge colours visible; swapping the array
     * alone redraws nothing.
     */
    public void setUseColourBlindPalette(boolean colourBlind) {
        if (colourBlind) {
            palette = palettes[COLOURBLIND_PALETTE];
        } else {
            palette = palettes[NORMAL_PALETTE];
        }
        edgeColorAction.setPalette(palette);
        m_vis.run(COLOUR);
    }

    /**
     * Used by observer updates, which always draw edges as uncommitted.
     */
    private void renderEdge(String from, String to, RelationType type) {
        renderEdge(from, to, type, false);
    }

    /**
     * LOCKNO relations are never drawn and return before any node lookup. Because the graph is
     * undirected, an edge is looked up both ways, so A to B and B to A share one edge and the
     * later call wins: drawing (A, B, X) then (B, A, Y) leaves a single edge of type Y.
     */
    private void renderEdge(String from, String to, RelationType type, boolean commit) {
        if (type == RelationType.LOCKNO) {
            return;
        }
        Node n = nodes.get(from);
        Node n2 = nodes.get(to);
        Edge e = graph.getEdge(n, n2);
        Edge e2 = graph.getEdge(n2, n);
        if (e == null) {
            e = e2;
        }
        if (e == null) {
            e = graph.addEdge(n, n2);
        }
        e.setInt("type", type.ordinal());
        e.setBoolean("committed", commit);
        // The visual edge exists because the graph is registered in m_vis, so every new edge gets
        // a visual item at once.
        EdgeItem visualEdge = (EdgeItem)m_vis.getVisualItem("graph.edges", e);
        visualEdge.setSize(EDGE_SIZE);
    }
    
    /**
     * Called by MiniMap.setSource; the repaint list then refreshes that minimap.
     */
    public void setMiniMap(MiniMap mm) {
        miniMapRepaintAction.setMiniMap(mm);
    }

    /**
     * Visits every ordered pair of classes, so n classes cost n squared relation lookups; pairs
     * without a relation are skipped. Colour and layout are rerun after the lock is released so
     * the new edges get coloured and laid out.
     */
    private void renderToGraph() {
        synchronized (m_vis) {
            for (String clazz1 : model.getClasses()) {
                for (String clazz2 : model.getClasses()) {
                    RelationType r = model.getRelations().get(clazz1, clazz2);
                    if (r != null) {
                        renderEdge(clazz1, clazz2, r, model.isCommitted(clazz1, clazz2));
                    }
                }
            }
        }

        m_vis.run(COLOUR);
        m_vis.run(LAYOUT);
    }

    /**
     * Returns early when nothing is selected, which also skips the colour rerun.
     */
    public void deSelectItems() {
        if (selectedNodes.isEmpty()) {
            return;
        }
        for(VisualItem i : selectedNodes) {
            i.setHighlighted(false);
        }
        m_vis.getGroup(Visualization.SELECTED_ITEMS).clear();
        selectedNodes.clear();
        m_vis.run(COLOUR);
    }

    /**
     * Replaces, never extends, the current selection. The source node, not its visual item, goes
     * into the SELECTED_ITEMS group, so getSelectedItems can read its name column.
     */
    public void setSelected(Collection<String> nodes, boolean highlight) {
        deSelectItems();
        TupleSet selected = m_vis.getGroup(Visualization.SELECTED_ITEMS);
        for (String n : nodes) {
            Node node = this.nodes.get(n);
            VisualItem vi = m_vis.getVisualItem("graph.nodes", node);
            vi.setHighlighted(highlight);
            selected.addTuple(node);
            selectedNodes.add(vi);
        }
        m_vis.run(COLOUR);
    }

    /**
     * Names come back in the group's iteration order; an empty selection gives an empty list.
     */
    public Collection<String> getSelectedItems() {
        TupleSet it = m_vis.getGroup(Visualization.SELECTED_ITEMS);
        LinkedList<String> ret = new LinkedList<String>();
        for (Iterator<Tuple> iterator = it.tuples(); iterator.hasNext();) {
            Tuple t = iterator.next();
            ret.add(t.getString("name"));
        }
        return ret;
    }

    /**
     * Both are cleared together so the name map never points at aggregate items that are gone from
     * the table.
     */
    private void clearAggregateTable() {
        packagesTable.clear();
        aggregates.clear();
    }

    /**
     * MiniMap.setColorAction accepts a ColorAction of this kind, letting the minimap fill hulls
     * with the same colours.
     */
    public ColorAction getAggregateColorAction() {
        return aggregateColorAction;
    }

    /**
     * The panel subscribes before drawing, then draws all current relations, and only then adds
     * the edge popup controller, which needs the model.
     */
    @Override
    public void setModel(ModularisationModel model) {
        Logger.getLogger(GraphPanel.class.getName()).log(Level.INFO, "Model connected");
        this.model = model;
        model.addObserver(this);
        renderToGraph();
        this.addControlListener(new EdgePopupMenuController(m_vis, model));
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 400, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Lays aggregates on a square grid with ceil(sqrt(count)) columns and puts every member of
     * aggregate i at the corner of cell (i / cols, i % cols). With 5 packages there are 3 columns,
     * so aggregate 4 lands in row 1, column 1, and all its members start at (500, 500). Members
     * start on one point and the force layout spreads them apart.
     */
    private void distributeAggregates() {
        synchronized (m_vis) {
            // allocate a rectangle for every aggregate
            int count = model.getPackages().size();
            int sqrt = (int) Math.ceil(Math.sqrt(count));
            Iterator it = packagesTable.tuples();
            for(int i = 0; it.hasNext(); i++) {
                AggregateItem agg = (AggregateItem) it.next();
                int row = i / sqrt;
                int col = i % sqrt;

                for(Iterator items = agg.items(); items.hasNext();) {
                    VisualItem vi = (VisualItem) items.next();
                    fdlayout.setX(vi, null, col * BINSIZE);
                    fdlayout.setY(vi, null, row * BINSIZE);
                }
            }
        }
    }

    /**
     * Aggregate ids follow package list order and are what setAggregateLabel matches against
     * forAggregate. An aggregate is marked locked if any one member is locked, and a class listed
     * in two packages ends up mapped to the later one. Grid positions are set after the lock is
     * released.
     */
    private void setAggregate(List<List<String>> packages) {
        synchronized (m_vis) {
            clearAggregateTable();
            int i = 0;
            for (List<String> package_ : packages) {
                // add all internal connections
                for (String s : package_) {
                    for (String t : package_) {
                        if (model.getRelation(s, t) == null) {
                            renderEdge(s, t, RelationType.PHANTOM, false);
                        }
                    }
                }

                AggregateItem aitem = (AggregateItem) packagesTable.addItem();
                aitem.setInt("id", i);
                for (String clazz : package_) {
                    Node n = nodes.get(clazz);
                    VisualItem vis = m_vis.getVisualItem("graph", n);
                    aitem.addItem(vis);
                    if (model.isLocked(clazz)) {
                        aitem.setBoolean("locked", true);
                    }
                    aggregates.put(clazz, aitem);
                }
                i++;
            }
        }
        distributeAggregates();
    }

    /**
     * Returns true when the model has no classes at all.
     */
    public boolean allNodesAreLocked() {
        for (String clazz : model.getClasses()) {
            if (!model.isLocked(clazz)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null argument means a full redraw. Otherwise the argument is an array tagged at index 0:
     * "relation" carries from, to and type; "lock" a class name; "lockEdges" a list of triples;
     * "packages" nothing more. An unknown tag changes nothing but still reruns colour, as every
     * branch does at the end.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg == null) {
            this.update(o);
            return;
        }
        Logger.getLogger(GraphPanel.class.getName()).log(Level.INFO, "Argument Update");
        assert (arg instanceof Object[]);
        Object[] cast = (Object[]) arg;
        if (cast[0].equals("relation")) {
            synchronized (m_vis) {
                renderEdge((String) cast[1], (String) cast[2], (RelationType) cast[3]);
            }
        } else if (cast[0].equals("lock")) {
            // Locking one class marks the whole aggregate that contains it.
            aggregates.get(cast[1]).setBoolean("locked", true);

        //cast[1] is a LinkedList<RelationTriple>
        } else if (cast[0].equals("lockEdges")) {
            LinkedList<RelationTriple> transact = (LinkedList<RelationTriple>) cast[1];
            
            Logger.getLogger(GraphPanel.class.getName()).log(Level.INFO, "Committing transaction to view with {0} elements", transact.size());

            synchronized (m_vis) {
                for (RelationTriple r : transact) {
                    renderEdge(r.node1, r.node2, r.type);
                }
            }
        } else if (cast[0].equals("packages")) {
            synchronized (m_vis) {
                // All edges go, including PHANTOM and label edges, and the spanning tree derived
                // from them is cleared too. setAggregate then adds the phantom edges and
                // renderToGraph the model relations; the nested synchronized blocks on m_vis are
                // allowed because Java monitors are reentrant.
                graph.getEdgeTable().clear();
                graph.clearSpanningTree();
                setAggregate(model.getPackages());
                renderToGraph();
            }
        }
        m_vis.run(COLOUR);
    }

    /**
     * Redraws every relation from the model; edges the model no longer reports are left in place.
     */
    public void update(Observable o) {
        Logger.getLogger(GraphPanel.class.getName()).log(Level.INFO, "No-arg update");
        synchronized (m_vis) {
            renderToGraph();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // zoom, pan and hover controls are left untouched
        
        super.setEnabled(enabled);
        // m_controls holds every listener registered on this display; each entry not skipped is
        // cast to Control, and that cast fails for anything that is not one.
        for(Object l : m_controls) {
            if(l instanceof AbstractZoomControl || l instanceof PanControl || l instanceof ClassInfoHoverController) {
                continue;
            }
            Control cast = (Control) l;
            cast.setEnabled(enabled);
            Logger.getLogger(GraphPanel.class.getName()).log(Level.INFO, "Setting {0} enabled to {1}", new Object[]{cast, enabled});
        }
    }

    /**
     * Finds the label node whose forAggregate equals the aggregate's id; if several match, the
     * last one found is used. On the first call for id 3 it creates "Module3", joins it to every
     * current member with weight-200 LABEL edges and adds it to the aggregate so the hull
     * surrounds it. The name is then set to s, which replaces the placeholder at once.
     */
    public void setAggregateLabel(AggregateItem it, String s) {

        int id = it.getInt("id");
        synchronized (m_vis) {
            // update label of graph node
            Node n = null;
            for (Iterator i =graph.nodes(); i.hasNext();) {
                Node item = (Node) i.next();
                if (item.getInt("forAggregate") == id) {
                    n = item;
                }
            }

            if (n == null) {
                n = graph.addNode();
                n.setString("name", String.format("Module%d", id));
                n.setInt("forAggregate", id);

                // connect all members to that node
                Logger.getLogger(GraphPanel.class.getName()).log(Level.INFO, "connecting nodes");
                // The label node is added to the aggregate only after this loop, so it never gets
                // an edge to itself.
                for (Iterator items = it.items(); items.hasNext();) {
                    NodeItem nitem = (NodeItem) items.next();
                    Node ni = (Node) nitem.getSourceTuple();
                    Logger.getLogger(GraphPanel.class.getName()).log(Level.INFO, "{0} with {1}", new Object[]{n.toString(), ni.toString()});
                    Edge e = graph.addEdge(n, ni);
                    e.setDouble("weight", 200);
                    e.setInt("type", RelationType.LABEL.ordinal());
                }
                VisualItem vis = m_vis.getVisualItem("graph", n);
                it.addItem(vis);
            }

            n.setString("name", s);
        }
    }

    /**
     * Besides recolouring and repainting, this puts every aggregate back on its grid cell and
     * restarts the layout from there.
     */
    public void redraw() {
        m_vis.run(COLOUR);
        m_vis.run(REPAINT);
        distributeAggregates();
        startLayout();
    }

    /**
     * Matches by exact class, so subclasses of AggregateDragControl are not switched.
     */
    public void setDragControlsEnabled(boolean enabled) {
        Class[] controls = {AggregateDragControl.class };
        for (Object l : m_controls) {
            for (Class c : controls) {
                if (l.getClass().equals(c)) {
                    Control cast = (Control) l;
                    cast.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Disabling the layout list halts its steps without removing it; startLayout enables it and
     * schedules it again.
     */
    public void stopLayout() {
        m_vis.getAction(LAYOUT).setEnabled(false);
    }

    public void startLayout() {
        m_vis.getAction(LAYOUT).setEnabled(true);
        m_vis.run(LAYOUT);
    }

    /**
     * Returns null for a class that is in no package.
     */
    public AggregateItem getAggregate(String item) {
        return aggregates.get(item);
    }
}
