package coldfusion.tagext.sql;

import coldfusion.runtime.DatabaseException;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.InOutParameter;
import coldfusion.sql.InParameter;
import coldfusion.sql.OutParameter;
import coldfusion.sql.ParameterList;
import coldfusion.sql.QueryTable;
import coldfusion.sql.Table;
import coldfusion.tagext.GenericTagPermission;

import java.security.Permission;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * 
 * <P>
 * Direct RDBMS access is implemented using the following data outline:
 * <ul>
 * <li>Each CFSTOREDPROC only invokes a single stored procedure.
 * <li>The CFPROCPARAM tags are registered to an internal list and the
 * procedure is executed as a JDBC call.
 * <li>The type=OUT params are then written back to the corresponding
 * name/variable.
 * <li>The result sets named by the CFPROCRESULT tags are bound to their
 * variables in the order of their RESULTSET attribute.
 * </ul>
 * 
 * 
 */
public class StoredProcTag extends QueryTag {

    public static class StoredProcNotFoundException extends DatabaseException {
        public String name;

        StoredProcNotFoundException(String name) {
            this.name = name;
        }
    }

    private static final GenericTagPermission tp = new GenericTagPermission("cfstoredproc");

    @Override
    protected Permission getPermission() {
        return tp;
    }

    protected ArrayList params, maxlenList;

    protected StringBuffer sql;

    protected String procedure;

    protected boolean returncode = false;

    protected TreeMap rs_name_list;

    protected TreeMap rs_name_maxrows;

    private Exception loc = null;

    private long startTime = 0L;

    private QueryTable param_table;

    /**
     * Set the 'procedure' attribute
     */
    public void setProcedure(String name) {
        procedure = name;
    }

    /**
     * 
     * @return the procedure name
     */
    public String getProcedure() {
        return procedure;
    }

    /**
     * Set the 'returncode' attribute
     */
    public void setReturncode(boolean b) {
        returncode = b;
    }

    /**
     * 
     * @return should we expect a return code from the SP then set CFSTOREDPROC
     *         return code var with this value
     */
    public boolean isReturncode() {
        return returncode;
    }

    /**
     * 
     * @return time elapsed since the start of the procedure call
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Release stored procedure data
     */
    @Override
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

