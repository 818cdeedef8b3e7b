/*
 * Applies the row edits a grid posted in the FORM scope to one database table. doStartTag
 * validates the datasource and reads the per-row action list. It then reads the table's columns
 * and key columns from JDBC metadata, keeps the columns the grid posted, and splits them into key
 * and value columns. Finally it builds and runs one parameterized INSERT, DELETE or UPDATE per
 * row, binding values through addInParam. The parsed table name parts, the grid name and keyOnly
 * are shared by all of these steps, and release resets them. Metadata calls go through privileged
 * wrappers when a security manager is installed.
 */
package coldfusion.tagext.sql;

import coldfusion.filter.FormScope;
import coldfusion.runtime.Array;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.TemplateException;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.sql.SqlImpl;
import coldfusion.tagext.GenericTagPermission;

import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;

import javax.servlet.jsp.JspException;

/**
 * Update data table from values in a &lt;CFGRID&gt; tag.
 *
 */
public class GridUpdateTag extends QueryTag {
    private static final long serialVersionUID = 1L;

    // Boolean constants for required substitutions
    private static final int BIT_TRUE = 1;
    private static final int BIT_FALSE = 2;
	private static final int BIT_INVALID = 3;
	
	private static final GenericTagPermission tp = new GenericTagPermission("cfgridupdate");

	protected Permission getPermission()
	{
	    return tp;	
	}
	
    /**
     * Table name parts used both for the metadata lookups and, joined with dots, in the generated
     * SQL; owner and qualifier may stay null.
     */
    protected String table_name;
    protected String table_owner;
    protected String table_qualifier;
    protected String grid;

	/**
	 * When false, UPDATE statements also match the original values of the value columns, so a row
	 * whose values no longer equal the grid's originals is not matched.
	 */
	protected boolean keyOnly = false;	

    /**
     * One bound parameter: the string value plus the JDBC type code taken from the column
     * metadata. Every construction in this class passes null for sqltype_name.
     */
    private class InParam
    {
		public String param;
		public int sqltype;
		public String sqltype_name;

		public InParam(String param, int sqltype, String sqltype_name)
		{
	    	this.param = param;
	    	this.sqltype = sqltype;
	    	this.sqltype_name = sqltype_name;
		}
	}

    /**
     * A table column the grid posted, holding its current values (data) and its loaded values
     * (origData), both indexed by grid row like the action list.
     */
    private class Column
    {
		public String name;
		public int sqltype;
		public String sqltype_name;
		public Array data;
        public Array origData;

		public Column(String name, int sqltype, Array data, Array origData, String sqltype_name)
		{
	    	this.name = name;
	    	this.sqltype = sqltype;
	    	this.sqltype_name = sqltype_name;
    	 	this.data = data;
	    	this.origData = origData;
		}		 	 
    }
	
    /**
     * Set the &lt;CFGRIDUPDATE&gt; tag keyonly attribute.
     * @param keyOnly
     */
    public void setKeyonly(boolean keyOnly)
    {
    	this.keyOnly = keyOnly;
    }
    
    /**
     * Set the &lt;CFGRIDUPDATE&gt; tag grid attribute.
     * @param grid
     */
    public void setGrid(String grid)
    {
    	this.grid = grid;
    }
    
    /**
     * Set the &lt;CFGRIDUPDATE&gt; TAG table name attribute.
     * @param name
     */
    public void setTablename(String name)
    {
    	// Splits on the first and last dot. "q.o.t" gives qualifier q, owner o and name t, while
    	// "q.a.b.t" gives owner "a.b". With exactly one dot, as in "o.t", the whole string stays
    	// the name and owner and qualifier are cleared. With no dot only the name is set, and any
    	// owner or qualifier set through the other setters is kept.
    	if(name == null)
	    {
	    	table_name = null;
	    }
	    else
	    {
	    	int index = name.lastIndexOf(".");
	    	if(index != -1)
	    	{
	    		// There is a owner, and maybe a qualifier
	    		int firstdot = name.indexOf('.');
	    		if(firstdot == index)
	    		{
		    		table_name = name;
		    		table_owner = null;
		    		table_qualifier = null;
	    		}
	    		else
	    		{
		    	    table_name = name.substring(index+1);
		    	    table_qualifier = name.substring(0, firstdot);
	    	   		table_owner = name.substring(firstdot+1, index);
				}
	    	}
	    	else
	    	{
	    		table_name = name;
	    	}
	    }
	}
    
 

