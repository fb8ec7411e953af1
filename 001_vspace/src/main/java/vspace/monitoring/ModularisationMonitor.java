package vspace.monitoring;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import vspace.Evaluator;

/**
 * Listens to the evaluator, and records information related to the modularisation on each update for metric reporting
 * 
 */
public abstract class ModularisationMonitor<T> implements Observer 
{
    protected ArrayList<T> log;
    public ModularisationMonitor(Evaluator e)
    {
        // The monitor registers itself on construction, so creating one is enough for it to
        // receive every later notification.
        e.addObserver(this);
        log = new ArrayList<>();
    }
    
    @Override
    public void update(Observable ev, Object o) 
    {
        // This cast assumes only an Evaluator is observed. Registering with any other Observable
        // throws ClassCastException.
        update((Evaluator) ev, o);
    }
    /**
     * called via the default implementation of 
     * @see Observable
     */
    public void update(Evaluator ev, Object o)
    {
        update(ev);
    }
    /**
     * custom updater to allow easier use of the generic module
     */
    public abstract void update(Evaluator parent);
    /**
     * 
     * @return returns generic reporting information for the monitor
     */
    public ArrayList<T> getReport()
    {
        // The live list is returned, so later updates keep appending to it.
        return log;
    }
}
