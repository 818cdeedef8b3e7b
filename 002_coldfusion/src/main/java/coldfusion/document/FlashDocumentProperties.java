/*
 * Describes a document drawn to a Flash movie. It turns the layout's page size and margins into a
 * StormPageFormat in point units. It hands out one FlashWriter bound to the stream and
 * text-collection flag given to the constructor.
 */
package coldfusion.document;

import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.DocumentWriter;

import com.lowagie.text.DocumentException;

import ice.storm.print.StormPageFormat;
import ice.util.unit.PointUnit;

import java.io.OutputStream;

public class FlashDocumentProperties
  extends DocumentProperties
{
  private OutputStream out;
  private boolean collectText;
  private FlashWriter writer;
  
  public FlashDocumentProperties(DocumentPageLayout pageLayout, OutputStream out, boolean collectText)
  {
    super(pageLayout);
    this.out = out;
    this.collectText = collectText;
  }
  
  protected void setupPageFormat()
  {
    pageFormat = new StormPageFormat();
    // Width, height and each margin side are wrapped as PointUnit, so the layout's numbers are
    // read as points; each side is set with its own side code.
    pageFormat.setPageSize(new PointUnit(this.pageLayout.getPagewidth()), new PointUnit(this.pageLayout.getPageheight()));
    DocumentMargin margin = this.pageLayout.getMargin();
    pageFormat.setMargin(new PointUnit(margin.getTop()), 1);
    pageFormat.setMargin(new PointUnit(margin.getBottom()), 3);
    pageFormat.setMargin(new PointUnit(margin.getLeft()), 2);
    pageFormat.setMargin(new PointUnit(margin.getRight()), 4);
  }
  
  public String getFormat()
  {
    return "flash";
  }
  
  public synchronized DocumentWriter getWriter()
    throws DocumentException
  {
    // The writer is created on the first call and reused after that, and synchronized so two
    // threads cannot each create one.
    if (this.writer == null) {
      this.writer = new FlashWriter(this.out, this.collectText);
    }
    return this.writer;
  }
}