    /**
     * Set the &lt;CFGRIDUPDATE&gt; TAG table owner attribute
     * if not set elsewhere.
     * @param owner
     */
    public void setTableowner(String owner)
    {
    	table_owner = owner;
    }
    
    /**
     * Set the &lt;CFGRIDUPDATE&gt; TAG table qualifier attribute
     * if not set elsewhere.
     * @param qualifier
     */
    public void setTablequalifier(String qualifier)
    {
    	table_qualifier = qualifier;
    }
    
    /**
     * Release the tag before it is returned to the
     * tag pool.  Releases local storage as well as
     * calling super.release() for the parent QUERYTAG.
     */
    public void release()
    {
    	table_name = null;
    	table_owner = null;
    	table_qualifier = null;
    	grid = null;
    	keyOnly = false;
    	super.release();
    }
    
    /**
     * Replaces the boolean to the value required
     * for JDBC type calls.
     */
    protected String substituteForBoolean(String pval, int stype)
    {
	    // Matching is done after trimming and ignores case: TRUE, YES, ON, 1 and -1 give "1";
	    // FALSE, NO, OFF and 0 give "0"; any other text, such as "maybe", also gives "1".
	    String val = pval.trim();
	    
	    int type;

	    if (val.equalsIgnoreCase("TRUE"))
	    	type = BIT_TRUE;
	    else if (val.equalsIgnoreCase("YES"))
	    	type = BIT_TRUE;
	    else if (val.equalsIgnoreCase("-1"))
	    	type = BIT_TRUE;
	    else if (val.equalsIgnoreCase("ON"))
	    	type = BIT_TRUE;
	    else if (val.equalsIgnoreCase("1"))
	    	type = BIT_TRUE;
	    else if (val.equalsIgnoreCase("FALSE"))
	    	type = BIT_FALSE;
	    else if (val.equalsIgnoreCase("NO"))
	    	type = BIT_FALSE;
	    else if (val.equalsIgnoreCase("OFF"))
	    	type = BIT_FALSE;
	    else if (val.equalsIgnoreCase("0"))
	    	type = BIT_FALSE;
	    else                
	    	type = BIT_INVALID;
		
		if (type == BIT_TRUE || type == BIT_INVALID )
			return "1";
		else
			return "0";
	}


    /**
     * Wrapper for calls to getColumns()
     *
     */
    private ResultSet getColumns(final DatabaseMetaData meta, final String tname) throws SQLException
    {
		// Without a security manager the driver is called directly; otherwise the call runs in a
		// privileged block and the wrapped exception is cast back to SQLException. The "%" pattern
		// requests every column of the table.
		if( System.getSecurityManager() == null)
	    	return meta.getColumns(table_qualifier, table_owner, tname, "%");
		else
		{
	    	try
	    	{
		    	return (ResultSet)AccessController.doPrivileged(new PrivilegedExceptionAction(){
		        	public Object run() throws Exception
		        	{
		        		return(meta.getColumns(table_qualifier, table_owner, tname, "%"));
		        	}
		    	});
			}
	    	catch(PrivilegedActionException ex)
	    	{
				throw (SQLException) ex.getException();
	    	}
		}
    }

    /**
     * Wrapper for calls to getPrimaryKeys()
     *
     */
    private ResultSet getPrimaryKeys(final DatabaseMetaData meta) throws SQLException
    {
		// Uses the parsed qualifier, owner and name, wrapped the same way as getColumns.
		if( System.getSecurityManager() == null)
	    	return meta.getPrimaryKeys(table_qualifier, table_owner, table_name);
		else
		{
	    	try
	    	{
		    	return (ResultSet)AccessController.doPrivileged(new PrivilegedExceptionAction(){
		        	public Object run() throws Exception
		        	{
		        		return(meta.getPrimaryKeys(table_qualifier, table_owner, table_name));
		        	}
		    	});
			}
	    	catch(PrivilegedActionException ex)
	    	{
				throw (SQLException) ex.getException();
	    	}
		}
    }

