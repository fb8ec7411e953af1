// Stand-in for Choco 2's IntegerExpressionVariable: the type eq/neq take; here only IntegerVariable extends it.
package choco.kernel.model.variables.integer;

/**
 * An integer-valued term of the model.
 */
public abstract class IntegerExpressionVariable {
}
