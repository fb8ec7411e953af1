package vspace;

import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.collections.map.MultiValueMap;

import vspace.usermodel.Values;

/**
 * <p>
 * Evaluation engine: to run an evaluation, just construct an instance of this
 * class specifiying source and target .sil files, and call
 * {@link Evaluator#runEvaluation() }.
 * 
 * 
 * <p>
 * If multiple evaluations need to be performed regarding the same models, just
 * re-initialise the evaluator and run it again
 * 
 */
public class Evaluator extends Observable {

    /**
     * Read when each Evaluator is created, so changing it only affects later instances.
     */
    static public int DEFAULT_EXAMPLE_COUNT = 5;
    /**
     * Source clustering for this evaluation
     */
    public Concept source;
    /**
     * Target clustering for this evaluation
     */
    public Concept target;
    /**
     * ratio of positive to negative examples
     */
    public double yesNoRatio = .75;
    /**
     * set to true in order to use a fixed ratio of positive to nefative
     * examples
     */
    public boolean shouldUseRatio = false;
    /**
     * Current clustering
     */
    public Concept current;
    private Set<Relation> newCounterExamples;
    private int id;
    /**
     * Random seed: the evaluators' behaviour only relies on a random number
     * generator
     */
    int randomSeed = 2;
    /**
     * Randomness generator, seeded with randomSeed
     */
    RandomEngine randomEngine;
    /**
     * If this flag is set, the evaluation has converged and finished
     */
    boolean finished = false;
    /**
     * For debug purposes, keeps track of how many iterations have already been
     * run
     */
    int steps = 0;
    /**
     * Counterexamples provided so far
     */
    public Set<Relation> counterExamples;
    /**
     * Counter of seemingly same counter examples
     */
    public int sameCount = 0;
    /**
     * Mean number of examples: by default expect the user to commit 5 answers
     */
    private int meanExamples = DEFAULT_EXAMPLE_COUNT; 
    private Random relationOrderRandomGenerator;

    public int getMeanExamples() {
        return meanExamples;
    }

    public void setMeanExamples(int meanExamples) {
        this.meanExamples = meanExamples;
    }

    public int getRandomSeed() {
        return randomSeed;
    }

    public void setID(int id) {
        this.id = id;
    }

    /**
     * Standard constructor which also bears the random seed for this evaluation
     * run
     *
     * @param sourceSil classifying software application file path (.sil file)
     * @param targetSil official classification file path (.sil file)
     * @param randomSeed random seed to be used in multiple runs
     * @throws FileNotFoundException in case of errors reading the specified .sil
     * @throws InvalidSilException in case of errors reading or parsing the
     * specified .sil
     */
    public Evaluator(String sourceSil, String targetSil, int randomSeed) throws FileNotFoundException, InvalidSilException, DifferentAlphabetException, Exception {
        this.randomSeed = randomSeed;
        // Two generators are seeded from the same value: randomEngine picks how many relations to
        // answer, and the Random shuffles their order. The same seed and the same files therefore
        // replay the same run.
        this.randomEngine = new MersenneTwister(randomSeed);
        this.relationOrderRandomGenerator = new Random(randomSeed);
        this.source = SilReader.readSilFile(sourceSil);
        this.target = SilReader.readSilFile(targetSil);
        this.current = this.source;

        counterExamples = new HashSet<>();


        // The assert only fires with -ea enabled. The check below throws in every case.
        assert source.getAlphabet().equals(target.getAlphabet()) : "Source and Target alphabets differ!";

        if (!source.getAlphabet().equals(target.getAlphabet())) {
            throw new DifferentAlphabetException(source.getAlphabet(), target.getAlphabet());
        }

        Logger.getLogger("initialisation").log(Level.INFO, "Evaluator initialised with random seed: {0}", randomSeed);

        // Every relation of the target starts as a candidate answer. singleStep removes the ones
        // already given.
        newCounterExamples = new HashSet<>(target.getRelationSet());
    }

