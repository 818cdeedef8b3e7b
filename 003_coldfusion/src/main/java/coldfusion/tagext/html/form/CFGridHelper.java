/*
 * Turns a grid definition into the markup a browser needs to show it, in one of two forms. The
 * first form is an XML tree: getXML builds a metadata block, one column element per grid column,
 * and row elements taken from a query or from inline row lists. The second form is a pair of
 * positional strings for an applet: getAppletData holds the cell values and getAppletDescription
 * holds the layout, joined by control-character separators. getObjectTagString and
 * getEmbedTagString wrap both strings, URL-encoded, into HTML that embeds the applet. The XML
 * methods take their grid as an argument, but the applet methods read the query and grid fields,
 * so they need the two-argument constructor.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.CFPage;
import coldfusion.sql.QueryTable;
import coldfusion.xml.XmlConfigurationException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Stateless apart from the query and grid handed to the constructor; every applet-side method
 * reads those two fields, while both getXML overloads ignore them and use the GridTagData passed
 * in.
 */
public class CFGridHelper {

    /**
     * Separates consecutive fields inside the description string; it is the same control character
     * (code 2) as COLUMN_SEPARATOR.
     */
    private static String SEPARATOR = new String(
            "" + String.valueOf((char) 2));
    /**
     * Starts each per-column block in the description, so the reader can tell where grid-level
     * fields end and each column's fields begin; it shares code 1 with ROW_SEPARATOR.
     */
    private static String COLUMN_DESCRIPTOR_SEPARATOR = new String(
            "" + String.valueOf((char) 1));
    /**
     * Follows each cell value in the data string.
     */
    private static String COLUMN_SEPARATOR = new String(
            "" + String.valueOf((char) 2));
    /**
     * Placed between rows in the data string, but not after the query's last row.
     */
    private static String ROW_SEPARATOR = new String(
            "" + String.valueOf((char) 1));
    /**
     * Placeholder (code 3) written wherever a field is empty, absent or off, so the positions of
     * later fields do not shift.
     */
    private static String NULL = new String("" + String.valueOf((char) 3));

    /**
     * Source of grid-level and column settings for getAppletDescription and for the embed and
     * object tag builders.
     */
    protected GridTag grid;
    /**
     * Result set whose rows become the applet data string and whose record count sizes the
     * description.
     */
    protected QueryTable query;

    /**
     * Leaves query and grid null, which is enough for the getXML overloads and toString; the
     * applet methods would fail on the null fields.
     */
    public CFGridHelper() {
    }

    /**
     * Wires up the two fields that getAppletData, getAppletDescription and the tag builders all
     * depend on.
     */
    public CFGridHelper(QueryTable q, GridTag grid) {
        this.query = q;
        this.grid = grid;
    }

    /**
     * Creates a fresh namespace-aware document whose root is the prefixed grid element, stamps its
     * id with the grid name, and hands it to the three-argument overload for filling. The returned
     * root still belongs to that new document, so a caller that puts it into another document must
     * import it first.
     */
    public Element getXML(GridTagData grid) {

        // Namespace URI bound to the "cf" prefix of the root element; the prefix and the URI must
        // stay consistent with whatever reads the XML.
        String CFNS = "http://www.macromedia.com/2004/cfform";

        try {
            // Create an XML document
            DocumentBuilderFactory factory =
                    DocumentBuilderFactory.newInstance();
            // Namespace awareness lets createDocument accept the qualified "cf:grid" name together
            // with its URI.
            factory.setNamespaceAware(true);
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            // A null doctype is passed because the output is a plain element tree with no DTD.
            Document doc = docBuilder
                    .getDOMImplementation().
                            createDocument(CFNS, "cf:grid", null);

            // Fill the document with useful things
            Element root = doc.getDocumentElement();
            // The id and the name attribute set later in the overload both carry grid.name, so the
            // root is reachable by either attribute.
            root.setAttribute("id", grid.name);

            getXML(doc, root, grid);

            return root;

        }
        // These exceptions should not occur if the JAXP APIs are used 
        // correctly and if the XML parser is configured correctly, 
        // but these checked exceptions must be caught anyway.
        catch (ParserConfigurationException e) {
            // Converts the checked parser exception into the runtime XmlConfigurationException, so
            // callers need no throws clause.
            throw new XmlConfigurationException("Parser", e.getMessage());
        }
    }

