/*
 * Renders a query's rows as a table, either as fixed-width preformatted text or as HTML. The query
 * loop runs the body once per row, and each nested column tag calls setCol, which appends one
 * formatted cell to rowbuf and, on the first pass only, also adds that column to the header
 * buffer. doAfterBody moves the finished row into bodybuf and empties rowbuf. count changes from 0
 * to 1 after the first pass, so the header is built only once. doEndTag writes the header and body
 * inside a pre or table element.
 */
package coldfusion.tagext.html;

import coldfusion.runtime.CFOutput;
import coldfusion.tagext.EnumerationException;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.QueryLoop;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class TableTag extends QueryLoop
{
  protected static final int DEF_SPACING = 2;
  protected static final int DEF_HEADER = 2;
  /**
   * This value is used as a prefix length of the spaces constant, so a value longer than that
   * constant makes substring throw.
   */
  protected int col_spacing;
  /**
   * Sets how many CRLF line breaks follow the text header.
   */
  protected int headerline;
  protected boolean htmltable = false;
  protected boolean border = false;
  protected boolean colheaders = false;
  /**
   * Counts setCol calls over all rows; it is only used to detect a table with no column tags.
   */
  protected int num_coltags = 0;
  protected StringBuffer headbuf;
  protected StringBuffer rowbuf = new StringBuffer();
  protected StringBuffer bodybuf = new StringBuffer();
  /**
   * Stays 0 until the first doAfterBody finishes and is 1 after that; setCol and doAfterBody use
   * it to spot the header pass.
   */
  protected int count = 0;
  private static final String spaces = "                                     ";

  public TableTag()
  {
    col_spacing = 2;
    headerline = 2;
  }

  public void setColspacing(int spacing)
  {
    col_spacing = spacing;
  }

  public void setHeaderlines(int lines)
  {
    headerline = lines;
  }

  public void setHtmltable(boolean value)
  {
    htmltable = true;
  }

  public void setBorder(boolean value)
  {
    border = value;
  }

  public void setColheaders(boolean value)
  {
    // The header buffer exists only after this setter runs; every use of headbuf first checks
    // colheaders.
    headbuf = new StringBuffer();
    colheaders = true;
  }

  public void setMaxrows(int rows)
  {
    maxrows = rows;
  }

  public void release()
  {
    count = 0;
    headbuf = null;
    colheaders = false;
    htmltable = false;
    border = false;
    num_coltags = 0;
    rowbuf.delete(0, rowbuf.length());
    bodybuf.delete(0, bodybuf.length());
    col_spacing = 2;
    headerline = 2;
    super.release();
  }

  public int doStartTag()
    throws JspException
  {
	
	  // A table tag placed inside another table tag is rejected.
	  if (TagSupport.findAncestorWithClass(this, this.getClass()) != null)
		  throw new TableCantBeNestedException();
	  try{
		  // An empty query skips the body, and with row_count at 0, setCol, doAfterBody and
		  // doEndTag also add no output.
		  row_count = query.getRowCount();
		  if(row_count == 0)
			  return 0;
		  else
			  return super.doStartTag();
	  }
	  catch (Exception ex)
	  { 
		throw new EnumerationException(ex);
	  }
  }

  protected void setCol(String header, String align, int width, String text, boolean passedWidth)
  {
    num_coltags++;
    // In text mode this many spaces separate adjacent columns.
    String spacer = "                                     ".substring(0, col_spacing);
    if(colheaders && count == 0)
    {
      if(htmltable)
      {
        headbuf.append("<th align='");
        headbuf.append(align);
        headbuf.append("'");
        // The width is written as a percentage only when it was given, so width 30 gives
        // width='30%'.
        if(passedWidth)
          headbuf.append(" width='" + width + "%'");
        headbuf.append(">");
        headbuf.append(header);
        headbuf.append("</th>");
      } else
      {
        // Text headers are padded or cut to the column width with the same alignment as the cells.
        if("center".equalsIgnoreCase(align))
          headbuf.append(Cjustify(header, width));
        else
        if("right".equalsIgnoreCase(align))
          headbuf.append(Rjustify(header, width));
        else
          headbuf.append(Ljustify(header, width));
        headbuf.append(spacer);
      }
    }
    if(htmltable && row_count != 0)
    {
      rowbuf.append("<td align='");
      rowbuf.append(align);
      rowbuf.append("'");
      if(passedWidth)
        rowbuf.append(" width='" + width + "%'");
      rowbuf.append(">");
      rowbuf.append(text);
      rowbuf.append("</td>");
    } else
    if(row_count != 0)
    {
      if("center".equalsIgnoreCase(align))
        rowbuf.append(Cjustify(text, width));
      else
      if("right".equalsIgnoreCase(align))
        rowbuf.append(Rjustify(text, width));
      else
        rowbuf.append(Ljustify(text, width));
      rowbuf.append(spacer);
    }
  }

  public int doAfterBody()
    throws JspException
  {
	// the header is completed only after the first row
	if (colheaders && count == 0)
	{
        // The text header ends with headerline line breaks, so the default of 2 leaves one blank
        // line before the rows; the HTML header is wrapped in a tr.
        if (!htmltable)
        {
            int linebreak = headerline;
            for (int i = 0; i < linebreak; i++)
                headbuf.append("\r\n");
        }
        else
        {
            headbuf.insert(0, "<tr>");
            headbuf.append("</tr>");
        }
    }
    if(htmltable && row_count != 0)
    {
      // Every cell appended by this pass is wrapped into one tr line.
      rowbuf.insert(0, "<tr>");
      rowbuf.append("</tr>");
      bodybuf.append(rowbuf.toString());
      bodybuf.append("\r\n");
      rowbuf.delete(0, rowbuf.length());
    } else
    if(row_count != 0)
    {
      rowbuf.append("\r\n");
      bodybuf.append(rowbuf.toString());
      rowbuf.delete(0, rowbuf.length());
    }
    // Setting count here, after the first row is finished, stops setCol from adding more header
    // cells.
    count = 1;
    // An empty query ends the loop; otherwise QueryLoop decides whether another row follows.
    return row_count == 0 ? 0 : super.doAfterBody();
  }

  public int doEndTag()
    throws JspException
  {
    if (row_count > 0 )
	{
	  // Rows were processed but no column tag ever called setCol.
	  if(num_coltags < 1)
        throw new TableNoColException();
      // This writer is cast to CFOutput, and the table writes are wrapped between cfoutput(true)
      // and cfoutput(false).
      JspWriter out = pageContext.getOut();
      try
      {
		((CFOutput)out).cfoutput(true);
      	   // The border setting matters only for HTML tables; text tables use a pre element.
      	   out.println(htmltable ? border ? "<table border>" : "<table>" : "<pre>");

  	      out.print(colheaders ? headbuf.toString() : "");
    	  out.println(bodybuf.toString());
	      out.println(htmltable ? "</table>" : "</pre>");
		((CFOutput)out).cfoutput(false);
      }
      catch(IOException ex)
      {
        throw new OutputException(ex);
      }
      return super.doEndTag();
    } else 
	return EVAL_PAGE;
  }

  /**
   * Centers the input in a field of the given width, and odd padding leaves the extra space on the
   * right: "ab" with width 5 gives start (5-2)/2=1 and so " ab  ".
   */
  public static String Cjustify(String input, int length)
  {
    int strlen = input.length();
    // Input at least as wide as the column is not padded but cut by HTMLStrip.
    if(strlen >= length)
      return HTMLStrip(input, length);
    int strstart = 0;
    int fstart = (length - strlen) / 2;
    char chars[] = new char[length];
    for(int i = 0; i < length; i++)
      chars[i] = ' ';

    for(int i = 0; i < strlen; i++)
      chars[i + fstart] = input.charAt(i);

    return new String(chars);
  }

  /**
   * Pads on the right in chunks of the spaces constant until the width is reached: "ab" with width
   * 5 gives "ab   ".
   */
  public static String Ljustify(String input, int length)
  {
    int strlen = input.length();
    if(strlen >= length)
      return HTMLStrip(input, length);
    StringBuffer out = new StringBuffer(length);
    out.append(input);
    do
    {
      int remain = length - out.length();
      if(remain > "                                     ".length())
        out.append("                                     ");
      else
        out.append("                                     ".substring(0, remain));
    } while(out.length() < length);
    return out.toString();
  }

  /**
   * Builds the left padding first and then appends the input: "ab" with width 5 needs 3 spaces,
   * giving "   ab".
   */
  public static String Rjustify(String input, int length)
  {
    int strlen = input.length();
    if(strlen >= length)
      return HTMLStrip(input, length);
    StringBuffer out = new StringBuffer(strlen);
    do
    {
      int remain = length - strlen - out.length();
      if(remain > "                                     ".length())
        out.append("                                     ");
      else
        out.append("                                     ".substring(0, remain));
    } while(out.length() < length - strlen);
    out.append(input);
    return out.toString();
  }

  /**
   * Keeps all tag markup but only the first maxlen characters outside tags. For example
   * "<b>abcdef</b>" with maxlen 3 gives "<b>abc</b>", because characters inside angle brackets are
   * neither counted nor dropped.
   */
  public static String HTMLStrip(String input, int maxlen)
  {
    boolean intag = false;
    String newString = "";
    int count = 0;
    for(int i = 0; i < input.length(); i++)
    {
      char c = input.charAt(i);
      if(c == '<')
      {
        intag = true;
        newString = newString + "<";
        continue;
      }
      if(c == '>')
      {
        intag = false;
        newString = newString + ">";
        continue;
      }
      if(count < maxlen || intag)
        newString = newString + c;
      if(!intag)
        count++;
    }

    return newString;
  }

}
