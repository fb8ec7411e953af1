// Stand-in for JRET's Graph: the relations of a system, read from and written to RSF
// "relation from to" triples, plus its set of nodes (which may include nodes without edges).
package jret.graph.container;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jret.common.iterfaces.IFactbase;

/**
 * A directed multigraph of named relations between nodes.
 */
public class Graph implements IFactbase {

    /** An edge: relation name, source and target node. */
    public static final class Edge {
        public final String relation;
        public final String from;
        public final String to;

        public Edge(String relation, String from, String to) {
            this.relation = relation;
            this.from = from;
            this.to = to;
        }
    }

    private final Set<String> nodes = new LinkedHashSet<>();
    private final List<Edge> edges = new ArrayList<>();

    public Set<String> getNodes() {
        return nodes;
    }

    public List<Edge> getEdges() {
        return edges;
    }

    public void addNode(String node) {
        nodes.add(node);
    }

    /** Add an edge and both of its ends as nodes. */
    public void addEdge(Edge e) {
        nodes.add(e.from);
        nodes.add(e.to);
        edges.add(e);
    }

    /**
     * Read the RSF triples "relation from to" of a file; blank and shorter lines are skipped.
     */
    public static Graph readGraph(String file) throws IOException {
        Graph g = new Graph();
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] toks = line.trim().split("\\s+");
            if (toks.length >= 3) {
                g.addEdge(new Edge(toks[0], toks[1], toks[2]));
            }
        }
        return g;
    }

    /**
     * Write one "relation from to" line per edge. Nodes without edges have no line.
     */
    public static void writeRSFFormat(Graph g, String file) throws IOException {
        try (PrintWriter out = new PrintWriter(file)) {
            for (Edge e : g.edges) {
                out.println(e.relation + " " + e.from + " " + e.to);
            }
        }
    }
}
