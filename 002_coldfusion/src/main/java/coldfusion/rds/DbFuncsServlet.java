/*
 * Serves database requests by dispatching each one to a command processor chosen by its operation
 * name, which is uppercased first. The processors for tables, columns, keys and SQL read a
 * datasource name from meta string 0 and cut it at the first ';'. They check it against the user's
 * authorized datasources, borrow a connection from the shared `_dsService`, and write each result
 * row to the response as a comma-separated line of double-quoted fields. `doInit` must run before
 * any request, since it registers the processors and sets `_dsService`.
 */
package coldfusion.rds;

import coldfusion.security.AuthorizedUser;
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

public class DbFuncsServlet extends RdsCmdProcessorCompositeServlet
{
   /**
    * Tags a connection's product so `TABLEINFO` can filter; `DBTYPE_UNKNOWN` is the default
    * whenever the product name does not contain "oracle".
    */
   private static int DBTYPE_UNKNOWN = 1;
   private static int DBTYPE_ORACLE = 2;
   
    /**
     * Set only in `doInit` and read by every processor and by `DsnEnumeration`, so it is null
     * before initialization.
     */
    DataSourceService _dsService;
    
	public void doInit() throws ServletException
	{
		addCmdProcessor("DSNINFO", new DbDsnInfoOperator());
		addCmdProcessor("TABLEINFO", new DbTableInfoOperator());
		addCmdProcessor("COLUMNINFO", new DbColumnInfoOperator());
		addCmdProcessor("PRIMARYKEYS", new DbListPkOperator());
		addCmdProcessor("SQLSTMNT", new DbSqlStatementOperator());
		addCmdProcessor("SQLMETADATA", new DbSqlMetaDataOperator());
		addCmdProcessor("SUPPORTEDCOMMANDS", new DbGetSupportedCommands());

        _dsService = ServiceFactory.getDataSourceService();
	}

	/**
	 * Meta strings 0, 2 and 3 are read but left to the chosen processor, which reads `rdsreq`
	 * again itself; only the operation is used here.
	 */
	protected void processCmd(RdsRequest rdsreq, RdsResponse rdsresp, AuthorizedUser au) throws ServletException, IOException
	{
		String mapId 	= rdsreq.getMetaString(0);
		// Uppercasing makes the lookup case-insensitive: "columninfo" finds the processor
		// registered as "COLUMNINFO".
		String operation = rdsreq.getMetaString(1).toUpperCase();
		String itemType = rdsreq.getMetaString(2);
		String hint		= rdsreq.getMetaString(3);
		RdsCmdProcessor rcp = this.getCmdProcessor(operation);
		// An unknown operation becomes an error on the response rather than an exception, and
		// nothing is dispatched.
		if (rcp == null)
		{
			rdsresp.setError(RB.getString(this, "DbFuncsServlet.UnsupportedOperation", "" + operation));
			return;
		}
		rcp.processCmd(rdsreq, rdsresp, au);
	}

	/**
	 * Each call builds a fresh snapshot of the datasource names, so datasources added later appear
	 * on the next request.
	 */
	Enumeration getDataSourceNames() throws ServletException
	{
        return (new DsnEnumeration());
	}


	void quotedAppend(String str, StringBuffer sb)
	{
		quotedAppend(str, sb, null);
	}

	/**
	 * With replacement "''", the value `say "hi"` is appended as `"say ''hi''"`, which keeps the
	 * outer quotes as the only doublequotes in the field.
	 */
	void quotedAppend(String str, StringBuffer sb, String replaceDoubleQuoteWith)
	{
		if (str == null)
			str = "";

		// A null string is written as an empty quoted string; embedded
		// doublequotes are replaced when a replacement is given.
		if (replaceDoubleQuoteWith != null)
		{
			str = replaceAll(str, "\"", replaceDoubleQuoteWith);
		}
		sb.append("\"");
		sb.append(str);
		sb.append("\"");
	}

