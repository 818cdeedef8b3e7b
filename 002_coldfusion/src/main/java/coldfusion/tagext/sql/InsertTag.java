/*
 * Runs the CFINSERT tag, which builds and executes a parameterized INSERT from values in the FORM
 * scope. doStartTag calls retrieveDatabaseMetaData, setColumnList, convertSqlType and setSql in
 * that order, and each step depends on the one before it. The steps share the table_info cursor,
 * which each lookup scans with next() and ends with close() before the next scan begins. The
 * fields and values strings are kept in step, with one "?" in values for each comma-separated name
 * in fields, and setInParam can shorten both before setSql reads them.
 */
package coldfusion.tagext.sql;

import coldfusion.filter.FieldValidator;
import coldfusion.filter.FormScope;
import coldfusion.runtime.DatabaseException;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.CFNoResultSetTable;
import coldfusion.sql.QueryTable;
import coldfusion.sql.Table;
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

public class InsertTag extends QueryTag
{
	/**
	 * Single shared permission object, named for cfinsert, that getPermission hands back on every
	 * call.
	 */
	private static final GenericTagPermission tp = new GenericTagPermission("cfinsert");
	protected Permission getPermission(){
        return tp;
    }
    
    /**
     * Form field names that getFieldsEnum tolerates even when no table column matches them,
     * compared case-insensitively.
     */
    private static final String FLD_ODBC_DSN	= "DATASOURCE";
    private static final String FLD_ODBC_TABLE  = "TABLENAME";
    private static final String FLD_ODBC_TABLE_OWNER  = "TABLEOWNER";
    private static final String FLD_ODBC_TABLE_QUALIFIER  = "TABLEQUALIFIER";
    private static final String FLD_NEXTPAGE	= "NEXTPAGE";
    private static final String FLD_NAMES	= "FIELDNAMES";
    
    /**
     * Outcomes of classifying a form value in substituteForBoolean; BIT_INVALID ends up bound the
     * same as BIT_TRUE.
     */
    private static final int BIT_TRUE 		= 0x01;
    private static final int BIT_FALSE 		= 0x02;
    private static final int BIT_INVALID 	= 0x03;
    /**
     * Comma-separated column names for the INSERT column list; values holds the matching "?"
     * placeholders in the same order.
     */
    protected String fields = "";
    /**
     * Tokenizer over fields that convertSqlType consumes; setColumnList builds a fresh one at its
     * end because its own loop exhausts the previous one.
     */
    protected Enumeration fields_enum;
    protected String values = "";
    protected String table_name;
    protected String table_owner;
    protected String table_qualifier;
    protected QueryTable table_info;
    private static final String debugDisplayName = "CFINSERT";
    /**
     * Set only when debugging level 4 is active, so the debugger's SQL record can carry the stack
     * at tag start.
     */
    private Exception loc = null;
    
    protected String getDebugDisplayName(){
        return InsertTag.debugDisplayName;
    }
    
    /**
     * Writes one "?" for the first name and one more for each comma, so "a,b,c" yields "?,?,?"; a
     * null argument leaves both strings unchanged. setColumnList rebuilds values later in any
     * case.
     */
    public void setFormfields(String fields)
    {
	if(fields!=null) {
	    int index = -1;
	    StringBuffer b = new StringBuffer();
	    do {
		b.append("?,");
	    }while((index=fields.indexOf(',',index+1))!=-1);
	    this.fields = fields;
	    this.values = b.substring(0, b.length()-1);
	 }   
    }

    public String getFormfields()
    {
	return fields;
    }

	/**
	 * With two or more dots, the text before the first dot becomes the qualifier, the text between
	 * the first and last dot the owner, and the rest the table, so "db.dbo.orders" gives db, dbo
	 * and orders. With exactly one dot the whole name stays the table name and owner and qualifier
	 * are cleared. With no dot, any owner or qualifier already set is kept.
	 */
	public void setTablename(String name)
	{
		if (name == null)
	    	table_name = null;
		else
		{
			int index = name.lastIndexOf(".");
			if (index != -1)
			{
				//check if this is dot convention got the 3 parts.
				int firstdot = name.indexOf('.');
                if(firstdot == index){
                            table_name = name;
                            table_owner = null;
                        	table_qualifier = null;
                }
                else{
                    table_name = name.substring(index+1);
                    table_qualifier = name.substring(0,firstdot);
                    table_owner = name.substring(firstdot+1, index);
                }
            	
			}
			else
			{
				table_name = name;
			}
		}
	}

