/*
 * Collects a request's debugging events into one EventTable, one row per event. Each recording
 * method consults the DebuggingService obtained at construction, either through check for its own
 * event kind or through isEnabled. It then fills a row array slot by slot through the column index
 * fields and appends it with addRow; userDefined skips the service entirely. Template and line
 * come from an ExceptionInformation built from the given Throwable or one created on the spot.
 * Every recording method swallows any Throwable, so a failure drops the event instead of reaching
 * the caller, and getData hands out the accumulated table.
 */
package coldfusion.debug.core;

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

public class CFMLDebugger implements Debugger
{   
    /**
     * Holds every recorded row; addRow appends to this instance and getData returns it, so rows
     * accumulate for the life of the debugger.
     */
    private EventTable table = new EventTable();
    /**
     * Row width is read from a separate fresh EventTable, and every col_data array is sized by it,
     * so each row has one slot per column defined in EventTableMetaData.
     */
    private int COLCOUNT  = new EventTable().getColumnCount();
    /**
     * Each index is findColumn's result minus one, used as a zero-based slot in the row arrays.
     * EventTableMetaData labels are capitalized, such as Type, so these lowercase lookups rely on
     * findColumn matching without regard to case.
     */
    public int TYPE       = table.findColumn("type")-1;
    public int NAME       = table.findColumn("name")-1;
    public int TIMESTAMP  = table.findColumn("timestamp")-1;
    public int STARTTIME  = table.findColumn("starttime")-1;
    public int ENDTIME    = table.findColumn("endtime")-1;
    public int TEMPLATE   = table.findColumn("template")-1;
    public int PARENT     = table.findColumn("parent")-1;
    public int LINE       = table.findColumn("line")-1;    
    public int URL        = table.findColumn("url")-1;
    public int RESULT     = table.findColumn("result")-1;
    public int DATASOURCE = table.findColumn("datasource")-1;
    public int ROWCOUNT   = table.findColumn("rowcount")-1;
    public int CACHEDQUERY=table.findColumn("cachedquery")-1;
    public int MESSAGE    = table.findColumn("message")-1;
    public int BODY       = table.findColumn("body")-1;
    public int CATEGORY   = table.findColumn("category")-1;
    public int PRIORITY   = table.findColumn("priority")-1;
    public int ATTRIBUTES = table.findColumn("attributes")-1;
    public int STACKTRACE = table.findColumn("stacktrace")-1;

	/**
	 * Looked up once per instance; each recording method except userDefined asks it whether events
	 * are being collected before building a row.
	 */
	private DebuggingService ds = ServiceFactory.getDebuggingService();

    public CFMLDebugger(){}
    
    /**
     * Records an object-query event when ds.check(OBJECT_QUERY_EVENT) passes. A null ids list
     * throws on size(), and the catch below drops the event, so nothing is recorded.
     */
    public void cfoql(String statement,
                      String type,
                      List ids,
                      Throwable t,
                      long startTime,
                      long endTime)
    {
        try {
			if( ds.check(DebuggingService.OBJECT_QUERY_EVENT) ){
				// Built from the Throwable passed in; it supplies the template and line stored
				// below.
				ExceptionInformation st     = new ExceptionInformation(t);
				// Every slot is assigned below; a slot left unset would stay null in the stored
				// row.
				Object[] col_data = new Object[COLCOUNT];
		        col_data[TYPE]       = "ObjectQuery";
		        col_data[NAME]       = type;
		        // TIMESTAMP is the moment of recording, while STARTTIME and ENDTIME keep the
		        // caller's measured times as Long.
		        col_data[TIMESTAMP]  = new OleDateTime(System.currentTimeMillis());
		        col_data[STARTTIME]  = new Long(startTime);
		        col_data[ENDTIME]    = new Long(endTime);
		        col_data[TEMPLATE]   = st.getTemplate();
		        // Cells with no meaning for this kind get empty strings rather than null, here and
		        // in the other recorders.
		        col_data[PARENT]     = "";
		        col_data[LINE]       = new Integer(st.getLine());
		        col_data[URL]        = "";
				col_data[RESULT]     = ids;
		        // DATASOURCE repeats the type argument with null stored as an empty string, while
		        // NAME keeps it as given, null included.
		        col_data[DATASOURCE] = (type == null ? "" : type);
		        col_data[ROWCOUNT]   = new Integer(ids.size());
		        // CACHEDQUERY is Boolean.FALSE in each recorder that builds its own values, except
		        // sql, which stores its cached flag.
		        col_data[CACHEDQUERY]= Boolean.FALSE;
		        col_data[MESSAGE]    = "";
		        col_data[BODY]       = statement;
		        col_data[CATEGORY]   = "";
		        col_data[PRIORITY]   = "";
		        col_data[ATTRIBUTES] = "";
		        col_data[STACKTRACE] = st;
				addRow(col_data);
			}
		} catch (Throwable e){}
    }

