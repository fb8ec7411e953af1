// Stand-in for Choco 2's choco.Choco: the factory of model variables and eq/neq constraints.
package choco;

import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerExpressionVariable;
import choco.kernel.model.variables.integer.IntegerVariable;

/**
 * Static factory for model variables and constraints.
 */
public final class Choco {

    private Choco() {
    }

    /**
     * @return a variable named name with the domain lb..ub (enumerated).
     */
    public static IntegerVariable makeIntVar(String name, int lb, int ub) {
        return new IntegerVariable(name, lb, ub);
    }

    /**
     * @return the constraint a = b. A null variable is accepted here and refused by
     * CPModel.addConstraint.
     */
    public static Constraint eq(IntegerExpressionVariable a, IntegerExpressionVariable b) {
        return new Constraint("=", a, b);
    }

    /**
     * @return the constraint a != b. A null variable is accepted here and refused by
     * CPModel.addConstraint.
     */
    public static Constraint neq(IntegerExpressionVariable a, IntegerExpressionVariable b) {
        return new Constraint("!=", a, b);
    }
}
