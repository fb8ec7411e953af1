// Stand-in for Choco 2's IntDomain: the current domain of a solver variable.
package choco.kernel.solver.variables.integer;

import choco.kernel.common.util.iterators.DisposableIntIterator;

/**
 * The values a solver variable may still take.
 */
public interface IntDomain {

    /**
     * @return an iterator over the current values, smallest first.
     */
    DisposableIntIterator getIterator();
}