    /**
     * Records a handled exception when ds.check(EXCEPTION_EVENT) passes. For a NeoException the
     * name is its CFML type; otherwise it is the Java class name.
     */
    public void exception(Throwable t)
    {
        try{
			if( ds.check(DebuggingService.EXCEPTION_EVENT)){
				ExceptionInformation st     = new ExceptionInformation(t);
				Object[] col_data = new Object[COLCOUNT];
		        col_data[TYPE]       = "Exception";
		        col_data[NAME]       = ((t instanceof NeoException) ? 
											((NeoException)t).getType():t.getClass().getName());
		        col_data[TIMESTAMP]  = new OleDateTime(System.currentTimeMillis());
		        // An exception has no duration, so both time cells hold empty strings instead of
		        // numbers.
		        col_data[STARTTIME]  = "";
		        col_data[ENDTIME]    = "";
		        col_data[TEMPLATE]   = st.getTemplate();
		        col_data[PARENT]     = "";
		        col_data[LINE]       = new Integer(st.getLine());
		        col_data[URL]        = "";
		        col_data[RESULT]     = "";
		        col_data[DATASOURCE] = "";
		        col_data[ROWCOUNT]   = "";
		        col_data[CACHEDQUERY]= Boolean.FALSE;
		        // Throwable.getMessage may return null, and it is stored as is.
		        col_data[MESSAGE]    = t.getMessage();
		        col_data[BODY]       = "";
		        col_data[CATEGORY]   = "";
		        col_data[PRIORITY]   = "";
		        col_data[ATTRIBUTES] = "";
		        // STACKTRACE holds the Throwable itself here, not its ExceptionInformation as most
		        // other kinds store.
		        col_data[STACKTRACE] = t;
				addRow(col_data);
			}
		} catch (Throwable e){}
    }

    /**
     * Records total execution time when ds.check(EXECUTION_TIME_EVENT) passes; the row's timestamp
     * is the start time, not the current time.
     */
    public void executionTime(long startTime, long endTime)
    {
        try{
			if( ds.check(DebuggingService.EXECUTION_TIME_EVENT) ){
				// No Throwable is passed in, so the template and line come from an exception
				// created inside this method.
				ExceptionInformation st   = new ExceptionInformation(new Exception());
				Object[] col_data = new Object[COLCOUNT];
		        col_data[TYPE]       = "ExecutionTime";
		        col_data[NAME]       = "Execution Time";
		        col_data[TIMESTAMP]  = new OleDateTime(startTime);
		        col_data[STARTTIME]  = new Long(startTime);
		        col_data[ENDTIME]    = new Long(endTime);
		        col_data[TEMPLATE]   = st.getTemplate();
		        col_data[PARENT]     = "";
		        col_data[LINE]       = new Integer(st.getLine());
		        col_data[URL]        = "";
		        col_data[RESULT]     = "";
		        col_data[DATASOURCE] = "";
		        col_data[ROWCOUNT]   = "";
		        col_data[CACHEDQUERY]= Boolean.FALSE;
		        col_data[MESSAGE]    = "";
		        col_data[BODY]       = "";
		        col_data[CATEGORY]   = "";
		        col_data[PRIORITY]   = "";
		        col_data[ATTRIBUTES] = "";
		        col_data[STACKTRACE] = st;
				addRow(col_data);
			}
		}catch (Throwable e){}
    }

