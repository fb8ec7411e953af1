// Stand-in for the MoJo tool's MoJoCalculator: the exact MoJo distance (fewest Move and Join
// operations turning the source partition into the target) between two SIL files.
package mojo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes MoJo(source, target) by group and join: each source cluster is tagged with a target
 * cluster holding most of its objects, the objects with another target are moved (one Move
 * each), and the source clusters sharing a tag are joined (one Join fewer than their number).
 * The tags are chosen by a maximum bipartite matching so that as many target clusters as possible
 * receive a tag, which keeps the Joins fewest.
 */
public class MoJoCalculator {

    private final Map<String, Integer> source;
    private final Map<String, Integer> target;

    /**
     * @param sourceFile SIL file of the partition to transform.
     * @param targetFile SIL file of the partition to reach.
     * @param relationFile the relations of the system; not needed for MoJo.
     */
    public MoJoCalculator(String sourceFile, String targetFile, String relationFile) throws IOException {
        source = readSil(sourceFile);
        target = readSil(targetFile);
    }

    /**
     * Read a SIL file ("SS(name)=a,b,c" per cluster) into object to cluster number (line order).
     */
    private static Map<String, Integer> readSil(String file) throws IOException {
        Map<String, Integer> m = new LinkedHashMap<>();
        int cluster = 0;
        for (String line : Files.readAllLines(Paths.get(file))) {
            boolean any = false;
            for (String element : line.substring(line.indexOf('=') + 1).split(",")) {
                element = element.replace("\"", "").trim();
                if (!element.isEmpty()) {
                    m.put(element, cluster);
                    any = true;
                }
            }
            if (any) {
                cluster++;
            }
        }
        return m;
    }

    /**
     * @return the MoJo distance from the source to the target partition, over the objects both
     * hold; 0 when they are equal.
     */
    public long mojo() {
        // Objects shared by each source cluster (dense index) and each target cluster.
        Map<Integer, Integer> index = new HashMap<>();
        List<Map<Integer, Integer>> overlap = new ArrayList<>();
        for (Map.Entry<String, Integer> e : source.entrySet()) {
            Integer t = target.get(e.getKey());
            if (t == null) {
                continue;
            }
            Integer i = index.get(e.getValue());
            if (i == null) {
                i = overlap.size();
                index.put(e.getValue(), i);
                overlap.add(new HashMap<>());
            }
            overlap.get(i).merge(t, 1, Integer::sum);
        }
        int m = overlap.size();
        long moves = 0;
        List<List<Integer>> tags = new ArrayList<>(m);
        for (Map<Integer, Integer> row : overlap) {
            int max = 0;
            int size = 0;
            for (int v : row.values()) {
                max = Math.max(max, v);
                size += v;
            }
            moves += size - max;
            List<Integer> best = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : row.entrySet()) {
                if (e.getValue() == max) {
                    best.add(e.getKey());
                }
            }
            tags.add(best);
        }
        // Groups: a maximum matching of source clusters to their best target clusters (Kuhn).
        Map<Integer, Integer> matchOf = new HashMap<>();
        int groups = 0;
        for (int i = 0; i < m; i++) {
            if (augment(i, tags, matchOf, new boolean[m])) {
                groups++;
            }
        }
        return moves + m - groups;
    }

    /** Try to match source cluster i, re-matching earlier ones along an augmenting path. */
    private static boolean augment(int i, List<List<Integer>> tags, Map<Integer, Integer> matchOf, boolean[] seen) {
        seen[i] = true;
        for (int t : tags.get(i)) {
            Integer other = matchOf.get(t);
            if (other == null || (!seen[other] && augment(other, tags, matchOf, seen))) {
                matchOf.put(t, i);
                return true;
            }
        }
        return false;
    }
}
