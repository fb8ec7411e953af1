// Stand-in for Bunch's clustering run (autobunch.BunchRunner): hill climbing on modularisation
// quality (MQ) from a random partition of an MDG, written as level0.sil.
package autobunch;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Clusters an MDG file. Each line of the MDG is "from to [weight]" (weight 1 if missing or not a
 * number) or a single node name, which only adds the node. The edges are read as undirected; MQ
 * is the sum over clusters of 2i / (2i + b), with i the weight inside the cluster and b the
 * weight of the edges crossing its border. Starting from a random partition, each node in turn
 * (in random order) moves to the neighbouring or new cluster that raises MQ most, until no move
 * raises it. Runs differ as the start and order are random.
 */
public abstract class BunchRunner {

    /**
     * Cluster the MDG and write outputFolder/level0.sil, one "SS(name)=a,b,c" line per cluster,
     * every node of the MDG in one cluster.
     */
    public static void ClusterFile(String mdgFile, String outputFolder) throws IOException {
        Map<String, Integer> ids = new LinkedHashMap<>();
        List<Map<Integer, Double>> adj = new ArrayList<>();
        List<Double> self = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(mdgFile))) {
            String[] t = line.trim().split("\\s+");
            if (t[0].isEmpty()) {
                continue;
            }
            int a = node(t[0], ids, adj, self);
            if (t.length == 1) {
                continue;
            }
            int b = node(t[1], ids, adj, self);
            double w = 1;
            if (t.length > 2) {
                try {
                    w = Double.parseDouble(t[2]);
                } catch (NumberFormatException e) {
                    w = 1;
                }
            }
            if (a == b) {
                self.set(a, self.get(a) + w);
            } else {
                adj.get(a).merge(b, w, Double::sum);
                adj.get(b).merge(a, w, Double::sum);
            }
        }
        int n = ids.size();
        Random rnd = new Random();

        // Random start: n nodes spread over 1 to n clusters.
        int[] cluster = new int[n];
        int[] size = new int[n + 1];
        double[] in = new double[n + 1];
        double[] border = new double[n + 1];
        double[] deg = new double[n];
        int k = n == 0 ? 0 : 1 + rnd.nextInt(n);
        for (int v = 0; v < n; v++) {
            cluster[v] = rnd.nextInt(k);
            size[cluster[v]]++;
        }
        for (int v = 0; v < n; v++) {
            in[cluster[v]] += self.get(v);
            for (Map.Entry<Integer, Double> e : adj.get(v).entrySet()) {
                deg[v] += e.getValue();
                if (cluster[e.getKey()] == cluster[v]) {
                    in[cluster[v]] += e.getValue() / 2; // each inner edge is seen from both ends
                } else {
                    border[cluster[v]] += e.getValue();
                }
            }
        }
        Deque<Integer> free = new ArrayDeque<>();
        for (int c = 0; c <= n; c++) {
            if (size[c] == 0) {
                free.push(c);
            }
        }

        List<Integer> order = new ArrayList<>();
        for (int v = 0; v < n; v++) {
            order.add(v);
        }
        boolean improved = true;
        while (improved) {
            improved = false;
            Collections.shuffle(order, rnd);
            for (int v : order) {
                int a = cluster[v];
                Map<Integer, Double> d = new HashMap<>();
                for (Map.Entry<Integer, Double> e : adj.get(v).entrySet()) {
                    d.merge(cluster[e.getKey()], e.getValue(), Double::sum);
                }
                double da = d.getOrDefault(a, 0.0);
                double s = self.get(v);
                // Cluster a without v.
                double inA = in[a] - da - s;
                double borderA = border[a] - (deg[v] - da) + da;
                double lossA = cf(inA, borderA) - cf(in[a], border[a]);
                if (size[a] > 1) {
                    d.putIfAbsent(free.peek(), 0.0);
                }
                int best = -1;
                double bestGain = 1e-10;
                for (Map.Entry<Integer, Double> e : d.entrySet()) {
                    int b = e.getKey();
                    if (b == a) {
                        continue;
                    }
                    double db = e.getValue();
                    double gain = lossA + cf(in[b] + db + s, border[b] - db + (deg[v] - db)) - cf(in[b], border[b]);
                    if (gain > bestGain) {
                        bestGain = gain;
                        best = b;
                    }
                }
                if (best >= 0) {
                    double db = d.get(best);
                    in[best] += db + s;
                    border[best] += deg[v] - 2 * db;
                    in[a] = inA;
                    border[a] = borderA;
                    if (size[best]++ == 0) {
                        free.pop();
                    }
                    if (--size[a] == 0) {
                        free.push(a);
                    }
                    cluster[v] = best;
                    improved = true;
                }
            }
        }

        Map<Integer, List<String>> clusters = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : ids.entrySet()) {
            clusters.computeIfAbsent(cluster[e.getValue()], c -> new ArrayList<>()).add(e.getKey());
        }
        try (PrintWriter out = new PrintWriter(new File(outputFolder, "level0.sil"))) {
            int i = 0;
            for (List<String> members : clusters.values()) {
                out.println("SS(level0." + i++ + ")=" + String.join(",", members));
            }
        }
    }

    /** Cluster factor 2i / (2i + b), 0 for a cluster with no inner edges. */
    private static double cf(double in, double border) {
        return in <= 0 ? 0 : 2 * in / (2 * in + border);
    }

    /** The id of a node, added if new. */
    private static int node(String name, Map<String, Integer> ids, List<Map<Integer, Double>> adj, List<Double> self) {
        Integer id = ids.get(name);
        if (id == null) {
            id = ids.size();
            ids.put(name, id);
            adj.add(new HashMap<>());
            self.add(0.0);
        }
        return id;
    }
}
