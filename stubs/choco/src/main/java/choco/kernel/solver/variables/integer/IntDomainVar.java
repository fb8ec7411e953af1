// Stand-in for Choco 2's IntDomainVar: a solver variable, here a view of a live choco-solver 4 IntVar.
package choco.kernel.solver.variables.integer;

import choco.kernel.common.util.iterators.DisposableIntIterator;

import org.chocosolver.solver.variables.BoolVar;
import org.chocosolver.solver.variables.IntVar;

/**
 * A solver variable. Every read goes to the wrapped IntVar, so it shows the domain as the search
 * currently has it. Equality is identity: CPSolver makes one per model variable.
 */
public class IntDomainVar {

    private final IntVar var;

    public IntDomainVar(IntVar var) {
        this.var = var;
    }

    public boolean hasEnumeratedDomain() {
        return var.hasEnumeratedDomain();
    }

    public boolean hasBooleanDomain() {
        return var instanceof BoolVar;
    }

    public boolean isInstantiated() {
        return var.isInstantiated();
    }

    /**
     * @return the value of an instantiated variable.
     */
    public int getVal() {
        return var.getValue();
    }

    public int getInf() {
        return var.getLB();
    }

    public int getSup() {
        return var.getUB();
    }

    public int getDomainSize() {
        return var.getDomainSize();
    }

    public IntDomain getDomain() {
        return () -> new DisposableIntIterator() {
            private int current = var.getLB();

            @Override
            public boolean hasNext() {
                return current != Integer.MAX_VALUE;
            }

            @Override
            public int next() {
                int value = current;
                // nextValue answers Integer.MAX_VALUE past the upper bound, and stays there.
                if (current != Integer.MAX_VALUE) {
                    current = var.nextValue(current);
                }
                return value;
            }

            @Override
            public void dispose() {
                current = Integer.MAX_VALUE;
            }
        };
    }

    @Override
    public String toString() {
        return var.toString();
    }
}
