/*
 * Holds a grid tag's settings for form rendering. The constructor copies the grid settings from a
 * GridTag. generateMxml and generateXForm pass this object to the renderer's addGrid method, so
 * the renderer reads the fields directly. getName joins the parent form's name and the field name,
 * so grids in different forms get distinct keys.
 */
package coldfusion.tagext.html.form;

import coldfusion.sql.QueryTable;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Non-tag data collection object for a tableform grid tag
 */
public class GridTagData extends FormFieldData implements MxmlElement, XFormElement
{
	String body; //grid body
	Element xml;
	/**
	 * Fixed tag identifier returned by getTag. The constructor does not overwrite it, unlike the
	 * other fields.
	 */
	String tag = "CFGRID"; 
	/**
	 * The constructor replaces these empty Vectors with the tag's own Vector references, so this
	 * object and the GridTag share the same row and column collections.
	 */
	Vector rows = new Vector(); 
	Vector columns = new Vector(); 
	String format = "APPLET"; 
	String onChange = null;
	boolean autoWidth = false; 
	String vSpace; 
	String hSpace; 
	String align; 
	QueryTable query; 
	String queryName; 
	boolean insert = false; 
	boolean delete = false; 
	boolean sort = false; 
	String font; 
	String fontSize; 
	boolean italic = false; 
	boolean bold = false; 
	String textColor; 
	String href; 
	String hrefKey; 
	String target; 
	boolean appendKey = true;
	boolean highlightHref = true; 
	String gridDataAlign = "Left";
	boolean gridLines = true; 
	String rowHeight; 
	boolean rowHeaders = true; 
	String rowHeaderAlign = "Left";
	String rowHeaderFont; 
	String rowHeaderFontSize; 
	String rowHeaderWidth; 
	boolean rowHeaderItalic = false; 
	boolean rowHeaderBold = false; 
	String rowHeaderTextColor; 
	boolean colHeaders = true;
	String colHeaderAlign = "Left";
	String colHeaderFont; 
	String colHeaderFontSize; 
	boolean colHeaderItalic = false; 
	boolean colHeaderBold = false; 
	String colHeaderTextColor; 
	String bgColor; 
	String selectColor; 
	String selectMode = "Browse";
	int maxRows; 
	String notSupported = 
		"<b> Browser must support Java to view ColdFusion Java Applets</b>"; 
	boolean pictureBar = false; 
	String insertButton = "insert"; 
	String deleteButton = "delete"; 
	String sortAscendingButton = "SortAsc"; 
	String sortDescendingButton = "SortDesc"; 
	
	public GridTagData(GridTag t)
	{
		super(t);
		this.body = t.body;
		// Assigns a reference only: rows or columns added to the tag's Vectors later are visible
		// here too.
		this.rows = t.rows;
		this.columns = t.columns;
		this.format = t.format;
		this.onChange = t.onChange;
		this.autoWidth = t.autoWidth;
		this.vSpace = t.vSpace;
		this.hSpace = t.hSpace;
		this.align = t.align;
		this.query = t.query;
		this.queryName = t.queryName;
		this.insert = t.insert;
		this.delete = t.delete;
		this.sort = t.sort;
		this.font = t.font;
		this.fontSize = t.fontSize;
		this.italic = t.italic;
		this.bold = t.bold;
		this.textColor = t.textColor;
		this.href = t.href;
		this.hrefKey = t.hrefKey;
		this.target = t.target;
		this.appendKey = t.appendKey;
		this.highlightHref = t.highlightHref;
		this.gridDataAlign = t.gridDataAlign;
		this.gridLines = t.gridLines;
		this.rowHeight = t.rowHeight;
		this.rowHeaders = t.rowHeaders;
		this.rowHeaderAlign = t.rowHeaderAlign;
		this.rowHeaderFont = t.rowHeaderFont;
		this.rowHeaderFontSize = t.rowHeaderFontSize;
		this.rowHeaderWidth = t.rowHeaderWidth;
		this.rowHeaderItalic = t.rowHeaderItalic;
		this.rowHeaderBold = t.rowHeaderBold;
		this.rowHeaderTextColor = t.rowHeaderTextColor;
		this.colHeaders = t.colHeaders;
		this.colHeaderAlign = t.colHeaderAlign;
		this.colHeaderFont = t.colHeaderFont;
		this.colHeaderFontSize = t.colHeaderFontSize;
		this.colHeaderItalic = t.colHeaderItalic;
		this.colHeaderBold = t.colHeaderBold;
		this.colHeaderTextColor = t.colHeaderTextColor;
		this.bgColor = t.bgColor;
		this.selectColor = t.selectColor;
		this.selectMode = t.selectMode;
		this.maxRows = t.maxRows;
		this.notSupported = t.notSupported;
		this.pictureBar = t.pictureBar;
		this.insertButton = t.insertButton;
		this.deleteButton = t.deleteButton;
		this.sortAscendingButton = t.sortAscendingButton;
		this.sortDescendingButton = t.sortDescendingButton;
	}
	
	/**
	 * Double dispatch: the MxmlObject decides how a grid is emitted, and this method only supplies
	 * itself and the parent element to attach to.
	 */
	public void generateMxml(MxmlObject mxml, Element parent)
	{
		mxml.addGrid(this, parent);	
	}
	
	/**
	 * Same hand-off as generateMxml, but to the XForm renderer's grid builder.
	 */
	public void generateXForm(XFormObject xform, Element parent)
	{
		xform.addGrid(this, parent);	
	}
	
	/**
	*	@return tag
	*/
	public String getTag()
	{
		return this.tag;
	}

	/**
	 * @return 	name of this grid, made of the grid prefix, the parent form name
	 *			and the grid name
	 */
	public String getName()
	{
		// For example, form "orders" and grid "items" give "__CFGRID__orders__items". The result
		// depends on the parent form tag being set, since its name is read here.
		return "__CFGRID__" + _parentFormTag.name + "__" + name;
	}
	
}