    /**
     * Fills parent in three sections: a metadata element of settings, a columns element, and a
     * rows element. Flags are always written as "true" or "false", optional strings are written
     * only when non-null, and maxrows is written only when non-zero. Row data comes from
     * grid.query when there is one; otherwise it comes from grid.rows, and with neither the rows
     * element stays empty. The parent is returned in every case, so calls can be chained.
     */
    public Element getXML(Document doc, Element parent, GridTagData grid) {
        Element e = null;
        Element e2 = null;
        Text t = null;

        // The name attribute is set here rather than only in the one-argument overload, so callers
        // that supply their own parent still get it.
        parent.setAttribute("name", grid.name);

        // All three section elements are appended before any are filled, which fixes their
        // document order as metadata, columns, rows no matter what order they are filled in.
        e = doc.createElement("metadata");
        parent.appendChild(e);

        Element cols = doc.createElement("columns");
        parent.appendChild(cols);

        Element rows = doc.createElement("rows");
        parent.appendChild(rows);

        // Boolean settings go through Boolean.toString, so the text is always the literal "true"
        // or "false".
        e2 = doc.createElement("autowidth");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.autoWidth).toString());
        e2.appendChild(t);

        // Null-checked string settings are simply left out when unset, so readers must treat a
        // missing child element as the default.
        if (grid.vSpace != null) {
            e2 = doc.createElement("vspace");
            e.appendChild(e2);
            t = doc.createTextNode(grid.vSpace);
            e2.appendChild(t);
        }
        if (grid.hSpace != null) {
            e2 = doc.createElement("hspace");
            e.appendChild(e2);
            t = doc.createTextNode(grid.hSpace);
            e2.appendChild(t);
        }
        if (grid.align != null) {
            e2 = doc.createElement("align");
            e.appendChild(e2);
            t = doc.createTextNode(grid.align);
            e2.appendChild(t);
        }

        e2 = doc.createElement("insert");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.insert).toString());
        e2.appendChild(t);

        e2 = doc.createElement("delete");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.delete).toString());
        e2.appendChild(t);

        e2 = doc.createElement("sort");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.sort).toString());
        e2.appendChild(t);

        if (grid.font != null) {
            e2 = doc.createElement("font");
            e.appendChild(e2);
            t = doc.createTextNode(grid.font);
            e2.appendChild(t);
        }
        if (grid.fontSize != null) {
            e2 = doc.createElement("fontsize");
            e.appendChild(e2);
            t = doc.createTextNode(grid.fontSize);
            e2.appendChild(t);
        }

        e2 = doc.createElement("italic");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.italic).toString());
        e2.appendChild(t);

        e2 = doc.createElement("bold");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.bold).toString());
        e2.appendChild(t);

        if (grid.textColor != null) {
            e2 = doc.createElement("textcolor");
            e.appendChild(e2);
            t = doc.createTextNode(grid.textColor);
            e2.appendChild(t);
        }

        if (grid.href != null) {
            e2 = doc.createElement("href");
            e.appendChild(e2);
            t = doc.createTextNode(grid.href);
            e2.appendChild(t);
        }

        if (grid.hrefKey != null) {
            e2 = doc.createElement("hrefkey");
            e.appendChild(e2);
            t = doc.createTextNode(grid.hrefKey);
            e2.appendChild(t);
        }

        if (grid.target != null) {
            e2 = doc.createElement("target");
            e.appendChild(e2);
            t = doc.createTextNode(grid.target);
            e2.appendChild(t);
        }

        e2 = doc.createElement("appendkey");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.appendKey).toString());
        e2.appendChild(t);

        e2 = doc.createElement("highlighthref");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.highlightHref).toString());
        e2.appendChild(t);

        if (grid.gridDataAlign != null) {
            e2 = doc.createElement("griddatalines");
            e.appendChild(e2);
            t = doc.createTextNode(grid.gridDataAlign);
            e2.appendChild(t);
        }

        e2 = doc.createElement("gridlines");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.gridLines).toString());
        e2.appendChild(t);

        if (grid.rowHeight != null) {
            e2 = doc.createElement("rowheight");
            e.appendChild(e2);
            t = doc.createTextNode(grid.rowHeight);
            e2.appendChild(t);
        }

        e2 = doc.createElement("rowheaders");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.rowHeaders).toString());
        e2.appendChild(t);

        if (grid.rowHeaderAlign != null) {
            e2 = doc.createElement("rowheaderalign");
            e.appendChild(e2);
            t = doc.createTextNode(grid.rowHeaderAlign);
            e2.appendChild(t);
        }

        if (grid.rowHeaderFont != null) {
            e2 = doc.createElement("rowheaderfont");
            e.appendChild(e2);
            t = doc.createTextNode(grid.rowHeaderFont);
            e2.appendChild(t);
        }

        if (grid.rowHeaderFontSize != null) {
            e2 = doc.createElement("rowheaderfontsize");
            e.appendChild(e2);
            t = doc.createTextNode(grid.rowHeaderFontSize);
            e2.appendChild(t);
        }

        if (grid.rowHeaderWidth != null) {
            e2 = doc.createElement("rowheaderwidth");
            e.appendChild(e2);
            t = doc.createTextNode(grid.rowHeaderWidth);
            e2.appendChild(t);
        }

        e2 = doc.createElement("rowheaderitalic");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.rowHeaderItalic).toString());
        e2.appendChild(t);

        e2 = doc.createElement("rowheaderbold");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.rowHeaderBold).toString());
        e2.appendChild(t);

        if (grid.rowHeaderTextColor != null) {
            e2 = doc.createElement("rowheadertextcolor");
            e.appendChild(e2);
            t = doc.createTextNode(grid.rowHeaderTextColor);
            e2.appendChild(t);
        }

        e2 = doc.createElement("colheaders");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.colHeaders).toString());
        e2.appendChild(t);

        if (grid.colHeaderAlign != null) {
            e2 = doc.createElement("colheaderalign");
            e.appendChild(e2);
            t = doc.createTextNode(grid.colHeaderAlign);
            e2.appendChild(t);
        }

        if (grid.colHeaderFont != null) {
            e2 = doc.createElement("colheaderfont");
            e.appendChild(e2);
            t = doc.createTextNode(grid.colHeaderFont);
            e2.appendChild(t);
        }

        if (grid.colHeaderFontSize != null) {
            e2 = doc.createElement("colheaderfontsize");
            e.appendChild(e2);
            t = doc.createTextNode(grid.colHeaderFontSize);
            e2.appendChild(t);
        }

        e2 = doc.createElement("colheaderitalic");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.colHeaderItalic).toString());
        e2.appendChild(t);

        e2 = doc.createElement("colheaderbold");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.colHeaderBold).toString());
        e2.appendChild(t);

        if (grid.bgColor != null) {
            e2 = doc.createElement("bgcolor");
            e.appendChild(e2);
            t = doc.createTextNode(grid.bgColor);
            e2.appendChild(t);
        }

        if (grid.selectColor != null) {
            e2 = doc.createElement("selectcolor");
            e.appendChild(e2);
            t = doc.createTextNode(grid.selectColor);
            e2.appendChild(t);
        }

        if (grid.selectMode != null) {
            e2 = doc.createElement("selectmode");
            e.appendChild(e2);
            t = doc.createTextNode(grid.selectMode);
            e2.appendChild(t);
        }

        // Zero means no row limit, so no maxrows element is written in that case; any non-zero
        // value, including a negative one, is written.
        if (grid.maxRows != 0) {
            e2 = doc.createElement("maxrows");
            e.appendChild(e2);
            t = doc.createTextNode(new Integer(grid.maxRows).toString());
            e2.appendChild(t);
        }

        if (grid.notSupported != null) {
            e2 = doc.createElement("notsupported");
            e.appendChild(e2);
            t = doc.createTextNode(grid.notSupported);
            e2.appendChild(t);
        }

        e2 = doc.createElement("picturebar");
        e.appendChild(e2);
        t = doc.createTextNode(new Boolean(grid.pictureBar).toString());
        e2.appendChild(t);

        if (grid.insertButton != null) {
            e2 = doc.createElement("insertbutton");
            e.appendChild(e2);
            t = doc.createTextNode(grid.insertButton);
            e2.appendChild(t);
        }

        if (grid.deleteButton != null) {
            e2 = doc.createElement("deletebutton");
            e.appendChild(e2);
            t = doc.createTextNode(grid.deleteButton);
            e2.appendChild(t);
        }

        if (grid.sortAscendingButton != null) {
            e2 = doc.createElement("sortascendingbutton");
            e.appendChild(e2);
            t = doc.createTextNode(grid.sortAscendingButton);
            e2.appendChild(t);
        }

        if (grid.sortDescendingButton != null) {
            e2 = doc.createElement("sortdescendingbutton");
            e.appendChild(e2);
            t = doc.createTextNode(grid.sortDescendingButton);
            e2.appendChild(t);
        }

        if (grid.onChange != null) {
            e2 = doc.createElement("onchange");
            e.appendChild(e2);
            t = doc.createTextNode(grid.onChange);
            e2.appendChild(t);
        }

        // Free-form extra properties are copied in after the fixed settings, with each key
        // lowercased into an element name and each value written through toString. A key that is
        // not a legal XML name makes createElement throw a DOMException, and a null value would
        // fail on toString.
        Iterator props = grid.getProps().keySet().iterator();
        while (props.hasNext()) {
            String prop = props.next().toString();
            // Lowercasing means keys that differ only by case produce same-named sibling elements
            // rather than replacing one another.
            e2 = doc.createElement(prop.toLowerCase());
            e.appendChild(e2);
            t = doc.createTextNode(grid.getProps().get(prop).toString());
            e2.appendChild(t);
        }


        // Each column becomes an attribute-only element in grid.columns order; optional attributes
        // appear only when set, while the six flags are always present.
        for (int i = 0; i < grid.columns.size(); i++) {
            GridColumnData column = (GridColumnData) grid.columns.get(i);
            Element c = doc.createElement("column");
            cols.appendChild(c);
            // name is written without a null check, and the DOM rejects a null attribute value
            // only if the implementation chooses to, so every column is expected to have a name.
            c.setAttribute("name", column.name);
            if (column.width != null)
                c.setAttribute("width", column.width.toString());
            if (column.font != null)
                c.setAttribute("font", column.font);
            if (column.header != null)
                c.setAttribute("header", column.header);
            if (column.fontSize != null)
                c.setAttribute("fontSize", column.fontSize);
            if (column.textColor != null)
                c.setAttribute("textColor", column.textColor);
            if (column.bgColor != null)
                c.setAttribute("bgColor", column.bgColor);
            if (column.href != null)
                c.setAttribute("href", column.href);
            if (column.hrefKey != null)
                c.setAttribute("hrefKey", column.hrefKey);
            if (column.target != null)
                c.setAttribute("target", column.target);
            if (column.type != null)
                c.setAttribute("type", column.type);
            if (column.headerFont != null)
                c.setAttribute("headerFont", column.headerFont);
            if (column.headerFontSize != null)
                c.setAttribute("headerFontSize", column.headerFontSize);
            if (column.headerTextColor != null)
                c.setAttribute("headerTextColor", column.headerTextColor);

            if (column.dataAlign != null)
                c.setAttribute("dataAlign", column.dataAlign);
            if (column.headerAlign != null)
                c.setAttribute("headerAlign", column.headerAlign);
            if (column.numberFormat != null)
                c.setAttribute("numberFormat", column.numberFormat);
            if (column.values != null)
                c.setAttribute("values", column.values);
            if (column.valuesDisplay != null)
                c.setAttribute("valuesDisplay", column.valuesDisplay);
            if (column.valuesDelimiter != null)
                c.setAttribute("valuesDelimiter", column.valuesDelimiter);

            // The column flags are always written, so a reader never has to guess a default for
            // them.
            c.setAttribute("italic", new Boolean(column.italic).toString());
            c.setAttribute("bold", new Boolean(column.bold).toString());
            c.setAttribute("select", new Boolean(column.select).toString());
            c.setAttribute("display", new Boolean(column.display).toString());
            c.setAttribute("headerItalic", new Boolean(column.headerItalic).toString());
            c.setAttribute("headerBold", new Boolean(column.headerBold).toString());
        }

        // Query rows take priority over inline rows; grid.rows is consulted only when there is no
        // query.
        if (grid.query != null) {
            // add rows
            int rowCount = (grid.maxRows > 0) && (grid.maxRows < grid.query.getRowCount())
                    ? grid.maxRows
                    : grid.query.getRowCount();
            // The cursor is reset first because the query may already have been iterated
            // elsewhere; without this, rows before the current position would be skipped.
            grid.query.beforeFirst();
            // next() moves the cursor before getCurrentRow is read, so the loop emits rows 1
            // through rowCount. For example, maxRows 10 against 25 rows emits 10, and maxRows 0
            // emits all 25.
            while (grid.query.next() && grid.query.getCurrentRow() <= rowCount) {
                Element r = doc.createElement("row");
                rows.appendChild(r);
                // Query columns are 1-based and are walked in the query's own order, not the grid
                // column order.
                for (int x = 1; x <= grid.query.getColumnNames().length; x++) {
                    // skip the internal row index column
                    if (!grid.query.getColumnName(x).toString().equalsIgnoreCase("CFGRIDROWINDEX")) {
                        // Each cell element is named after its query column, so column names must
                        // be legal XML element names.
                        Element c = doc.createElement(grid.query.getColumnName(x).toString());
                        r.appendChild(c);
                        // A null cell becomes empty text rather than the string "null".
                        Text ct = doc.createTextNode((grid.query.getObject(x) != null)
                                ? grid.query.getObject(x).toString()
                                : "");
                        c.appendChild(ct);
                    }
                }
            }
        } else if(grid.rows != null) {
            // This uses the same cap rule as the query branch: a positive maxRows smaller than the
            // list size limits the output, and anything else keeps every row.
            int rowCount = (grid.maxRows > 0) && (grid.maxRows < grid.rows.size())
                    ? grid.maxRows
                    : grid.rows.size();
            // One row element is created for every counted row, even one whose data turns out too
            // short to fill.
            for(int i = 0; i < rowCount; i++) {
                Element r = doc.createElement("row");
                rows.appendChild(r);
                for(int x = 0; x < grid.columns.size(); x++) {
                    // A row whose list holds fewer items than there are grid columns gets no cells
                    // and is left as an empty row element. The CFGRIDROWINDEX column is skipped,
                    // but its list position is still consumed because item x+1 is tied to column
                    // x.
                    if(CFPage.ListLen(((GridRowData)grid.rows.get(i)).data) >= grid.columns.size() && !((GridColumnData)grid.columns.get(x)).name.equalsIgnoreCase("CFGRIDROWINDEX")) {
                        Element c = doc.createElement(((GridColumnData)grid.columns.get(x)).name);
                        r.appendChild(c);
                        // List items are 1-based, so column x at index 0 reads item x+1; for
                        // example, columns (id, name) with data "7,Ann" give id=7 and name=Ann.
                        Text ct = doc.createTextNode(CFPage.ListGetAt(((GridRowData)grid.rows.get(i)).data, x + 1));
                        c.appendChild(ct);

                    }
                }
            }      
            // This early return gives the same result as the final return; both branches hand back
            // parent.
            return parent;
        }

        return parent;

    }

    /**
     * Serialises any element, not just a whole document, into an indented string without an XML
     * declaration, as used for embedding the getXML output.
     */
    public String toString(Element node) {
        StringWriter sw = new StringWriter();
        OutputFormat format = new OutputFormat();

        // Leaving out the declaration lets the result be pasted into a larger page or document.
        format.setOmitXMLDeclaration(true);
        format.setPreserveEmptyAttributes(true);
        format.setLineWidth(1000);
        format.setIndenting(true);
        format.setIndent(4);

        // The wide line width of 1000 keeps long text values from being wrapped, while
        // setIndenting still breaks lines between elements.
        XMLSerializer serializer = new XMLSerializer(sw, format);

        try {
            // Serialise the document onto the output stream
            serializer.setNamespaces(true);
            // Namespace output is enabled so the "cf" prefix and its binding survive
            // serialisation.
            serializer.serialize(node);
        } catch (IOException ex) {
        }

        // If an IOException is thrown, it is ignored and whatever text was written up to that
        // point is returned.
        return sw.toString();
    }

    /**
     * Writes nQueuedNulls placeholder fields and returns 0, so callers write "n =
     * addQueuedNulls(n, sb)" to flush and reset in one step. With n = 0 it appends nothing.
     */
    public int addQueuedNulls(int nQueuedNulls, StringBuffer gridDescription) {
        for (int i = 0; i < nQueuedNulls; i++)
            gridDescription.append(SEPARATOR + NULL);
        return 0;
    }

    /**
     * Builds the applet cell string from the query: values go row by row in grid-column order,
     * each followed by COLUMN_SEPARATOR, with ROW_SEPARATOR between rows. maxrows 0 means every
     * row; otherwise rows after maxrows are dropped.
     */
    public String getAppletData(int maxrows) {

        StringBuffer gridData = new StringBuffer();
        // 0 is the "no limit" value and is replaced by the full row count before the loop compares
        // against it.
        if (maxrows == 0) maxrows = query.getRowCount();

        Vector cols = new Vector();

        // Grid columns that the query does not contain are dropped here, so the data keeps only
        // columns the query can supply, in grid order.
        int colSize = grid.columns.size();

        // This first reset does not affect the column lookup; the second reset before the row loop
        // is the one that positions the cursor.
        query.beforeFirst();
        for (int i = 0; i < colSize; i++)
        {
            String colName = ((GridColumnData) grid.columns.get(i)).getName();
            if (query.getColumn(colName) != null)
                cols.add(colName);
        }

        // now loop thru query getting right columns

        query.beforeFirst();
        // This uses the same cursor pattern as getXML: next() advances first, so rows 1 through
        // maxrows are read.
        while (query.next() && query.getCurrentRow() <= maxrows) {

            int columsSize = cols.size();

            for (int i = 0; i < columsSize; i++) {
                // Values are looked up by name, so the column order of the output follows the grid
                // rather than the query.
                Object value = query.getObject(cols.get(i).toString());

                // Empty strings and nulls both become the NULL marker, so the reader cannot tell
                // the two apart.
                if (value != null && value.toString().length() == 0)
                    value = NULL;
                else if (value == null)
                    value = NULL;

                gridData.append(value.toString());

                if (i < columsSize)
                    gridData.append(COLUMN_SEPARATOR);
            }

            // isLast refers to the query's final row, so no row separator is written after that
            // row.
            if (!query.isLast())
                gridData.append(ROW_SEPARATOR);
        }

        return gridData.toString();
    }

    /**
     * Builds the positional layout string the applet reads. It starts with counts and size,
     * followed by three alignment codes, five colours, selection mode, row limit, the edit flags,
     * the header and font settings, and link settings. After that come four button labels and one
     * block per column. Unset fields still take a slot (as NULL) at grid level, so their order
     * must not change without changing the reader too.
     */
    public String getAppletDescription() {

        int nQueuedNulls = 0;
        // The record count is capped by a positive maxRows. For example, 25 records with maxRows
        // 10 give 10, while maxRows 0 keeps 25.
        int nGridRows = query.getRecordCount();
        String s = null;
        boolean bRowHeaders = false;
        boolean bColHeaders = false;

        StringBuffer gridDescription = new StringBuffer();
        // The first field, the column count, has no leading separator; every later field is
        // prefixed by one.
        gridDescription.append(grid.columns.size());
        if (grid.maxRows > 0 && nGridRows > grid.maxRows)
            nGridRows = grid.maxRows;
        gridDescription.append(SEPARATOR + nGridRows);

        // Height and width come from the FormChildTag view of the grid and are written as-is, so
        // null prints as the text "null".
        gridDescription.append(SEPARATOR + ((FormChildTag) grid).height + SEPARATOR + ((FormChildTag) grid).width);

        // Alignment becomes a numeric code: RIGHT is 1 and CENTER is 2, with anything else, LEFT
        // included, as 0. The comparison is case-insensitive through toUpperCase.
        if (grid.gridDataAlign.toUpperCase().equals("RIGHT"))
            gridDescription.append(SEPARATOR + 1);
        else if (grid.gridDataAlign.toUpperCase().equals("CENTER"))
            gridDescription.append(SEPARATOR + 2);
        else
            gridDescription.append(SEPARATOR + 0);

        if (grid.colHeaderAlign.toUpperCase().equals("RIGHT"))
            gridDescription.append(SEPARATOR + 1);
        else if (grid.colHeaderAlign.toUpperCase().equals("CENTER"))
            gridDescription.append(SEPARATOR + 2);
        else
            gridDescription.append(SEPARATOR + 0);

        if (grid.rowHeaderAlign.toUpperCase().equals("RIGHT"))
            gridDescription.append(SEPARATOR + 1);
        else if (grid.rowHeaderAlign.toUpperCase().equals("CENTER"))
            gridDescription.append(SEPARATOR + 2);
        else
            gridDescription.append(SEPARATOR + 0);

        // Colours are written without any leading "#": lastIndexOf finds the last "#" and keeps
        // what follows it. For example, "#FF0000" gives "FF0000", while "red" has no "#" (index
        // -1) and is kept whole. An empty or null colour becomes NULL.
        if (grid.bgColor != null && grid.bgColor.length() > 0) {
            int nPos = grid.bgColor.lastIndexOf("#");
            if (nPos >= 0 && nPos < grid.bgColor.length()) {
                gridDescription.append(SEPARATOR + grid.bgColor.substring(nPos + 1, grid.bgColor.length()));
            } else {
                gridDescription.append(SEPARATOR + grid.bgColor);
            }
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        if (grid.selectColor != null && grid.selectColor.length() > 0) {
            int nPos = grid.selectColor.lastIndexOf("#");
            if (nPos >= 0 && nPos < grid.selectColor.length()) {
                gridDescription.append(SEPARATOR + grid.selectColor.substring(nPos + 1, grid.selectColor.length()));
            } else {
                gridDescription.append(SEPARATOR + grid.selectColor);
            }
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        if (grid.textColor != null && grid.textColor.length() > 0) {
            int nPos = grid.textColor.lastIndexOf("#");
            if (nPos >= 0 && nPos < grid.textColor.length()) {
                gridDescription.append(SEPARATOR + grid.textColor.substring(nPos + 1, grid.textColor.length()));
            } else {
                gridDescription.append(SEPARATOR + grid.textColor);
            }
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        if (grid.colHeaderTextColor != null && grid.colHeaderTextColor.length() > 0) {
            int nPos = grid.colHeaderTextColor.lastIndexOf("#");
            if (nPos >= 0 && nPos < grid.colHeaderTextColor.length()) {
                gridDescription.append(SEPARATOR + grid.colHeaderTextColor.substring(nPos + 1, grid.colHeaderTextColor.length()));
            } else {
                gridDescription.append(SEPARATOR + grid.colHeaderTextColor);
            }
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        if (grid.rowHeaderTextColor != null && grid.rowHeaderTextColor.length() > 0) {
            int nPos = grid.rowHeaderTextColor.lastIndexOf("#");
            if (nPos >= 0 && nPos < grid.rowHeaderTextColor.length()) {
                gridDescription.append(SEPARATOR + grid.rowHeaderTextColor.substring(nPos + 1, grid.rowHeaderTextColor.length()));
            } else {
                gridDescription.append(SEPARATOR + grid.rowHeaderTextColor);
            }
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        // Only the first letter of the selection mode is sent, upper-cased; for example, "edit"
        // becomes "E".
        if (grid.selectMode != null)
            gridDescription.append(SEPARATOR + grid.selectMode.substring(0, 1).toUpperCase());
        else
            gridDescription.append(SEPARATOR + NULL);

        // The raw maxRows is sent as well as the capped row count written earlier.
        gridDescription.append(SEPARATOR + grid.maxRows);

        // The edit flags use "Y" for on and NULL for off rather than "N", so off reads the same as
        // unset.
        if (grid.insert)
            gridDescription.append(SEPARATOR + "Y");
        else
            gridDescription.append(SEPARATOR + NULL);

        if (grid.delete)
            gridDescription.append(SEPARATOR + "Y");
        else
            gridDescription.append(SEPARATOR + NULL);

        if (grid.sort)
            gridDescription.append(SEPARATOR + "Y");
        else
            gridDescription.append(SEPARATOR + NULL);

        // field that is always left empty
        gridDescription.append(SEPARATOR + NULL);

        // Header visibility is recorded locally because the header font, size, style and alignment
        // fields below are written only when their header kind is shown.
        if (grid.colHeaders) {
            gridDescription.append(SEPARATOR + "Y");
            bColHeaders = true;
        } else {
            gridDescription.append(SEPARATOR + "N");
            bColHeaders = false;
        }

        if (grid.rowHeaders) {
            gridDescription.append(SEPARATOR + "Y");
            bRowHeaders = true;
        } else {
            gridDescription.append(SEPARATOR + "N");
            bRowHeaders = false;
        }

        if (grid.font != null && grid.font.length() > 0) {
            gridDescription.append(SEPARATOR + grid.font);
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        if (grid.fontSize != null && grid.fontSize.length() > 0) {
            gridDescription.append(SEPARATOR + grid.fontSize);
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        if (grid.italic)
            gridDescription.append(SEPARATOR + "Y");
        else
            gridDescription.append(SEPARATOR + NULL);

        if (grid.bold)
            gridDescription.append(SEPARATOR + "Y");
        else
            gridDescription.append(SEPARATOR + NULL);

        // With column headers off, the header font settings are sent as NULL even if they are set,
        // so the applet applies no header styling.
        if (bColHeaders && grid.colHeaderFont != null && grid.colHeaderFont.length() > 0) {
            gridDescription.append(SEPARATOR + grid.colHeaderFont);
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        if (bColHeaders && grid.colHeaderFontSize != null && grid.colHeaderFontSize.length() > 0) {
            gridDescription.append(SEPARATOR + grid.colHeaderFontSize);
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        if (bColHeaders && grid.colHeaderItalic)
            gridDescription.append(SEPARATOR + "Y");
        else
            gridDescription.append(SEPARATOR + NULL);

        if (bColHeaders && grid.colHeaderBold)
            gridDescription.append(SEPARATOR + "Y");
        else
            gridDescription.append(SEPARATOR + NULL);

        if (grid.rowHeight != null && grid.rowHeight.length() > 0) {
            gridDescription.append(SEPARATOR + grid.rowHeight);
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        // This is the same rule for row headers: their width, font, size and style are NULL unless
        // rowHeaders is true.
        if (bRowHeaders && grid.rowHeaderWidth != null && grid.rowHeaderWidth.length() > 0) {
            gridDescription.append(SEPARATOR + grid.rowHeaderWidth);
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        if (bRowHeaders && grid.rowHeaderFont != null && grid.rowHeaderFont.length() > 0) {
            gridDescription.append(SEPARATOR + grid.rowHeaderFont);
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        if (bRowHeaders && grid.rowHeaderFontSize != null && grid.rowHeaderFontSize.length() > 0) {
            gridDescription.append(SEPARATOR + grid.rowHeaderFontSize);
        } else {
            gridDescription.append(SEPARATOR + NULL);
        }

        if (bRowHeaders && grid.rowHeaderItalic)
            gridDescription.append(SEPARATOR + "Y");
        else
            gridDescription.append(SEPARATOR + NULL);

        if (bRowHeaders && grid.rowHeaderBold)
            gridDescription.append(SEPARATOR + "Y");
        else
            gridDescription.append(SEPARATOR + NULL);

        // A link target and link key are sent only when an href is also present, because they mean
        // nothing without a link.
        if (grid.href != null && grid.href.length() > 0)
            gridDescription.append(SEPARATOR + grid.href);
        else
            gridDescription.append(SEPARATOR + NULL);

        if (grid.href != null && grid.href.length() > 0 && grid.target != null && grid.target.length() > 0)
            gridDescription.append(SEPARATOR + grid.target);
        else
            gridDescription.append(SEPARATOR + NULL);

        if (grid.href != null && grid.href.length() > 0 && grid.hrefKey != null && grid.hrefKey.length() > 0)
            gridDescription.append(SEPARATOR + grid.hrefKey);
        else
            gridDescription.append(SEPARATOR + NULL);

        // These three flags are inverted: "N" is sent only when the feature is off, and NULL when
        // it is on. An unset field therefore means the feature stays on.
        if (!grid.highlightHref)
            gridDescription.append(SEPARATOR + "N");
        else
            gridDescription.append(SEPARATOR + NULL);

        if (!grid.appendKey)
            gridDescription.append(SEPARATOR + "N");
        else
            gridDescription.append(SEPARATOR + NULL);

        if (!grid.gridLines)
            gridDescription.append(SEPARATOR + "N");
        else
            gridDescription.append(SEPARATOR + NULL);

        // Unlike most flags, pictureBar is always sent as an explicit "Y" or "N".
        if (grid.pictureBar) {
            String yes = "Y";
            gridDescription.append(SEPARATOR + yes);
        } else
            gridDescription.append(SEPARATOR + "N");

        // Button labels are sent unchanged, with no emptiness check, so an empty string is sent as
        // an empty field rather than NULL.
        if (grid.insertButton != null)
            gridDescription.append(SEPARATOR + grid.insertButton);
        else
            gridDescription.append(SEPARATOR + NULL);

        if (grid.deleteButton != null)
            gridDescription.append(SEPARATOR + grid.deleteButton);
        else
            gridDescription.append(SEPARATOR + NULL);

        if (grid.sortAscendingButton != null)
            gridDescription.append(SEPARATOR + grid.sortAscendingButton);
        else
            gridDescription.append(SEPARATOR + NULL);

        if (grid.sortDescendingButton != null)
            gridDescription.append(SEPARATOR + grid.sortDescendingButton);
        else
            gridDescription.append(SEPARATOR + NULL);

        // Loop over the columns and build the string containing their descriptions

        for (int j = 0; j < grid.columns.size(); j++) {

            // Each column's block starts with an empty queue. Placeholders still pending at the
            // end of a column are never written, so a column block stops at its last set field.
            nQueuedNulls = 0;
            GridColumnData column = (GridColumnData) grid.columns.get(j);

            // The column name opens its block after COLUMN_DESCRIPTOR_SEPARATOR, and display and
            // select are then always written explicitly.
            gridDescription.append(COLUMN_DESCRIPTOR_SEPARATOR + column.name);

            // Display uses plain "Y" and "N" values.
            if (column.display)
                gridDescription.append(SEPARATOR + "Y");
            else
                gridDescription.append(SEPARATOR + "N");

            // This field is inverted: "Y" means the column is not selectable.
            if (!column.select)
                gridDescription.append(SEPARATOR + "Y");
            else
                gridDescription.append(SEPARATOR + "N");

            // From here each optional field is either queued as a pending NULL or written after
            // flushing the queue. For example, with headers off, width "100" and font "Arial" and
            // nothing else, the block is name, display, select, NULL, 100, NULL, NULL, Arial.
            if (bColHeaders) {
                // If there is one or more NULLS queued up, append them to 
                // ...the description before the actual value

                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);

                // With no explicit header, one is derived from the name: "first_name-x" is
                // lowercased, has "_" and "-" turned into spaces, and gets an upper-case first
                // letter, giving "First name x".
                if (column.header == null && column.name.length() > 0) {
                    // The "ALL" scope replaces every underscore and hyphen, not just the first.
                    s = CFPage.REReplace(column.name.toLowerCase(), "[_-]", " ", "ALL");
                    s = s.substring(0, 1).toUpperCase() + s.substring(1, s.length());
                    gridDescription.append(SEPARATOR + s);
                } else {
                    gridDescription.append(SEPARATOR + column.header);
                }

            } else {
                nQueuedNulls++;
            }

            // width is an object and is concatenated through its string form.
            if (column.width != null) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + column.width);
            } else {
                nQueuedNulls++;
            }

            // The column alignment codes match those at grid level (RIGHT 1, CENTER 2, otherwise
            // 0). Here indexOf is used without upper-casing, so only the exact upper-case words
            // match.
            if (column.dataAlign != null) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                if (column.dataAlign.indexOf("RIGHT") >= 0)
                    gridDescription.append(SEPARATOR + 1);
                else if (column.dataAlign.indexOf("CENTER") >= 0)
                    gridDescription.append(SEPARATOR + 2);
                else
                    gridDescription.append(SEPARATOR + 0);
            } else {
                nQueuedNulls++;
            }

            // Header alignment is queued rather than written when column headers are off, keeping
            // its slot for the reader.
            if (bColHeaders && column.headerAlign != null) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                if (column.headerAlign.indexOf("RIGHT") >= 0)
                    gridDescription.append(SEPARATOR + 1);
                else if (column.headerAlign.indexOf("CENTER") >= 0)
                    gridDescription.append(SEPARATOR + 2);
                else
                    gridDescription.append(SEPARATOR + 0);
            } else {
                nQueuedNulls++;
            }

            if (column.font != null) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + column.font);
            } else {
                nQueuedNulls++;
            }

            if (column.fontSize != null) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + column.fontSize);
            } else {
                nQueuedNulls++;
            }

            // A false flag is queued as NULL rather than written as "N", so only true styling ever
            // takes up explicit space.
            if (column.italic) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                if (column.italic)
                    gridDescription.append(SEPARATOR + "Y");
                else
                    gridDescription.append(SEPARATOR + "N");
            } else {
                nQueuedNulls++;
            }

            if (column.bold) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                if (column.bold)
                    gridDescription.append(SEPARATOR + "Y");
                else
                    gridDescription.append(SEPARATOR + "N");
            } else {
                nQueuedNulls++;
            }

            if (bColHeaders && column.headerFont != null) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + column.headerFont);
            } else {
                nQueuedNulls++;
            }

            if (bColHeaders && column.headerFontSize != null) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + column.headerFontSize);
            } else {
                nQueuedNulls++;
            }

            // The header style flags are written as "Y" only when headers are on and the flag is
            // set; otherwise they are queued.
            if (bColHeaders && column.headerItalic && column.headerItalic) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + "Y");
            } else {
                nQueuedNulls++;
            }

            if (bColHeaders && column.headerBold && column.headerBold) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + "Y");
            } else {
                nQueuedNulls++;
            }

            // This is the same link dependency as at grid level: target and key count only when
            // the column has a non-empty href.
            if (column.href != null && column.href.length() > 0) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + column.href);
            } else {
                nQueuedNulls++;
            }

            if (column.href != null && column.href.length() > 0 && column.target != null && column.target.length() > 0) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + column.target);
            } else {
                nQueuedNulls++;
            }

            if (column.href != null && column.href.length() > 0 && column.hrefKey != null && column.hrefKey.length() > 0) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + column.hrefKey);
            } else {
                nQueuedNulls++;
            }

            // A number format takes two slots, a "1" marker followed by the mask, which is why an
            // absent format queues two placeholders.
            if (column.numberFormat != null && column.numberFormat.length() > 0) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + "1" + SEPARATOR + column.numberFormat);
            } else {
                nQueuedNulls += 2;
            }

            // Type codes are found by substring on upper-cased text: NUMERIC 1, IMAGE 2,
            // STRING_NOCASE 3, BOOLEAN 4, and anything else 0. The checks run in that order, so a
            // value containing several of these words takes the first match.
            if (column.type != null && column.type.length() > 0) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                if (column.type.toUpperCase().indexOf("NUMERIC") >= 0)
                    gridDescription.append(SEPARATOR + 1);
                else if (column.type.toUpperCase().indexOf("IMAGE") >= 0)
                    gridDescription.append(SEPARATOR + 2);
                else if (column.type.toUpperCase().indexOf("STRING_NOCASE") >= 0)
                    gridDescription.append(SEPARATOR + 3);
                else if (column.type.toUpperCase().indexOf("BOOLEAN") >= 0)
                    gridDescription.append(SEPARATOR + 4);
                else
                    gridDescription.append(SEPARATOR + 0);
            } else {
                nQueuedNulls++;
            }

            // Column colours use the same "#"-stripping rule as the grid colours, so "#00FF00" is
            // sent as "00FF00".
            if (column.textColor != null && column.textColor.length() > 0) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);

                int nPos = column.textColor.lastIndexOf("#");
                if (nPos >= 0 && nPos < column.textColor.length()) {
                    gridDescription.append(SEPARATOR + column.textColor.substring(nPos + 1, column.textColor.length()));
                } else {
                    gridDescription.append(SEPARATOR + column.textColor);
                }

            } else {
                nQueuedNulls++;
            }

            if (column.bgColor != null && column.bgColor.length() > 0) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);

                int nPos = column.bgColor.lastIndexOf("#");
                if (nPos >= 0 && nPos < column.bgColor.length()) {
                    gridDescription.append(SEPARATOR + column.bgColor.substring(nPos + 1, column.bgColor.length()));
                } else {
                    gridDescription.append(SEPARATOR + column.bgColor);
                }

            } else {
                nQueuedNulls++;
            }

            if (column.headerTextColor != null && column.headerTextColor.length() > 0) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);

                int nPos = column.headerTextColor.lastIndexOf("#");
                if (nPos >= 0 && nPos < column.headerTextColor.length()) {
                    gridDescription.append(SEPARATOR + column.headerTextColor.substring(nPos + 1, column.headerTextColor.length()));
                } else {
                    gridDescription.append(SEPARATOR + column.headerTextColor);
                }

            } else {
                nQueuedNulls++;
            }

            // The delimiter slot comes before the values and display-values slots, so the reader
            // knows how to split them.
            if (column.valuesDelimiter != null && column.valuesDelimiter.length() > 0) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + column.valuesDelimiter);
            } else {
                nQueuedNulls++;
            }

            if (column.values != null && column.values.length() > 0) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + column.values);
            } else {
                nQueuedNulls++;
            }

            if (column.valuesDisplay != null && column.valuesDisplay.length() > 0) {
                nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
                gridDescription.append(SEPARATOR + column.valuesDisplay);
            } else {
                nQueuedNulls++;
            }
        }

        // The result is positional, so any change to the order of the appends above must be
        // matched by the applet that parses it.
        return gridDescription.toString();
    }


    /**
     * Produces an object element for browsers that load the applet through a class id. Data and
     * description are built from this helper's own query and grid fields, while size, alignment,
     * spacing and the enclosing form's codebase, archive and name come from the tag argument.
     */
    String getObjectTagString(GridTag tag) {
        StringBuffer sb = new StringBuffer();

        sb.append("<object \n");
        sb.append("    classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"\n");
        // The codebase and archive come from the enclosing form, so the tag must already be
        // attached to a parent form.
        sb.append("    codebase=\"" + ((FormChildTag) tag)._parentFormTag.codebase + "\"\n");

        if (((FormChildTag) tag).width != null)
            sb.append("    width=\"" + ((FormChildTag) tag).width + "\"\n");

        if (((FormChildTag) tag).height != null)
            sb.append("    height=\"" + ((FormChildTag) tag).height + "\"\n");

        if (tag.align != null)
            sb.append("    align=\"" + tag.align + "\"\n");

        if (tag.vSpace != null)
            sb.append("    vSpace=\"" + tag.vSpace + "\"\n");

        if (tag.hSpace != null)
            sb.append("    hSpace=\"" + tag.hSpace + "\"");

        sb.append(">\n");

        // Applet settings are passed as param children here, whereas the embed variant passes them
        // as attributes.
        sb.append("    <param name=\"code\" value=\"coldfusion.applets.CFGridApplet.class\" />\n");
        sb.append("    <param name=\"archive\" value=\"" + ((FormChildTag) tag)._parentFormTag.archive + "\" />\n");
        sb.append("    <param name=\"mayscript\" value=\"true\" />\n");
        sb.append("    <param name=\"autowidth\" value=\"" + tag.autoWidth + "\" />\n");
        // Both payloads are URL-encoded as UTF-8 and then have "%20" turned into "+". For example,
        // "a b" becomes "a+b", which keeps quotes and control characters out of the attribute
        // value.
        sb.append("    <param name=\"griddata\" value=\"" + CFPage.Replace(CFPage.URLEncodedFormat(getAppletData(tag.maxRows), "UTF-8"), "%20", "+", "ALL") + "\" />\n");
        sb.append("    <param name=\"griddescription\" value=\"" + CFPage.Replace(CFPage.URLEncodedFormat(getAppletDescription(), "UTF-8"), "%20", "+", "ALL") + "\" />\n");
        sb.append("    <param name=\"cf_form_name\" value=\"" + ((FormChildTag) tag)._parentFormTag.name + "\" />\n");
        // The parameter name joins a fixed prefix, the form name and the grid name; form "f" with
        // grid "g" gives "__CFGRID__f__g".
        sb.append("    <param name=\"cf_param_name\" value=\"__CFGRID__" + ((FormChildTag) tag)._parentFormTag.name + "__" + ((FormChildTag) tag).name + "\" />\n");
        // The fallback text is inserted unescaped as markup; a null value is written as "null".
        sb.append("    " + tag.notSupported + "\n");
        sb.append("</object>\n");

        return sb.toString();
    }


    /**
     * This builds the embed-element equivalent of getObjectTagString with the same payloads and
     * names. Here the applet settings are attributes of the element, and the fallback text sits in
     * a noembed child.
     */
    String getEmbedTagString(GridTag tag) {
        StringBuffer sb = new StringBuffer();

        sb.append("<embed \n");
        // The required plug-in version and the download page are fixed here; a browser without
        // that plug-in is sent to the page.
        sb.append("    type=\"application/x-java-applet;version=1.3\"\n");
        sb.append("    pluginspage=\"http://java.sun.com/j2se/1.3/jre/index.html\"\n");
        sb.append("    code=\"coldfusion.applets.CFGridApplet.class\"\n");
        sb.append("    archive=\"" + ((FormChildTag) tag)._parentFormTag.archive + "\"\n");
        sb.append("    mayscript=\"true\"\n");

        if (((FormChildTag) tag).width != null)
            sb.append("    width=\"" + ((FormChildTag) tag).width + "\"\n");

        if (((FormChildTag) tag).height != null)
            sb.append("    height=\"" + ((FormChildTag) tag).height + "\"\n");

        if (tag.align != null)
            sb.append("    align=\"" + tag.align + "\"\n");

        if (tag.vSpace != null)
            sb.append("    vspace=\"" + tag.vSpace + "\"\n");

        if (tag.hSpace != null)
            sb.append("    hspace=\"" + tag.hSpace + "\"\n");

        sb.append("    autowidth=\"" + tag.autoWidth + "\"\n");
        // The encoding and "+" substitution match the object variant, so the applet receives
        // identical strings from either element.
        sb.append("    griddata=\"" + CFPage.Replace(CFPage.URLEncodedFormat(getAppletData(tag.maxRows), "UTF-8"), "%20", "+", "ALL") + "\"\n");
        sb.append("    griddescription=\"" + CFPage.Replace(CFPage.URLEncodedFormat(getAppletDescription(), "UTF-8"), "%20", "+", "ALL") + "\"\n");
        sb.append("    cf_form_name=\"" + ((FormChildTag) tag)._parentFormTag.name + "\"\n");
        // The closing ">" of the opening tag is attached to this final attribute, so any new
        // attribute must go before it.
        sb.append("    cf_param_name=\"__CFGRID__" + ((FormChildTag) tag)._parentFormTag.name + "__" + ((FormChildTag) tag).name + "\">\n");

        // The noembed child shows the fallback text where the embed element is not supported.
        sb.append("    <noembed>" + tag.notSupported + "</noembed>\n");
        sb.append("</embed>");

        return sb.toString();
    }

}
