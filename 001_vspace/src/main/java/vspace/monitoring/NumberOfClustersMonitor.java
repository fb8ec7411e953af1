package vspace.monitoring;

import vspace.Evaluator;

/**
 * Monitors the number of clusters in the source, target and current modularisations on each update
 */
public class NumberOfClustersMonitor extends ModularisationMonitor<NumberOfClustersMonitor.ClusterSizes>
{
    
    public NumberOfClustersMonitor(Evaluator ev)
    {
        super(ev);
    }
    @Override
    public void update(Evaluator parent) 
    {
        // Each update appends a fresh snapshot of all three counts, in notification order.
        ClusterSizes cp = new ClusterSizes();
        cp.target = parent.target.getNumClusters();
        cp.source = parent.source.getNumClusters();
        cp.current = parent.current.getNumClusters();
        log.add(cp);
    }
    /**
     * Plain holder whose fields stay 0 unless set.
     */
    public static class ClusterSizes
    {
        public int source;
        public int target;
        public int current;
    }
}
