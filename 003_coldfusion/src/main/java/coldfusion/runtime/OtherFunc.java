/*
 * Implements three page-level functions over the PageContext: deleting a client variable, listing
 * client variable names, and joining one query column into a delimited string. Each locates its
 * scope or query with findAttribute and never creates one. ValueList accepts two query types with
 * different lookup rules: QueryTable signals a missing column with 0, the CFX Query with -1, and
 * both use 1-based rows.
 */
package coldfusion.runtime;

import coldfusion.sql.QueryTable;

import com.allaire.cfx.Query;

import java.util.Enumeration;

import javax.servlet.jsp.PageContext;

public class OtherFunc {

		
	/**
	 * Returns false when there is no client scope, or when the name contains a dot other than a
	 * leading "client." prefix. Otherwise it returns true, whether or not a matching key was
	 * found. For example, "Client.Foo" becomes "foo", while "session.x" returns false.
	 */
	public static boolean DeleteClientVariable(PageContext pageContext, String name){
		boolean rc = true;
	    // Do not create the scope on demand 
	    Scope s =
	        (Scope) pageContext.findAttribute("client");
	    if (s == null) {
	        rc = false;
	        return rc;
	    } 
        // Lower-casing first makes the "client." prefix test case-insensitive.
        String n = name.toLowerCase();
	    if (n.startsWith("client.")) {
	        n = n.substring(7);
	    }
	    else if (n.indexOf(".") != -1) {
	        rc = false;
	        return rc;
	    }
	    if (s.containsKey(n.toUpperCase())) {
	        s.remove(n);
	    }
		return rc;
		
	}
	
	/**
	 * Joins the client scope's names with commas, skipping the six built-in names listed below;
	 * returns "" when there is no scope or nothing remains.
	 */
	public static String GetClientVariablesList(PageContext pageContext){
	    Scope scope =
	        (Scope) ((NeoPageContext)pageContext).findAttribute("client");
	    if (scope == null) 
		        return "";
	    String list = "";
	    java.util.Iterator en = scope.getNames();
	    while (en.hasNext())
	    {
		    String key = (String) en.next();
		    if (!key.equals("cfid") && !key.equals("cftoken") && 
			!key.equals("hitcount") && !key.equals("lastvisit") && !key.equals("urltoken") && !key.equals("timecreated"))
		      list = list + "," + key;
	    }
	    // Every kept key was prefixed with a comma, so the first character is dropped: keys a and
	    // b build ",a,b" and return "a,b".
	    if (!list.equals(""))
	      return list.substring(1);
	    else return list;
	}
	
	/**
	 * Splits at the last dot, so "q.name" reads column "name" of attribute "q", and "a.b.c" looks
	 * up query "a.b". Each value is wrapped in quote, and null becomes "": rows x and null with
	 * delimiter "," and quote "'" give "'x',''".
	 */
	public static String ValueList(PageContext pageContext, String str, String delimiter, String quote){
	    String query = "";
	    String field = "";
	    StringBuffer list = new StringBuffer();
	    String msg;
	    int index;
	
	    if ((index = str.lastIndexOf(".")) == -1) {
	        msg = "Parameter 1 of function ValueList which is now ("
	                + str + ") must be pointing to a valid query name";
	        throw new ValueListExpressionException(str, msg);
	    }
	
	    query = str.substring(0, index);
	    field = str.substring(index + 1);
	
	    Object obj = pageContext.findAttribute(query);
	    if (obj == null) {
	        msg = "Parameter 1 of function ValueList which is now ("
	                + str + ") must be pointing to a valid query name";
	        throw new ValueListExpressionException(str, msg);
	    }
	
	    if (obj instanceof QueryTable) 
		{
	        QueryTable q = (QueryTable)obj;
	
	        int count = q.getRowCount();
	        int col_index = q.findColumn(field);
	        if (col_index == 0) {
	            msg = "Parameter 1 of function ValueList which is now ("
	                    + str + ") must be pointing to a valid query name";
	            throw new ValueListExpressionException(str, msg);
	        }
	
	        Object data = null;
	
	        for (int i = 0; i < count; i++) {
	            // The delimiter goes before every row but the first, so there is no trailing
	            // delimiter, and zero rows yield "".
	            if (i != 0) 
				{
	                list.append(delimiter);
	            }
	            // Rows are 1-based here while the loop counts from 0.
	            data = q.getField(i + 1, col_index);
	            if (data == null) {
	                data = "";
	            }
	            list.append(quote);
	            list.append(data);
	            list.append(quote);
	        }
	
	        return list.toString();
	    } 
		else if (obj instanceof Query) 
		{
	         Query q = (Query)obj;
	         
	         int count = q.getRowCount();
	         int col_index = q.getColumnIndex(field);
	         if (col_index == -1) {
	             msg = "Parameter 1 of function ValueList which is now ("
	                     + str + ") must be pointing to a valid query name";
	             throw new ValueListExpressionException(str, msg);
	         }
	
	         Object data = null;
	         for (int i = 0; i < count; i++) {
	             if (i != 0) {
	                 list.append(delimiter);
	             }
	             data = q.getData(i + 1, col_index);
	             if (data == null) {
	                 data = "";
	             }
	             list.append(quote);
	             list.append(data);
	             list.append(quote);
	         }
	         return list.toString();
	
		} else {
	        msg = "The column "
	                + field
	                + " is not present in the query named "
	                + query
	                + ". It is likely that you have misspelled "
	                + "the name of the column";
	        throw new ValueListExpressionException(query, msg);
	    }
	}
}