    /**
     * Wrapper for calls to getBestRowIdentifier(), using the
     * temporary scope and excluding nullable columns.
     */
    private ResultSet getBestRowIdentifier(final DatabaseMetaData meta) throws SQLException
    {
		if( System.getSecurityManager() == null)
	    	return meta.getBestRowIdentifier(table_qualifier, table_owner, table_name, 0, false);
		else
		{
	    	try
	    	{
		    	return (ResultSet)AccessController.doPrivileged(new PrivilegedExceptionAction(){
		        	public Object run() throws Exception
		        	{
		        		return(meta.getBestRowIdentifier(table_qualifier, table_owner, table_name, 0, false));
		        	}
		    	});
			}
	    	catch(PrivilegedActionException ex)
	    	{
				throw (SQLException) ex.getException();
	    	}
		}
    }

    /**
     * Wrapper for calls to close()
     *
     */
    private void resultSetClose(final ResultSet rset) throws SQLException
    {
		// Closing also takes the privileged path when a security manager is installed.
		if( System.getSecurityManager() == null)
	    	rset.close();
		else
		{
	    	try
	    	{
		    	AccessController.doPrivileged(new PrivilegedExceptionAction(){
		        	public Object run() throws Exception
		        	{
		           		rset.close();
		           		return(null);
		        	}
		    	});
			}
	    	catch(PrivilegedActionException ex)
	    	{
				throw (SQLException) ex.getException();
	    	}
		}
    }

