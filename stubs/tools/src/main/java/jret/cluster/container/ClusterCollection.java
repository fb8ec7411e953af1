// Stand-in for JRET's ClusterCollection: a flat decomposition read from and written to RSF
// "contain container node" lines.
package jret.cluster.container;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import jret.common.iterfaces.IDecomposition;

/**
 * A flat decomposition: each node (class) belongs to one container (cluster).
 */
public class ClusterCollection implements IDecomposition {

    /** Node to container, in the order the nodes were read. */
    private final Map<String, String> containerOf;

    public ClusterCollection(Map<String, String> containerOf) {
        this.containerOf = new LinkedHashMap<>(containerOf);
    }

    /**
     * @return node to container, in reading order (a live view).
     */
    public Map<String, String> getAssignments() {
        return containerOf;
    }

    /**
     * Read the "contain container node" lines of an RSF file. Other lines are skipped; a node
     * listed twice keeps its last container.
     */
    public static ClusterCollection readClusterCollection(String file) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] toks = line.trim().split("\\s+");
            if (toks.length >= 3 && toks[0].equals("contain")) {
                m.put(toks[2], toks[1]);
            }
        }
        return new ClusterCollection(m);
    }

    /**
     * Write one "contain container node" line per node, separated by single spaces.
     */
    public static void writeRSFFormat(ClusterCollection c, String file) throws IOException {
        try (PrintWriter out = new PrintWriter(file)) {
            for (Map.Entry<String, String> e : c.containerOf.entrySet()) {
                out.println("contain " + e.getValue() + " " + e.getKey());
            }
        }
    }
}
