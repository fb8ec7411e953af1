// Stand-in for JRET's EvaluationDataProbe: pairs a generated decomposition with its factbase.
package jret.common.object;

import jret.common.iterfaces.IDecomposition;
import jret.common.iterfaces.IFactbase;

/**
 * A generated test case: a decomposition and the factbase over the same classes.
 */
public class EvaluationDataProbe {

    private final IDecomposition decomposition;
    private final IFactbase factbase;

    public EvaluationDataProbe(IDecomposition decomposition, IFactbase factbase) {
        this.decomposition = decomposition;
        this.factbase = factbase;
    }

    public IDecomposition getDecomposition() {
        return decomposition;
    }

    public IFactbase getFactbase() {
        return factbase;
    }
}
