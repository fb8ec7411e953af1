// Stand-in for JRET's GraphUnloaderToBunchMDG: writes a Graph as a Bunch MDG file.
package jret.graph.container;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Writes a {@link Graph} as a Bunch MDG: one "from to" line per edge, then a line holding only
 * the node's name for each node without edges, so that every node reaches the clustering.
 */
public class GraphUnloaderToBunchMDG {

    public GraphUnloaderToBunchMDG(Graph g, String file) throws IOException {
        Set<String> alone = new LinkedHashSet<>(g.getNodes());
        try (PrintWriter out = new PrintWriter(file)) {
            for (Graph.Edge e : g.getEdges()) {
                out.println(e.from + " " + e.to);
                alone.remove(e.from);
                alone.remove(e.to);
            }
            for (String n : alone) {
                out.println(n);
            }
        }
    }
}