    /**
     * Replaces every non-overlapping occurrence left to right. The search resumes after each
     * match, so replacement text is never rescanned; "aaa" with match "aa" and replacement "x"
     * gives "xa".
     */
    public static String replaceAll(String in, String match, String replacement) {
        // A null or empty match, a null replacement or a null input returns the input as is.
        if (match == null || match.length() == 0)
            return in;

        if (replacement == null || in == null) {
            return in;
        }

        int fromIndex = 0;
        int index = in.indexOf(match, fromIndex);

        // NOT REPLACING ANYTHING -> RETURN
        if (index < 0)
            return in;

        StringBuffer buf = new StringBuffer("");

        // Tracing "a\"b\"" with match "\"" and replacement "''": "a" and "''" are appended and
        // `fromIndex` becomes 2, then "b" and "''" with `fromIndex` 4, and the empty tail gives
        // a''b''.
        while ((index = in.indexOf(match, fromIndex)) >= 0) {
            buf.append(in.substring(fromIndex, index));
            buf.append(replacement);
            fromIndex = index + match.length();
        }

        buf.append(in.substring(fromIndex));

        return buf.toString();
    }

	String quote(String str)
	{
		StringBuffer sb = new StringBuffer();
		quotedAppend(str, sb);
		return (sb.toString());
	}

	/**
	 * Numbers go out as quoted text too, so 5 becomes "\"5\"" like any string field.
	 */
	String quote(int i)
	{
		return quote(new Integer(i).toString());
	}

	/**
	 * A null user is allowed every datasource. Otherwise the name must exactly and
	 * case-sensitively equal a key of the user's map; a null map or null name denies.
	 */
	private boolean isAuthorizedDatasource(AuthorizedUser au, String name)
	{
		if (au == null)
			return true;
		Map userDSNList = au.getAuthorizedDatasources();
		if (userDSNList == null || name == null)
			return false;
		for (Iterator itr = userDSNList.keySet().iterator(); itr.hasNext(); )
		{
			if (name.equals(itr.next()))
				return true;
		}
		return false;
	}

    /**
     * Snapshot of datasource names taken at construction. A name is kept whenever `getDatasource`
     * does not throw, even if it returns null.
     */
    class DsnEnumeration implements Enumeration
    {
        Iterator it;

        DsnEnumeration()
        {
			Map map = _dsService.getDatasources();
			List verifiedDataSourceNames = new ArrayList();
            it = map.keySet().iterator();

            // keep only the names whose datasource can be looked up
            while ( it.hasNext() )
            {
            	String name = (String) it.next();
				try
				{
				    DataSource ds = _dsService.getDatasource(name);
                    verifiedDataSourceNames.add(name);
				}
				catch (Exception e)
				{
				}
            }
            // The iterator is swapped to the filtered list, so the enumeration yields only names
            // that passed the lookup.
            it = verifiedDataSourceNames.iterator();
        }

        public boolean hasMoreElements() { return (it.hasNext()); }
        public Object nextElement()      { return (it.next());    }
    }


        /**
         * Lists one line per visible datasource, performing the same exact-name membership test as
         * `isAuthorizedDatasource` inline.
         */
        class DbDsnInfoOperator extends RdsCmdProcessor
	{
		public void processCmd(RdsRequest rdsreq, RdsResponse rdsresp, AuthorizedUser au)
			   throws IOException, ServletException
		{
			Enumeration names = getDataSourceNames();
			Connection con = null;
			Map userDSNList = null;
			if ( au != null )
				userDSNList = au.getAuthorizedDatasources();

                        while (names.hasMoreElements())
			{
				String name = (String) names.nextElement();
				if ( au != null )
				{
					// A user without authorized datasources gets none listed
					if ( userDSNList == null )
						continue;
					boolean canAdd = false;
					for ( Iterator itr = userDSNList.keySet().iterator() ; itr.hasNext() ; )
					{
						String dbName = (String)itr.next();
						if ( name.equals( dbName ) )
							canAdd = true;
					}
					//Skip the datasource if the user is not authorized for it
					if ( !canAdd )
						continue;
				}

				String dbDescription = "";
				// For a datasource named orders this writes "orders","","SYSTEM"; the description
				// is always empty and the third field is always SYSTEM.
				String s = "\"" + name + "\",\"" + dbDescription + "\",\"SYSTEM\"";
				rdsresp.addMetaData(s);
			}
		}
	}


