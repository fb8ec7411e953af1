package vspace;

/**
 * Invalid conraint provided by the user is reported when a set of relation are
 * inconsistent together
 */
public class InvalidConstraintException extends Exception {

    public InvalidConstraintException(String message) {
        super(message);
    }
}
