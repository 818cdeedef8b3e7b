/*
 * Runs a database stored procedure as a JSP custom tag. doStartTag validates the datasource and
 * opens a JDBC call-escape string with the procedure name. When a return code is requested, it
 * also registers an integer OUT parameter for the status. Nested parameter and result tags call
 * registerParameter and registerResultSet during the body to record variable names, maximum
 * lengths and result-set positions. doEndTag adds one placeholder per parameter, hands the SQL and
 * result-set selection to impl, then executes the call directly or through caching. setQueryResult
 * copies the returned tables, output values and timing into page attributes, and release clears
 * per-run state in a finally block.
 */
package coldfusion.tagext.sql;

import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.InOutParameter;
import coldfusion.sql.InParameter;
import coldfusion.sql.OutParameter;
import coldfusion.sql.Parameter;
import coldfusion.sql.ParameterList;
import coldfusion.sql.QueryDetails;
import coldfusion.sql.Table;
import coldfusion.tagext.GenericTagPermission;

import java.security.Permission;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * Reserved tag for database connectivity for stored procedure execution.
 */
public class StoredProcTag extends QueryTag {

    private static final long serialVersionUID = 1L;

    /**
     * A single shared permission object, returned by getPermission, that names the tag
     * cfstoredproc.
     */
    private static final GenericTagPermission tagPermission = new GenericTagPermission("cfstoredproc");

    protected Permission getPermission() {
        return tagPermission;
    }

    /**
     * Holds the IDs of nested parameter tags in registration order; setQueryResult reads entry j
     * alongside parameter j of impl's list, so both must be filled in the same order.
     */
    protected java.util.ArrayList params;

    /**
     * Holds maximum lengths parallel to params; setQueryResult treats -1 as no truncation of
     * string outputs.
     */
    protected java.util.ArrayList maxlenList;

    /**
     * The call text is built in two steps: doStartTag opens it and doEndTag finishes it, for
     * example "{? = call name(?, ?)}".
     */
    protected StringBuffer sql;

    protected String procedure;

    protected boolean returncode = false;

    /**
     * Maps the zero-based result-set position to a variable name; the TreeMap keeps keys
     * ascending, so iteration follows position order.
     */
    protected java.util.TreeMap rs_name_list;

    /**
     * Uses the same zero-based keys as rs_name_list, mapped to max rows, so values() in key order
     * lines up with getResultSetList.
     */
    protected java.util.TreeMap rs_name_maxrows;

    /**
     * Filled only when debugging is active, and passed to the debugger as the stack where the call
     * began.
     */
    private Exception creationTrace = null;

    /**
     * Set when the tag starts; it is the base for execution time and for getElapsedTime.
     */
    private long startTime = 0;

    private coldfusion.sql.QueryTable param_table;

    public void setProcedure(String procedure) {
        this.procedure = procedure;
    }

    public String getProcedure() {
        return procedure;
    }

    public void setReturncode(boolean b) {
        returncode = b;
    }

    public boolean isReturncode() {
        return returncode;
    }

    /**
     * Once release resets startTime to 0, this returns the current epoch time in milliseconds
     * rather than a duration.
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Collections are emptied rather than discarded, so the next run reuses the same list and map
     * objects.
     */
    public void release() {
        procedure = null;
        if (params != null) {
            params.clear();
        }
        if (maxlenList != null) {
            maxlenList.clear();
        }
        if (rs_name_list != null) {
            rs_name_list.clear();
        }
        if (rs_name_maxrows != null) {
            rs_name_maxrows.clear();
        }
        returncode = false;
        param_table = null;
        startTime = 0;
        super.release();
    }

