/*
 * Inserts text into the page head. writeToHead climbs from the current writer to the outermost one
 * and, when that writer is a NeoJspWriter, asks it to write the header text.
 */
package coldfusion.tagext.html;

import coldfusion.runtime.NeoJspWriter;
import coldfusion.runtime.TemplateException;
import coldfusion.tagext.GenericTag;
import coldfusion.util.RuntimeWrapper;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

public class HtmlheadTag extends GenericTag
{
  protected String text;

  public void setText(String value)
  {
    text = value;
  }

  public void release()
  {
    text = null;
    super.release();
  }

  public int doStartTag()
    throws JspException
  {
    writeToHead(text, out);
    return 6;
  }

  public static void writeToHead(String text, JspWriter out)
  {
    JspWriter topOut;
    // Nested body-content buffers are unwound until the writer that encloses them all is reached.
    for(topOut = out; topOut instanceof BodyContent;)
      topOut = ((BodyContent)topOut).getEnclosingWriter();

    // With any other writer type, or with null text, nothing is written and no error is raised.
    if(!(topOut instanceof NeoJspWriter))
      return;
    if(text == null)
      return;
    try
    {
      // If writeHeader returns false, the tag throws InvalidHtmlHeadException, and I/O errors are
      // wrapped in an unchecked exception.
      if(!((NeoJspWriter)topOut).writeHeader(text))
        throw new InvalidHtmlHeadException();
    }
    catch(IOException e)
    {
      throw new RuntimeWrapper(e);
    }
  }

  public static class InvalidHtmlHeadException extends TemplateException
  {

  }

}
