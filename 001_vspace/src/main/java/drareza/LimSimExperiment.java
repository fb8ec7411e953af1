package drareza;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nordanix.CaseStudy;
import nordanix.NordaNix;

import vspace.Evaluator;
import vspace.ModuleNotFoundException;

/**
 * Implements LimSiM, Limited Similarity Metric.
 */
public class LimSimExperiment extends RefinementExperiment {

    /**
     * The default number of mutants to produce per MDG
     */
    private static final int DEFAULT_MUTANT_COUNT = 10;

    /**
     * Create an Experiment which initially uses all defaults.
     */
    public LimSimExperiment() {

    }

    /**
     * Create a new experiment for the given MDG and decomposition. This will
     * make the specified number of mutants, with the given number of bunch runs
     * for each, and the given number of examples for refining each SIL.
     *
     * @param rsfMDG The JRET MDG file to use based on the software being
     * modeled.
     * @param rsfDecomposition The JRET RSF file containing the gold-standard
     * decomposition of this application.
     * @param numMutants The number of mutants to generate based on this MDG.
     * @param numBunchRuns The number of times to repeat the clustering stage for
     * each mutant to offset randomness in the algorithm
     * @param numExamples The number of examples to use in the VSpace search.
     */
    public LimSimExperiment(String rsfMDG, String rsfDecomposition, int numMutants, int numBunchRuns, int numExamples) {
        this();
        try {
            List<CaseStudy> caseStudies = NordaNix.makeMutants(rsfMDG, rsfDecomposition, numMutants);
            this.toDo.addAll(caseStudies);
            for (CaseStudy cs : this.toDo) {
                cs.numBunchRuns = numBunchRuns;
                cs.numExamples = numExamples;
            }
        } catch (Exception ex) {
            // Any failure while making mutants ends the process with status -1, and no exception
            // reaches the caller.
            Logger.getLogger(LimSimExperiment.class.getName()).log(Level.SEVERE, "Attempt to run JRET on MDG failed. Will now exit.", ex);
            System.exit(-1);
        }
    }

    /**
     * Print usage instructions
     */
    private static void usage() {
        System.out.println("Usage: Experiment MDGname Decomposition [number of mutants]");
        System.exit(-1);
    }

    /**
     * Implements LimSiM, a method for measuring architectural distance.
     *
     * [MDG] [decomposition] [number of mutants] [number of bunch runs] [number
     * of examples for VSPace search]
     *
     * @param args
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {
        int count = DEFAULT_MUTANT_COUNT;
        int numbunch = CaseStudy.DEFAULT_BUNCH_RUN_COUNT;
        int numExamples = Evaluator.DEFAULT_EXAMPLE_COUNT;
        // Cases fall through on purpose, so a longer argument list also parses every shorter
        // optional argument. For example, four arguments set the Bunch run count and the mutant
        // count but keep the default example count.
        switch (args.length) {
            case 5:
                numExamples = Integer.parseInt(args[4]);
            case 4:
                numbunch = Integer.parseInt(args[3]);
            case 3:
                count = Integer.parseInt(args[2]);
            case 2:
                // Adds "s" unless the count is exactly 1.
                Logger.getLogger(LimSimExperiment.class.getName()).log(Level.INFO, "Will make and test {0} mutant{1} over {2} Bunch run{3} with {4} counterexamples.", new Object[]{count, (count != 1 ? "s" : ""), numbunch, (numbunch != 1 ? "s" : ""), numExamples});
                break;
            default:
                // usage() exits the process, so the constructor below is never reached with an
                // unexpected argument count.
                usage();
        }
        Logger.getLogger(LimSimExperiment.class.getName()).log(Level.INFO, String.format("Starting Experiment with MDG: %s and decomposition: %s", args[0], args[1]));
        LimSimExperiment e = new LimSimExperiment(args[0], args[1], count, numbunch, numExamples);
        try {
            runExperiment(e);
        } catch (ModuleNotFoundException mnfe) {
            Logger.getLogger(LimSimExperiment.class.getName()).log(Level.SEVERE, "Module not found: {0} from relation {1}. Stack trace: {2}", new Object[]{mnfe.name, mnfe.rel, mnfe});
        } catch (Exception ex) {
            Logger.getLogger(LimSimExperiment.class.getName()).log(Level.SEVERE, "Exception raised in VSpace.", ex);
            Logger.getLogger(LimSimExperiment.class.getName()).log(Level.SEVERE, "CaseStudies in action:{0}", e.inProgress);
        }
    }
}