    /**
     * Generates SQL statment(s) to update data
     */
    public int doStartTag() throws JspException
    {
		int i;
    	onTagStart();

        // The Exception is created only to record where the statements were issued; it is passed
        // to the debugger with each executed statement and is never thrown.
        DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        // capture the call location for database debugging output
        if(debuggingService != null && debuggingService.check(DebuggingService.SQL_QUERY_EVENT))
        	loc = new Exception();
    	
        // The datasource is validated before FORM is read, so a bad datasource fails even when the
        // grid posted no actions.
        validate();
        try {
	    	impl.validate();
        	int []intar=new int[1];
        	intar[0]=0;
        	impl.setResultSetList(intar);
		} 
    	catch(SQLException ex) 
    	{
	    	throw new DataSourceException(ex, datasource);
		}
		
		FormScope form = (FormScope)pageContext.findAttribute("FORM");
		
		// Each element is one row's action, "I", "D" or "U", and the same index selects that row
		// in every column array; any other action leaves the row's SQL empty.
		Array actions = (Array)form.get(grid + ".ROWSTATUS.ACTION");
		if( actions == null )
	    	throw new GridNotFoundException(grid);

		int actionsSize = actions.size();

		// if no actions, don't do anything
		if( actionsSize <= 0 )
	    	return SKIP_BODY;
	    
	    ResultSet rset = null;
	    QueryTable columnQueryTable = null;
	    QueryTable pkQueryTable = null;
	    try
	    {
		    Connection con = impl.getConnection();
		    // For the one product name checked here, the table name is uppercased before the
		    // metadata lookups and is used in that form in the generated SQL as well.
		    if(con.getMetaData().getDatabaseProductName().contains("Oracle")) {
		    	table_name = table_name.toUpperCase();
		    }
	    	DatabaseMetaData meta = con.getMetaData();
	    	
	    	rset = getColumns(meta, table_name);
	    	// The result set is copied into a QueryTable so it can be closed at once; zero rows
	    	// raises ColumnsNotFoundException.
	    	columnQueryTable = new QueryTable(rset);
	    	if( columnQueryTable.getRowCount() <= 0 )
		    	throw new InsertTag.ColumnsNotFoundException(table_name);
			resultSetClose(rset);

	    	// ---------------------------------
	    	// Get the primary keys columns
	    	// to determine where clause for update
	    	// or where clause for delete
	    	// ---------------------------------
			try
			{
	    		// If the driver throws on getPrimaryKeys, the best row identifier is used as the
	    		// key source instead; only when that also throws does the tag fail with
	    		// PrimaryKeyNotFoundException.
	    		rset = getPrimaryKeys(meta);
			}
			catch(SQLException se)
			{
				// -----------------------------------
				// If the primary keys can't be read,
				// fall back to the best row identifier.
				// -----------------------------------
    			try {
	    			rset = getBestRowIdentifier(meta);
				}
				catch(SQLException se2)
				{
		    		throw new UpdateTag.PrimaryKeyNotFoundException(se2, table_name);
				}
			}
			pkQueryTable = new QueryTable(rset);
	    }
	    catch(SQLException ex)
	    {
	    	throw new DatabaseMetaDataException(ex);
	    }
	    finally
	    {
    		// Close errors are swallowed so they cannot replace an exception already propagating.
    		try
    		{
				if(rset != null)
					resultSetClose(rset);
			}
			catch(SQLException e)
			{
			}
	    }
	    
     	// -------------------------------------
     	// columns is a list of the table's columns
     	// that the grid submitted in the FORM scope.
     	// -------------------------------------
     	// PK columns is a list of all columns that are in both
     	// the columns list and in the PK list
     	// -------------------------------------
     	// The value columns is a list of all columns that are in the
     	// columns list, but not in the PK list
     	// -------------------------------------
	    ArrayList columns = new ArrayList();
		ArrayList pkColumns = new ArrayList();
		ArrayList valueColumns = new ArrayList();
		HashSet pkColumnNames = new HashSet();
		boolean bNoTablePKs = false;
		boolean bMissingPKs = false;
		String missingPKs = "";
	    try
	    {
		    // A metadata column is kept only if the form holds grid + "." + the uppercased column
		    // name; for example grid "emp" and column "Salary" need the key "emp.SALARY". The
		    // value arrays are then read using the name exactly as metadata returned it.
		    while( columnQueryTable.next() )	
		    {
				String columnName = columnQueryTable.getString("COLUMN_NAME");
				if(form.containsKey(grid + "." + columnName.toUpperCase())) {
				int dataType = columnQueryTable.getInt("DATA_TYPE");
				Array columnData = (Array)form.get(grid + "." + columnName);
				Array origColumnData = (Array)form.get(grid + ".ORIGINAL." + columnName);
				columns.add(new Column(columnName, dataType, columnData, origColumnData, null));
				}
	    }
	
			// An empty key result sets bNoTablePKs, which blocks deletes and updates but not
			// inserts. Each key column the grid did not post is appended to missingPKs, for
			// example "ID, REGION", and reported when a delete or update is attempted.
			if( pkQueryTable.getRecordCount() == 0 )
				bNoTablePKs = true;
			else
			{
		    while(pkQueryTable.next())	
		    {
		        String columnName = pkQueryTable.getString("COLUMN_NAME");
				pkColumnNames.add(columnName);
				if(!form.containsKey(grid + "." + columnName.toUpperCase())) {
					if( bMissingPKs )
						missingPKs += ", ";
					missingPKs += columnName;
					bMissingPKs = true;
				}
			}
	    }
	    }
	    catch(SQLException ex)
	    {
	    	throw new DatabaseMetaDataException(ex);
	    }

	    // -------------------------------------
	    // move the pk's to their own little array
	    // for easier processing later in the
	    // WHERE clause
	    // -------------------------------------
	    int columnsSize = columns.size();
	    StringBuffer lColumns = new StringBuffer();
	    // Splits the posted columns by membership in the key set: key columns build WHERE clauses
	    // and value columns build SET lists, both in metadata order.
	    for(i = 0; i < columnsSize; ++i)
	    {
			Column column = (Column)columns.get(i);
			if( pkColumnNames.contains(column.name))
		    	pkColumns.add(column);
			else
		    	valueColumns.add(column);
			lColumns.append(column.name);
			if(i != columnsSize - 1)
		    	lColumns.append(", ");
	    }



     	// -------------------------------------
     	// Determine which columns have to be 
     	// processed at each row in array of
     	// actions returned 
     	// -------------------------------------
	    String tableString = 
		    ((table_qualifier!=null && table_qualifier.length() != 0) ? table_qualifier + "." : "") + 
		    ((table_owner!=null && table_owner.length() != 0) ? table_owner + "." : "") + 
		    table_name;
		    
	    // tableString joins only the non-empty parts, so qualifier q, no owner and name t give
	    // "q.t". Each row starts with a fresh SQL buffer and parameter list, and impl's parameters
	    // are cleared, so nothing carries over between rows.
	    for(int row = 0; row < actionsSize; row++)
		{
			String action = (String)actions.get(row);
			StringBuffer sql = new StringBuffer();
			ArrayList inParams = new ArrayList();
			impl.clearSqlParams(); 
			
			if( action.equals("I") )  
			{
					String cols = "";
					String val = "";
					for(int iCol = 0; iCol < columnsSize; iCol++)
					{
					    Column column = (Column)columns.get(iCol);
					    // An insert includes only columns whose trimmed new value differs from the
					    // trimmed original; for example original "" and new "Bob" adds that
					    // column, while unchanged cells are left out.
					    if(! column.data.get(row).toString().trim().equals(column.origData.get(row).toString().trim())){
							if( cols.length() > 0){
					    	    cols = cols + ",";
					    	    val = val + ",";
							}
							cols = cols + column.name;
							val = val + "?";
							inParams.add(new InParam((String)column.data.get(row), column.sqltype, null));
					    }
					}
					sql.append("insert into ").append(tableString).append(" (").append(cols).append(") ");
					sql.append("values (").append(val).append(")");
			}
			else if( action.equals("D") )
			{
				if( bNoTablePKs )
				    throw new UpdateTag.NoPrimaryKeyException(table_name);
				if( bMissingPKs )
					throw new GridUpdateMissingKeysException(missingPKs);
					
				// A delete matches on the original key values, with one "col = ?" per key column
				// joined by "and".
				sql.append("delete from ").append(tableString).append(" where ");
				int pkColumnsSize = pkColumns.size();
				for( i = 0; i < pkColumnsSize; i++ ) {
					Column column = (Column)pkColumns.get(i);
					inParams.add(new InParam((String)column.origData.get(row), column.sqltype, null));
					sql.append(column.name).append(" = ?");
					if( i != pkColumnsSize - 1 ) {
						sql.append(" and ");
					}
				}
			}
			else if( action.equals("U") )
			{
				if( bNoTablePKs )
					throw new UpdateTag.NoPrimaryKeyException(table_name);
				if( bMissingPKs )
					throw new GridUpdateMissingKeysException(missingPKs);
			
        //check for the pks to be consistent with the edited field
			  for( i = 0; i < pkColumns.size(); i++ ) {
				  Column column = (Column)pkColumns.get(i);
				  String data = (String)column.data.get(row);
				  String origdata = (String)column.origData.get(row);
				  if(!data.equals(origdata))
					  throw new PrimaryKeysUpdationException(column.name); 
			  }
			  //get the stuff for the update
				sql.append("update ").append(tableString).append(" set ");
				Column column;
				int valueColumnsSize = valueColumns.size();
				// SET lists every value column, changed or not, and its parameters are added in
				// the same order as the placeholders.
				for( i = 0; i < valueColumnsSize; i++ )
				{
					column = (Column)valueColumns.get(i);
					inParams.add(new InParam((String)column.data.get(row), column.sqltype, null));
					sql.append(column.name).append(" = ?");
					if( i != valueColumnsSize - 1 )
						sql.append(", ");
				}
				sql.append(" where ");
				int pkColumnsSize = pkColumns.size();
				for( i = 0; i < pkColumnsSize; i++ ) {
					column = (Column)pkColumns.get(i);
					inParams.add(new InParam((String)column.data.get(row), column.sqltype, null));
					sql.append(column.name).append(" = ?");
					if( i != pkColumnsSize - 1 )
						sql.append(" and ");
				}
				
				// ---------------------------------
				// If greater safety required,
				// include Data columns in where clause
				// ---------------------------------
				if( !keyOnly )
				{
					// Each value column with a non-empty original adds "and col = ?" bound to that
					// original; for example original NAME "Ann" adds "and NAME = ?" with "Ann".
					// Null or empty originals add no condition.
					for( i = 0; i < valueColumnsSize; i++ )
					{
						column = (Column)valueColumns.get(i);
						String data = (String)column.origData.get(row);
						if( data != null && data.length() != 0 )
						{
							sql.append(" and ");
							inParams.add(new InParam((String)column.origData.get(row), column.sqltype, null));
							sql.append(column.name).append(" = ?");
						}
					}
				}
			}
	    	impl.setSql(sql.toString());			

			try
			{
				// Parameters are bound in the order they were collected, which matches the order
				// of the "?" placeholders in the SQL.
				int inParamsSize = inParams.size();
				for( i = 0; i < inParamsSize; i++ )
				{
				    InParam inParam = (InParam)inParams.get(i);
				    addInParam(inParam);
				}
				// Whether an enclosing transaction tag is active is passed to execute.
				boolean inTxn = (TransactionTag.getCurrent() != null);
				// The statement runs only if impl reports a non-empty parameter list. With SQL
				// query debugging on, the run is timed and reported with the SQL, the display
				// name, the datasource and the captured call location.
				if( impl.getParamList() != null && impl.getParamList().length() > 0)
				{
					if(debuggingService != null && (debuggingService.getDebugger() != null) && debuggingService.check(DebuggingService.SQL_QUERY_EVENT))
					{
				    	long startTime = System.currentTimeMillis();
				    	impl.execute(inTxn, clientInfo);
						debuggingService.getDebugger().sql(impl.getSql(), debugDisplayName, datasource, loc, startTime, System.currentTimeMillis());
					}
					else
				    	impl.execute(inTxn, clientInfo);
			    }
			}
			catch(RequestTimedOutException ex) 
			{
				throw setRequestTimedOutTagName(ex);
			}
			catch(SQLException ex)
			{
		    	throw new DatabaseQueryException(ex, impl, datasource);
			} 
		}
		

        // SKIP_BODY is returned both when there were no actions and after processing, because all
        // the work happens here rather than in doEndTag.
        return SKIP_BODY;
    }

