/*
 * Adapts a FlashPaperWriter to the DocumentWriter interface. Graphics and page saving go to the
 * writer's FlashPaperContentByte, while flush and close go to the writer itself, whose close
 * builds and writes the finished movie. Bookmarks are not recorded; every addBookmark overload
 * returns null.
 */
package coldfusion.document;

import coldfusion.document.spi.Bookmark;
import coldfusion.document.spi.DocumentWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public class FlashpaperDocumentWriter
  implements DocumentWriter
{
  private FlashPaperWriter writer;
  private FlashPaperContentByte directContent = null;
  
  public FlashpaperDocumentWriter(FlashPaperWriter writer)
  {
    this.writer = writer;
    this.directContent = writer.getDirectContent();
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
    AffineTransform atrans = new AffineTransform();
    
    BasicStroke s = new BasicStroke();
    g.setStroke(s);
    // Drawing is scaled by 0.05, so 20 units drawn become one unit in the page sprite.
    atrans.scale(0.05D, 0.05D);
    AffineTransform affTransform = g.getTransform();
    affTransform.concatenate(atrans);
    g.transform(atrans);
    

    // The page is painted white before any content so it has an opaque background. The rectangle
    // uses the scaled coordinates set above, and the sizes are truncated to int, so 612.5 becomes
    // 612.
    Rectangle rect = new Rectangle(0, 0, (int)pageWidth, (int)pageHeight);
    g.setColor(new Color(255, 255, 255));
    g.fill(rect);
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
  {
    this.writer.flush();
  }
  
  public void close()
  {
    // Closing this adapter closes the FlashPaperWriter, which builds and writes the movie.
    this.writer.close();
  }
}
