// Stand-in for the maker's graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.graphics.g2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;

/**
 * Graphics2D base whose state lives in a GraphicContext; the xmlgraphics base keeps the state and
 * turns the int-based Graphics calls into draw/fill of shapes, which the subclass implements.
 */
public abstract class AbstractGraphics2D extends org.apache.xmlgraphics.java2d.AbstractGraphics2D {
    protected GraphicContext graphicContext;

    private static Graphics2D metricsGraphics;

    protected AbstractGraphics2D(GraphicContext graphicContext) {
        super(false);
        this.gc = graphicContext;
        this.graphicContext = graphicContext;
    }

    private static synchronized Graphics2D metricsGraphics() {
        if (metricsGraphics == null)
            metricsGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        return metricsGraphics;
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return metricsGraphics().getDeviceConfiguration();
    }

    public FontMetrics getFontMetrics(Font f) {
        return metricsGraphics().getFontMetrics(f);
    }

    public void setXORMode(Color c) {
        throw new UnsupportedOperationException("XOR mode is not available for SWF output");
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        throw new UnsupportedOperationException("copyArea is not available for SWF output");
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        BufferedImage bi;
        if (img instanceof BufferedImage) {
            bi = (BufferedImage) img;
        } else {
            bi = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
            bi.createGraphics().drawRenderedImage(img, new AffineTransform());
        }
        drawImage(bi, xform, null);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        drawRenderedImage(img.createDefaultRendering(), xform);
    }

    /** Nothing is held outside the tag list, so there is nothing to release. */
    public void dispose() {
    }
}
