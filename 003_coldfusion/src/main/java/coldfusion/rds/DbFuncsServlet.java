/*
 * Serves database commands for remote clients. doInit registers one operator object per command
 * name and fetches the data source service. processCmd upper-cases the command name from the
 * second request string and hands the whole request to the matching operator, or sets an error.
 * Most operators look up a data source by the name in the first request string, open a connection,
 * and read JDBC metadata or run a query. They write one comma-separated, double-quoted line per
 * row into the response. Static close helpers swallow the exceptions they catch, so cleanup
 * failures never replace the main result.
 */
package coldfusion.rds;

import coldfusion.log.CFLogs;
import coldfusion.server.DataSourceService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.sql.DataSource;

import org.apache.log4j.Category;

public class DbFuncsServlet extends RdsCmdProcessorCompositeServlet {

	// 1. init
	private static int DBTYPE_UNKNOWN = 1;

	/**
	 * Only compared against the type computed from the product name in DbTableInfoOperator, so
	 * only its difference from DBTYPE_UNKNOWN matters.
	 */
	private static int DBTYPE_ORACLE = 2;

	/**
	 * Set in doInit and read by DsnEnumeration and by the operators that look up data sources, so
	 * doInit must run before any command is processed.
	 */
	DataSourceService _dsService;

	/**
	 * Keys are upper case because processCmd upper-cases the requested operation before lookup;
	 * DbGetSupportedCommands returns its own fixed list, separate from these registrations.
	 */
	public void doInit() throws ServletException {
		addCmdProcessor("DSNINFO", new DbDsnInfoOperator());
		addCmdProcessor("TABLEINFO", new DbTableInfoOperator());
		addCmdProcessor("COLUMNINFO", new DbColumnInfoOperator());
		addCmdProcessor("PRIMARYKEYS", new DbListPkOperator());
		addCmdProcessor("SQLSTMNT", new DbSqlStatementOperator());
		addCmdProcessor("SQLMETADATA", new DbSqlMetaDataOperator());
		addCmdProcessor("SUPPORTEDCOMMANDS", new DbGetSupportedCommands());
		_dsService = ServiceFactory.getDataSourceService();

	}

	// 2. process commands
	protected void processCmd(RdsRequest request, RdsResponse response)
			throws ServletException, IOException 
	{
        // Positions 0, 2 and 3 are read but play no part in dispatch; the chosen operator reads
        // its own arguments again from the same request.
        @SuppressWarnings("unused")
        String userid = request.getMetaString(0);
        // Upper-casing lets a request for tableinfo reach the TABLEINFO operator.
        String operation = request.getMetaString(1).toUpperCase();
        @SuppressWarnings("unused")
        String user = request.getMetaString(2);
        @SuppressWarnings("unused")
        String password = request.getMetaString(3);

		RdsCmdProcessor rcp = getCmdProcessor(operation);
		// An unknown name yields an error response instead of an exception, so the caller still
		// gets a reply.
		if (rcp == null) {
			response.setError(RB.getString(this, "DbFuncsServlet.UnsupportedOperation", 
                "" + operation));
		} else {
			rcp.processCmd(request, response);
		}
	}

	// 3. utility routines

	// get a list of all dsns
	Enumeration getDataSourceNames() throws ServletException {
		// A new enumeration is built on each call, so every DSNINFO request verifies the data
		// sources again.
		return new DsnEnumeration();
	}

	// append a quoted string to a given string buffer
	void quotedAppend(String value, StringBuffer sb) {
		// Passes no replacement, so embedded double quotes are copied unchanged between the outer
		// quotes.
		quotedAppend(value, sb, null);
	}

	// append a quoted string to a given string buffer
	void quotedAppend(String value, StringBuffer sb, String doubleQuoteReplacement) {
		// A null value is written as an empty quoted field, so callers need no null check of their
		// own.
		if (value == null) {
			value = "";
		}

		// With replacement '' a value such as say "hi" becomes say ''hi'' before wrapping, so
		// embedded quotes cannot be confused with field boundaries.
		if (doubleQuoteReplacement != null) {
			value = replaceAll(value, "\"", doubleQuoteReplacement);
		}
		sb.append("\"");
		sb.append(value);
		sb.append("\"");
	}

