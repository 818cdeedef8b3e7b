/*
 * Turns a grid tag's settings and rows into two outputs: an XML tree under a namespaced grid
 * element, and a pair of delimited strings passed as parameters to a grid applet. getXML fills
 * metadata, columns and rows elements from a GridTagData, and toString serializes any element with
 * indentation. getAppletData and getAppletDescription read the query and grid fields set by the
 * two-argument constructor and encode cells and settings with control-character separators.
 * getObjectTagString and getEmbedTagString URL-encode both strings into object or embed markup, so
 * they too depend on those fields, and getAppletData rewinds the shared query cursor before
 * reading it.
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
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class CFGridHelper {

	/**
	 * Separators are single control characters built by casting an int to char. Inside the
	 * description, fields are split by character 2 and each column descriptor starts with
	 * character 1; inside the cell data, cells end with character 2 and rows are split by
	 * character 1. SEPARATOR and COLUMN_SEPARATOR thus hold the same character, as do
	 * COLUMN_DESCRIPTOR_SEPARATOR and ROW_SEPARATOR.
	 */
	private static String SEPARATOR = new String() + (char) 2;
	private static String COLUMN_DESCRIPTOR_SEPARATOR = new String() + (char) 1;
	private static String COLUMN_SEPARATOR = new String() + (char) 2;
	private static String ROW_SEPARATOR = new String() + (char) 1;
	/**
	 * Marker written in place of a missing or empty value in both applet strings, so an absent
	 * field still takes up its position between separators.
	 */
	private static String NULL = new String() + (char) 3;

	/**
	 * Read only by the applet methods; the no-argument constructor leaves both null, so only
	 * getXML and toString, which take their input as parameters, work on such an instance.
	 */
	protected GridTag grid;
	protected QueryTable query;

	public CFGridHelper() {
	}

	public CFGridHelper(QueryTable q, GridTag grid) {
		query = q;
		this.grid = grid;
	}

	/**
	 * Creates a fresh namespace-aware document whose root is the cf:grid element, stamps it with
	 * the grid name as id and lets the three-argument overload fill it. The returned element still
	 * belongs to that new document, so a caller must import it before appending it into another
	 * one. A parser configuration failure is rethrown as XmlConfigurationException with the
	 * parser's message.
	 */
	public Element getXML(GridTagData grid) {
		String CFNS = "http://www.macromedia.com/2004/cfform";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();

			DOMImplementation domImpl = docBuilder.getDOMImplementation();
			// The qualified name carries the cf prefix, and createDocument binds it to CFNS, so
			// the serializer in toString can write the namespace declaration when namespaces are
			// enabled.
			Document doc = domImpl.createDocument(CFNS, "cf:grid", null);

			// retrieve the root element
			Element root = doc.getDocumentElement();
			// The inner overload also sets a name attribute to the same value, so the root carries
			// both id and name.
			root.setAttribute("id", grid.name);
			getXML(doc, root, grid);
			return root;
		} catch (ParserConfigurationException e) {
			throw new XmlConfigurationException("Parser", e.getMessage());
		}
	}

	/**
	 * Appends the metadata, columns and rows containers to parent in that order, then fills each.
	 * The GridTagData parameter shadows the grid field, so this method reads only its argument.
	 * Boolean settings are always written as true or false text, string settings only when
	 * non-null, and maxrows only when non-zero. Returns parent itself, so callers can pass their
	 * own element and keep using it.
	 */
	public Element getXML(Document doc, Element parent, GridTagData grid) {
		Element element;
		Text value;

		parent.setAttribute("name", grid.name);

		Element metadata = doc.createElement("metadata");
		parent.appendChild(metadata);
		Element columns = doc.createElement("columns");
		parent.appendChild(columns);
		Element rows = doc.createElement("rows");
		parent.appendChild(rows);

		element = doc.createElement("autowidth");
		metadata.appendChild(element);
		// Boolean settings produce text "true" or "false" through Boolean.toString, so the reader
		// always finds these elements present.
		value = doc.createTextNode(new Boolean(grid.autoWidth).toString());
		element.appendChild(value);

		if (grid.vSpace != null) {
			element = doc.createElement("vspace");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.vSpace);
			element.appendChild(value);
		}

		if (grid.hSpace != null) {
			element = doc.createElement("hspace");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.hSpace);
			element.appendChild(value);
		}

		if (grid.align != null) {
			element = doc.createElement("align");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.align);
			element.appendChild(value);
		}

		element = doc.createElement("insert");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.insert).toString());
		element.appendChild(value);

		element = doc.createElement("delete");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.delete).toString());
		element.appendChild(value);

		element = doc.createElement("sort");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.sort).toString());
		element.appendChild(value);

		if (grid.font != null) {
			element = doc.createElement("font");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.font);
			element.appendChild(value);
		}

		if (grid.fontSize != null) {
			element = doc.createElement("fontsize");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.fontSize);
			element.appendChild(value);
		}

		element = doc.createElement("italic");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.italic).toString());
		element.appendChild(value);

		element = doc.createElement("bold");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.bold).toString());
		element.appendChild(value);

		if (grid.textColor != null) {
			element = doc.createElement("textcolor");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.textColor);
			element.appendChild(value);
		}

		if (grid.href != null) {
			element = doc.createElement("href");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.href);
			element.appendChild(value);
		}

		if (grid.hrefKey != null) {
			element = doc.createElement("hrefkey");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.hrefKey);
			element.appendChild(value);
		}

		if (grid.target != null) {
			element = doc.createElement("target");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.target);
			element.appendChild(value);
		}

		element = doc.createElement("appendkey");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.appendKey).toString());
		element.appendChild(value);

		element = doc.createElement("highlighthref");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.highlightHref).toString());
		element.appendChild(value);

		if (grid.gridDataAlign != null) {
			element = doc.createElement("griddatalines");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.gridDataAlign);
			element.appendChild(value);

		}

		element = doc.createElement("gridlines");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.gridLines).toString());
		element.appendChild(value);

		if (grid.rowHeight != null) {
			element = doc.createElement("rowheight");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.rowHeight);
			element.appendChild(value);
		}

		element = doc.createElement("rowheaders");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.rowHeaders).toString());
		element.appendChild(value);

		if (grid.rowHeaderAlign != null) {
			element = doc.createElement("rowheaderalign");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.rowHeaderAlign);
			element.appendChild(value);
		}

		if (grid.rowHeaderFont != null) {
			element = doc.createElement("rowheaderfont");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.rowHeaderFont);
			element.appendChild(value);
		}

		if (grid.rowHeaderFontSize != null) {
			element = doc.createElement("rowheaderfontsize");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.rowHeaderFontSize);
			element.appendChild(value);
		}

		if (grid.rowHeaderWidth != null) {
			element = doc.createElement("rowheaderwidth");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.rowHeaderWidth);
			element.appendChild(value);
		}

		element = doc.createElement("rowheaderitalic");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.rowHeaderItalic)
				.toString());
		element.appendChild(value);

		element = doc.createElement("rowheaderbold");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.rowHeaderBold).toString());
		element.appendChild(value);

		if (grid.rowHeaderTextColor != null) {
			element = doc.createElement("rowheadertextcolor");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.rowHeaderTextColor);
			element.appendChild(value);
		}

		element = doc.createElement("colheaders");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.colHeaders).toString());
		element.appendChild(value);

		if (grid.colHeaderAlign != null) {
			element = doc.createElement("colheaderalign");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.colHeaderAlign);
			element.appendChild(value);
		}

		if (grid.colHeaderFont != null) {
			element = doc.createElement("colheaderfont");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.colHeaderFont);
			element.appendChild(value);
		}

		if (grid.colHeaderFontSize != null) {
			element = doc.createElement("colheaderfontsize");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.colHeaderFontSize);
			element.appendChild(value);
		}

		element = doc.createElement("colheaderitalic");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.colHeaderItalic)
				.toString());
		element.appendChild(value);

		element = doc.createElement("colheaderbold");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.colHeaderBold).toString());
		element.appendChild(value);

		if (grid.bgColor != null) {
			element = doc.createElement("bgcolor");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.bgColor);
			element.appendChild(value);
		}

		if (grid.selectColor != null) {
			element = doc.createElement("selectcolor");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.selectColor);
			element.appendChild(value);
		}

		if (grid.selectMode != null) {
			element = doc.createElement("selectmode");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.selectMode);
			element.appendChild(value);
		}

		// Zero means no row limit, so the element is left out rather than written as 0.
		if (grid.maxRows != 0) {
			element = doc.createElement("maxrows");
			metadata.appendChild(element);
			value = doc.createTextNode(new Integer(grid.maxRows).toString());
			element.appendChild(value);
		}

		if (grid.notSupported != null) {
			element = doc.createElement("notsupported");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.notSupported);
			element.appendChild(value);

		}

		element = doc.createElement("picturebar");
		metadata.appendChild(element);
		value = doc.createTextNode(new Boolean(grid.pictureBar).toString());
		element.appendChild(value);
		
		if (grid.insertButton != null) {
			element = doc.createElement("insertbutton");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.insertButton);
			element.appendChild(value);
		}

		if (grid.deleteButton != null) {
			element = doc.createElement("deletebutton");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.deleteButton);
			element.appendChild(value);
		}

		if (grid.sortAscendingButton != null) {
			element = doc.createElement("sortascendingbutton");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.sortAscendingButton);
			element.appendChild(value);
		}

		if (grid.sortDescendingButton != null) {
			element = doc.createElement("sortdescendingbutton");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.sortDescendingButton);
			element.appendChild(value);
		}

		if (grid.onChange != null) {
			element = doc.createElement("onchange");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.onChange);
			element.appendChild(value);
		}

		if (grid.width != null) {
			element = doc.createElement("width");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.width);
			element.appendChild(value);
		}

		if (grid.height != null) {
			element = doc.createElement("height");
			metadata.appendChild(element);
			value = doc.createTextNode(grid.height);
			element.appendChild(value);
		}

		// Extra tag properties from getProps are appended after the fixed settings, each as an
		// element named by its key in lower case with the value's toString as text. A key whose
		// lower-case form is not a valid XML name would make createElement throw.
		Iterator props = grid.getProps().keySet().iterator();
		while (props.hasNext()) {
			String prop = props.next().toString();
			element = doc.createElement(prop.toLowerCase());
			metadata.appendChild(element);
			value = doc.createTextNode(grid.getProps().get(prop).toString());
			element.appendChild(value);
		}

		// Each column becomes one column element whose optional settings are attributes, written
		// only when non-null; attribute names keep their mixed case, unlike the lower-case
		// metadata element names.
		for (int i = 0; i < grid.columns.size(); i++) {
			GridColumnData column = (GridColumnData) grid.columns.get(i);
			Element col = doc.createElement("column");
			columns.appendChild(col);

			col.setAttribute("name", column.name);

			if (column.width != null) {
				col.setAttribute("width", column.width.toString());
			}

			if (column.font != null) {
				col.setAttribute("font", column.font);
			}

			if (column.header != null) {
				col.setAttribute("header", column.header);
			}

			if (column.fontSize != null) {
				col.setAttribute("fontSize", column.fontSize);
			}

			if (column.textColor != null) {
				col.setAttribute("textColor", column.textColor);
			}

			if (column.bgColor != null) {
				col.setAttribute("bgColor", column.bgColor);
			}

			if (column.href != null) {
				col.setAttribute("href", column.href);
			}

			if (column.hrefKey != null) {
				col.setAttribute("hrefKey", column.hrefKey);
			}

			if (column.target != null) {
				col.setAttribute("target", column.target);
			}

			if (column.type != null) {
				col.setAttribute("type", column.type);
			}

			if (column.headerFont != null) {
				col.setAttribute("headerFont", column.headerFont);
			}

			if (column.headerFontSize != null) {
				col.setAttribute("headerFontSize", column.headerFontSize);
			}

			if (column.headerTextColor != null) {
				col.setAttribute("headerTextColor", column.headerTextColor);
			}

			if (column.dataAlign != null) {
				col.setAttribute("dataAlign", column.dataAlign);
			}

			if (column.headerAlign != null) {
				col.setAttribute("headerAlign", column.headerAlign);
			}

			if (column.numberFormat != null) {
				col.setAttribute("numberFormat", column.numberFormat);
			}

			if (column.values != null) {
				col.setAttribute("values", column.values);
			}

			if (column.valuesDisplay != null) {
				col.setAttribute("valuesDisplay", column.valuesDisplay);
			}

			if (column.valuesDelimiter != null) {
				col.setAttribute("valuesDelimiter", column.valuesDelimiter);
			}

			// The six boolean column flags are always written, as true or false, so every column
			// element carries them even when all other attributes are absent.
			col.setAttribute("italic", new Boolean(column.italic).toString());
			col.setAttribute("bold", new Boolean(column.bold).toString());
			col.setAttribute("select", new Boolean(column.select).toString());
			col.setAttribute("display", new Boolean(column.display).toString());
			col.setAttribute("headerItalic", new Boolean(column.headerItalic)
					.toString());
			col.setAttribute("headerBold", new Boolean(column.headerBold)
					.toString());
		}

		// Query rows take precedence: the static rows list is used only when no query is attached.
		if (grid.query != null) {
			// The row limit is maxRows only when it is positive and smaller than the query. For
			// example maxRows 5 with a 12-row query gives 5, while maxRows 0 or 20 gives 12.
			int rowCount = ((grid.maxRows > 0) && (grid.maxRows < grid.query
					.getRowCount())) ? grid.maxRows : grid.query.getRowCount();
			// Rewinds the cursor so the loop starts at the first row even if the query was read
			// before.
			grid.query.beforeFirst();
			// next() runs before the row-number test, so the loop ends once the cursor moves to
			// row rowCount + 1 or past the last row.
			while (grid.query.next() && (grid.query.getCurrentRow() <= rowCount)) {

				Element row = doc.createElement("row");
				rows.appendChild(row);
				// Query column indexes are 1-based, so x runs from 1 through the number of column
				// names.
				for (int x = 1; x <= grid.query.getColumnNames().length; x++) {
					// The CFGRIDROWINDEX column, compared without regard to case, is left out of
					// the XML rows.
					if (!grid.query.getColumnName(x).toString().equalsIgnoreCase(
							"CFGRIDROWINDEX")) {
						// Each cell becomes an element named after its query column, so a column
						// name that is not a valid XML name makes createElement throw.
						Element col = doc.createElement(grid.query.getColumnName(x)
								.toString());
						row.appendChild(col);
						// A null cell becomes an empty text node, so every non-skipped column
						// still gets an element in each row.
						Text body = doc
								.createTextNode(grid.query.getObject(x) != null ? grid.query
										.getObject(x).toString()
										: "");
						col.appendChild(body);
					}
				}
			}
		} else if (grid.rows != null) {

			// Same clipping rule as for queries, applied to the rows list: maxRows 3 with 7 rows
			// gives 3 row elements.
			int rowCount = ((grid.maxRows > 0) && (grid.maxRows < grid.rows
					.size())) ? grid.maxRows : grid.rows.size();
			for (int i = 0; i < rowCount; i++) {
				Element row = doc.createElement("row");
				rows.appendChild(row);
				for (int x = 0; x < grid.columns.size(); x++) {
					// A row's data is a list with one item per column; cells are written only when
					// the list has at least as many items as there are columns. With three
					// columns, a two-item list yields an empty row element, while a four-item list
					// writes three cells and ignores the fourth item.
					if (CFPage.ListLen(((GridRowData) grid.rows.get(i)).data) >= grid.columns
							.size()
							&& !((GridColumnData) grid.columns.get(x)).name
									.equalsIgnoreCase("CFGRIDROWINDEX")) {
						Element col = doc
								.createElement(((GridColumnData) grid.columns.get(x)).name);
						row.appendChild(col);
						// List positions are 1-based, so column index x reads item x + 1.
						Text body = doc.createTextNode(CFPage
								.ListGetAt(
										((GridRowData) grid.rows.get(i)).data, x + 1));
						col.appendChild(body);
					}
				}
			}
		}

		return parent;
	}

	/**
	 * Serializes the element and its subtree as indented text with four-space steps and no XML
	 * declaration. The 1000-character line width keeps long text on one line. If the writer
	 * reports an IOException, the text written up to that point is returned.
	 */
	public String toString(Element node) {
		StringWriter sw = new StringWriter();
		OutputFormat format = new OutputFormat();
		format.setOmitXMLDeclaration(true);
		format.setPreserveEmptyAttributes(true);
		format.setLineWidth(1000);
		format.setIndenting(true);
		format.setIndent(4);

		XMLSerializer serializer = new XMLSerializer(sw, format);

		try {
			// With namespaces on, the cf prefix of a root built by the one-argument getXML is
			// written together with its namespace declaration.
			serializer.setNamespaces(true);
			serializer.serialize(node);
		} catch (IOException e) {
		}

		return sw.toString();

	}
	
	/**
	 * Writes nQueuedNulls placeholder fields, each a separator plus NULL, and returns 0 so the
	 * caller can reset its counter in the same assignment. With a count of 0 it writes nothing.
	 */
	public int addQueuedNulls(int nQueuedNulls, StringBuffer gridDescription) {
		for (int i = 0; i < nQueuedNulls; i++)
			gridDescription.append(SEPARATOR + NULL);
		return 0;
	}	
	
	/**
	 * Encodes the query's cells for the applet, row by row, keeping only grid columns that exist
	 * in the query and in grid column order. Every cell, a row's last included, is followed by
	 * COLUMN_SEPARATOR, and ROW_SEPARATOR is added after a row unless the cursor is on the query's
	 * last row.
	 */
	public String getAppletData(int maxrows) {
		StringBuffer gridData = new StringBuffer();

		// A limit of 0 means all rows, so it is widened to the query's row count.
		if (maxrows == 0.0) {
			maxrows = query.getRowCount();
		}

		Vector cols = new Vector();
		int colSize = grid.columns.size();

		// Looking up grid columns in the query decides which columns are encoded; a grid column
		// missing from the query is skipped entirely, so the cell count per row can be smaller
		// than the grid's column count.
		query.beforeFirst();
		for (int i = 0; i < colSize; i++) {
			String colName = ((GridColumnData) grid.columns.get(i)).getName();
			if (query.getColumn(colName) != null)
				cols.add(colName);
		}

		// Rewinds the cursor so the row loop starts at the first row.
		query.beforeFirst();
		// Rows are read while the current row number is within maxrows. For example maxrows 2
		// encodes rows 1 and 2, and the loop stops when next() reaches row 3.
		while (query.next() && (query.getCurrentRow() <= maxrows)) {
			int columsSize = cols.size();
			for (int i = 0; i < columsSize; i++) {
				Object value = query.getObject(cols.get(i).toString());

				// Null and empty-string cells both become the NULL marker, so the applet cannot
				// tell them apart, and no field is ever empty.
				if (value != null && value.toString().length() == 0) {
					value = NULL;
				} else if (value == null) {
					value = NULL;
				}
				gridData.append(value.toString());
				if (i < columsSize)
					gridData.append(COLUMN_SEPARATOR);
			}
			// isLast reflects the query, not the limit, so when maxrows cuts the rows short the
			// last encoded row is still followed by ROW_SEPARATOR.
			if (!query.isLast())
				gridData.append(ROW_SEPARATOR);
		}

		return gridData.toString();
	}

	/**
	 * Builds the applet's settings string: a fixed run of grid-wide fields followed by one
	 * descriptor per grid column. Fields are positional, so an absent value is written as NULL
	 * rather than left out, except for trailing column fields, which are deferred through a
	 * queued-null count. Colours lose everything up to their last '#', alignments and types become
	 * small integer codes, and flags become Y, N or NULL.
	 */
	public String getAppletDescription() {
		int nQueuedNulls = 0;
		int nGridRows = query.getRecordCount();
		boolean bRowHeaders = false;
		boolean bColHeaders = false;
		StringBuffer gridDescription = new StringBuffer();
		// The first fields are the column count, the shown row count, height, width, and then the
		// data, column-header and row-header alignments, each coded 1 for RIGHT, 2 for CENTER and
		// 0 for anything else after upper-casing.
		gridDescription.append(grid.columns.size());
		// The row count is clipped to maxRows when a positive limit is below the record count; for
		// example 25 records with maxRows 10 give 10, and maxRows 0 keeps 25.
		if (grid.maxRows > 0 && nGridRows > grid.maxRows)
			nGridRows = grid.maxRows;
		// Adding Total Number of Rows.
		gridDescription.append(SEPARATOR + nGridRows);

		// Adding Grid Height and Width
		gridDescription.append(SEPARATOR + grid.height + SEPARATOR + grid.width);

		// Adding Grid Data Alignment..
		if (grid.gridDataAlign.toUpperCase().equals("RIGHT"))
			gridDescription.append(SEPARATOR + 1);
		else if (grid.gridDataAlign.toUpperCase().equals("CENTER"))
			gridDescription.append(SEPARATOR + 2);
		else
			// Default is left
			gridDescription.append(SEPARATOR + 0);

		// Adding Column Header Alignment..
		if (grid.colHeaderAlign.toUpperCase().equals("RIGHT"))
			gridDescription.append(SEPARATOR + 1);
		else if (grid.colHeaderAlign.toUpperCase().equals("CENTER"))
			gridDescription.append(SEPARATOR + 2);
		else
			// Default is left
			gridDescription.append(SEPARATOR + 0);

		// Adding Row Header Alignment..
		if (grid.rowHeaderAlign.toUpperCase().equals("RIGHT"))
			gridDescription.append(SEPARATOR + 1);
		else if (grid.rowHeaderAlign.toUpperCase().equals("CENTER"))
			gridDescription.append(SEPARATOR + 2);
		else
			// Default is left
			gridDescription.append(SEPARATOR + 0);

		// For Background Color..
		if (grid.bgColor != null && grid.bgColor.length() > 0) {
			// Only the part after the last '#' is kept: "#FF0000" gives pos 0 and writes "FF0000",
			// while "red" gives pos -1 and is written as is. The same rule is applied to the
			// selection, text and header colours below.
			int pos = grid.bgColor.lastIndexOf("#");
			if (pos >= 0 && pos < grid.bgColor.length())
				gridDescription.append(SEPARATOR
						+ grid.bgColor.substring(pos + 1, grid.bgColor.length()));
			else
				gridDescription.append(SEPARATOR + grid.bgColor);
		} else
			gridDescription.append(SEPARATOR + NULL);
		// For Selection Color..
		if (grid.selectColor != null && grid.selectColor.length() > 0) {
			int pos = grid.selectColor.lastIndexOf("#");
			if (pos >= 0 && pos < grid.selectColor.length())
				gridDescription.append(SEPARATOR
						+ grid.selectColor.substring(pos + 1, grid.selectColor
								.length()));
			else
				gridDescription.append(SEPARATOR + grid.selectColor);
		} else
			gridDescription.append(SEPARATOR + NULL);

		// For Text Color..
		if (grid.textColor != null && grid.textColor.length() > 0) {
			int pos = grid.textColor.lastIndexOf("#");
			if (pos >= 0 && pos < grid.textColor.length())
				gridDescription.append(SEPARATOR
						+ grid.textColor.substring(pos + 1, grid.textColor
								.length()));
			else
				gridDescription.append(SEPARATOR + grid.textColor);
		} else
			gridDescription.append(SEPARATOR + NULL);

		// For Column Header Text Color..
		if (grid.colHeaderTextColor != null
				&& grid.colHeaderTextColor.length() > 0) {
			int pos = grid.colHeaderTextColor.lastIndexOf("#");
			if (pos >= 0 && pos < grid.colHeaderTextColor.length())
				gridDescription.append(SEPARATOR
						+ grid.colHeaderTextColor.substring(pos + 1,
								grid.colHeaderTextColor.length()));
			else
				gridDescription.append(SEPARATOR + grid.colHeaderTextColor);
		} else
			gridDescription.append(SEPARATOR + NULL);

		// For Row Header Text Color..
		if (grid.rowHeaderTextColor != null
				&& grid.rowHeaderTextColor.length() > 0) {
			int pos = grid.rowHeaderTextColor.lastIndexOf("#");
			if (pos >= 0 && pos < grid.rowHeaderTextColor.length())
				gridDescription.append(SEPARATOR
						+ grid.rowHeaderTextColor.substring(pos + 1,
								grid.rowHeaderTextColor.length()));
			else
				gridDescription.append(SEPARATOR + grid.rowHeaderTextColor);
		} else
			gridDescription.append(SEPARATOR + NULL);

		// For Select Mode
		if (grid.selectMode != null && grid.selectMode.length() > 0) {
			// Only the first character of the select mode is sent, upper-cased, so "row" is
			// written as "R".
			gridDescription.append(SEPARATOR
					+ grid.selectMode.substring(0, 1).toUpperCase());
		} else
			gridDescription.append(SEPARATOR + NULL);// Default.

		// maxRows is written unclipped, so 0 stays 0 here even though the row count above was
		// derived from it.
		gridDescription.append(SEPARATOR + grid.maxRows);

		// Adding Insert Rows
		if (grid.insert)
			gridDescription.append(SEPARATOR + "Y");
		else
			gridDescription.append(SEPARATOR + NULL);// Default.		

		// Adding Delete Rows
		if (grid.delete)
			gridDescription.append(SEPARATOR + "Y");
		else
			gridDescription.append(SEPARATOR + NULL);// Default.

		// Adding Sort Rows
		if (grid.sort)
			gridDescription.append(SEPARATOR + "Y");
		else
			gridDescription.append(SEPARATOR + NULL);// Default.

		// A field that is always NULL, written so the fields after it stay at their expected
		// positions.
		gridDescription.append(SEPARATOR + NULL);

		// For Column Headers..
		if (grid.colHeaders) {
			// Remembered so the column-header font, size, italic and bold fields below, and the
			// per-column header fields, are sent only when column headers are shown.
			gridDescription.append(SEPARATOR + "Y");
			bColHeaders = true;
		} else {
			gridDescription.append(SEPARATOR + "N");
			bColHeaders = false;
		}

		// For Row Headers..
		if (grid.rowHeaders) {
			// Remembered so the row-header width, font, size, italic and bold fields are written
			// as NULL when row headers are hidden.
			gridDescription.append(SEPARATOR + "Y");
			bRowHeaders = true;
		} else {
			gridDescription.append(SEPARATOR + "N");
			bRowHeaders = false;
		}

		// For Font..
		if (grid.font != null && grid.font.length() > 0)
			gridDescription.append(SEPARATOR + grid.font);
		else
			gridDescription.append(SEPARATOR + NULL);

		// For Font Size..
		if (grid.fontSize != null && grid.fontSize.length() > 0)
			gridDescription.append(SEPARATOR + grid.fontSize);
		else
			gridDescription.append(SEPARATOR + NULL);

		// For Italic..
		if (grid.italic)
			gridDescription.append(SEPARATOR + "Y");
		else
			gridDescription.append(SEPARATOR + NULL);

		// For Bold..
		if (grid.bold)
			gridDescription.append(SEPARATOR + "Y");
		else
			gridDescription.append(SEPARATOR + NULL);

		// For Column header - Font Family.
		if (bColHeaders && grid.colHeaderFont != null
				&& grid.colHeaderFont.length() > 0)
			gridDescription.append(SEPARATOR + grid.colHeaderFont);
		else
			gridDescription.append(SEPARATOR + NULL);

		// For Column Header - Font Size..
		if (bColHeaders && grid.colHeaderFontSize != null
				&& grid.colHeaderFontSize.length() > 0)
			gridDescription.append(SEPARATOR + grid.colHeaderFontSize);
		else
			gridDescription.append(SEPARATOR + NULL);

		// For Column Header - Italic..
		if (bColHeaders && grid.colHeaderItalic)
			gridDescription.append(SEPARATOR + "Y");
		else
			gridDescription.append(SEPARATOR + NULL);

		// For Column Header - Bold..
		if (bColHeaders && grid.colHeaderBold)
			gridDescription.append(SEPARATOR + "Y");
		else
			gridDescription.append(SEPARATOR + NULL);

		// Row Height..
		if (grid.rowHeight != null && grid.rowHeight.length() > 0)
			gridDescription.append(SEPARATOR + grid.rowHeight);
		else
			gridDescription.append(SEPARATOR + NULL);

		// Row Header - Width..
		if (bRowHeaders && grid.rowHeaderWidth != null
				&& grid.rowHeaderWidth.length() > 0)
			gridDescription.append(SEPARATOR + grid.rowHeaderWidth);
		else
			gridDescription.append(SEPARATOR + NULL);

		// Row Header - Font Family..
		if (bRowHeaders && grid.rowHeaderFont != null
				&& grid.rowHeaderFont.length() > 0)
			gridDescription.append(SEPARATOR + grid.rowHeaderFont);
		else
			gridDescription.append(SEPARATOR + NULL);

		// Row Header - Font Size..
		if (bRowHeaders && grid.rowHeaderFontSize != null
				&& grid.rowHeaderFontSize.length() > 0)
			gridDescription.append(SEPARATOR + grid.rowHeaderFontSize);
		else
			gridDescription.append(SEPARATOR + NULL);

		// Row Header - Italic..
		if (bRowHeaders && grid.rowHeaderItalic)
			gridDescription.append(SEPARATOR + "Y");
		else
			gridDescription.append(SEPARATOR + NULL);

		// Row Header - Bold..
		if (bRowHeaders && grid.rowHeaderBold)
			gridDescription.append(SEPARATOR + "Y");
		else
			gridDescription.append(SEPARATOR + NULL);

		// Href Ref..
		if (grid.href != null && grid.href.length() > 0)
			gridDescription.append(SEPARATOR + grid.href);
		else
			gridDescription.append(SEPARATOR + NULL);

		// Target and key are written only together with a non-empty href; a target or key without
		// an href is sent as NULL.
		if (grid.href != null && grid.href.length() > 0 && grid.target != null
				&& grid.target.length() > 0)
			gridDescription.append(SEPARATOR + grid.target);
		else
			gridDescription.append(SEPARATOR + NULL);

		if (grid.href != null && grid.href.length() > 0 && grid.hrefKey != null
				&& grid.hrefKey.length() > 0)
			gridDescription.append(SEPARATOR + grid.hrefKey);
		else
			gridDescription.append(SEPARATOR + NULL);

		// These three flags write N only when false and NULL when true, so the applet sees NULL
		// for the enabled case.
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

		// Unlike the flags above, the picture bar is always sent as an explicit Y or N.
		if (grid.pictureBar)
			gridDescription.append(SEPARATOR + "Y");
		else
			gridDescription.append(SEPARATOR + "N");

		// Button labels are checked only for null, so an empty label is sent as an empty field
		// rather than NULL.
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

		// Column data.
		for (int j = 0; j < grid.columns.size(); j++) {
			// Each descriptor restarts its queue: absent optional fields are counted and written
			// as NULLs only when a later field in the same column has a value. Nulls still queued
			// after a column's last field are dropped, so a descriptor ends at its last present
			// value.
			nQueuedNulls = 0;
			GridColumnData column = (GridColumnData) grid.columns.get(j);

			// The descriptor marker plus the name, then display and select, are always written, so
			// every column has at least these three fields.
			gridDescription.append(COLUMN_DESCRIPTOR_SEPARATOR + column.name);
			if (column.display)
				gridDescription.append(SEPARATOR + "Y");
			else
				gridDescription.append(SEPARATOR + "N");

			// The second flag is Y when the column is not selectable and N when it is.
			if (!column.select)
				gridDescription.append(SEPARATOR + "Y");
			else
				gridDescription.append(SEPARATOR + "N");

			// Column Headers
			if (bColHeaders) {
				// Flushes queued nulls first so the header lands in its fixed position.
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				// Without an explicit header, one is derived from the name: "FIRST_NAME" is
				// lower-cased to "first_name", each '_' or '-' becomes a space giving "first
				// name", and the first letter is upper-cased to "First name". The length check
				// keeps substring from running on an empty name.
				if (column.header == null && column.name.length() > 0) {
					// if Column header is missing
					String header = CFPage.REReplace(column.name.toLowerCase(),
							"[_-]", " ", "ALL");
					header = header.substring(0, 1).toUpperCase()
							+ header.substring(1, header.length());
					gridDescription.append(SEPARATOR + header);
				} else {
					gridDescription.append(SEPARATOR + column.header);
				}

			} else
				nQueuedNulls++;

			// Column Width
			if (column.width != null) {
				// Example of the queue: with headers hidden and width "80", the header slot was
				// counted, so one NULL field is written before the width field.
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + column.width);
			} else
				nQueuedNulls++;

			// Column Data Align
			if (column.dataAlign != null) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				// The substring test runs on the value as given, without upper-casing, so only
				// upper-case RIGHT or CENTER give codes 1 or 2; anything else gives 0.
				if (column.dataAlign.indexOf("RIGHT") >= 0)
					gridDescription.append(SEPARATOR + 1);
				else if (column.dataAlign.indexOf("CENTER") >= 0)
					gridDescription.append(SEPARATOR + 2);
				else
					gridDescription.append(SEPARATOR + 0);
			} else
				nQueuedNulls++;

			// Column Header Align
			if (bColHeaders && column.headerAlign != null) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				if (column.headerAlign.indexOf("RIGHT") >= 0)
					gridDescription.append(SEPARATOR + 1);
				else if (column.headerAlign.indexOf("CENTER") >= 0)
					gridDescription.append(SEPARATOR + 2);
				else
					gridDescription.append(SEPARATOR + 0);
			} else
				nQueuedNulls++;

			// Column Font family
			if (column.font != null) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + column.font);
			} else
				nQueuedNulls++;

			if (column.fontSize != null) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + column.fontSize);
			} else
				nQueuedNulls++;

			// Italic and bold are sent only when true; false is counted as a queued null, so the N
			// branches inside are not reached.
			if (column.italic) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				if (column.italic)
					gridDescription.append(SEPARATOR + "Y");
				else
					gridDescription.append(SEPARATOR + "N");
			} else
				nQueuedNulls++;

			if (column.bold) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				if (column.bold)
					gridDescription.append(SEPARATOR + "Y");
				else
					gridDescription.append(SEPARATOR + "N");
			} else
				nQueuedNulls++;

			// For Column Headers..
			if (bColHeaders && column.headerFont != null) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + column.headerFont);
			} else
				nQueuedNulls++;

			if (bColHeaders && column.headerFontSize != null) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + column.headerFontSize);
			} else
				nQueuedNulls++;

			if (bColHeaders && column.headerItalic && column.headerItalic) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + "Y");
			} else
				nQueuedNulls++;

			if (bColHeaders && column.headerBold && column.headerBold) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + "Y");
			} else
				nQueuedNulls++;

			// For Href Ref.
			if (column.href != null && column.href.length() > 0) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + column.href);
			} else
				nQueuedNulls++;

			if (column.href != null && column.href.length() > 0
					&& column.target != null && column.target.length() > 0) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + column.target);
			} else
				nQueuedNulls++;

			if (column.href != null && column.href.length() > 0
					&& column.hrefKey != null && column.hrefKey.length() > 0) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + column.hrefKey);
			} else
				nQueuedNulls++;

			// number format
			if (column.numberFormat != null && column.numberFormat.length() > 0) {
				// A present number format fills two fields, a 1 and then the format, so an absent
				// one adds two to the queue to keep later fields aligned.
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + 1 + SEPARATOR
						+ column.numberFormat);
			} else
				nQueuedNulls = nQueuedNulls + 2;

			if (column.type != null && column.type.length() > 0) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				// Types are matched as substrings of the upper-cased value: NUMERIC gives 1, IMAGE
				// 2, STRING_NOCASE 3, BOOLEAN 4, and anything else 0, checked in that order.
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
			} else
				nQueuedNulls++;

			// For Text Color..
			if (column.textColor != null && column.textColor.length() > 0) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				// Same '#' stripping as the grid colours: "#00FF00" is written as "00FF00".
				int pos = column.textColor.lastIndexOf("#");
				if (pos >= 0 && pos < column.textColor.length())
					gridDescription.append(SEPARATOR
							+ column.textColor.substring(pos + 1,
									column.textColor.length()));
				else
					gridDescription.append(SEPARATOR + column.textColor);
			} else
				nQueuedNulls++;
			// For Background.
			if (column.bgColor != null && column.bgColor.length() > 0) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				int pos = column.bgColor.lastIndexOf("#");
				if (pos >= 0 && pos < column.bgColor.length())
					gridDescription.append(SEPARATOR
							+ column.bgColor.substring(pos + 1, column.bgColor
									.length()));
				else
					gridDescription.append(SEPARATOR + column.bgColor);
			} else
				nQueuedNulls++;

			// For Column Header Text Color..
			if (column.headerTextColor != null
					&& column.headerTextColor.length() > 0) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				int pos = column.headerTextColor.lastIndexOf("#");
				if (pos >= 0 && pos < column.headerTextColor.length())
					gridDescription.append(SEPARATOR
							+ column.headerTextColor.substring(pos + 1,
									column.headerTextColor.length()));
				else
					gridDescription.append(SEPARATOR + column.headerTextColor);
			} else
				nQueuedNulls++;
			
			// The delimiter comes before the values and display lists, so the reader knows how to
			// split them.
			if (column.valuesDelimiter != null && column.valuesDelimiter.length() > 0) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + column.valuesDelimiter);
			} else 
				nQueuedNulls++;
			
			if (column.values != null && column.values.length() > 0) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + column.values);
			} else 
				nQueuedNulls++;
			
			if (column.valuesDisplay != null && column.valuesDisplay.length() > 0) {
				nQueuedNulls = addQueuedNulls(nQueuedNulls, gridDescription);
				gridDescription.append(SEPARATOR + column.valuesDisplay);
			} else 
				nQueuedNulls++;

		} // for j loop.
	
		// Column descriptors follow directly after the grid fields, each starting with
		// COLUMN_DESCRIPTOR_SEPARATOR, so the string holds no separator after the last descriptor.
		return gridDescription.toString();
	}

	/**
	 * Builds object markup for the grid applet, with size and spacing attributes only when set and
	 * the form's codebase and archive. The cell data and description are passed as URL-encoded
	 * parameters. The markup is returned twice: once inside noscript and once passed through
	 * JavascriptHelper.wrapActiveContent with the form's script source.
	 */
	String getObjectTagString(GridTag tag) {
		StringBuffer sb = new StringBuffer();
		sb.append("<object \n");
		sb.append("    classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"\n");
		// Codebase, archive, form name and script source all come from the enclosing form tag, so
		// _parentFormTag must be set before this is called.
		sb.append("    codebase=\"" + tag._parentFormTag.codebase + "\"\n");
		if (tag.width != null)
			sb.append("    width=\"" + tag.width + "\"\n");
		if (tag.height != null)
			sb.append("    height=\"" + tag.height + "\"\n");
		if (tag.align != null)
			sb.append("    align=\"" + tag.align + "\"\n");
		if (tag.vSpace != null)
			sb.append("    vSpace=\"" + tag.vSpace + "\"\n");
		if (tag.hSpace != null)
			sb.append("    hSpace=\"" + tag.hSpace + "\"");
		sb.append(">\n");
		sb
				.append("    <param name=\"code\" value=\"coldfusion.applets.CFGridApplet.class\" />\n");
		sb.append("    <param name=\"archive\" value=\""
				+ tag._parentFormTag.archive + "\" />\n");
		sb.append("    <param name=\"mayscript\" value=\"true\" />\n");
		sb.append("    <param name=\"autowidth\" value=\"" + tag.autoWidth
				+ "\" />\n");
		// Both applet strings are URL-encoded as UTF-8 and each %20 is then turned into '+', so "a
		// b" is sent as "a+b". getAppletData and getAppletDescription read this helper's own grid
		// and query fields, not the tag argument, although the row limit passed in is tag.maxRows.
		sb
				.append("    <param name=\"griddata\" value=\""
						+ CFPage
								.Replace(
										CFPage.URLEncodedFormat(
												getAppletData(tag.maxRows),
												"UTF-8"), "%20", "+", "ALL")
						+ "\" />\n");
		sb
				.append("    <param name=\"griddescription\" value=\""
						+ CFPage.Replace(CFPage.URLEncodedFormat(
								getAppletDescription(), "UTF-8"), "%20", "+",
								"ALL") + "\" />\n");
		sb.append("    <param name=\"cf_form_name\" value=\""
				+ tag._parentFormTag.name + "\" />\n");
		// The parameter name joins fixed text, the form name and the grid name: form "f1" with
		// grid "g1" gives "__CFGRID__f1__g1".
		sb.append("    <param name=\"cf_param_name\" value=\"__CFGRID__"
				+ tag._parentFormTag.name + "__" + tag.name + "\" />\n");
		// The not-supported text is placed as the object's inner content after the parameters.
		sb.append("    " + tag.notSupported + "\n");
		sb.append("</object>\n");

		// The noscript copy serves browsers with scripting off, and the wrapped copy is what
		// scripting browsers receive.
		String result = "<noscript>\n"
				+ sb.toString()
				+ "\n</noscript>\n"
				+ JavascriptHelper
						.wrapActiveContent(sb.toString(),
								tag._parentFormTag.scriptSrc);
		return result;
	}

	/**
	 * Builds the same applet setup as embed markup, with every setting as an attribute and the
	 * not-supported text inside noembed. Unlike the object form, the result is returned once,
	 * without noscript or script wrapping.
	 */
	String getEmbedTagString(GridTag tag) {
		StringBuffer sb = new StringBuffer();
		sb.append("<embed \n");
		sb.append("    type=\"application/x-java-applet;version=1.3\"\n");
		sb.append("    pluginspage=\"http://java.sun.com/j2se/1.3/jre/index.html\"\n");
		sb.append("    code=\"coldfusion.applets.CFGridApplet.class\"\n");
		sb.append("    archive=\"" + tag._parentFormTag.archive + "\"\n");
		sb.append("    mayscript=\"true\"\n");
		if (tag.width != null)
			sb.append("    width=\"" + tag.width + "\"\n");
		if (tag.height != null)
			sb.append("    height=\"" + tag.height + "\"\n");
		if (tag.align != null)
			sb.append("    align=\"" + tag.align + "\"\n");
		if (tag.vSpace != null)
			sb.append("    vspace=\"" + tag.vSpace + "\"\n");
		if (tag.hSpace != null)
			sb.append("    hspace=\"" + tag.hSpace + "\"\n");
		sb.append("    autowidth=\"" + tag.autoWidth + "\"\n");
		// Encoded the same way as in the object markup: UTF-8 URL encoding, then %20 replaced by
		// '+'.
		sb
				.append("    griddata=\""
						+ CFPage
								.Replace(
										CFPage.URLEncodedFormat(
												getAppletData(tag.maxRows),
												"UTF-8"), "%20", "+", "ALL")
						+ "\"\n");
		sb.append("    griddescription=\""
				+ CFPage.Replace(CFPage.URLEncodedFormat(getAppletDescription(),
								"UTF-8"), "%20", "+", "ALL") + "\"\n");
		sb.append("    cf_form_name=\"" + tag._parentFormTag.name + "\"\n");
		// The last attribute closes the opening embed tag, so the noembed element below is its
		// content.
		sb
				.append("    cf_param_name=\"__CFGRID__" + tag._parentFormTag.name
						+ "__" + tag.name + "\">\n");
		sb.append("    <noembed>" + tag.notSupported + "</noembed>\n");
		sb.append("</embed>");
		return sb.toString();
	}
}
