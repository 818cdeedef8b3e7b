/*
 * Holds a snapshot of one grid column's display and data settings: header and cell fonts, colours,
 * alignment, link target, number format, value lists and mask. The copy constructor takes every
 * setting from a GridColumnTag, and the no-argument constructor leaves them at their defaults.
 */
package coldfusion.tagext.html.form;

public class GridColumnData
{
	protected GridTag _parentFormTag;
  protected String  name;
  protected String  header;
  protected String  width;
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
   * select and display default to true for a column built with the no-argument constructor; the
   * copy constructor overwrites both with the tag's values.
   */
  protected boolean select = true;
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
  protected String  mask;
  	
  public GridColumnData()
	{
	}
	
	/**
	 * Copies each setting from the tag as it stands at construction, so later changes to the tag's
	 * fields do not reach this object. name and width are read through a FormChildTag cast, and
	 * the parent GridTag reference is shared rather than copied.
	 */
	public GridColumnData(GridColumnTag source)
	{
		this._parentFormTag = source._parentFormTag;
		this.name = ((FormChildTag) source).name;
		this.header = source.header;
		this.width = ((FormChildTag) source).width;
		this.font = source.font;
		this.fontSize = source.fontSize;
		this.italic = source.italic;
		this.bold = source.bold;
		this.textColor = source.textColor;
		this.bgColor = source.bgColor;
		this.href = source.href;
		this.hrefKey = source.hrefKey;
		this.target = source.target;
		this.select = source.select;
		this.display = source.display;
		this.type = source.type;
		this.headerFont = source.headerFont;
		this.headerFontSize = source.headerFontSize;
		this.headerItalic = source.headerItalic;
		this.headerBold = source.headerBold;
		this.headerTextColor = source.headerTextColor;
		this.dataAlign = source.dataAlign;
		this.headerAlign = source.headerAlign;
		this.numberFormat = source.numberFormat;
		this.values = source.values;
		this.valuesDisplay = source.valuesDisplay;
		this.valuesDelimiter = source.valuesDelimiter;
		this.mask = source.mask;
	}
	
  public void setName( String name ) { this.name = name; }
  
  public String getName() {return this.name;}
  
  public void setHeader( String header ) { this.header = header; }
}