    /**
     * Records a cfhttp call when ds.check(HTTP_EVENT) passes; a null url is stored as "".
     */
    public void http(String url,
                     HttpTag.HttpTagResponse resp,
                     Throwable t,
                     long startTime,
                     long endTime)
    {
        try {
			if( ds.check(DebuggingService.HTTP_EVENT)){
				ExceptionInformation st     = new ExceptionInformation(t);
				Object[] col_data = new Object[COLCOUNT];
		        col_data[TYPE]       = "Http";
		        col_data[NAME]       = "";
		        col_data[TIMESTAMP]  = new OleDateTime(System.currentTimeMillis());
		        col_data[STARTTIME]  = new Long(startTime);
		        col_data[ENDTIME]    = new Long(endTime);
		        col_data[TEMPLATE]   = st.getTemplate();
		        col_data[PARENT]     = "";
		        col_data[LINE]       = new Integer(st.getLine());
		        col_data[URL]        = (url == null ? "" : url);
		        // RESULT holds the response object exactly as passed.
		        col_data[RESULT]     = resp;
		        col_data[DATASOURCE] = "";
		        col_data[ROWCOUNT]   = "";
		        col_data[CACHEDQUERY]= Boolean.FALSE;
		        col_data[MESSAGE]    = "";
		        col_data[BODY]       = "";
		        col_data[CATEGORY]   = "";
		        col_data[PRIORITY]   = "";
		        col_data[ATTRIBUTES] = "";
		        col_data[STACKTRACE] = st;
				addRow(col_data);
			}
		}catch (Throwable e){}
    }
    
    /**
     * Records an ORM-generated SQL statement whenever debugging is enabled, with no per-event
     * check. No timing is passed in, so STARTTIME and ENDTIME are two separate readings of the
     * clock, and RESULT is an empty Table(0,0).
     */
    public void ormSql(String statement, Throwable t) {
        try {
			if(ds.isEnabled()){
				ExceptionInformation st   = new ExceptionInformation(t);
				Object[] col_data = new Object[COLCOUNT];
		        col_data[TYPE]       = "ORMSqlQuery";
		        col_data[NAME]       = "";
		        col_data[TIMESTAMP]  = new OleDateTime(System.currentTimeMillis());
		        col_data[STARTTIME]  = new Long(System.currentTimeMillis());
		        col_data[ENDTIME]    = new Long(System.currentTimeMillis());
		        col_data[TEMPLATE]   = st.getTemplate();
		        col_data[PARENT]     = "";
		        col_data[LINE]       = new Integer(st.getLine());
		        col_data[URL]        = "";
		        col_data[RESULT]     = new Table(0,0);
		        col_data[DATASOURCE] = "";
		        col_data[ROWCOUNT]   = "";
		        col_data[CACHEDQUERY]= Boolean.FALSE;
		        col_data[MESSAGE]    = "";
		        col_data[BODY]       = statement;
		        col_data[CATEGORY]   = "";
		        col_data[PRIORITY]   = "";
		        col_data[ATTRIBUTES] = "";
		        col_data[STACKTRACE] = st;
		        addRow(col_data);
			}
		} catch (Throwable e){}
    }

    /**
     * Short form for a query without a result: delegates with an empty Table(0,0), row count 0,
     * cached false and an empty Vector of parameters, so both forms produce the same row layout.
     */
    public void sql(   String statement,
                       String name,
                       Object datasource,
                       Throwable t,
                       long startTime,
                       long endTime)
    {
        sql(statement,
            name,
            datasource,
            new Table(0,0),
            t,
            0,
            startTime,
            endTime,
            false,
            new Vector());
    }

