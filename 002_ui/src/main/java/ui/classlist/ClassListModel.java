/*
 * Adapts a plain list into a model that serves both a Swing list and a combo box, and stores the
 * chosen item without firing any change event.
 */
package ui.classlist;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

@Deprecated
public class ClassListModel extends AbstractListModel implements ComboBoxModel {

    /**
     * Must be assigned before the list asks for its size or elements; ModulePanel sets it in its
     * constructor.
     */
    public List classes;

    private Object item;

    public int getSize() {
        return classes.size();
    }

    public Object getElementAt(int i) {
        return classes.get(i);
    }

    public void setSelectedItem(Object o) {
        item = o;
    }

    public Object getSelectedItem() {
        return item;
    }
}
