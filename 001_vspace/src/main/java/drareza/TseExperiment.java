package drareza;

import com.google.common.base.Throwables;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import nordanix.CaseStudy;

import vspace.ModuleNotFoundException;

/**
 * Performs a case study of user assisted refinement of the architecture
 * through Bunch and VSpace.
 */
public class TseExperiment extends RefinementExperiment {

    /**
     * The MDG, expert decomposition and RSF arguments are required, so optional ones start at
     * index 3. Cases fall through on purpose: six arguments set resultsPath from args[5],
     * numVSpaceRuns from args[4] and numbunch from args[3].
     */
    protected static TseExperiment parseArgs(String[] args) throws NumberFormatException {
        int numbunch = CaseStudy.DEFAULT_BUNCH_RUN_COUNT;
        int numVSpaceRuns = CaseStudy.DEFAULT_VSPACE_RUN_COUNT;
        // -1 lies outside [0, 1], so by default the constructor leaves the ratio unused.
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
                // Fewer than 3 or more than 9 arguments exit here, before args[0] to args[2] are
                // read below.
                usage();
        }
        Logger.getLogger(TseExperiment.class.getName()).log(Level.INFO, String.format("Starting Experiment with MDG: %s and decomposition: %s", args[0], args[1]));
        TseExperiment e = new TseExperiment(args[0], args[1], args[2], numbunch, numVSpaceRuns, ratio);
        // Paths that were not given keep the temporary-directory defaults from
        // RefinementExperiment.
        if (resultsPath != null) {
            e.resultDirectory = resultsPath;
        }
        if (mojoLogPath != null) {
            e.mojoLogDirectory = mojoLogPath;
        }
        if (bunchPath != null) {
            e.bunchOutDirectory = new File(bunchPath);
        }
        return e;
    }

    public TseExperiment() {
    }

    /**
     * Create a new TSE experiment for the given MDG and decomposition. This
     * will run Bunch and VSPace as many times as specified, and report on
     * results using the given RSF file.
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
     */
    public TseExperiment(String mdg, String silDecomposition, String rsfMDG, int numBunchRuns, int numVSpace, double ratio) {
        this();
        CaseStudy cs = new CaseStudy();
        cs.mdgMDG = mdg;
        cs.rsfMDG = rsfMDG;
        cs.silExpertDecomposition = silDecomposition;
        cs.numBunchRuns = numBunchRuns;
        cs.numVSpaceRuns = numVSpace;
        // Ratios outside [0, 1] are ignored rather than rejected. For example, 0.3 is applied,
        // while -1 or 1.5 leave the case study as it is.
        if (ratio >= 0 && ratio <= 1) {
            cs.yesRelationRatio = ratio;
            cs.shouldUseRatio = true;
        }
        this.toDo.add(cs);
    }

    /**
     * Print usage instructions
     */
    private static void usage() {
        System.out.println("Usage: TseExperiment MDGname.mdg Decomposition.sil bunchRuns numExamples resultsTarget mojoTarget");
        System.exit(-1);
    }

    /**
     * Runs a study refining Bunch results with VSpace.
     *
     * [MDG] [expert decomposition] [MDG+ratings for MoJo] [number of bunch
     * runs] [number of VSpace runs] [results directory] [MoJo log directory]
     * [Bunch output directory] [yes/no ratio]
     *
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        // Parse arguments
        TseExperiment e = parseArgs(args);
        try {
            runExperiment(e);
            // args[0] and args[1] exist here because parseArgs exits when given fewer than three
            // arguments.
            Logger.getLogger(TseExperiment.class.getName()).log(Level.INFO, "Finished experiment on {0} {1}", new Object[]{args[0], args[1]});
        } catch (ModuleNotFoundException mnfe) {
            Logger.getLogger(TseExperiment.class.getName()).log(Level.SEVERE, "Module not found: {0} from relation {1}. Stack trace: {2}", new Object[]{mnfe.name, mnfe.rel, mnfe});
        } catch (Exception ex) {
            Logger.getLogger(TseExperiment.class.getName()).log(Level.SEVERE, "Exception raised in VSpace. {0}:{1}", new Object[]{ex, Throwables.getStackTraceAsString(ex)});
            Logger.getLogger(TseExperiment.class.getName()).log(Level.SEVERE, "CaseStudies in action:{0}", e.inProgress);
        }
    }
}
