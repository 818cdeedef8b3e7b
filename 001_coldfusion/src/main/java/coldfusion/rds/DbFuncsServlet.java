/*
 * Answers database-browsing commands: the command name in a request's second metadata string picks
 * one of the registered operator objects. That operator looks up the named data source, opens a
 * JDBC connection, reads database metadata or runs a query, and adds each result line to the
 * response, mostly as comma-separated, double-quoted fields. doInit must run first, because it
 * fills the command table and sets _dsService and _dbFuncsServlet, which the operators use. The
 * inner operator classes share the parsing helpers for data source, schema and table names, the
 * quoting helpers and the static close helpers.
 */
package coldfusion.rds;

import coldfusion.security.AuthorizedUser;
import coldfusion.security.ESAPIUtils;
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

/**
 * The operators are inner, non-static classes and reach the data source service and helpers
 * through DbFuncsServlet.this; each line they add becomes a response metadata line, in the order
 * added.
 */
public class DbFuncsServlet extends RdsCmdProcessorCompositeServlet {
    private static final long serialVersionUID = 1L;
    /**
     * These are only compared with each other in the table listing, to switch Oracle-specific
     * filtering on or off.
     */
    private static int DBTYPE_UNKNOWN = 1, DBTYPE_ORACLE = 2;
    /**
     * Set once in doInit and null until then; operators resolve data source names through it.
     */
    DataSourceService _dsService;
    /**
     * Points at this same instance after doInit; the supported-commands operator reads the
     * processor table through it.
     */
    protected DbFuncsServlet _dbFuncsServlet;

    /**
     * FOREIGNKEYS and IMPORTEDKEYS each get their own DbListImportedOperator, so both commands
     * return the same imported-key listing.
     */
    public void doInit() throws ServletException {
        addCmdProcessor("DSNINFO", new DbDsnInfoOperator());
        addCmdProcessor("TABLEINFO", new DbTableInfoOperator());
        addCmdProcessor("COLUMNINFO", new DbColumnInfoOperator());
        addCmdProcessor("PRIMARYKEYS", new DbListPkOperator());
        addCmdProcessor("FOREIGNKEYS", new DbListImportedOperator());
        addCmdProcessor("IMPORTEDKEYS", new DbListImportedOperator());
        addCmdProcessor("EXPORTEDKEYS", new DbListExportedOperator());
        addCmdProcessor("SQLSTMNT", new DbSqlStatementOperator());
        addCmdProcessor("SQLMETADATA", new DbSqlMetaDataOperator());
        addCmdProcessor("SUPPORTEDCOMMANDS", new DbGetSupportedCommands());
        addCmdProcessor("DBDESCRIPTION", new DbDescriptionOperator());
        this._dsService = ServiceFactory.getDataSourceService();
        this._dbFuncsServlet = this;
    }

    /**
     * Matching ignores case because the name is uppercased before lookup, e.g. "tableinfo" finds
     * the TABLEINFO operator. An unknown name goes to setError, HTML-encoded inside a localized
     * message, and no operator runs.
     */
    protected void processCmd(final RdsRequest request, final RdsResponse response, final AuthorizedUser user) throws ServletException, IOException {
        String operation = request.getMetaString(1).toUpperCase();
        RdsCmdProcessor rcp = getCmdProcessor(operation);
        if (rcp == null) {
            response.setError(RB.getString(this, "DbFuncsServlet.UnsupportedOperation", "" + ESAPIUtils.encodeForHTML(operation, false)));
            return;
        }
        rcp.processCmd(request, response, user);
    }

    
    /**
     * Each call builds a fresh enumeration, so it reflects the data sources configured at that
     * moment.
     */
    Enumeration getDataSourceNames() throws ServletException {
        return new DsnEnumeration();
    }

    void quotedAppend(String str, StringBuffer sb) {
        quotedAppend(str, sb, null);
    }

