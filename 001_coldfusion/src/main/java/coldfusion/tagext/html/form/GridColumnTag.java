/*
 * Handles one grid column tag nested in a grid. The setters store the tag's attributes: alignment
 * is upper-cased, the column name is matched to the parent query's spelling, and a relative header
 * icon path is turned into a URL against the current request. doStartTag checks that a hidden
 * column isn't also auto-expanding, copies all settings into a GridColumnData, adds it to the
 * parent grid and skips any body. doEndTag then clears the fields through release so the instance
 * can be reused. setName reads the parent grid's query, so setAncestor must have run before it.
 */
package coldfusion.tagext.html.form;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.compiler.validation.TagValidationException;
import coldfusion.tagext.net.ResolvePage;
import coldfusion.tagext.validation.IllegalSwitchValueException;
import coldfusion.vfs.VFSFileFactory;

import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpUtils;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class GridColumnTag extends FormChildTag
{
    /**
     * Enclosing grid, set by setAncestor; the cast requires the ancestor passed in to be a
     * GridTag.
     */
    protected GridTag _parentFormTag;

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
    protected boolean select= true;
    protected boolean display= true;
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
    protected boolean headerMenu= true;
    protected boolean autoExpand= false;
    protected boolean hasAutoExpandBeenSet= false;

    /**
     * Allowed alignment values in upper case; dataAlign and headerAlign are compared against this
     * list after upper-casing the input.
     */
    public static ArrayList alignValues = new ArrayList(3);

    static
    {
    alignValues.add("LEFT");
    alignValues.add("RIGHT");
    alignValues.add("CENTER");
    }

    public GridColumnTag()
    {
    super(GridTag.class);
    }

    protected void setAncestor(Tag ancestor)
    {
    _parentFormTag = (GridTag) ancestor;
    }

    /**
     * Example: with a query column "FirstName", the attribute "firstname" is stored as
     * "FirstName". Metadata column indexes start at 1, hence i runs from 1 to colCount. On a
     * SQLException the given name is stored unchanged.
     */
    public void setName(String s)
    {
        // Prefer the query's own spelling of a column name that matches case-insensitively
        if(_parentFormTag.query != null)
        {
            try
            {
            int colCount = _parentFormTag.query.getMetaData().getColumnCount();
            for(int i=1;i<=colCount;i++)
            {
                String colValue = _parentFormTag.query.getMetaData().getColumnName(i);
                if(s.equalsIgnoreCase(colValue))
                {
                    super.setName(colValue);
                    break;
                }
            }
            }
            catch(SQLException ex)
            {
                super.setName(s);
            }
        }
        // Reached with name still null when there is no query or no column matched; the given
        // spelling is then stored as is.
        if(this.name == null)
            super.setName(s);

    }

    public void setMask(String mask)
    {
    this.mask = mask;
    }

    public void setHeader(String header)
    {
    this.header = header;
    }

    /**
     * The icon is resolved as soon as it is set, so the request must already be available when
     * attributes are applied.
     */
    public void setHeaderIcon(String icon)
    {
    this.headerIcon = icon;
    resolveHeaderIconUrl();
    }

    public void setWidth(String w)
    {
    super.setWidth(w);
    }

    public void setFont(String font)
    {
    this.font = font;
    }

    public void setFontSize(String fontSize)
    {
    this.fontSize = fontSize;
    }

    public void setItalic(boolean italic)
    {
    this.italic = italic;
    }

    public void setBold(boolean bold)
    {
    this.bold = bold;
    }

    public void setTextColor(String textColor)
    {
    this.textColor = textColor;
    }

    public void setBgColor(String bgColor)
    {
    this.bgColor = bgColor;
    }

    public void setHref(String href)
    {
    this.href = href;
    }

    public void setHrefKey(String hrefKey)
    {
    this.hrefKey = hrefKey;
    }

    public void setTarget(String target)
    {
    this.target = target;
    }

    public void setSelect(boolean select)
    {
    this.select = select;
    }

    public void setDisplay(boolean display)
    {
    this.display = display;
    }

    public void setType(String s)
    {
    type = s;
    }

    public void setHeaderFont(String headerFont)
    {
    this.headerFont = headerFont;
    }

    public void setHeaderFontSize(String headerFontSize)
    {
    this.headerFontSize = headerFontSize;
    }

    public void setHeaderItalic(boolean headerItalic)
    {
    this.headerItalic = headerItalic;
    }

    public void setHeaderBold(boolean headerBold)
    {
    this.headerBold = headerBold;
    }

    public void setHeaderTextColor(String headerTextColor)
    {
    this.headerTextColor = headerTextColor;
    }

    /**
     * Accepts any case: "center" is stored as "CENTER", while "middle" throws
     * IllegalSwitchValueException listing LEFT, RIGHT and CENTER. s must not be null, since it is
     * upper-cased before the check.
     */
    public void setDataAlign(String s)
    {
    if(alignValues.indexOf(s.toUpperCase()) == -1)
    {
        throw new IllegalSwitchValueException("CFGRIDCOLUMN","DataAlign",s,alignValues);
    }
    dataAlign = s.toUpperCase();
    }

    /**
     * Same rule as setDataAlign, applied to the header cell.
     */
    public void setHeaderAlign(String s)
    {
    if(alignValues.indexOf(s.toUpperCase()) == -1)
    {
        throw new IllegalSwitchValueException("CFGRIDCOLUMN","HeaderAlign",s,alignValues);
    }
    headerAlign = s.toUpperCase();
    }

    public void setNumberFormat(String numberFormat)
    {
    this.numberFormat = numberFormat;
    }

    public void setValues(String values)
    {
    this.values = values;
    }

    public void setHeaderMenu(boolean headerMenu)
    {
    this.headerMenu = headerMenu;
    }

    public void setValuesDisplay(String valuesDisplay)
    {
    this.valuesDisplay = valuesDisplay;
    }

    public void setValuesDelimiter(String valuesDelimiter)
    {
    this.valuesDelimiter = valuesDelimiter;
    }

    /**
     * Also records that the attribute was given, so an explicit false is kept apart from the
     * default; release clears both.
     */
    public void setAutoExpand(boolean autoExpand)
    {
    this.autoExpand = autoExpand;
    hasAutoExpandBeenSet= true;
    }

    /**
     * Order matters: onTagStart runs first, then validation so an invalid column is never added,
     * then the snapshot, which has to be taken before doEndTag's release wipes these fields.
     */
    public int doStartTag() throws JspException
    {
    this.onTagStart();
    validateAttribute();
    _parentFormTag.addColumn(new GridColumnData(this));
    return Tag.SKIP_BODY;
    }

    public int doEndTag() throws JspException
    {
    super.doEndTag();
    this.release();
    this.onTagEnd();
    return Tag.EVAL_PAGE;
    }

    /**
     * A hidden column can't auto-expand: display false with autoExpand true throws, and every
     * other combination passes.
     */
    private void validateAttribute() {

        if(display== false && autoExpand== true) {
            throw new InvalidAutoExpandAndDisplayException();
            }
        }

    public class InvalidAutoExpandAndDisplayException extends TagValidationException {}

    /**
     * Rethrows whatever was raised during the tag, so the error reaches the page.
     */
    public void doCatch(Throwable throwable)	throws Throwable	{
	throw throwable;
	}


    public void doFinally() {
    super.release();
    }


    /**
     * Restores every attribute to its field default: null strings, false style flags, and true for
     * select, display and headerMenu, matching the initializers above, so a reused instance starts
     * from the defaults.
     */
    public void release()
    {
    super.release();
    header = null;
    font = null;
    fontSize = null;
    italic = false;
    bold = false;
    textColor = null;
    bgColor = null;
    href = null;
    hrefKey = null;
    target = null;
    select= true;
    display= true;
    type = null;
    headerFont = null;
    headerFontSize = null;
    headerItalic = false;
    headerBold = false;
    headerTextColor = null;
    dataAlign = null;
    headerAlign = null;
    numberFormat = null;
    values = null;
    valuesDisplay = null;
    valuesDelimiter = null;
    mask = null;
    headerIcon= null;
    headerMenu= true;
    autoExpand=false;
    hasAutoExpandBeenSet= false;
    }

    /**
     * Only non-blank relative paths are rewritten: "images/up.png" is resolved, while
     * "/img/up.png" and anything starting with "http", including "https" URLs, is left as given.
     */
    private void resolveHeaderIconUrl() {
    if (headerIcon != null && headerIcon.trim().length() > 0) {
        if (!headerIcon.startsWith("/") && !headerIcon.startsWith("http")) {
        headerIcon = resolveURL(headerIcon);
        }
    }
    }

    /**
     * ResolvePage derives a parent URL and a base URL from the page URL, and the request's context
     * path is appended to the base to form the context URL. If resolveUrl yields null, the
     * original path is returned.
     */
    private String resolveURL(String src) {
    ResolvePage rp = new ResolvePage();
    String baseUrlStr = null;
    try
    {
    baseUrlStr = getBaseURL();
    }
    catch(MalformedURLException e)
    {
    }
    String parentUrl = rp.prepareUrl(baseUrlStr);
    String actualBaseUrl = rp.baseUrl(baseUrlStr);
    String contextUrl = actualBaseUrl + request.getContextPath();
    String resolvedUrl = rp.resolveUrl(src, parentUrl, contextUrl);
    return resolvedUrl == null ? src : resolvedUrl;
    }

    /**
     * A DummyHttpServletRequest is mapped through its translated path to a file URL via the VFS;
     * any other request yields its request URL from HttpUtils.getRequestURL. The
     * MalformedURLException comes from the toURL conversion.
     */
    private String getBaseURL() throws MalformedURLException
    {
    if(request instanceof DummyHttpServletRequest)
    {
        String url = ((DummyHttpServletRequest)request).getPathTranslated();
        return VFSFileFactory.getFileObject(url).toURL().toString();
    }
    return HttpUtils.getRequestURL(request).toString();
    }
}
