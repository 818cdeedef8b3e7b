/*
 * Collects the attributes of one grid column and hands a snapshot of them to the enclosing
 * GridTag. Attribute setters run first and fill the fields. doStartTag then wraps the tag in a
 * GridColumnData and passes it to the parent's addColumn. setName reads the parent's query, so
 * setAncestor must already have stored the GridTag before any name is set. The alignment setters
 * reject values outside LEFT, RIGHT and CENTER.
 */
package coldfusion.tagext.html.form;

import javax.servlet.jsp.JspException;

public class GridColumnTag extends FormChildTag
{

	// Instance variables and Constructor //
  protected GridTag _parentFormTag;

  protected String  header;
  protected String  font;
  protected String  fontSize;
  protected boolean italic;
  protected boolean bold;
  protected String  textColor;
  protected String  bgColor;
  protected String  href;
  protected String  hrefKey;
  protected String  target;
  /**
   * select and display start as true, and the other boolean style flags start as false, so an
   * omitted attribute keeps these defaults in the GridColumnData snapshot.
   */
  protected boolean select  = true;
  protected boolean display = true;
  protected String  type;

  protected String  headerFont;
  protected String  headerFontSize;
  protected boolean headerItalic;
  protected boolean headerBold;
  protected String  headerTextColor;
  protected String  dataAlign;
  protected String  headerAlign;
  protected String  numberFormat;

  protected String  values;
  protected String  valuesDisplay;
  protected String  valuesDelimiter;
  
  protected String mask ;
  
  // Validating attribute variables //
  public static java.util.ArrayList alignValues = new java.util.ArrayList(3);
  static
  {
    alignValues.add("LEFT");
    alignValues.add("RIGHT");
    alignValues.add("CENTER");
  }
  static Class gridTagClass;

  public GridColumnTag()
  {
    // The GridTag class is resolved once and cached in the static field, then given to the
    // FormChildTag constructor on every instantiation.
    super(gridTagClass == null ? (gridTagClass = classForName("coldfusion.tagext.html.form.GridTag")) : gridTagClass);
  }

  // Overridden methods //
  protected void setAncestor(javax.servlet.jsp.tagext.Tag ancestor)
  {
    // The cast means the ancestor handed in must be a GridTag; setName and doStartTag both
    // dereference this field.
    _parentFormTag = (GridTag) ancestor;
  }

  /**
   * When the grid has a query, the name is matched case-insensitively against its columns and the
   * query's own spelling is stored; for example "price" against a column "PRICE" stores "PRICE".
   */
  public void setName(String name)
  {
    // use the query's own spelling of a matching column name
    if (_parentFormTag.query != null)
    {
      try
      {
        int colCount = _parentFormTag.query.getMetaData().getColumnCount();
        for (int i = 1; i <= colCount; i++)
        {
          String colName = _parentFormTag.query.getMetaData().getColumnName(i);
          if ((name.equalsIgnoreCase(colName)))
          {
            super.setName(colName);
            break;
          }
        }
      }
      catch (java.sql.SQLException ex)
      {
        super.setName(name);
      }
    }
    // Covers the cases where the grid has no query or no column matched, so the name as given is
    // kept.
    if (super.name == null)
    {
      super.setName(name);
    }
  }

  public void setMask(String mask)
  {
    this.mask = mask;
  }

  public void setHeader(String header)
  {
    this.header = header;
  }

  public void setWidth(String width)
  {
    super.setWidth(width);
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

  public void setType(String type)
  {
    this.type = type;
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

  public void setDataAlign(String align)
  {
    // For example "left" is stored as "LEFT", while "middle" throws an IllegalSwitchValueException
    // that lists the allowed values.
    if (alignValues.indexOf(align.toUpperCase()) == -1)
    {
      throw new coldfusion.tagext.validation.IllegalSwitchValueException("CFGRIDCOLUMN", "DataAlign", align, alignValues);
    }
    dataAlign = align.toUpperCase();
  }

  public void setHeaderAlign(String align)
  {
    if (alignValues.indexOf(align.toUpperCase()) == -1)
    {
      throw new coldfusion.tagext.validation.IllegalSwitchValueException("CFGRIDCOLUMN", "HeaderAlign", align, alignValues);
    }
    headerAlign = align.toUpperCase();
  }

  public void setNumberFormat(String numberFormat)
  {
    this.numberFormat = numberFormat;
  }

  public void setValues(String values)
  {
    this.values = values;
  }

  public void setValuesDisplay(String valuesDisplay)
  {
    this.valuesDisplay = valuesDisplay;
  }

  public void setValuesDelimiter(String valuesDelimiter)
  {
    this.valuesDelimiter = valuesDelimiter;
  }

  // Overridden methods //
  public int doStartTag() throws JspException
  {
    // Attribute setters have already run by this point, so the GridColumnData built here holds
    // their final values; the body is skipped.
    _parentFormTag.addColumn(new GridColumnData(this));
    return javax.servlet.jsp.tagext.Tag.SKIP_BODY;
  }

  public int doEndTag() throws JspException
  {
    super.doEndTag();
    return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
  }

  // Header icon, header menu and auto-expand attributes, copied by GridColumnData.
  protected String headerIcon;
  protected boolean headerMenu = true;
  protected boolean autoExpand = false;
  /**
   * Records that autoExpand was given explicitly, so a false that was set can be told apart from
   * the default false.
   */
  protected boolean hasAutoExpandBeenSet = false;

  public void setHeaderIcon(String icon)
  {
    this.headerIcon = icon;
  }

  public void setHeaderMenu(boolean headerMenu)
  {
    this.headerMenu = headerMenu;
  }

  public void setAutoExpand(boolean autoExpand)
  {
    this.autoExpand = autoExpand;
    hasAutoExpandBeenSet = true;
  }

  public void release()
  {
    super.release();
  }

  public void doCatch(Throwable throwable) throws Throwable
  {
    // Any exception from the tag is rethrown unchanged to the page.
    throw throwable;
  }

  public void doFinally()
  {
    // Runs after each use of the tag, whether it ended normally or with an exception.
    super.release();
  }
  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so the call can sit inside
   * the constructor's super call.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
