/*
 * Describes one column of an enclosing grid tag. The container calls setAncestor with the GridTag,
 * then the attribute setters, then doStartTag. Most setters only store the value. setName matches
 * the given name, ignoring case, against the parent's query columns. The two alignment setters
 * accept only LEFT, RIGHT or CENTER, in any case. setHeaderIcon turns a relative path into a URL
 * based on the current request. doStartTag copies every field into a GridColumnData and adds it to
 * the parent, so setters called after it do not reach the grid.
 */
package coldfusion.tagext.html.form;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.tagext.net.ResolvePage;
import coldfusion.tagext.validation.IllegalSwitchValueException;
import coldfusion.vfs.VFSFileFactory;

import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpUtils;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class GridColumnTag extends FormChildTag {

	protected GridTag    _parentFormTag; 

  protected String header;
	protected String font;
	protected String fontSize;
	protected boolean italic;
	protected boolean bold;
	protected String textColor;
	protected String bgColor;
	protected String href;
	protected String hrefKey;
	protected String target;
	protected boolean select  = true;
	protected  boolean display = true;
	protected String type;
  protected String headerFont;
  protected String headerFontSize;
  protected boolean headerItalic;
  protected boolean headerBold;
  protected String headerTextColor;
  protected String dataAlign;
  protected String headerAlign;
	protected String numberFormat;
	protected String values;
	protected String valuesDisplay;
	protected String valuesDelimiter;
  protected String mask;
  protected String headerIcon;
  /**
   * Allowed alignment values, in upper case. setDataAlign and setHeaderAlign upper-case their
   * input before looking it up here, and the list is passed to the exception so its message can
   * show the choices.
   */
  public static ArrayList alignValues = new ArrayList(3);
  
  static {
    alignValues.add("LEFT");
    alignValues.add("RIGHT");
    alignValues.add("CENTER");
  }

	public GridColumnTag() {
		super(GridTag.class);
	}

	protected void setAncestor(Tag ancestor) {
		_parentFormTag = (GridTag)ancestor;
	}
	
	/**
	 * Relies on setAncestor having already run, since the parent's query is read here. When a
	 * column matches, the query's own spelling is stored, so "firstname" against a column
	 * "FirstName" stores "FirstName".
	 */
	public void setName(String fieldName){
	    if(_parentFormTag.query != null) {
	      try {
	        int colCount = _parentFormTag.query.getMetaData().getColumnCount();
	        for(int i=1;i<=colCount;i++) {
	          String colName = _parentFormTag.query.getMetaData().getColumnName(i);
	          if(fieldName.equalsIgnoreCase(colName)) {
	            super.setName(colName);
	            break;
	          }
	        }
	      } catch (SQLException ex) {
	        // The metadata could not be read, so the name is kept as given.
	        super.setName(fieldName);
	      }
	    }
	    
	    // When no name was set above, as with no query or no matching column, the given name is
	    // used unchanged.
	    if (name == null) {
	    	super.setName(fieldName);
	    }
	  }

  public void setMask(String mask){
    this.mask = mask;
  }

	public void setHeader(String header){
    this.header=header;
  }

  public void setHeaderIcon(String headerIcon){
    this.headerIcon=headerIcon;
    // Resolution happens at once, so the request must already be available when this attribute is
    // set.
    resolveHeaderIconUrl();
  }

  public void setWidth(String w) {
    super.setWidth(w);
  }

	public void setFont(String font){
		this.font=font;
	}

	public void setFontSize(String fontSize){
		this.fontSize=fontSize;
	}

	public void setItalic(boolean italic){
		this.italic=italic;
	}

	public void setBold(boolean bold){
		this.bold=bold;
	}

	public void setTextColor(String textColor){
		this.textColor=textColor;
	}

	public void setBgColor(String bgColor){
		this.bgColor=bgColor;
	}

	public void setHref(String href){
		this.href=href;
	}

  public void setHrefKey(String hrefKey){
    this.hrefKey=hrefKey;
  }

  public void setTarget(String target){
		this.target=target;
	}

	public void setSelect(boolean select){
		this.select=select;
	}
	
	public void setDisplay(boolean display){
    this.display=display;
  }

	public void setType(String type){
		this.type=type;
	}

	public void setHeaderFont(String headerFont){
		this.headerFont=headerFont;
	}
	public void setHeaderFontSize(String headerFontSize){
		this.headerFontSize=headerFontSize;
	}
	public void setHeaderItalic(boolean headerItalic){
		this.headerItalic=headerItalic;
	}
	public void setHeaderBold(boolean headerBold){
		this.headerBold=headerBold;
	}
	public void setHeaderTextColor(String headerTextColor){
		this.headerTextColor=headerTextColor;
	}
  public void setDataAlign(String value) {
    // For example, "center" is stored as "CENTER", while "middle" throws
    // IllegalSwitchValueException naming the attribute and the allowed values.
    if(alignValues.indexOf(value.toUpperCase()) == -1)
      throw new IllegalSwitchValueException("CFGRIDCOLUMN", "DataAlign", value, alignValues);
    this.dataAlign = value.toUpperCase();
	}
  public void setHeaderAlign(String value) {
    if(alignValues.indexOf(value.toUpperCase()) == -1)
      throw new IllegalSwitchValueException("CFGRIDCOLUMN", "HeaderAlign", value, alignValues);
    this.headerAlign = value.toUpperCase();
	}
	public void setNumberFormat(String numberFormat){
		this.numberFormat=numberFormat;
	}
	public void setValues(String values){
		this.values=values;
	}
	public void setValuesDisplay(String valuesDisplay){
		this.valuesDisplay=valuesDisplay;
	}
	public void setValuesDelimiter(String valuesDelimiter){
		this.valuesDelimiter=valuesDelimiter;
	}
	@Override
	public int doStartTag() throws JspException {
		// Passes a new snapshot object to the parent rather than this tag, and SKIP_BODY leaves
		// the tag body unevaluated.
		_parentFormTag.addColumn(new GridColumnData(this));
		return (SKIP_BODY);
	}


	/**
	 * Normal end tag.  Called when a tag is completed
	 * @see <code>doStartTag</code>.
	 */
  @Override
	public int doEndTag() throws JspException {
      super.doEndTag();
      return EVAL_PAGE;
  }
	
  
	/**
	 * Normal tag cleanup method of release.
	 */
  public void release(){
		super.release();
  }
  
  private void resolveHeaderIconUrl()
  {
      // Null, empty or whitespace-only icons are left as they are.
      if ((headerIcon == null) || (headerIcon.trim().length()<=0))
      {
          return;
      } 
      // Root-relative paths and values starting with "http" are kept. A path such as
      // "images/sort.gif" is resolved against the page URL.
      if (!headerIcon.startsWith("/") && (!headerIcon.startsWith("http")))
      {
          headerIcon = resolveURL(headerIcon);
      }
  }
    
  private String resolveURL(String src)
  {
      ResolvePage rp = new ResolvePage();
      
      String baseUrlStr = null;
      try {
          // A MalformedURLException leaves baseUrlStr null, and that null is passed on to
          // ResolvePage.
          baseUrlStr = getBaseURL();
      } catch (MalformedURLException mex) {
          // Returning null for now
      }
      String parentUrl = rp.prepareUrl(baseUrlStr);
      String actualBaseUrl = rp.baseUrl( baseUrlStr);
      // The context URL is the base URL from ResolvePage followed by the request's context path.
      String contextUrl = actualBaseUrl + request.getContextPath();
      String resolvedUrl = rp.resolveUrl( src, parentUrl, contextUrl);
      // Falls back to the unresolved path when ResolvePage yields no URL.
      return (resolvedUrl == null)? src: resolvedUrl;    
  }
  
  private String getBaseURL() throws MalformedURLException
  {
    // For a DummyHttpServletRequest, the page location comes from its translated path, converted
    // to a URL through the VFS layer.
    if(request instanceof DummyHttpServletRequest)
    {
      String url = ((DummyHttpServletRequest)request).getPathTranslated();
      return VFSFileFactory.getFileObject(url).toURL().toString();
    }

    // Otherwise HttpUtils builds the URL from the request's scheme, server, port and path, without
    // the query string.
    return HttpUtils.getRequestURL(request).toString();
  }
  
  /**
   * Rethrows unchanged, so exceptions from the tag reach the caller.
   */
  public void doCatch(Throwable throwable) throws Throwable { throw throwable; }

  /**
   * Calls the superclass release after the tag finishes, whether or not it threw.
   */
  public void doFinally() { super.release(); }
  
}
