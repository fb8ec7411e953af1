// Stand-in for Choco 2's ValSelector: the value-choice heuristic that CPSolver.solve consults.
package choco.kernel.solver.search;

/**
 * Chooses the value to try for a variable at a search decision.
 *
 * @param <V> the solver variable type.
 */
public interface ValSelector<V> {

    /**
     * @return the value to assign to x. A value outside x's domain makes the decision fail.
     */
    int getBestVal(V x);
}
