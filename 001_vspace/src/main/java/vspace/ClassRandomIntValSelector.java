package vspace;

import choco.cp.solver.CPSolver;
import choco.kernel.common.util.iterators.DisposableIntIterator;
import choco.kernel.model.variables.integer.IntegerVariable;
import choco.kernel.solver.search.ValSelector;
import choco.kernel.solver.variables.integer.IntDomainVar;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClassRandomIntValSelector implements ValSelector<IntDomainVar> {
    
    private static int RANDOM_REGION = 0;
    
    /**
     * Hint group numbers start at 1, one above RANDOM_REGION.
     */
    private int nextModuleNumber = ClassRandomIntValSelector.RANDOM_REGION + 1;
    
    private CPSolver solver;
    
    private Map<IntegerVariable, Integer> hints = Maps.newHashMap();
    
    private Map<IntDomainVar, Integer> tried;
        
    private static int MAX_RETRIES = 100;        

    private Random random = new Random();

    public ClassRandomIntValSelector() {
        tried = Maps.newHashMap();        
    }

    /**
     * Must be called with the solver before getBestVal, since hint lookup resolves variables
     * through it. Clearing tried resets retry counts for each solve.
     */
    public void restart(CPSolver s) {
        solver = s;
        
        tried.clear();        
    }
    
    private int nextBound(IntDomainVar x) {
        // Picks either bound with equal probability.
        return random.nextBoolean() ? x.getInf() : x.getSup();        
    }

    @Override
    public int getBestVal(IntDomainVar x) {
        int num;

        if (x.hasEnumeratedDomain()) {
            if (x.isInstantiated()) {                
                num = x.getVal();
            } else if (x.hasBooleanDomain()) {
                num = nextBound(x);
            } else {
                // Uniform pick among the values still in the domain, reached by stepping the
                // iterator. E.g. domain {2,5,7} with val 1 gives 5.
                int val = random.nextInt(x.getDomainSize());
                DisposableIntIterator iterator = x.getDomain().getIterator();
                for (int i = 0; i < val; i++) {
                    iterator.next();
                }
                num = iterator.next();
                iterator.dispose();
            }
        } else {
            num = nextBound(x);
        }
        
        /* If we specify a known set of variables to be considered together, we want
         * to try and take one value from the set, and take it to a bound. For preference
         * we try the full set of values within the hinted set, but eventually we give up
         * and assume the hinted relations can't all be supported.
         * 
         * The set of hints may change in between requests, as the user gives example
         * relations to narrow the set. We assume that only one unconstrained choice
         * will be made each time this selector is restarted.
         */
        
        
        if (!tried.containsKey(x) || tried.get(x) < MAX_RETRIES) {
        
            // Each variable gets at most MAX_RETRIES hinted picks per restart. After that, the
            // random choice above stands.
            for (IntegerVariable iv : hints.keySet()) {
                if (x.equals(solver.getVar(iv))) {                    
                    num = hints.get(iv);

                    if (!tried.containsKey(x)) {
                        tried.put(x, 1);
                    } else {
                        tried.put(x, tried.get(x) + 1);
                    }

                    // The hint number is used as a position in the current domain, not as a value,
                    // counted round the domain when it holds fewer values. E.g. group 2 on domain
                    // {0,3,4,6} gives 4, and on {3,5} gives 3.
                    int val = num % x.getDomainSize();
                    DisposableIntIterator iterator = x.getDomain().getIterator();
                    for (int i = 0; i < val; i++) {
                        iterator.next();
                    }
                    num = iterator.next();
                    iterator.dispose();
                    break;
                }
            }
        
        } else {
            /* exceeded our hint depth, just pick any old value. */
            Logger.getLogger(ClassRandomIntValSelector.class.getName()).log(
                    Level.INFO, "Limit on hinted retries ({2}) exceeded for {0}; {1} variables in hint db", new Object[]{x, hints.keySet().size(), tried.get(x)}
            );

        }

        
        
        return num;
    }

    /**
     * Every call takes the next number. A variable placed in two groups keeps the later group's
     * number.
     */
    void addHintGroup(Set<IntegerVariable> module) {
        for (IntegerVariable v : module) {
            hints.put(v, nextModuleNumber);
        }
        nextModuleNumber += 1;
        
        
    }

}
