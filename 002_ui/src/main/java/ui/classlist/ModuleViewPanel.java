package ui.classlist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import galriza.RelationType;

/**
 * Superclass from which all Panels anywhere that want to display a module should inherit
 */
@Deprecated
public abstract class ModuleViewPanel extends JPanel {

    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show here.
     */
    protected List<String> classes;

    protected Map<String, RelationType> refinements;

    public ModuleViewPanel(List<String> classes) {
        this.classes = classes;
        refinements = new HashMap<>();
    }

    /**
     * Returns the live map, so callers' changes affect this panel.
     */
    public Map<String, RelationType> getRelations() {
        return refinements;
    }

    public void clearRelations() {
        refinements.clear();
    }
}
