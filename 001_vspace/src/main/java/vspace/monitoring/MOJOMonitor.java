package vspace.monitoring;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import mojo.MoJoCalculator;

import vspace.Evaluator;

/**
 * Monitors how the clustering structure changes during the evaluation in terms of MoJo Distance (see citations in MoJoCalculator class) between the current modularisation and the target modularisation
 */
public class MOJOMonitor extends ModularisationMonitor<Long>
{
    String rsfGraph;
    public MOJOMonitor(Evaluator ev, String rsfGraph)
    {
        super(ev);
        this.rsfGraph = rsfGraph;   
    }
    @Override
    public void update(Evaluator parent) 
    {
        String silCurrent = null;
        String silTarget = null;
        try 
        {
            silCurrent =  parent.current.writeSil(".bunch");
            silTarget =  parent.target.writeSil(".bunch");
            MoJoCalculator m = new MoJoCalculator(silCurrent, silTarget, rsfGraph);
            
            // One entry is appended per successful update. A failed update adds nothing, so the
            // log can be shorter than the number of updates.
            log.add(m.mojo());
            
        } 
        catch (FileNotFoundException ex) 
        {
            // The exception is logged and swallowed, so the observer notification still completes.
            Logger.getLogger(MOJOMonitor.class.getName()).log(Level.SEVERE, null, ex);
        } 
        catch (IOException ex) 
        {
            Logger.getLogger(MOJOMonitor.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally
        {
            // The SIL files exist only as MoJoCalculator input and are deleted whether or not the
            // distance could be logged.
            if (silCurrent != null) {
                File f = new File(silCurrent);
                f.delete();
            }
            if (silTarget != null) {
                File f = new File(silTarget);
                f.delete();
            }
        }
        
    }
    
}
