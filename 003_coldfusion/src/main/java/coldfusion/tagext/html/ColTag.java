/*
 * Describes one column of an enclosing table tag. The attribute setters record the header, width,
 * alignment and cell text, and doStartTag passes them to the nearest enclosing TableTag, which
 * uses them for the header and for the current row's cell. passedWidth records whether a width was
 * given, so HTML output adds a width attribute only in that case.
 */
package coldfusion.tagext.html;

import coldfusion.tagext.GenericTag;
import coldfusion.tagext.ParentTagNotFoundException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ColTag extends GenericTag
{
  protected static final int DEF_WIDTH = 20;
  protected String header;
  protected int width;
  protected String align;
  protected String text;
  protected boolean passedWidth;
  private TableTag table;

  public ColTag()
  {
    header = "";
    width = 20;
    align = "left";
    text = "";
    passedWidth = false;
  }

  public void setHeader(String value)
  {
    header = value;
  }

  public void setWidth(int value)
  {
    width = value;
    passedWidth = true;
  }

  public void setAlign(String value)
  {
    String alignValue = value;
    // Only center or right (any case) replace the alignment; any other value, including null,
    // keeps the default left.
    if("center".equalsIgnoreCase(alignValue) || "right".equalsIgnoreCase(alignValue))
      align = alignValue;
  }

  public void setText(String value)
  {
    text = value;
  }

  public void release()
  {
    header = "";
    width = 20;
    align = "left";
    text = "";
    super.release();
  }

  public int doStartTag()
    throws JspException
  {
    // If no enclosing TableTag is found, the tag fails with a cftable/cfcol parent error.
    table = (TableTag)TagSupport.findAncestorWithClass(this, (new TableTag()).getClass());
    if(table == null)
      throw new IllegalColTagParentException(this);
    table.setCol(header, align, width, text, passedWidth);
    // Returning 0 (SKIP_BODY) means this tag never processes a body.
    return 0;
  }

  public static class IllegalColTagParentException extends ParentTagNotFoundException
  {

    private final ColTag colTag;

    IllegalColTagParentException(ColTag colTag)
    {
      super("cftable", "cfcol");
      this.colTag = colTag;
    }
  }

}
