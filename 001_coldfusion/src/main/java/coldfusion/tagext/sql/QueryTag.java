package coldfusion.tagext.sql;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.Cast;
import coldfusion.runtime.DatabaseException;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.CachedQuery;
import coldfusion.sql.ConnectionSource;
import coldfusion.sql.DataSrcImpl;
import coldfusion.sql.Executive;
import coldfusion.sql.JdbcImpl;
import coldfusion.sql.ParameterList;
import coldfusion.sql.QueryDetails;
import coldfusion.sql.SqlImpl;
import coldfusion.sql.Table;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;

import java.security.Permission;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * CFQUERY: the body, with CFQUERYPARAM children printing "?" and binding their values to this
 * tag's SqlImpl, is the SQL text. At the end tag the statement runs against the data source (or,
 * for dbtype="query", against the page's own query variables through the imq driver) and the
 * result table is stored under NAME; RESULT receives a struct describing the execution.
 * The other database tags (CFSTOREDPROC, CFINSERT, CFUPDATE, CFDBINFO, CFGRIDUPDATE) extend this
 * class for its data source handling and its SqlImpl.
 */
public class QueryTag extends GenericTag implements BodyTag {

    private static final GenericTagPermission tp = new GenericTagPermission("cfquery");

    /** driver and URL of the in-memory query engine used for dbtype="query" */
    private static final String IMQ_DRIVER = "coldfusion.sql.imq.jdbcDriver";
    private static final String IMQ_URL = "jdbc:imq:";

    protected Permission getPermission() {
        return tp;
    }

    /**
     * Replaced in release() so bound parameters and settings never carry into the next use of the
     * tag.
     */
    protected SqlImpl impl = new SqlImpl();
    protected DataSrcImpl dimpl = new DataSrcImpl();
    private JdbcImpl qimpl;

    protected String name;
    protected Object datasource;
    protected String dbtype;
    protected String result;
    protected String username;
    protected String password;
    protected Date cachedafter;
    protected Object cachedwithin;
    /** the result came from the query cache */
    protected boolean cached;
    /** 1 debug on, 0 debug off, -1 as the debugging service says */
    protected int debugState = -1;
    /** JDBC client info properties set on the connection for the statement */
    protected Struct clientInfo;
    /** the table of the last execution, as stored under NAME */
    protected Table resultTable;

    private long startTime;
    private Exception loc;
    /** the SQL text of a query run from script, before it is handed to the SqlImpl */
    private String sql;

    public QueryTag() {
    }

