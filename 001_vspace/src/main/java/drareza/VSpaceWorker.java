package drareza;

import com.google.common.base.Throwables;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nordanix.CaseStudy;

import vspace.DifferentAlphabetException;
import vspace.Evaluator;
import vspace.InvalidSilException;
import vspace.monitoring.MOJOMonitor;
import vspace.monitoring.NumberOfClustersMonitor;
import vspace.monitoring.RandMonitor;
import vspace.monitoring.StepMonitor;
import vspace.monitoring.UserExampleMonitor;

/**
 * A thread running a VSpace search
 */
public class VSpaceWorker extends Worker {

    /**
     * Create a new VSpace worker to run the given case study with the specified
     * Bunch result and identifier.
     *
     * @param toDo A case study with a SIL expert decomposition, MDG and RSF
     * file, and initialized results table.
     * @param bunchSil A Bunch result SIL file.
     * @param id A unique identifier for this run of VSpace.
     */
    public VSpaceWorker(CaseStudy toDo, String bunchSil, int id) {
        super(toDo, bunchSil, id);
    }

    /**
     * Runs one VSpace search and appends a result map to item.vspaceResults under this Bunch SIL.
     */
    private void process() throws FileNotFoundException, InvalidSilException, DifferentAlphabetException, Exception {
        Evaluator ev = new Evaluator(this.bunchSil, this.item.silExpertDecomposition);
        ev.setMeanExamples(this.item.numExamples);
        ev.setID(this.id);
        if (this.item.shouldUseRatio) {
            ev.shouldUseRatio = true;
            ev.yesNoRatio = this.item.yesRelationRatio;
        }
        // Create monitors
        UserExampleMonitor uem = new UserExampleMonitor(ev);
        StepMonitor sm = new StepMonitor(ev);
        MOJOMonitor mm = new MOJOMonitor(ev, this.item.rsfMDG);
        RandMonitor rm = new RandMonitor(ev);
        NumberOfClustersMonitor noc = new NumberOfClustersMonitor(ev);
        // Run evaluation
        Logger.getLogger(VSpaceWorker.class.getName()).log(Level.FINE, "Starting Evaluator.");
        // The monitors are built before the run so that their reports cover the whole search.
        // Afterwards, with -ea, the last MoJo report entry must be a Long equal to 0.
        ev.runEvaluation();
        // Check MoJo
        assert mm.getReport().get(mm.getReport().size() - 1) == 0 : "Final MoJo was non-zero!";
        Logger.getLogger(VSpaceWorker.class.getName()).log(Level.FINE, "Evaluator finished, took {0} steps", ev.getSteps());
        // Log results
        HashMap<String, Object> results = new HashMap<>();
        results.put("steps_to_convergence", sm.getSteps());
        results.put("user_examples", uem.getTotal());
        results.put("MOJO_changes", mm.getReport());
        results.put("Rand_changes", rm.getReport());
        results.put("random_seed", ev.getRandomSeed());
        results.put("cluster_sizes", noc.getReport());
        results.put("example_log", uem.getReport());
        // id is the run index within this Bunch SIL and is stored so runs of the same SIL can be
        // told apart.
        results.put("id", id);
        if (this.item.vspaceResults.get(bunchSil) == null) {
            // The initial capacity allows one entry per VSpace run of this Bunch SIL.
            List<HashMap<String, Object>> container = new ArrayList<>(this.item.numVSpaceRuns);
            // putIfAbsent keeps the list another worker of this SIL may have stored meanwhile.
            this.item.vspaceResults.putIfAbsent(bunchSil, Collections.synchronizedList(container));
        }
        // Store results in the synchronized list for this Bunch SIL
        this.item.vspaceResults.get(bunchSil).add(results);
    }

    @Override
    public void run() {
        Logger.getLogger(VSpaceWorker.class.getName()).log(Level.FINEST, "VSpace worker thread started");
        // Every Exception is caught and logged, so a failed run adds no result and the pool thread
        // moves on. That SIL then holds fewer than numVSpaceRuns entries.
        try {
            process();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(VSpaceWorker.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvalidSilException ex) {
            Logger.getLogger(VSpaceWorker.class.getName()).log(Level.SEVERE, null, ex);
        } catch (DifferentAlphabetException ex) {
            // Handle alphabet mismatch by discarding mutant (don't do anything)
            Logger.getLogger("Alphabet").log(Level.SEVERE, "Mutants generated differing alphabets. This mutant will be discarded", ex);
            // Nothing is recorded for this run, and the other runs continue.
            Logger.getLogger("Alphabet").log(Level.SEVERE, "Alphabets differed by: [{0}]. Target SIL: {1}, Bunch SIL: {2}. MDG was {3}", new Object[]{ex.delta, this.item.silExpertDecomposition, this.bunchSil, this.item.mdgMDG});
        } catch (Exception ex) {
            Logger.getLogger(VSpaceWorker.class.getName()).log(Level.SEVERE, "Exception raised when running evaluation {0}: {1}", new Object[]{ex, Throwables.getStackTraceAsString(ex)});
        }
    }
}
