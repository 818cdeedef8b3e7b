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
 * CFX Base class that provides implmentations of all the the standard CFX
 * interface methods.
 *
 *
 */

public abstract class CfxTagBase extends GenericTag implements Request, Response, CfxSupport {
     /**
     * Method to set the attribute collection.
     * @param collection the attribute map
     */
	public void setAttributecollection ( Map collection )
	{
		// The given map is used directly; later attribute lookups read from it.
		attributes = collection;
		attributeNames = null;				// clear the list
	}

	private Map getAttributeMap () {
		// Created lazily so the lookups below never see a null map.
		if ( attributes == null ) {
			attributes = new Hashtable();
		}
		return ( attributes );
	}

     /**
     * Method to set the class
     * @param name of the class
     */
	public abstract void setClass ( String name );

     /**
     * Method to call on the enclosing tag.
     * @exception JspException any expection
     */
	public abstract int doStartTag () throws JspException;

    /**
     * Method to write debug information.
     * @param s the debugging string
     */
	public void writeDebug(String s) {
		if (debug()) write(s);
	}

	// Request implementation
    /**
     * Method to verify that an attribute exists.
     * @param name attribute name
     * @return true if value exists, false otherwise
     */
	public boolean attributeExists(String name) {
		      return getAttributeMap().containsKey(name);
	      }

    /**
     * Check if we are doing debugging.
     * @return true if we are running debug
     */
	  public boolean debug () {
		      // Debug mode depends only on the presence of a DEBUG attribute, whatever its value.
		      return (getAttribute ( "DEBUG" ) != null);
	      }

    /**
     * Get an attribute value.
     * @param name attribute name
     * @return the value
     */
	  public String getAttribute (String name) {
		      Object value = getAttributeMap().get(name);
		      return ( value != null ? value.toString() : null );
	      }

    /**
     * Gets the list of attributes.
     * @return a collection of attributes
     */
	  public String[] getAttributeList()
	  {
		  
		      // toArray on a key set returns an Object array, so the String case below is taken
		      // only if the runtime array type is String[].
		      Object[] rawData = (Object[]) getAttributeMap().keySet().toArray();

		      if ( rawData instanceof String[] ) {
			      	return (String[]) rawData;
		      }
		      String[] result = new String[rawData.length];
		      for (int i = 0; i < rawData.length; i++) {
			          // Non-string keys are converted with toString; a null key would throw here.
			          result[i] = rawData[i].toString();
		      }
		      return ( result );




	  }

	  public String getSetting(String var) {
		  return (String)application.getAttribute(var);
	  }





    /**
     * Gets an attribute as an int.
     * @param name attribute name
     * @return the value
     */
	  public int getIntAttribute (String name) {
		  // Returns -1 when the attribute is missing.
		  return  getIntAttribute(name, -1);
	  }



	  public int getIntAttribute (String name, int defaultValue) {
		  String value = getAttribute(name);
		  // A present but non-numeric value throws NumberFormatException instead of returning the
		  // default.
		  return (value!= null ? Integer.parseInt(value) : defaultValue);
	  }


	  public String getAttribute(String name, String defaultValue) {
		  String value = getAttribute(name);
		  return ( value != null ? value : defaultValue);
	  }

	  public Query getQuery() {
		  String queryname	= null;
		  // QUERY may hold either a query object or the name of a page variable that holds one.
		  Object value = getAttributeMap().get("QUERY");
		  if (value == null) return null;
		  if (value instanceof String){
			  queryname = (String) value;
		  }else if (value instanceof QueryTable) {
			// A query passed directly is wrapped without a name.
			return  new QueryVector((QueryTable)value);
		  }else queryname = value.toString();

		  Query      result = null;

		  if ( queryname != null )
		  {
			  // The name is searched across all page context scopes.
			  Object table = pageContext.findAttribute(queryname);
			  if ( table == null ) {
				  throw new MissingTableException ( queryname );
			  }
			  if ( !(table instanceof QueryTable)) {
				  throw new UnknownTableTypeException ( queryname );
			  }
			  result = new QueryVector(queryname, (QueryTable)table);
		  }
		  return  result;
	  }

	  public String addQuery ( String name ) {
		  return (String)application.getAttribute(name);
	  }

	  public Query  addQuery ( String name, String [  ] columns ) {
		  // The new query starts with zero rows and is published as a page variable right away, so
		  // rows added later are visible to the page.
		  QueryTable   t = new QueryTable(0, columns);
		  Query result = new QueryVector ( name, t );
		  ( ( CFPage )pageContext.getPage (  ) ).SetVariable ( name, t );
		  return (result);
	  }

	  public Query  addQuery ( String name, String [  ] columns, String [  ] columnTypes ) {
		  QueryTable   t = new QueryTable(0, columns, columnTypes);
		  Query result = new QueryVector ( name, t );
		  ( ( CFPage )pageContext.getPage (  ) ).SetVariable ( name, t );
		  return (result);

	  }

	// Response implementation.
      public void setVariable(String name, String value){
		  ( ( CFPage )pageContext.getPage (  ) ).SetVariable(name, value);
	  }

	  public void write ( String s ){
		  try {
			  // Output failures are silently dropped so the CFX write API never throws.
			  out.print(s);
		  } catch (IOException ex ) { }
	  }














	public class MissingTableException extends ExpressionException {
		public String queryName;
		public MissingTableException ( String queryName ) { this.queryName = queryName; }
	}//eoc

	public class UnknownTableTypeException extends ExpressionException {
		public String queryName;
		public UnknownTableTypeException ( String queryName ) { this.queryName = queryName; }
	}//eoc


	private Map attributes;
	private String[] attributeNames;


    
    
     // HELPER METHODS
	 private String stripWS(String in) {
				String temp = in;
				int i = 0;
				StringBuffer sb = new StringBuffer(in);
				// Removes only spaces, not tabs or newlines; for example "a b c" becomes "abc".
				while((i = temp.indexOf(' ')) > -1) {
					sb.deleteCharAt(i);
					temp = sb.toString();
				}
				return temp;
			}
    
    
}// end class CfxTagBase
