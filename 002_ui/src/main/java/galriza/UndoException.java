package galriza;

@SuppressWarnings("serial")
class UndoException extends Exception {
	/**
	 * The message is dropped, so getMessage returns null.
	 */
	public UndoException(String s) {
		/**
		 * Message is ignored
		 */
	}
}