    /**
     * End the tag.
     */
    public int doEndTag() throws JspException
    {
    	onTagEnd();
        return 6;
    }
    
    /**
     * Date, time and timestamp values are normalized by processSpecialSqlTypes, and BIT values by
     * substituteForBoolean, before binding; null or empty values are bound unchanged. The InParam
     * is modified in place.
     */
    protected void addInParam(InParam inParam) throws SQLException 
    {
        if((inParam.sqltype == Types.TIMESTAMP || inParam.sqltype == Types.TIME || inParam.sqltype == Types.DATE) && inParam.param != null && !inParam.param.equalsIgnoreCase(""))
        {
            inParam.param = QueryTag.processSpecialSqlTypes(inParam.param, inParam.sqltype).toString();
        } 
        else if(inParam.sqltype == Types.BIT && inParam.param != null && !inParam.param.equalsIgnoreCase("") ) 
        {
        	inParam.param = substituteForBoolean(inParam.param, inParam.sqltype);
		}	
		
        impl.setInParam(inParam.param, inParam.sqltype, -1,null, null);	
	}
    

	/**
	 * The grid's row status was not found in the FORM scope.
	 */
	public class GridNotFoundException extends TemplateException
	{

        private static final long serialVersionUID = 1L;
		/**
		 * The grid name whose ROWSTATUS.ACTION entry was absent from FORM.
		 */
		public String grid;