        /**
         * Lists every table of the datasource, one line per table with owner, schema, name and
         * type.
         */
        class DbTableInfoOperator extends RdsCmdProcessor
	{
		public void processCmd(RdsRequest rdsreq, RdsResponse rdsresp, AuthorizedUser au)
			   throws IOException, ServletException
		{
			try
			{
				String dsName = rdsreq.getMetaString(0);
				// Only the text before the first ';' names the datasource, so "orders;abc" looks
				// up "orders".
				int index = dsName.indexOf(";");
				if (index != -1)
					dsName = dsName.substring(0, index);

				// An unauthorized datasource yields the same not-found message as a missing one.
				if (!isAuthorizedDatasource(au, dsName))
					throw new ServletException(RB.getString(this, "DbFuncsServlet.DSNotFound", dsName));

				DataSource ds = _dsService.getDatasource(dsName);
				if (ds == null)
					throw new ServletException(RB.getString(this, "DbFuncsServlet.DSNotFound", dsName));

				Connection con = ds.getConnection();
				if (con == null)
					throw new ServletException(RB.getString(this, "DbFuncsServlet.DSNotFound", dsName));

				DatabaseMetaData meta = con.getMetaData();
				String productName = meta.getDatabaseProductName();
				int dbtype = DBTYPE_UNKNOWN;
				// Matching is by substring of the lowercased product name, so any product name
				// containing "Oracle" selects the filtering below.
				if (productName.toLowerCase().indexOf("oracle") >=0)
					dbtype = DBTYPE_ORACLE;

				// Null catalog and schema with pattern "%" ask the driver for all tables of every
				// type.
				ResultSet rs = meta.getTables(null, null, "%", null);
				Hashtable uniqueName = new Hashtable();

				while (rs.next())
				{
					String tableCatalog = rs.getString(1);
					String tableSchema = rs.getString(2);
					String tableName = rs.getString(3);
					String tableType = rs.getString(4);
					String tableRemarks = rs.getString(5);
					String tableOwner = "";

					// skip Oracle system tables
					if (dbtype == DBTYPE_ORACLE)
					{
						if (tableSchema.equals("SYS"))
							continue;
						if (tableName.indexOf("/") >= 0)
							continue;
					}
					// The owner field is always empty here, so each line starts with "".
					String arg = quote(tableOwner) + "," + quote(tableSchema) + "," + quote(tableName) + "," + quote(tableType);
					rdsresp.addMetaData(arg);
				}

				// Closing failures are swallowed after all rows are written, so they never turn a
				// complete listing into an error.
				try
				{
					close(rs);
					close(con);
				}
				catch (Exception e)
				{
				}
			}
			catch (SQLException e)
			{
				throw new ServletException(e);
			}
		}
	}


