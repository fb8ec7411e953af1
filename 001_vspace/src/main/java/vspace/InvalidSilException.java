package vspace;

/**
 * A SIL file contains syntax errors
 */
public class InvalidSilException extends Exception {

	/**
	 * The text is kept as the exception message returned by getMessage().
	 */
	public InvalidSilException(String format) {
		super(format);
	}
}
