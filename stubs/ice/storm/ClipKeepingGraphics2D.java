// Part of the ICEbrowser HTML renderer stand-in (ice.*): not a class of the renderer. Swing's text views
// paint only what meets the clip, so a target Graphics2D that keeps no clip (the slide graphics of
// PowerPoint output) is drawn on through this one, which keeps the whole state itself (xmlgraphics'
// GraphicContext) and hands each drawing call to the target with its transform, paint, stroke and font.
package ice.storm;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;

import org.apache.xmlgraphics.java2d.AbstractGraphics2D;
import org.apache.xmlgraphics.java2d.GraphicContext;

class ClipKeepingGraphics2D extends AbstractGraphics2D {

    private final Graphics2D target;

    ClipKeepingGraphics2D(Graphics2D target) {
        super(false);
        this.target = target;
        gc = new GraphicContext(target.getTransform());
        gc.setPaint(target.getPaint());
        gc.setStroke(target.getStroke());
        gc.setFont(target.getFont());
        // as a screen or printer graphics has it, so Swing's painters can read it and set it back
        gc.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    }

    private ClipKeepingGraphics2D(ClipKeepingGraphics2D g) {
        super(g);
        target = g.target;
    }

    private Graphics2D target() {
        target.setTransform(gc.getTransform());
        target.setPaint(gc.getPaint());
        target.setStroke(gc.getStroke());
        target.setFont(gc.getFont());
        return target;
    }

    public void draw(Shape s) {
        target().draw(s);
    }

    public void fill(Shape s) {
        target().fill(s);
    }

    public void drawString(String s, float x, float y) {
        target().drawString(s, x, y);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return target().drawImage(img, x, y, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return target().drawImage(img, x, y, width, height, observer);
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        target().drawRenderedImage(img, xform);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        target().drawRenderableImage(img, xform);
    }

    public Graphics create() {
        return new ClipKeepingGraphics2D(this);
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return target.getDeviceConfiguration();
    }

    public FontMetrics getFontMetrics(Font f) {
        return target.getFontMetrics(f);
    }

    public void setXORMode(Color c) {
        target.setXORMode(c);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        target().copyArea(x, y, width, height, dx, dy);
    }

    public void dispose() {
    }
}
