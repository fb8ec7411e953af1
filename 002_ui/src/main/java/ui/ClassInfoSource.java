package ui;

/**
 * A provider of information about classes.
 */
public interface ClassInfoSource {
    /**
     * Returns the information for one class, or throws when none can be found for it.
     */
    String getInfoForClass(String classname) throws DocumentationNotFoundException;
}