    /**
     * A null string is written as an empty pair of quotes. When doubleQuoteReplacement is given,
     * each double quote inside the value is swapped first, e.g. a"b with '' becomes "a''b";
     * without it, inner quotes are written unchanged.
     */
    void quotedAppend(String str, StringBuffer sb, String doubleQuoteReplacement) {
        if (str == null) {
            str = "";
        }
        if (doubleQuoteReplacement != null) {
            str = replaceAll(str, "\"", doubleQuoteReplacement);
        }
        sb.append("\"");
        sb.append(str);
        sb.append("\"");
        return;
    }

    
    /**
     * Replaces every non-overlapping occurrence, scanning left to right from just after each
     * match, e.g. x"y" with " replaced by '' gives x''y''. A null or empty match, null replacement
     * or null input returns the input as is, and an input without a match is returned as the same
     * object.
     */
    public static String replaceAll(String in, String match, String replacement) {
        if (match == null || match.length() == 0 || replacement == null || in == null) {
            return in;
        }
        int fromIndex = 0;
        int index = in.indexOf(match, fromIndex);
        if (index < 0) {
            return in;
        }
        StringBuffer buf = new StringBuffer("");
        while ((index = in.indexOf(match, fromIndex)) >= 0) {
            buf.append(in.substring(fromIndex, index));
            buf.append(replacement);
            fromIndex = index + match.length();
        }
        buf.append(in.substring(fromIndex));
        return buf.toString();
    }

    
    /**
     * The data source name is the first metadata string, cut at the first semicolon: "mydsn;extra"
     * gives "mydsn", and a string without a semicolon is returned whole.
     */
    String getDatasourceName(final RdsRequest request) {
        String dsName = request.getMetaString(0);
        int index = dsName.indexOf(";");
        if (index != -1) {
            dsName = dsName.substring(0, index);
        }
        return dsName;
    }

    
    /**
     * Keeps only the text after the last dot: "app.dbo.orders" gives "orders", and "orders" stays
     * "orders". getSchemaName returns the part before that same dot.
     */
    String getTableName(final String tableName) {
        String result = tableName;
        int index = tableName.lastIndexOf(".");
        if (index != -1) {
            result = tableName.substring(index + 1);
        }
        return result;
    }

    
    /**
     * A SQLException from the data source is swallowed and handled like a null connection; both
     * end in a ServletException whose localized message holds the HTML-encoded name, so the caller
     * gets a connection or an exception, never null.
     */
    Connection getConnection(final DataSource ds, final String dsName) throws ServletException {
        Connection result = null;
        try {
            result = ds.getConnection();
        } catch (SQLException e) {
        }
        
        if(result==null){
            throw new ServletException(RB.getString(this, "DbFuncsServlet.DSNotFound", ESAPIUtils.encodeForHTML(dsName, false)));
        }
        
        return result;
    }

    
    /**
     * Returns everything before the last dot, e.g. "app.dbo.orders" gives "app.dbo", or null when
     * there is no dot; the metadata calls get that null as the schema argument, which in JDBC
     * means the schema does not narrow the search.
     */
    String getSchemaName(final String tableName) {
        String result = null;
        int index = tableName.lastIndexOf(".");
        if (index != -1) {
            result = tableName.substring(0, index);
        }
        return result;
    }

    
    /**
     * Wraps the value in double quotes without escaping inner quotes; null yields just the two
     * quote marks.
     */
    String quote(String str) {
        StringBuffer sb = new StringBuffer();
        quotedAppend(str, sb);
        return sb.toString();
    }

    
    /**
     * Renders the number in decimal before quoting, e.g. 5 becomes "5" with its quotes; the column
     * and key listings use this for their numeric fields.
     */
    String quote(int i) {
        return quote(new Integer(i).toString());
    }

