/*
 * Adapts an AWT Font to the FontFace contract by producing SWF glyph outlines and metrics in a
 * 1024-unit em square. The constructor stores the font and then runs init, which derives the em
 * scale, ascent, descent and line gap from FontMetrics taken from one static Graphics2D.
 * getGlyphEntry returns the glyph entry for a character, building it with createGlyphEntry on
 * first use and caching it per character. createGlyphEntry takes the glyph outline in point units,
 * scales it by emScale and turns it into a filled SWF shape.
 */
package coldfusion.document;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import macromedia.fonts.FontFace;
import macromedia.swf.builder.types.PathIteratorWrapper;
import macromedia.swf.builder.types.ShapeBuilder;
import macromedia.swf.types.GlyphEntry;
import macromedia.swf.types.Rect;
import macromedia.swf.types.Shape;

public class CFFontFace extends FontFace {

    private Font mAwtFont = null;

    /**
     * Maps Character to GlyphEntry. It is filled lazily by getGlyphEntry, and every access to it
     * happens while holding a lock on the map itself.
     */
    private HashMap mMap = null;

    /**
     * Created by the first instance whose init finds it null, then reused by all later instances
     * only to obtain FontMetrics.
     */
    private static Graphics2D graphics;

    private FontRenderContext frc;

    private FontMetrics fontMetrics;

    private int ascent;

    private int descent;

    private int lineGap;

    /**
     * Factor from point units to the 1024-unit em square. For example, a 20-point font gives 1024
     * / 20 = 51.2.
     */
    private double emScale;

    private AffineTransform scaleTransform;

    public CFFontFace(Font font) {
        mAwtFont = font;
        // init must run after mAwtFont is assigned, because getPointSize and the metrics lookup
        // both read it.
        this.init();
    }

    private void init() {
        this.mMap = new HashMap();
        this.emScale = 1024.0 / this.getPointSize();

        this.scaleTransform = new AffineTransform();
        this.scaleTransform.setToScale(emScale, emScale);

        // set up a Graphics object to use to get FontMetrics info
        // one time static
        if (graphics == null) {
            BufferedImage bi = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
            graphics = bi.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }

        // Uses an identity transform (null), antialiasing on and fractional metrics off. The same
        // context is used for every glyph outline of this face.
        this.frc = new FontRenderContext(null, true, false);

        this.fontMetrics = graphics.getFontMetrics(this.mAwtFont);
        // Metrics are scaled to em units and rounded to the nearest integer. For example, an
        // ascent of 18 at emScale 51.2 gives 921.6, which rounds to 922.
        this.ascent = (int) StrictMath.rint(this.fontMetrics.getAscent() * this.emScale);
        this.descent = (int) StrictMath.rint(this.fontMetrics.getDescent() * this.emScale);
        int leading = (int) StrictMath.rint(this.fontMetrics.getLeading() * emScale);

        // When the font reports no leading, the gap becomes the em size left over after ascent and
        // descent, taken as an absolute value. For example, 20 × 51.2 = 1024, and with ascent 922
        // and descent 256 the gap is |1024 − 922 − 256| = 154.
        if (leading == 0) {
            this.lineGap = (int) StrictMath.rint(StrictMath.abs(this.getPointSize() * this.emScale - this.ascent
                    - this.descent));
        } else {
            this.lineGap = leading;
        }
    }

    public boolean canDisplay(char c) {
        return this.mAwtFont.canDisplay(c);
    }

    public String getFamily() {
        return this.mAwtFont.getName();
    }

    public int getFirstChar() {
        return 0;
    }

    public GlyphEntry getGlyphEntry(char c) {
        GlyphEntry ge = null;
        // Lookup and insertion happen under one lock, so concurrent callers asking for the same
        // character build its entry once and get the same object back.
        synchronized (this.mMap) {
            Character ch = new Character((char) c);
            ge = (GlyphEntry) mMap.get(ch);
            if (ge == null) {
                ge = this.createGlyphEntry(c);
                mMap.put(ch, ge);
            }
        }
        return ge;
    }

    public GlyphEntry createGlyphEntry(char c) {
        Shape swfShape = null;
        Rect bounds = null;
        int advance = 0;
        // The outline comes from a one-character glyph vector in point units. The advance comes
        // from FontMetrics, not from the glyph vector.
        GlyphVector gv = this.mAwtFont.createGlyphVector(this.frc, new char[] { c });
        java.awt.Shape awtShape = gv.getGlyphOutline(0);
        advance = this.getAdvance(c);

        // scale shape to 1024 em units
        awtShape = this.scaleTransform.createTransformedShape(awtShape);
        // The outline was scaled to em units just before this call, so the resulting shape matches
        // the scaled ascent and descent.
        swfShape = this.createGlyphShape(awtShape);

        bounds = new Rect();
        GlyphEntry ge = new GlyphEntry();
        // The advance is scaled and then truncated rather than rounded, unlike ascent and descent.
        // For example, a width of 11 × 51.2 = 563.2 becomes 563.
        ge.advance = (int) (advance * this.emScale);
        ge.setShape(swfShape);
        ge.bounds = bounds;
        ge.character = c;
        return ge;
    }

    private Shape createGlyphShape(java.awt.Shape outline) {
        ShapeBuilder shape = null;
        shape = new ShapeBuilder(false);
        // Line style 0 and fill style 1 on the fill-style-1 side make the glyph drawn as a filled
        // outline.
        shape.setCurrentLineStyle(0);
        shape.setCurrentFillStyle1(1);
        shape.setUseFillStyle1(true);
        PathIteratorWrapper wrapper = new PathIteratorWrapper(outline.getPathIterator(null));
        shape.processShape(wrapper);
        return shape.build();
    }

    public int getAdvance(char c) {
        // Returns the integer character width at the font's point size, before any em scaling.
        return this.fontMetrics.charWidth((char) c);
    }

    public Font getFont() {
        return this.mAwtFont;
    }

    public int getMissingGlyphCode() {
        return this.mAwtFont.getMissingGlyphCode();
    }

    public double getPointSize() {
        return this.mAwtFont.getSize2D();
    }

    public FontRenderContext getFontRenderContext() {
        return this.frc;
    }

    public int getAscent() {
        return this.ascent;
    }

    public int getDescent() {
        return this.descent;
    }

    public int getLineGap() {
        return this.lineGap;
    }

    public int getNumGlyphs() {
        return this.mAwtFont.getNumGlyphs();
    }

    public boolean isBold() {
        return this.mAwtFont.isBold();
    }

    public boolean isItalic() {
        return this.mAwtFont.isItalic();
    }

    public double getEmScale() {
        return this.emScale;
    }
}
