// Stand-in for JRET's FlatEvaluationProbeGenerator: makes random mutants of a flat expert
// decomposition and its graph over the same classes.
package jret.util.random;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jret.cluster.container.ClusterCollection;
import jret.common.object.EvaluationDataProbe;
import jret.graph.container.Graph;
import jret.util.config.ConfigParameters;

/**
 * Each {@link #generate()} call derives a new mutant from the expert decomposition and graph:
 * a few random classes move to another cluster, and a few random edges are removed and as many
 * added. The mutant keeps exactly the decomposition's classes: edges touching other nodes are
 * left out, and classes without edges stay in the graph as nodes.
 */
public class FlatEvaluationProbeGenerator {

    private final ClusterCollection expert;
    private final Graph graph;
    private final ConfigParameters config;
    private final Random random;

    public FlatEvaluationProbeGenerator(ClusterCollection expert, Graph graph, ConfigParameters config) {
        this.expert = expert;
        this.graph = graph;
        this.config = config;
        this.random = new Random();
    }

    public EvaluationDataProbe generate() {
        Map<String, String> assign = new LinkedHashMap<>(expert.getAssignments());
        List<String> classes = new ArrayList<>(assign.keySet());
        List<String> containers = new ArrayList<>(new LinkedHashSet<>(assign.values()));

        // Move classes to another cluster.
        if (containers.size() > 1) {
            for (int i = count(config.moveRate, classes.size()); i > 0; i--) {
                String c = classes.get(random.nextInt(classes.size()));
                String to;
                do {
                    to = containers.get(random.nextInt(containers.size()));
                } while (to.equals(assign.get(c)));
                assign.put(c, to);
            }
        }

        // Keep the edges between the classes, then remove and add as many random edges.
        List<Graph.Edge> edges = new ArrayList<>();
        for (Graph.Edge e : graph.getEdges()) {
            if (assign.containsKey(e.from) && assign.containsKey(e.to)) {
                edges.add(e);
            }
        }
        int changes = count(config.edgeRate, edges.size());
        String relation = edges.isEmpty() ? "depends" : edges.get(0).relation;
        for (int i = 0; i < changes && !edges.isEmpty(); i++) {
            edges.remove(random.nextInt(edges.size()));
        }
        if (classes.size() > 1) {
            for (int i = 0; i < changes; i++) {
                String from = classes.get(random.nextInt(classes.size()));
                String to;
                do {
                    to = classes.get(random.nextInt(classes.size()));
                } while (to.equals(from));
                edges.add(new Graph.Edge(relation, from, to));
            }
        }

        Graph mutant = new Graph();
        for (String c : classes) {
            mutant.addNode(c);
        }
        for (Graph.Edge e : edges) {
            mutant.addEdge(e);
        }
        return new EvaluationDataProbe(new ClusterCollection(assign), mutant);
    }

    /** At least one change, rate * size rounded otherwise. */
    private static int count(double rate, int size) {
        return Math.max(1, (int) Math.round(rate * size));
    }
}
