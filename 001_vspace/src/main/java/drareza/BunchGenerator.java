/*
 * Runs only the Bunch stage of the refinement pipeline: the constructor queues one case study,
 * runAll loads its Bunch results, the workers do nothing, and writeResults logs each output SIL.
 */
package drareza;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nordanix.CaseStudy;

import vspace.InvalidSilException;

/**
 * Do Bunch
 */
public class BunchGenerator extends TseExperiment {

    @Override
    protected Worker generateVSpaceWorker(CaseStudy item, String bunchSil, int i) {
        // Do nothing, just run through Bunch
        return new Worker(item, bunchSil, i) {
            // Left empty, so the tasks runAll submits for each SIL perform no VSpace search.
            @Override
            public void run() {
            }
        };
    }

    @Override
    protected String writeResults(List<CaseStudy> results) {
        for (CaseStudy cs : results) {
            // print out output SILs
            for (int i = 0; i < cs.numBunchRuns; i++) {
                Logger.getLogger(BunchGenerator.class.getName()).log(Level.INFO, cs.silBunchOut[i]);
            }
        }
        // Needs at least one result with one Bunch run, because the parent directory of the first
        // SIL is returned.
        return new File(results.get(0).silBunchOut[0]).getParentFile().toURI().toASCIIString();
    }
    
    public BunchGenerator(String mdg, int numRuns, String bunchOutPath){
        CaseStudy cs = new CaseStudy();
        cs.mdgMDG = mdg;
        cs.numBunchRuns = numRuns;
        this.bunchOutDirectory = new File(bunchOutPath);
        this.toDo.add(cs);
    }
    
    public static void main(String[] args) throws Exception {
        try {
            // Follows TseExperiment's argument layout: MDG at 0, Bunch run count at 3, Bunch
            // output directory at 7.
            BunchGenerator bg = new BunchGenerator(args[0], Integer.parseInt(args[3]), args[7]);
            runExperiment(bg);
        } catch (InvalidSilException ex) {
            Logger.getLogger(BunchGenerator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