    /**
     * Records a SQL query. NAME and RESULT are stored as given, null included; only a null
     * datasource becomes an empty string, and ATTRIBUTES holds the parameter Vector.
     */
    public void sql(   String statement,
                       String name,
                       Object datasource,
                       Table result,
                       Throwable t,
                       int count,
                       long startTime,
                       long endTime,
                       boolean cached,
                       Vector params)
    {
        try {
			// Gated by isEnabled rather than check(DATABASE_EVENT), unlike storedproc.
			if(ds.isEnabled()){
				ExceptionInformation st   = new ExceptionInformation(t);
				Object[] col_data = new Object[COLCOUNT];
		        col_data[TYPE]       = "SqlQuery";
		        col_data[NAME]       = name;
		        col_data[TIMESTAMP]  = new OleDateTime(System.currentTimeMillis());
		        col_data[STARTTIME]  = new Long(startTime);
		        col_data[ENDTIME]    = new Long(endTime);
		        col_data[TEMPLATE]   = st.getTemplate();
		        col_data[PARENT]     = "";
		        col_data[LINE]       = new Integer(st.getLine());
		        col_data[URL]        = "";
		        col_data[RESULT]     = result;
		        col_data[DATASOURCE] = (datasource == null ? "" : datasource);
		        // ROWCOUNT comes from count as passed, not from result, so the caller keeps the
		        // two consistent.
		        col_data[ROWCOUNT]   = new Integer(count);
		        col_data[CACHEDQUERY]= new Boolean(cached);
		        col_data[MESSAGE]    = "";
		        col_data[BODY]       = statement;
		        col_data[CATEGORY]   = "";
		        col_data[PRIORITY]   = "";
		        col_data[ATTRIBUTES] = params;
		        col_data[STACKTRACE] = st;
		        addRow(col_data);
			}
		} catch (Throwable e){}
    }

    /**
     * Records a stored-procedure call when ds.check(DATABASE_EVENT) passes. ROWCOUNT is "", because
     * the result is a Vector of result sets.
     */
    public void storedproc(String proc,
                           Object dsn,
                           Vector results,
                           Vector params,
                           Throwable t,
                           long startTime,
                           long endTime)
    {
        try{
			if (ds.check(DebuggingService.DATABASE_EVENT)){
				ExceptionInformation st     = new ExceptionInformation(t);
				Object[] col_data = new Object[COLCOUNT];
		        col_data[TYPE]       = "StoredProcedure";
		        col_data[NAME]       = proc;
		        col_data[TIMESTAMP]  = new OleDateTime(System.currentTimeMillis());
		        col_data[STARTTIME]  = new Long(startTime);
		        col_data[ENDTIME]    = new Long(endTime);
		        col_data[TEMPLATE]   = st.getTemplate();
		        col_data[PARENT]     = "";
		        col_data[LINE]       = new Integer(st.getLine());
		        col_data[URL]        = "";
		        // RESULT holds the Vector of results and ATTRIBUTES the parameter Vector, both
		        // stored as passed.
		        col_data[RESULT]     = results;
		        col_data[DATASOURCE] = (dsn == null ? "" : dsn);
		        col_data[ROWCOUNT]   = "";
		        col_data[CACHEDQUERY]= Boolean.FALSE;
		        col_data[MESSAGE]    = "";
		        col_data[BODY]       = "";
		        col_data[CATEGORY]   = "";
		        col_data[PRIORITY]   = "";
		        col_data[ATTRIBUTES] = params;
		        col_data[STACKTRACE] = st;
				addRow(col_data);
			}
		} catch (Throwable e){}
    }

