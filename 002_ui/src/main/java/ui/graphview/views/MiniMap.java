/*
 * Draws a scaled-down view of the graph panel's aggregate hulls plus a rectangle for the area the
 * panel currently shows, and pans the panel to the point the user clicks or drags to. Each paint
 * and each click first recomputes the bounding box of all finite hull points and the scale factors
 * that stretch it over this panel. Painting maps layout coordinates to pixels as (v - min) *
 * ratio, and clicks invert that as p / ratio + min. setSource must be called first; before that,
 * paint only clears to white.
 */
package ui.graphview.views;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.JPanel;

import prefuse.Display;
import prefuse.action.assignment.ColorAction;
import prefuse.visual.AggregateItem;

public class MiniMap extends JPanel {

    /**
     * Also registers this map with the panel's repaint action through setMiniMap.
     */
    private Display display;
    private ColorAction colorAction;
    /**
     * Bounds, in layout coordinates, of every finite hull point; only valid right after
     * calculateSizes.
     */
    private double minx;
    private double miny;
    private double maxx;
    private double maxy;
    /**
     * Pixels per layout unit on each axis.
     */
    private double xratio;
    private double yratio;

    public void setSource(GraphPanel graphPanel) {
        this.display = graphPanel;
        graphPanel.setMiniMap(this);
    }

    public void setColorAction(ColorAction ca) {

        this.colorAction = ca;
    }

    /**
     * Min starts at the largest double and max at its negative, so the first point sets both; with
     * no hull points min stays above max, which formMousePressed tests for. Hull arrays hold flat
     * x, y pairs, and a NaN or infinite coordinate is skipped on its own axis only. With x from
     * 100 to 600 and a width of 200, xratio is 200 / 500 = 0.4.
     */
    private void calculateSizes() {
        Iterator it = display.getVisualization().items("aggregates");
        this.minx = Double.MAX_VALUE;
        this.miny = Double.MAX_VALUE;
        this.maxx = -Double.MAX_VALUE;
        this.maxy = -Double.MAX_VALUE;

        while (it.hasNext()) {
            AggregateItem vi = (AggregateItem) it.next();
            float[] hull = (float[]) vi.get(prefuse.visual.VisualItem.POLYGON);
            if (hull == null) {
                continue;
            }
            for (int i = 0; i < hull.length; i += 2) {
                float x = hull[i];
                float y = hull[i + 1];
                if (!(Float.isInfinite(x) || Float.isNaN(x))) {
                    this.minx = Math.min(this.minx, x);
                    this.maxx = Math.max(this.maxx, x);
                }
                if (!(Float.isInfinite(y) || Float.isNaN(y))) {
                    this.miny = Math.min(this.miny, y);
                    this.maxy = Math.max(this.maxy, y);
                }
            }
        }

        final double rangex = this.maxx - this.minx;
        final double rangey = this.maxy - this.miny;
        this.xratio = this.getWidth() * 1.0 / rangex;
        this.yratio = this.getHeight() * 1.0 / rangey;

    }

    @Override
    public void paintComponent(final Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setBackground(Color.WHITE);
        g.clearRect(0, 0, getWidth(), getHeight());

        if (display == null) {
            return;
        }

        calculateSizes();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        Iterator it = display.getVisualization().items("aggregates");
        while (it.hasNext()) {
            AggregateItem vi = (AggregateItem) it.next();
            float[] hull = (float[]) vi.get(prefuse.visual.VisualItem.POLYGON);
            if (hull == null) {
                continue;
            }
            GeneralPath gp = new GeneralPath();
            gp.reset();
            gp.moveTo(this.xratio * (hull[0] - this.minx), this.yratio * (hull[1] - this.miny));

            for (int i = 2; i < hull.length; i += 2) {
                gp.lineTo(this.xratio * (hull[i] - this.minx), this.yratio * (hull[i+1] - this.miny));
            }
            if (colorAction != null) {
                try {
                    // Any exception from the colour lookup is swallowed, so that hull is filled
                    // with whatever colour was set before.
                    int colour = colorAction.getColor(vi);                    
                    g2.setColor(new Color(colour));
                } catch (Exception e) {
                    
                }
            }
            g2.fill(gp);
        }
        
        // XOR mode keeps the viewport rectangle visible where it crosses filled hulls.
        g2.setXORMode(Color.WHITE);
        g2.setColor(Color.BLUE);
        this.display.getItemBounds();
        // The panel's top-left and bottom-right pixels are turned into layout coordinates, then
        // into minimap pixels with the same mapping as the hulls. With minx 100, xratio 0.4 and a
        // left edge at layout x 50, x becomes (int)(0.4 * -50) = -20.
        Point2D origin = this.display.getAbsoluteCoordinate(new Point2D.Float(0,0),null);
        Point2D bottomRight = this.display.getAbsoluteCoordinate(new Point2D.Float(this.display.getWidth(),this.display.getHeight()),null);
        int x = (int) (this.xratio * (origin.getX() - this.minx));
        int y = (int) (this.yratio * (origin.getY() - this.miny));
        int w = (int) (this.xratio * (bottomRight.getX() - this.minx))-x;
        int h = (int) (this.yratio * (bottomRight.getY() - this.miny))-y;
        
        // The rectangle is clamped to start inside the panel, losing the part cut off, and to be
        // no wider or taller than the panel minus one pixel.
        w += Math.min(x, 0);
        h += Math.min(y, 0);
        x = Math.max(x, 0);
        y = Math.max(y, 0);
        w = Math.min(w, this.getWidth()-1);
        h = Math.min(h, this.getHeight()-1);

        g2.drawRect(x,y,w,h);        
    }

    /**
     * Creates new form MiniMap
     */
    public MiniMap() {
        // initComponents also installs the click and drag handlers.
        initComponents();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Sizes are recomputed because the panel may have been resized or the layout may have moved
     * since the last paint. With xratio 0.4 and minx 100, a click at pixel x 40 maps to 40 / 0.4 +
     * 100 = 200, and panToAbs puts that point at the centre of the panel.
     */
    private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        
        this.calculateSizes();
        // With no hull there are no bounds to map the click to.
        if (this.minx > this.maxx || this.miny > this.maxy) {
            return;
        }

        double x = evt.getX();
        double y = evt.getY();

        x = x / xratio + minx;
        y = y / yratio + miny;

        this.display.panToAbs(new Point2D.Double(x, y));
    }//GEN-LAST:event_formMousePressed

    /**
     * Each drag event pans again, so the panel follows the pointer.
     */
    private void formMouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseDragged
        this.formMousePressed(evt);
    }//GEN-LAST:event_formMouseDragged
    // Variables declaration - do not modify//GEN-BEGIN:variables
    // End of variables declaration//GEN-END:variables
}
