package drareza;

import datastore.AbstractDataOutput;
import datastore.OutputFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import nordanix.BunchClusterer;
import nordanix.CaseStudy;

import vspace.InvalidSilException;

/**
 * Provides a framework for running classes of experiments that run Bunch to get
 * architectural decompositions, then refine these decompositions in a
 * user-assisted process.
 */
public abstract class RefinementExperiment {
    /**
     * A list of case studies with VSPace runs currently running.
     */
    protected List<CaseStudy> inProgress;
    /**
     * The case studies which have been completed.
     */
    protected List<CaseStudy> complete;
    /**
     * The case studies which are yet to be started.
     */
    protected Queue<CaseStudy> toDo;
    /**
     * The thread pool for running VSpace searches.
     */
    protected ExecutorService vspaceThreads;
    /**
     * The directory to create and store MoJo reports in
     */
    protected String mojoLogDirectory = System.getProperty("java.io.tmpdir");
    /**
     * The directory to create and store result data in.
     */
    protected String resultDirectory = System.getProperty("java.io.tmpdir");
    /**
     * The directory containing the Bunch results - one subdirectory per run .
     */
    protected File bunchOutDirectory = new File(System.getProperty("java.io.tmpdir"));
    /**
     * A unique tag for this experiment. Can be used to obtain all logs relevant
     * to this experiment.
     */
    private final String TAG;

    /**
     * Create a new Experiment with some default values.
     */
    public RefinementExperiment() {
        // The vspace.numcores system property overrides the processor count for the fixed pool. A
        // non-numeric value throws NumberFormatException, and a value below 1 makes
        // newFixedThreadPool throw IllegalArgumentException.
        this.inProgress = new ArrayList<>();
        this.complete = new ArrayList<>();
        this.toDo = new LinkedList<>();
        int numCores = Runtime.getRuntime().availableProcessors();
        if (System.getProperty("vspace.numcores") != null) {
            numCores = Integer.parseInt(System.getProperty("vspace.numcores"));
            Logger.getLogger("config").log(Level.INFO, "Using {0} cores per vspace.numcores directive.", numCores);
        } else {
            Logger.getLogger("config").log(Level.INFO, "Using all {0} cores for vspace workers.", numCores);
        }
        String job_name = System.getenv("JOB_NAME");
        if (job_name == null) {
            job_name = "NO_TAG";
        }
        // SGE_TASK_ID is appended even when unset. String concatenation then adds the text "null",
        // e.g. NO_TAGnull.
        job_name += System.getenv("SGE_TASK_ID");
        this.TAG = job_name;
        this.vspaceThreads = Executors.newFixedThreadPool(numCores);
    }

    /**
     * Retrieve Bunch results to refine for VSpace search.
     */
    public void runAll() throws IOException, FileNotFoundException, InvalidSilException {
        // Add Vspace workers for each Bunch result
        while (!this.toDo.isEmpty()) {
            // An item counts as complete once its workers are submitted, not when they finish. The
            // wait below covers their completion.
            CaseStudy item = this.toDo.poll();
            try {
                loadBunchResult(item);
            } catch (IOException ex) {
                // Workers already submitted still finish, and the pool's threads then end.
                this.vspaceThreads.shutdown();
                throw ex;
            }
            this.inProgress.add(item);
            // One worker is made per Bunch SIL per VSpace run. For example, 5 SILs and 3 runs give
            // 15 workers, with i counting 0 to 2 for each SIL.
            for (String bunchSil : item.silBunchOut) {
                for (int i = 0; i < item.numVSpaceRuns; i++) {
                    Logger.getLogger("workers").log(Level.FINE, "Adding {0} to Vspace queue", bunchSil);
                    Worker vs = generateVSpaceWorker(item, bunchSil, i);
                    this.vspaceThreads.submit(vs);
                }
            }
            this.inProgress.remove(item);
            this.complete.add(item);
        }
        // Wait for all Vspace workers to finish
        this.vspaceThreads.shutdown();
        // The pool is shut down above, so this instance cannot run again, because further submits
        // would be rejected.
        boolean finished = false;
        while (!finished) {
            Logger.getLogger("workers").log(Level.FINE, "Waiting for VSpace workers to shutdown");
            try {
                // Polls every 20 seconds until all workers have ended.
                finished = this.vspaceThreads.awaitTermination(20, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                // An interrupt is logged and the wait continues, so runAll does not return while
                // workers are still running.
                Logger.getLogger(RefinementExperiment.class.getName()).log(Level.SEVERE, "message", ex);
            }
        }
    }

    /**
     * Set the directory that MoJo logs will be written to.
     *
     * @param mojoLogDirectory A path to the target directory for all MoJo logs
     * for this experiment.
     */
    public void setMojoLogDirectory(String mojoLogDirectory) {
        this.mojoLogDirectory = mojoLogDirectory;
    }

    /**
     * Set the directory to store experiment results in.
     *
     * @param resultDirectory A path to the target directory for all experiment
     * results to be stored.
     */
    public void setResultDirectory(String resultDirectory) {
        this.resultDirectory = resultDirectory;
    }

    /**
     * Runs the given experiment.
     *
     * @param rfe An experiment to perform a comparison study over.
     * @throws IOException
     * @throws InvalidSilException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public static void runExperiment(RefinementExperiment rfe) throws IOException, InvalidSilException, FileNotFoundException, Exception {
        // Run each Bunch result through Vspace
        rfe.runAll();
        // Write results to directory
        List<CaseStudy> results = rfe.complete;
        // writeResults receives the live complete list, which is cleared right after it returns.
        String f = rfe.writeResults(results);
        // Clear results 
        results.clear();
        Logger.getLogger("outputs").log(Level.INFO, "Experiments complete. Output stored in {0}", f);
    }

    /**
     * Write out results of VSPace exploration to files.
     *
     * @param results The list of results to write out
     * @return The directory where the results were written.
     */
    protected String writeResults(List<CaseStudy> results) throws FileNotFoundException, IOException, Exception {
        // Output is tagged with TAG so that everything from one job can be found together.
        AbstractDataOutput writer = new OutputFactory(this.TAG).getInstance(this.resultDirectory, this.mojoLogDirectory);
        return writer.writeOut(results);
    }

    /**
     * Populates the case study with a Bunch result.
     *
     * @param item The item to load the Bunch result into.
     * @throws IOException If there was any problem reading or writing files.
     */
    protected void loadBunchResult(CaseStudy item) throws IOException {
        // runAll reads item.silBunchOut right after this call, so overrides must fill it.
        BunchClusterer.runBunch(item, this.bunchOutDirectory);
    }

    /**
     * Create a Vspace worker and return it.
     *
     * @param item The item to refine.
     * @param bunchSil The Bunch results to use.
     * @param i A unique identifier of this worker
     * @return The worker which will run VSPace for this case.
     */
    protected Worker generateVSpaceWorker(CaseStudy item, String bunchSil, int i) {
        // i is unique only within one Bunch SIL and repeats for each SIL of a case study.
        return new VSpaceWorker(item, bunchSil, i);
    }
}
