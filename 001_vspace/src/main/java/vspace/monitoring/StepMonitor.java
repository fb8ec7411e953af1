package vspace.monitoring;

import vspace.Evaluator;

/**
 * Monitors and logs the current step the evaluator is at
 */
public class StepMonitor extends ModularisationMonitor<Integer>
{
    int count = 0;
    public StepMonitor(Evaluator ev)
    {
        super(ev);
    }
    
    @Override
    public void update(Evaluator parent) 
    {
        // Only the latest step is kept, overwriting the previous one. The inherited log is never
        // filled, so getReport stays empty.
        count = parent.getSteps();
    }
    /**
     * Useful to get the number of cycles that the evaluation cycles for.
     * @return Returns the number of processed cycles
     */
    public int getSteps()
    {
        return count;
    }
}
