// Stand-in for ice.storm.StormPrinter of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// Prints the laid-out content of a viewport page by page. The content is a Swing component (the HTML pilot's
// editor pane): it is laid out as wide as the page's imageable width at the page scale (wider if it needs,
// then shrunk to fit when scale-to-fit is on), cut into pages of the imageable height and painted with the
// page format's decorations.
package ice.storm;

import ice.storm.print.PageDecoration;
import ice.storm.print.StormPageFormat;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class StormPrinter {

    private final JComponent content;
    private StormPageFormat format = new StormPageFormat();

    public StormPrinter(JComponent content) {
        this.content = content;
    }

    public void setStormPageFormat(StormPageFormat format) {
        this.format = format;
    }

    public StormPageFormat getStormPageFormat() {
        return format;
    }

    /** The size of the laid-out content, in pixels. */
    public Dimension getDimension() {
        int width = (int) Math.ceil(format.getImageableWidth() / format.getScale());
        content.setSize(Math.max(width, 1), Short.MAX_VALUE);
        Dimension d = content.getPreferredSize();
        d.width = Math.max(width, d.width);
        content.setSize(d);
        return d;
    }

    /** Content pixels to points: the format's scale, less where the content is too wide and scale-to-fit is on. */
    private double scale(Dimension d) {
        double scale = format.getScale();
        if (format.isScaleToFitEnabled() && d.width * scale > format.getImageableWidth()) {
            scale = format.getImageableWidth() / d.width;
        }
        return scale;
    }

    public int getPageCount() {
        Dimension d = getDimension();
        double pageHeight = format.getImageableHeight() / scale(d);
        return Math.max(1, (int) Math.ceil(d.height / pageHeight));
    }

    /** Paints one page of the content in the imageable area, then the page format's decorations. */
    public void printPage(Graphics2D g, int pageIndex) {
        int pageCount = getPageCount();
        Dimension d = content.getSize();
        double scale = scale(d);
        AffineTransform t = g.getTransform();
        Shape clip = g.getClip();
        try {
            g.translate(format.getMargin(StormPageFormat.LEFT), format.getMargin(StormPageFormat.TOP));
            g.scale(scale, scale);
            double pageHeight = format.getImageableHeight() / scale;
            g.translate(0, -pageIndex * pageHeight);
            content.print(clipped(g, new Rectangle2D.Double(0, pageIndex * pageHeight, d.width, pageHeight)));
        } finally {
            g.setTransform(t);
            g.setClip(clip);
        }
        for (PageDecoration decoration : format.getDecorations()) {
            decoration.paint(g, pageIndex, pageCount, format);
        }
    }

    /** Paints the whole content at the page scale from the origin of g, without pages or decorations. */
    public void print(Graphics2D g) {
        Dimension d = getDimension();
        double scale = scale(d);
        AffineTransform t = g.getTransform();
        Shape clip = g.getClip();
        try {
            g.scale(scale, scale);
            content.print(clipped(g, new Rectangle2D.Double(0, 0, d.width, d.height)));
        } finally {
            g.setTransform(t);
            g.setClip(clip);
        }
    }

    /** g clipped to r; a g that keeps no clip is drawn on through one that keeps it. */
    private static Graphics2D clipped(Graphics2D g, Shape r) {
        g.clip(r);
        if (g.getClip() != null) {
            return g;
        }
        Graphics2D keeper = new ClipKeepingGraphics2D(g);
        keeper.clip(r);
        return keeper;
    }

    public void dispose() {
    }
}