	public String getTablename()
	{
    	return table_name;
	}
	
	public void setTableowner(String owner)
	{        
	    table_owner = owner;
	}

	public String getTableowner()
	{        
	    return table_owner;
	}
	
	public void setTablequalifier(String qualifier)
	{        
	    table_qualifier = qualifier;
	}

	public String getTablequalifier()
	{        
	    return table_qualifier;
	}

	/**
	 * Clears per-use state so a pooled tag instance starts fresh; the parent's release runs last.
	 */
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

/**
 * getFieldsEnum calls this so that validator fields and the listed control fields do not raise
 * FieldNameNotFoundException.
 */
private boolean isReservedFieldName( String fn )
{
	// If this is a special validator (rule=<xxx>) return true
	if ( FieldValidator.isSpecialValidator( fn ) )
		return true;

	if ( fn.equalsIgnoreCase( FLD_NAMES ) || fn.equalsIgnoreCase( FLD_ODBC_DSN )
	  || fn.equalsIgnoreCase( FLD_ODBC_TABLE ) || fn.equalsIgnoreCase( FLD_ODBC_TABLE_OWNER ) || fn.equalsIgnoreCase( FLD_ODBC_TABLE_QUALIFIER )|| fn.equalsIgnoreCase( FLD_NEXTPAGE ) )
 		return true;

	return false;
}


/**
 * Asks for every column ("%") of the table, passing the qualifier as catalog and the owner as
 * schema. Under a security manager the call runs inside doPrivileged, and the wrapped checked
 * exception is rethrown as the SQLException it holds.
 */
private ResultSet getColumns(final DatabaseMetaData meta, final String tname )
		throws SQLException
	{


		if(System.getSecurityManager() == null){
			return meta.getColumns(table_qualifier, table_owner, tname, "%");
		}

		try
		{
			return (ResultSet)AccessController.doPrivileged(new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					return (ResultSet)meta.getColumns(table_qualifier, table_owner, tname, "%");
					 
				}
			} );
		}
		catch( PrivilegedActionException ex )
		{
			throw (SQLException) ex.getException();
		}
	}
    
    /**
     * Copies the column metadata into table_info so later lookups can rescan it; zero rows means
     * no table matched the given name parts. The finally block closes the metadata result set and
     * swallows any error, including the case where getColumns threw before rset was assigned.
     */
    protected void retrieveDatabaseMetaData()
	    throws SQLException, ColumnsNotFoundException
    {
	Connection con = null;
	ResultSet rset = null;
	try
	{
	    con = impl.getConnection();
	    DatabaseMetaData meta = con.getMetaData();
	    rset = getColumns(meta, table_name);
	    table_info=new QueryTable(rset);

	    if(table_info.getRowCount() <= 0)
		throw new ColumnsNotFoundException(table_name);

	}
	finally
	{
	    try
	    {
		rset.close();
	    }
	    catch(Exception ex)
	    {
	    }
	}
    }
    
    /**
     * Case-insensitive linear scan of the column metadata; any exception during the scan counts as
     * not found, and the cursor is closed on both return paths.
     */
    protected boolean validateGivenFormfields(String colname){
        
        try{
            while(table_info.next()){
                if(colname.equalsIgnoreCase(
                    table_info.getString("COLUMN_NAME")))
                {
                    table_info.close();
                    return true;
                }
            }
        }
        catch(Exception ex){
        }
        table_info.close();
        return false;
    }
    
    /**
     * Reports whether the name is a FORM key, ignoring case; setColumnList uses this to tell a bad
     * listed name that came from the form from one that did not.
     */
    protected boolean invalidFieldNameCheck(String fn){
        FormScope obj = (FormScope)pageContext.findAttribute("FORM");
        if(obj != null){
	    Iterator e = obj.keys();
	    while(e.hasNext()){
		String tmpName = (String)e.next();
		if(tmpName.equalsIgnoreCase(fn))
		    return true;            
	    }
        }
        return false;
    }
    
    /**
     * Collapses spaces around commas, then removes the whole-word entry together with one adjacent
     * comma. Example: removing "b" from "a, b ,c" normalizes to "a,b,c", finds i=2, and joins "a,"
     * with "c" to give "a,c". This expects invalidStr to be an entry of the list.
     */
    protected String stripInvalidStringFrFormfields(String fds, String invalidStr){
        String tmpfields = fds.trim().replaceAll("\\s*,\\s*", ",");
        int i = indexFieldNameOf(tmpfields, invalidStr);
        
        if( i == 0){
            tmpfields = tmpfields.substring(i+invalidStr.length());
            if(tmpfields.length() > 0)
                tmpfields = tmpfields.substring(1);
        }
        else{
            if( i == tmpfields.length()-(invalidStr.length())){
                tmpfields = tmpfields.substring(0,i-1);
            }
            else{
                tmpfields = tmpfields.substring(0,i) + tmpfields.substring(1+i+invalidStr.length());
            }
        }
        return tmpfields;
    }
    
    /**
     * Builds the column list from every FORM key that matches a column, adding each key only once
     * by an uppercase whole-word check. The continue on the first match only moves to the next
     * metadata row. A key that matches no column and is not reserved throws; with no FORM scope
     * the list is empty.
     */
    protected String getFieldsEnum()
    throws SQLException{
        String composedList = "";
        FormScope obj = (FormScope)pageContext.findAttribute("FORM");
        if(obj != null){
	    Iterator e = obj.keys();
        
            while(e.hasNext()){
	        name = (String)e.next();
	        boolean found = false;
                while(table_info.next()){                    
	            if(name.equalsIgnoreCase(table_info.getString("COLUMN_NAME"))){    
		        found = true;
		        if(composedList.length()==0){
		            composedList = name;
                    continue;
		        }
		        String tmpList = composedList.toUpperCase();
		        String uppername = name.toUpperCase();
		        if(indexFieldNameOf(tmpList,uppername)==-1)
		            composedList = composedList + "," + name;
	            }
                }
                table_info.close();
                if(!found && isReservedFieldName(name) == false)
                {
                    throw new FieldNameNotFoundException(name,table_name);
                }
            }
        }
        return composedList;
    }
    
    /**
     * Uses the explicit formfields list when one was given, otherwise derives the list from the
     * form. It then trims the names and rebuilds values with one "?" per name.
     */
    protected void setColumnList()
	    throws SQLException
    {
	if(fields != null && fields.length()>0){
            Enumeration tmpe = new StringTokenizer(fields, ",");
            	    
	    while(tmpe.hasMoreElements()){
	        String tmpStr = (String)tmpe.nextElement();
	        tmpStr = tmpStr.trim();
		// A listed name that is not a column is an error if the form holds a field of that name;
		// otherwise it is silently dropped from fields. The tokenizer iterates the original
		// string, so rewriting fields here does not disturb the loop.
		if(validateGivenFormfields(tmpStr) == false){
		    if(invalidFieldNameCheck(tmpStr) == true)
			throw new InvalidColumnNameException(tmpStr,table_name);
		    else
		        fields = stripInvalidStringFrFormfields(fields,tmpStr);
		}
	    }
        }
	else
            fields = getFieldsEnum();

        fields_enum = new StringTokenizer(fields, ",");
	StringBuffer b = new StringBuffer();
	StringBuffer v = new StringBuffer();
	while(fields_enum.hasMoreElements())
	{
	    b.append(((String)fields_enum.nextElement()).trim());
	    b.append(',');
	    v.append("?,");
	}
	// An empty list gives empty fields and values, which leaves no bound parameters and so skips
	// execution in doStartTag.
	fields = (b.length()==0)?"":b.substring(0,b.length()-1);
	values = (v.length()==0)?"":v.substring(0, v.length()-1);
	fields_enum = new StringTokenizer(fields, ",");
    }

	/**
	 * Adds the qualifier and owner with dots only when they are non-empty; for example db, dbo,
	 * orders and fields a,b give "insert into db.dbo.orders (a,b) values (?,?)".
	 */
	protected void setSql()
	{
		impl.setSql
			("insert into " 
			 +((table_qualifier == null || table_qualifier.length() == 0)? "":table_qualifier+".")
			 +((table_owner == null || table_owner.length()==0)?"":table_owner+".") 
			 +table_name
			 +" ("+fields+") values ("+values+")");
	}

    /**
     * Binds parameters in list order, which must match the order of placeholders in the generated
     * SQL.
     */
    protected void convertSqlType()
	    throws SQLException
    {
	while(fields_enum.hasMoreElements())
	    	setInParam(((String)fields_enum.nextElement()).trim());
    }
    
	/**
	 * Maps the recognized textual true and false forms to "1" and "0"; any unrecognized text is
	 * returned as "1".
	 */
	protected Object substituteForBoolean(Object pval, int stype){
		int type = BIT_TRUE;
		String val = pval.toString().trim();
		if ( val.equalsIgnoreCase( "TRUE" ) ) type = BIT_TRUE;
		else if ( val.equalsIgnoreCase( "YES" ) ) type = BIT_TRUE;
		else if ( val.equalsIgnoreCase( "-1" ) ) type = BIT_TRUE;
		else if ( val.equalsIgnoreCase( "ON" ) ) type = BIT_TRUE;
		else if ( val.equalsIgnoreCase( "1" ) ) type = BIT_TRUE;
		else if ( val.equalsIgnoreCase( "FALSE" ) ) type = BIT_FALSE;
		else if ( val.equalsIgnoreCase( "NO" ) ) type = BIT_FALSE;
		else if ( val.equalsIgnoreCase( "OFF" ) ) type = BIT_FALSE;
		else if ( val.equalsIgnoreCase("0") ) type = BIT_FALSE;
		else type = BIT_INVALID;
		
		if ( type == BIT_TRUE || type == BIT_INVALID ) 
			return "1";

		return "0";
	}


    /**
     * Looks up the column's DATA_TYPE and reads FORM.<column>, converting date and time values and
     * mapping BIT values to "1"/"0". A null value is bound as a typed null. An empty string is not
     * bound; the column is removed from fields and values is rebuilt. A column missing from the
     * metadata binds nothing.
     */
    protected void setInParam(String col_name)
	    throws SQLException
    {
	int sqltype = -1234;
	while(table_info.next())
	{
	    if(col_name.equalsIgnoreCase(
		    table_info.getString("COLUMN_NAME")))
	    {
		sqltype = table_info.getInt("DATA_TYPE");
		String tmp = "FORM." + col_name;
		Object param = pageContext.findAttribute(tmp);
		if ((sqltype == Types.TIMESTAMP || sqltype == Types.TIME ||(sqltype == Types.DATE))&&(param!=null) && !param.toString().equalsIgnoreCase(""))
		{					
			param = QueryTag.processSpecialSqlTypes(param,sqltype);
		}
		else if(sqltype==Types.BIT){
			if (param != null && !param.toString().equalsIgnoreCase(""))
			{
				param = substituteForBoolean(param, sqltype);
			}
		}
		if(param==null){
			impl.setInParam(null,sqltype,-1,null,null);
		}
		else if(param.toString().equalsIgnoreCase(""))
		{
			// Example: removing "b" from "a,b,c" deletes the name to leave "a,,c", then drops one
			// comma of ",," to give "a,c" and values "?,?". Removing "a" leaves ",b,c", and the
			// leading comma is dropped.
			int begin = indexFieldNameOf(fields,col_name);
			int end = col_name.length();    
			StringBuffer buf = new StringBuffer(fields);
			buf = buf.delete(begin,begin+end);
			if(buf.length() == 0)
			{
				fields="";
				values="";
			}
			else
			{
				if(buf.charAt(0)==',')
				{
					buf = buf.deleteCharAt(0);
				}
				else if(buf.charAt(buf.length()-1)==',')
				{
					buf = buf.deleteCharAt(buf.length()-1);
				}
				else if(buf.toString().indexOf(",,")!=-1)
				{
					buf = buf.deleteCharAt(buf.toString().indexOf(",,"));
				}
				fields = buf.toString();
				int index=0;
				StringBuffer b = new StringBuffer();
				do {
					b.append("?,");
				}while((index=fields.indexOf(',',index+1))!=-1);
				values =  b.substring( 0, b.length()-1 );
			}
		}
		else
		{
		    impl.setInParam(param,sqltype,-1,null,null);
		}
		break;
	    }
	}
	table_info.close();
    }

    /**
     * The order matters: metadata is needed to resolve columns, columns to bind parameters, and
     * binding (which may drop empty columns) must finish before setSql so that the SQL matches the
     * final list.
     */
    public int doStartTag()
	    throws JspException
    {
    	// Debugging
        onTagStart();
    	
	    // Debugging
	    DebuggingService debuggingService = ServiceFactory.getDebuggingService();
	    // Level 4 is the level checked again after execution before the SQL is reported to the
	    // debugger.
	    if ( debuggingService.check( 4 ) )
	        loc = new Exception();
		
	validate();
	try
	{
	    impl.validate();
	}
	catch(SQLException ex)
	{
	    throw new DataSourceException(ex, datasource);
	}
	try
	{
	    retrieveDatabaseMetaData();
	    setColumnList();
	    convertSqlType();
	    setSql();

	    // Execution joins the enclosing CFTRANSACTION when this tag runs inside one.
	    boolean inTxn = coldfusion.tagext.sql.TransactionTag.getCurrent() != null;

	    // execute only when there were some columns to insert...
	    if((impl.getParamList() != null) && (impl.getParamList().length() > 0))
	    {
	    	Table rset = null;
	    	long startTime = System.currentTimeMillis();
	        rset = impl.execute(inTxn);
	        long endTime = System.currentTimeMillis();
	        
	        // Debugging
	        if ( debuggingService != null && debuggingService.getDebugger() != null && debuggingService.check( 4 ) )
                debuggingService.getDebugger().sql( impl.getSql(), getDebugDisplayName(), datasource, loc, startTime, endTime );
            
			// When a result variable is named, it receives the extended metadata struct plus
			// EXECUTIONTIME in milliseconds; generated keys and update count are filled first if
			// the driver returned no result set.
			if(result != null){
				if(rset instanceof CFNoResultSetTable)
				{
					autoKeyMap = ((CFNoResultSetTable)rset).getGeneratedKeysMap();
					rowCount = ((CFNoResultSetTable)rset).getUpdateCount();
				}	
				Struct s =  prepareExtendedMetaDataInformation();
				Object o = new Long(endTime-startTime);
				s.put("EXECUTIONTIME", o);
		    		pageContext.setAttribute(result, s);
			}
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
	
        onTagEnd();

	return SKIP_BODY;
   }
	/**
	 * Tags the timeout with CFINSERT so the error names this tag.
	 */
	protected RequestTimedOutException setRequestTimedOutTagName(RequestTimedOutException ex){
    	ex.tname = "CFINSERT";
		return ex;
    }
    public int doEndTag()
	    throws JspException
    {
	return EVAL_PAGE;	
    } 
    
    /**
     * Wraps both the list and the word in commas so that only whole entries match,
     * case-sensitively. The returned index is the word's position in wordlist: for "ab,b" and "b",
     * ",ab,b," matches at 3, which is where "b" starts in "ab,b".
     */
    private int indexFieldNameOf(String wordlist, String word){
        String WORD_DELIM = ",";
        String keylist = WORD_DELIM+wordlist+WORD_DELIM;        
        return keylist.indexOf(WORD_DELIM+word+WORD_DELIM);
    }

    /**
     * Raised when the metadata lookup finds no columns for the table; it carries the table name.
     */
    public static class ColumnsNotFoundException extends DatabaseException
    {
	public String tblname;
	ColumnsNotFoundException(String name)
	{
	    tblname = name;
	}
    }

    /**
     * Raised when a form key matches no column and is not reserved; it carries both names.
     */
    public class FieldNameNotFoundException extends DatabaseException
    {
	public String fieldname, tblname;
	protected FieldNameNotFoundException(String fn, String tbl)
	{
	    fieldname = fn;
	    tblname = tbl;
	}
    }
    
    /**
     * Raised when a listed formfields name matches no column but is a FORM field; it carries both
     * names.
     */
    public class InvalidColumnNameException extends DatabaseException
    {
        public String colname, tblname;
        protected InvalidColumnNameException(String col, String tbl){
           colname = col;
           tblname = tbl;
        }
    }
}
