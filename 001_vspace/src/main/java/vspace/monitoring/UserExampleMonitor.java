package vspace.monitoring;

import java.util.Set;

import vspace.Evaluator;
import vspace.Relation;

/**
 * Monitors the number of examples the user has provided
 */
public class UserExampleMonitor extends ModularisationMonitor<UserExampleMonitor.ExampleSizes>
{
    private ExampleSizes total;
    public UserExampleMonitor(Evaluator e)
    {
        super(e);
    }
    @Override
    public void update(Evaluator parent)
    {
        Set<Relation> counterExamples = parent.counterExamples;
        // Counts are rebuilt from zero over the whole set on every update, so each entry is a
        // running total, not a delta.
        ExampleSizes sizes = new ExampleSizes();
        for(Relation r:counterExamples)
        {
            // Relations whose constraint is true count as positive, all others as negative.
            if(r.getConstraint())
            {
                sizes.positive++;
            }
            else
            {
                sizes.negative++;
            }
        }
        log.add(sizes);
        // This stays null until the first update.
        total = sizes;
    }
    
    /**
     * @return returns the ExampleSizes counted on the most recent update
     */
    public ExampleSizes getTotal()
    {
        return total;
    }
    
    /**
     * Stores counts of the positive and negative relations in a set of relations
     */
    public static class ExampleSizes
    {
        public int positive = 0;
        public int negative = 0;
    }
}
