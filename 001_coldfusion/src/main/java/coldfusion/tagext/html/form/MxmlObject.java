package coldfusion.tagext.html.form;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * MXML document of a Flash form control: the controls added to it are written as MXML elements
 * under one application element, and the Flash variables handed to the movie are kept beside it.
 * MxmlOutput reads the size, wMode, script source, accessibility flag and name; CFFlexApi compiles
 * the text that toString() returns.
 */
public class MxmlObject
{
    public static final String MXML_NS = "http://www.macromedia.com/2003/mxml";

    private final Document document;
    private final Element application;
    private final HashMap flashVarProps = new HashMap();

    String height;
    String width;
    String wMode = "Window";
    String scriptSrc;
    Boolean accessible;
    String name;

    public MxmlObject()
    {
        try
        {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch (javax.xml.parsers.ParserConfigurationException e)
        {
            throw new IllegalStateException(e.toString());
        }
        application = document.createElementNS(MXML_NS, "mx:Application");
        document.appendChild(application);
    }

    /**
     * A grid shown on its own: the movie takes the grid's name and size, and the grid becomes the
     * application's only control.
     */
    public void addGrid(GridTag grid)
    {
        name = grid.getName();
        width = grid.width;
        height = grid.height;
        if (width != null)
            application.setAttribute("width", width);
        if (height != null)
            application.setAttribute("height", height);
        Element dataGrid = document.createElementNS(MXML_NS, "mx:DataGrid");
        dataGrid.setAttribute("id", grid.getName());
        dataGrid.setAttribute("width", "100%");
        dataGrid.setAttribute("height", "100%");
        dataGrid.setAttribute("editable", String.valueOf("EDIT".equalsIgnoreCase(grid.getSelectMode())));
        Element columns = document.createElementNS(MXML_NS, "mx:columns");
        for (Iterator it = grid.getColumns().iterator(); it.hasNext();)
        {
            GridColumnData col = (GridColumnData) it.next();
            Element column = document.createElementNS(MXML_NS, "mx:DataGridColumn");
            column.setAttribute("columnName", col.getName());
            column.setAttribute("headerText", col.getHeader() != null ? col.getHeader() : col.getName());
            if (col.getWidth() != null)
                column.setAttribute("width", col.getWidth());
            columns.appendChild(column);
        }
        dataGrid.appendChild(columns);
        application.appendChild(dataGrid);
    }

    public HashMap getFlashVarProps()
    {
        return flashVarProps;
    }

    public String getHeight()
    {
        return height;
    }

    public String getWidth()
    {
        return width;
    }

    public String getwMode()
    {
        return wMode;
    }

    public String getScriptSrc()
    {
        return scriptSrc;
    }

    public Boolean getAccessible()
    {
        return accessible;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The MXML source text of the document.
     */
    public String toString()
    {
        try
        {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        }
        catch (javax.xml.transform.TransformerException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }
}