    /**
     * Convenience method uses a random random seed
     *
     * @param sourceSil classifying software application file path (.sil file)
     * @param targetSil official classification file path (.sil file)
     * @throws FileNotFoundException in case of errors reading the specified .sil
     * @throws InvalidSilException in case of errors reading or parsing the
     * specified .sil
     */
    public Evaluator(String sourceSil, String targetSil) throws FileNotFoundException, InvalidSilException, DifferentAlphabetException, Exception {
        // The long time is XORed with a random int and then cast, keeping only its low 32 bits.
        // The seed is logged at INFO, so a run can be repeated with the three-argument
        // constructor.
        this(sourceSil, targetSil, (int) (System.currentTimeMillis() ^ (int) (Math.random() * Integer.MAX_VALUE)));
    }

    /**
     * Run one single internal step of evaluation. After each call to this
     * method, the evaluator is likely to be closer to convergence.
     *
     * @throws Exception
     */
    public void singleStep() throws Exception {
        steps++;
        // The hypothesis is rebuilt from all counterexamples gathered so far, not just the newest
        // batch.
        current = apply(counterExamples);
        // This is the only place finished is set. runEvaluation keeps looping until the hypothesis
        // equals the target.
        if (current.equals(target)) {
            finished = true;
        } else {
            Logger.getLogger(Evaluator.class.getName()).log(Level.FINER, "{0} counterexamples", new Object[]{counterExamples.size()});
        }

        // Relations already answered are dropped so they are never offered twice. Once the set is
        // empty, no more examples are added.
        newCounterExamples.removeAll(counterExamples);
        
        if (!newCounterExamples.isEmpty()) {
            Set<Relation> userExamples;
            if (shouldUseRatio) {
                userExamples = selectionOf(newCounterExamples, yesNoRatio);
            } else {
                userExamples = selectionOf(newCounterExamples);
            }
            counterExamples.addAll(userExamples);
        }
        // Only marks a change. runEvaluation sends the notification after each step.
        setChanged();
    }

    /**
     * Evaluation Target accessor
     *
     * @return current target
     */
    public Concept getTarget() {
        return target;
    }

    /**
     * Evaluation current clustering accessor
     *
     * @return current clustering
     */
    public Concept getCurrentClustering() {
        return current;
    }

    /**
     * Clustering current steps accessor
     *
     * @return number of steps ran this far
     */
    public int getSteps() {
        return steps;
    }

    public final void runEvaluation() throws Exception {
        // Observers get the starting clustering before any step runs.
        setChanged();
        notifyObservers();
        while (!finished) {
            singleStep();
            notifyObservers();
        }
    }

    /**
     * Terminated flag accessor
     *
     * @return true if the current evaluator has already converged, false
     * otherwise
     */
    public boolean isFinished() {
        return finished;
    }

    private Set<Relation> selectionOf(Set<Relation> newCounterExamples, double ratio) {

        assert ratio >= 0 && ratio <= 1;

        //1) Select set of counterexamples, randomly inhabited with positive and negative relations
        //   (just a way to improve the overall process chances to get consistent non-one-side constraints
        Uniform u = new Uniform(0, Values.VALUES.length - 1, this.randomEngine);
        // A uniformly chosen entry of Values.VALUES sets how many relations the user answers this
        // step.
        int num = Values.VALUES[u.nextInt()];

        // ceil plus floor keeps the total at num. For example, num 5 with ratio .75 gives
        // ceil(3.75)=4 positives and floor(1.25)=1 negative.
        int numPositives = (int) Math.ceil(num * ratio);
        int numNegatives = (int) Math.floor(num * (1 - ratio));

        assert numPositives + numNegatives == num;

        Stack<Relation> stack = getShuffledCounterExamples(newCounterExamples);

        Set<Relation> returnSet = new HashSet<>();

        // Both counts are capped at the number of candidates left.
        numPositives = Math.min(numPositives, stack.size());
        numNegatives = Math.min(numNegatives, stack.size());

        // The loop stops once both counters reach zero or every candidate has been looked at once;
        // a candidate of a kind no longer owed goes back under the others.
        int unseen = stack.size();
        while ((numPositives > 0 || numNegatives > 0) && unseen-- > 0) {
            Relation r = stack.pop();

            if (r.getConstraint() && numPositives > 0) {
                numPositives--;
                returnSet.add(r);
            } else if (!r.getConstraint() && numNegatives > 0) {
                numNegatives--;
                returnSet.add(r);
            } else {
                stack.add(0, r);
            }
        }

        assert numNegatives >= 0;
        assert numPositives >= 0;
        
        //2) Add robustness to total number of counterexamples, given that perfect balancing might have never occurred in above process
        if (numPositives > 0 || numNegatives > 0) {
            if (!stack.isEmpty()) {
                num = numPositives + numNegatives;
                while (num > 0 && !stack.isEmpty()) {
                    num--;
                    returnSet.add(stack.pop());
                }
            }
        }

        return returnSet;
    }

