/*
 * Draws onto a single new slide of a given slide show. The constructor creates the slide,
 * optionally adds a title box, and adds one shape group that collects everything drawn through the
 * graphics this class hands out. createGraphics places that group at the page margins and shifts
 * the drawing origin to match. Bookmarks are not supported: each addBookmark returns null, and
 * close, saveState and flush do nothing.
 */
package coldfusion.document;

import coldfusion.document.spi.Bookmark;
import coldfusion.document.spi.DocumentWriter;
import coldfusion.runtime.ApplicationException;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import org.apache.poi.hslf.model.PPGraphics2D;
import org.apache.poi.hslf.model.ShapeGroup;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.usermodel.SlideShow;

public class PowerPointWriter implements DocumentWriter
{

	private SlideShow ppt;
	private Slide slide;
	private ShapeGroup group = null;
	private int height;
	private int width;

	public PowerPointWriter(SlideShow pptobj, String title)
	{
		this.ppt = pptobj;
		try
		{
			slide = ppt.createSlide();		
		}
		catch (Exception e)
		{			
			// A failure to create the slide is wrapped as InvalidPowerPointFileException, which is
			// unchecked since the constructor declares no exceptions.
			throw new InvalidPowerPointFileException(e);
		}
		
		slide.setFollowMasterObjects(false);
		slide.setFollowMasterScheme(false);
		
		if (title != null && !title.equalsIgnoreCase(""))
		{				    
			// Adding Slide Title
			TextBox titlebox = slide.addTitle();
			// The title spans the full page width and the top 50 points of the slide.
			Rectangle2D anchor = new Rectangle2D.Double(0, 0, ppt.getPageSize().getWidth(), 50);
			titlebox.setAnchor(anchor);			
			titlebox.setText(title);		
		}
		
		group = new ShapeGroup();
		slide.addShape(group);
	}

	public void close() throws IOException
	{
		// Nothing to be done		
	}

	public void saveState()
	{
		// Nothing to be done
	}

	public Graphics2D createGraphics(float pageWidth, float pageHeight, DocumentMargin margin, boolean externalLinksOn)
	{
		
		double x = margin.getLeft();
		double y = margin.getTop();
		
		// The int casts drop fractions: a left margin of 36.7 anchors the group at x 36, while the
		// translation below still shifts by 36.7.
		Rectangle bounds = new Rectangle((int)x, (int)y, (int)pageWidth, (int)pageHeight);
		group.setAnchor(bounds);
			
		Graphics2D g = createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON); 
		
		AffineTransform atrans = new AffineTransform();		
		atrans.translate(x, y);
		
		AffineTransform affTransform = g.getTransform();
		affTransform.concatenate(atrans);	
		
		// After this, a shape drawn at (0, 0) lands at the top-left margin corner, not at the
		// slide's corner.
		g.transform(atrans);
		
		return g;
	}

	public Graphics2D createGraphics(float pageWidth, float pageHeight, DocumentMargin margin)
	{
		return createGraphics(pageWidth, pageHeight, margin, true);
	}

	public Graphics2D createGraphics()
	{
		// Every graphics object returned draws into the same shape group, so several calls add to
		// one group.
		return new PPGraphics2D(group);
	}

	public Bookmark addBookmark(String name)
	{
		return null;
	}

	public Bookmark addBookmark(String name, Bookmark parentBookmark)
	{
		return null;
	}

	public Bookmark addBookmark(String name, float left, float top)
	{
		return null;
	}

	public Bookmark addBookmark(String name, Bookmark parentBookmark, float left, float top)
	{
		return null;
	}

	public void flush() throws IOException
	{

	}
	
	public static class InvalidPowerPointFileException extends ApplicationException
	{
		
		public InvalidPowerPointFileException(Throwable ex)
		{
			super(ex);
		}
		
	}

}
