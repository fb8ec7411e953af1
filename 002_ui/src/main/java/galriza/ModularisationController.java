package galriza;

import com.google.common.collect.Table;

import java.util.List;

import ui.ClassInfoSource;

/**
 * <p>Interface defining methods for objects providing interaction
 * with GALRIZA's user on classes to be refined. Is also the underlying
 * class of {@link TimeRestrictedRelationSource}</p>
 *
 * @see TimeRestrictedRelationSource
 */
public interface ModularisationController {

	/**
	 * <p>Hold up the thread which this object is called on until
	 * the user has indicates something.</p>
	 */
	public abstract void suspend();

	/**
	 * <p>Wake any paused thread</p>
	 */
	public abstract void wakeup();

	/**
	 * The refine loop reads this before suspend and calls wakeup once the action has been handled.
	 */
	public abstract Action getAction();

	/**
	 * Set to false once undo is back at the initial snapshot, and to true after each successful
	 * update.
	 */
	public abstract void setUndoPossible(boolean hasUndoLevel);

	/**
	 * Return a table containing the current set of relations
	 * implied by the user's information
	 */
	public abstract Table<String, String, RelationType> getRelations();

	/**
	 * Flush all relations perceived by this object, but don't send a signal
	 * to the view to update (as in setRelations)
	 * @see setRelations
	 */
	public abstract void clearRelations();

	/**
	 * Update the view based on hypothesised relation information
	 * @param entry
	 */
	public abstract void setRelations(Table<String, String, RelationType> entry);

	/**
	 * Update the view without changing relations
	 * @param packages
	 */
	public abstract void updateAssignments(List<List<String>> packages);

	/**
	 * Initialise the interface for using a new class set
	 * @param packages
	 */
	public abstract void setPackages(List<List<String>> packages);

	/**
	 * Send an error to the interface to be displayed to the user
	 * @param msg
	 */
	public abstract void reportError(String msg);

	/**
	 * Send an error to the interface to be displayed to the user
	 * @param rt
	 * @param msg
	 */
	public abstract void reportError(RelationTriple rt, String msg);

    /**
     * This method should render the class structure and pass control to the user.
     * When it is called, the interface should be initialised (in a tiny state)
     * and on top of everything else in the window manager.
     */
    public abstract void launch();

	public abstract void setInformationSource(ClassInfoSource psi);

}
