/*
 * Shows class documentation after a hover delay. Entering an item that has a name restarts a
 * one-shot, one-second Swing timer. When the timer fires, the stored name is looked up in the info
 * source, and the result goes into the tooltip if one was given. Leaving an item stops the timer
 * and clears the display's tooltip text. The name field is shared by the enter handler and the
 * timer callback, so the lookup uses the item entered most recently.
 */
package ui.graphview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

import prefuse.Display;
import prefuse.controls.ControlAdapter;
import prefuse.visual.VisualItem;

import ui.ClassInfoSource;
import ui.DocumentationNotFoundException;
import ui.graphview.views.ClassInfoToolTip;

/**
 * Shows a {@link ClassInfoToolTip} when a user hovers over any {@link NodeItem}
 */
public class ClassInfoHoverController extends ControlAdapter implements ActionListener {

    ClassInfoSource infoSource;

    ClassInfoToolTip tooltip = null;

    Timer toolTipTimer;

    private String name;

    public ClassInfoHoverController(ClassInfoSource infoSource) {
        this.infoSource = infoSource;
        // Fires once per start, 1000 ms later, on the Swing event thread.
        toolTipTimer = new Timer(1000, this);
        toolTipTimer.setRepeats(false);
        toolTipTimer.stop();
    }

    public ClassInfoHoverController(ClassInfoSource infoSource, ClassInfoToolTip tt) {
        this(infoSource);
        this.tooltip = tt;
    }

    @Override
    public void itemEntered(VisualItem item, MouseEvent e) {
        if (item.canGetString("name")) {
            name = item.getString("name");
            // Stopping before starting restarts the full delay when the pointer moves from one
            // item to another.
            cancelTimer();
            toolTipTimer.start();
        }
    }

    private void setToolTipText(String name) {
        try {
            String info = infoSource.getInfoForClass(name);
            // With no tooltip the lookup still runs, but its result is dropped.
            if(tooltip != null) tooltip.setContent(info);
        } catch (DocumentationNotFoundException dne) {
            Logger.getLogger(ClassInfoHoverController.class.getName()).log(Level.INFO, "Error fetching docs for Class {0}: {1}", new Object[]{name, dne});
        }
    }

    private void cancelTimer() {
        toolTipTimer.stop();
    }

    @Override
    public void itemExited(VisualItem item, MouseEvent e) {
        cancelTimer();
        Display d = ((Display) e.getSource());
        d.setToolTipText(null);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        setToolTipText(name);
    }

}
