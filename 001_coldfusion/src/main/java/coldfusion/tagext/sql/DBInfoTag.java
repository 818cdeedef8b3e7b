/*
 * Runs the cfdbinfo tag, which returns database metadata as a query result. Attributes arrive
 * through the setters. doStartTag checks them against the requested type and then validates the
 * datasource. doEndTag fetches the matching metadata as a Table, sets it as the query result and
 * stores resultTable in the page context under the name attribute. The type string selects both
 * the attribute rules in validateAttributes and the DatabaseMetaDataUtil call in fetchDBMetaData,
 * so a new type has to be added to both places.
 */
package coldfusion.tagext.sql;

import coldfusion.runtime.NeoException;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.sql.DatabaseMetaDataUtil;
import coldfusion.sql.Table;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.MissingAttributeException;

import java.security.Permission;
import java.sql.SQLException;

import javax.servlet.jsp.JspException;

/**
  *  Implements the CFDBINFO tag for JSP tag interface.
 */
public class DBInfoTag extends QueryTag {

    private static final long serialVersionUID = 1L;
    
    /** Permission for the cfdbinfo tag **/
    private static final GenericTagPermission tp = new GenericTagPermission("cfdbinfo");

    /**
     * Returns the single static cfdbinfo permission, so every instance of this tag reports the
     * same object.
     */
    protected Permission getPermission()
    {
        return tp;
    }
    
    /**
     * Selects the metadata request and is compared case-insensitively, so "Tables" and "TABLES"
     * behave the same; it stays null until setType runs.
     */
    protected String type; 
    protected String tablename;
    protected String pattern;
	protected DatabaseMetaDataUtil dbMetaDataUtil = null;

    /**
     * Each setter rejects null or all-blank input, so a null field later means the attribute was
     * not given (or release has cleared it); validateAttributes relies on that to tell present
     * from absent.
     */
    public void setType(String type)
    {
        if ( type == null || type.trim().length() == 0 )
            throw new InvalidAttributeValueException("type");
        this.type = type;
    }
    public String getType()
	{
        return type;
    }

    public void setTable(String name)
    {
        if(name == null || name.trim().length() == 0)  
            throw new InvalidAttributeValueException("table");
	tablename = name;
    }  
    public String getTable()
	{
        return tablename;
    }

    public void setPattern(String pattern)
    {
        if(pattern == null || pattern.trim().length() == 0)  
            throw new InvalidAttributeValueException("pattern");
        this.pattern = pattern;
    }
    public String getPattern()
	{
        return pattern;
    }

    /**
     * Clears only this class's three attributes; doEndTag calls it in a finally block, so they are
     * reset even when the fetch fails.
     */
    public void release()
    {
        this.tablename  = null;
	this.type 	= null;
	this.pattern    = null;
    }
   
   /**
    * The name check, the type check and validateAttributes all run before super.doStartTag, so a
    * bad attribute combination fails before any datasource work; an SQLException from
    * impl.validate becomes DataSourceException carrying the datasource text.
    */
   public int doStartTag()
        throws JspException
    {
		dbMetaDataUtil = new DatabaseMetaDataUtil();
        onTagStart();

        if(name==null || name.trim().length() == 0) 
            throw new InvalidAttributeValueException("name");
        if(type == null)
            throw new MissingAttributeException("type");
        validateAttributes();
            
        int val = super.doStartTag();
        validate();
        
		try {
			impl.validate();
			// A superclass result of 2 is replaced by EVAL_BODY_INCLUDE; any other value is
			// returned unchanged.
			return (val == 2 ? EVAL_BODY_INCLUDE : val);
        } 
		catch (SQLException ex) {
            throw new DataSourceException(ex, datasource.toString());
        }
    }

    /**
     * Returning SKIP_BODY ensures the body is never evaluated a second time.
     */
    public int doAfterBody()
        throws JspException
    {
        return SKIP_BODY;
    }

    /**
     * The metadata is fetched here, after doStartTag's checks have passed. Timeouts get this tag's
     * name attached and SQL errors become DatabaseQueryException; onTagEnd runs only when no
     * exception escaped.
     */
    public int doEndTag()
        throws JspException
    {
        try {
				Table resTable = fetchDBMetaData();
        		setQueryResult(resTable);
                if(name!=null)
                	pageContext.setAttribute(this.name, resultTable);
        }
		catch(RequestTimedOutException ex) 
		{
			throw setRequestTimedOutTagName(ex);
		}
		catch (SQLException ex) 
		{
            throw new DatabaseQueryException(ex, impl, datasource);
        } 
		finally 
		{
            release();
        }
        onTagEnd();
        return 6; 
	} 
   

