/*
 * Builds a three-module demo model, shows its main window and runs the modulariser on a daemon
 * thread. The tests then check relations, Update, Undo, module locking, search, the colour switch,
 * the mini map and dragging by driving the window's own buttons and mouse events. Setup runs on
 * the event thread. press treats Update being enabled again as the sign that the coordinator has
 * handled a click. Arrangements are compared as sets of sets, so order does not count, and start
 * holds the arrangement from before any change.
 */
package ui.graphview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ui.graphview.Gui.edt;
import static ui.graphview.Gui.node;
import static ui.graphview.Gui.relate;
import static ui.graphview.Gui.waitFor;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import prefuse.visual.AggregateItem;
import prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;

import galriza.RelationType;

import ui.GalriZa;

/**
 * SUMO's main window wired as LaunchWizard's demo wires it: GalriZa, GraphView,
 * RefinementCoordinator and CbmAgent, driven through the window's own buttons and mouse events.
 */
public class GraphViewTest {

    /**
     * These are the mouse buttons of the sent events: clicking two classes with LEFT sets YES
     * between them and with RIGHT sets NO, as the relation asserts show.
     */
    private static final int LEFT = MouseEvent.BUTTON1;
    private static final int RIGHT = MouseEvent.BUTTON3;
    private GraphView view;
    private Thread coordinator;
    private Set<Set<String>> start;