        /**
         * Lists the columns of one table as eleven quoted fields per column, taken from the first
         * eleven columns of `getColumns`.
         */
        class DbColumnInfoOperator extends RdsCmdProcessor
	{
		public void processCmd(RdsRequest rdsreq, RdsResponse rdsresp, AuthorizedUser au)
			   throws IOException, ServletException
		{
			try
			{
				String dsName = rdsreq.getMetaString(0);
				int index = dsName.indexOf(";");
				if (index != -1)
					dsName = dsName.substring(0, index);

				String tName = rdsreq.getMetaString(2);
				String schema = null;
				// The last '.' splits schema from table, so "a.b.c" gives schema "a.b" and table
				// "c"; without a dot the schema stays null and is not used to filter.
				index = tName.lastIndexOf(".");
				if (index != -1)
				{
					schema = tName.substring(0, index);
					tName = tName.substring(index+1);
				}

				if (!isAuthorizedDatasource(au, dsName))
					throw new ServletException(RB.getString(this, "DbFuncsServlet.DSNotFound", dsName));

				DataSource ds = _dsService.getDatasource(dsName);
				Connection con = ds.getConnection();
				DatabaseMetaData meta = con.getMetaData();
				// The "%" pattern returns every column of the matched table.
				ResultSet rs = meta.getColumns(null, schema, tName, "%");

				while (rs.next())
				{
					String tableCatalog		= rs.getString(1);
					String tableOwner		= rs.getString(2);
					String tableName		= rs.getString(3);
					String colName			= rs.getString(4);
					// Type, precision, length, scale, radix and nullability are read as ints and
					// sent as quoted decimal text by `quote(int)`.
					int colType				= rs.getInt(5);
					String colTypeName		= rs.getString(6);
					int colPrecision		= rs.getInt(7);
					int colLength			= rs.getInt(8);
					int colScale			= rs.getInt(9);
					int colRadix			= rs.getInt(10);
					int colNullable			= rs.getInt(11);

					String arg = quote(tableCatalog)  + "," + quote(tableOwner) + "," + quote(tableName) + "," +
								quote(colName) + "," + quote(colType) + "," + quote(colTypeName) + "," +
								quote(colPrecision) + "," + quote(colLength) + "," + quote(colScale) + "," +
								quote(colRadix) + "," + quote(colNullable);
					rdsresp.addMetaData(arg);
				}
				close(rs);
				close(con);
			}
			catch (SQLException e)
			{
				throw new ServletException(e);
			}
		}
	}


        /**
         * Runs the SQL text in meta string 2 as a query and sends a header line of column names
         * followed by one line per row.
         */
        class DbSqlStatementOperator extends RdsCmdProcessor
	{
		public void processCmd(RdsRequest rdsreq, RdsResponse rdsresp, AuthorizedUser au)
			   throws IOException, ServletException
		{
			try
			{
				String dsName = rdsreq.getMetaString(0);
				int index = dsName.indexOf(";");
				if (index != -1)
					dsName = dsName.substring(0, index);

				String sql = rdsreq.getMetaString(2);

				// Here the datasource is looked up before the authorization check, and a null
				// lookup gets its own error-locating message.
				DataSource ds = _dsService.getDatasource(dsName);
				if (ds == null)
					throw new ServletException(RB.getString(this,
														   "DbFuncsServlet.ErrorLocatingDataSource",
														   dsName));
				if (!isAuthorizedDatasource(au, dsName))
					throw new ServletException(RB.getString(this, "DbFuncsServlet.DSNotFound", dsName));
				Connection con = ds.getConnection();
				Statement st = null;
				try
				{
				st = con.createStatement();
				ResultSet rs = st.executeQuery(sql);
				ResultSetMetaData rsmd = rs.getMetaData();
				int colCount = rsmd.getColumnCount();
				StringBuffer rowVals = new StringBuffer();

				// Every field, including the last, is followed by a comma: columns id and name
				// give "id","name",.
				for (int i = 1; i <= colCount; i++)
				{
					String colName = rsmd.getColumnName(i);
					// Embedded doublequotes become two single quotes, both in names and in values.
					quotedAppend(colName, rowVals, "''");
					rowVals.append(",");
				}

				rdsresp.addMetaData(rowVals.toString());

				while (rs.next())
				{
					// The buffer is reused for each row, so it must be emptied before the next row
					// is appended.
					rowVals.setLength(0);

					for (int i = 1; i <= colCount; i++)
					{
						// A SQL NULL comes back as null and is written as "", the same as an empty
						// string.
						quotedAppend(rs.getString(i), rowVals, "''");
						rowVals.append(",");
					}
					rdsresp.addMetaData(rowVals.toString());
				}

				close(rs);
				}
				finally
				{
					// Runs whether or not the query throws; `close(Statement)` tolerates a null
					// `st` if `createStatement` failed.
					close(st);
					close(con);
				}
			}
			catch (SQLException e)
			{
				throw new ServletException(e);
			}
		}
	}