    /**
     * Records a cftrace entry when ds.check(TRACE_EVENT) passes. STARTTIME is fixed at 0 and ENDTIME
     * holds delta, so end minus start equals delta; for example, delta 15 gives 0 and 15.
     */
    public void trace(
						String priority,
						String category,
						String var,
						String text,
						Date timestamp,
		                long delta)
    {
		try{
			if (ds.check(DebuggingService.TRACE_EVENT)){
				// No Throwable is passed in, so one is created here to locate the template and
				// line of the trace.
				ExceptionInformation st   = new ExceptionInformation(new Exception());
				Object[] col_data = new Object[COLCOUNT];
				col_data[TYPE]       = "Trace";
				col_data[NAME]       = "";
				// TIMESTAMP is the caller's Date, not the recording time.
				col_data[TIMESTAMP]  = timestamp;
				col_data[STARTTIME]  = new Long(0);
				col_data[ENDTIME]    = new Long(delta);
				col_data[TEMPLATE]   = st.getTemplate();
				col_data[PARENT]     = "";
				col_data[LINE]       = new Integer(st.getLine());
				col_data[URL]        = "";
				// RESULT carries var, and MESSAGE carries text with null turned into an empty
				// string; CATEGORY and PRIORITY keep nulls.
				col_data[RESULT]     = var;
				col_data[DATASOURCE] = "";
				col_data[ROWCOUNT]   = "";
				col_data[CACHEDQUERY]= Boolean.FALSE;
				col_data[MESSAGE]    = (text == null ? "" : text);
				col_data[BODY]       = "";
				col_data[CATEGORY]   = category;
				col_data[PRIORITY]   = priority;
				col_data[ATTRIBUTES] = "";
				col_data[STACKTRACE] = st;
				addRow(col_data);
			}
		} catch (Throwable e) {}
    }
    /**
     * Short form that stamps the entry with the current time and delta 0, so STARTTIME and ENDTIME
     * are both 0.
     */
    public void trace(
						String priority,
						String category,
						String var,
						String text)
	{
		this.trace(priority, category, var, text, new OleDateTime(System.currentTimeMillis()), 0);
	}

    /**
     * Short form that passes a new Exception, so PARENT and LINE are taken from an exception
     * created at this call.
     */
    public void template(String child, long startTime, long endTime)
    {
		template(child, new Exception(), startTime, endTime);
    }

    /**
     * Records a template include when ds.check(TEMPLATE_EVENT) passes, except for paths under
     * web-inf cftags, exception or debug, with either separator style, matched without regard to
     * case. A null child throws, and the event is dropped.
     */
    public void template(String child, Throwable t, long startTime, long endTime)
    {
        try {
			// Each test lowercases child again. For example, C:\app\WEB-INF\debug\x.cfm lowercases
			// to contain \web-inf\debug\ and is skipped, as is /app/web-inf/cftags/x.cfm, while
			// /app/index.cfm passes all six tests.
			if( ds.check(DebuggingService.TEMPLATE_EVENT) &&
				child.toLowerCase().indexOf("/web-inf/cftags/") == -1 &&
				child.toLowerCase().indexOf("/web-inf/exception/") == -1  &&
				child.toLowerCase().indexOf("/web-inf/debug/") == -1 &&
				child.toLowerCase().indexOf("\\web-inf\\cftags\\") == -1 &&
				child.toLowerCase().indexOf("\\web-inf\\exception\\") == -1  &&
				child.toLowerCase().indexOf("\\web-inf\\debug\\") == -1){
				// Here the exception locates the includer: TEMPLATE gets child and PARENT gets the
				// template read from st.
				ExceptionInformation st   = new ExceptionInformation(t);
				Object[] col_data = new Object[COLCOUNT];
		        col_data[TYPE]       = "Template";
		        col_data[NAME]       = "";
		        col_data[TIMESTAMP]  = new OleDateTime(System.currentTimeMillis());
		        col_data[STARTTIME]  = new Long(startTime);
		        col_data[ENDTIME]    = new Long(endTime);
		        col_data[TEMPLATE]   = child;
		        col_data[PARENT]     = st.getTemplate();
		        col_data[LINE]       = new Integer(st.getLine());
		        col_data[URL]        = "";
		        col_data[RESULT]     = "";
		        col_data[DATASOURCE] = "";
		        col_data[ROWCOUNT]   = "";
		        col_data[CACHEDQUERY]= Boolean.FALSE;
		        col_data[MESSAGE]    = "";
		        col_data[BODY]       = "";
		        col_data[CATEGORY]   = "";
		        col_data[PRIORITY]   = "";
		        col_data[ATTRIBUTES] = "";
		        col_data[STACKTRACE] = st;
				addRow(col_data);
			}
		} catch (Throwable e){}
    }

