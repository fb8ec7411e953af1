package galriza;

/**
 * Broad categories for interactive action on the UI. Used to decide
 * how to handle data coming from the interface.
 *
 */
public enum Action {
	/**
	 * RELATIONS makes the coordinator re-read the relations; UNDO steps back one snapshot.
	 */
	RELATIONS,
	UNDO,
}
