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

/**
 * Adapts a Java2D font to FontFace, scaling metrics and glyph outlines to a 1024-unit em.
 */
public class CFFontFace extends FontFace
{
    private Font mAwtFont = null;
    private HashMap mMap = null;
	private static Graphics2D graphics = null;
	// cache some frequently-used values
    private FontRenderContext frc;
    private FontMetrics fontMetrics;
    
	private int ascent;
	private int descent;
	private int lineGap;
	private double emScale;
	private AffineTransform scaleTransform;

	
    public CFFontFace(Font font)
    {
    	mAwtFont = font;
    	init();
    }
    
    private void init()
    {
    	mMap = new HashMap();

    	// get the metrics
        emScale = 1024 / getPointSize();
		scaleTransform = new AffineTransform();
		scaleTransform.setToScale(emScale, emScale);

		// Shared AWT Graphics used to obtain font metrics
        if (graphics == null) {
            BufferedImage bi = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
            graphics = bi.createGraphics();
			// enable antialiasing
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }

        // Identity transform, antialiased, without fractional metrics.
        frc = new FontRenderContext(null, true, false);
	    fontMetrics = graphics.getFontMetrics(mAwtFont);
        // caluclate metrics needed by FontFace...
	    ascent = (int)StrictMath.rint(fontMetrics.getAscent() * emScale);
	    descent = (int)StrictMath.rint(fontMetrics.getDescent() * emScale);
	    
	    // This is a safety net to pick up the situation where the lineGap size is returned as 0.
	    // If this ever happens, then we will set the lineGap to be difference between the 
	    // font's full size (from getPointSize()) and the sum of the ascent and decent.
	    int leading = (int)StrictMath.rint(fontMetrics.getLeading() * emScale);
	    if (leading == 0) {
	    	lineGap = (int)StrictMath.rint(StrictMath.abs(this.getPointSize() * emScale - ascent - descent));
	    } else {
	    	lineGap = leading;
	    }
    }

    public boolean canDisplay(char c)
    {
    	return mAwtFont.canDisplay(c);
    }

    public String getFamily()
    {
    	return mAwtFont.getName();
    }

    public int getFirstChar()
    {
    	return 0;
    }

    public GlyphEntry getGlyphEntry(char c)
    {
    	// Glyphs are built once per character and cached; the lock keeps concurrent callers from
    	// building the same entry twice.
    	synchronized (mMap) {
			GlyphEntry entry = (GlyphEntry) mMap.get(new Character(c));
			if (entry == null) {
				entry = createGlyphEntry(c);
		        mMap.put(new Character(c), entry);
			}
			return entry;
		}
    }

    public GlyphEntry createGlyphEntry(char c)
    {
		Shape swfShape = null;
		Rect bounds = null;
		int advance = 0;

	   	GlyphVector gv = mAwtFont.createGlyphVector(frc, new char[] {c});
		java.awt.Shape glyphOutline = gv.getGlyphOutline(0);
		advance = getAdvance(c);
		java.awt.Shape scaledShape = scaleTransform.createTransformedShape(glyphOutline);
		swfShape = createGlyphShape(scaledShape);
		// Bounds are left as an empty Rect, not computed from the outline.
		bounds = new Rect();
		GlyphEntry ge = new GlyphEntry();
        // The advance is scaled to the same em scale as the glyph shape
        ge.advance = (int) ((double) advance * emScale);
		ge.setShape(swfShape);
		ge.bounds = bounds;
		ge.character = c;
		return ge;
    }

    
    private Shape createGlyphShape(java.awt.Shape outline)
    {
    		// Outline-only glyph: no line style, fill style 1 applied to one side.
    		ShapeBuilder shape = new ShapeBuilder(false);
			shape.setCurrentLineStyle(0);
			shape.setCurrentFillStyle1(1);
			shape.setUseFillStyle1(true);
			
			shape.processShape(new PathIteratorWrapper(outline.getPathIterator(null)));
			return shape.build();
	}

    /**
     * Returns the advance width of a character
     */
    public int getAdvance(char c)
    {
    	return fontMetrics.charWidth(c);
    }

    /**
     * @return the actual Java2D font
     */
    public Font getFont()
    {
    	return mAwtFont;
    }

    /**
     * @return see java.awt.Font#getMissingGlyphCode
     */
    public int getMissingGlyphCode()
    {
    	return mAwtFont.getMissingGlyphCode();
    }

    public double getPointSize()
    {
    	return mAwtFont.getSize2D();
    }
    /**
     * @return the FontRenderContext
     */
    public FontRenderContext getFontRenderContext()
    {
    	return frc;
    }
    

    /**
     * @return the ascent metric in the emScale
     */    
    public int getAscent()
    {
    	return ascent;
    }
    

    /**
     * @return the descent metric in the emScale
     */    
    public int getDescent()
    {
    	return descent;
    }
    
	/**
	 * @return the lineGap metric in the emScale
	 */    
	public int getLineGap()
	{
		return lineGap;
	}

    public int getNumGlyphs() {
        return mAwtFont.getNumGlyphs();
    }
    
    public boolean isBold() {
        return mAwtFont.isBold();
    }
    
    public boolean isItalic() {
        return mAwtFont.isItalic();
    }
    
	public double getEmScale() {
		return emScale;
	}

}