    @Before
    public void startDemo() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The model is filled with three modules of three, three and two classes, and the view is
        // launched on the event thread.
        GalriZa g = new GalriZa();
        view = edt(() -> {
            GraphView v = new GraphView();
            g.initialiseModulariser(Arrays.asList(
                    Arrays.asList("m1.a", "m1.b", "m1.c"), Arrays.asList("m2.a", "m2.b", "m2.c"),
                    Arrays.asList("m3.a", "m3.b")), v);
            v.launch();
            return v;
        });
        // startModularising is given its own thread, off both the event thread and the test
        // thread, since it keeps running while the tests drive the window.
        coordinator = new Thread(() -> {
            try {
                g.startModularising();
            } catch (Exception e) {
                // refine ends only by an exception
            }
        });
        // The thread is a daemon, so a coordinator still running after the last test does not keep
        // the JVM alive.
        coordinator.setDaemon(true);
        coordinator.start();
        // This snapshot is taken before any relation is set; it is compared against after a
        // conflict and after Undo.
        start = packages();
    }

    @After
    public void close() throws Exception {
        // view is null when the headless assumption skipped setup.
        if (view != null) {
            edt(() -> {
                view.dispose();
                return null;
            });
        }
    }

    private Set<Set<String>> packages() throws Exception {
        return edt(() -> {
            Set<Set<String>> ret = new HashSet<Set<String>>();
            for (List<String> p : view.getModel().getPackages()) {
                ret.add(new HashSet<String>(p));
            }
            return ret;
        });
    }

    private Set<String> packageOf(String cls) throws Exception {
        // Returns the module holding cls, or null when no module has it; each call takes a fresh
        // snapshot.
        for (Set<String> p : packages()) {
            if (p.contains(cls)) {
                return p;
            }
        }
        return null;
    }

    /** Clicks the button and waits until the coordinator has handled it. */
    private void press(JButton b) throws Exception {
        Gui.press(b);
        // The wait ends once Update is enabled; the tests rely on that being the moment the
        // coordinator has taken the click in, for Undo as well as Update.
        waitFor("the coordinator's wakeup", () -> view.btnUpdate.isEnabled());
    }

    @Test
    public void updateShowsTheModularisationThatTheRelationsGive() throws Exception {
        relate(view.graphPanel, "m1.a", "m2.a", LEFT);
        relate(view.graphPanel, "m1.a", "m1.b", RIGHT);
        // The relation is read with the classes in the opposite order to the clicks, so the model
        // must treat the pair as unordered.
        assertEquals(RelationType.YES, view.getModel().getRelation("m2.a", "m1.a"));
        assertEquals(RelationType.NO, view.getModel().getRelation("m1.a", "m1.b"));

        press(view.btnUpdate);
        assertTrue(packageOf("m1.a").contains("m2.a"));
        assertFalse(packageOf("m1.a").contains("m1.b"));
        // the relations are now committed: clicking the pair again changes nothing
        relate(view.graphPanel, "m1.a", "m1.b", LEFT);
        assertEquals(RelationType.NO, view.getModel().getRelation("m1.a", "m1.b"));
    }

    @Test
    public void contradictoryRelationsBringTheConflictMessage() throws Exception {
        // m1.a with m2.a, and m2.a with m3.a, put m1.a and m3.a together, which the NO between
        // them contradicts.
        relate(view.graphPanel, "m1.a", "m2.a", LEFT);
        relate(view.graphPanel, "m2.a", "m3.a", LEFT);
        relate(view.graphPanel, "m1.a", "m3.a", RIGHT);
        press(view.btnUpdate);

        waitFor("the conflict message", this::conflictShown);
        // When the relations conflict nothing moves: the arrangement is still the starting one.
        assertEquals(start, packages());
    }

    @Test
    public void updateAfterARelationChangesUsesOnlyTheCurrentRelations() throws Exception {
        relate(view.graphPanel, "m1.a", "m2.a", LEFT);
        press(view.btnUpdate);
        assertTrue(packageOf("m1.a").contains("m2.a"));
        // the model takes the change although the view no longer offers it for a committed pair
        edt(() -> {
            view.getModel().setRelation("m1.a", "m2.a", RelationType.NO);
            return null;
        });
        // The second update must drop the pairing the first one made, since the relation behind it
        // is now NO.
        press(view.btnUpdate);
        assertFalse(packageOf("m1.a").contains("m2.a"));
    }

    /**
     * Closes the first showing dialog it finds and reports whether its message mentions a
     * conflict, taking the dialog's first content component as a JOptionPane; with no dialog it
     * returns false and waitFor polls again.
     */
    private boolean conflictShown() {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w instanceof javax.swing.JDialog && w.isShowing()) {
                String text = ((javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane()
                        .getComponent(0)).getMessage().toString();
                w.dispose();
                return text.contains("conflict");
            }
        }
        return false;
    }

    @Test
    public void undoReturnsToTheArrangementBeforeTheLastUpdate() throws Exception {
        // enabled here, an Undo would end the coordinator
        assertFalse(view.btnUndo.isEnabled());
        // Joining classes from two modules makes sure the update changes the arrangement, so Undo
        // has something to return to.
        relate(view.graphPanel, "m1.a", "m3.a", LEFT);
        press(view.btnUpdate);
        assertNotEquals(start, packages());
        assertTrue(view.btnUndo.isEnabled());

        press(view.btnUndo);
        assertEquals(start, packages());
        assertFalse(view.btnUndo.isEnabled());
        // The coordinator must still be running after Undo, so later updates are still handled.
        assertTrue(coordinator.isAlive());
    }

    /** Locks the module that holds cls from its popup; the first lock also asks for confirmation. */
    private void lock(String cls, boolean confirm) throws Exception {
        // Right-clicking the module's outline opens its popup menu.
        AggregateItem module = edt(() -> view.graphPanel.getAggregate(cls));
        Gui.click(view.graphPanel, module, RIGHT);
        JMenuItem lock = edt(() -> Gui.find(JMenuItem.class, "Lock module"));
        edt(() -> {
            // The menu click is queued rather than run through edt, so the test thread can answer
            // the confirmation the first lock opens while the menu action is still running.
            javax.swing.SwingUtilities.invokeLater(lock::doClick);
            return null;
        });
        if (confirm) {
            waitFor("the confirmation", () -> Gui.find(JButton.class, "Lock module") != null);
            // Ticking the box stops the confirmation for later locks, which is why the second lock
            // in the tests passes confirm as false.
            Gui.press(Gui.find(JCheckBox.class, "Don't show this message again."));
            Gui.press(Gui.find(JButton.class, "Lock module"));
        }
        // The wait ends when the drawn module carries the locked flag.
        waitFor("the lock", () -> module.getBoolean("locked"));
    }

    private boolean drawnLocked(String cls) throws Exception {
        return edt(() -> view.graphPanel.getAggregate(cls).getBoolean("locked"));
    }

    @Test
    public void lockedModuleRefusesRelationsAndStaysTogether() throws Exception {
        lock("m2.a", true);
        // A relation between a class in the locked module and one outside it is stored as LOCKNO
        // instead of the clicked YES.
        relate(view.graphPanel, "m2.b", "m1.a", LEFT);
        assertEquals(RelationType.LOCKNO, view.getModel().getRelation("m2.b", "m1.a"));
        relate(view.graphPanel, "m1.a", "m3.a", LEFT);
        press(view.btnUpdate);
        // After the update the locked module still holds exactly its three classes, while classes
        // outside it still regroup.
        assertEquals(new HashSet<String>(Arrays.asList("m2.a", "m2.b", "m2.c")), packageOf("m2.a"));
        assertTrue(packageOf("m1.a").contains("m3.a"));

        // a second lock, undone: only the module locked last is unlocked
        lock("m1.a", false);
        press(view.btnUpdate);
        // Undo after the second lock's update lifts only that lock, in the model and on screen;
        // the next Undo lifts the first.
        press(view.btnUndo);
        assertFalse(view.getModel().isLocked("m1.a"));
        assertFalse(drawnLocked("m1.a"));
        assertTrue(view.getModel().isLocked("m2.a"));
        assertTrue(drawnLocked("m2.a"));

        press(view.btnUndo);
        assertFalse(view.getModel().isLocked("m2.a"));
        assertFalse(drawnLocked("m2.a"));
    }

    @Test
    public void lockingChangesTheEdgesOnlyWhileHoldingTheVisualization() throws Exception {
        VisualItem edge = edt(() -> Gui.edge(view.graphPanel, "m2.a", "m2.b"));
        // lockGroup runs on its own thread so the test can hold the visualization's monitor while
        // it runs.
        Thread locker = new Thread(() -> view.lockGroup(Arrays.asList("m2.a", "m2.b", "m2.c")));
        synchronized (view.graphPanel.getVisualization()) {
            // the layout cannot run now, and neither may the lock's edge changes
            locker.start();
            locker.join(1000);
            // While the monitor is held, the edge inside the module keeps its PHANTOM type even
            // after up to a second of waiting.
            assertEquals(RelationType.PHANTOM.ordinal(), edge.getInt("type"));
        }
        locker.join();
        // Once the monitor is released the lock finishes and the edge becomes YES.
        assertEquals(RelationType.YES.ordinal(), edge.getInt("type"));
    }

    @Test
    public void edgeToAClassInNoModuleIsAClickOnNoModule() throws Exception {
        edt(() -> {
            // other.a is in no module, so the edge to it touches no module.
            view.getModel().setRelation("m1.a", "other.a", RelationType.YES);
            return null;
        });
        EdgeItem edge = edt(() -> Gui.edge(view.graphPanel, "m1.a", "other.a"));
        // A fresh controller is created here and called directly rather than through the panel.
        AggregateItemPopupMenuController menu =
                new AggregateItemPopupMenuController(view.graphPanel.getVisualization()) {};
        edt(() -> {
            // The event is a right click at 10,10 with the popup trigger set; getClickedItem
            // staying null shows no menu was opened for this edge.
            menu.itemClicked(edge, new MouseEvent(view.graphPanel, MouseEvent.MOUSE_CLICKED,
                    0, 0, 10, 10, 1, true, RIGHT));
            return null;
        });
        assertNull(menu.getClickedItem());
    }

    @Test
    public void minimapSearchPaletteAndDrag() throws Exception {
        edt(() -> {
            // No class name contains a dollar sign, so the text is taken as a pattern: a$ picks
            // the three names ending in a.
            view.txtSearch.setText("a$");
            return null;
        });
        assertEquals(new HashSet<String>(Arrays.asList("m1.a", "m2.a", "m3.a")),
                new HashSet<String>(view.graphPanel.getSelectedItems()));

        relate(view.graphPanel, "m1.a", "m2.a", LEFT);
        VisualItem edge = edt(() -> Gui.edge(view.graphPanel, "m1.a", "m2.a"));
        assertEquals(RelationType.YES.ordinal(), edge.getInt("type"));
        // The colour is polled until the edge has one, and later until the colour-blind switch has
        // changed it.
        waitFor("the edge colour", () -> edge.getStrokeColor() != 0);
        int colour = edge.getStrokeColor();
        Gui.press(view.chkColourBlind);
        waitFor("the new edge colour", () -> edge.getStrokeColor() != colour);

        double x = view.graphPanel.getDisplayX();
        edt(() -> {
            // Pressing near the bottom-left corner of the mini map should move the main display by
            // more than one unit.
            Gui.mouse(view.miniMap, new Point(2, view.miniMap.getHeight() - 2), MouseEvent.BUTTON1,
                    MouseEvent.MOUSE_PRESSED);
            return null;
        });
        assertNotEquals(x, view.graphPanel.getDisplayX(), 1.0);

        AggregateItem m3 = edt(() -> view.graphPanel.getAggregate("m3.a"));
        VisualItem member = node(view.graphPanel, "m3.b");
        double before = Gui.at(member).getX();
        edt(() -> {
            // The drag starts on m3's outline and moves 150 pixels right; its member m3.b must
            // follow by over 100 units.
            Point p = Gui.on(view.graphPanel, m3);
            Gui.mouse(view.graphPanel, p, LEFT, MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED);
            p.translate(150, 0);
            Gui.mouse(view.graphPanel, p, LEFT, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
            return null;
        });
        assertTrue(Gui.at(member).getX() > before + 100);
    }

    /** The bounds of the mini map's pure blue pixels: the frame of the main view where it is on white. */
    private Rectangle frame() {
        BufferedImage img = new BufferedImage(view.miniMap.getWidth(), view.miniMap.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        view.miniMap.paintComponent(g);
        g.dispose();
        Rectangle ret = null;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                // Only pixels whose red, green and blue are exactly 0, 0 and 255 count; the top
                // byte is masked off.
                if ((img.getRGB(x, y) & 0xffffff) == 0x0000ff) {
                    // Zero-size rectangles are unioned, so the result spans from the outermost
                    // blue pixels on each side.
                    ret = ret == null ? new Rectangle(x, y, 0, 0) : ret.union(new Rectangle(x, y, 0, 0));
                }
            }
        }
        return ret;
    }

    @Test
    public void minimapFramesTheViewCutAtTheModulesAndIgnoresClicksWithNoModules() throws Exception {
        // The modules' outlines must exist before the mini map can frame them.
        waitFor("the modules' outlines", () -> view.graphPanel.getAggregate("m3.a").get(VisualItem.POLYGON) != null);
        Rectangle[] frames = edt(() -> {
            // The visualization is held so the layout cannot move anything between the zoom and
            // the two pictures.
            synchronized (view.graphPanel.getVisualization()) {
                // zoomed in so that half the view is less than the modules' width and height
                view.graphPanel.zoom(new Point(0, 0), 4.0);
                // Each press recentres the main view before its frame is drawn.
                Gui.mouse(view.miniMap, new Point(0, 0), LEFT, MouseEvent.MOUSE_PRESSED);
                Rectangle topLeft = frame();
                Gui.mouse(view.miniMap, new Point(view.miniMap.getWidth() - 1,
                        view.miniMap.getHeight() - 1), LEFT, MouseEvent.MOUSE_PRESSED);
                return new Rectangle[]{topLeft, frame()};
            }
        });
        // the view is centred on a corner of the modules each time, so half of it shows each time
        assertEquals(frames[1].width, frames[0].width, 2);
        assertEquals(frames[1].height, frames[0].height, 2);

        // A view with no model has no modules in its mini map, so a press there must leave the
        // display exactly where it was.
        GraphView empty = edt(GraphView::new);
        double x = empty.graphPanel.getDisplayX();
        edt(() -> {
            Gui.mouse(empty.miniMap, new Point(20, 20), LEFT, MouseEvent.MOUSE_PRESSED);
            empty.dispose();
            return null;
        });
        assertEquals(x, empty.graphPanel.getDisplayX(), 0.0);
    }
}
