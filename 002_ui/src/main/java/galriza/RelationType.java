/*
 * Relation kinds between two classes, each tied to a Constraint; toHumanReadableString names
 * positive and negative kinds by that constraint.
 */
package galriza;

public enum RelationType {
	PHANTOM(Constraint.NONE),
	YES(Constraint.POSITIVE),
	NO(Constraint.NEGATIVE),
	LOCKNO(Constraint.NEGATIVE), //locked version of NO
	LABEL(Constraint.NONE),
	NOANSWER(Constraint.NONE),
	;
	
	public Constraint constraint;
	
	RelationType(Constraint c) {
		constraint = c;
	}
	
	public String toHumanReadableString() {
		String ret = this.toString();
		if (constraint == Constraint.POSITIVE) {
			ret = "positive";
		} else if (constraint == Constraint.NEGATIVE) {
			ret = "negative";
		}
		// LOCKNO shares NEGATIVE with NO, so its name is overridden after the constraint check.
		if (this == LOCKNO) ret = "locked negative";
		return ret;
	}
}
