/*
 * Applies the edits posted from a grid form to one database table, running one parameterized
 * insert, delete or update per grid row. All of the work happens in doStartTag, and the body is
 * never evaluated. First the data source is validated and the per-row action codes are read from
 * the FORM scope. Then the table's columns and key columns are loaded through JDBC metadata, and
 * the grid's columns are split into key and value columns. Each row then gets its own SQL text and
 * an ordered list of InParam values, which addInParam normalizes before they are bound to impl.
 * When a security manager is installed, the metadata calls and result-set closes run as privileged
 * actions.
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
import javax.servlet.jsp.tagext.Tag;

public class GridUpdateTag extends QueryTag {
    /**
     * These are internal classifications used only inside substituteForBoolean.
     */
    private static final int BIT_TRUE = 1;
    private static final int BIT_FALSE = 2;
    private static final int BIT_INVALID = 3;
    private static final GenericTagPermission tp = new GenericTagPermission("cfgridupdate");
	protected String table_name;
	protected String table_owner;
	protected String table_qualifier;
	protected String grid;

	protected Permission getPermission() {
		return tp;
	}
	
	/**
	 * The default is false, and release resets it to false, so update rows also match the non-key
	 * original values unless keyonly is set.
	 */
	protected boolean keyOnly = false;
    private static final String debugDisplayName = "CFGRIDUPDATE";
    /**
     * Set only when debugging check 4 passes at tag start; the Exception captured then is handed
     * to the debugger with every timed statement.
     */
    private Exception loc = null;

	/**
	 * When true, the where clause of UPDATE queries matches only the primary
	 * key columns. Otherwise the original values of the non-key columns are
	 * matched as well.
	 * 
	 * @param keyOnly True if keyonly is set.
	 */
	public void setKeyonly(boolean keyOnly) {
		this.keyOnly = keyOnly;
	}

	/**
	 * The grid name. It is used to compose the names of the form fields
	 * holding the rows inserted, updated, or deleted.
	 * 
	 * @param grid The grid name.
	 */
	public void setGrid(String grid) {
		this.grid = grid;
	}
   
    /**
     * The user database table.
     * 
     * @param name The database table name.
     */
	public void setTablename(String name) {
	    if (name == null) {
	        table_name = null;
	    } else {
	        // Worked examples: "sales.dbo.orders" gives qualifier "sales", owner "dbo" and name
	        // "orders". "a.b.c.d" gives qualifier "a", owner "b.c" and name "d". "dbo.orders" has
	        // a single dot, so the whole string becomes the name and owner and qualifier are
	        // cleared. A name with no dot leaves owner and qualifier as the other setters left
	        // them.
	        int index = name.lastIndexOf(".");
	        if (index != -1) {
	            int firstdot = name.indexOf('.');
	            if (firstdot == index) {
	                table_name = name;
	                table_owner = null;
	                table_qualifier = null;
	            } else {
	                table_name = name.substring(index + 1);
	                table_qualifier = name.substring(0, firstdot);
	                table_owner = name.substring(firstdot + 1, index);
	            }
	        } else {
	            table_name = name;
	        }
	    }
	}
	
	/**
	 * The user account that has the database table.
	 * 
	 * @param owner The database table owner.
	 */
	public void setTableowner(String owner) {
		table_owner = owner;
	}

	/**
	 * The user table qualifier, passed as the catalog to the JDBC metadata
	 * calls.
	 * 
	 * @param s The table qualifier.
	 */
	public void setTablequalifier(String s) {
		table_qualifier = s;
	}
    
	public void release() {
		table_name = null;
		table_owner = null;
		table_qualifier = null;
		grid = null;
		keyOnly = false;
		super.release();
	}

	protected String substituteForBoolean(String pval, int stype) {
	    int type;
		// Input is trimmed and compared without regard to case. For example " yes " gives "1",
		// "off" gives "0", and "maybe" gives "1". Callers pass only non-null, non-empty values.
		String val = pval.trim();
		if (val.equalsIgnoreCase("TRUE")) type = BIT_TRUE;
		else if (val.equalsIgnoreCase("YES")) type = BIT_TRUE;
		else if (val.equalsIgnoreCase("-1")) type = BIT_TRUE;
		else if (val.equalsIgnoreCase("ON")) type = BIT_TRUE;
		else if (val.equalsIgnoreCase("1")) type = BIT_TRUE;
		else if (val.equalsIgnoreCase("FALSE")) type = BIT_FALSE;
		else if (val.equalsIgnoreCase("NO")) type = BIT_FALSE;
		else if (val.equalsIgnoreCase("OFF")) type = BIT_FALSE;
		else if (val.equalsIgnoreCase("0")) type = BIT_FALSE;
		else type = BIT_INVALID;

		// Unrecognized values are treated as true.
		if (type == BIT_TRUE || type == BIT_INVALID)
			return "1";
		else
		    return "0";
	}

	/**
	 * When a security manager is installed, the JDBC call runs inside doPrivileged, so permission
	 * checks stop at this class rather than reaching the page's callers. SQLException is the only
	 * checked exception the wrapped call declares, which is why the unwrap cast holds.
	 */
	private ResultSet getColumns(final DatabaseMetaData meta,
	        final String tname) throws SQLException {
	    if (System.getSecurityManager() == null) {
	        return meta.getColumns(table_qualifier, table_owner, tname, "%");
	    } else {
	        try {
	            return (ResultSet) AccessController.doPrivileged(
	                    new PrivilegedExceptionAction() {
	                        public Object run() throws Exception {
	                            return meta.getColumns(table_qualifier, table_owner,
	                                    tname, "%");
	                        }
	                    });
	        } catch (PrivilegedActionException ex) {
	            throw (SQLException) ex.getException();
	        }
	    }
	}
	
	/**
	 * Uses the same privileged pattern as getColumns, applied to the table's primary-key metadata.
	 */
	private ResultSet getPrimaryKeys(final DatabaseMetaData meta) throws SQLException {
        if (System.getSecurityManager() == null) {
            return meta.getPrimaryKeys(table_qualifier, table_owner, table_name);
        } else {
            try {
                return (ResultSet) AccessController.doPrivileged(
                        new PrivilegedExceptionAction() {
                            public Object run() throws Exception {
                                return meta.getPrimaryKeys(table_qualifier, table_owner, table_name);
                            }
                        });
            } catch (PrivilegedActionException ex) {
                throw (SQLException) ex.getException();
            }
        }
	}
	
	/**
	 * This is the fallback used when getPrimaryKeys fails. Scope 0 is
	 * DatabaseMetaData.bestRowTemporary, and nullable columns are excluded.
	 */
	private ResultSet getBestRowIdentifier(final DatabaseMetaData meta) throws SQLException {
        if (System.getSecurityManager() == null) {
            return meta.getBestRowIdentifier(table_qualifier, table_owner, table_name, 0, false);
        } else {
            try {
                return (ResultSet) AccessController.doPrivileged(
                        new PrivilegedExceptionAction() {
                            public Object run() throws Exception {
                                return meta.getBestRowIdentifier(table_qualifier, table_owner, table_name, 0, false);
                            }
                        });
            } catch (PrivilegedActionException ex) {
                throw (SQLException) ex.getException();
            }
        }
	}
	
    /**
     * Closing a result set is also done with privileges, so that driver code runs under the same
     * permissions that opened it.
     */
    private void resultSetClose(final ResultSet rset) throws SQLException {
        if (System.getSecurityManager() == null) {
            rset.close();
        } else {
            try {
                AccessController.doPrivileged(
                        new PrivilegedExceptionAction() {
                            public Object run() throws Exception {
                                rset.close();
                                return null;
                            }
                        });
            } catch (PrivilegedActionException ex) {
                throw (SQLException) ex.getException();
            }
        }
    }

	public int doStartTag() throws JspException {
	    
	    DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        if(debuggingService.check(4)){
            loc = new Exception();
        }
        
        // Validate SQL
        // Validate Datasource
        
        validate();

        try {
			impl.validate();
			int retval[] = { 0 };
			impl.setResultSetList(retval);
		}

		catch (SQLException ex) {
			throw new DataSourceException(ex, datasource);
		}

		FormScope form = (FormScope) pageContext.findAttribute("FORM");
		// The grid posts one action code per row under "<grid>.ROWSTATUS.ACTION". If that array is
		// absent the grid was not found; if it is empty, nothing is executed.
		Array actions = (Array) form.get(grid + ".ROWSTATUS.ACTION");
        if (actions == null) {
			throw new GridNotFoundException(grid);
		}
		int actionsSize = actions.size();
		if(actionsSize > 0) {
		    ResultSet rset = null;
		    QueryTable columnQueryTable = null;
		    QueryTable pkQueryTable = null;
		    try {
		        Connection con = impl.getConnection();
		        DatabaseMetaData meta = con.getMetaData();
		        rset = getColumns(meta, table_name);
		        columnQueryTable = new QueryTable(rset);
		        // A table with no column metadata, for example one with a misspelled name, fails
		        // before any statement is built.
		        if(columnQueryTable.getRowCount() <=0 ) {
		            throw new InsertTag.ColumnsNotFoundException(
		                    table_name);
                }
	            // The column result set is closed here, because rset is reused and the finally
	            // block closes only the last result set assigned to it.
	            resultSetClose(rset);
	            try {
	                // If reading the primary keys throws, the best row identifier is tried
	                // instead. Both results have a COLUMN_NAME column. If both calls fail, the
	                // second error is the one reported.
	                rset = getPrimaryKeys(meta);
	            } catch(SQLException se) {
	                try {
	                        rset = getBestRowIdentifier(meta);
	                } catch(SQLException se2) {
	                    throw new UpdateTag.PrimaryKeyNotFoundException(
	                            se2, table_name);
	                }
	            }
	            pkQueryTable = new QueryTable(rset);
		    }  catch (SQLException ex) {
		        throw new DatabaseMetaDataException(ex);
		    } finally {
		        try {
		            // Errors from closing are swallowed so that they cannot replace an exception
		            // already propagating from the try block.
		            if (rset != null)
		                resultSetClose(rset);
		        } catch (SQLException ex) {
		        }
		    }
		    
		    ArrayList columns = new ArrayList();
		    ArrayList pkColumns = new ArrayList();
		    ArrayList valueColumns = new ArrayList();		    
		    HashSet pkColumnNames = new HashSet();
		    boolean bNoTablePKs = false;
		    boolean bMissingPKs = false;
		    String missingPKs = "";
		    try {
		        // Collect the table columns that are present in the grid's form fields.
		        while(columnQueryTable.next()) {
		            String columnName = columnQueryTable.getString("COLUMN_NAME");
		            // Only table columns that have a matching grid field take part; metadata
		            // columns that are absent from the form appear in no statement.
		            if(form.containsKey(grid + "." + columnName.toUpperCase())) {
		                int dataType = columnQueryTable.getInt("DATA_TYPE");
		                Array columnData = (Array) form.get(grid + "." + columnName);
		                Array origColumnData = (Array) form.get(grid + ".ORIGINAL." + columnName);
		                columns.add(new Column(columnName, dataType, columnData, origColumnData, null));
		            }
		        }

		        // Does table have pks?
		        if(pkQueryTable.getRecordCount() == 0) {
		            // A table without keys can still receive inserts, but any D or U row will
		            // later raise NoPrimaryKeyException.
		            bNoTablePKs = true;
		        } else {
		            // Table has PKs. Check if these PKs have corresponding columns in the form.
		            // Caveat : At this point we don't know if update operation will be on these pk fields. 
		            while(pkQueryTable.next())
		            {
		                String columnName = pkQueryTable.getString("COLUMN_NAME");
		                pkColumnNames.add(columnName);
		                // Key columns with no grid field are collected as a list such as "ID,
		                // REGION". This list is reported only when a D or U row is reached.
		                if(!form.containsKey(grid + "." + columnName.toUpperCase())) {
		                    if(bMissingPKs) {
		                        missingPKs += ", ";
		                    }
		                    missingPKs += columnName;
		                    bMissingPKs = true;
		                }
		            }
		        }
		    } catch(SQLException ex) {
		        throw new DatabaseMetaDataException(ex);
		    }
		    
		    // Create list of non-pk and pk grid columns
		    int columnsSize = columns.size();
		    StringBuffer lColumns = new StringBuffer();
		    for(int i=0; i<columnsSize; i++)
		    {
		        Column column = (Column)columns.get(i);
		        // Key columns go into the where clauses, and value columns go into the set clause
		        // and the optimistic checks.
		        if(pkColumnNames.contains(column.name)) {
		            pkColumns.add(column);
		        } else {
		            valueColumns.add(column);
		        }
		        lColumns.append(column.name);
		        if(i != (columnsSize - 1)) {
		            lColumns.append(", ");
		        }
		    }
		    
		    // Empty parts are left out, so qualifier "sales" with no owner gives "sales.orders".
		    String tableString = ((table_qualifier == null || table_qualifier.length() == 0)?"":table_qualifier + ".") +
    		    ((table_owner==null || table_owner.length() == 0)?"":table_owner + ".") +
    		    table_name;

		    // Now generate update queries
			for (int row = 0; row < actionsSize; row++) {
				String action = (String) actions.get(row);
				StringBuffer sql = new StringBuffer();
				ArrayList inParams = new ArrayList();
				// Parameters are cleared for each row so that values bound for one row are not
				// carried into the next.
				impl.clearSqlParams();
				if (action.equals("I")) {
					String cols = "";
					String val = "";
					for (int iCol=0; iCol<columnsSize; iCol++) {
						Column column = (Column)columns.get(iCol);
						// Insert rows list only the columns whose trimmed value differs from the
						// original value. For example, original "" and new "Bob" adds the column
						// and binds "Bob".
						if(!column.data.get(row).toString().trim().equals(column.origData.get(row).toString().trim())) {
							if (cols.length() > 0) {
								cols += ",";
								val += ",";
							}
							cols += column.name;
							val += "?";
        					inParams.add(new InParam((String) column.data.get(row), column.sqltype, null));
	    				}
					}
					sql.append("insert into ").append(tableString).append(" (")
							.append(cols).append(") ");
					sql.append("values (").append(val).append(")");
				}
				else if (action.equals("D")) {
				    if(bNoTablePKs) {
				        throw new UpdateTag.NoPrimaryKeyException(table_name);
				    }
					// Generate the following in case of D:
					// delete from [qualifier.][owner.]table where key = ? (and key = ?)*
				    if(bMissingPKs) {
						throw new GridUpdateMissingKeysException(missingPKs);
				    }					
					// The delete statement matches the original key values from the grid.
					sql.append("delete from ").append(tableString).append(" where ");
					int pkColumnsSize = pkColumns.size();
					for(int iCol=0; iCol<pkColumnsSize; iCol++)
					{
	    					Column column = (Column)pkColumns.get(iCol);
						inParams.add(new InParam((String) column.origData.get(row), column.sqltype, null));
						sql.append(column.name).append(" = ?");
						if(iCol != (pkColumnsSize - 1)) {
						    sql.append(" and ");
						}
					}					
				} else if (action.equals("U")) {
				    if(bNoTablePKs) {
				        throw new UpdateTag.NoPrimaryKeyException(table_name);
				    }
					// Generate the following in case of U:
					// update table set col = ? (, col = ?)* where key = ? (and key = ?)*
					// Unless keyonly is set, each non-key column with a non-empty
					// original value adds: and col = ?
					    				    				    
				    // Changing a primary key value is not allowed.
				    if(bMissingPKs) {
						throw new GridUpdateMissingKeysException(missingPKs);
				    }					
					// Any change to a key value rejects the row. The comparison is exact and
					// untrimmed, so a value that differs only in surrounding whitespace also
					// counts as a change.
					for(int iCol=0; iCol<pkColumns.size(); iCol++)
					{
	    					Column column = (Column)pkColumns.get(iCol);
					    	String data = (String)column.data.get(row);
					    	String origdata = (String)column.origData.get(row);
	    					if(!data.equals(origdata))
	    					{
	    						throw new PrimaryKeysUpdationException(column.name);
	    					}
					}
					
					// construct update sql
					sql.append("update ").append(tableString).append(" set ");
					int valueColumnsSize = valueColumns.size();
					// Every value column is assigned in the set clause, whether or not it was
					// edited.
					for(int iCol=0; iCol<valueColumnsSize; iCol++)
					{
						Column column = (Column)valueColumns.get(iCol);
						inParams.add(new InParam((String) column.data.get(row), column.sqltype, null));
						sql.append(column.name).append(" = ?");
						if(iCol != (valueColumnsSize - 1)) {
						    sql.append(", ");
						}
					}
					sql.append(" where ");
					int pkColumnsSize = pkColumns.size();
					// The current key values are bound here, and the check above has already
					// ensured they equal the original values.
					for(int iCol=0; iCol<pkColumnsSize; iCol++)
					{
					    	Column column = (Column)pkColumns.get(iCol);
					    	inParams.add(new InParam((String) column.data.get(row), column.sqltype, null));
						sql.append(column.name).append(" = ?");
						if(iCol != (pkColumnsSize - 1)) {
						    sql.append(" and ");
						}
					}
					// Worked example: with key ID and value columns NAME (original "Al") and AGE
					// (original ""), the SQL is "update t set NAME = ?, AGE = ? where ID = ? and
					// NAME = ?". It binds new NAME, new AGE, ID and "Al"; AGE is skipped because
					// its original is empty.
					if(!keyOnly)
					{
			    	    	for(int iCol=0; iCol<valueColumnsSize; iCol++)
			    	    	{
					    	Column column = (Column)valueColumns.get(iCol);
					    	String data = (String)column.origData.get(row);
					    	if(data != null && data.length() != 0)
					    	{
							sql.append(" and ");
				    	    		inParams.add(new InParam((String) column.origData.get(row), column.sqltype, null));
							sql.append(column.name).append(" = ?");
     				    		}
				    	}	
			    		}
				}
				impl.setSql(sql.toString());
				try {
				    // Parameters are bound in the order they were added, which must match the
				    // order of the ? placeholders in the SQL.
				    for(int i = 0, inParamsSize = inParams.size(); i<inParamsSize; i++)
					{
	    						addInParam((InParam)inParams.get(i));
				            }
				    // When an enclosing TransactionTag exists, execution is told it is inside a
				    // transaction.
				    boolean inTxn = TransactionTag.getCurrent() != null;
                    // Execution is skipped when impl reports no parameters; rows with an action
                    // other than I, D or U add none here.
                    if(impl.getParamList()!=null && impl.getParamList().length()>0){
                        if (debuggingService != null && debuggingService.getDebugger() != null && debuggingService.check(4))
                        {
                            //time the execution time of the query, and then log it.
                            long startTime = System.currentTimeMillis();
                            impl.execute(inTxn);
                            debuggingService.getDebugger().sql(impl.getSql(), debugDisplayName, datasource, loc, startTime, System.currentTimeMillis());
                        }
                        else
                            impl.execute(inTxn);
                    }
				} catch (coldfusion.runtime.RequestTimedOutException ex) {
					throw setRequestTimedOutTagName(ex);
				} catch (SQLException ex) {
					throw new DatabaseQueryException(ex, impl, datasource);
				}
			}
		}
		return Tag.SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		return Tag.EVAL_PAGE;
	}

	protected void addInParam(InParam inParam) throws SQLException {
		// Date, time and timestamp values are converted with processSpecialSqlTypes, and BIT
		// values are reduced to "1" or "0". Null or empty values are bound unchanged. The
		// InParam's value is replaced in place.
		if ((inParam.sqltype == Types.TIME || inParam.sqltype == Types.DATE || inParam.sqltype == Types.TIMESTAMP)
				&& inParam.param != null && !inParam.param.equalsIgnoreCase("")) {
		    inParam.param = QueryTag.processSpecialSqlTypes(inParam.param, inParam.sqltype).toString();
		}
		else if (inParam.sqltype == Types.BIT && inParam.param != null
				&& !inParam.param.equalsIgnoreCase("")) {
				inParam.param = substituteForBoolean(inParam.param, inParam.sqltype);
		}
		impl.setInParam(inParam.param, inParam.sqltype, -1, null,  null);
	}

    /**
     * Holds one grid column. Its data and origData arrays are indexed by row, in the same order as
     * the action array.
     */
    private class Column {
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
     * Holds one value to bind, together with the JDBC type used to normalize and bind it.
     */
    private class InParam {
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
    
	public class GridUpdateNoRowsException extends DatabaseQueryException {
        GridUpdateNoRowsException(SqlImpl impl) {
            super(impl);
        }
    }
	public class GridNotFoundException extends TemplateException {
	    public String grid;
	    GridNotFoundException(String grid) {
	        this.grid = grid;
	    }
	}
	public class GridUpdateMissingKeysException extends TemplateException {
	    public Object ds;
	    public String table;
	    public String missingPKs;
	    /**
	     * The datasource and table name are read from the enclosing tag when the exception is
	     * created.
	     */
	    GridUpdateMissingKeysException(String missingPKs) {
	        ds = GridUpdateTag.this.datasource;
	        table = GridUpdateTag.this.table_name;
	        this.missingPKs = missingPKs;
	    }
	}
	public class PrimaryKeysUpdationException extends TemplateException {
	    public String primarykey;
	    public Object ds;
	    public String table;
	    PrimaryKeysUpdationException(String primarykey) {
	        ds = GridUpdateTag.this.datasource;
	        table = GridUpdateTag.this.table_name;
	        this.primarykey = primarykey;
	    }
	}
   	protected RequestTimedOutException setRequestTimedOutTagName(RequestTimedOutException ex) {
		// The tag name is stored on the timeout exception so that the reported error names this
		// tag.
		ex.tname = "CFGRIDUPDATE";
		return ex;
	}
}