        /**
         * Executes the query only to read its result metadata and sends one line per column with
         * its name, database type name and Java class name.
         */
        class DbSqlMetaDataOperator extends RdsCmdProcessor
	{
		public void processCmd(RdsRequest rdsreq, RdsResponse rdsresp, AuthorizedUser au)
			   throws IOException, ServletException
		{
			try
			{
				String dsName = rdsreq.getMetaString(0);
				int index = dsName.indexOf(";");
				if (index != -1)
					dsName = dsName.substring(0, index);

				String sql = rdsreq.getMetaString(2);

				DataSource ds = _dsService.getDatasource(dsName);
				if (ds == null)
					throw new ServletException(RB.getString(this,
														   "DbFuncsServlet.ErrorLocatingDataSource",
														   dsName));
				if (!isAuthorizedDatasource(au, dsName))
					throw new ServletException(RB.getString(this, "DbFuncsServlet.DSNotFound", dsName));
				Connection con = ds.getConnection();
				Statement st = null;
				try
				{
				st = con.createStatement();
				ResultSet rs = st.executeQuery(sql);
				ResultSetMetaData rsmd = rs.getMetaData();
				int colCount = rsmd.getColumnCount();
				StringBuffer rowVals = new StringBuffer();

				for (int i = 1; i <= colCount; i++)
				{
					// Clearing here keeps each column on its own line, since the buffer is shared
					// across iterations.
					rowVals.setLength(0);
					String colName = rsmd.getColumnName(i);
					String colType;
					int typeInt;
					String javaType;

					try
					{
						// getColumnTypeName may throw; fall back to an empty type name
						colType = rsmd.getColumnTypeName(i);
					}
					catch (Exception e)
					{
						colType = "";
					}
					// map the java.sql.Types code to a Java class name
					typeInt = rsmd.getColumnType(i);
					// The cases are `java.sql.Types` codes; for example, 12 gives
					// java.lang.String, and any code not listed, such as 1111, gives
					// java.lang.Object.
					switch (typeInt)
					{
						case 1: //char
						case 12: //varchar
						case -1: //longvarchar
							javaType = "java.lang.String";
							break;
						case 4: //integer
							javaType = "java.lang.Integer";
							break;
						case 6: //float
						case 7: //real
							javaType = "java.lang.Float";
							break;
						case 2: //numeric
						case 3: //decimal
							javaType = "java.math.BigDecimal";
							break;
						case 5: //smallint
							javaType = "java.lang.Short";
							break;
						case -5: //bigint
							javaType = "java.lang.Long";
							break;
						case 8: //double
							javaType = "java.lang.Double";
							break;
						case 2005:
							javaType = "java.lang.reflect.Array";
							break;
						case 91:  //date
							javaType = "java.sql.Date";
							break;
						case 92:  //time
							javaType = "java.sql.Time";
							break;
						case 93:  //timestamp
							javaType = "java.sql.Timestamp";
							break;
						case -2:  //binary
						case 2004:  //blob
						case 2003:  //array
							javaType = "java.io.InputStream";
							break;
						case -3:  //varbinary
						case -4:  //longvarbinary
							javaType = "java.io.InputStream";
							break;
						case -7: //bit
							javaType = "java.lang.Boolean";
							break;
						case -6: //tinyint
							javaType = "java.lang.Byte";
							break;

						default:
							javaType = "java.lang.Object";
							break;
					}

					// Unlike `SQLSTMNT`, these fields are quoted without replacing doublequotes,
					// and there is no trailing comma.
					quotedAppend(colName, rowVals);
					rowVals.append(",");
					quotedAppend(colType, rowVals);
					rowVals.append(",");
					quotedAppend(javaType, rowVals);

					rdsresp.addMetaData(rowVals.toString());
				}
				close(rs);
				}
				finally
				{
					close(st);
					close(con);
				}
			}
			catch (SQLException e)
			{
				throw new ServletException(e);
			}
		}
	}


