/*
 * Runs a force-directed layout whose springs depend on each edge's relation type, read from its
 * integer "type" field as a RelationType ordinal. The constructors only forward to
 * ForceDirectedLayout. The two overrides build an ordinal-to-value map on every call and return
 * the edge's entry. YES edges are the stiffest and shortest and NO edges are weak and long, so
 * related classes are drawn together.
 */
package ui.graphview;

import java.util.HashMap;

import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.util.force.ForceSimulator;
import prefuse.visual.EdgeItem;

import galriza.RelationType;

/**
 * This layout is an extension of prefuse's default ForceDirectedLayout to 
 * consider the degree of relation between two items when calculating the overall
 * force simulation.
 */
public class WeightedForceDirectedLayout extends ForceDirectedLayout {

    public WeightedForceDirectedLayout(String graph) {
        super(graph);
    }

    public WeightedForceDirectedLayout(String group, boolean enforceBounds) {
        super(group, enforceBounds);
    }

    public WeightedForceDirectedLayout(String group, boolean enforceBounds, boolean runonce) {
        super(group, enforceBounds, runonce);
    }

    public WeightedForceDirectedLayout(String group, ForceSimulator fsim, boolean enforceBounds) {
        super(group, fsim, enforceBounds);
    }

    public WeightedForceDirectedLayout(String group, ForceSimulator fsim, boolean enforceBounds, boolean runonce) {
        super(group, fsim, enforceBounds, runonce);
    }

    /**
     * Spring coefficient depending on the relation type of the edge.
     */
    @Override
    protected float getSpringCoefficient(EdgeItem e) {
        // YES at 1e-6 is ten times NO and LABEL (1e-7) and 12.5 times PHANTOM (8e-8); LOCKNO gets
        // 0, so it exerts no spring force. A type with no entry makes get return null, and
        // unboxing it to float throws NullPointerException.
        HashMap<Integer, Float> map = new HashMap<Integer, Float>();
        map.put(RelationType.NO.ordinal(), 1.0E-7f);
        map.put(RelationType.YES.ordinal(), 0.000001f);
        map.put(RelationType.PHANTOM.ordinal(), 8.0E-8f);
        map.put(RelationType.LOCKNO.ordinal(), 0f);
        map.put(RelationType.LABEL.ordinal(), 1.0E-7f);


        return map.get(e.getInt("type"));
    }

    @Override
    protected float getSpringLength(EdgeItem e) {
        // Rest lengths run YES 100, PHANTOM 250, NO 500, so a NO pair settles five times farther
        // apart than a YES pair; LOCKNO and LABEL keep the superclass length for that edge.
        HashMap<Integer, Float> map = new HashMap<Integer, Float>();
        map.put(RelationType.NO.ordinal(), 500f);
        map.put(RelationType.YES.ordinal(), 100.0f);
        map.put(RelationType.PHANTOM.ordinal(), 250.0f);
        map.put(RelationType.LOCKNO.ordinal(), super.getSpringLength(e));
        map.put(RelationType.LABEL.ordinal(), super.getSpringLength(e));

        return map.get(e.getInt("type"));
    }
}
