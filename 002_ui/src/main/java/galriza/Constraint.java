/*
 * Kinds of constraint a relation type carries: none, positive or negative.
 */
package galriza;

public enum Constraint {
	NONE,
	POSITIVE,
	NEGATIVE,
}