    /**
     * Holds only data sources whose lookup succeeds: names are taken from the service's map when
     * the enumeration is built, and any name whose getDatasource call throws is dropped. Later
     * changes to the configuration do not reach an enumeration already built.
     */
    class DsnEnumeration implements Enumeration {
        Iterator it;

        
        DsnEnumeration() {
            // The field first drives the scan over the map's keys, then is replaced by the
            // iterator over the names that passed.
            Map map = DbFuncsServlet.this._dsService.getDatasources();
            List verifiedDataSourceNames = new ArrayList();
            for (it = map.keySet().iterator(); it.hasNext();) {
                String name = (String) it.next();
                try {
                    // The returned data source is not kept; the call only shows that the name
                    // resolves.
                    DbFuncsServlet.this._dsService.getDatasource(name);
                    verifiedDataSourceNames.add(name);
                } catch (Exception e) {
                }
            }
            it = verifiedDataSourceNames.iterator();
        }

        
        public boolean hasMoreElements() {
            return it.hasNext();
        }

        
        public Object nextElement() {
            return it.next();
        }
    }

    /**
     * Adds one line per listed data source: the name, an empty description and SYSTEM, each in
     * double quotes. The name is concatenated as is, so a double quote inside it is not replaced.
     */
    class DbDsnInfoOperator extends RdsCmdProcessor {
        public void processCmd(final RdsRequest request, final RdsResponse response, final AuthorizedUser user) throws IOException,
                ServletException {
            Enumeration names = DbFuncsServlet.this.getDataSourceNames();
            Connection conn = null;
            Map userDSNList = null;
            // Without a user, every data source is listed. With a user, a null authorized map
            // hides every name; otherwise a name appears only if it equals one of the map's keys
            // exactly, case included.
            if (user != null) {
                userDSNList = user.getAuthorizedDatasources();
            }
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                if (user != null) {
                    if (userDSNList == null) {
                        continue;
                    }
                    // The scan goes on over all keys even after a match; canAdd only records
                    // whether any key matched.
                    Iterator itr = userDSNList.keySet().iterator();
                    boolean canAdd = false;
                    while (itr.hasNext()) {
                        String dbName = (String) itr.next();
                        if (name.equals(dbName)) {
                            canAdd = true;
                        }
                    }
                    if (!canAdd) {
                        continue;
                    }
                }
                String dbDescription = "";
                String s = "\"" + name + "\"," + "\"" + dbDescription + "\"," + "\"SYSTEM\"";
                response.addMetaData(s);
            }
        }
    }

    /**
     * Any failure in lookup, connection or metadata reading leaves the description empty. The
     * operator then adds exactly one line: the product name and version joined by a slash, or an
     * empty quoted string.
     */
    class DbDescriptionOperator extends RdsCmdProcessor {
        public void processCmd(final RdsRequest request, final RdsResponse response, final AuthorizedUser user) throws IOException,
                ServletException {
            String dsName = DbFuncsServlet.this.getDatasourceName(request);
            String dbDescription = "";
            try {
                DataSource ds = DbFuncsServlet.this._dsService.getDatasource(dsName);
                Connection conn = ds.getConnection();
                try {
                    DatabaseMetaData meta = conn.getMetaData();
                    dbDescription = meta.getDatabaseProductName() + "/" + meta.getDatabaseProductVersion();
                } finally {
                    // Closing in finally releases the connection even when a metadata call throws;
                    // the outer catch then swallows that exception.
                    DbFuncsServlet.close(conn);
                }
            } catch (Exception e) {
            }
            String s = "\"" + dbDescription + "\"";
            response.addMetaData(s);
        }
    }

    /**
     * The name pattern "%" and null catalog, schema and type arguments ask for tables of every
     * name, schema and type the driver reports.
     */
    class DbTableInfoOperator extends RdsCmdProcessor {
        public void processCmd(final RdsRequest request, final RdsResponse response, final AuthorizedUser user) throws IOException,
                ServletException {
            Connection conn = null;
            try {
                String dsName = DbFuncsServlet.this.getDatasourceName(request);
                DataSource ds = DbFuncsServlet.this._dsService.getDatasource(dsName);
                conn = DbFuncsServlet.this.getConnection(ds, dsName);
                DatabaseMetaData meta = conn.getMetaData();
                String productName = meta.getDatabaseProductName();
                int dbtype = DBTYPE_UNKNOWN;
                // The database counts as Oracle when its product name contains "oracle" in any
                // letter case.
                if (productName.toLowerCase().indexOf("oracle") >= 0) {
                    dbtype = DBTYPE_ORACLE;
                }
                ResultSet rs = meta.getTables(null, null, "%", null);
                new Hashtable();
                // Any exception while reading rows is caught below and not rethrown, so the
                // response keeps the rows already added and reports no error; the result set is
                // still closed.
                try {
                    while (rs.next()) {
                        // Positions 1 to 5 of a getTables row are catalog, schema, name, type and
                        // remarks; only schema, name and type go into the output.
                        String tableCatalog = rs.getString(1);
                        String tableSchema = rs.getString(2);
                        String tableName = rs.getString(3);
                        String tableType = rs.getString(4);
                        String tableRemarks = rs.getString(5);
                        String tableOwner = "";
                        // For Oracle, rows in the SYS schema and tables whose name contains a
                        // slash are skipped.
                        if (dbtype == DBTYPE_ORACLE) {
                            if (tableSchema.equals("SYS")) {
                                continue;
                            }
                            if (tableName.indexOf("/") >= 0) {
                                continue;
                            }
                        }
                        // Each line is four quoted fields: an empty first field, then schema,
                        // table name and type, e.g. "","HR","EMPLOYEES","TABLE".
                        String arg = DbFuncsServlet.this.quote("") + "," + DbFuncsServlet.this.quote(tableSchema) + ","
                                + DbFuncsServlet.this.quote(tableName) + "," + DbFuncsServlet.this.quote(tableType);
                        response.addMetaData(arg);
                    }
                } catch (Exception e) {
                } finally {
                    DbFuncsServlet.close(rs);
                }
            } catch (Exception e) {
                // Failures before the row loop, such as lookup, connection or metadata errors, are
                // wrapped in a ServletException. The connection is closed in finally when one was
                // opened.
                throw new ServletException(e);
            } finally {
                if (conn != null)
                    DbFuncsServlet.close(conn);
            }
        }
    }

    /**
     * Lists the columns of one table named by the third metadata string, which may carry a schema
     * prefix split off at the last dot; the column pattern "%" matches every column name.
     */
    class DbColumnInfoOperator extends RdsCmdProcessor {
        public void processCmd(final RdsRequest request, final RdsResponse response, final AuthorizedUser user) throws IOException,
                ServletException {
            try {
                String dsName = DbFuncsServlet.this.getDatasourceName(request);
                String tName = DbFuncsServlet.this.getTableName(request.getMetaString(2));
                String schema = DbFuncsServlet.this.getSchemaName(request.getMetaString(2));
                DataSource ds = DbFuncsServlet.this._dsService.getDatasource(dsName);
                // This connects through the data source directly, not through getConnection, so a
                // failed connect surfaces as the driver's SQLException wrapped in a
                // ServletException, not as the localized not-found message.
                Connection conn = ds.getConnection();
                try {
                    DatabaseMetaData meta = conn.getMetaData();
                    ResultSet rs = meta.getColumns(null, schema, tName, "%");
                    try {
                        while (rs.next()) {
                            // Fields are read by position 1 to 11 of a getColumns row; getInt
                            // yields 0 when a numeric value is SQL NULL.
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
                            // All eleven values go out in the order read, each quoted, with the
                            // numbers in decimal.
                            String arg = DbFuncsServlet.this.quote(tableCatalog) + "," + DbFuncsServlet.this.quote(tableOwner)
                                    + "," + DbFuncsServlet.this.quote(tableName) + "," + DbFuncsServlet.this.quote(colName) + ","
                                    + DbFuncsServlet.this.quote(colType) + "," + DbFuncsServlet.this.quote(colTypeName) + ","
                                    + DbFuncsServlet.this.quote(colPrecision) + "," + DbFuncsServlet.this.quote(colLength) + ","
                                    + DbFuncsServlet.this.quote(colScale) + "," + DbFuncsServlet.this.quote(colRadix) + ","
                                    + DbFuncsServlet.this.quote(colNullable);
                            response.addMetaData(arg);
                        }
                    } finally {
                        DbFuncsServlet.close(rs);
                    }
                } finally {
                    DbFuncsServlet.close(conn);
                }
            } catch (SQLException e) {
                throw new ServletException(e);
            }
        }
    }

    /**
     * Runs the SQL text from the third metadata string as a query against the named data source
     * and returns the result as text: one header line of column names, then one line per row.
     */
    class DbSqlStatementOperator extends RdsCmdProcessor {
        public void processCmd(final RdsRequest request, final RdsResponse response, final AuthorizedUser user) throws IOException,
                ServletException {
            try {
                String dsName = DbFuncsServlet.this.getDatasourceName(request);
                String sql = request.getMetaString(2);
                DataSource ds = DbFuncsServlet.this._dsService.getDatasource(dsName);
                // A null data source gets its own localized error before getConnection is reached.
                if (ds == null)
                    throw new ServletException(RB.getString(this, "DbFuncsServlet.ErrorLocatingDataSource", ESAPIUtils.encodeForHTML(dsName, false)));
                Connection conn = DbFuncsServlet.this.getConnection(ds, dsName);
                Statement st = null;
                try {
                    st = conn.createStatement();
                    // executeQuery is used, so the text must produce a result set; the driver's
                    // SQLException for a statement that returns none is wrapped in a
                    // ServletException below.
                    ResultSet rs = st.executeQuery(sql);
                    try {
                        ResultSetMetaData rsmd = rs.getMetaData();
                        int colCount = rsmd.getColumnCount();
                        // One buffer is reused for every line. Each field is followed by a comma,
                        // the last one included, e.g. a row holding a"b and NULL becomes
                        // "a''b","",.
                        StringBuffer rowVals = new StringBuffer();
                        for (int i = 1; i <= colCount; i++) {
                            String colName = rsmd.getColumnName(i);
                            DbFuncsServlet.this.quotedAppend(colName, rowVals, "''");
                            rowVals.append(",");
                        }
                        response.addMetaData(rowVals.toString());
                        while (rs.next()) {
                            // Clearing the buffer keeps the previous line's values out of this
                            // one.
                            rowVals.setLength(0);
                            for (int i = 1; i <= colCount; i++) {
                                // Every value is read as a string; SQL NULL becomes an empty
                                // quoted field, the same field an empty string produces.
                                DbFuncsServlet.this.quotedAppend(rs.getString(i), rowVals, "''");
                                rowVals.append(",");
                            }
                            response.addMetaData(rowVals.toString());
                        }
                        // The result set and connection are closed once all rows are sent; the
                        // finally blocks below close them again and also cover the error path, and
                        // each close helper discards any exception.
                        DbFuncsServlet.close(rs);
                        DbFuncsServlet.close(conn);
                    } finally {
                        DbFuncsServlet.close(rs);
                    }
                } finally {
                    DbFuncsServlet.close(st);
                    DbFuncsServlet.close(conn);
                }
            } catch (SQLException e) {
                throw new ServletException(e);
            }
        }
    }

    /**
     * Runs the query from the third metadata string only to read its result metadata, and writes
     * one line per column: column name, database type name and a Java class name, each quoted. No
     * row data is returned.
     */
    class DbSqlMetaDataOperator extends RdsCmdProcessor {
        public void processCmd(final RdsRequest request, final RdsResponse response, final AuthorizedUser user) throws IOException,
                ServletException {
            try {
                String dsName = DbFuncsServlet.this.getDatasourceName(request);
                String sql = request.getMetaString(2);
                DataSource ds = DbFuncsServlet.this._dsService.getDatasource(dsName);
                if (ds == null)
                    throw new ServletException(RB.getString(this, "DbFuncsServlet.ErrorLocatingDataSource", ESAPIUtils.encodeForHTML(dsName, false)));
                Connection conn = DbFuncsServlet.this.getConnection(ds, dsName);
                Statement st = null;
                try {
                    st = conn.createStatement();
                    ResultSet rs = st.executeQuery(sql);
                    try {
                        ResultSetMetaData rsmd = rs.getMetaData();
                        int colCount = rsmd.getColumnCount();
                        StringBuffer rowVals = new StringBuffer();
                        for (int i = 1; i <= colCount; i++) {
                            // The buffer is reset per column because each column is its own line.
                            rowVals.setLength(0);
                            String colName = rsmd.getColumnName(i);
                            String colType = "";
                            // A failing getColumnTypeName leaves the type name empty and the
                            // listing continues.
                            try {
                                colType = rsmd.getColumnTypeName(i);
                            } catch (Exception e) {
                            }
                            int colTypeInt = rsmd.getColumnType(i);
                            String colJavaType = "";
                            // Each case label is a type code returned by getColumnType, and the
                            // branch picks the class name sent as the third field, e.g. code 4
                            // reports java.lang.Integer; any code not listed gets
                            // java.lang.Object.
                            switch (colTypeInt) {
                            case 1:
                            case 12:
                            case -1:
                            case -16:
                            case -15:
                                colJavaType = "java.lang.String";
                                break;
                            case -7:
                                colJavaType = "java.lang.Boolean";
                                break;
                            case 4:
                                colJavaType = "java.lang.Integer";
                                break;
                            case 6:
                            case 7:
                                colJavaType = "java.lang.Float";
                                break;
                            case 8:
                                colJavaType = "java.lang.Double";
                                break;
                            case 5:
                                colJavaType = "java.lang.Short";
                                break;
                            case -6:
                                colJavaType = "java.lang.Byte";
                                break;
                            case -5:
                                colJavaType = "java.lang.Long";
                                break;
                            case -9:
                                colJavaType = "java.lang.String";
                                break;
                            case 91:
                                colJavaType = "java.sql.Date";
                                break;
                            case 93:
                                colJavaType = "java.sql.Timestamp";
                                break;
                            case 92:
                                colJavaType = "java.sql.Time";
                                break;
                            case -8:
                                colJavaType = "java.sql.ROWId";
                                break;
                            case 2:
                            case 3:
                                colJavaType = "java.math.BigDecimal";
                                break;
                            case -4:
                            case -3:
                            case -2:
                            case 2003:
                            case 2004:
                                colJavaType = "java.io.InputStream";
                                break;
                            case 2005:
                                colJavaType = "java.lang.reflect.Array";
                                break;
                            case 2009:
                                colJavaType = "java.lang.reflect.Array";
                                break;
                            case 2011:
                                colJavaType = "java.lang.reflect.Array";
                                break;
                            default:
                                colJavaType = "java.lang.Object";
                                break;
                            }
                            // These fields are quoted without replacing inner double quotes, and
                            // no trailing comma is added.
                            DbFuncsServlet.this.quotedAppend(colName, rowVals);
                            rowVals.append(",");
                            DbFuncsServlet.this.quotedAppend(colType, rowVals);
                            rowVals.append(",");
                            DbFuncsServlet.this.quotedAppend(colJavaType, rowVals);
                            response.addMetaData(rowVals.toString());
                        }
                    } finally {
                        DbFuncsServlet.close(rs);
                    }
                } finally {
                    DbFuncsServlet.close(st);
                    DbFuncsServlet.close(conn);
                }
            } catch (SQLException e) {
                throw new ServletException(e);
            }
        }
    }

    /**
     * Answers with one line naming every registered command, comma-separated and unquoted, in the
     * processor map's key order.
     */
    class DbGetSupportedCommands extends RdsCmdProcessor {
        public void processCmd(final RdsRequest request, final RdsResponse response, final AuthorizedUser user) throws IOException,
                ServletException {
            // Reached through _dbFuncsServlet, which is set in doInit.
            Map<Object, RdsCmdProcessor> m = DbFuncsServlet.this._dbFuncsServlet.getProcessors();
            Object[] o = m.keySet().toArray();
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < o.length; i++) {
                // The comma goes before every name but the first, so three commands give A,B,C
                // with no trailing separator.
                if (i > 0) {
                    result.append(",");
                }
                result.append(o[i]);
            }
            response.addMetaData(result.toString());
        }
    }

    /**
     * Any exception from close is discarded, including the one a null argument causes, so finally
     * blocks can call it without hiding an earlier error.
     */
    public static void close(final ResultSet rs) {
        try {
            rs.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Same rule as the result-set version: every exception, a null argument's included, is
     * discarded.
     */
    public static void close(final Connection con) {
        try {
            con.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Null is checked explicitly here, and only SQLException is discarded.
     */
    public static void close(final Statement st) {
        try {
            if (st != null) st.close();
        } catch (SQLException ex) {
        }
    }

    /**
     * Lists the primary-key columns of one table, filtered by the connection's current catalog and
     * by the schema and table split from the third metadata string.
     */
    class DbListPkOperator extends RdsCmdProcessor {
        public void processCmd(final RdsRequest request, final RdsResponse response, final AuthorizedUser user) throws IOException,
                ServletException {
            try {
                String dsName = DbFuncsServlet.this.getDatasourceName(request);
                String tName = DbFuncsServlet.this.getTableName(request.getMetaString(2));
                String schema = DbFuncsServlet.this.getSchemaName(request.getMetaString(2));
                DataSource ds = DbFuncsServlet.this._dsService.getDatasource(dsName);
                Connection conn = DbFuncsServlet.this.getConnection(ds, dsName);
                try {
                    DatabaseMetaData meta = conn.getMetaData();
                    ResultSet rs = meta.getPrimaryKeys(conn.getCatalog(), schema, tName);
                    try {
                        while (rs.next()) {
                            // Positions 1 to 5 of a getPrimaryKeys row are catalog, schema, table,
                            // column name and the column's sequence number within the key.
                            String tableCatalog = rs.getString(1);
                            String tableOwner = rs.getString(2);
                            String tableName = rs.getString(3);
                            String colName = rs.getString(4);
                            int keySequence = rs.getInt(5);
                            // Five quoted fields per key column, so a two-column key yields two
                            // lines with sequence "1" and "2".
                            String arg = DbFuncsServlet.this.quote(tableCatalog) + "," + DbFuncsServlet.this.quote(tableOwner)
                                    + "," + DbFuncsServlet.this.quote(tableName) + "," + DbFuncsServlet.this.quote(colName) + ","
                                    + DbFuncsServlet.this.quote(keySequence);
                            response.addMetaData(arg);
                        }
                    } finally {
                        DbFuncsServlet.close(rs);
                    }
                } finally {
                    DbFuncsServlet.close(conn);
                }
            } catch (SQLException e) {
                throw new ServletException(e);
            }
        }
    }

    /**
     * Lists the foreign keys of the named table, one line per column pair linking it to the key it
     * refers to; it serves both FOREIGNKEYS and IMPORTEDKEYS.
     */
    class DbListImportedOperator extends RdsCmdProcessor {
        public void processCmd(final RdsRequest request, final RdsResponse response, final AuthorizedUser user) throws IOException,
                ServletException {
            try {
                String dsName = DbFuncsServlet.this.getDatasourceName(request);
                String tName = DbFuncsServlet.this.getTableName(request.getMetaString(2));
                String schema = DbFuncsServlet.this.getSchemaName(request.getMetaString(2));
                DataSource ds = DbFuncsServlet.this._dsService.getDatasource(dsName);
                Connection conn = DbFuncsServlet.this.getConnection(ds, dsName);
                try {
                    DatabaseMetaData meta = conn.getMetaData();
                    // The catalog comes from the connection, while schema and table come from the
                    // third metadata string, split at the last dot.
                    ResultSet rs = meta.getImportedKeys(conn.getCatalog(), schema, tName);
                    try {
                        while (rs.next()) {
                            // Positions 1 to 4 describe the referenced primary-key side and 5 to 8
                            // the foreign-key side, followed by key sequence, update rule and
                            // delete rule as integers.
                            String pkTableCatalog = rs.getString(1);
                            String pkTableSchema = rs.getString(2);
                            String pkTableName = rs.getString(3);
                            String pkColName = rs.getString(4);
                            String fkTableCatalog = rs.getString(5);
                            String fkTableSchema = rs.getString(6);
                            String fkTableName = rs.getString(7);
                            String fkColName = rs.getString(8);
                            int keySequence = rs.getInt(9);
                            int updateRule = rs.getInt(10);
                            int deleteRule = rs.getInt(11);
                            // All eleven values are written in that order, quoted, with the rules
                            // sent as their raw numeric codes.
                            String arg = DbFuncsServlet.this.quote(pkTableCatalog) + "," + DbFuncsServlet.this.quote(pkTableSchema)
                                    + "," + DbFuncsServlet.this.quote(pkTableName) + "," + DbFuncsServlet.this.quote(pkColName) + ","
                                    + DbFuncsServlet.this.quote(fkTableCatalog) + "," + DbFuncsServlet.this.quote(fkTableSchema)
                                    + "," + DbFuncsServlet.this.quote(fkTableName) + "," + DbFuncsServlet.this.quote(fkColName) + ","
                                    + DbFuncsServlet.this.quote(keySequence) + "," + DbFuncsServlet.this.quote(updateRule) + ","
                                    + DbFuncsServlet.this.quote(deleteRule);
                            response.addMetaData(arg);
                        }
                    } finally {
                        DbFuncsServlet.close(rs);
                    }
                } finally {
                    DbFuncsServlet.close(conn);
                }
            } catch (SQLException e) {
                throw new ServletException(e);
            }
        }
    }

    /**
     * Uses the same eleven-field line as the imported-key listing, but asks for the foreign keys
     * in other tables that refer to the named table.
     */
    class DbListExportedOperator extends RdsCmdProcessor {
        public void processCmd(final RdsRequest request, final RdsResponse response, final AuthorizedUser user) throws IOException,
                ServletException {
            try {
                String dsName = DbFuncsServlet.this.getDatasourceName(request);
                String tName = DbFuncsServlet.this.getTableName(request.getMetaString(2));
                String schema = DbFuncsServlet.this.getSchemaName(request.getMetaString(2));
                DataSource ds = DbFuncsServlet.this._dsService.getDatasource(dsName);
                Connection conn = DbFuncsServlet.this.getConnection(ds, dsName);
                try {
                    DatabaseMetaData meta = conn.getMetaData();
                    // Here the named table is the primary-key side, so it fills the first four
                    // fields of each line and the referring table fills the next four.
                    ResultSet rs = meta.getExportedKeys(conn.getCatalog(), schema, tName);
                    try {
                        while (rs.next()) {
                            String pkTableCatalog = rs.getString(1);
                            String pkTableSchema = rs.getString(2);
                            String pkTableName = rs.getString(3);
                            String pkColName = rs.getString(4);
                            String fkTableCatalog = rs.getString(5);
                            String fkTableSchema = rs.getString(6);
                            String fkTableName = rs.getString(7);
                            String fkColName = rs.getString(8);
                            int keySequence = rs.getInt(9);
                            int updateRule = rs.getInt(10);
                            int deleteRule = rs.getInt(11);
                            String arg = DbFuncsServlet.this.quote(pkTableCatalog) + "," + DbFuncsServlet.this.quote(pkTableSchema)
                                    + "," + DbFuncsServlet.this.quote(pkTableName) + "," + DbFuncsServlet.this.quote(pkColName) + ","
                                    + DbFuncsServlet.this.quote(fkTableCatalog) + "," + DbFuncsServlet.this.quote(fkTableSchema)
                                    + "," + DbFuncsServlet.this.quote(fkTableName) + "," + DbFuncsServlet.this.quote(fkColName) + ","
                                    + DbFuncsServlet.this.quote(keySequence) + "," + DbFuncsServlet.this.quote(updateRule) + ","
                                    + DbFuncsServlet.this.quote(deleteRule);
                            // One line per referencing column pair; a multi-column key gives
                            // several lines, told apart by the key-sequence field.
                            response.addMetaData(arg);
                        }
                    } finally {
                        DbFuncsServlet.close(rs);
                    }
                } finally {
                    DbFuncsServlet.close(conn);
                }
            } catch (SQLException e) {
                throw new ServletException(e);
            }
        }
    }
}