    /**
     * Returns the input unchanged when any argument is null or match is empty; an empty match
     * would never move fromIndex forward.
     */
    public static String replaceAll(String in, String match, String replacement) {
        if ((match == null) ||
            (match.length() == 0) ||
            (replacement == null) ||
            ( in == null ) ) {
            return in;
        }
 
        int fromIndex = 0 ; // search from here.
        // This first search doubles as a quick exit, so strings with no match come back without a
        // buffer being built.
        int index = in.indexOf( match, fromIndex );

        if ( index < 0 ) { 
            return in; // Short circuit if no matches found.
        }
 
        StringBuffer buf = new StringBuffer("");
        // Each pass resumes just after the previous match, so matches never overlap and inserted
        // text is never searched again. For example, replacing aa in aaa gives one replacement
        // followed by a.
        while (( index = in.indexOf( match , fromIndex )) >= 0 ) {
            buf.append(in.substring(fromIndex,index)).append(replacement);
            fromIndex = index + match.length();
        }
        // Appends whatever follows the last match.
        buf.append(in.substring(fromIndex));
        return buf.toString();
    }

	// return the specified argument with quotes around it.
	String quote(String str) {
		// Builds one standalone quoted field for lines that are assembled by string concatenation.
		StringBuffer sb = new StringBuffer();
		quotedAppend(str, sb);
		return sb.toString();
	}

	// return a quoted decimal string of specified argument
	String quote(int i) {
		// Numbers are also sent as quoted decimal text, so 42 becomes "42" and every field in a
		// line has the same form.
		return quote((new Integer(i)).toString());
	}

	

	
	
	// class	DsnEnumeration
	//enumerate datasource names
	class DsnEnumeration implements Enumeration {
		/**
		 * Walks the service's keys during verification, then is replaced by the iterator over the
		 * verified names that the Enumeration methods use.
		 */
		Iterator it;

		DsnEnumeration() {

			// Verified names are copied into a new list, so once construction ends, later changes
			// to the service's map do not affect this enumeration.
			Map map = _dsService.getDatasources();
			List verifiedDataSourceNames = new ArrayList();

			// verify datasource 
			it = map.keySet().iterator();
			while (it.hasNext()) {
				String name = (String) it.next();
				try {
					// A name counts as verified only if this lookup does not throw; the returned
					// object is discarded, and a null return still counts.
					_dsService.getDatasource(name);
					verifiedDataSourceNames.add(name);
				} catch (Exception e) {
					continue;
				}
			}
			it = verifiedDataSourceNames.iterator();
		}

		public boolean hasMoreElements() {
			return it.hasNext();
		}

		/**
		 * Past the end this throws NoSuchElementException, as the list iterator does.
		 */
		public Object nextElement() {
			return it.next();
		}
	} // class DsnEnumeration

	// 4. request operators for each request