    public int doStartTag() throws JspException {
        onTagStart();

        DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        // A debugState above 0 forces the trace, -1 defers to the debugging service's check(4),
        // and any other value skips it.
        if (debugState > 0 || (debugState == -1 && debuggingService != null && debuggingService.check(4))) {
            creationTrace = new Exception();
        }

        startTime = System.currentTimeMillis();

        // The superclass start runs before both validations; an SQLException from impl.validate is
        // rewrapped with the datasource name.
        int val = super.doStartTag();
        validate();
        try {
            impl.validate();
        } catch (SQLException ex) {
            throw new DataSourceException(ex, datasource.toString());
        }

        sql = new StringBuffer();
        // With a return code, a synthetic integer OUT parameter is registered first, so it takes
        // index 0 of the parameter list; doEndTag and validateDbVarName then start at index 1.
        if (returncode) {
            sql.append("{? = call ");

            ProcParamTag ppt = new ProcParamTag();
            ppt.setAncestor(this);
            ppt.setCfsqltype("CF_SQL_INTEGER");
            ppt.setType("OUT");
            ppt.setVariable("CFSTOREDPROC.StatusCode");
            ppt.doStartTag();
            ppt.doEndTag();
        } else {
            sql.append("{call ");
        }
        sql.append(procedure);
        // A buffered body result is turned into EVAL_BODY_INCLUDE, so nested tags run without
        // their output being captured.
        return val == EVAL_BODY_BUFFERED ? EVAL_BODY_INCLUDE : val;
    }

    /**
     * The body is evaluated only once; nested tags do their work by registering with this tag
     * rather than through body content.
     */
    public int doAfterBody() throws JspException {
        return SKIP_BODY;
    }

    /**
     * Points the datasource helper at the tag's datasource, then tells impl to draw connections
     * from it without closing them itself.
     */
    private void resetDataSource() {
        dimpl.setDatasrc(datasource);
        try {
            dimpl.validate();
        } catch (java.sql.SQLException sqlException) {
            throw new QueryTag.DatabaseQueryException(sqlException, impl, datasource);
        }
        impl.setConnectionSource(dimpl);
        impl.setCloseConnection(false);
    }

    public int doEndTag() throws JspException {
        // Whether an enclosing transaction exists is passed to both execution and caching.
        boolean inTxn = TransactionTag.getCurrent() != null;
        // Checked before any SQL is appended, so mixing named and positional parameters fails
        // before execution.
        validateDbVarName();
        // Only a String datasource that differs, ignoring case, from impl's DSN causes a reset.
        if ( (datasource instanceof String) && (!impl.getDSN().equalsIgnoreCase(datasource.toString()))) {
            resetDataSource();
        }

        ParameterList plist = impl.getParamList();
        ArrayList allParamList = null;
        if (plist != null) {
            allParamList = plist.getAllParameters();
        }

        int len = allParamList != null ? allParamList.size() : 0;
        int start = returncode ? 1 : 0;
        // With returncode and parameters (status, a, b), start is 1: "(" comes at i=1, then "?, "
        // and "?)", giving "{? = call proc(?, ?)}". A named parameter adds "x = ?", and with no
        // arguments no parentheses are written.
        for (int i = start; i < len; i++) {
            Parameter param = (Parameter) allParamList.get(i);
            if (i == start) {
                sql.append("(");
            }
            String dbVarName = param.getDbVarName();
            if (dbVarName != null) {
                sql.append(dbVarName);
                sql.append(" = ?");
            } else {
                sql.append("?");
            }
            if (i != len - 1) {
                sql.append(", ");
            } else {
                sql.append(")");
            }
        }
        sql.append("}");

        debug(sql.toString());
        impl.setSql(sql.toString());
        // Both arrays come from TreeMaps with identical keys, so index k of each refers to the
        // same result set.
        impl.setResultSetList(getResultSetList());
        impl.setResultSetRows(getResultSetRows());

        // cachedafter wins over cachedwithin, which wins over cacheRegion; only the uncached
        // branch runs executeQuery and setQueryResult here.
        try {
            if (cachedafter != null) { // Cache if modified later than cachedafter
                setupCachedQuery(inTxn, true, false);
            } else if (cachedwithin != null) { // Cache if it hasn't expired yet
                setupCachedQuery(inTxn, false, false);
            } else if (cacheRegion != null) {
                setupCachedQuery(inTxn, false, true);
            } else {
                // No caching needed
                Table resTable = executeQuery(inTxn);
                setQueryResult(resTable);
            }
        } catch (RequestTimedOutException ex) {
            // Change the name too. We need to do it here since
            // the tag name is not available in the impl layer
            throw setRequestTimedOutTagName(ex);
        } catch (SQLException ex) {
            throw new DatabaseQueryException(ex, impl, datasource);
        } finally {
            // release runs even when execution throws, so state from a failed call does not carry
            // into the next use of this instance.
            release();
        }
        onTagEnd();
        return EVAL_PAGE;
    }