    private Set<Relation> selectionOf(Set<Relation> newCounterExamples) {
        
        //1) Determine random number of counterexamples that the user will answer
        Uniform u = new Uniform(0, Values.VALUES.length - 1, this.randomEngine);
        // The chosen count is capped below by the number of candidates still unanswered.
        int sel = Values.VALUES[u.nextInt()];
        
        Stack<Relation> stack = getShuffledCounterExamples(newCounterExamples); 
        
        Set<Relation> returnSet = new HashSet<>();
        
        int numberOfSelections = Math.min(sel, stack.size());
        
        for(int i = 0; i < numberOfSelections; i++) 
            returnSet.add(stack.pop());
        
        return returnSet;
    }

    /**
     * returns the current architectural configuration in form of packages. This
     * list is used to hint modules to the modulariser
     *
     * @return decisions
     */
    private List<Set<String>> getCurrentPackages() {
        assert current != null;

        List<Set<String>> ret = new LinkedList<>();
        // Each key of the map becomes one package holding all the values stored under that key.
        MultiValueMap classes = current.buildMap();
        for (Object o : classes.keySet()) {
            HashSet<String> _package = new HashSet<>();
            for (Iterator it = classes.iterator(o); it.hasNext();) {
                _package.add((String) it.next());

            }
            ret.add(_package);
        }
        return ret;
    }

    private Concept apply(Set<Relation> counterExamples) throws
            Exception {
        // A fresh modulariser is built every step. The current packages are hinted before the
        // constraints are applied.
        ConstraintBasedModulariser cbm = new ConstraintBasedModulariser(source.getAlphabet());
        List<Set<String>> currentPackages = getCurrentPackages();
        for (Set<String> _package : currentPackages) {
            cbm.hintModule(_package);
        }

        assert counterExamples != null;
        for (Relation relation : counterExamples) {
            cbm.update(relation);

        }
        return cbm.getHypothesis();

    }

    /**
     * Pairs every element of x with y and skips y itself, so no relation links an element to
     * itself. Pairs that are equal under Relation.equals collapse into one entry.
     */
    public static Set<Relation> buildRelationSet(Collection<String> x, String y, boolean constraint) {

        Set<Relation> relSet = new HashSet<>();

        Iterator<String> elementIt = x.iterator();

        while (elementIt.hasNext()) {
            String element = elementIt.next();
            if (y.equals(element)) {
                continue;
            }
            Relation r = new Relation(element, y, constraint);
            relSet.add(r);

        }

        return relSet;
    }

    private Stack<Relation> getShuffledCounterExamples(Set<Relation> newCounterExamples) {
        Stack<Relation> stack = new Stack<>();
        stack.addAll(newCounterExamples);
        // The shuffle uses the seeded generator, and pop takes from the end of the shuffled list.
        Collections.shuffle(stack, relationOrderRandomGenerator);
        return stack;
    }
}
