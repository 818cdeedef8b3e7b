/*
 * Implements the CFX Request and Response interfaces over a tag's attribute map and page context.
 * Through this one object, a CFX implementation reads its attributes, settings and input query,
 * and writes output, page variables and new queries. The attribute map is created empty on first
 * use unless setAttributecollection supplies one, and a DEBUG attribute turns on debug output.
 * getQuery resolves the QUERY attribute either to a table value or to the name of a page-scope
 * variable.
 */
package coldfusion.tagext;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.QueryVector;
import coldfusion.sql.QueryTable;

import com.allaire.cfx.Query;
import com.allaire.cfx.Request;
import com.allaire.cfx.Response;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * <code>CFXTagBase</code> is the base class for the CFX implementation.
 *
 * This class wraps all the functionality required to work with CFX
 * including the implementations of com.allaire.cfx.Request,
 * com.allaire.cfx.Response and CfxSupport.
 *
 */
public abstract class CfxTagBase extends GenericTag
        implements Request, Response, CfxSupport {

    private Map attributes;

    private String[] attributeNames;

    public void setAttributecollection(Map attributeMap) {

        attributes = attributeMap;
        attributeNames = null;
    }

    private Map getAttributeMap() {

        if (attributes == null) {
            attributes = new Hashtable();
        }

        return attributes;
    }

    public abstract void setClass(String name);

    public abstract int doStartTag() throws JspException;

    public void writeDebug(String s) {

        if (debug()) {
            write(s);
        }
    }

    public boolean attributeExists(String s) {
        return getAttributeMap().containsKey(s);
    }

    public boolean debug() {
        // Debug is on whenever a DEBUG attribute is present with a non-null value, whatever its
        // text, including an empty string.
        return this.getAttribute("DEBUG") != null;
    }

    public String getAttribute(String s) {

        Object value = getAttributeMap().get(s);
        return value != null ? value.toString() : null;
    }

    public String[] getAttributeList() {

        // Keys come back in the map's iteration order, each converted to a string with toString.
        Object[] rawData = getAttributeMap().keySet().toArray();

        if (rawData instanceof String[]) {
            return (String[]) rawData;
        }

        String[] result = new String[rawData.length];

        for (int i = 0; i < rawData.length; i++) {
            result[i] = rawData[i].toString();
        }

        return result;
    }

    public String getSetting(String name) {

        return (String) application.getAttribute(name);
    }

    public int getIntAttribute(String s) {
        return getIntAttribute(s, -1);
    }

    public int getIntAttribute(String s, int defaultValue) {

        String value = getAttribute(s);
        // A present but non-numeric value makes Integer.parseInt throw NumberFormatException. The
        // default applies only when the attribute is absent.
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    public String getAttribute(String s, String defaultValue) {

        String value = getAttribute(s);
        return value != null ? value : defaultValue;
    }

    /**
     * Returns the query table for this tag.
     */
    public Query getQuery() {

        String queryname = null;
        QueryTable table;

        Object value = getAttributeMap().get("QUERY");

        if (value == null) {
            return null;
        }

        // a non-string value may be the query table itself
        if (value instanceof String) {
            queryname = (String) value;
        } else {
            if (value instanceof QueryTable) {
                return new QueryVector((QueryTable) value);
            }
            // The string form of any other object is treated as a variable name.
            queryname = value.toString();
        }

        Query result = null;

        if (queryname != null) {

            // findAttribute searches the page, request, session and application scopes in that
            // order. A missing name raises MissingTableException, and a value that is not a table
            // raises UnknownTableTypeException.
            Object table0 = pageContext.findAttribute(queryname);

            if (table0 == null) {
                throw new MissingTableException(queryname);
            }

            if (!(table0 instanceof QueryTable)) {
                throw new UnknownTableTypeException(queryname);
            }

            table = (QueryTable) table0;
            result = new QueryVector(queryname, table);
        }

        return result;
    }

    public String addQuery(String name) {

        return (String) application.getAttribute(name);
    }

    public Query addQuery(String name, String[] columns) {

        // The new table starts with zero rows and the given columns. It is stored as a page
        // variable under the same name and also wrapped by the returned Query.
        QueryTable t = new QueryTable(0, columns);

        Query query = new QueryVector(name, t);

        ((CFPage) pageContext.getPage()).SetVariable(name, t);

        return query;
    }

    public Query addQuery(String name, String[] columns, String[] columnTypes) {

        QueryTable t = new QueryTable(0, columns, columnTypes);

        Query query = new QueryVector(name, t);

        ((CFPage) pageContext.getPage()).SetVariable(name, t);

        return query;
    }

    public void setVariable(String name, String value) {
        ((CFPage) pageContext.getPage()).SetVariable(name, value);
    }

    /**
     * IOException from the page writer is ignored, so callers get no signal when output fails.
     */
    public void write(String output) {
        try {
            out.print(output);
        } catch (IOException e) {
            // ignore
        }
    }

    public class MissingTableException extends ExpressionException {

        public String queryName;

        public MissingTableException(String queryName) {
            this.queryName = queryName;
        }
    }

    public class UnknownTableTypeException extends ExpressionException {

        public String queryName;

        public UnknownTableTypeException(String queryName) {
            this.queryName = queryName;
        }
    }

    /**
     * Removes all space characters from the given string.
     */
    private String stripWS(String in) {
        // Each pass deletes the first remaining space, so "a b c" becomes "abc" after two passes.
        String temp = in;
        StringBuffer sb = new StringBuffer(in);
        int i = 0;
        while ((i = temp.indexOf(' ')) > -1) {
            sb.deleteCharAt(i);
            temp = sb.toString();
        }
        return temp;
    }
}