    /**
     * The details get their own clone of the parameter list, and the stored SQL is trimmed.
     */
    protected QueryDetails getQueryDetails() {
        String dsname = datasource == null ? null : datasource.toString();
        ParameterList tempList = impl.getParamList();
        if (tempList != null) {
            tempList = (ParameterList) tempList.clone();
        }
        return new QueryDetails(dsname, impl.getSql().trim(), impl.getUsername(), tempList, cacheId);
    }

    /**
     * The procedure name is passed to impl only when set, and impl.executeCall then performs the
     * call.
     */
    protected Table executeQuery(boolean inTxn) throws SQLException {
        if (procedure != null) {
            impl.setStoredProcName(procedure);
        }
        Table resTable = impl.executeCall(inTxn, clientInfo);
        return resTable;
    }

    protected RequestTimedOutException setRequestTimedOutTagName(RequestTimedOutException ex) {
        // Change the name too. We need to do it here since
        // the tag name is not available in the impl layer
        ex.tname = "CFSTOREDPROC";
        return ex;
    }

    /**
     * Called by nested parameter tags; it creates both lists lazily and appends to them together
     * so their indices stay paired.
     */
    protected void registerParameter(ProcParamTag tag) {
        if (params == null) {
            params = new java.util.ArrayList();
        }
        if (maxlenList == null) {
            maxlenList = new java.util.ArrayList();
        }
        params.add(tag.getId());
        maxlenList.add(new Integer(tag.getMaxlength()));
    }

    /**
     * The resultset attribute is 1-based and stored 0-based, so resultset=2 becomes key 1; a
     * repeated position replaces the earlier name and max rows.
     */
    protected void registerResultSet(ProcResultTag tag) {
        String rs_name = tag.getId();
        int rs_pos = tag.getResultset();
        int rs_row = tag.getMaxrows();
        if (rs_name_list == null) {
            rs_name_list = new java.util.TreeMap();
        }
        rs_name_list.put(new Integer(rs_pos - 1), rs_name);
        if (rs_name_maxrows == null) {
            rs_name_maxrows = new java.util.TreeMap();
        }
        rs_name_maxrows.put(new Integer(rs_pos - 1), new Integer(rs_row));
    }

    /**
     * Returns the keys in ascending order, or null when no result tag has registered.
     */
    protected int[] getResultSetList() {
        if (rs_name_list == null) {
            return null;
        }
        int[] intar = new int[rs_name_list.size()];
        int k = 0;
        Iterator i = rs_name_list.keySet().iterator();
        while (i.hasNext()) {
            intar[k] = ((Integer) i.next()).intValue();
            k++;
        }
        return intar;
    }

    /**
     * Returns the max-row values in ascending key order, or null when none were registered.
     */
    protected int[] getResultSetRows() {
        if (rs_name_maxrows == null) {
            return null;
        }
        int[] intar = new int[rs_name_maxrows.size()];
        int k = 0;
        Iterator i = rs_name_maxrows.values().iterator();
        while (i.hasNext()) {
            intar[k] = ((Integer) i.next()).intValue();
            k++;
        }
        return intar;
    }


    /**
     * Parameters after the optional status slot must be all named or all positional. For (named,
     * positional) it throws MissingDbVarNameException; for (positional, named) it throws
     * FoundDbVarNameException carrying that name.
     */
    protected void validateDbVarName() throws JspException {
        ParameterList plist = impl.getParamList();
        ArrayList allParamList = null;
        if (plist != null) {
            allParamList = plist.getAllParameters();
        }

        int len = allParamList != null ? allParamList.size() : 0;
        int start = returncode ? 1 : 0;
        boolean dbvarnamefound = false;
        boolean dbvarnamenotfound = false;

        for (int i = start; i < len; i++) {
            Parameter param = (Parameter) allParamList.get(i);
            String dbVarName = param.getDbVarName();
            if (dbVarName != null) {
                dbvarnamefound = true;
                if (dbvarnamefound && dbvarnamenotfound) {

                    throw new FoundDbVarNameException(dbVarName);
                }
            } else {
                dbvarnamenotfound = true;
                if (dbvarnamefound && dbvarnamenotfound) {
                    throw new MissingDbVarNameException();
                }
            }
        }
    }

