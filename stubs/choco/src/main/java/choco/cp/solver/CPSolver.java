// Stand-in for Choco 2's CPSolver: reads a CPModel into a choco-solver 4 Model and searches it,
// choosing every value through the ValSelector it was given.
package choco.cp.solver;

import choco.cp.model.CPModel;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerVariable;
import choco.kernel.solver.search.ValSelector;
import choco.kernel.solver.variables.integer.IntDomainVar;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.search.strategy.Search;
import org.chocosolver.solver.search.strategy.selectors.variables.InputOrder;
import org.chocosolver.solver.variables.IntVar;

/**
 * Solves a model by depth-first search: each decision assigns the first unassigned variable (in
 * model order) the value the ValSelector picks, and is refuted on failure. A picked value outside
 * the domain fails at once, and the selector is asked again.
 */
public class CPSolver {

    private Model model;
    private final Map<IntegerVariable, IntVar> intVars = new LinkedHashMap<>();
    private final Map<IntVar, IntDomainVar> views = new IdentityHashMap<>();
    private ValSelector<IntDomainVar> valSelector;

    public void setValIntSelector(ValSelector<IntDomainVar> valSelector) {
        this.valSelector = valSelector;
    }

    /**
     * Builds the solver's model from m: one variable per model variable, one constraint per
     * model constraint.
     */
    public void read(CPModel m) {
        model = new Model();
        intVars.clear();
        views.clear();
        for (IntegerVariable v : m.getVariables()) {
            IntVar x = model.intVar(v.getName(), v.getLowB(), v.getUppB(), false);
            intVars.put(v, x);
            views.put(x, new IntDomainVar(x));
        }
        for (Constraint c : m.getConstraints()) {
            model.arithm(intVars.get(c.getA()), c.getOperator(), intVars.get(c.getB())).post();
        }
    }

    /**
     * Looks for a first solution.
     *
     * @return true if one was found; the variables then hold its values.
     */
    public boolean solve() {
        if (valSelector != null && !intVars.isEmpty()) {
            // Decisions take the variables in model order.
            IntVar[] all = intVars.values().toArray(new IntVar[0]);
            model.getSolver().setSearch(Search.intVarSearch(new InputOrder<>(model),
                    x -> valSelector.getBestVal(views.get(x)), all));
        }
        return model.getSolver().solve();
    }

    /**
     * @return the solver variable of v (the same object on every call), or null for null or a
     * variable the model did not have.
     */
    public IntDomainVar getVar(IntegerVariable v) {
        return views.get(intVars.get(v));
    }
}