        class DbGetSupportedCommands extends RdsCmdProcessor
	{
		public void processCmd(RdsRequest rdsreq, RdsResponse rdsresp, AuthorizedUser au)
			   throws IOException, ServletException
		{
			// A fixed string, not derived from the processors registered in `doInit`.
			rdsresp.addMetaData("DSNINFO,TABLEINFO,COLUMNINFO,PRIMARYKEYS,SQLMETADATA,SUPPORTEDCOMMANDS");
		}
	}

	/**
	* Closes a ResultSet.
	*/
	static public void close(ResultSet rs)
	{
		try
		{
			// Any exception, including one from a null result set, is swallowed, so callers can
			// close in cleanup paths without their own try blocks.
			rs.close();
		}
		catch(Exception e)
		{
		}
	}

	/**
	* Closes a Connection.
	*/
	static public void close(Connection con)
	{
		try
		{
			// Swallows any exception, as for result sets, so a failed close never reaches the
			// caller.
			con.close();
		}
		catch(Exception e)
		{
		}
	}

	/**
	* Closes a Statement.
	*/
	static public void close(Statement st)
	{
		try
		{
			// Unlike the other two closers, this checks for null and catches only SQLException.
			if (st != null) st.close();
		}
		catch(SQLException e)
		{
		}
	}

        /**
         * Lists the primary key columns of one table, one line per column, with the table name
         * parsed the same way as for `COLUMNINFO`.
         */
        class DbListPkOperator extends RdsCmdProcessor
	{
		public void processCmd(RdsRequest rdsreq, RdsResponse rdsresp, AuthorizedUser au)
			   throws IOException, ServletException
		{
			try
			{
				String dsName = rdsreq.getMetaString(0);
				int index = dsName.indexOf(";");
				if (index != -1)
					dsName = dsName.substring(0, index);

				String tName = rdsreq.getMetaString(2);
				String schema = null;
				index = tName.lastIndexOf(".");

				if (index != -1)
				{
					schema = tName.substring(0, index);
					tName = tName.substring(index+1);
				}

				if (!isAuthorizedDatasource(au, dsName))
					throw new ServletException(RB.getString(this, "DbFuncsServlet.DSNotFound", dsName));

				DataSource ds = _dsService.getDatasource(dsName);
				Connection con = ds.getConnection();
				DatabaseMetaData meta = con.getMetaData();
				// Passes the connection's current catalog, so keys are looked up there rather than
				// across all catalogs.
				ResultSet rs = meta.getPrimaryKeys(con.getCatalog(), schema, tName);

				while (rs.next())
				{
					String tableCatalog		= rs.getString(1);
					String tableOwner		= rs.getString(2);
					String tableName		= rs.getString(3);
					String colName			= rs.getString(4);
					// The column's position within the key, so a key on (a, b) gives two lines
					// with 1 and 2.
					int keySequence			= rs.getInt(5);

					String arg = quote(tableCatalog)  + "," + quote(tableOwner) + "," + quote(tableName) + "," +
								quote(colName) + "," + quote(keySequence);
					rdsresp.addMetaData(arg);
				}

				DbFuncsServlet.close(rs);
				DbFuncsServlet.close(con);
			}
			catch (SQLException e)
			{
				throw new ServletException(e);
			}
		}
	}
}
