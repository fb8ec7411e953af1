/*
 * Checks that answers given in the PairEditor reach a ModulePanel's relations only when the editor
 * is confirmed. Each test builds a visible frame holding a panel over "a", "b" and "c", with "c"
 * preset to LOCKNO. It clicks the panel's "X" button, sets "a" to YES and "b" to NO in the dialog,
 * and closes the dialog with OK or Cancel. It then compares the panel's whole relations map with
 * the expected one. All Swing work runs on the event thread.
 */
package ui.paireditor;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import galriza.RelationType;

import ui.classlist.ModulePanel;
import ui.graphview.Gui;

/**
 * Drives the deprecated ModulePanel's cross button, which opens the PairEditor, by code.
 */
public class PairEditorTest {

    private JFrame frame;
    private ModulePanel panel;

    @Before
    public void setUp() throws Exception {
        // On a headless machine the test is skipped rather than failed, before any Swing object
        // exists, and frame stays null.
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel = new ModulePanel(Arrays.asList("a", "b", "c"));
                // a relation the user does not touch must survive the merge
                panel.getRelations().put("c", RelationType.LOCKNO);
                frame = new JFrame();
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // frame is null when setUp was skipped, so there is nothing to dispose.
        if (frame != null) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.dispose();
                }
            });
        }
    }

    /** Finds a button by name or, failing that, by text. */
    private static AbstractButton find(Container c, String key) {
        // Depth-first over nested containers, so the first match in component order wins, whether
        // by name or by text; null if nothing matches.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton
                    && (key.equals(child.getName()) || key.equals(((AbstractButton) child).getText()))) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = find((Container) child, key);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Presses the panel's cross, answers in the editor and closes it with the given button. */
    private void editAndClose(final String closeWith) throws Exception {
        final AbstractButton cross = find(panel, "X");
        // The click is queued rather than awaited, so this thread stays free to wait for the
        // editor and answer it while the click is being handled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                cross.doClick();
            }
        });
        Gui.waitFor("the pair editor", () -> Gui.find(PairEditor.class, null) != null);
        final JDialog shown = Gui.find(PairEditor.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The editor's buttons are looked up by keys such as "a:YES", through the same
                // name-or-text search as the panel's cross.
                find(shown, "a:YES").doClick();
                find(shown, "b:NO").doClick();
                find(shown, closeWith).doClick();
            }
        });
        // lets showPairEditor finish its merge on the event thread
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void confirmedAnswersAreMergedIntoThePanelsRelations() throws Exception {
        editAndClose("OK");
        Map<String, RelationType> expected = new HashMap<String, RelationType>();
        expected.put("a", RelationType.YES);
        expected.put("b", RelationType.NO);
        expected.put("c", RelationType.LOCKNO);
        // Map equality ignores the map class, and the "c" entry shows the merge kept the preset
        // relation.
        assertEquals(expected, panel.getRelations());
    }

    @Test
    public void cancelledAnswersAreDropped() throws Exception {
        editAndClose("Cancel");
        Map<String, RelationType> expected = new HashMap<String, RelationType>();
        expected.put("c", RelationType.LOCKNO);
        // After Cancel, only the preset "c" entry remains; neither answer is added.
        assertEquals(expected, panel.getRelations());
    }
}
