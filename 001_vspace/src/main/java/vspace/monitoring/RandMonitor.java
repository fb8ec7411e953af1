package vspace.monitoring;

import java.util.Set;

import vspace.Evaluator;
import vspace.Relation;

/**
 * Monitor that implements the Rand Index between the current and the target modularisation
 */
public class RandMonitor extends ModularisationMonitor<Double>
{
    private int totalSetSize;
    public RandMonitor(Evaluator ev)
    {
        super(ev);
        // The denominator is fixed from the target at construction, so later target changes are
        // ignored.
        totalSetSize = ev.target.getRelationSet().size();
    }
    @Override
    public void update(Evaluator parent) 
    {
        Set<Relation> difference = parent.current.compareTo(parent.target);
        
        // With 100 relations and 20 differing, the index is 0.8. If the set is empty, 0.0/0 gives
        // NaN.
        double randIndex = (totalSetSize - difference.size()) * 1.0  / totalSetSize;
        log.add(randIndex);
    }
    
}
