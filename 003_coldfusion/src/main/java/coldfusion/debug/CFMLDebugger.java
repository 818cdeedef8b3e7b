/*
 * Records runtime debug events (object queries, SQL, stored procedures, HTTP calls, templates,
 * traces, exceptions and execution time) as rows of one EventTable held by the instance. All
 * row-building methods but userDefined first ask the DebuggingService whether that kind of event
 * is wanted. Each then fills an array indexed by column positions resolved when the object is
 * built, and hands it to addRow. Each row-building method catches and discards any Throwable, so a
 * failure while recording drops that row and never reaches the caller. getData returns the table
 * the rows accumulate in.
 */
package coldfusion.debug;

import coldfusion.runtime.ExceptionInformation;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.OleDateTime;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.Table;
import coldfusion.tagext.net.HttpTag;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CFMLDebugger implements Debugger {
    /**
     * The one table that every event row is appended to; it must be declared before the index
     * fields below because their initializers read it, and Java runs field initializers in
     * declaration order.
     */
    private EventTable table = new EventTable();
    /**
     * Width of every row array, taken from a separate fresh EventTable, which matches table only
     * because both are built the same way with the same columns.
     */
    private int COLCOUNT = (new EventTable()).getColumnCount();
    /**
     * findColumn gives a 1-based column number, so subtracting 1 yields the array slot; if "type"
     * is the first column, findColumn returns 1 and TYPE becomes 0. Every index field down to
     * STACKTRACE uses the same conversion.
     */
    private int TYPE = table.findColumn("type") - 1;
    private int NAME = table.findColumn("name") - 1;
    private int TIMESTAMP = table.findColumn("timestamp") - 1;
    private int STARTTIME = table.findColumn("starttime") - 1;
    private int ENDTIME = table.findColumn("endtime") - 1;
    private int TEMPLATE = table.findColumn("template") - 1;
    private int PARENT = table.findColumn("parent") - 1;
    private int LINE = table.findColumn("line") - 1;
    private int URL = table.findColumn("url") - 1;
    private int RESULT = table.findColumn("result") - 1;
    private int DATASOURCE = table.findColumn("datasource") - 1;
    private int ROWCOUNT = table.findColumn("rowcount") - 1;
    private int CACHEDQUERY = table.findColumn("cachedquery") - 1;
    private int MESSAGE = table.findColumn("message") - 1;
    private int BODY = table.findColumn("body") - 1;
    private int CATEGORY = table.findColumn("category") - 1;
    private int PRIORITY = table.findColumn("priority") - 1;
    private int ATTRIBUTES = table.findColumn("attributes") - 1;
    private int STACKTRACE = table.findColumn("stacktrace") - 1;
    /**
     * Fetched once at construction; its check and isEnabled answers decide, per call, whether an
     * event is recorded.
     */
    private DebuggingService ds = ServiceFactory.getDebuggingService();

    /**
     * Records an object query; NAME and DATASOURCE both come from type, and ROWCOUNT is the number
     * of matched IDs.
     */
    public void cfoql(final String statement, final String type, final List lIDs, final Throwable t, final long startTime, final long endTime) {
        try {
            if (ds.check(5) == true) { // determine if need to log cfoql based on parameters
                // The template and line columns are read from this wrapper around t.
                ExceptionInformation st = new ExceptionInformation(t);             
                // Slots left unassigned would stay null, so each event assigns every named column,
                // using empty strings where it has no value.
                Object[] col_data=new Object[COLCOUNT];
                
                col_data[TYPE] = "ObjectQuery";
                col_data[NAME] = type;
                col_data[TIMESTAMP] = new OleDateTime( System.currentTimeMillis());
                col_data[STARTTIME] = new Long(startTime);
                col_data[ENDTIME] = new Long(endTime);
                col_data[TEMPLATE] = st.getTemplate();
                col_data[PARENT] = "";
                col_data[LINE] = new Integer(st.getLine());
                col_data[URL] = "";
                col_data[RESULT] = lIDs;
                // Only DATASOURCE turns a null type into an empty string; NAME keeps the null.
                col_data[DATASOURCE] = type == null ? "" : type;
                // A null lIDs throws here, the catch below swallows it, and no row is added.
                col_data[ROWCOUNT] =new Integer(lIDs.size());
                col_data[CACHEDQUERY] = Boolean.FALSE;
                col_data[MESSAGE] = "";
                col_data[BODY] = statement;
                col_data[CATEGORY] = "";
                col_data[PRIORITY] =  "";
                col_data[ATTRIBUTES] = "";    
                col_data[STACKTRACE] = st;
                
                addRow(col_data);
            }
        } catch (Throwable ex) {
            // if an exception happens don't throw it out
        }
    }

    /**
     * Records a handled exception; unlike most events, STACKTRACE holds the raw Throwable rather
     * than its ExceptionInformation.
     */
    public void exception(final Throwable t) {
        try {
            if (ds.check(8) == true) {
                ExceptionInformation st = new ExceptionInformation(t);             
                Object[] col_data=new Object[COLCOUNT];
                
                col_data[TYPE] = "Exception";
                // A NeoException is named by its own type string, any other Throwable by its class
                // name, e.g. java.lang.ArithmeticException. A null t fails by this line at the
                // latest, so no row is added.
                col_data[NAME] = t instanceof NeoException ? ((NeoException)t).getType() : t.getClass().getName();
                col_data[TIMESTAMP] = new OleDateTime( System.currentTimeMillis());
                col_data[STARTTIME] = "";
                col_data[ENDTIME] = "";
                col_data[TEMPLATE] = st.getTemplate();
                col_data[PARENT] = "";
                col_data[LINE] = new Integer(st.getLine());
                col_data[URL] = "";
                col_data[RESULT] = "";
                col_data[DATASOURCE] = "";
                col_data[ROWCOUNT] = "";
                col_data[CACHEDQUERY] = Boolean.FALSE;
                col_data[MESSAGE] = t.getMessage();
                col_data[BODY] = "";
                col_data[CATEGORY] = "";
                col_data[PRIORITY] =  "";
                col_data[ATTRIBUTES] = "";    
                col_data[STACKTRACE] = t;
                
                addRow(col_data);
            }
        } catch (Throwable ex) {
            // if an exception happens don't throw it out
        }
    }

    /**
     * Records an overall timing pair.
     */
    public void executionTime(final long startTime, final long endTime) {
        try {
            if (ds.check(2) == true) { // determine if need to log executiontime based on parameters
                // No Throwable is passed in, so a new Exception captures the current call stack
                // and the template and line are read from it.
                ExceptionInformation st = new ExceptionInformation(new Exception());             
                Object[] col_data=new Object[COLCOUNT];
                
                col_data[TYPE] = "ExecutionTime";
                col_data[NAME] = "Execution Time";
                // TIMESTAMP is the given start time, not the moment of logging as in the other
                // events.
                col_data[TIMESTAMP] = new OleDateTime( startTime);
                col_data[STARTTIME] = new Long( startTime);
                col_data[ENDTIME] = new Long( endTime);
                col_data[TEMPLATE]  = st.getTemplate();
                col_data[PARENT] = "";
                col_data[LINE] = new Integer( st.getLine());
                col_data[URL] = "";
                col_data[RESULT] = "";
                col_data[DATASOURCE] = "";
                col_data[ROWCOUNT] = "";
                col_data[CACHEDQUERY] = Boolean.FALSE;
                col_data[MESSAGE] = "";
                col_data[BODY] = "";
                col_data[CATEGORY] = "";
                col_data[PRIORITY] =  "";
                col_data[ATTRIBUTES] = "";    
                col_data[STACKTRACE] = st;
                
                addRow(col_data);
            }
        } catch (Throwable ex) {
            // if an exception happens don't throw it out
        }
    }

    /**
     * Records an outgoing HTTP call; the response object itself is stored in RESULT.
     */
    public void http(final String url, final HttpTag.HttpTagResponse resp, final Throwable t, final long startTime, final long endTime) {
        try {
            if (ds.check(200) == true) { // determine if need to log http based on parameters
                ExceptionInformation st = new ExceptionInformation(t);             
                Object[] col_data=new Object[COLCOUNT];
                
                col_data[TYPE] = "Http";
                col_data[NAME] = "";
                col_data[TIMESTAMP] = new OleDateTime( System.currentTimeMillis());
                col_data[STARTTIME] = new Long( startTime);
                col_data[ENDTIME] = new Long( endTime);
                col_data[TEMPLATE] = st.getTemplate();
                col_data[PARENT] = "";
                col_data[LINE] = new Integer( st.getLine());
                // A null url is stored as an empty string.
                col_data[URL] = url == null ? "" : url;
                col_data[RESULT] = resp;
                col_data[DATASOURCE] = "";
                col_data[ROWCOUNT] = "";
                col_data[CACHEDQUERY] = Boolean.FALSE;
                col_data[MESSAGE] = "";
                col_data[BODY] = "";
                col_data[CATEGORY] = "";
                col_data[PRIORITY] =  "";
                col_data[ATTRIBUTES] = "";    
                col_data[STACKTRACE] = st;
                
                addRow(col_data);
            }
        } catch (Throwable ex) {
            // if an exception happens don't throw it out
        }
    }

    /**
     * Short form with no result details: it passes an empty 0-by-0 Table, a row count of 0, cached
     * false and an empty parameter Vector to the full overload, so both forms share its gate and
     * row layout.
     */
    public void sql(final String statement, final String name, final Object datasource, final Throwable t, final long startTime, final long endTime) {
        sql(statement, name, datasource, new Table(0, 0), t, 0, startTime, endTime, false, new Vector());
    }

    /**
     * Records a SQL query; unlike most event methods it is gated only by isEnabled, not by a
     * per-event check.
     */
    public void sql(final String statement, final String name, final Object datasource, final Table result, final Throwable t, final int count, final long startTime, final long endTime, final boolean cached, final Vector params) {
        try {
            if(ds.isEnabled() == true) { // determine if need to log sql after accepting the parameters
                ExceptionInformation st = new ExceptionInformation(t);             
                Object[] col_data=new Object[COLCOUNT];
                
                col_data[TYPE] = "SqlQuery";
                col_data[NAME] = name;
                col_data[TIMESTAMP] = new OleDateTime(System.currentTimeMillis());
                col_data[STARTTIME] =  new Long( startTime);
                col_data[ENDTIME] = new Long( endTime);
                col_data[TEMPLATE] = st.getTemplate();
                col_data[PARENT] = "";
                col_data[LINE] = new Integer( st.getLine());
                col_data[URL] = "";
                col_data[RESULT] = result;
                col_data[DATASOURCE] = datasource == null ? "" : datasource;
                // ROWCOUNT is the count argument as given, not derived from result, so the short
                // overload records 0.
                col_data[ROWCOUNT] = new Integer( count);
                col_data[CACHEDQUERY] = new Boolean( cached);
                col_data[MESSAGE] = "";
                col_data[BODY] = statement;
                col_data[CATEGORY] = "";
                col_data[PRIORITY] =  "";
                // The statement's parameters land in the ATTRIBUTES column.
                col_data[ATTRIBUTES] = params; 
                col_data[STACKTRACE] = st;
                
                addRow(col_data);
            }
        } catch (Throwable ex) {
            // if an exception happens don't throw it out
        }
    }

    /**
     * Records a stored procedure call; result sets go in RESULT and parameters in ATTRIBUTES,
     * while ROWCOUNT stays empty.
     */
    public void storedproc(final String proc, final Object dsn, final Vector results, final Vector params, final Throwable t, final long startTime, final long endTime) {
        try {
            if (ds.check(3) == true) { // determine if need to log stored proc after accepting parameters
                ExceptionInformation st = new ExceptionInformation(t);             
                Object[] col_data=new Object[COLCOUNT];
                
                col_data[TYPE] = "StoredProcedure";
                col_data[NAME] = proc;
                col_data[TIMESTAMP] = new OleDateTime(System.currentTimeMillis());
                col_data[STARTTIME] =  new Long(startTime);
                col_data[ENDTIME] = new Long( endTime);
                col_data[TEMPLATE] =  st.getTemplate();
                col_data[PARENT] = "";
                col_data[LINE] = new Integer( st.getLine());
                col_data[URL] = "";
                col_data[RESULT] = results;
                col_data[DATASOURCE] = dsn == null ? "" : dsn;
                col_data[ROWCOUNT] = "";
                col_data[CACHEDQUERY] = Boolean.FALSE;
                col_data[MESSAGE] = "";
                col_data[BODY] = "";
                col_data[CATEGORY] = "";
                col_data[PRIORITY] =  "";
                col_data[ATTRIBUTES] = params;
                col_data[STACKTRACE] = st;
                
                addRow(col_data);
            }
        } catch (Throwable ex) {
            // if an exception happens don't throw it out
        }
    }

    /**
     * Records a trace message; STARTTIME is fixed at 0 and ENDTIME carries delta, so the pair
     * reads as an elapsed interval, not clock times.
     */
    public void trace(final String priority, final String category, final String value, final String text, final Date timestamp, final long delta) {
        try {
            if (ds.check(7) == true) { // determine if need to log trace after accepting parameters
                // As in executionTime, a fresh Exception supplies the call stack for the template
                // and line columns.
                ExceptionInformation st = new ExceptionInformation(new Exception());             
                Object[] col_data=new Object[COLCOUNT];
                
                col_data[TYPE] = "Trace";
                col_data[NAME] = "";
                // The caller's timestamp is stored as given.
                col_data[TIMESTAMP] = timestamp;
                col_data[STARTTIME] = new Long(0);
                col_data[ENDTIME] = new Long( delta);
                col_data[TEMPLATE] = st.getTemplate();
                col_data[PARENT] = "";
                col_data[LINE] = new Integer( st.getLine());
                col_data[URL] = "";
                col_data[RESULT] = value;
                col_data[DATASOURCE] = "";
                col_data[ROWCOUNT] = "";
                col_data[CACHEDQUERY] = Boolean.FALSE;
                // A null text is stored as an empty string; category and priority keep nulls.
                col_data[MESSAGE] = text == null ? "" : text;
                col_data[BODY] = "";
                col_data[CATEGORY] = category;
                col_data[PRIORITY] =  priority;
                col_data[ATTRIBUTES] = "";  
                col_data[STACKTRACE] = st;
                
                addRow(col_data);
            }
        } catch (Throwable ex) {
            // if an exception happens don't throw it out
        }
    }
    
    /**
     * Stamps the trace with the current time and a delta of 0, then delegates to the full
     * overload.
     */
    public void trace(final String priority, final String category, final String value, final String text) {
        trace( priority, category, value, text, new OleDateTime( System.currentTimeMillis()), 0);
    }

    public void template(final String child, final long startTime, final long endTime) {
        // With no Throwable supplied, a fresh Exception created here supplies the call stack from
        // which PARENT and LINE are read.
        template( child, new Exception(), startTime, endTime);
    }

    /**
     * Records a template being run: TEMPLATE is the child path and PARENT is the template read
     * from t, so each row links the two.
     */
    public void template(final String child, final Throwable t, final long startTime, final long endTime) {
        try {
            // Returns early when check(1) refuses or when the lowercased child path lies under
            // web-inf/cftags, web-inf/exception or web-inf/debug, with either slash style; e.g.
            // C:\App\WEB-INF\Debug\page.cfm lowercases to contain \web-inf\debug\ and is skipped.
            // Because && short-circuits, a null child throws only once check(1) passes, and the
            // catch then drops the row.
            if (!(ds.check(1)
                && (child.toLowerCase().indexOf("/web-inf/cftags/") == -1) && (child.toLowerCase().indexOf("/web-inf/exception/") == -1)
                && (child.toLowerCase().indexOf("/web-inf/debug/") == -1) && (child.toLowerCase().indexOf("\\web-inf\\cftags\\") == -1)
                && (child.toLowerCase().indexOf("\\web-inf\\exception\\") == -1) && (child.toLowerCase().indexOf("\\web-inf\\debug\\") == -1))) 
                return; // determine if need to log template after accepting certain parameters

            ExceptionInformation st = new ExceptionInformation(t);             
            Object[] col_data=new Object[COLCOUNT];
            
            col_data[TYPE] = "Template";
            col_data[NAME] = "";
            col_data[TIMESTAMP] = new OleDateTime(System.currentTimeMillis());
            col_data[STARTTIME] = new Long(startTime);
            col_data[ENDTIME] = new Long( endTime);
            col_data[TEMPLATE] = child;
            col_data[PARENT] = st.getTemplate();
            col_data[LINE] = new Integer( st.getLine());
            col_data[URL] = "";
            col_data[RESULT] = "";
            col_data[DATASOURCE] = "";
            col_data[ROWCOUNT] ="";
            col_data[CACHEDQUERY] = Boolean.FALSE;
            col_data[MESSAGE] =  "";
            col_data[BODY] = "";
            col_data[CATEGORY] = "";
            col_data[PRIORITY] = "";
            col_data[ATTRIBUTES] = "";             
            // Stores the raw Throwable rather than st.
            col_data[STACKTRACE] = t;
            
            addRow(col_data);
        } catch (Throwable ex) {
            // if an exception happens don't throw it out
        }
    }

    /**
     * Records an unexpected error; it fills the same columns as exception but is gated only by
     * isEnabled.
     */
    public void unexpected(final Throwable t) {
        try {
            if (ds.isEnabled()) {
                ExceptionInformation st = new ExceptionInformation(t);             
                Object[] col_data=new Object[COLCOUNT];
                
                col_data[TYPE] = "Unexpected";
                col_data[NAME] = t instanceof NeoException ? ((NeoException)t).getType() : t.getClass().getName();
                col_data[TIMESTAMP] = new OleDateTime(System.currentTimeMillis());
                col_data[STARTTIME] = "";
                col_data[ENDTIME] = "";
                col_data[TEMPLATE] = st.getTemplate();
                col_data[PARENT] = "";
                col_data[LINE] = new Integer( st.getLine());
                col_data[URL] = "";
                col_data[RESULT] = "";
                col_data[DATASOURCE] = "";
                col_data[ROWCOUNT] = "";
                col_data[CACHEDQUERY] = Boolean.FALSE;
                col_data[MESSAGE] = t.getMessage();
                col_data[BODY] = "";
                col_data[CATEGORY] = "";
                col_data[PRIORITY] = "";
                col_data[ATTRIBUTES] = "";    
                col_data[STACKTRACE] = t;
                
                addRow(col_data);
            }
        } catch (Throwable ex) {
            // if an exception happens don't throw it out
        }
    }

    /**
     * Copies caller-supplied values into a row by lowercase column name, with no gate from the
     * debugging service; a key the map lacks normally yields a null cell. A null map throws on the
     * first get and the catch drops the row.
     */
    public void userDefined(final Map data) {
        try {
            Object[] col_data=new Object[COLCOUNT];
            
            col_data[TYPE] = data.get("type");
            col_data[NAME] = data.get("name");
            col_data[TIMESTAMP] = data.get("timestamp");
            col_data[STARTTIME] = data.get("starttime");
            col_data[ENDTIME] = data.get("endtime");
            col_data[TEMPLATE] =  data.get("template");
            col_data[PARENT] = data.get("parent");
            col_data[LINE] = data.get("line");
            col_data[URL] = data.get("url");
            col_data[RESULT] = data.get("result");
            col_data[DATASOURCE] = data.get("datasource");
            col_data[ROWCOUNT] = data.get("rowcount");
            col_data[CACHEDQUERY] = data.get("cachedquery");
            col_data[MESSAGE] = data.get("message");
            col_data[BODY] = data.get("body");
            col_data[CATEGORY] = data.get("category");
            col_data[PRIORITY] = data.get("priority");
            col_data[ATTRIBUTES] = data.get("attributes");             
            col_data[STACKTRACE] = data.get("stacktrace");
            
            addRow(col_data);
        } catch (Throwable ex) {
            // if an exception happens don't throw it out
        }
    }

    /**
     * Appends one filled array, first replacing a null table with a new empty one.
     */
    private void addRow(final Object[] row) {
        if (table == null) table = new EventTable();
        table.addRow(row);
    }

    // returns the collected events, or an empty table if there are none
    public Object getData() {
        // Hands out the live table, not a copy, so rows recorded after this call also appear in
        // the returned object.
        return table == null ? new EventTable() : table;
    }
}
