/*
 * Runtime helpers for page functions that need the page context: deleting a client variable,
 * listing client variable names, and joining one query column into a delimited list. Each looks up
 * its target by name with findAttribute. The client helpers use the "client" scope and return
 * false or an empty string when it is absent. ValueList instead throws its function-specific
 * exception for any bad reference.
 */
package coldfusion.runtime;

import coldfusion.sql.QueryTable;
import coldfusion.util.RB;

import com.allaire.cfx.Query;

import java.util.Iterator;

import javax.servlet.jsp.PageContext;

/**
 * These are functions that get a pageContext as the first arg
 *
 */
public class OtherFunc 
{

    /**
     * Returns false when there is no client scope, or when the name has a dot other than a leading
     * "client." prefix. Otherwise returns true whether or not anything was removed; for
     * "Client.Foo" the key becomes "foo".
     */
    public static boolean DeleteClientVariable(PageContext pageContext, String name )
    {
        boolean rc = true;

        Scope s = (Scope)pageContext.findAttribute("client");
        if( null == s ) {
            rc = false;
            return rc;
        }

        String n = name.toLowerCase();
        if( n.startsWith( "client." ) ) {
            n = n.substring(7);
        } else if( -1 != n.indexOf(".") ) {
            rc = false;
            return rc;
        }

        // The existence check uses the upper-cased name and removal uses the lower-cased name,
        // both with the prefix stripped.
        if( s.containsKey( n.toUpperCase() ) ) {
            s.remove( n );
        }
        return rc;
    }
    public static String GetClientVariablesList(PageContext pageContext)
    {
        // The cast requires the page context to be a NeoPageContext.
        Scope scope = (Scope)((NeoPageContext)pageContext).findAttribute("client");

        if( null == scope ) 
            return "";

        StringBuffer buff = new StringBuffer();
        Iterator e = scope.getNames();
        String comma = "";
        while (e.hasNext())
        {
            String key = (String)e.next();
            // Skips the built-in client entries, so only user variables are listed, joined by
            // commas in the scope's name order.
            if ( !key.equals("cfid") &&
                !key.equals("cftoken") &&
	        !key.equals("hitcount") &&
	        !key.equals("lastvisit") &&
                !key.equals("urltoken") &&
                !key.equals("timecreated") )
            {
                buff.append(comma).append(key);
                comma=",";
            }
        }		
        return buff.toString();
    }
    // Helper for ValueList and QuotedValueList.
    public static String ValueList(PageContext pageContext, String str,  String delimiter,
    String quote)
    {
	String query = "";
	String field = "";
        StringBuffer list = new StringBuffer();
	int index;
	String function = ""; 

	/* An empty quote means ValueList, otherwise QuotedValueList. */
	if (quote.equals(""))
	    function = "ValueList";
	else
	    function = "QuotedValueList";

	// The reference splits at its last dot: "q.name" gives query "q" and column "name", and
	// "a.b.c" gives query "a.b" and column "c". With no dot, the function's exception is thrown.
	if ((index = str.lastIndexOf(".")) == -1) {
	    String msg = RB.getString(OtherFunc.class, "OtherFunc.InvalidQuery", function, str);
	    if (function.equals("ValueList"))
		throw new ValueListExpressionException(str, msg);
	    else
		throw new QuotedValueListExpressionException(str, msg);
	}

	query = str.substring(0, index);
	field = str.substring(index+1);

        Object obj = pageContext.findAttribute(query);
	if (obj == null) {
	    String msg =  RB.getString(OtherFunc.class, "OtherFunc.InvalidQuery", function, str);
	    if (function.equals("ValueList"))
		throw new ValueListExpressionException(str, msg);
	    else
		throw new QuotedValueListExpressionException(str, msg);	
	}

	if (obj instanceof QueryTable) {
	    // QueryTable rows and columns are one-based, and findColumn returns 0 when the column does
	    // not exist.
	    QueryTable q = (QueryTable) obj;
	    int count = q.getRowCount();
	    int col_index = q.findColumn(field);
	    if (col_index == 0) { /* Column not found */
		String msg = RB.getString(OtherFunc.class, "OtherFunc.InvalidQuery", function, str);
		if (function.equals("ValueList"))
		    throw new ValueListExpressionException(str, msg);
		else
		    throw new QuotedValueListExpressionException(str, msg);
	    }
	    Object data=null;

	    // Each value is wrapped in quote and separated by delimiter, and nulls become empty
	    // strings; with quote "'" and delimiter ",", values a and b give 'a','b'.
	    for (int i=0; i < count; i++) {
		if (i != 0 ) {
		    list.append(delimiter);
		}
		data = q.getField(i+1, col_index);
		if (data == null)
		    data = "";
		list.append(quote);
		list.append(data);
		list.append(quote);
	    }
	    return list.toString();
	}

	/* CFX query */
	else if (obj instanceof Query) {
	    Query q = (Query) obj;
            int count = q.getRowCount();
	    // CFX queries report a missing column as -1.
	    int col_index = q.getColumnIndex(field);
	
	    if (col_index == -1) {
		String msg =  RB.getString(OtherFunc.class, "OtherFunc.InvalidQuery", function, str);
		if (function.equals("ValueList"))
		    throw new ValueListExpressionException(str, msg);
		else
		    throw new QuotedValueListExpressionException(str, msg);
	    }
	    Object data=null;

	    for (int i = 0; i<count; i++) {
		if (i != 0) {
		    list.append(delimiter);
		}
		data = q.getData(i+1, col_index);
		if (data == null)
		    data = "";
		list.append(quote);
		list.append(data);
		list.append(quote);
	    }
	    return list.toString();
	}

	else {
	    // Any other object under that name is reported with the InvalidQueryColumn message.
	    String msg =  RB.getString(OtherFunc.class, "OtherFunc.InvalidQueryColumn", function, str);
	    if (function.equals("ValueList"))
		throw new ValueListExpressionException(str, msg);
	    else
		throw new QuotedValueListExpressionException(str, msg);
	}    
    }
}
