/*
 * Opens the launch wizard on the event thread before each test and checks where its start buttons
 * lead. The demo button builds a three-module model, and hovering a class fills the class page. A
 * SIL file that does not exist is reported while the wizard stays up. The JDOM button loads the
 * same modules that reading its SIL file directly gives. Swing calls are made on the event thread
 * through Gui.edt, and packages() turns the model's package lists into sets of sets so that
 * comparisons ignore order.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ui.graphview.Gui.edt;
import static ui.graphview.Gui.waitFor;

import java.awt.FileDialog;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.map.MultiValueMap;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import vspace.SilReader;

import ui.graphview.Gui;
import ui.graphview.views.ClassInfoToolTip;
import ui.graphview.views.GraphPanel;

/**
 * The wizard's start buttons, run from 002_ui as the README starts it.
 */
public class LaunchWizardTest {

    private LaunchWizard wizard;

    @Before
    public void openWizard() throws Exception {
        // A test is skipped, not failed, where there is no display, since the wizard is a real
        // window.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The wizard is built and shown on the event thread; edt hands it back to the test thread.
        wizard = edt(() -> {
            LaunchWizard lw = new LaunchWizard();
            lw.setVisible(true);
            return lw;
        });
    }

    @After
    public void close() throws Exception {
        // wizard stays null when the assumption skipped the test, so there is nothing to close.
        if (wizard == null) {
            return;
        }
        edt(() -> {
            // The window in mv is disposed along with the wizard, with a null check for a test
            // that ended without one.
            if (wizard.mv != null) {
                wizard.mv.dispose();
            }
            wizard.dispose();
            return null;
        });
    }

    /**
     * Sets of sets make the order of modules, and of classes within a module, irrelevant: for
     * example [[b,a],[c]] and [[c],[a,b]] give the same value.
     */
    private Set<Set<String>> packages() throws Exception {
        return edt(() -> {
            Set<Set<String>> ret = new HashSet<Set<String>>();
            for (List<String> p : wizard.mv.getModel().getPackages()) {
                ret.add(new HashSet<String>(p));
            }
            return ret;
        });
    }

    private void start(String button) throws Exception {
        // The button is looked up by its exact label among showing windows; assertNotNull names
        // the label when it is missing, and the click then runs on the event thread.
        JButton b = edt(() -> Gui.find(JButton.class, button));
        assertNotNull(button, b);
        Gui.press(b);
    }

    @Test
    public void demoShowsThreeModulesAndTheHoveredClassPage() throws Exception {
        // The other two start buttons only have to be present here.
        assertNotNull(edt(() -> Gui.find(JButton.class, "Start with custom SIL file")));
        assertNotNull(edt(() -> Gui.find(JButton.class, "Start with JDOM")));
        start("Start demo with dummy data (module1, module2, module3)");
        assertEquals(3, packages().size());
        // The demo is expected to have exactly three modules, and module3 exactly its two classes.
        assertTrue(packages().contains(new HashSet<String>(List.of(
                "module3.class1", "module3.class2"))));

        GraphPanel panel = edt(() -> Gui.find(GraphPanel.class, null));
        // Moving the pointer onto the class node, with no button, is what should fill the class
        // page.
        Gui.mouse(panel, Gui.node(panel, "module1.class2"), 0, MouseEvent.MOUSE_MOVED);
        // The page is the JLabel shown in the scroll pane that is the tooltip's first child.
        JLabel page = edt(() -> (JLabel) ((javax.swing.JScrollPane) Gui.find(
                ClassInfoToolTip.class, null).getComponent(0)).getViewport().getView());
        // The text is polled, because it may be filled after the move event has been handled.
        waitFor("the class page", () -> page.getText().contains("<b>module1.class2</b>"));
    }

    @Test
    public void aMissingSilFileIsReportedAndTheWizardStays() throws Exception {
        JButton b = edt(() -> Gui.find(JButton.class, "Start with custom SIL file"));
        // The click is queued with invokeLater rather than run through edt, so the test thread
        // stays free to find and close the file dialog while the click is still running.
        SwingUtilities.invokeLater(b::doClick);
        waitFor("the file dialog", () -> Gui.find(FileDialog.class, null) != null);
        edt(() -> {
            FileDialog f = Gui.find(FileDialog.class, null);
            // The directory and file are set as though the user had chosen them, and hiding the
            // dialog hands that choice back to the code that opened it.
            f.setDirectory(new File("target").getAbsolutePath() + File.separator);
            f.setFile("no-such-file.sil");
            f.setVisible(false);
            return null;
        });
        waitFor("a message", () -> Gui.find(JOptionPane.class, null) != null);
        String message = edt(() -> {
            JOptionPane pane = Gui.find(JOptionPane.class, null);
            // The message dialog is closed before its text is checked, so a failing assert does
            // not leave it open.
            SwingUtilities.getWindowAncestor(pane).dispose();
            return pane.getMessage().toString();
        });
        assertTrue(message, message.contains("no-such-file.sil"));
        // After the error, the wizard must still be showing and the main window must not be
        // showing.
        assertTrue(edt(() -> wizard.isShowing() && !wizard.mv.isShowing()));
    }

    @Test
    public void jdomOpensItsSilFile() throws Exception {
        // The test is skipped when the SIL file cannot be read from the working directory.
        Assume.assumeTrue(new File("class_info/jdom.sil").canRead());
        start("Start with JDOM");
        Set<Set<String>> sil = new HashSet<Set<String>>();
        // The expected modules are read straight from the file: each key's collection of values
        // becomes one set.
        MultiValueMap map = SilReader.readSilFile("class_info/jdom.sil").buildMap();
        for (Object key : map.keySet()) {
            sil.add(new HashSet<String>(map.getCollection(key)));
        }
        assertEquals(sil, packages());
    }
}