		GridNotFoundException(String grid)
		{
	    	this.grid = grid;
		}
	}
    
        

 /**
  * Display name used both in debugger output and in timeout exceptions.
  */
 private static final String debugDisplayName = "CFGRIDUPDATE";
 private Exception loc = null;
 
 /**
  * Labels the timeout with this tag's display name and returns the same exception for the caller
  * to throw.
  */
 protected RequestTimedOutException setRequestTimedOutTagName(RequestTimedOutException ex)
 {
     ex.tname = debugDisplayName;
     return ex;
 }

 //GridUpdateException class to report no row updation
 public class GridUpdateNoRowsException extends DatabaseQueryException
	{

		private static final long serialVersionUID = 1L;
		
		GridUpdateNoRowsException(SqlImpl impl)
		{
			super(impl);
		}
	}
 
 //GridUpdateMissingKeysException class to report missing PKs while doing a delete or an update
 public class GridUpdateMissingKeysException extends TemplateException
	{

		private static final long serialVersionUID = 1L;
		public Object ds;
		public String table;
		public String missingPKs;
		
		/**
		 * As an inner class it reads the enclosing tag's datasource and table_name at
		 * construction, so the table name reflects any uppercasing done earlier.
		 */
		GridUpdateMissingKeysException(String missingPKs)
		{
			this.ds = datasource;
			this.table = table_name;
			this.missingPKs = missingPKs;
		}
	}
 
 //That primarykey can not be updated, delete and insert it again
public class PrimaryKeysUpdationException extends TemplateException
{

	private static final long serialVersionUID = 1L;
	public String primarykey;
	public Object ds;
	public String table;

	/**
	 * Records the key column whose edit was refused, together with the enclosing tag's datasource
	 * and table name at that moment.
	 */
	PrimaryKeysUpdationException(String primarykey)
	{
		this.ds = datasource;
		this.table = table_name;
		this.primarykey = primarykey;
	}
}
}