    protected void setQueryResult(Table table) {
        DebuggingService debuggingService = ServiceFactory.getDebuggingService();

        Iterator i = null;
        if (rs_name_list != null) {
            i = rs_name_list.keySet().iterator();
        }

        // Pairs the nth ascending key with the nth chained table, and stops when either runs out.
        while (i != null && i.hasNext() && table != null) {
            pageContext.setAttribute((String) rs_name_list.get(i.next()), table);
            table = table.nextTable();
        }

        ParameterList pl = impl.getParamList();
        ArrayList list = (pl == null) ? null : pl.getAllParameters();
        int size = (list == null) ? 0 : list.size();

        // Stays "0" unless a non-string status output is captured below.
        Object statuscode = "0";

        // Indexes params and maxlenList with the same j as impl's parameter list.
        for (int j = 0; j < size; j++) {
            String name = (String) params.get(j);
            int maxlength = (Integer) maxlenList.get(j);
            Object obj;
            // Only output-type parameters that have a variable name are copied to the page.
            if ( ( (obj = list.get(j)) instanceof OutParameter) && (name != null)) {
                Object outValue = ((OutParameter) obj).getOutput();
                // A null output is exposed as an empty string.
                if (outValue == null) {
                    pageContext.setAttribute(name, "");
                } else if (outValue instanceof String) {
                    String outString = (String) outValue;
                    int out_len = outString.length();
                    // With maxlength 5, "hello world" is cut to "hello" and then trimmed.
                    if (maxlength != -1 && out_len > maxlength) {
                        pageContext.setAttribute(name, outString.substring(0, maxlength).trim());
                    } else {
                        pageContext.setAttribute(name, outValue);
                    }
                } else {
                    // A non-string status goes into the result struct only when a result name is
                    // set; otherwise it is stored like any other output.
                    if (returncode && result != null && "CFSTOREDPROC.StatusCode".equals(name)) {
                        statuscode = outValue;
                    } else {
                        pageContext.setAttribute(name, outValue);
                    }
                }
            }
        }
        long endTime = System.currentTimeMillis();
        debug("START TIME:" + startTime);

        Long elapsedTime = null;
        // Cached results report an execution time of zero.
        if (cached) {
            elapsedTime = new Long(0L);
        } else {
            elapsedTime = new Long(endTime - startTime);
        }

        // With a result name, a struct holds EXECUTIONTIME, CACHED and, with a return code,
        // STATUSCODE; otherwise only CFSTOREDPROC.ExecutionTime is set.
        if (result != null) {
            Struct s = new Struct();
            s.put("EXECUTIONTIME", elapsedTime);
            s.put("CACHED", String.valueOf(cached));

            if (returncode) {
                s.put("STATUSCODE", statuscode);
            }
            fetchClientInfo(s);
            pageContext.setAttribute(result, s);
        } else {
            pageContext.setAttribute("CFSTOREDPROC.ExecutionTime", elapsedTime);
        }

        // Debug details are built only when a debugger exists, using the same debugState rule as
        // doStartTag.
        if (debuggingService != null && debuggingService.getDebugger() != null) {
            if (debugState > 0 || (debugState == -1 && debuggingService.check(4))) {
                Vector vParameters = new Vector();
                for (int k = 0; k < size; k++) {
                    Struct stParam = new Struct();
                    Object valObj = "NULL";
                    Object obj;
                    if ( (obj = list.get(k)) instanceof InParameter) {
                        stParam.put("type", "IN");
                        if ( ( (InParameter) obj).getObject() != null) {
                            valObj = ( (InParameter) obj).getObject();
                        }
                        stParam.put("value", valObj);
                        stParam.put("sqlType", ( (InParameter) obj).getSqltypeName());
                    } else if ( (obj = list.get(k)) instanceof OutParameter && (name = (String) params.get(k)) != null) {
                        // The synthetic status parameter is left out of the debug parameter list.
                        if ("CFSTOREDPROC.StatusCode".equals(name)) {
                            continue;
                        }
                        if (obj instanceof InOutParameter) {
                            stParam.put("type", "INOUT");
                            if ( ( (InOutParameter) obj).getObject() != null) {
                                valObj = ( (InOutParameter) obj).getObject();
                            }
                            stParam.put("value", valObj);
                        } else {
                            stParam.put("type", "OUT");
                        }
                        stParam.put("variable", name);
                        stParam.put("type", "OUT");
                        stParam.put("sqlType", ( (OutParameter) obj).getSqltypeName());
                    }
                    // Entries that matched neither branch stay empty and are dropped.
                    if (!stParam.isEmpty()) {
                        vParameters.add(stParam);
                    }
                }
                Vector vResults = new Vector();
                if (rs_name_list != null) {
                    // A fresh iterator is taken because the earlier one was consumed by the table
                    // assignment.
                    i = rs_name_list.keySet().iterator();
                }
                while (i != null && i.hasNext()) {
                    int resultSetNumber = ((Integer) i.next()).intValue();
                    Struct stResult = new Struct();
                    stResult.put("name", rs_name_list.get(new Integer(resultSetNumber)));
                    // Reported 1-based again, matching the tag's resultset attribute.
                    stResult.put("resultSet", new Integer(resultSetNumber + 1));
                    vResults.add(stResult);
                }
                debuggingService.getDebugger().storedproc(procedure, datasource, vResults, vParameters, creationTrace, startTime, endTime);
            }
        }
    }

