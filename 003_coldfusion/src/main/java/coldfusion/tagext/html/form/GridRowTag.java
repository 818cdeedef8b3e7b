/*
 * Passes the data attribute of one grid row to the enclosing GridTag. Each tag copies its data
 * string into a new GridRowData at start and appends it to the parent's rows list.
 * GridTag.doEndTag later splits that string into cells.
 */
package coldfusion.tagext.html.form;

import javax.servlet.jsp.JspException;

public class GridRowTag extends FormChildTag
{

	protected GridTag _parentFormTag;

  protected String  data;

   
  static Class gridTagClass;

  public GridRowTag()
  {
    super(gridTagClass == null ? (gridTagClass = classForName("coldfusion.tagext.html.form.GridTag")) : gridTagClass);  }

  protected void setAncestor(javax.servlet.jsp.tagext.Tag ancestor)
  {
    _parentFormTag = (GridTag) ancestor;
  }

  public void setData(String data)
  {
    this.data = data;
  }

  // Overridden methods //
  public int doStartTag() throws JspException
  {
    // The data string is copied into a fresh GridRowData, so each row tag adds one entry to the
    // parent's rows, in page order; the body is skipped.
    _parentFormTag.addRow(getGridRowData());
    return javax.servlet.jsp.tagext.Tag.SKIP_BODY;
  }

  public int doEndTag() throws JspException
  {
    return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
  }

  private GridRowData getGridRowData()
  {
    GridRowData tag = new GridRowData();
    tag.data = this.data;
    return tag;
  }
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