    /**
     * Records an exception whenever debugging is enabled, with no per-event check. The row matches
     * the one exception builds except for TYPE Unexpected: NAME is the CFML type for a
     * NeoException or else the Java class name, and STACKTRACE is the Throwable itself.
     */
    public void unexpected(Throwable t)
    {
        try{
			if (ds.isEnabled()){
				ExceptionInformation st     = new ExceptionInformation(t);
				Object[] col_data = new Object[COLCOUNT];
		        col_data[TYPE]       = "Unexpected";
		        col_data[NAME]       = ((t instanceof NeoException) ?
											((NeoException)t).getType():t.getClass().getName());
		        col_data[TIMESTAMP]  = new OleDateTime(System.currentTimeMillis());
		        col_data[STARTTIME]  = "";
		        col_data[ENDTIME]    = "";
		        col_data[TEMPLATE]   = st.getTemplate();
		        col_data[PARENT]     = "";
		        col_data[LINE]       = new Integer(st.getLine());
		        col_data[URL]        = "";
		        col_data[RESULT]     = "";
		        col_data[DATASOURCE] = "";
		        col_data[ROWCOUNT]   = "";
		        col_data[CACHEDQUERY]= Boolean.FALSE;
		        col_data[MESSAGE]    = t.getMessage();
		        col_data[BODY]       = "";
		        col_data[CATEGORY]   = "";
		        col_data[PRIORITY]   = "";
		        col_data[ATTRIBUTES] = "";
		        col_data[STACKTRACE] = t;
				addRow(col_data);
			}
		} catch (Throwable e){}
    }

    /**
     * Copies the map's values by lowercase key into the matching columns, with no DebuggingService
     * check and no defaults. A missing key leaves null in that cell, a null map throws and drops
     * the event, and values are stored without conversion to the column types.
     */
    public void userDefined(Map data)
    {
        try{
			Object[] col_data = new Object[COLCOUNT];
	        col_data[TYPE]       = data.get("type");
	        col_data[NAME]       = data.get("name");
	        col_data[TIMESTAMP]  = data.get("timestamp");
	        col_data[STARTTIME]  = data.get("starttime");
	        col_data[ENDTIME]    = data.get("endtime");
	        col_data[TEMPLATE]   = data.get("template");
	        col_data[PARENT]     = data.get("parent");
	        col_data[LINE]       = data.get("line"); 
	        col_data[URL]        = data.get("url");
	        col_data[RESULT]     = data.get("result");
	        col_data[DATASOURCE] = data.get("datasource");
	        col_data[ROWCOUNT]   = data.get("rowcount");
	        col_data[CACHEDQUERY]= data.get("cachedquery");
	        col_data[MESSAGE]    = data.get("message");
	        col_data[BODY]       = data.get("body");
	        col_data[CATEGORY]   = data.get("category");
	        col_data[PRIORITY]   = data.get("priority");
	        col_data[ATTRIBUTES] = data.get("attributes");
	        col_data[STACKTRACE] = data.get("stacktrace");
			addRow(col_data);
		} catch(Throwable e){}
    }

    /**
     * Single path by which every recorder writes, so the table need not exist before the first
     * row.
     */
    private void addRow(Object[] row)
    {
		if(table == null) table = new EventTable();
        table.addRow(row); 
    }

    /**
     * Returns the live table that addRow writes to, not a snapshot, so rows recorded later appear
     * in an object already handed out. A null table yields a new empty EventTable that is not
     * kept.
     */
    public Object getData(){
        if(table == null)
            return new EventTable();
        else
            return table;
    }
}
