/*
 * Writes drawing to a plain Flash movie. A FlashContent built on a supplied movie, or on a default
 * one, records the graphics. saveState stores the current page into it, and close stores fonts,
 * encodes the movie and writes it to the stream. Text collection is fixed at construction and read
 * back through getTextContent. Bookmarks are not recorded; every addBookmark overload returns
 * null.
 */
package coldfusion.document;

import coldfusion.document.spi.Bookmark;
import coldfusion.document.spi.DocumentWriter;

import flex.compiler.optimizer.Movie;
import flex.compiler.optimizer.MovieEncoder;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import macromedia.swf.TagEncoder;
import macromedia.swf.tags.SetBackgroundColor;
import macromedia.swf.types.Rect;
import macromedia.util.SwfUtils;

public class FlashWriter
  implements DocumentWriter
{
  private OutputStream os;
  private Movie movie;
  private FlashContent directContent;
  
  public FlashWriter(OutputStream os, boolean collectText)
  {
    this(null, os, collectText);
  }
  
  public FlashWriter(Movie movie, OutputStream os, boolean collectText)
  {
    this.os = os;
    this.movie = movie;
    // A null movie means no template was given, so a default white movie is built.
    if (this.movie == null) {
      this.movie = createMovie();
    }
    this.directContent = new FlashContent(this.movie);
    this.directContent.setCollectText(collectText);
  }
  
  public void saveState()
  {
    this.directContent.saveContent();
  }
  
  public Graphics2D createGraphics(float pageWidth, float pageHeight, DocumentMargin margin)
  {
    return createGraphics(pageWidth, pageHeight, margin, true);
  }
  
  public Graphics2D createGraphics(float pageWidth, float pageHeight, DocumentMargin margin, boolean externalLinksOn)
  {
    Graphics2D g = this.directContent.createGraphics(pageWidth, pageHeight, externalLinksOn);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    // Drawing coordinates start inside the margins: with left 36 and top 54, a point drawn at (0,
    // 0) lands at (36, 54).
    AffineTransform atrans = new AffineTransform();
    atrans.translate(margin.getLeft(), margin.getTop());
    AffineTransform affTransform = g.getTransform();
    affTransform.concatenate(atrans);
    g.transform(atrans);
    return g;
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
  
  public void flush()
    throws IOException
  {
    this.os.flush();
  }
  
  public FlashContent getDirectContent()
  {
    return this.directContent;
  }
  
  public String getTextContent()
  {
    return this.directContent.getTextContent();
  }
  
  public void close()
    throws IOException
  {
    // Fonts are stored into the content before export so they are part of the encoded movie.
    this.directContent.storeFonts();
    try
    {
      TagEncoder tagEncoder = new TagEncoder();
      MovieEncoder movieEncoder = new MovieEncoder(tagEncoder);
      movieEncoder.export(this.movie);
      tagEncoder.writeTo(this.os);
    }
    finally
    {
      // The stream is closed even when encoding fails, and the failure still propagates to the
      // caller.
      this.os.close();
    }
  }
  
  private Movie createMovie()
  {
    Movie m = new Movie();
    m.version = 7;
    m.bgcolor = new SetBackgroundColor(SwfUtils.colorToInt(255, 255, 255));
    m.framerate = 12;
    m.frames = new ArrayList(1);
    m.size = new Rect(14400, 10800);
    return m;
  }
}
