/*
 * Gives CFX tags their view of the calling page. Every attribute read, integer parse and debug
 * test goes through the attribute collection, a Map that is created empty when none was set.
 * Settings come from the servlet context, and the incoming query is resolved from page scopes. New
 * queries and variables are written into the current CFPage, and output goes to the page writer.
 * Subclasses provide setClass and doStartTag.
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
 * Base implementation for &lt;CFX_*&gt; tags
 *
 */
public abstract class CfxTagBase extends GenericTag implements Request, Response, CfxSupport {
    // CHECKSTYLE:OFF
    private Map attributes;
    private String[] attributeNames;
    // CHECKSTYLE:ON

    public void setAttributecollection(final Map o) {
        // A new collection also clears attributeNames.
        this.attributes = o;
        this.attributeNames = null;
    }

    /**
     * With no collection set, an empty Hashtable stands in, so each lookup reports the attribute
     * as absent.
     */
    private Map getAttributeMap() {
        if (this.attributes == null) {
            this.attributes = new Hashtable();
        }
        return this.attributes;
    }

    public abstract void setClass(String s);

    public abstract int doStartTag() throws JspException;

    /**
     * Writes the text only when the DEBUG attribute is present.
     */
    public void writeDebug(final String output) {
        if (debug()) {
            write(output);
        }
    }

    public boolean attributeExists(final String name) {
        return getAttributeMap().containsKey(name);
    }

    /**
     * Only the presence of DEBUG matters, so DEBUG="no" still turns debugging on.
     */
    public boolean debug() {
        return (getAttribute("DEBUG") != null);
    }

    /**
     * The key is looked up exactly as given, and the stored value is turned into text with
     * toString.
     */
    public String getAttribute(final String name) {
        final Object value = getAttributeMap().get(name);
        return (value != null) ? value.toString() : null;
    }

    /**
     * When the key set's array is already a String[], it is returned as is; otherwise each key is
     * converted with toString.
     */
    public String[] getAttributeList() {
        final Object[] rawData = getAttributeMap().keySet().toArray();
        if (rawData instanceof String[]) {
            return (String[]) rawData;
        }

        final String[] result = new String[rawData.length];
        for (int i = 0; i < rawData.length; i++) {
            result[i] = rawData[i].toString();
        }

        return result;
    }

    public String getSetting(final String name) {
        return (String) super.application.getAttribute(name);
    }

    /**
     * Returns -1 when the attribute is absent.
     */
    public int getIntAttribute(final String name) {
        return getIntAttribute(name, -1);
    }

    /**
     * Integer.parseInt rejects text such as "12px" or " 5" with NumberFormatException. "42" gives
     * 42, and an absent attribute gives defaultValue.
     */
    public int getIntAttribute(final String name, final int defaultValue) {
        final String value = getAttribute(name);
        return (value != null) ? Integer.parseInt(value) : defaultValue;
    }

    public String getAttribute(final String name, final String defaultValue) {
        final String value = getAttribute(name);
        return (value != null) ? value : defaultValue;
    }

    /**
     * QUERY may hold a QueryTable, which is wrapped directly without a name, or a name to look up.
     * findAttribute searches the page, request, session and application scopes in that order.
     */
    public Query getQuery() {
        Object value = getAttributeMap().get("QUERY");
        if (value == null) {
            return null;
        }

        String queryname = null;

        if (value instanceof String) {
            queryname = (String) value;
        } else if (value instanceof QueryTable) {
            return new QueryVector((QueryTable) value);
        } else // let's grab whatever
        {
            queryname = value.toString();
        }

        Query result = null;
        if (queryname != null) {
            Object table = this.pageContext.findAttribute(queryname);
            if (table == null) {
                throw new MissingTableException(this, queryname);
            } else if (!(table instanceof QueryTable)) {
                throw new UnknownTableTypeException(this, queryname);
            } else {
                result = new QueryVector(queryname, (QueryTable) table);
            }
        }

        return result;
    }

    /**
     * Like getSetting, this returns the servlet-context attribute of that name as a String.
     */
    public String addQuery(final String name) {
        return (String) super.application.getAttribute(name);
    }

    /**
     * Builds an empty table with the given columns and binds it as a page variable under name. The
     * page variable and the returned Query are both built on the one table t.
     */
    public Query addQuery(final String name, final String[] columns) {
        QueryTable t = new QueryTable(0, columns);
        Query query = new QueryVector(name, t);
        ((CFPage) this.pageContext.getPage()).SetVariable(name, t);
        return query;
    }

    /**
     * Same as the two-argument form, but the table is also given a type for each column.
     */
    public Query addQuery(final String name, final String[] columns, final String[] columnTypes) {
        QueryTable t = new QueryTable(0, columns, columnTypes);
        Query query = new QueryVector(name, t);
        ((CFPage) this.pageContext.getPage()).SetVariable(name, t);
        return query;
    }

    /**
     * The current page must be a CFPage, or the cast throws ClassCastException.
     */
    public void setVariable(final String name, final String value) {
        ((CFPage) this.pageContext.getPage()).SetVariable(name, value);
    }

    /**
     * An IOException from the writer is caught and dropped, so callers see no error.
     */
    public void write(final String output) {
        try {
            this.out.print(output);
        } catch (IOException ex) {
        }
    }

    /**
     * Thrown when getQuery finds no attribute with the given query name in any scope.
     */
    public static class MissingTableException extends ExpressionException {
        public String queryName;
        private final CfxTagBase cfxTagBase;

        public MissingTableException(CfxTagBase cfxTagBase, String queryName) {
            this.cfxTagBase = cfxTagBase;
            this.queryName = queryName;
        }
    }

    /**
     * Thrown when the named attribute exists but is not a QueryTable.
     */
    public static class UnknownTableTypeException extends ExpressionException {
        public String queryName;
        private final CfxTagBase cfxTagBase;

        public UnknownTableTypeException(CfxTagBase cfxTagBase, String queryName) {
            this.cfxTagBase = cfxTagBase;
            this.queryName = queryName;
        }
    }

    /**
     * Returns a String with all the spaces stripped out.
     */
    private String stripWS(final String in) {
        // Each pass deletes the first space and searches again, so "a b c" becomes "abc". Only the
        // space character is removed; tabs and newlines stay.
        String temp = in;

        final StringBuffer sb = new StringBuffer(in);
        int i = 0;

        while ((i = temp.indexOf(' ')) > -1) {
            sb.deleteCharAt(i);
            temp = sb.toString();
        }

        return temp;
    }
}
