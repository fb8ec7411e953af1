package ui.graphview;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import prefuse.Display;
import prefuse.visual.EdgeItem;
import prefuse.visual.VisualItem;

/**
 * Drives real Swing and prefuse components for the tests: events go through the components'
 * own listeners on the event thread.
 */
public final class Gui {

    private Gui() {
    }

    public static <T> T edt(Callable<T> c) throws Exception {
        Object[] ret = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ret[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T t = (T) ret[0];
        return t;
    }

    public static void waitFor(String what, BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!edt(() -> cond.getAsBoolean())) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** The first showing component of the type (and with the text, for buttons) in any window. */
    public static <T extends Component> T find(Class<T> type, String text) {
        for (Window w : Window.getWindows()) {
            T t = w.isShowing() ? find(w, type, text) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static <T extends Component> T find(Component c, Class<T> type, String text) {
        if (type.isInstance(c) && c.isShowing()
                && (text == null || ((AbstractButton) c).getText().equals(text))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                T t = find(k, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static VisualItem node(Display d, String name) {
        for (Iterator it = d.getVisualization().items("graph.nodes"); it.hasNext();) {
            VisualItem vi = (VisualItem) it.next();
            if (vi.getString("name").equals(name)) {
                return vi;
            }
        }
        return null;
    }

    /** The edge between the two classes, or null. */
    public static EdgeItem edge(Display d, String a, String b) {
        for (Iterator it = d.getVisualization().items("graph.edges"); it.hasNext();) {
            EdgeItem e = (EdgeItem) it.next();
            String s = e.getSourceItem().getString("name");
            String t = e.getTargetItem().getString("name");
            if (s.equals(a) && t.equals(b) || s.equals(b) && t.equals(a)) {
                return e;
            }
        }
        return null;
    }

    /** A point of the display where the item is the one picked, or null (a new item has no bounds yet). */
    public static Point on(Display d, VisualItem item) {
        Rectangle2D b = d.getTransform().createTransformedShape(item.getBounds()).getBounds2D();
        for (int dy = 0; dy < b.getHeight() / 2; dy += 2) {
            for (int dx = 0; dx < b.getWidth() / 2; dx += 2) {
                for (int s : new int[]{1, -1}) {
                    Point p = new Point((int) b.getCenterX() + s * dx, (int) b.getCenterY() + s * dy);
                    if (d.findItem(p) == item) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /** Sends the events to c at p; button 0 is none. */
    public static void mouse(Component c, Point p, int button, int... ids) {
        int mask = button == 0 ? 0 : InputEvent.getMaskForButton(button);
        for (int id : ids) {
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                    id == MouseEvent.MOUSE_MOVED ? 0 : mask, p.x, p.y, 1,
                    button == MouseEvent.BUTTON3, id == MouseEvent.MOUSE_MOVED ? 0 : button));
        }
    }

    /** Sends the events at a point that picks the item, once there is one; button 0 is none. */
    public static void mouse(Display d, VisualItem item, int button, int... ids) throws Exception {
        waitFor("a point that picks " + item, () -> {
            // the layout moves nothing while the visualization is held
            synchronized (d.getVisualization()) {
                Point p = on(d, item);
                if (p != null) {
                    mouse(d, p, button, ids);
                }
                return p != null;
            }
        });
    }

    /** Moves the pointer onto the item and clicks it with the button. */
    public static void click(Display d, VisualItem item, int button) throws Exception {
        mouse(d, item, button, MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED,
                MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
    }

    /** Clicks the two classes in turn, which sets a relation between them. */
    public static void relate(Display d, String a, String b, int button) throws Exception {
        click(d, node(d, a), button);
        click(d, node(d, b), button);
    }

    public static void press(AbstractButton b) throws Exception {
        edt(() -> {
            b.doClick();
            return null;
        });
    }

    public static Point2D.Double at(VisualItem vi) {
        return new Point2D.Double(vi.getX(), vi.getY());
    }
}
