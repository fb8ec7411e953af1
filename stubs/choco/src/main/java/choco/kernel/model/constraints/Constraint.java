// Stand-in for Choco 2's model Constraint: a binary "=" or "!=" between two model variables.
package choco.kernel.model.constraints;

import choco.kernel.model.variables.integer.IntegerExpressionVariable;

/**
 * A binary relation between two variables, posted by CPSolver.read.
 */
public class Constraint {

    private final String op;
    private final IntegerExpressionVariable a;
    private final IntegerExpressionVariable b;

    public Constraint(String op, IntegerExpressionVariable a, IntegerExpressionVariable b) {
        this.op = op;
        this.a = a;
        this.b = b;
    }

    /**
     * @return "=" or "!=".
     */
    public String getOperator() {
        return op;
    }

    public IntegerExpressionVariable getA() {
        return a;
    }

    public IntegerExpressionVariable getB() {
        return b;
    }

    @Override
    public String toString() {
        return a + " " + op + " " + b;
    }
}