    /**
     * Reads procedure metadata through JDBC and takes the first procedure whose name starts with
     * the requested one, ignoring case. It publishes that procedure's column table as
     * CFSTOREDPROC.ProcedureColumns; if none matches, it sets an empty string and throws
     * StoredProcNotFoundException.
     */
    private void setupStoredProc() {
        String dbProcedureCatalog = "";
        String dbProcedureSchema = "";
        String dbProcedureName = "";
        java.sql.ResultSet rs = null;

        try {
            java.sql.Connection con = impl.getConnection();
            java.sql.DatabaseMetaData dbmd = con.getMetaData();
            rs = dbmd.getProcedures(null, null, procedure);
            boolean found = false;
            while (rs.next()) {
                dbProcedureCatalog = rs.getString(1);
                dbProcedureSchema = rs.getString(2);
                dbProcedureName = rs.getString(3);
                if (dbProcedureName.toLowerCase().startsWith( procedure.toLowerCase() )) {
                    found = true;
                    break;
                }
            }
            // Closed here so rs can hold the column query; the finally block closes whichever set
            // is still referenced and ignores close errors.
            rs.close();

            if (found) {
                rs = dbmd.getProcedureColumns(dbProcedureCatalog, dbProcedureSchema, dbProcedureName, "%");
                param_table = new coldfusion.sql.QueryTable(rs);
                pageContext.setAttribute("CFSTOREDPROC.ProcedureColumns", param_table);
            } else {
                pageContext.setAttribute("CFSTOREDPROC.ProcedureColumns", "");
                throw new StoredProcNotFoundException(procedure);
            }
        } catch (java.sql.SQLException ex) {
            throw new DatabaseQueryException(ex, impl, datasource);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e
                    ) {
                    ;
                }
            }
        }
    }

    /**
     * Thrown by validateDbVarName when a named parameter follows a positional one; it carries the
     * offending name.
     */
    public static class FoundDbVarNameException extends coldfusion.runtime.NeoException {
        public String dbVarName;

        FoundDbVarNameException(String dbVarName) {
            this.dbVarName = dbVarName;
        }
    }

    /**
     * Thrown by validateDbVarName when a positional parameter follows a named one.
     */
    public static class MissingDbVarNameException extends coldfusion.runtime.NeoException {

        MissingDbVarNameException() {
        }
    }

    /**
     * Thrown by setupStoredProc when no procedure name matches; it carries the requested name.
     */
    public static class StoredProcNotFoundException extends coldfusion.runtime.DatabaseException {
        public String name;

        StoredProcNotFoundException(String name) {
            this.name = name;
        }
    }

}
