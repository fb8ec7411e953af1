package drareza;

import com.google.common.base.Throwables;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import nordanix.CaseStudy;

import vspace.ModuleNotFoundException;

/**
 * Refines existing Bunch results, read from a directory, with VSpace.
 */
public class VSpaceRefiner extends TseExperiment {

    /**
     * This directory is scanned for bunchout_ subfolders in place of running Bunch.
     */
    private File bunchSilPath;

    /**
     * Print usage instructions
     */
    private static void usage() {
        System.out.println("Usage: TseExperiment MDGname.mdg Decomposition.sil bunchRuns numExamples resultsTarget mojoTarget");
        System.exit(-1);
    }

    /**
     * This is static, so it hides TseExperiment.parseArgs rather than overriding it, and main here
     * calls this version. The bunchPath argument becomes the SIL source directory instead of
     * bunchOutDirectory.
     */
    protected static VSpaceRefiner parseArgs(String[] args) throws NumberFormatException {
        int numbunch = CaseStudy.DEFAULT_BUNCH_RUN_COUNT;
        int numVSpaceRuns = CaseStudy.DEFAULT_VSPACE_RUN_COUNT;
        double ratio = -1;
        String resultsPath = null;
        String mojoLogPath = null;
        String bunchPath = null;
        int argStart = 3;
        switch (args.length) {
            case 9:
                ratio = Double.parseDouble(args[argStart + 5]);
            case 8:
                bunchPath = args[argStart + 4];
            case 7:
                mojoLogPath = args[argStart + 3];
            case 6:
                resultsPath = args[argStart + 2];
            case 5:
                numVSpaceRuns = Integer.parseInt(args[argStart + 1]);
            case 4:
                numbunch = Integer.parseInt(args[argStart]);
            case 3:
                Logger.getLogger(TseExperiment.class.getName()).log(Level.INFO, "Will use {0} Bunch run{1} with {2} Vspace run{3}.", new Object[]{numbunch, (numbunch != 1 ? "s" : ""), numVSpaceRuns, (numVSpaceRuns != 1 ? "s" : "")});
                break;
            default:
                usage();
        }
        Logger.getLogger(TseExperiment.class.getName()).log(Level.INFO, String.format("Starting Experiment with MDG: %s and decomposition: %s", args[0], args[1]));
        // With fewer than eight arguments bunchPath is null, and the SILs are read from the
        // temporary-directory default, as TseExperiment writes them. The numbunch value is later
        // overwritten by loadBunchResult.
        VSpaceRefiner e = new VSpaceRefiner(args[0], args[1], args[2], numbunch, numVSpaceRuns, ratio, bunchPath);
        if (resultsPath != null) {
            e.resultDirectory = resultsPath;
        }
        if (mojoLogPath != null) {
            e.mojoLogDirectory = mojoLogPath;
        }
        return e;
    }

    /**
     * Create a new experiment for the given MDG and decomposition, refining
     * the Bunch results found in the given directory.
     *
     * @param mdg The MDG file to use based on the software being modeled.
     * @param silDecomposition The SIL file containing the gold-standard
     * decomposition of this application.
     * @param rsfMDG An RSF file used for reporting MoJo scores.
     * @param numBunchRuns The number of times to repeat the clustering stage to
     * offset randomness in the algorithm
     * @param numVSpace The number of times to repeat the VSPace search to
     * offset randomness in the algorithm.
     * @param ratio The ratio of yes vs no relations to present to the user.
     * @param bunchSilPath A directory containing Bunch results to use as repeated
     * bunch "runs" rather than simulated runs.
     */
    public VSpaceRefiner(String mdg, String silDecomposition, String rsfMDG, int numBunchRuns, int numVSpace, double ratio, String bunchSilPath) {
        super(mdg, silDecomposition, rsfMDG, numBunchRuns, numVSpace, ratio);
        this.bunchSilPath = bunchSilPath != null ? new File(bunchSilPath) : bunchOutDirectory;
    }

    /**
     * Overriden to grab all Bunch SILs from a directory rather than simulating
     * them.
     *
     * @param item
     * @throws IOException
     */
    @Override
    protected void loadBunchResult(CaseStudy item) throws IOException {
        // These assertions run only with -ea. Without them, a missing or non-directory path makes
        // listFiles return null, which is reported as an IOException.
        assert bunchSilPath.exists() : "Bunch SIL path must exist";
        assert bunchSilPath.isDirectory() : "Bunch SILs must be a directory";
        Logger.getLogger(VSpaceRefiner.class.getName()).log(Level.INFO, "Loading Bunch SILs from {0}", bunchSilPath.toString());
        File[] containers = bunchSilPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File dir) {
                // Only subdirectories whose names start with bunchout_ count as Bunch runs.
                return dir.isDirectory() && dir.getName().startsWith("bunchout_");
            }
        });
        if (containers == null) {
            throw new IOException("Bunch SIL path is not a directory: " + bunchSilPath);
        }
        ArrayList<String> files = new ArrayList<>();
        // listFiles gives no ordering guarantee, so the SIL order may differ between runs.
        for (File container : containers) {
            // Fetch level0.sil files
            File sil = new File(container, "level0.sil");
            // A folder without a level0.sil file is skipped rather than causing a failure.
            if (sil.exists() && sil.isFile()) {
                files.add(sil.getAbsolutePath());
            }
        }
        String[] sils = files.toArray(new String[0]);
        // The run count becomes the number of SILs found, not the requested count. For example, 4
        // folders holding 3 level0.sil files give 3 runs. If none are found, no workers are made
        // for this item.
        item.numBunchRuns = sils.length;
        item.silBunchOut = sils;
        Logger.getLogger(VSpaceRefiner.class.getName()).log(Level.INFO, "Loaded {0} Bunch results for refinement in VSpace", sils.length);
    }

    /**
     * Runs a study refining existing Bunch results with VSpace.
     *
     * [MDG] [expert decomposition] [MDG+ratings for MoJo] [number of bunch
     * runs] [number of VSpace runs] [results directory] [MoJo log directory]
     * [Bunch results directory] [yes/no ratio]
     *
     * @param args
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {
        // Parse arguments
        final VSpaceRefiner e = parseArgs(args);
        try {
            runExperiment(e);
            Logger.getLogger(TseExperiment.class.getName()).log(Level.INFO, "Finished experiment on {0} {1}", new Object[]{args[0], args[1]});
        } catch (ModuleNotFoundException mnfe) {
            Logger.getLogger(TseExperiment.class.getName()).log(Level.SEVERE, "Module not found: {0} from relation {1}. Stack trace: {2}", new Object[]{mnfe.name, mnfe.rel, mnfe});
        } catch (Exception ex) {
            Logger.getLogger(TseExperiment.class.getName()).log(Level.SEVERE, "Exception raised in VSpace. {0}:{1}", new Object[]{ex, Throwables.getStackTraceAsString(ex)});
            Logger.getLogger(TseExperiment.class.getName()).log(Level.SEVERE, "CaseStudies in action:{0}", e.inProgress);
        }
    }
}
