/*
 * Adds one row to an enclosing grid tag. After setAncestor supplies the GridTag and the setters
 * store the row's data string and delimiter (a comma unless set), doStartTag packs both into a new
 * GridRowData, passes it to addRow and skips the body.
 */
package coldfusion.tagext.html.form;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class GridRowTag extends FormChildTag {

  protected GridTag _parentFormTag;
  protected String data;
  protected String delimiter=",";
  
  public GridRowTag() {
    super(GridTag.class);
  }

  protected void setAncestor(Tag ancestor) {
    _parentFormTag = (GridTag)ancestor;
  }

  public void setData(String data){
    this.data=data;
  }
  
  public void setDelimiter(String delimiter){
    this.delimiter=delimiter;
  }
  
  @Override
  public int doStartTag() throws JspException {
    _parentFormTag.addRow(getGridRowData());
    return (SKIP_BODY);
  }

  
  /**
   * Normal end tag.  Called when a tag is completed
   * @see <code>doStartTag</code>.
   */
  @Override
  public int doEndTag() throws JspException {
      return (EVAL_PAGE);
  }

  /**
   * Copies both fields as raw strings, so no splitting by the delimiter happens here.
   */
  private GridRowData getGridRowData(){
    GridRowData tag = new GridRowData();
    tag.data = this.data;
    tag.delimiter = this.delimiter;
    return tag;
  }

}
