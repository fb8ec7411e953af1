package vspace;

import cern.jet.random.engine.MersenneTwister;

import choco.Choco;
import choco.cp.model.CPModel;
import choco.cp.solver.CPSolver;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerVariable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A constraint solver-based modulariser, which translates Relations into constraints
 * and then builds decompositions from them. <code>ConstraintBasedModulariser</code> uses
 * Java Choco underneath to handle its constraints.

 */
public class ConstraintBasedModulariser implements Modulariser {

    private CPModel model;
    private Map<String, IntegerVariable> varMap;
        
    /* Internal pseudo-random generator. */
    private MersenneTwister randomGen = new MersenneTwister();
    
    private ClassRandomIntValSelector selector;

    /**
     * Construct a constraint solver based modulariser.
     * @param labels the universe of labels we expect to see over the course
     * of our run. There is no way to add more constraints in without resetting
     * the modulariser's internal state.
     * 
     * 
     */

       
    public ConstraintBasedModulariser(Set<String> labels) {
        model = new CPModel();
        varMap = new HashMap<>();
                    
        for (String label : labels) {
            // The domain 0 to n-1 lets every element sit in its own module. With no labels, no
            // variables are made.
            IntegerVariable v = Choco.makeIntVar(label, 0, labels.size() - 1);
            model.addVariable(v);
            varMap.put(label, v);
        }
        
        selector = new ClassRandomIntValSelector();
    }

    
    /**
     * Get the internally built most likely conceptual solution.
     * @return a Concept object, representing the most likely decomposition the modulariser
     * can find (maximum likelihood hypothesis).
     * @throws InvalidConstraintException 
     */
    @Override
    public Concept getHypothesis() throws InvalidConstraintException {
        CPSolver s = new CPSolver();
        
        // Restart first so retry counts start fresh and hints resolve against this solver's
        // variables.
        selector.restart(s);            
        s.setValIntSelector(selector);
                    
        // A new solver reads the whole model on each call, so every constraint added so far
        // applies.
        s.read(model);
        boolean possible = s.solve();

        // Reached for contradictory relations, e.g. a=b, b=c and a≠c.
        if (!possible) {
            System.out.println(model.constraintsToString());
            throw new InvalidConstraintException("Inconsistent input - cannot be solved");
        }

        Concept c = new Concept();
        Iterator<String> labIt = varMap.keySet().iterator();
        while (labIt.hasNext()) {
            String label = labIt.next();
            IntegerVariable v = varMap.get(label);
            // Partition IDs are the raw solver values and need not run 0..k-1 without gaps.
            c.setPartition(label, s.getVar(v).getVal());
        }
        
        return c;
    }

    /**
     * Update the internal state based on a specified Relation.
     * @param rel an {@link Relation} to shift our conceptual model towards as the maximum likelihood hypothesis.
     */
    @Override
    public void update(Relation rel) throws ModuleNotFoundException {
        
        Constraint c;
               
        if (rel.getConstraint()) {            
            c = Choco.eq(varMap.get(rel.getA()), varMap.get(rel.getB()));            
        } else {
            c = Choco.neq(varMap.get(rel.getA()), varMap.get(rel.getB()));
        }
        
        assert(varMap.containsKey(rel.getA()));
        assert(varMap.containsKey(rel.getB()));               
        
        try {
            // A label missing from varMap passes a null variable into the constraint. A resulting
            // NullPointerException here is turned into ModuleNotFoundException below.
            model.addConstraint(c);
        
        } catch(NullPointerException e) {
            /* Determine if we're dealing with a missing module or an actual problem, then die. */
            
            Logger.getLogger(ConstraintBasedModulariser.class.getName()).log(
                    Level.SEVERE, "Exception raised from Choco.", e
            );                
            
            Logger.getLogger(ConstraintBasedModulariser.class.getName()).log(
                    Level.SEVERE, "Relation: {0}", rel
            );
            
            
            // A is checked first, so when both labels are missing only A is reported. Any other
            // NullPointerException is rethrown.
            if (!varMap.containsKey(rel.getA())) {
                throw new ModuleNotFoundException(rel.getA(), rel);
            } else if (!varMap.containsKey(rel.getB())) {
                throw new ModuleNotFoundException(rel.getB(), rel);
            } else {
                throw e;
            }
        }

    }

    /**
     * Set a list of conceptual entities to be part of the same module.
     * 
     * @param module the elements which must share a module, apart from all other elements.
     */
    @Override
    public void fixModule(Set<String> module) {
        // A one-element module adds no equalities. An empty module throws at elements[0] when any
        // other label exists.
        String[] elements = module.toArray(new String[module.size()]);
        
        /* Under this concept, they must be the same class. */
        for (int i = 1; i < elements.length; i++) {
            // Chaining neighbours needs only k-1 equalities to force all k members to one value.
            Constraint c = Choco.eq(varMap.get(elements[i]), varMap.get(elements[i - 1]));
            model.addConstraint(c);
        }
        
        /* And each should be a distinct value to everything else pairs of
         * all the other values. */
        Set<String> labels = new HashSet<>();
        labels.addAll(varMap.keySet());
        labels.removeAll(module);
        
        for (String label : labels) {
            // Since all members are equal, separating elements[0] from each outsider separates the
            // whole module.
            Constraint c = Choco.neq(varMap.get(elements[0]), varMap.get(label));
            model.addConstraint(c);
        }
    }

    @Override
    public void hintModule(Set<String> module) {
        /* declare a set of variables which will be filled out in a single region of the solution space. */

        Set<IntegerVariable> toGroup = new HashSet<>();
        for (String s : module) {
            // A label not in varMap adds null to the group.
            toGroup.add(varMap.get(s));
        }
        
        // Only steers value selection. No constraint is added, so a hint can be overridden.
        selector.addHintGroup(toGroup);
    }

}
