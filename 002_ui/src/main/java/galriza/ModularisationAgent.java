package galriza;

import java.util.Set;

import vspace.Concept;
import vspace.ModuleNotFoundException;
import vspace.Relation;

/**
 * A reasoner which hypothesizes modularisations given concept instances
 * and captures them in V-spaces
 * @see vspace
 * @see RefinementCoordinator
 */
public interface ModularisationAgent {

	/**
	 * This restarts the modulariser or accuracy calculator, returning
	 * it to a state of it having no knowledge.
	 */
	public abstract void reset();

	/**
	 * Sets the classes that are to be modularised
	 * @param classes
	 */
    public abstract void setClasses(Set<String> classes);

	/**
	 * RefinementCoordinator calls this once per relation, after hintPackages and after the agent
	 * has been reset or freshly built.
	 */
	public abstract void update(Relation relation) throws ModuleNotFoundException;

	/**
	 * Called both before and after the updates; only a failure after the updates counts as a
	 * conflict.
	 */
	public abstract Concept getHypothesis() throws Exception;

	public abstract boolean isFinished();

    public abstract void lock(Set<String> locks);

    /**
     * Optionally give the ModularisationAgent an initial set of packages.
     * An agent is not guaranteed to even consider them, nor guaranteed
     * to keep them in it's final output. 
     *
     * @see RefinementCoordinator
     */
	public void hintPackages(Set<Set<String>> startPackages);
}
