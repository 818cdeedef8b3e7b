/*
 * Performs a form-driven SQL insert: it reads the target table's column metadata, settles which
 * columns to write, binds each column's FORM-scope value as a parameter and runs one parameterized
 * INSERT. The column list comes from the formfields attribute, where entries that are not columns
 * are dropped or rejected, or else from every FORM key that names a column. fields and values are
 * kept as parallel comma lists of names and ? markers, and both can shrink while parameters are
 * bound. table_info is one metadata result that is scanned many times, and each scan ends with
 * close.
 */
package coldfusion.tagext.sql;

import coldfusion.filter.FieldValidator;
import coldfusion.filter.FormScope;
import coldfusion.runtime.DatabaseException;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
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
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class InsertTag extends QueryTag
{
	private static final GenericTagPermission tp = new GenericTagPermission("cfinsert");
	protected Permission getPermission() { return tp; }

	//tag params
	protected String fields = "";

	//tag internals
	protected Enumeration fields_enum;

	/**
	 * Comma list of ? markers, one per entry in fields; the generated INSERT needs both lists to
	 * hold the same count.
	 */
	protected String values = "";
	
	/**
	 * Bare table name once setTablename has split off a qualifier and owner; it is used both for
	 * the metadata lookup and in the SQL.
	 */
	protected String table_name;
	protected String table_owner;
	protected String table_qualifier;
    /**
     * Column metadata rows for the target table, read by COLUMN_NAME and DATA_TYPE; every scan
     * over it ends with close.
     */
    protected QueryTable table_info;

	
	private static final String debugDisplayName = "CFINSERT";
	/**
	 * Stack snapshot taken in doStartTag when debugging is on, passed to the debugger together
	 * with the executed SQL.
	 */
	private Exception loc = null;

	/**
	 * Raised when the metadata lookup returns no column rows for the table.
	 */
	public static class ColumnsNotFoundException extends DatabaseException
	{
		public String tblname;

		ColumnsNotFoundException( String name )
		{
			tblname = name;
		}
	}

	/**
	 * Raised when a formfields entry is not a table column but does exist as a FORM field.
	 */
	public static class InvalidColumnNameException extends DatabaseException
	{
		public String colname, tblname;
		private final InsertTag parent;

		protected InvalidColumnNameException( InsertTag parent, String col, String tbl )
		{
			this.parent = parent;
			colname = col;
			tblname = tbl;
		}
	}

	/**
	 * Raised when a FORM key matches no column and is not a reserved or validator field name.
	 */
	public static class FieldNameNotFoundException extends DatabaseException
	{
		public String fieldname;
		public String tblname;
		private final InsertTag parent;
	    
		protected FieldNameNotFoundException(InsertTag parent, String fn, String tbl)
		{
			this.parent = parent;
			fieldname = fn; 
			tblname = tbl;
		}
	}
    
	protected String getDebugDisplayName()
	{
		return debugDisplayName;
	}

	/**
	 * Outcome codes used only inside substituteForBoolean; BIT_INVALID is stored the same way as
	 * BIT_TRUE.
	 */
	private static final int BIT_TRUE = 1;
	private static final int BIT_FALSE = 2;
	private static final int BIT_INVALID = 3;
    
	/**
	 * FORM keys that getFieldsEnum skips instead of reporting as missing columns; they are matched
	 * without regard to case.
	 */
	private static final String FLD_ODBC_DSN = "DATASOURCE";
	private static final String FLD_ODBC_TABLE = "TABLENAME";
	private static final String FLD_ODBC_TABLE_OWNER = "TABLEOWNER";
	private static final String FLD_ODBC_TABLE_QUALIFIER = "TABLEQUALIFIER";
	private static final String FLD_NEXTPAGE = "NEXTPAGE";
	private static final String FLD_NAMES = "FIELDNAMES";
    
	/**
	 * Stores the column list and builds one ? per comma-separated entry, so "a,b,c" gives values
	 * "?,?,?"; a null argument leaves both unchanged, and setColumnList rebuilds both later.
	 */
	public void setFormfields(String f)
	{
		if ( f != null )
		{
			int index = -1;
			StringBuffer b = new StringBuffer();

			// The do-while appends one marker before the first comma search, so a list with n
			// commas yields n+1 markers, and the trailing comma is cut off below.
			do { b.append( "?," ); }
			while ( ( index = f.indexOf( ',', index+1 ) ) != -1 );

			fields = f;
			values = b.substring( 0, b.length() - 1 );
		}
	}
	public String getFormfields()
	{
		return fields;
	}

	/**
	 * Splits a dotted name: "db.dbo.users" gives qualifier db, owner dbo and name users;
	 * "dbo.users" with a single dot is kept whole and clears owner and qualifier; a name without
	 * dots leaves owner and qualifier as they were set.
	 */
	public void setTablename( String name )
	{
		if ( name == null )
			table_name = null;

		else
		{
			int index = name.lastIndexOf( "." );

			if ( index != -1 )
			{
				int firstdot = name.indexOf( '.' );

				if ( firstdot == index )
				{
					table_name = name;
					table_owner = null;
					table_qualifier = null;
				}
				else
				{
					// With more than two dots, everything between the first and last dot becomes
					// the owner, so "a.b.c.d" yields owner "b.c".
					table_name = name.substring( index+1 );
					table_qualifier = name.substring( 0, firstdot );
					table_owner = name.substring(firstdot + 1, index);
				}
			}
			else
				table_name = name;
		}
	}
	public String getTablename()
	{
		return table_name;
	}

	public void setTableowner( String owner )
	{
		table_owner = owner;
	}
	public String getTableowner()
	{
		return table_owner;
	}

	public void setTablequalifier( String s )
	{
		table_qualifier = s;
	}
	public String getTablequalifier()
	{
		return table_qualifier;
	}
    
	public void release()
	{
		fields = "";
		fields_enum = null;
		values = "";
		table_owner = null;
		table_qualifier = null;
		table_info = null;

		super.release();
	}
    
	//return true if the field name is a special validator field or one
	//of the reserved form field names. Comparison is case insensitive.
	private boolean isReservedFieldName(String fn)
	{
		if(FieldValidator.isSpecialValidator(fn)) return true;
		if(fn.equalsIgnoreCase(FLD_NAMES) ||
		   fn.equalsIgnoreCase(FLD_ODBC_DSN) ||
		   fn.equalsIgnoreCase(FLD_ODBC_TABLE) ||
		   fn.equalsIgnoreCase(FLD_ODBC_TABLE_OWNER) ||
		   fn.equalsIgnoreCase(FLD_ODBC_TABLE_QUALIFIER) ||
		   fn.equalsIgnoreCase(FLD_NEXTPAGE))
			return true;
        
		return false;
	}

	/**
	 * Fetches all columns (pattern %) of tname under the current qualifier and owner. When a
	 * security manager is installed, the call runs inside doPrivileged so that the check stops at
	 * this code's own permissions, and the wrapped exception is unwrapped and rethrown as
	 * SQLException.
	 */
	private ResultSet getColumns(final DatabaseMetaData meta, final String tname) throws SQLException
	{
		if(System.getSecurityManager() == null) {
			return meta.getColumns(table_qualifier, table_owner, tname, "%");
		} else {
			try {
				return(ResultSet) AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() throws Exception {
						return meta.getColumns(table_qualifier, table_owner, tname, "%");
					}
				});
			} catch (PrivilegedActionException ex) {
				throw (SQLException)ex.getException();
			}
		}
	}

	/**
	 * Loads the table's columns into table_info through a connection taken from impl; the result
	 * set is closed in finally, and any failure while closing is ignored.
	 */
	protected void retrieveDatabaseMetaData() throws SQLException, ColumnsNotFoundException
	{
	
		Connection con = null;
		ResultSet rset = null;

		try
		{
			con = super.impl.getConnection();
			DatabaseMetaData meta = con.getMetaData();
			rset = getColumns( meta, table_name );
            
			table_info = new QueryTable( rset );

			// No rows means no columns were found for that name, owner and qualifier, so the
			// insert stops here.
			if ( table_info.getRowCount() <= 0 )
				throw new ColumnsNotFoundException( table_name );
		}
		finally
		{
			try { rset.close(); }
			catch ( Exception ex ) { }
		}
	}
    
	/**
	 * Scans table_info for a column equal to colname, ignoring case; an exception during the scan
	 * is swallowed and counts as not found.
	 */
	protected boolean validateGivenFormfields( String colname )
	{
		try
		{
			while ( table_info.next() )
				if ( colname.equalsIgnoreCase( table_info.getString( "COLUMN_NAME" ) ) )
				{
					table_info.close();
					return true;
				}
                                                    
		}
		catch ( Exception ex )
		{ }
            
		// Closed on both the match and the no-match path, as every scan in this class does before
		// table_info is read again.
		table_info.close();
		return false;
	}
    
	/**
	 * True when FORM holds a key equal to fn, ignoring case; false when there is no FORM scope.
	 */
	protected boolean invalidFieldNameCheck(String fn)
	{
		FormScope obj = (FormScope)pageContext.findAttribute("FORM");
		if(obj != null) {
			Iterator e = obj.keys();
			while(e.hasNext()) {
				String tmpName = (String)e.next();
				if(tmpName.equalsIgnoreCase(fn))
					return true;
			}            
		}
		return false;
	}
    
	/**
	 * Removes one whole entry from the list after normalizing the spaces around commas. For "a, b
	 * ,c" minus "b": the list becomes "a,b,c", indexFieldNameOf returns 2, and the middle branch
	 * joins "a," with "c" into "a,c".
	 */
	protected String stripInvalidStringFrFormfields(String fds, String invalidStr)
	{
		String tmpfields = fds.trim().replaceAll("\\s*,\\s*", ",");
		int i = indexFieldNameOf(tmpfields, invalidStr);
		// Index 0 drops the entry and the comma after it; an index that ends at the list's end
		// drops the entry and the comma before it.
		if (i == 0) {
			tmpfields = tmpfields.substring(i + invalidStr.length());
			if (tmpfields.length() > 0) tmpfields = tmpfields.substring(1);
		} else if(i == (tmpfields.length() - invalidStr.length()) ){
			tmpfields = tmpfields.substring(0, i);
			tmpfields = tmpfields.substring(0, tmpfields.length() - 1);
		} else {
			tmpfields = tmpfields.substring(0, i) + tmpfields.substring(1 + i + invalidStr.length());
		}
		return tmpfields;
	}
    
	/**
	 * Builds the column list from the FORM scope. Each key with a matching column is added once,
	 * ignoring case, in the order FORM returns its keys and with the key's own spelling. A key
	 * with no column that is not reserved stops the insert with FieldNameNotFoundException, and a
	 * missing FORM scope gives an empty list.
	 */
	protected String getFieldsEnum() throws SQLException
	{
		String composedList = "";
        
		FormScope obj = (FormScope)pageContext.findAttribute("FORM");
		if(obj != null) {
			for(Iterator e = obj.keys(); e.hasNext();) {
				// Each key is stored in name, a field inherited from the superclass, not in a
				// local variable.
				name = (String)e.next();
				boolean found = false;
				while(true) {
					if(!table_info.next())
						break;
					if(name.equalsIgnoreCase(table_info.getString("COLUMN_NAME"))) {
						found = true;
						if(composedList.length() == 0) {
							composedList = name;
							// Continues the column scan for this key; the first match needs no
							// duplicate check.
							continue;
						}
						String tmpList = composedList.toUpperCase();
						String uppername = name.toUpperCase();
						// The duplicate check runs on upper-cased copies, so FORM keys Name and
						// NAME add the column only once.
						if(indexFieldNameOf(tmpList, uppername) == -1)
							composedList = composedList + "," + name;
					}
				}
				table_info.close();
                            
				if (!found && !this.isReservedFieldName( name ))
					throw new FieldNameNotFoundException(this, name, this.table_name);
			}
		}
		return composedList;
	}

	/**
	 * Settles the final column list and rebuilds fields and values to match. Each given formfields
	 * entry is checked in turn: a non-column that exists in FORM is an error, and any other
	 * non-column is silently removed. Without formfields, the list comes from FORM. For "a, b" the
	 * result is fields "a,b" and values "?,?"; an empty list leaves both empty.
	 */
	protected void setColumnList() throws SQLException
	{
		//check if users specify fieldnames
		Enumeration tmpe;
		if (fields != null && fields.length() >0) {
			// tmpe keeps tokenizing the string it was built from, so removing entries from fields
			// inside the loop does not disturb the iteration.
			tmpe = new StringTokenizer(fields, ",");
			while(tmpe.hasMoreElements()) {
				String tmpStr = (String)tmpe.nextElement();
				tmpStr = tmpStr.trim();
				if(!validateGivenFormfields(tmpStr)) {
					//if not a column, search the form fields. if found there, throw exception,
					//otherwise remove it from the field list
					if (invalidFieldNameCheck(tmpStr)) {
						throw new InvalidColumnNameException( this, tmpStr, this.table_name );
					} else {
						fields = stripInvalidStringFrFormfields(fields, tmpStr);
					}
				}
			}
		} else {
			fields = getFieldsEnum();
		}
		//get field list.
		fields_enum = new StringTokenizer( fields, "," );
		StringBuffer b = new StringBuffer();
		StringBuffer v = new StringBuffer();

		while ( fields_enum.hasMoreElements() )
		{
			b.append( ( (String)fields_enum.nextElement() ).trim() );
			b.append( ',' );
			v.append( "?," );
		}
	
		fields = ( b.length() == 0 ? "" : b.substring( 0, b.length() - 1 ) );
		values = ( v.length() == 0 ? "" : v.substring( 0, v.length() - 1 ) );
		// A fresh tokenizer over the cleaned list, which convertSqlType consumes.
		fields_enum = new StringTokenizer( fields, "," );
    
	}
    
	/**
	 * Builds the INSERT text and adds the qualifier and owner prefixes only when they are
	 * non-empty: qualifier null, owner dbo, table users and fields a,b give "insert into dbo.users
	 * (a,b) values (?,?)". It must run after convertSqlType, which may drop columns from fields
	 * and values.
	 */
	protected void setSql()
	{
		super.impl.setSql( new StringBuffer().append( "insert into " ).
						   append( ( ( table_qualifier == null || table_qualifier.length() == 0 ) ? "" :
									 new StringBuffer().append( table_qualifier ).append( "." ).toString() ) ).
						   append( ( ( table_owner == null || table_owner.length() == 0 ) ? "" :
									 new StringBuffer().append( table_owner ).append( "." ).toString() ) ).
						   append( table_name ).append( " (" ).append( fields ).append( ") values (" ).
						   append( values ).append( ")" ).toString() );
	}
    
	// bind each listed field as an input parameter
	protected void convertSqlType() throws SQLException
	{
		// fields_enum was built before binding starts, so every listed column is visited even
		// while setInParam removes empty-valued ones from fields.
		while ( fields_enum.hasMoreElements() )
			setInParam( ( (String)fields_enum.nextElement() ).trim() );
	}
    
	/*
	 * TRUE, YES, -1, ON, 1 and any unrecognized value are stored as "1";
	 * FALSE, NO, OFF and 0 are stored as "0".
	 */
	protected Object substituteForBoolean( Object pval, int stype )
	{
		// Matching ignores case and surrounding spaces, so " Off " gives "0" and "maybe" gives
		// "1".
		String val = pval.toString().trim();
		int type = BIT_TRUE;
        
		if ( val.equalsIgnoreCase( "TRUE" ) )			type = BIT_TRUE;
		else if ( val.equalsIgnoreCase( "YES" ) )		type = BIT_TRUE;
		else if ( val.equalsIgnoreCase( "-1" ) )		type = BIT_TRUE;
		else if ( val.equalsIgnoreCase( "ON" ) )		type = BIT_TRUE;
		else if ( val.equalsIgnoreCase( "1" ) )			type = BIT_TRUE;
       
		else if ( val.equalsIgnoreCase( "FALSE" ) )	type = BIT_FALSE;
		else if ( val.equalsIgnoreCase( "NO" ) )		type = BIT_FALSE;
		else if ( val.equalsIgnoreCase( "OFF" ) )		type = BIT_FALSE;
		else if ( val.equalsIgnoreCase( "0" ) )			type = BIT_FALSE;
        
		else 							type = BIT_INVALID;
        
		if ( type == BIT_TRUE || type == BIT_INVALID ) 	return "1";
		return "0";
	}
    
    
	/*
	 * Describes the target table to find out whether a column is present or not
	 * Loops thru the input text and extracts the COLUMN-NAME that matches
	 * with the input text and gets the JDBC SQL TYPE and sets the sql type
	 *
	 */
	protected void setInParam(String col_name) throws SQLException
	{
		// If no column matches col_name, nothing is bound and fields and values stay as they are.
		int sqltype = -1234;
		while (table_info.next()) {
			if (col_name.equalsIgnoreCase(table_info.getString("COLUMN_NAME"))) {
				//retrieve java sql type
				sqltype = table_info.getInt("DATA_TYPE");
				// The value is looked up as FORM.<column> through the page context.
				String tmp = new StringBuffer().append("FORM.").append(col_name).toString();
				//get the param value
				Object param = pageContext.findAttribute(tmp);

				// Date, time, timestamp and BIT values are converted only when present and
				// non-empty; values of other types are bound as found.
				if(( sqltype == Types.DATE || sqltype == Types.TIME || sqltype == Types.TIMESTAMP )
				   && param != null && !param.toString().equalsIgnoreCase( "" ) )
					param = processSpecialSqlTypes( param, sqltype );

				else if(sqltype == Types.BIT && param != null && !param.toString().equalsIgnoreCase( "" ) )
					param = substituteForBoolean( param, sqltype );

				// A missing FORM value binds SQL NULL with the column's type.
				if(param == null)
					super.impl.setInParam( null, sqltype, -1, null, null );
                
				else if(param.toString().equalsIgnoreCase(""))
				{
					//remove 'col_name' from fields
					int index = 0;
					// An empty value removes the column from the insert instead of binding it. For
					// fields "a,b,c" and column b: begin is 2, deleting "b" leaves "a,,c", the
					// doubled comma at 1 is removed to give "a,c", and values is rebuilt as "?,?".
					// Removing a gives ",b,c", and the leading comma is dropped.
					int begin = indexFieldNameOf(this.fields, col_name);
					int end = col_name.length();
					StringBuffer buf = new StringBuffer(fields);
					buf = buf.delete(begin, begin + end);
					// Removing the only column leaves both lists empty.
					if (buf.length() == 0) {
						fields = "";
						values = "";
					} else {
						if (buf.charAt(0) == ',')
							buf = buf.deleteCharAt(0);
						else if (buf.charAt(buf.length()-1) == ',') 
							buf = buf.deleteCharAt(buf.length()-1);
						else if(buf.toString().indexOf(",,") != -1)
							buf = buf.deleteCharAt(buf.toString().indexOf(",,"));
                        
						fields = buf.toString();
						StringBuffer b = new StringBuffer();
						index = 0;
						do { b.append( "?," );   }
						while ( ( index = fields.indexOf( ',', index+1 ) ) != -1 );
                    
						values = b.substring( 0, b.length() - 1 );
					}
				}
				else
					super.impl.setInParam(param, sqltype, -1, null, null);
				break;
			}
		}
		table_info.close();
	}

	/**
	 * Validates the attributes and the data source, then reads metadata, settles the columns,
	 * binds parameters and builds the SQL. This order is needed because each step uses what the
	 * step before left in table_info, fields and values. SQL errors are wrapped with the data
	 * source name, and a timeout is tagged with CFINSERT.
	 */
	public int doStartTag() throws JspException
	{
		DebuggingService debuggingService = ServiceFactory.getDebuggingService();
		// The new Exception is created only to record the current call stack for the debugger.
		if (debuggingService.check(4))
			loc = new Exception();
		validate();

		try	{
			super.impl.validate();
		} catch ( SQLException ex ) {
			throw new QueryTag.DataSourceException( this, ex, super.datasource );
		}

		try	{
			retrieveDatabaseMetaData();
			setColumnList();
			convertSqlType();
            setSql();
            
			// Tells execute whether an enclosing transaction tag is active.
			boolean  inTxn =
				 (TransactionTag.getCurrent() != null) ? true : false;
			// Nothing is executed when the parameter list is null or empty, for example when every
			// column was dropped for an empty value.
			if (super.impl.getParamList() != null &&
				super.impl.getParamList().length() > 0)
            {
                long startTime = 0;
                // The timed path records start and end times around execute and reports them with
                // the SQL and the captured stack.
                if (debuggingService != null && debuggingService.getDebugger() != null && debuggingService.check(4))
                {
                    startTime = System.currentTimeMillis();
                    super.impl.execute( inTxn, clientInfo );
                    debuggingService.getDebugger().sql(super.impl.getSql(),
                                                    getDebugDisplayName(), this.datasource,
                                                    loc,
                                                    startTime,
                                                    System.currentTimeMillis());
                }
                else
                {
                    super.impl.execute( inTxn, clientInfo );
                }
            }
            return SKIP_BODY;
        }
		catch(RequestTimedOutException ex ) { throw setRequestTimedOutTagName(ex); }
		catch ( SQLException ex ) { throw new QueryTag.DatabaseQueryException( ex, super.impl, super.datasource ); }
	}

    protected RequestTimedOutException setRequestTimedOutTagName(RequestTimedOutException ex)
    {
		ex.tname = "CFINSERT";
		return ex;
	}
    
	public int doEndTag() throws JspException
	{    
		// Always continues with the rest of the page.
		return EVAL_PAGE;
	}
	
	// position of word as a whole entry of the comma-separated wordlist, or -1
	private int indexFieldNameOf(String wordlist, String word)
	{
		final String WORD_DELIM = ",";
		// Both sides are wrapped in commas so that only whole entries match: in "ab,b", the word
		// "b" is found at 3 in ",ab,b,", which is also its index in the unwrapped list because the
		// leading comma shifts both by one.
		String tmpList = new StringBuffer().append(WORD_DELIM).append(wordlist).append(
																   WORD_DELIM) 
			.toString();        
		String tmpStr = new StringBuffer().append(WORD_DELIM).append(word).append(
																 WORD_DELIM).toString();
       
		return tmpList.indexOf(tmpStr);
	}
    
    
}
