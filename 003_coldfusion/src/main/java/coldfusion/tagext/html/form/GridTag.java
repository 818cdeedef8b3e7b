/*
 * Renders a grid form control from its own attributes, the columns and rows that nested tags add
 * to it, and an optional query. doStartTag registers a GridTagData for the grid with its form
 * parent and includes the body, so child tags call addColumn and addRow on the shared columns and
 * rows vectors. doEndTag then derives columns from the query when none were given, or builds a
 * query from the row data. It adds a row index column and picks an output path from the form's
 * format and this grid's format. The getters expose the collected settings to the code that
 * renders the grid.
 */
package coldfusion.tagext.html.form;

import coldfusion.sql.QueryTable;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class GridTag extends FormChildTag
{

	String                    body               ;

  GridTagData               tagData            ;

  Vector                    rows               = new Vector();

  Vector                    columns            = new Vector();

  /**
   * The grid's own output format; setFormat accepts only APPLET, FLASH or XML and stores the value
   * trimmed and upper-cased.
   */
  String                    format             = "APPLET";

  String                    onChange           = null;

  boolean                   autoWidth          = false;

  String                    vSpace             ;

  String                    hSpace             ;

  String                    align              ;

  /**
   * Set either by setQuery from a page attribute or by doEndTag from row data; while it is set,
   * addColumn checks every column name against it.
   */
  QueryTable                query              ;

  String                    queryName                 ;

  boolean                   insert             = false;

  boolean                   delete             = false;

  boolean                   sort               = false;

  String                    font               ;

  String                    fontSize           ;

  boolean                   italic             = false;

  boolean                   bold               = false;

  String                    textColor          ;

  String                    href               ;

  String                    hrefKey            ;

  String                    target             ;

  boolean                   appendKey          = true;

  boolean                   highlightHref      = true;

  String                    gridDataAlign      ="Left";

  boolean                   gridLines          = true;

  String                    rowHeight          ;

  boolean                   rowHeaders         = true;

  String                    rowHeaderAlign     ="Left";

  String                    rowHeaderFont      ;

  String                    rowHeaderFontSize  ;

  String                    rowHeaderWidth     ;

  boolean                   rowHeaderItalic    = false;

  boolean                   rowHeaderBold      = false;

  String                    rowHeaderTextColor ;

  boolean                   colHeaders         = true;

  String                    colHeaderAlign     = "Left";

  String                    colHeaderFont      ;

  String                    colHeaderFontSize  ;

  boolean                   colHeaderItalic    = false;

  boolean                   colHeaderBold      = false;

  String                    colHeaderTextColor ;

  String                    bgColor            ;

  String                    selectColor        ;

  String                    selectMode         = "Browse";

  /**
   * Zero means no limit: populateFormCache trims the cached rows only when this is positive and
   * below the query's row count.
   */
  int                       maxRows            ;

  String                    notSupported       = "<b> Browser must support Java to view ColdFusion Java Applets</b>";

  boolean                   pictureBar         = false;

  String                    insertButton       = "insert";

  String                    deleteButton       ="delete";

  String                    sortAscendingButton  ="SortAsc";

  String                    sortDescendingButton ="SortDesc";

  // Validating attribute variables //
  private static java.util.ArrayList alignValues   = new java.util.ArrayList(3);
  static
  {
    alignValues.add("LEFT");
    alignValues.add("RIGHT");
    alignValues.add("CENTER");
  }

  /**
   * Allowed values for setFormat, in upper case.
   */
  private static java.util.ArrayList formatTypes   = new java.util.ArrayList();

  static
  {
    formatTypes.add("APPLET");
    formatTypes.add("FLASH");
    formatTypes.add("XML");
  }
 
  static Class formTagClass;

  public GridTag()
  {
    // The FormTag class is given as the required ancestor type, and the tag type is fixed to
    // CFGRID.
    super((formTagClass == null ? (formTagClass = classForName("coldfusion.tagext.html.form.FormTag")) : formTagClass));
    setType("CFGRID");
  }

  public String getType()
  {
    return super.type;
  }

  public void setName(String name)
  {
    super.setName(name.trim());
  }

  public String getName()
  {
    // Qualifies the grid name with the form name, so form "f1" and grid "g" give
    // "__CFGRID__f1__g"; the page attributes set in doEndTag use the plain name instead.
    return "__CFGRID__" + super._parentFormTag.name + "__" + super.name;
  }

  public void setLabel(String label)
  {
    super.setLabel(label);
  }

  public void setOnValidate(String onValidate)
  {
    super.setOnValidate(onValidate);
  }

  public void setOnError(String onError)
  {
    super.setOnError(onError);
  }

  public void setFormat(String value)
  {
    // Input is trimmed and upper-cased before the check, so " flash " is stored as "FLASH", while
    // "html" throws an IllegalSwitchValueException.
    if (formatTypes.indexOf(value.trim().toUpperCase()) == -1)
    {
      throw new coldfusion.tagext.validation.IllegalSwitchValueException("CFGRID", "Format", value, formatTypes);
    }
    format = value.trim().toUpperCase();
  }

  public void setHeight(String height)
  {
    super.setHeight(height);
  }

  public void setWidth(String width)
  {
    super.setWidth(width);
  }

  public void setOnChange(String onChange)
  {
    this.onChange = onChange;
  }

  public void setAutoWidth(boolean autoWidth)
  {
    this.autoWidth = autoWidth;
  }

  public void setVSpace(String vSpace)
  {
    this.vSpace = vSpace;
  }

  public void setHSpace(String hSpace)
  {
    this.hSpace = hSpace;
  }

  public void setAlign(String align)
  {
    this.align = align;
  }

  public void setQuery(String name)
  {
    this.queryName = name;
    // findAttribute searches the page, request, session and application scopes in turn; a missing
    // name gives null, which fails the instanceof test and raises an InvalidTagAttributeException
    // naming the attribute.
    Object q = this.pageContext.findAttribute(name);
    if (q instanceof QueryTable)
    {
      this.query = (QueryTable) q;
    }
    else
    {
      throw new coldfusion.tagext.InvalidTagAttributeException("CFGrid", "Query", name);
    }
  }

  public void setInsert(boolean insert)
  {
    this.insert = insert;
  }

  public void setDelete(boolean delete)
  {
    this.delete = delete;
  }

  public void setSort(boolean sort)
  {
    this.sort = sort;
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

  public void setAppendKey(boolean appendKey)
  {
    this.appendKey = appendKey;
  }

  public void setHighlightHref(boolean highlightHref)
  {
    this.highlightHref = highlightHref;
  }

  public void setGridDataAlign(String value)
  {
    if (alignValues.indexOf(value.trim().toUpperCase()) == -1)
    {
      throw new coldfusion.tagext.validation.IllegalSwitchValueException("CFGRID", "GridDataAlign", value, alignValues);
    }
    this.gridDataAlign = value.trim().toUpperCase();
  }

  public void setGridLines(boolean gridLines)
  {
    this.gridLines = gridLines;
  }

  public void setRowHeight(String rowHeight)
  {
    this.rowHeight = rowHeight;
  }

  public void setRowHeaders(boolean rowHeaders)
  {
    this.rowHeaders = rowHeaders;
  }

  public void setRowHeaderAlign(String rowHeaderAlign)
  {
    this.rowHeaderAlign = rowHeaderAlign;
  }

  public void setRowHeaderFont(String rowHeaderFont)
  {
    this.rowHeaderFont = rowHeaderFont;
  }

  public void setRowHeaderFontSize(String rowHeaderFontSize)
  {
    this.rowHeaderFontSize = rowHeaderFontSize;
  }

  public void setRowHeaderItalic(boolean rowHeaderItalic)
  {
    this.rowHeaderItalic = rowHeaderItalic;
  }

  public void setRowHeaderBold(boolean rowHeaderBold)
  {
    this.rowHeaderBold = rowHeaderBold;
  }

  public void setRowHeaderTextColor(String rowHeaderTextColor)
  {
    this.rowHeaderTextColor = rowHeaderTextColor;
  }

  public void setColHeaders(boolean colHeaders)
  {
    this.colHeaders = colHeaders;
    // The value given is kept only when the enclosing form's format is flash, ignoring case; for
    // any other form format, column headers are forced on.
    if (!super._parentFormTag.format.equalsIgnoreCase("flash"))
    {
      this.colHeaders = true;
    }
  }

  public void setColHeaderAlign(String value)
  {
    if (alignValues.indexOf(value.trim().toUpperCase()) == -1)
    {
      throw new coldfusion.tagext.validation.IllegalSwitchValueException("CFGRID", "ColHeaderAlign", value, alignValues);
    }
    this.colHeaderAlign = value.trim().toUpperCase();
  }

  public void setColHeaderFont(String colHeaderFont)
  {
    this.colHeaderFont = colHeaderFont;
  }

  public void setColHeaderFontSize(String colHeaderFontSize)
  {
    this.colHeaderFontSize = colHeaderFontSize;
  }

  public void setColHeaderItalic(boolean colHeaderItalic)
  {
    this.colHeaderItalic = colHeaderItalic;
  }

  public void setColHeaderBold(boolean colHeaderBold)
  {
    this.colHeaderBold = colHeaderBold;
  }

  public void setColHeaderTextColor(String colHeaderTextColor)
  {
    this.colHeaderTextColor = colHeaderTextColor;
  }

  public void setBgColor(String bgColor)
  {
    this.bgColor = bgColor;
  }

  public void setSelectColor(String selectColor)
  {
    this.selectColor = selectColor;
  }

  public void setSelectMode(String selectMode)
  {
    this.selectMode = selectMode;
  }

  public void setMaxRows(int maxRows)
  {
    this.maxRows = maxRows;
  }

  public void setNotSupported(String notSupported)
  {
    this.notSupported = notSupported;
  }

  public void setPictureBar(boolean pictureBar)
  {
    this.pictureBar = pictureBar;
  }

  public void setInsertButton(String insertButton)
  {
    this.insertButton = insertButton;
  }

  public void setDeleteButton(String deleteButton)
  {
    this.deleteButton = deleteButton;
  }

  public void setSortAscendingButton(String sortAscendingButton)
  {
    this.sortAscendingButton = sortAscendingButton;
  }

  public void setSortDescendingButton(String sortDescendingButton)
  {
    this.sortDescendingButton = sortDescendingButton;
  }

  // Attributes of the HTML (ajax) grid, read by AjaxGridHelper and BindProcessor.
  int                       pageSize           = 10;
  /**
   * Lets readers tell an explicit pageSize from the default of 10.
   */
  boolean                   pageSizeDefined    = false;
  String                    groupField         ;
  boolean                   stripeRows         = false;
  String                    stripeRowColor     ;
  boolean                   preservePageOnSort = false;
  boolean                   collapsible        = false;
  String                    title              ;
  boolean                   selectOnLoad       = true;
  String                    onLoad             ;
  boolean                   checkBoxSelection  = false;
  boolean                   multiRowSelect     = false;
  String                    idAttribute        ;

  public void setPageSize(int pageSize)
  {
    this.pageSize = pageSize;
    this.pageSizeDefined = true;
  }

  public void setGroupField(String groupField)
  {
    this.groupField = groupField;
  }

  public void setStripeRows(boolean stripeRows)
  {
    this.stripeRows = stripeRows;
  }

  public void setStripeRowColor(String stripeRowColor)
  {
    this.stripeRowColor = stripeRowColor;
  }

  public void setPreservePageOnSort(boolean preservePageOnSort)
  {
    this.preservePageOnSort = preservePageOnSort;
  }

  public void setCollapsible(boolean collapsible)
  {
    this.collapsible = collapsible;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void setSelectOnLoad(boolean selectOnLoad)
  {
    this.selectOnLoad = selectOnLoad;
  }

  public void setOnLoad(String onLoad)
  {
    this.onLoad = onLoad;
  }

  public void setMultiRowSelect(boolean multiRowSelect)
  {
    this.multiRowSelect = multiRowSelect;
  }

  public void setCheckBoxSelection(boolean checkBoxSelection)
  {
    this.checkBoxSelection = checkBoxSelection;
  }

  public void setId(String id)
  {
    this.idAttribute = id;
  }

  public String getIdAttribute()
  {
    // Falls back to the grid name when no id attribute was given.
    return (idAttribute != null) ? idAttribute : name;
  }

  public int getPageSize() { return pageSize; }
  public boolean isPageSizeDefined() { return pageSizeDefined; }
  public String getGroupField() { return groupField; }
  public boolean getStripeRows() { return stripeRows; }
  public String getStripeRowColor() { return stripeRowColor; }
  public boolean isPreservePageOnSort() { return preservePageOnSort; }
  public boolean isCollapsible() { return collapsible; }
  public String getTitle() { return title; }
  public boolean isSelectOnLoad() { return selectOnLoad; }
  public String getOnLoad() { return onLoad; }
  public boolean isCheckBoxSelection() { return checkBoxSelection; }
  public java.util.List getColumns() { return columns; }
  public QueryTable getQuery() { return query; }
  public int getMaxRows() { return maxRows; }
  public String getSelectMode() { return selectMode; }
  public String getSelectColor() { return selectColor; }
  public String getBgColor() { return bgColor; }
  public String getTextColor() { return textColor; }
  public String getFont() { return font; }
  public String getFontSize() { return fontSize; }
  public boolean isItalic() { return italic; }
  public boolean isBold() { return bold; }
  public String getColHeaderFont() { return colHeaderFont; }
  public String getColHeaderFontSize() { return colHeaderFontSize; }
  public String getColHeaderTextColor() { return colHeaderTextColor; }
  public boolean isColHeaderItalic() { return colHeaderItalic; }
  public boolean isColHeaderBold() { return colHeaderBold; }
  public String getHref() { return href; }
  public String getHrefKey() { return hrefKey; }
  public String getTarget() { return target; }
  public boolean isAppendKey() { return appendKey; }
  public String getOnChange() { return onChange; }
  public boolean getAutoWidth() { return autoWidth; }
  public boolean isInsert() { return insert; }
  public boolean isDelete() { return delete; }
  public String getInsertButton() { return insertButton; }
  public String getDeleteButton() { return deleteButton; }

  protected void addRow(GridRowData row)
  {
    rows.add(row);
  }

  protected void addColumn(GridColumnData col)
  {
    // The column is appended before the check, and the check runs only when a query is already
    // set; a name the query cannot find, where findColumn returns 0, throws
    // IllegalQueryColumnException.
    columns.add(col);
    if (query != null)
    {
      if (query.findColumn(col.getName()) == 0)
      {
        throw new coldfusion.tagext.validation.IllegalQueryColumnException(queryName, "CFGRIDCOLUMN", col.getName());
      }
    }
  }

  public int doStartTag() throws JspException
  {
    {
      // Links the grid to its form so that the GridTagData below can be registered as one of the
      // form's children.
      super._parent = findFormParent();
    }
    tagData = new GridTagData(this);
    super._parent.addChild(tagData);
    // A 300 by 300 default applies only when neither width nor height was given and the form
    // format is HTML or XML, ignoring case.
    if (super.width == null && super.height == null)
    {
      if (super._parentFormTag.format.equalsIgnoreCase("HTML") || super._parentFormTag.format.equalsIgnoreCase("XML"))
      {
        setWidth("300");
        setHeight("300");
      }
    }
    // Including the body lets the nested column and row tags run and call addColumn and addRow
    // before doEndTag reads those vectors.
    return Tag.EVAL_BODY_INCLUDE;
  }

  public int doEndTag() throws JspException
  {
    if (query != null)
    {
      // With a query and no column tags, one column is made for each query column, with the column
      // name used as both name and header.
      if (columns == null || columns.size() == 0)
      {
        try
        {
          int colCount = query.getMetaData().getColumnCount();
          for (int i = 1; i <= colCount; i++)
          {
            GridColumnData tag = new GridColumnData();
            tag.setName(query.getMetaData().getColumnName(i));
            tag.setHeader(query.getMetaData().getColumnName(i));
            addColumn(tag);
          }
        }
        catch (java.sql.SQLException ex)
        {
        }
      }
    }
    // Without a query, the rows are turned into a new query whose columns are the declared column
    // names; rows without any columns cannot be mapped, so GridNoColumnException is thrown.
    if (query == null && rows.size() > 0)
    {
      if (columns.size() == 0)
        throw new GridNoColumnException();
      
      // Joins the column names with commas, so columns A, B and C give "A,B,C" for QueryNew.
      StringBuffer colList = new StringBuffer();
      for (int i = 0; i < columns.size(); i++)
      {
        colList.append(((GridColumnData) columns.get(i)).getName());
        if (i != columns.size() - 1)
          colList.append(",");
      }
      QueryTable q = coldfusion.runtime.QueryFunction.QueryNew(colList.toString());
      for (int j = 0; j < rows.size(); j++)
      {
        String data = ((GridRowData) rows.get(j)).data;
        String[] cols = q.getColumnList();
        coldfusion.runtime.QueryFunction.QueryAddRow(q);
        for (int k = 0; k < cols.length; k++)
        {
          // Cell k takes list item k+1 of the row's data; with data "1,2" and columns A, B, C, A
          // gets 1, B gets 2 and C is left unset, and extra items are dropped.
          if(k < coldfusion.runtime.CFPage.ListLen(data)) 
            coldfusion.runtime.QueryFunction.QuerySetCell(q, cols[k], coldfusion.runtime.CFPage.ListGetAt(data, k + 1));
        }
      }
      query = q;
    }
    if (query != null)
    {
      // Adds a CFGRIDROWINDEX column numbered from 1, so three rows get 1, 2 and 3, unless the
      // query already has one.
      if (query.findColumn("CFGRIDROWINDEX") == 0)
      {
        java.util.ArrayList indexArray = new java.util.ArrayList(rows.size());
        for (int c = 1; c <= query.getRowCount(); c++)
        {
          indexArray.add(new java.lang.Integer(c));
        }
        coldfusion.runtime.QueryFunction.QueryAddColumn(query, "CFGRIDROWINDEX", "CF_SQL_INTEGER", indexArray);
      }
    }
   
      // Dispatch: an HTML or XML form with an APPLET grid goes to the final else below, and an
      // HTML or XML form with a FLASH grid goes to the inner else. Every other combination is
      // tested in the chain that follows.
      if ((!(super._parentFormTag.format.equals("HTML") || super._parentFormTag.format.equals("XML"))) || !(format.equals("APPLET")))
      {
        if ((!(super._parentFormTag.format.equals("HTML") || super._parentFormTag.format.equals("XML"))) || !(format.equals("FLASH")))
        {
          // An HTML form with an MXML grid only stores the MXML text as a page attribute under the
          // grid name; nothing is written to the output here.
          if ((super._parentFormTag.format.equals("HTML")) && (format.equals("MXML")))
          {
            MxmlObject mxmlObject = new MxmlObject();
            mxmlObject.addGrid(this);
            this.pageContext.setAttribute(super.name, mxmlObject.toString());
          }
          else if (super._parentFormTag.format.equals("MXML") || super._parentFormTag.format.equals("FLASH"))
          {
            if (super._parentFormTag.mxmlObject == null)
            {
            }
            // In an MXML or flash form, the grid's data is cached and the cache id is handed to
            // the form's MXML object as the flash variable "__<name>_cacheid".
            String id = populateFormCache();
            ((MxmlObject) super._parentFormTag.mxmlObject).getFlashVarProps().put("__" + this.name + "_cacheid", id);
          }
          else if (super._parentFormTag.format.equals("HTML") && (format.equals("XML")))
          {
            // An HTML form with an XML grid renders the grid as XML, keeps it as the GridTagData
            // body and stores it as a page attribute under the grid name.
            CFGridHelper gridHelper = new CFGridHelper(query, this);
            org.w3c.dom.Element xml = gridHelper.getXML(tagData);
            tagData.body = gridHelper.toString(xml);
            this.pageContext.setAttribute(super.name, gridHelper.toString(xml));
          }
          else if (super._parentFormTag.format.equals("XML") && (format.equals("XML")))
          {
            // no output needs to be generated here.
          }
        }
        else
        {
          // A flash grid in an HTML or XML form gets its own MXML object; with grid name "g", the
          // cache id goes in under the flash variable "__g_cacheid".
          String id = populateFormCache();
          MxmlObject mxmlObject = new MxmlObject();
          mxmlObject.addGrid(this);
          mxmlObject.getFlashVarProps().put("__" + this.name + "_cacheid", id);

          try
          {
            // The compiled output is both written to the page and kept as the GridTagData body.
            String body = new MxmlOutput().compile(this.pageContext, mxmlObject);
            tagData.body = body;
            out.write(body);
          }
          catch (Exception ex)
          {
          }
          this.pageContext.setAttribute(super.name, mxmlObject.toString());
        }
      }
      else
      {
        // An applet grid in an HTML or XML form chooses its markup from the browser's user agent,
        // read from the CGI scope.
        CFGridHelper gridHelper = new CFGridHelper(query, this);
        try
        {
          coldfusion.runtime.Scope scope = (coldfusion.runtime.Scope) ((coldfusion.runtime.NeoPageContext) this.pageContext).SymTab_findBuiltinScope("CGI");
          String userAgent = (String) scope.get("HTTP_USER_AGENT");
       
          // User agents containing "MSIE" get an object tag, and all others get an embed tag;
          // either way the markup is written out and kept in the GridTagData.
          if (userAgent.indexOf("MSIE") != -1)
          {
            this.body = gridHelper.getObjectTagString(this);
            tagData.body = this.body;
            out.write(this.body);
          }
          else
          {
            this.body = gridHelper.getEmbedTagString(this);
            tagData.body = this.body;
            out.write(this.body);
          }
        }
        catch (IOException ex)
        {
        }
      }
    
    super.message = null;
    return Tag.EVAL_PAGE;
  }

  private String populateFormCache()
  {
    String s = null;
        
    QueryTable q = query;
    if (query != null)
    {
      // For example, maxRows 50 against 200 rows caches a QueryTable built with a limit of 50,
      // while maxRows 0 caches the whole query.
      int rowCount = query.getRowCount();
      try
      {
        if (maxRows > 0 && maxRows < rowCount)
        {
          q = new QueryTable(query, maxRows);
        }
      }
      catch (IllegalAccessException ex)
      {
        q = query;
      }
      catch (java.sql.SQLException ex)
      {
        q = query;
      }
    }
    // The query, possibly limited, goes to the superclass cache, whose returned id the callers
    // publish as a flash variable.
    s = super.populateFormCache(q);
    return s;
  }

  public void release()
  {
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
