package vspace;

/**
 * A relation holds a binary relations between classes A and B in the domain of
 * such pairs. The relation is either positive or negative. A
 * Relation object holds one single relation and its boolean constraint attached
 *
 */
public class Relation {

    private final String a;
    private final String b;
    private final boolean constraint;

    /**
     * Creates a whole relation by specifying the multiple arguments
     *
     * @param a one relation argument
     * @param b other relation argument
     * @param constraint specify whether the constraint is a constraint or not a constraint
     */
    public Relation(String a, String b, boolean constraint) {
        this.a = a;
        this.b = b;
        this.constraint = constraint;
    }

    /**
     *
     * @return first argument for the current relation
     */
    public String getA() {
        return a;
    }

    /**
     *
     * @return second argument for the current relation
     */
    public String getB() {
        return b;
    }

    /**
     *
     * @return true if this relation is a constraint, false otherwise
     */
    public boolean getConstraint() {
        return constraint;
    }

    /**
     * The hashcode of the arguments is negated for relations which are not
     * constraints
     *
     * @return hashCode
     */
    @Override
    public int hashCode() {
        if (constraint) {
            // XOR does not depend on argument order, so (A,B) and (B,A) hash alike, as equals
            // requires. If a equals b the XOR is 0, and negating it leaves 0 for both signs.
            return a.hashCode() ^ b.hashCode();
        }
        // Negating the value usually separates a negative relation from the positive one on the
        // same pair.
        return -(a.hashCode() ^ b.hashCode());
    }

    /**
     * Determines whether two relations are matching. Note that two relations
     * must match in their arguments and their constraint property; the order
     * of the arguments is irrelevant, so a relation between A and B matches
     * both M(A,B) and M(B,A)
     *
     * @param o object being compared
     * @return true if the two objects match, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof Relation)) {
            return false;
        }

        Relation other = (Relation) o;

        // A positive and a negative relation on the same pair never compare equal.
        if (constraint != other.getConstraint()) {
            return false;
        }

        if (a.equals(other.getA()) && b.equals(other.getB())) {
            return true;
        }

        // Swapped arguments still match, so a set holds only one of (A,B) and (B,A).
        if (b.equals(other.getA()) && a.equals(other.getB())) {
            return true;
        }

        return false;
    }

    /**
     *
     * @return human readable string
     */
    @Override
    public String toString() {
        return String.format("Relation {\n"
                + "\ta: %s\n"
                + "\tb: %s\n"
                + "\tconstraint: %s\n}", a, b, constraint ? "positive" : "negative");
    }

    /**
     * All fields are final and immutable, so a new instance with the same values is a full copy.
     */
    @Override
    public Relation clone() {
        return new Relation(a, b, constraint);
    }
}
