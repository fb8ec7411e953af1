// Stand-in for Choco 2's CPModel: collects the variables and constraints that CPSolver.read posts.
package choco.cp.model;

import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerExpressionVariable;
import choco.kernel.model.variables.integer.IntegerVariable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The model: variables and constraints, in the order they were added.
 */
public class CPModel {

    private final Set<IntegerVariable> variables = new LinkedHashSet<>();
    private final List<Constraint> constraints = new ArrayList<>();

    public void addVariable(IntegerVariable v) {
        variables.add(Objects.requireNonNull(v, "variable"));
    }

    /**
     * Adds the constraint and the variables it uses.
     *
     * @throws NullPointerException if the constraint has a null variable.
     */
    public void addConstraint(Constraint c) {
        variables.add(asVariable(c.getA()));
        variables.add(asVariable(c.getB()));
        constraints.add(c);
    }

    private static IntegerVariable asVariable(IntegerExpressionVariable v) {
        return (IntegerVariable) Objects.requireNonNull(v, "constraint variable");
    }

    public Set<IntegerVariable> getVariables() {
        return Collections.unmodifiableSet(variables);
    }

    public List<Constraint> getConstraints() {
        return Collections.unmodifiableList(constraints);
    }

    /**
     * @return the constraints, one per line.
     */
    public String constraintsToString() {
        StringBuilder sb = new StringBuilder();
        for (Constraint c : constraints) {
            sb.append(c).append('\n');
        }
        return sb.toString();
    }
}