    /**
     * A query run from script (QueryExecute, see QueryUtils) on the page of the current request:
     * the options struct gives the attributes under the tag's attribute names, and "queryName"
     * the name the query is reported under.
     */
    public QueryTag(Map options) {
        FusionContext fc = FusionContext.getCurrent();
        // The page context is needed to store NAME and RESULT and for dbtype="query"; without a
        // current request it stays unset.
        if (fc != null && fc.pageContext != null)
            setPageContext(fc.pageContext);
        datasource = options.get("datasource");
        dbtype = (String) options.get("dbtype");
        result = (String) options.get("result");
        username = (String) options.get("username");
        password = (String) options.get("password");
        cachedwithin = options.get("cachedwithin");
        // Absent options leave the SqlImpl defaults in place.
        if (options.get("maxrows") != null)
            setMaxrows(Cast._int(options.get("maxrows")));
        if (options.get("timeout") != null)
            setTimeout(Cast._int(options.get("timeout")));
        if (options.get("blockfactor") != null)
            setBlockfactor(Cast._int(options.get("blockfactor")));
        if (options.get("debug") != null)
            setDebug(Cast._boolean(options.get("debug")));
        impl.setQueryName((String) options.get("queryName"));
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void setSqlStringToImpl(String sql) {
        impl.setSql(sql);
    }

    /**
     * Notes where the query starts, for the debugger when debugging is on, and when.
     */
    public void initDebugSetting() {
        DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        // The exception is never thrown; it records the stack where the query started, and its
        // presence later decides whether the debugger is told.
        if (debugState > 0 || (debugState == -1 && debuggingService != null && debuggingService.check(DebuggingService.SQL_QUERY_EVENT)))
            loc = new Exception();
        // EXECUTIONTIME in RESULT is measured from this moment.
        startTime = System.currentTimeMillis();
    }

    public void doValidate() throws JspException {
        validate();
    }

    /**
     * Runs the statement of the SqlImpl and returns the result table (also stored as the tag
     * stores it).
     */
    public Object startQueryExecution() throws JspException {
        boolean inTxn = TransactionTag.getCurrent() != null;
        try {
            // When both are set, cachedafter wins over cachedwithin.
            if (cachedafter != null) // cached if modified later than cachedafter
                setupCachedQuery(inTxn, true, false);
            else if (cachedwithin != null) // cached if it hasn't expired yet
                setupCachedQuery(inTxn, false, false);
            else
                setQueryResult(impl.execute(inTxn, clientInfo));
            return resultTable;
        } catch (RequestTimedOutException ex) {
            throw setRequestTimedOutTagName(ex);
        } catch (SQLException ex) {
            throw new DatabaseQueryException(ex, impl, datasource);
        }
    }

    /**
     * The key of the statement in the query cache: data source, SQL, user and parameter values.
     */
    protected QueryDetails getQueryDetails() {
        String dsname = datasource == null ? null : datasource.toString();
        ParameterList params = impl.getParamList();
        // The key holds a clone of the list, not the list the tag keeps binding to.
        if (params != null)
            params = (ParameterList) params.clone();
        // The SQL must already be set; trimming keeps surrounding whitespace from making separate
        // cache entries.
        return new QueryDetails(dsname, impl.getSql().trim(), impl.getUsername(), params, null);
    }

    /**
     * Takes the result from the data source service's query cache when an entry for the same
     * statement is there and is younger than cachedwithin (a time span in days) or, with
     * cachedafter, was made after that date; otherwise runs the statement and caches its result.
     * A region of its own is not kept here (eternal entries go to the default cache).
     */
    protected void setupCachedQuery(boolean inTxn, boolean after, boolean region) throws SQLException {
        Executive cache = (Executive) ServiceFactory.getDataSourceService();
        QueryDetails key = getQueryDetails();
        // cachedwithin is in days, converted to milliseconds and truncated: 0.5 gives 43200000.
        // With cachedafter or a region there is no age limit.
        Long within = after || region ? null : new Long((long) (Cast._double(cachedwithin) * 24 * 60 * 60 * 1000));
        Object hit = cache.getCachedQuery(key, null, within);
        // With cachedafter a hit counts only if it was created strictly later than that date.
        if (hit instanceof CachedQuery && (!after || ((CachedQuery) hit).getCreationTime() > cachedafter.getTime())) {
            cached = true;
            setQueryResult(((CachedQuery) hit).getResult());
            return;
        }
        Table table = impl.execute(inTxn, clientInfo);
        CachedQuery entry = new CachedQuery(key);
        entry.setResult(table);
        // Entries stored for cachedafter or a region are eternal.
        cache.setCachedQuery(key, key.getHashcode2(), entry, within, after || region, null, null);
        setQueryResult(table);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDatasource(Object datasource) {
        this.datasource = datasource;
    }

    public void setDbtype(String dbtype) {
        this.dbtype = dbtype;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMaxrows(int maxrows) {
        // A negative maxrows passes null to the SqlImpl.
        impl.setMaxrows(maxrows < 0 ? null : new Integer(maxrows));
    }

    public void setTimeout(int timeout) {
        impl.setTimeout(new Integer(timeout));
    }

    public void setBlockfactor(int blockfactor) {
        impl.setFetchsize(new Integer(blockfactor));
    }

    public void setCachedafter(Date cachedafter) {
        this.cachedafter = cachedafter;
    }

    public void setCachedwithin(Object cachedwithin) {
        this.cachedwithin = cachedwithin;
    }

    public void setClientInfo(Struct clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setDebug(boolean debug) {
        debugState = debug ? 1 : 0;
    }

    /**
     * The statement children bind their parameters to.
     */
    public SqlImpl getSqlImpl() {
        return impl;
    }

    /**
     * Date, time and timestamp parameters are bound as the JDBC type their SQL type names.
     */
    public static Object processSpecialSqlTypes(Object value, int sqltype) {
        // Null and the empty string go through unchanged.
        if (value == null || "".equals(value))
            return value;
        switch (sqltype) {
            case Types.DATE:
                return new java.sql.Date(Cast._Date(value).getTime());
            case Types.TIME:
                return new java.sql.Time(Cast._Date(value).getTime());
            case Types.TIMESTAMP:
                return new java.sql.Timestamp(Cast._Date(value).getTime());
            default:
                return value;
        }
    }

    /**
     * Connects the SqlImpl to its connection source: the named data source, or the page's
     * queries for dbtype="query".
     */
    protected void validate() throws JspException {
        ConnectionSource src;
        // "query" in any case selects the in-memory engine, which needs the page context to find
        // the page's query variables.
        if ("query".equalsIgnoreCase(dbtype)) {
            qimpl = new JdbcImpl();
            qimpl.setDriver(IMQ_DRIVER);
            qimpl.setUrl(IMQ_URL);
            qimpl.setProperty("pageContext", pageContext);
            src = qimpl;
        } else {
            // Outside dbtype="query" a data source is required.
            if (datasource == null)
                throw new DataSourceException(this, null, null);
            dimpl.setDatasrc(datasource);
            src = dimpl;
            TransactionTag txn = TransactionTag.getCurrent();
            if (txn != null) {
                // inside cftransaction the statement runs on the transaction's connection (the thread's proxy)
                try {
                    // The data source and credentials are checked against the transaction before
                    // its connection is used.
                    txn.verifyDataSrc(datasource, username, password);
                } catch (SQLException ex) {
                    throw new DataSourceException(this, ex, datasource);
                }
                src = DataSrcImpl.getSqlProxy();
                // The transaction owns the connection, so the statement must not close it.
                impl.setCloseConnection(false);
            }
        }
        // The SqlImpl is fully set up before the source is validated.
        impl.setConnectionSource(src);
        impl.setUsername(username);
        impl.setPassword(password);
        impl.setQueryName(name);
        try {
            src.validate();
        } catch (SQLException ex) {
            throw new DataSourceException(this, ex, datasource);
        }
    }

    public int doStartTag() throws JspException {
        // The start time is taken before validation, so the execution time includes connecting.
        initDebugSetting();
        validate();
        // Buffers the body, so the SQL text can be read in doEndTag.
        return EVAL_BODY_TAG;
    }

    public int doAfterBody() throws JspException {
        // The body runs only once.
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        // The SQL is the trimmed body text; no body gives an empty statement.
        impl.setSql(bodyContent == null ? "" : bodyContent.getString().trim());
        try {
            startQueryExecution();
        } finally {
            // release() runs even when the query fails, so the tag can be reused; it also clears
            // resultTable.
            release();
        }
        return EVAL_PAGE;
    }

    /**
     * Stores the table under NAME and the execution details under RESULT.
     */
    protected void setQueryResult(Table table) {
        long elapsed = System.currentTimeMillis() - startTime;
        resultTable = table;
        // NAME is set only when there is a table.
        if (name != null && table != null)
            pageContext.setAttribute(name, table);
        Struct s = new Struct();
        s.put("SQL", impl.getSql());
        s.put("CACHED", Boolean.valueOf(cached));
        s.put("EXECUTIONTIME", new Long(elapsed));
        if (table instanceof coldfusion.sql.CFNoResultSetTable) { // insert/update/delete: the rows the statement changed and the keys it generated
            coldfusion.sql.CFNoResultSetTable changed = (coldfusion.sql.CFNoResultSetTable) table;
            s.put("RECORDCOUNT", new Integer(changed.getUpdateCount()));
            if (changed.getGeneratedKeysMap() != null)
                s.putAll(changed.getGeneratedKeysMap());
        } else if (table != null)
            s.put("RECORDCOUNT", new Integer(table.getRowCount()));
        if (table != null && table.getMeta() != null) // what QueryExecute's returntype="struct" and GetMetadata read
            table.getMeta().setExtendedMetaData(s);
        if (result != null)
            pageContext.setAttribute(result, s);
        DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        // The debugger gets the query only when initDebugSetting recorded a start location.
        if (loc != null && debuggingService != null && debuggingService.getDebugger() != null) {
            debuggingService.getDebugger().sql(impl.getSql(), name, datasource, table, loc, table == null ? 0 : table.getRowCount(),
                                               startTime, startTime + elapsed, false, null);
        }
    }

    protected RequestTimedOutException setRequestTimedOutTagName(RequestTimedOutException ex) {
        ex.tname = "CFQUERY";
        return ex;
    }

    public void release() {
        impl = new SqlImpl();
        dimpl = new DataSrcImpl();
        qimpl = null;
        name = null;
        datasource = null;
        dbtype = null;
        result = null;
        username = null;
        password = null;
        cachedafter = null;
        cachedwithin = null;
        cached = false;
        debugState = -1;
        clientInfo = null;
        resultTable = null;
        loc = null;
        startTime = 0L;
        sql = null;
        // The superclass is released after this tag's own state.
        super.release();
    }

    /**
     * The statement failed in the database.
     */
    public static class DatabaseQueryException extends DatabaseException {
        public String queryError;
        public String sql;
        public String datasource;

        public DatabaseQueryException(SQLException ex, SqlImpl impl, Object datasource) {
            super(ex);
            queryError = ex.getMessage();
            this.sql = impl == null ? null : impl.getSql();
            this.datasource = datasource == null ? null : datasource.toString();
        }

        public DatabaseQueryException(SqlImpl impl) {
            this.sql = impl == null ? null : impl.getSql();
        }
    }

    /**
     * The data source is not given, not known, or refuses the connection.
     */
    public static class DataSourceException extends coldfusion.tagext.sql.DataSourceException {
        public DataSourceException(Tag tag, Throwable ex, Object dsn) {
            super(ex, dsn);
        }

        public DataSourceException(Throwable ex, Object dsn) {
            super(ex, dsn);
        }
    }

    /**
     * An attribute holds a value the tag cannot use (an empty name, for example).
     */
    public static class InvalidAttributeValueException extends coldfusion.runtime.ApplicationException {
        public String attribute;

        public InvalidAttributeValueException(String attribute) {
            this.attribute = attribute;
        }
    }
}
