// Stand-in for Choco 2's IntegerVariable: a named model variable with an interval domain.
package choco.kernel.model.variables.integer;

/**
 * A model variable. Equality is identity: each solver maps one variable to one solver variable.
 */
public class IntegerVariable extends IntegerExpressionVariable {

    private final String name;
    private final int lowB;
    private final int uppB;

    public IntegerVariable(String name, int lowB, int uppB) {
        this.name = name;
        this.lowB = lowB;
        this.uppB = uppB;
    }

    public String getName() {
        return name;
    }

    public int getLowB() {
        return lowB;
    }

    public int getUppB() {
        return uppB;
    }

    @Override
    public String toString() {
        return name + " {" + lowB + ".." + uppB + "}";
    }
}