        startTime = 0L;
        super.release();
    }

    /**
     * do start of storedproc tag(get start time for procedure - needed to calc
     * exec. info)
     */
    @Override
    public int doStartTag() throws JspException {
        DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        // The exception object is created only to capture the call stack for the debugger; it is
        // never thrown.
        if (debugState > 0 || (debugState == -1 && debuggingService.check(4))) {
            loc = new Exception();
        }

        /** find startTime - if debug below - need end time as well **/
        startTime = System.currentTimeMillis();
        // The parent start tag runs before the call text is built, so impl is available when the
        // status-code parameter binds to it.
        int val = super.doStartTag();

        sql = new StringBuffer();

        // With returncode the status code is registered as the first parameter, an INTEGER OUT
        // bound to CFSTOREDPROC.StatusCode. This keeps params, maxlenList and the parameter list
        // aligned by index.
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

        // The body is evaluated inline rather than buffered, so child param and result tags run
        // against this tag directly.
        return (val == EVAL_BODY_TAG) ? EVAL_BODY_INCLUDE : val;
    }

    /**
     * 
     * @return body tag mgmt
     * @throws JspException
     */
    @Override
    public int doAfterBody() throws JspException {
        return SKIP_BODY;
    }

    /**
     * implements end of the tag. insert any params trapped in register list
     */
    @Override
    public int doEndTag() throws JspException {
        boolean inTxn = false;
        if (TransactionTag.getCurrent() != null) {
            inTxn = true;
        }

        ParameterList plist = impl.getParamList();
        int len = (plist != null) ? plist.length() : 0;

        // The return-value placeholder is already in "{? = call", so the argument list begins
        // after it. With returncode and three parameters the text becomes "{? = call p(?, ?)}".
        int start = (returncode) ? 1 : 0;
        // Without parameters no parentheses are written, giving "{call p}".
        for (int i = start; plist != null && i < len; ++i) {
            /* add the parens */
            if (i == start) {
                sql.append("(");
            }

            sql.append("?");

            if (i != len - 1) {
                sql.append(", ");
            } else {
                sql.append(")");
            }
        }

        sql.append("}");

        debug(sql.toString());
        impl.setSql(sql.toString());

        impl.setResultSetList(this.getResultSetList());
        impl.setResultSetRows(this.getResultSetRows());
        try {
            setQueryResult(impl.executeCall(inTxn, clientInfo));
        } catch (RequestTimedOutException ex) {
            throw setRequestTimedOutTagName(ex);
        } catch (SQLException ex) {
            throw new DatabaseQueryException(ex, impl, datasource);
        } finally {
            // release() runs on success and on failure alike, so a reused instance never keeps
            // parameters or result names from an earlier call.
            release();
        }
        return EVAL_PAGE;
    }

    protected RequestTimedOutException setRequestTimedOutTagName(RequestTimedOutException ex) {
        ex.tname = "CFSTOREDPROC";
        return ex;
    }

    /**
     * Records the proc param's variable name and maximum length.
     */
    protected void registerParameter(ProcParamTag tag) {
        if (params == null) {
            params = new ArrayList();
        }

        if (maxlenList == null) {
            maxlenList = new ArrayList();
        }

        params.add(tag.getId());
        // Entries are appended in registration order, and setQueryResult reads them by index as
        // parallel lists to the driver's parameter list.
        maxlenList.add(new Integer(tag.getMaxlength()));
    }

    /**
     * Helper method for the proc resultset
     */
    protected void registerResultSet(ProcResultTag tag) {

        String rs_name = tag.getId();
        int rs_pos = tag.getResultset();
        int rs_row = tag.getMaxrows();

        if (rs_name_list == null) {
            rs_name_list = new TreeMap();
        }
        // Positions are stored zero-based and keyed in a TreeMap, so result sets come out in
        // ascending RESULTSET order. A repeated position replaces the earlier name.
        rs_name_list.put(new Integer(rs_pos - 1), rs_name);

        if (rs_name_maxrows == null) {
            rs_name_maxrows = new TreeMap();
        }
        rs_name_maxrows.put(new Integer(rs_pos - 1), new Integer(rs_row));

    }

    /**
     * Helper method to initialize RS list
     * 
     * @return zero-based positions of the registered result sets, or null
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
     * Helper method to initialize Max Rows for the corresponding RS.
     * 
     * @return max rows of the registered result sets, or null
     */
    protected int[] getResultSetRows() {

        if (rs_name_maxrows == null) {
            return null;
        }

        int[] intar = new int[rs_name_maxrows.size()];
        int k = 0;
        // Values are taken in TreeMap key order, so element k here belongs to the same result set
        // as element k of getResultSetList.
        Iterator i = rs_name_maxrows.values().iterator();
        while (i.hasNext()) {
            intar[k] = ((Integer) i.next()).intValue();
            k++;
        }
        return intar;
    }

    /**
     * Helper method to inject the ResultSet/out parameters back into the users
     * vars.
     * 
     * @param table
     */
    protected void setQueryResult(Table table) {

        DebuggingService debuggingService = ServiceFactory.getDebuggingService();

        int j, size;
        Object obj;
        Iterator i = null;

        if (rs_name_list != null) {
            i = rs_name_list.keySet().iterator();
        }
        // Names are paired with returned tables in sequence. Extra names get nothing when the
        // tables run out, and extra tables are ignored.
        while (i != null && i.hasNext() && table != null) {
            Integer index = (Integer) i.next();
            String rs_name = (String) rs_name_list.get(index);
            pageContext.setAttribute(rs_name, table);

            // move onto the next table reference in the list.
            table = table.nextTable();
        }

        // Set the out parameters in the var space.
        ParameterList pl = impl.getParamList();
        ArrayList list = (pl == null) ? null : pl.getAllParameters();
        size = (list == null) ? 0 : list.size();
        Object statuscode = "0";
        for (j = 0; j < size; j++) {
            // This assumes every driver parameter was registered through registerParameter in the
            // same order; any other order breaks the lookup by index j.
            String name = (String) params.get(j);
            int maxlength = ((Integer) maxlenList.get(j)).intValue();

            if ((obj = list.get(j)) instanceof OutParameter) {
                if (name == null) {
                    continue;
                }
                Object outValue = ((OutParameter) obj).getOutput();
                if (outValue == null) {
                    pageContext.setAttribute(name, "");
                } else if (outValue instanceof String) {
                    String outString = (String) outValue;
                    int out_len = outString.length();

                    // if the user specified a maxlength attribute then honor it
                    // even over what the SP thinks should be output.
                    if (maxlength != -1 && out_len > maxlength) {
                        // Output longer than maxlength is cut to maxlength and then trimmed, so
                        // the stored value can end up shorter than maxlength.
                        outString = outString.substring(0, maxlength);
                        outString = outString.trim();
                        pageContext.setAttribute(name, outString);
                    } else {
                        pageContext.setAttribute(name, outValue);
                    }
                } else {
                    // When result is set, the status code is not written as a variable; it is
                    // collected for the STATUSCODE entry in the result struct instead.
                    if (result == null || !returncode || !"CFSTOREDPROC.StatusCode".equals(name)) {
                        pageContext.setAttribute(name, outValue);
                    } else {
                        statuscode = outValue;
                    }
                }
            }
        }
        /* Vars must be set bef dumping CFSTOREDPROC */
        long endTime = System.currentTimeMillis();

        debug("START TIME:" + startTime);
        Long elapsedTime = new Long(endTime - startTime);

        // Execution time is reported either in the named result struct or, if there is none, under
        // CFSTOREDPROC.ExecutionTime.
        if (result != null) { /** set result struct - dump exec time and stcode */
            Struct s = new Struct();
            s.put("EXECUTIONTIME", elapsedTime);
            if (returncode) {
                s.put("STATUSCODE", statuscode);
            }
            pageContext.setAttribute(result, s);
        } else {
            pageContext.setAttribute("CFSTOREDPROC.ExecutionTime", elapsedTime);
        }

        if (debuggingService != null && debuggingService.getDebugger() != null
                && (debugState > 0 || (debugState == -1 && debuggingService.check(4)))) {
            /*
             * if debugger enabled and debug on for proc exec then dump out all
             * info
             */
            Vector vParameters = new Vector();
            for (int k = 0; k < size; k++) {
                Struct stParam = new Struct();
                Object valObj = "NULL";

                if ((obj = list.get(k)) instanceof InParameter) { //type is IN

                    stParam.put("type", "IN");
                    if ((((InParameter) obj).getObject()) != null) {
                        valObj = ((InParameter) obj).getObject();
                    }
                    stParam.put("value", valObj);
                    stParam.put("sqlType", ((InParameter) obj).getSqltypeName());

                } else {
                    if (((obj = list.get(k)) instanceof OutParameter)) { //type is OUT
                        // This writes the inherited name field as a side effect of collecting
                        // debug data.
                        this.name = (String) params.get(k);
                        if (this.name == null) {
                            continue;
                        }
                        /** dont send status code a out result */
                        if (!"CFSTOREDPROC.StatusCode".equals(this.name)) {
                            if ((obj instanceof InOutParameter)) { //type is INOUT

                                stParam.put("type", "INOUT");
                                if ((((InOutParameter) obj).getObject()) != null) {
                                    valObj = ((InOutParameter) obj).getObject();
                                }
                                stParam.put("value", valObj);

                            } else {
                                stParam.put("type", "OUT");
                            }
                            stParam.put("variable", this.name);

                            // This overwrites the "INOUT" type set just above, so the debugger
                            // always sees INOUT parameters as "OUT".
                            stParam.put("type", "OUT");

                            stParam.put("sqlType", ((OutParameter) obj).getSqltypeName());

                        } // if status code

                    } // if out param
                } // if in param
                if (!stParam.isEmpty()) {
                    vParameters.add(stParam);
                }
            }

            Vector vResults = new Vector();

            if (rs_name_list != null) {
                i = rs_name_list.keySet().iterator();
            }

            while (i != null && i.hasNext()) {

                int foo = ((Integer) i.next()).intValue();

                Struct stResult = new Struct();
                stResult.put("name", rs_name_list.get(new Integer(foo)));
                // The stored position is zero-based, so one is added to report the original
                // RESULTSET attribute value.
                stResult.put("resultSet", new Integer(foo + 1));
                vResults.add(stResult);
            }

            debuggingService.getDebugger().storedproc(procedure, datasource, vResults, vParameters, loc, startTime,
                    endTime);
        }
    }

    private void setupStoredProc() {
        String dbProcedureCatalog = "";
        String dbProcedureSchema = "";
        String dbProcedureName = "";
        ResultSet rs = null;

        try {
            /** get parameters jdbc metadata here */
            Connection con = impl.getConnection();
            DatabaseMetaData dbmd = con.getMetaData();

            // Passing null for catalog and schema searches every catalog and schema. The loop
            // takes the first name that starts with the procedure name, ignoring case, so a longer
            // name with the same prefix can match.
            rs = dbmd.getProcedures(null, null, procedure);
            boolean found = false;

            while (rs.next()) {
                dbProcedureCatalog = rs.getString(1); // catalog
                dbProcedureSchema = (rs.getString(2)); // schema
                dbProcedureName = rs.getString(3); // procedure name

                if (dbProcedureName.toLowerCase().startsWith(procedure.toLowerCase())) {
                    found = true;
                    break;
                }
            }

            // Closing here lets rs be reassigned to the column query; the finally block then
            // closes whichever result set is current.
            rs.close();

            // check if proc exists
            if (found == false) {
                // The column attribute is cleared before throwing so no stale metadata from an
                // earlier call is left behind.
                pageContext.setAttribute("CFSTOREDPROC.ProcedureColumns", "");
                throw new StoredProcNotFoundException(procedure);
            } else {
                rs = dbmd.getProcedureColumns(dbProcedureCatalog, dbProcedureSchema, dbProcedureName, "%");
                param_table = new QueryTable(rs);

                pageContext.setAttribute("CFSTOREDPROC.ProcedureColumns", param_table);
            }

        } catch (SQLException ex) {
            throw new DatabaseQueryException(ex, impl, datasource);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (java.sql.SQLException ex) {

                }
            }
        }
    }

    /* Find the 1-based position of a procedure parameter by its name; 0 if not found */
    protected int findPosition(String dbvarname) {
        // Procedure metadata is fetched once per tag use and then cached in param_table until
        // release.
        if (param_table == null) {
            setupStoredProc();
        }
        int position = 0;
        int i = 1;
        String name;

        // Column 4 of getProcedureColumns is the column name. Positions count every row, including
        // any return-value row the driver reports.
        while (param_table.next()) {
            name = param_table.getString(4);
            if (name.equalsIgnoreCase(dbvarname)) {
                position = i;
                break;
            }
            i++;
        }
        // Closing the table after the scan means the next lookup starts again from the first row.
        param_table.close();
        return position;
    }
}
