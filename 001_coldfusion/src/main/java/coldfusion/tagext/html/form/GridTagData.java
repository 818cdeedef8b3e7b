/*
 * Holds a snapshot of one grid form field's settings, copied from a GridTag when the object is
 * built, so that form generators can read them later. The constructor first passes the tag to the
 * FormFieldData superclass and then copies every grid setting. XForm output is handed off to an
 * XFormObject, which receives this object and reads its fields. getName builds the field name that
 * identifies the grid inside its form.
 */
package coldfusion.tagext.html.form;

import coldfusion.sql.QueryTable;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class GridTagData extends FormFieldData implements MxmlElement, XFormElement {



    String body;
    Element xml;
    /**
     * Fixed tag name that getTag reports for this element kind.
     */
    String tag = "CFGRID";


    /**
     * Row and column lists; the constructor replaces both with its own copies of the tag's lists.
     */
    ArrayList rows = new ArrayList();
    ArrayList columns = new ArrayList();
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

    String notSupported = "<b> Browser must support Java to view ColdFusion Java Applets</b>";

    boolean pictureBar = false;

    String insertButton = "insert";

    String deleteButton = "delete";

    String sortAscendingButton = "SortAsc";

    String sortDescendingButton = "SortDesc";

    boolean multiRowSelect = false;

    boolean collapsible = false;

    String groupField;

    String title = null;

    /**
     * Copies the tag's state field by field, so later changes to the tag's own fields do not
     * affect this snapshot. The body, xml and tag fields are not copied from here. The tag must
     * not be null, and its rows and columns lists must also be non-null, since each is passed to
     * the ArrayList copy constructor.
     */
    public GridTagData(GridTag t) {
        super(t);

        this.body = t.body;
        // Copying the list keeps this snapshot apart from later additions or removals on the tag's
        // list. The row and column objects themselves are still shared with the tag.
        this.rows = new ArrayList(t.rows);
        this.columns = new ArrayList(t.columns);
        this.format = t.format;
        this.onChange = t.onChange;
        this.autoWidth = t.autoWidth;
        this.vSpace = t.vSpace;
        this.hSpace = t.hSpace;
        this.align = t.align;
        // The query table is shared by reference, not copied.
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
        this.multiRowSelect = t.multiRowSelect;
        this.collapsible = t.collapsible;
        this.groupField = t.groupField;
        this.title = t.title;
    }

    public void generateMxml(Object data, Element tag) {

    }


    /**
     * Passes this object and the target element to the XFormObject, which builds the grid's XForm
     * markup.
     */
    public void generateXForm(XFormObject data, Element tag) {
        data.addGrid(this, tag);
    }

    public String getTag() {
        return tag;
    }

    /**
     * Combines a fixed prefix, the parent form's name and this field's name. For example, a parent
     * form named "f1" and a grid named "g" give "__CFGRID__f1__g". A parent form tag must be set
     * before this is called.
     */
    public String getName() {
        return "__CFGRID__" + _parentFormTag.name + "__" + name;
    }
}
