/*
 * Supplies the FlashPaper output path. The first getWriter call builds a FlashPaperWriter over the
 * inherited document and the given stream. It wraps that writer in a FlashpaperDocumentWriter,
 * which every later call returns.
 */
package coldfusion.document;

import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.DocumentWriter;

import com.lowagie.text.DocumentException;

import java.io.OutputStream;

public class FlashPaperDocumentProperties
  extends DocumentProperties
{
  private OutputStream out;
  private FlashpaperDocumentWriter writer;
  
  public FlashPaperDocumentProperties(DocumentPageLayout pageLayout, OutputStream out)
  {
    super(pageLayout);
    this.out = out;
  }
  
  public synchronized DocumentWriter getWriter()
    throws DocumentException
  {
    if (this.writer == null)
    {
      FlashPaperWriter fpWriter = new FlashPaperWriter(this.document, this.out);
      // The document is opened only after the writer's constructor has registered it as a
      // listener, so the writer is notified of the open.
      this.document.open();
      this.writer = new FlashpaperDocumentWriter(fpWriter);
    }
    return this.writer;
  }
  
  public String getFormat()
  {
    return "Flashpaper";
  }
}
