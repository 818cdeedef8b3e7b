/*
 * Gathers debugging events as maps for later retrieval through getData. Most event methods first
 * ask the shared DebuggingService whether that kind of event is enabled. They then fill a Struct
 * with an EventType and kind-specific keys and pass it to addEvent, which adds Source, Date and
 * Time before appending it to the events vector. Any failure while building an event is caught and
 * discarded, so reporting never throws to the caller and a failed event is simply absent.
 */
package coldfusion.debug;

import coldfusion.runtime.ExceptionInformation;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.Struct;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.Table;
import coldfusion.tagext.net.HttpTag;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AMFDebugger implements Debugger 
{
	/**
	 * Looked up once per instance, but each guard queries it at the moment an event fires.
	 */
	private DebuggingService ds = ServiceFactory.getDebuggingService();
	/**
	 * Events in arrival order; Vector's methods are synchronized, so adds from concurrent calls do
	 * not corrupt it.
	 */
	private Vector events = new Vector();
	
    /**
     * RowCount is the size of lIDs, so a null lIDs throws there and the catch drops the whole
     * event; CachedQuery is always false.
     */
    public void cfoql(String body, String dsn, List lIDs, Throwable t, long pStart, long pEnd) 
    {
    	try
    	{
    		if ( ds.check(5) )
    		{
    	    	ExceptionInformation st = new ExceptionInformation(t);
    		
    			Map event = new Struct();
    			event.put("EventType", "ObjectQuery");
    			event.put("Name", dsn);
    			event.put("StartTime", new Long(pStart));
    			event.put("EndTime", new Long(pEnd));
    			event.put("Template", st.getTemplate());
    			event.put("Line", new Integer(st.getLine()));
    			event.put("Result", lIDs);
    			event.put("Datasource", dsn == null ? "" : dsn);
    			event.put("RowCount", new Integer(lIDs.size()));
    			event.put("CachedQuery", new Boolean(false));
    			event.put("Body", body);
    			event.put("StackTrace", st);
    			
    	    	addEvent(event, new coldfusion.runtime.OleDateTime(System.currentTimeMillis()));
    		}
    	}
    	catch(Throwable t1) {}
    }

    /**
     * Name is the CFML type for a NeoException and the Java class name otherwise; StackTrace holds
     * the throwable itself, not its ExceptionInformation.
     */
    public void exception(Throwable t) 
    {
    	try
    	{
   			if ( ds.check(8) )
    		{
    			ExceptionInformation st = new ExceptionInformation(t);
    			
    			Map event = new Struct();
    			event.put("EventType", "Exception");
    			event.put("Name", (t instanceof NeoException) ? ((NeoException) t).getType() : t.getClass().getName());
    			event.put("Template", st.getTemplate());
    			event.put("Line", new Integer(st.getLine()));
    			event.put("StackTrace", t);
    			
    	    	addEvent(event, new coldfusion.runtime.OleDateTime(System.currentTimeMillis()));
    		}
    	}
    	catch(Throwable t1) {}
    }

    /**
     * No throwable is supplied, so a new Exception is built here; its stack trace is this call's
     * own.
     */
    public void executionTime(long pStart, long pEnd)
    {
    	try
    	{
			if ( ds.check(2) )
    		{
    			ExceptionInformation st = new ExceptionInformation( new Exception() );    			
    			
    			Map event = new Struct();
    			event.put("EventType", "ExecutionTime");
    			event.put("Name", "Execution Time");
    			event.put("StartTime", new Long(pStart));
    			event.put("EndTime", new Long(pEnd));
    			event.put("Template", st.getTemplate());
    			event.put("Line", new Integer(st.getLine()));
    			event.put("StackTrace", st);

    	    	addEvent(event, new coldfusion.runtime.OleDateTime(System.currentTimeMillis()));
   		}
    	}
    	catch(Throwable t) {}
    }

    /**
     * Name is always empty, a null URL becomes an empty string, and Result carries the response
     * object as given.
     */
    public void http(String url, HttpTag.HttpTagResponse response, Throwable t, long pStart, long pEnd) 
    {
    	try
    	{
  			if ( ds.check(200) )
    		{
    			ExceptionInformation st = new ExceptionInformation(t);
    			Map event = new Struct();
    	
    			event.put("EventType", "Http");
    			event.put("Name", "");
    			event.put("StartTime", new Long(pStart));
    			event.put("EndTime", new Long(pEnd));
    			event.put("Template", st.getTemplate());
    			event.put("Line", new Integer(st.getLine()));
    			event.put("URL", url == null ? "" : url);
    			event.put("Result", response);
    			event.put("StackTrace", st);

    	    	addEvent(event, new coldfusion.runtime.OleDateTime(System.currentTimeMillis()));
    		}	
    	}
    	catch(Throwable t1) {}
    }

    /**
     * Short form that delegates with a Table built as (0, 0), zero records, not cached and an
     * empty parameter vector.
     */
    public void sql(String sql, String source, Object ds, Throwable t, long pStart, long pEnd) 
    {
    	sql(sql, source, ds, new Table(0, 0), t, 0, pStart, pEnd, false, new Vector());
    }

    /**
     * The ds parameter shadows the service field, hence this.ds below; like unexpected, this event
     * is gated only on isEnabled rather than a numbered check.
     */
    public void sql(String sql, String source, Object ds, Table table, Throwable t, int records, long pStart, long pEnd, boolean cached, Vector params)
    {
    	try
    	{
    		if ( this.ds.isEnabled() )
    		{
    			ExceptionInformation st = new ExceptionInformation(t);    					
    			Map event = new Struct();
    			
    			event.put("EventType", "SqlQuery");
    			event.put("Name", source);
    			event.put("StartTime", new Long(pStart));
    			event.put("EndTime", new Long(pEnd));
    			event.put("Template", st.getTemplate());
    			event.put("Line", new Integer(st.getLine()));
    			event.put("Datasource", ds == null ? "" : ds.toString());
    			event.put("RowCount", new Integer(records));
    			event.put("CachedQuery", new Boolean(cached));
    			event.put("Body", sql);
    			event.put("StackTrace", st);
    			event.put("Attributes", params);

       			addEvent(event, new coldfusion.runtime.OleDateTime(System.currentTimeMillis()));    			
    		}
    	}
    	catch(Throwable t1)
    	{
    	}
    }

    /**
     * this.ds is the service; the ds parameter is the data source, stored as its toString() or an
     * empty string when null.
     */
    public void storedproc(String procedure, Object ds, Vector result, Vector params, Throwable t, long pStart, long pEnd)
    {
    	try
    	{
    		if ( this.ds.check(6) )
    		{
    			ExceptionInformation st = new ExceptionInformation(t);

    			Map event = new Struct();
    			event.put("EventType", "StoredProcedure");
    			event.put("Name", procedure);
    			event.put("StartTime", new Long(pStart));
    			event.put("EndTime", new Long(pEnd));
    			event.put("Template", st.getTemplate());
    			event.put("Line", new Integer(st.getLine()));
    			event.put("Result", result);
    			event.put("Datasource", ds == null ? "" : ds.toString());
    			event.put("Attributes", params);
    			event.put("StackTrace", st);

    	    	addEvent(event, new coldfusion.runtime.OleDateTime(System.currentTimeMillis()));
    	    }
    	}
    	catch(Throwable t1) {}
    }

    /**
     * Passes a new Exception, whose stack trace is this call's own, when no throwable is at hand.
     */
    public void template(String child, long pStart, long pEnd)
    {  	
    	template(child, new Exception(), pStart, pEnd);
    }
    
     /**
      * Template holds the child path and Parent the template taken from the throwable, so one
      * event pairs the two.
      */
     public void template(String child, Throwable t, long pStart, long pEnd)
     {  
    	try
    	{
    		// Paths in web-inf cftags, exception or debug directories are skipped, in either slash
    		// style and any letter case, since the path is lower-cased first; for example,
    		// /App/WEB-INF/Debug/x.cfm is excluded. A null child throws here and the event is
    		// dropped.
    		if ( ds.check(1) && child.toLowerCase().indexOf("/web-inf/cftags/") == -1 && child.toLowerCase().indexOf("/web-inf/exception/") == -1 && child.toLowerCase().indexOf("/web-inf/debug/") == -1 && child.toLowerCase().indexOf("\\web-inf\\cftags\\") == -1 && child.toLowerCase().indexOf("\\web-inf\\exception\\") == -1 && child.toLowerCase().indexOf("\\web-inf\\debug\\") == -1 )
    		{
    			ExceptionInformation st = new ExceptionInformation(t);

    			Map event = new Struct();
    			event.put("EventType", "Template");
    			event.put("Name", "");
    			event.put("StartTime", new Long(pStart));
    			event.put("EndTime", new Long(pEnd));
    			event.put("Template", child);
    			event.put("Parent", st.getTemplate());
    			event.put("Line", new Integer(st.getLine()));
    			event.put("StackTrace", st);

    	    	addEvent(event, new coldfusion.runtime.OleDateTime(System.currentTimeMillis()));
    	    }	
    	}
    	catch(Throwable t1) {}
    }

    /**
     * Stamps the trace with the current time and an elapsed time of zero.
     */
    public void trace(String lvl, String name, String json, String message)
    {
    	trace(lvl, name, json, message, new coldfusion.runtime.OleDateTime(System.currentTimeMillis()), 0);
    }

    /**
     * StartTime is fixed at 0 and EndTime is the elapsed value, so the pair gives a duration
     * rather than clock times; the caller's timestamp becomes the event's Date.
     */
    public void trace(String lvl, String name, String json, String message, Date timestamp, long elapsed)
    {
    	try
    	{
    		if ( ds.check(7) )
    		{
    			ExceptionInformation st = new ExceptionInformation( new Exception() );    			
    			Map event = new Struct();

    			event.put("EventType", "Trace");
    			event.put("Name", "");
    			event.put("StartTime", new Long(0));
    			event.put("EndTime", new Long(elapsed));
    			event.put("Template", st.getTemplate());
    			event.put("Line", new Integer(st.getLine()));
    			event.put("Result", json);
    			event.put("Message", message == null ? "" : message);
    			event.put("Category", name);
    			event.put("Priority", lvl);
    			event.put("StackTrace", st);

    	    	addEvent(event, timestamp);
    		}
    	}
    	catch(Throwable t) {}
    }
    
    /**
     * Fills the same fields as exception(), but is gated only on the service being enabled.
     */
    public void unexpected(Throwable t)
    {	
    	try
    	{
			if (ds.isEnabled())
			{
				ExceptionInformation st = new ExceptionInformation(t);
				   			
				Map event = new Struct();
				
				event.put("EventType", "Unexpected");
				event.put("Name", (t instanceof NeoException) ? ((NeoException) t).getType() : t.getClass().getName());
				event.put("Template", st.getTemplate());
				event.put("Line", new Integer(st.getLine()));
				event.put("StackTrace", t);
				
				addEvent(event, new coldfusion.runtime.OleDateTime(System.currentTimeMillis()));
			}
    	}
    	catch(Throwable t1) {}
    }
    
    /**
     * Copies a caller's map onto the event keys with no enabled check; keys missing from data come
     * back from get as null. A timestamp entry must be a Date, or the cast fails and the event is
     * dropped.
     */
    public void userDefined(Map data)
    {
    	try
    	{
			Map event = new Struct();
				
			event.put("EventType", data.get("type"));
			event.put("Name", data.get("name"));
			event.put("StartTime", data.get("starttime"));
			event.put("EndTime", data.get("endtime"));
			event.put("Template", data.get("template"));
			event.put("Parent", data.get("parent"));
			event.put("Line", data.get("line"));
			event.put("URL", data.get("url"));
			event.put("Result", data.get("result"));
			event.put("DataSource", data.get("datasource"));
			event.put("RowCount", data.get("rowcount"));
			event.put("CachedQuery", data.get("cachedquery"));
			event.put("Message", data.get("message"));
			event.put("Body", data.get("body"));
			event.put("Category", data.get("category"));
			event.put("Priority", data.get("priority"));
			event.put("Attributes", data.get("attributes"));
			event.put("StackTrace", data.get("stacktrace"));
				
			addEvent(event,
	   					(data.get("timestamp") == null ? 
	   					new coldfusion.runtime.OleDateTime(System.currentTimeMillis()) : 
	   					(Date) data.get("timestamp")));      		
    	}
    	catch(Throwable t) {}

    }

    /**
     * Time is the Date in epoch milliseconds; for example, a date 1.5 s after the epoch gives
     * 1500.
     */
    private void addEvent(Map event, Date date)
    {
    	event.put("Source", "ColdFusion");
    	event.put("Date", date);
    	event.put("Time", new Long(date.getTime()));
    	events.add(event);
    }
    
    /**
     * Returns the live vector rather than a copy, so events added later appear in it.
     */
    public Object getData()
    {
    	return events;
    }
}
