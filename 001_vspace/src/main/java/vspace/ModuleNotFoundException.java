package vspace;

/**
 * Thrown when an element is not found in the solver variable map
 */
public class ModuleNotFoundException extends Error{

    public String name;
    public Relation rel;

    /**
     * Extends Error, so it is unchecked and callers need not declare it. The missing name and
     * relation are kept for handlers.
     */
    public ModuleNotFoundException(String name, Relation rel) {
        super(name + " not found in Choco varMap");
        this.name=name;
        this.rel=rel;
    }
    
}
