/*
 * Declares a single switch for turning a control on or off.
 */
package ui.graphview;

public interface DisableableControlAdapter {
    public void setEnabled(boolean enabled);
}
