/*
 * Records debugging events as rows in an EventTable. Each public recorder except userDefined first
 * asks the DebuggingService whether the event is wanted. It then builds an Object array of
 * COLCOUNT cells, indexed by the column-position fields, with unused cells set to empty strings,
 * and passes it to addRow. Template and line come from an ExceptionInformation built from the
 * supplied Throwable or a freshly created one. The table field is the only state the recorders
 * share, and getData exposes it.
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

public class CFMLDebugger implements Debugger
{

	private EventTable table = new EventTable();
	/**
	 * Width of every row array, read from a freshly built EventTable rather than from table.
	 */
	private int COLCOUNT = (new EventTable()).getColumnCount();

	/**
	 * Column positions are looked up by name once per instance; the minus one turns the number
	 * findColumn returns into a zero-based index into the row array.
	 */
	public int TYPE            = table.findColumn("type")            - 1;
	public int NAME            = table.findColumn("name")            - 1;
	public int TIMESTAMP       = table.findColumn("timestamp")       - 1;
	public int STARTTIME       = table.findColumn("starttime")       - 1;
	public int ENDTIME         = table.findColumn("endtime")         - 1;
	public int TEMPLATE        = table.findColumn("template")        - 1;
	public int PARENT          = table.findColumn("parent")          - 1;
	public int LINE            = table.findColumn("line")            - 1;
	public int URL             = table.findColumn("url")             - 1;
	public int RESULT          = table.findColumn("result")          - 1;
	public int DATASOURCE      = table.findColumn("datasource")      - 1;
	public int ROWCOUNT        = table.findColumn("rowcount")        - 1;
	public int CACHEDQUERY     = table.findColumn("cachedquery")     - 1;
	public int MESSAGE         = table.findColumn("message")         - 1;
	public int BODY            = table.findColumn("body")            - 1;
	public int CATEGORY        = table.findColumn("category")        - 1;
	public int PRIORITY        = table.findColumn("priority")        - 1;
	public int ATTRIBUTES      = table.findColumn("attributes")      - 1;
	public int STACKTRACE      = table.findColumn("stacktrace")      - 1;

	/**
	 * Gatekeeper consulted before an event is recorded; userDefined is the only recorder that does
	 * not consult it.
	 */
	private DebuggingService ds = ServiceFactory.getDebuggingService();
	public CFMLDebugger()
	{
	}

	/**
	 * Records an object query: the statement goes in BODY, the list of IDs in RESULT and its size
	 * in ROWCOUNT, and type fills both NAME and DATASOURCE.
	 */
	public void cfoql( String statement,String type,List lIDs,Throwable t,long startTime,long endTime )
	{
		// Anything thrown while building the row is swallowed, as in every recorder here, so
		// recording never propagates an error to the caller.
		try
    {
		    // Each recorder passes its own code to check, and a false answer skips the event
		    // entirely.
		    if ( !this.ds.check(5) ) return;
		    ExceptionInformation st = new ExceptionInformation(t);
		
		    Object[] col_data = new Object[COLCOUNT];
		
		    col_data[TYPE]           = "ObjectQuery";
		    col_data[NAME]           = type;
		    col_data[TIMESTAMP]      = new OleDateTime( System.currentTimeMillis() );
		    col_data[STARTTIME]      = new Long( startTime );
		    col_data[ENDTIME]        = new Long( endTime );
		    col_data[TEMPLATE]       = st.getTemplate();
		    col_data[PARENT]         = "";
		    col_data[LINE]           = new Integer( st.getLine() );
		    col_data[URL]            = "";
		    col_data[RESULT]         = lIDs;
		    col_data[DATASOURCE]     = (type == null)? "" : type;
		    // A null lIDs throws here, the catch below swallows it, and no row is added.
		    col_data[ROWCOUNT]       = new Integer( lIDs.size() );
		    col_data[CACHEDQUERY]    = Boolean.FALSE;
		    col_data[MESSAGE]        = "";
		    col_data[BODY]           = statement;
		    col_data[CATEGORY]       = "";
        col_data[PRIORITY]       = "";
        col_data[ATTRIBUTES]     = "";
		    col_data[STACKTRACE]     = st;
		
		    addRow( col_data );
    }
    catch (Throwable ex)
    {
    }
	}

	/**
	 * Records a thrown exception with its message; the raw Throwable, not the
	 * ExceptionInformation, goes in STACKTRACE.
	 */
	public void exception(Throwable t)
	{
		try
    {
		    if ( !this.ds.check(8) ) return;
		    ExceptionInformation st = new ExceptionInformation(t);
		    Object[] col_data = new Object[COLCOUNT];
		    col_data[TYPE]           = "Exception";
		    // NeoException subclasses report their own getType value, and other throwables report
		    // the Java class name, e.g. java.lang.NullPointerException.
		    col_data[NAME]           = (t instanceof NeoException)? ((NeoException)t).getType() : t.getClass().getName();
		    col_data[TIMESTAMP]  = new OleDateTime( System.currentTimeMillis() );
		    // Timing cells hold empty strings rather than Longs for this event.
		    col_data[STARTTIME]    = "";
		    col_data[ENDTIME]    = "";
		    col_data[TEMPLATE]     = st.getTemplate();
		    col_data[PARENT]         = "";
		    col_data[LINE]           = new Integer( st.getLine() );
		    col_data[URL]            = "";
		    col_data[RESULT]         = "";
		    col_data[DATASOURCE] = "";
		    col_data[ROWCOUNT]   = "";
		    col_data[CACHEDQUERY]    = Boolean.FALSE;
		    col_data[MESSAGE]    = t.getMessage();
		    col_data[BODY]           = "";
		    col_data[CATEGORY]     = "";
        col_data[PRIORITY]   = "";
        col_data[ATTRIBUTES] = "";
		    col_data[STACKTRACE] = t;
		
		    addRow( col_data );
    }
    catch (Throwable ex)
    {
    }
	}
	
	/**
	 * Records total execution time; TIMESTAMP is built from startTime instead of the current
	 * clock.
	 */
	public void executionTime( long startTime, long endTime )
	{
		try
    {
		    if ( !this.ds.check(2) ) return;
		    // A new Exception captures the stack at this point, so template and line reflect the
		    // current call rather than a thrown error.
		    ExceptionInformation st = new ExceptionInformation(new Exception());
		    Object[] col_data = new Object[COLCOUNT];
		    col_data[TYPE]          = "ExecutionTime";
		    col_data[NAME]          = "Execution Time";
		    col_data[TIMESTAMP] = new OleDateTime( startTime );
		    col_data[STARTTIME] = new Long( startTime );
		    col_data[ENDTIME]   = new Long( endTime );
		    col_data[TEMPLATE]    = st.getTemplate();
		    col_data[PARENT]        = "";
		    col_data[LINE]          = new Integer( st.getLine() );
		    col_data[URL]           = "";
		    col_data[RESULT]        = "";
		    col_data[DATASOURCE]= "";
		    col_data[ROWCOUNT]  = "";
		    col_data[CACHEDQUERY]   = Boolean.FALSE;
		    col_data[MESSAGE]   = "";
		    col_data[BODY]          = "";
		    col_data[CATEGORY]    = "";
        col_data[PRIORITY]  = "";
        col_data[ATTRIBUTES]= "";
		    col_data[STACKTRACE]    = st;
		    
		    addRow( col_data );
    }
    catch (Throwable ex)
    {
    }
	}

	/**
	 * Records an outbound HTTP call; the response object is stored whole in RESULT, and a null url
	 * becomes an empty string.
	 */
	public void http(String url,HttpTag.HttpTagResponse resp,Throwable t,long startTime,long endTime)
	{
		try
    {
		    if ( !this.ds.check(200) ) return;
		    ExceptionInformation st = new ExceptionInformation(t);
		    Object[] col_data = new Object[COLCOUNT];
		    col_data[TYPE]           = "Http";
		    col_data[NAME]           = "";
		    col_data[TIMESTAMP]  = new OleDateTime( System.currentTimeMillis() );
		    col_data[STARTTIME]    = new Long(startTime);
		    col_data[ENDTIME]    = new Long(endTime);
		    col_data[TEMPLATE]     = st.getTemplate();
		    col_data[PARENT]         = "";
		    col_data[LINE]           = new Integer( st.getLine() );
		    col_data[URL]            = (url == null)? "" : url;
		    col_data[RESULT]         = resp;
		    col_data[DATASOURCE]     = "";
		    col_data[ROWCOUNT]   = "";
		    col_data[CACHEDQUERY]    = Boolean.FALSE;
		    col_data[MESSAGE]    = "";
		    col_data[BODY]           = "";
		    col_data[CATEGORY]     = "";
        col_data[PRIORITY]   = "";
        col_data[ATTRIBUTES] = "";
		    col_data[STACKTRACE] = st;
		
		    addRow( col_data );
    }
    catch (Throwable ex)
    {
    }
	}

	public void sql( String statement,String name,Object datasource,Throwable t,
	                 long startTime,long endTime )
	{
		// Convenience form for statements without results: it passes an empty 0 by 0 Table, row
		// count 0, not cached and an empty parameter Vector.
		sql( statement,name,datasource,new Table(0,0),t,0,startTime,endTime,false,new Vector());
	}

	public void sql(String statement,String name,Object datasource,Table result,
		              Throwable t,int count,long startTime,long endTime,
		              boolean cached,Vector params)
	{
		try
    {
		    // Gated by isEnabled alone instead of a check code, so SQL is recorded whenever
		    // debugging is on.
		    if ( !this.ds.isEnabled() ) return; // if things are disabled, we don't want to do this type of work.
		    ExceptionInformation st = new ExceptionInformation(t);
		
		    Object[] col_data = new Object[COLCOUNT];
		
		    col_data[TYPE]           = "SqlQuery";
		    col_data[NAME]           = name;
		    col_data[TIMESTAMP]      = new OleDateTime( System.currentTimeMillis() );
		    col_data[STARTTIME]      = new Long( startTime );
		    col_data[ENDTIME]        = new Long( endTime );
		    col_data[TEMPLATE]       = st.getTemplate();
		    col_data[PARENT]         = "";
		    col_data[LINE]           = new Integer( st.getLine() );
		    col_data[URL]            = "";
		    col_data[RESULT]         = result;
		    col_data[DATASOURCE]     = (datasource == null)? "" : datasource;
		    col_data[ROWCOUNT]       = new Integer(count);
		    // Apart from userDefined input, this is the only place CACHEDQUERY can become true.
		    col_data[CACHEDQUERY]    = new Boolean( cached );
		    col_data[MESSAGE]        = "";
		    col_data[BODY]           = statement;
		    col_data[CATEGORY]       = "";
        col_data[PRIORITY]       = "";
        // Bound parameters go in ATTRIBUTES, the same column storedproc uses for its parameters.
        col_data[ATTRIBUTES]     = params;
		    col_data[STACKTRACE]     = st;
		
		    addRow( col_data );
    }
    catch (Throwable ex)
    {
    }
	}

	/**
	 * Records a stored procedure call; the results Vector goes in RESULT, dsn in DATASOURCE (empty
	 * when null), and ROWCOUNT stays empty.
	 */
	public void storedproc( String proc,Object dsn,Vector results,Vector params,
		                      Throwable t,long startTime,long endTime )
	{
		try
		{
		    if ( !this.ds.check(3) ) return;
		    ExceptionInformation st = new ExceptionInformation(t);
		
		    Object[] col_data = new Object[COLCOUNT];
		
		    col_data[TYPE]           = "StoredProcedure";
		    col_data[NAME]           = proc;
		    col_data[TIMESTAMP]      = new OleDateTime( System.currentTimeMillis() );
		    col_data[STARTTIME]      = new Long( startTime );
		    col_data[ENDTIME]        = new Long( endTime );
		    col_data[TEMPLATE]       = st.getTemplate();
		    col_data[PARENT]         = "";
		    col_data[LINE]           = new Integer( st.getLine() );
		    col_data[URL]            = "";
		    col_data[RESULT]         = results;
		    col_data[DATASOURCE]     = (dsn == null)? "" : dsn;
		    col_data[ROWCOUNT]       = "";
		    col_data[CACHEDQUERY]    = Boolean.FALSE;
		    col_data[MESSAGE]        = "";
		    col_data[BODY]           = "";
		    col_data[CATEGORY]       = "";
        col_data[PRIORITY]       = "";
        col_data[ATTRIBUTES]     = params;
		    col_data[STACKTRACE]     = st;
		
		    addRow( col_data );
    }
    catch (Throwable ex)
    {
    }
	}

	/**
	 * Records a trace entry: var goes in RESULT and a null text becomes an empty MESSAGE.
	 * STARTTIME is fixed at 0 and ENDTIME holds delta, so endtime minus starttime equals delta,
	 * e.g. delta 15 stores 0 and 15.
	 */
	public void trace(String priority,String category,String var,String text,
                    Date timestamp,long delta)
	{
		try
    {
		    if ( !this.ds.check(7) ) return;
		    // The fresh Exception supplies the current stack for template and line.
		    ExceptionInformation st = new ExceptionInformation(new Exception());
		
		    Object[] col_data = new Object[COLCOUNT];
		
		    col_data[TYPE]           = "Trace";
		    col_data[NAME]           = "";
		    col_data[TIMESTAMP]   = timestamp;
		    col_data[STARTTIME]   = new Long( 0 );
		    col_data[ENDTIME]     = new Long( delta );
		    col_data[TEMPLATE]    = st.getTemplate();
		    col_data[PARENT]      = "";
		    col_data[LINE]        = new Integer( st.getLine() );
		    col_data[URL]         = "";
		    col_data[RESULT]      = var;
		    col_data[DATASOURCE]  = "";
		    col_data[ROWCOUNT]    = "";
		    col_data[CACHEDQUERY] = Boolean.FALSE;
		    col_data[MESSAGE]     = (text == null)? "" : text;
		    col_data[BODY]        = "";
		    col_data[CATEGORY]    = category;
        col_data[PRIORITY]    = priority;
        col_data[ATTRIBUTES]  = "";
		    col_data[STACKTRACE]  = st;
		
		    addRow( col_data );
    }
    catch (Throwable ex)
    {
    }
	}

	public void trace(String priority,String category,String var,String text)
	{
		// Stamps the entry with the current time and a zero delta.
		trace( priority,category,var,text,new OleDateTime(System.currentTimeMillis()),0L );
	}

	public void template( String child,long startTime,long endTime )
	{
		// A fresh Exception supplies the caller's stack, so PARENT and LINE point at where this
		// was called.
		template( child,new Exception(),startTime,endTime );
	}

	/**
	 * Records a template include: child goes in TEMPLATE, while PARENT and LINE come from t's
	 * stack.
	 */
	public void template( String child,Throwable t,long startTime,long endTime )
	{
		try
    {
		    // After the check, the name is lowercased so the internal-template filter below
		    // matches in any letter case and with either slash style, e.g.
		    // C:\App\WEB-INF\Debug\x.cfm is skipped; a null child throws there, the exception is
		    // swallowed, and nothing is recorded.
		    if ( !this.ds.check(1) ) return;
		    // skip some of our internal templates
		    if ( (child.toLowerCase().indexOf("/web-inf/cftags/") > -1)      || 
               (child.toLowerCase().indexOf("/web-inf/exception/") > -1) ||
               (child.toLowerCase().indexOf("/web-inf/debug/") > -1)     ||
               (child.toLowerCase().indexOf("\\web-inf\\cftags\\") > -1)      || 
               (child.toLowerCase().indexOf("\\web-inf\\exception\\") > -1) ||
               (child.toLowerCase().indexOf("\\web-inf\\debug\\") > -1) )
		        return;
		
		    ExceptionInformation st = new ExceptionInformation(t);
		
		    Object[] col_data = new Object[COLCOUNT];
		
		    col_data[TYPE]           = "Template";
		    col_data[NAME]           = "";
		    col_data[TIMESTAMP]      = new OleDateTime( System.currentTimeMillis() );
		    col_data[STARTTIME]      = new Long( startTime );
		    col_data[ENDTIME]        = new Long( endTime );
		    col_data[TEMPLATE]       = child;
		    col_data[PARENT]         = st.getTemplate();
		    col_data[LINE]           = new Integer( st.getLine() );
		    col_data[URL]            = "";
		    col_data[RESULT]         = "";
		    col_data[DATASOURCE]     = "";
		    col_data[ROWCOUNT]       = "";
		    col_data[CACHEDQUERY]    = Boolean.FALSE;
		    col_data[MESSAGE]        = "";
		    col_data[BODY]           = "";
		    col_data[CATEGORY]       = "";
        col_data[PRIORITY]       = "";
        col_data[ATTRIBUTES]     = "";
		    // The raw Throwable is stored, whereas most recorders store the ExceptionInformation.
		    col_data[STACKTRACE]     = t;
		
		    addRow( col_data );
    }
    catch (Throwable ex)
    {
    }
	}

	/**
	 * Same row shape as exception, but typed Unexpected and gated by isEnabled instead of a check
	 * code.
	 */
	public void unexpected( Throwable t )
	{
		try
    {
		    // A null t passes this gate and then throws below, where it is swallowed.
		    if ( !this.ds.isEnabled() ) return;
		    ExceptionInformation st = new ExceptionInformation(t);
		    Object[] col_data = new Object[COLCOUNT];
		    col_data[TYPE]           = "Unexpected";
		    col_data[NAME]           = (t instanceof NeoException)? ((NeoException)t).getType() : t.getClass().getName();
		    col_data[TIMESTAMP]  = new OleDateTime( System.currentTimeMillis() );
		    col_data[STARTTIME]    = "";
		    col_data[ENDTIME]    = "";
		    col_data[TEMPLATE]       = st.getTemplate();
		    col_data[PARENT]         = "";
		    col_data[LINE]           = new Integer( st.getLine() );
		    col_data[URL]            = "";
		    col_data[RESULT]         = "";
		    col_data[DATASOURCE]     = "";
		    col_data[ROWCOUNT]   = "";
		    col_data[CACHEDQUERY]    = Boolean.FALSE;
		    col_data[MESSAGE]    = t.getMessage();
		    col_data[BODY]           = "";
		    col_data[CATEGORY]       = "";
		    col_data[PRIORITY]       = "";
		    col_data[ATTRIBUTES]     = "";
		    col_data[STACKTRACE]     = t;
		
		    addRow( col_data );
    }
    catch (Throwable ex)
    {
    }
	}

	/**
	 * Copies a caller-supplied map into a row keyed by the column names, with no service gate. A
	 * missing key stores whatever data.get returns, which is null for standard maps.
	 */
	public void userDefined( Map data )
	{
		try
    {
		    Object[] col_data = new Object[COLCOUNT];
		    col_data[TYPE]          = data.get("type");
		    col_data[NAME]          = data.get("name");
		    col_data[TIMESTAMP] = data.get("timestamp");
		    col_data[STARTTIME] = data.get("starttime");
		    col_data[ENDTIME]   = data.get("endtime");
		    col_data[TEMPLATE]    = data.get("template");
		    col_data[PARENT]        = data.get("parent");
		    col_data[LINE]          = data.get("line");
		    col_data[URL]           = data.get("url");
		    col_data[RESULT]        = data.get("result");
		    col_data[DATASOURCE]= data.get("datasource");
		    col_data[ROWCOUNT]  = data.get("rowcount");
		    col_data[CACHEDQUERY]   = data.get("cachedquery");
		    col_data[MESSAGE]   = data.get("message");
		    col_data[BODY]          = data.get("body");
		    col_data[CATEGORY]    = data.get("category");
		    col_data[PRIORITY]    = data.get("priority");
		    col_data[ATTRIBUTES]  = data.get("attributes");
		    col_data[STACKTRACE]  = data.get("stacktrace");
		
		    addRow( col_data );
    }
    catch (Throwable ex)
    {
    }
	}
	
	/**
	 * Recreates the table if it has been set to null, so recorders never need their own null check
	 * before appending.
	 */
	private void addRow( Object row[] )
	{
		if ( table == null )
    {
		    table = new EventTable();
    }
		table.addRow( row );
	}

	public Object getData()
	{
		// When table is null, a fresh empty EventTable is returned but not stored, so later rows
		// never land in it.
		return (table == null)? new EventTable() : table;
	}

}
