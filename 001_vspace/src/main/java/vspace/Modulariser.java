package vspace;

import java.util.Set;

/**
 * Interface to define modulariser behaviour
 */
public interface Modulariser {

    /**
     * @return current hypothesis of the modulariser
     */
    Concept getHypothesis() throws Exception;

    /**
     * Modulariser states updater method: incorporates a relation as a
     * constraint into the modulariser state
     * @param r relation to incorporate
     */
    void update(Relation r);

    /**
     * Specify a limitation for potentially generated modularisers: the returned
     * moduler should in any cases avoid to have a module which is a superset of
     * the input one (that is, incudes all the input elements and nothing else)
     * @param module
     */
    void fixModule(Set<String> module);

    /**
     * Suggests a possible module, withouth force the system to generate such a
     * module. Whenever this is ought in any way possible, the method attempts
     * at fulfilling the specified hint
     * @param module
     */
    void hintModule(Set<String> module);
}