	// class DbDsnInfoOperator
	class DbDsnInfoOperator extends RdsCmdProcessor {
		/**
		 * Emits one line per verified data source. A source whose connection or metadata fails
		 * still gets a line with an empty description, so the client sees every name.
		 */
		public void processCmd(RdsRequest request, RdsResponse response)
				throws IOException, ServletException {
			Enumeration names = getDataSourceNames();
			// Declared outside the try so the catch block can reach it; close(null) is absorbed
			// because the helper catches the resulting exception.
			Connection conn = null;

			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				String dbDescription = "";
				try {
					DataSource ds = _dsService.getDatasource(name);
					conn = ds.getConnection();
					DatabaseMetaData meta = conn.getMetaData();
					// Joins product name and version with a slash, so product X at version 1.2
					// gives X/1.2.
					dbDescription = meta.getDatabaseProductName() + "/"
							+ meta.getDatabaseProductVersion();
					close(conn);
				} catch (Exception e) {
					try {
						// close the connection if one was obtained
						close(conn);
					}
					catch( Exception ex ) {
						
					}
					// failed to get datasource metadata
					((org.apache.log4j.Category) CFLogs.RDS_LOG)
							.debug("failed to get datasource metadata for "
									+ name, e);
				} // try

				//  output format: dsn_name, product_name/version, SYSTEM
				String s = "\"" + name + "\",\"" + dbDescription
						+ "\",\"SYSTEM\"";
				// Example line: "mydsn","X/1.2","SYSTEM"; the third field is always the constant
				// SYSTEM.
				response.addMetaData(s);
			}
		} // processCmd
	} // class DbDsnInfoOperator

	// class DbTableInfoOperator
	class DbTableInfoOperator extends RdsCmdProcessor {
		/**
		 * Lists the tables of the data source named in the first request string; lookup and JDBC
		 * errors become ServletExceptions rather than error responses.
		 */
		public void processCmd(RdsRequest request, RdsResponse response)
				throws IOException, ServletException {
			try {
				String dsName = request.getMetaString(0);

				// strip anything after a semicolon
				int i = dsName.indexOf(";");
				// Keeps only the text before the first semicolon, so mydsn;extra becomes mydsn.
				if (i != -1)
					dsName = dsName.substring(0, i);
				
				DataSource ds = _dsService.getDatasource(dsName);
				
				// A null lookup result is reported as data source not found.
				if (ds == null) {
					throw new ServletException(RB.getString(this, "DbFuncsServlet.DSNotFound", dsName));
				} // if
                
                Connection conn = ds.getConnection();

				if (conn == null) {
					throw new ServletException(RB.getString(this, "DbFuncsServlet.DSNotFound", dsName));
				} // if

				DatabaseMetaData meta = conn.getMetaData();
				String productName = meta.getDatabaseProductName();
				// Oracle detection is a case-insensitive substring test for oracle in the product
				// name.
				int dbtype = DBTYPE_UNKNOWN;
				if (productName.toLowerCase().indexOf("oracle") >= 0)
					dbtype = DBTYPE_ORACLE;

				// Null catalog, null schema and null types with table pattern % ask the driver for
				// every table of every type it reports.
				ResultSet rs = meta.getTables(null, null, "%", null);
				// 1 TABLE_CAT String => table catalog (may be null)
				// 2 TABLE_SCHEM String => table schema (may be null)
				// 3 TABLE_NAME String => table name
				// 4 TABLE_TYPE String => table type. Typical types are "TABLE",
				// "VIEW", "SYSTEM TABLE", "GLOBAL TEMPORARY", "LOCAL TEMPORARY",
				// "ALIAS", "SYNONYM".
				// 5 REMARKS String => explanatory comment on the table 

				Hashtable tab = new Hashtable();
				String tableCatalog;
				String tableSchema;
				String tableName;
				String tableType;
				String tableOwner;
				String remarks;

				while (rs.next()) {
					tableCatalog = rs.getString(1);
					tableSchema = rs.getString(2);
					tableName = rs.getString(3);
					tableType = rs.getString(4);
					remarks = rs.getString(5);
					tableOwner = "";

					// for oracle, skip "SYS" tables and table names containing "/"
					if ((dbtype == DBTYPE_ORACLE)
							&& (tableSchema.equals("SYS") || (tableName
									.indexOf("/") >= 0)))
						continue;

					// output format: tableCatalog, tableSchema, tableName, tableType
					String arg = quote(tableCatalog) + "," + quote(tableSchema)
							+ "," + quote(tableName) + "," + quote(tableType);
					// Example line: "","HR","EMP","TABLE", where a null catalog becomes an empty
					// quoted field.
					response.addMetaData(arg);
				}

				// Close failures are ignored because the listing has already been written to the
				// response.
				try {

					close(rs);
					close(conn);

				} // try
				catch (Exception e) {
				}
			} // try
			catch (SQLException e) {
				// Wrapping keeps the SQLException as the cause seen by the caller.
				throw new ServletException(e);
			}
		} // processCmd
	} // class DbTableInfoOperator

	// class DbColumnInfoOperator
	class DbColumnInfoOperator extends RdsCmdProcessor {
		/**
		 * Reads the table name from the third request string; the second string is not used here.
		 */
		public void processCmd(RdsRequest request, RdsResponse response)
				throws IOException, ServletException {
			try {
				String dsName = request.getMetaString(0);
				// strip anything after a semicolon
				int i = dsName.indexOf(";");
				if (i != -1)
					dsName = dsName.substring(0, i);

				String tName = request.getMetaString(2);
				String schema = null;

				// Splits at the last dot so a schema can be sent with the table: HR.EMP gives
				// schema HR and table EMP, and A.B.C gives schema A.B and table C. Without a dot,
				// the schema stays null, which matches any schema.
				i = tName.lastIndexOf(".");

				if ( i != -1) {
				    schema = tName.substring(0,i);
				    tName = tName.substring(i+1);
				}
				
				DataSource ds = _dsService.getDatasource(dsName);

				Connection conn = ds.getConnection();

				DatabaseMetaData meta = conn.getMetaData();
				// The JDBC name pattern treats _ and % in the table name as wildcards.
				ResultSet rs = meta.getColumns(null, schema, tName, "%");
				while (rs.next()) {
					// Columns 1 to 11 are read by position in the JDBC getColumns order: catalog,
					// schema, table, column, SQL type code, type name, size, buffer length,
					// decimal digits, radix, nullable.
					String tableCatalog = rs.getString(1);
					String tableOwner = rs.getString(2);
					String tableName = rs.getString(3);
					String colName = rs.getString(4);
					int colType = rs.getInt(5);
					String colTypeName = rs.getString(6);
					int colPrecision = rs.getInt(7);
					int colLength = rs.getInt(8);
					int colScale = rs.getInt(9);
					int colRadix = rs.getInt(10);
					int colNullable = rs.getInt(11);
					// output format: tableCatalog, tableOwner, tableName,
					// columnName, typeId, typeName, columnSize,
					//				bufferLength,decimalDigits,numPrecRadix,nullable 
					String arg = quote(tableCatalog) + "," + quote(tableOwner)
							+ "," + quote(tableName) + "," + quote(colName)
							+ "," + quote(colType) + "," + quote(colTypeName)
							+ "," + quote(colPrecision) + "," + quote(colLength)
							+ "," + quote(colScale) + "," + quote(colRadix)
							+ "," + quote(colNullable);
					// Numeric fields are quoted as well, so a VARCHAR(20) column gives type code
					// "12" and size "20".
					response.addMetaData(arg);
				}

				close(rs);

				close(conn);

            } // try
            catch (SQLException e) {
                throw new ServletException(e);
            }
        } // processCmd
    } // class DbColumnInfoOperator

    // class DbSqlStatementOperator
    class DbSqlStatementOperator extends RdsCmdProcessor {
        /**
         * Runs the SQL text from the third request string through a plain Statement. It returns a
         * header line of column names, then one line per row.
         */
        public void processCmd(RdsRequest request, RdsResponse response)
            throws IOException, ServletException {
            try {
                String dsName = request.getMetaString(0);
                // strip anything after a semicolon
                int i = dsName.indexOf(";");
                if (i != -1)
                    dsName = dsName.substring(0, i);

                String sql = request.getMetaString(2);

                DataSource ds = _dsService.getDatasource(dsName);

                if (ds == null) {
                    throw new ServletException(RB.getString(this, "DbFuncsServlet.ErrorLocatingDataSource", dsName));
                }

                Connection conn = ds.getConnection();
                Statement st = null;
                // The inner try closes the statement and connection even when the query fails; the
                // outer catch then wraps the SQLException.
                try {
                st = conn.createStatement();

                // executeQuery expects a statement that yields a result set; for other statements
                // the driver throws, and that surfaces as a ServletException.
                ResultSet rs = st.executeQuery(sql);
                ResultSetMetaData rsmd = rs.getMetaData();
                int colCount = rsmd.getColumnCount(); 

                StringBuffer rowVals = new StringBuffer();

                // update result row column by column
                // output format: ColumnName11, ColumnName12, ...
                for (int col = 1; col <= colCount; ++col) {
                    String colName = rsmd.getColumnName(col);

                    // replace double quotes in the raw data with two single quotes
                    quotedAppend(colName, rowVals, "''");
                    
                    // Every field, including the last, is followed by a comma, so a two-column
                    // header reads "ID","NAME", with a trailing comma.
                    rowVals.append(",");
                }
                
                response.addMetaData(rowVals.toString());

                // output format; Value11, Value12, ...
                while (rs.next()) {        
                    // The buffer is reused for every row, so resetting its length drops the
                    // previous row.
                    rowVals.setLength(0);
                    for (int col = 1; col <= colCount; ++col) {
                        // getString returns null for SQL NULL, which is written as an empty field,
                        // so NULL and an empty string look the same in the output.
                        quotedAppend(rs.getString(col), rowVals, "''");
                        rowVals.append(",");
                    }

                    response.addMetaData(rowVals.toString());
                }

                // The result set is closed here only when the reading succeeds; the finally block
                // handles the statement and connection.
                close(rs);
                } finally {
                    close(st);
                    close(conn);
                }
            } // try
            catch (SQLException e) {
                throw new ServletException(e);
            }
        } // processCmd
    } // class DbSqlStatementOperator

    // class DbSqlMetaDataOperator
    class DbSqlMetaDataOperator extends RdsCmdProcessor {
        /**
         * Executes the query as SQLSTMNT does but sends only column descriptions, one line per
         * column, and no row data.
         */
        public void processCmd(RdsRequest request, RdsResponse response)
            throws IOException, ServletException {
            try {
                String dsName = request.getMetaString(0);
                // strip anything after a semicolon
                int i = dsName.indexOf(";");
                if (i != -1)
                    dsName = dsName.substring(0, i);

                String sql = request.getMetaString(2);

                DataSource ds = _dsService.getDatasource(dsName);

                if (ds == null) {
                    throw new ServletException(RB.getString(this, "DbFuncsServlet.ErrorLocatingDataSource", dsName));
                }

                Connection conn = ds.getConnection();
                Statement st = null;
                try {
                st = conn.createStatement();

                ResultSet rs = st.executeQuery(sql);
                ResultSetMetaData rsmd = rs.getMetaData();
                int colCount = rsmd.getColumnCount();

                StringBuffer rowVals = new StringBuffer();

                // update result row column by column 
                for (int col = 1; col <= colCount; ++col) {
                    // Cleared at the start of each column because each column becomes its own
                    // response line.
                    rowVals.setLength(0);
                    String colName = rsmd.getColumnName(col);
                    // database-specific type name
                    String colType = "";

                    // If the driver cannot give a type name, the failure is ignored and the field
                    // is sent empty.
                    try {
                        colType = rsmd.getColumnTypeName(col);
					} // try
					catch (Exception e) {
					} // catch

					int colTypeInt = rsmd.getColumnType(col);
					String colJavaType = "";
					// Maps the JDBC type code to the Java class name reported to the client. REAL
					// and FLOAT both map to Float, and unlisted codes such as OTHER fall back to
					// java.lang.Object.
					switch (colTypeInt) {
					case java.sql.Types.BIT:
						colJavaType = "java.lang.Boolean";
						break;
					case java.sql.Types.BINARY:
					case java.sql.Types.VARBINARY:
					case java.sql.Types.LONGVARBINARY:
					case java.sql.Types.BLOB:
					case java.sql.Types.CLOB:
					case java.sql.Types.ARRAY:
						// Binary, LOB and ARRAY columns are all reported as streams.
						colJavaType = "java.io.InputStream";
						break;
					case java.sql.Types.DATE:
						colJavaType = "java.sql.Date";
						break;
					case java.sql.Types.TIME:
						colJavaType = "java.sql.Time";
						break;
					case java.sql.Types.TIMESTAMP:
						colJavaType = "java.sql.Timestamp";
						break;
					case java.sql.Types.TINYINT:
						colJavaType = "java.lang.Byte";
						break;
					case java.sql.Types.SMALLINT:
						colJavaType = "java.lang.Short";
						break;
					case java.sql.Types.INTEGER:
						colJavaType = "java.lang.Integer";
						break;
					case java.sql.Types.BIGINT:
						colJavaType = "java.lang.Long";
						break;
					case java.sql.Types.REAL:
					case java.sql.Types.FLOAT:
						colJavaType = "java.lang.Float";
						break;
					case java.sql.Types.CHAR:
					case java.sql.Types.VARCHAR:
					case java.sql.Types.LONGVARCHAR:
						colJavaType = "java.lang.String";
						break;
					case java.sql.Types.DOUBLE:
						colJavaType = "java.lang.Double";
						break;
					case java.sql.Types.DECIMAL:
					case java.sql.Types.NUMERIC:
						colJavaType = "java.math.BigDecimal";
						break;
					default:
						colJavaType = "java.lang.Object";
						break;
					} // switch-case

					// output format: columnName, rdsType, returnType
					quotedAppend(colName, rowVals);
					rowVals.append(",");
					quotedAppend(colType, rowVals);
					rowVals.append(",");
					quotedAppend(colJavaType, rowVals);
					// These fields get no quote replacement and no trailing comma, giving for
					// example "ID","INTEGER","java.lang.Integer".
					response.addMetaData(rowVals.toString());

				} // for loop

				close(rs);
				} finally {
					close(st);
					close(conn);
				}
			} // try
			catch (SQLException e) {
				throw new ServletException(e);
			}
		} // processCmd
	} // class DbSqlMetaDataOperator

	// class DbGetSupportedCommands
	class DbGetSupportedCommands extends RdsCmdProcessor {
		/**
		 * Returns one line holding a fixed comma-separated list and never consults the registered
		 * processors.
		 */
		public void processCmd(RdsRequest request, RdsResponse response)
				throws IOException, ServletException {
			// output format: command1,command2,...
			response
					.addMetaData("DSNINFO,TABLEINFO,COLUMNINFO,PRIMARYKEYS,SQLMETADATA,SUPPORTEDCOMMANDS");
		} // processCmd

	} // class DbGetSupportedCommands
	
	// Utility methods for safe executing close() method on ResultSet, Connection, Statement
	public static void close(ResultSet rs) {
	    // Catching Exception also absorbs the NullPointerException thrown for a null result set.
	    try {
	        rs.close(); 
	    }
	    catch( Exception e ) {}
	}
	
	public static void close(Connection con) {
	    // Catching Exception also absorbs the NullPointerException thrown for a null connection.
	    try {
	        con.close();
	    }
	    catch(Exception e ) {}
	}
	
	public static void close(Statement st) {
	    try {
	        // Null is checked explicitly because only SQLException is caught here; st is still
	        // null when createStatement itself failed.
	        if (st != null) st.close();
	    }
	    catch(SQLException e ) {}
	}
	
	class DbListPkOperator extends RdsCmdProcessor {
		/**
		 * Lists the primary-key columns of the table named in the third request string. Catalog
		 * and schema are left unrestricted, so same-named tables in several schemas all contribute
		 * rows.
		 */
		public void processCmd(RdsRequest request, RdsResponse response)
				throws IOException, ServletException {
			try {
				String dsName = request.getMetaString(0);

                // strip anything after a semicolon
                int i = dsName.indexOf(";");
                if (i != -1)
                    dsName = dsName.substring(0, i);
				
				String tName = request.getMetaString(2);
				DataSource ds = _dsService.getDatasource(dsName);


				Connection conn = ds.getConnection();

				DatabaseMetaData meta = conn.getMetaData();
				// Unlike COLUMNINFO, no schema is split off the table name here.
				ResultSet rs = meta.getPrimaryKeys(null, null, tName);
				while (rs.next()) {
					String tableCatalog = rs.getString(1); 
					String tableOwner = rs.getString(2); 
					String tableName = rs.getString(3); 
					String colName = rs.getString(4);
					// KEY_SEQ is the column's position within a composite key, starting at 1.
					int keySequence = rs.getInt(5); 
					
					// output format: tableCatalog, tableOwner, tableName, columnName, keySequence 
					String arg = quote(tableCatalog) + "," + quote(tableOwner) + "," +
							quote(tableName) + "," + quote(colName) + "," + quote(keySequence);
					// Example line: "","HR","EMP","ID","1".
					response.addMetaData(arg);
				}

				close(rs);
				close(conn);
			} catch (SQLException e) {
				throw new ServletException(e);
			}
		} // processCmd
	}

}
