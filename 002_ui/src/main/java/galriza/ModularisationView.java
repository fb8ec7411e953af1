/*
 * Lets a view be attached to the model it displays.
 */
package galriza;

public interface ModularisationView<T> {

    public void setModel(ModularisationModel model);

}