	/**
	 * Binds the util to the inherited SQL implementation and then dispatches on type, passing only
	 * the attributes its type allows; for example "columns" with table "EMP" and no pattern calls
	 * getColumns("EMP", null).
	 */
	protected Table fetchDBMetaData() throws SQLException
	{
	
		dbMetaDataUtil.setSqlImpl(super.impl);
		
		if(type.equalsIgnoreCase("version"))
			return dbMetaDataUtil.getVersion();
		
		if(type.equalsIgnoreCase("tables")) 
			return dbMetaDataUtil.getTables(pattern);
		
		if(type.equalsIgnoreCase("procedures"))
			return dbMetaDataUtil.getProcedures(pattern);

		if(type.equalsIgnoreCase("index")) 
			return dbMetaDataUtil.getIndex(tablename);
		
		if(type.equalsIgnoreCase("foreignkeys"))	
			return dbMetaDataUtil.getForeignkeys(tablename);

		if(type.equalsIgnoreCase("columns"))
			return dbMetaDataUtil.getColumns(tablename, pattern);
		
		if(type.equalsIgnoreCase("dbnames"))
			return dbMetaDataUtil.getDbNames();

		if(type.equalsIgnoreCase("clientinfo"))
			return dbMetaDataUtil.getClientInfo();

		// Not reached for another type: doStartTag rejects it through validateAttributes.
		return null;
	}
	
    /**
     * Rules by type: version and dbnames accept neither table nor pattern; tables and procedures
     * forbid table; index and foreignkeys require table and forbid pattern; columns requires table
     * and allows pattern; clientinfo accepts both but fetchDBMetaData ignores them.
     */
    private void validateAttributes() throws DBInfoAttributeException
    {
		if(type.equalsIgnoreCase("version")) 
		{
				if( pattern != null )
					throw new DBInfoAttributeException("version","pattern");		
				if( tablename != null )
					throw new DBInfoAttributeException("version","table");
		} 
		else if(type.equalsIgnoreCase("tables"))
		{
		    if(tablename != null)
				throw new DBInfoAttributeException("tables","table");		
		} 
		else if(type.equalsIgnoreCase("procedures"))
		{
		    if(tablename != null)
				throw new DBInfoAttributeException("procedures","table");		
		} 
		else if(type.equalsIgnoreCase("index"))
		{
		    if(pattern != null)
				throw new DBInfoAttributeException("index","pattern");		
		    if(tablename == null)
				throw new MissingAttributeException("table");		
		} 
		else if(type.equalsIgnoreCase("foreignkeys")) 
		{
		    if(pattern != null)
				throw new DBInfoAttributeException("foreignkeys","pattern");		
		    if(tablename == null)
				throw new MissingAttributeException("table");		
		}
		else if(type.equalsIgnoreCase("dbnames")) 
		{
			if(pattern != null)
				throw new DBInfoAttributeException("dbnames","pattern");		
		    if(tablename != null)
				throw new DBInfoAttributeException("dbnames","table");		
		}
		else if(type.equalsIgnoreCase("columns"))
		{
		    if(tablename == null)
				throw new MissingAttributeException("table");
		}
		else if(type.equalsIgnoreCase("clientinfo"))
		{
		}
		else
		{
			throw new InvalidTypeException(type);
	    }		 	 
    }

    /**
     * Inner class, so each instance belongs to the tag that threw it; it carries the rejected type
     * text.
     */
    public class InvalidTypeException extends NeoException
    {
		protected String type;

		InvalidTypeException(String type)
		{
			this.type = type;
		}

		public String getType() 
		{
			return type;
		}
    }
    
    /**
     * Names a type and an attribute that may not be combined, for example ("version", "pattern").
     */
    public class DBInfoAttributeException extends NeoException
    {
		protected String type;
		protected String attribute;

		DBInfoAttributeException(String type, String attribute)
		{
			this.type = type;
			this.attribute = attribute;
		}

		public String getType()
		{
			return type;
		}
		public String getAttribute()
		{
			return attribute;
		}
	}
	


}
