/*
 * Collects debugging events as maps, one per call, in the order the calls arrive. Each public
 * recording method checks the debugging service, either with check and a method-specific code or
 * with isEnabled. It then fills a fresh Struct with fixed keys and hands it to addEvent, which
 * stamps it and appends it to the shared events vector. Any Throwable raised while building an
 * entry is swallowed, so a recording call never fails its caller; the entry is simply not added.
 * getData exposes the accumulated vector.
 */
package coldfusion.debug;

import coldfusion.runtime.ExceptionInformation;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.Table;
import coldfusion.tagext.net.HttpTag;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AMFDebugger implements Debugger {

	/**
	 * Debugging service looked up once at construction; every method except userDefined consults
	 * it before recording.
	 */
	private DebuggingService ds;
	/**
	 * Holds every recorded entry, oldest first; Vector methods are synchronized, so concurrent add
	 * calls do not corrupt it.
	 */
	private Vector events;

	public AMFDebugger() {
		ds = ServiceFactory.getDebuggingService();
		events = new Vector();
	}

	/**
	 * Name keeps the raw datasource, which may be null, while Datasource turns null into an empty
	 * string; a null results list makes results.size() throw, and the catch drops the event.
	 */
	public void cfoql(String query, String datasource, List results, Throwable cause, long startTime, long endTime) {
		try {
			if (ds.check(5)) {
				ExceptionInformation ei = new ExceptionInformation(cause);
				Map entry = new Struct();

				entry.put("EventType",   "ObjectQuery");
				entry.put("Name",        datasource);
				entry.put("StartTime",   new Long(startTime));
				entry.put("EndTime",     new Long(endTime));
				entry.put("Template",    ei.getTemplate());
				entry.put("Line",        new Integer(ei.getLine()));
				entry.put("Result",      results);
				entry.put("Datasource",  datasource == null ? "" : datasource);
				entry.put("RowCount",    new Integer(results.size()));
				entry.put("CachedQuery", new Boolean(false));
				entry.put("Body",        query);
				entry.put("StackTrace",  ei);

				addEvent(entry, new OleDateTime(System.currentTimeMillis()));
			}
		} catch(Throwable throwable) {
			//ignore
		}
	}

	/**
	 * A null cause fails at cause.getClass() if nothing earlier throws, so no event is recorded
	 * for it.
	 */
	public void exception(Throwable cause) {
		try {
			if (ds.check(8)) {
				ExceptionInformation ei = new ExceptionInformation(cause);
				Map entry = new Struct();

				entry.put("EventType",  "Exception");
				// NeoException subclasses report their own type string; other throwables report
				// their fully qualified class name.
				entry.put("Name",       cause instanceof NeoException ? ((NeoException)cause).getType() : cause.getClass().getName());
				entry.put("Template",   ei.getTemplate());
				entry.put("Line",       new Integer(ei.getLine()));
				entry.put("StackTrace", cause);

				addEvent(entry, new OleDateTime(System.currentTimeMillis()));
			}
		} catch(Throwable throwable) {
			//ignore
		}
	}

	public void executionTime(long startTime, long endTime) {
		try {
			if (ds.check(2)) {
				// No cause is passed in, so a new Exception is built here; its stack trace is the
				// current call stack, which is what Template and Line are read from.
				ExceptionInformation ei = new ExceptionInformation(new Exception());
				Map entry = new Struct();

				entry.put("EventType",  "ExecutionTime");
				entry.put("Name",       "Execution Time");
				entry.put("StartTime",  new Long(startTime));
				entry.put("EndTime",    new Long(endTime));
				entry.put("Template",   ei.getTemplate());
				entry.put("Line",       new Integer(ei.getLine()));
				entry.put("StackTrace", ei);

				addEvent(entry, new OleDateTime(System.currentTimeMillis()));
			}
		} catch(Throwable throwable) {
			//ignore
		}
	}

	public void http(String request, HttpTag.HttpTagResponse result, Throwable cause, long startTime, long endTime) {
		try {
			// Request URL is stored under URL with null mapped to an empty string, and Name is
			// always empty for this event type.
			if (ds.check(200)) {
				ExceptionInformation ei = new ExceptionInformation(cause);
				Map entry = new Struct();

				entry.put("EventType",  "Http");
				entry.put("Name",       "");
				entry.put("StartTime",  new Long(startTime));
				entry.put("EndTime",    new Long(endTime));
				entry.put("Template",   ei.getTemplate());
				entry.put("Line",       new Integer(ei.getLine()));
				entry.put("URL",        request == null ? "" : request);
				entry.put("Result",     result);
				entry.put("StackTrace", ei);

				addEvent(entry, new OleDateTime(System.currentTimeMillis()));
			}
		} catch(Throwable throwable) {
			//ignore
		}
	}

	public void sql(String query, String template, Object datasource, Throwable cause, long startTime, long endTime) {
		// Delegates with an empty 0x0 Table, a row count of 0, cached false and an empty parameter
		// vector, so callers without results still get a complete SqlQuery entry.
		sql(query, template, datasource, new Table(0,0), cause, 0, startTime, endTime, false, new Vector());
	}

	public void sql(String query, String name, Object datasource, Table results, Throwable cause, int count, long startTime, long endTime, boolean cached, Vector params) {
		try {
			// Gated only on the service being enabled, not on a check code, unlike most other
			// recording methods.
			if (ds.isEnabled()) {
				ExceptionInformation ei = new ExceptionInformation(cause);
				Map entry = new Struct();

				entry.put("EventType",   "SqlQuery");
				entry.put("Name",        name);
				entry.put("StartTime",   new Long(startTime));
				entry.put("EndTime",     new Long(endTime));
				entry.put("Template",    ei.getTemplate());
				entry.put("Line",        new Integer(ei.getLine()));
				// toString is applied because the datasource arrives as an arbitrary Object; null
				// becomes an empty string.
				entry.put("Datasource",  datasource == null ? "" : datasource.toString());
				entry.put("RowCount",    new Integer(count));
				entry.put("CachedQuery", new Boolean(cached));
				entry.put("Body",        query);
				entry.put("StackTrace",  ei);
				entry.put("Attributes",  params);

				addEvent(entry, new OleDateTime(System.currentTimeMillis()));
			}
		} catch(Throwable throwable) {
			//ignore
		}
	}

	public void storedproc(String procedure, Object datasource, Vector returnCols, Vector params, Throwable cause, long startTime, long endTime) {
		try {
			// Stores the return-column vector under Result and the parameter vector under
			// Attributes, mirroring how sql stores its params.
			if (ds.check(6)) {
				ExceptionInformation ei = new ExceptionInformation(cause);
				Map entry = new Struct();

				entry.put("EventType",  "StoredProcedure");
				entry.put("Name",       procedure);
				entry.put("StartTime",  new Long(startTime));
				entry.put("EndTime",    new Long(endTime));
				entry.put("Template",   ei.getTemplate());
				entry.put("Line",       new Integer(ei.getLine()));
				entry.put("Result",     returnCols);
				entry.put("Datasource", datasource == null ? "" : datasource.toString());
				entry.put("Attributes", params);
				entry.put("StackTrace", ei);

				addEvent(entry, new OleDateTime(System.currentTimeMillis()));
			}
		} catch(Throwable throwable) {
			//ignore
		}
	}

	public void template(String template, long startTime, long endTime) {
		// A new Exception stands in for the cause, so Parent and Line come from the current call
		// stack.
		template(template, new Exception(), startTime, endTime);
	}

	public void template(String template, Throwable cause, long startTime, long endTime) {
		try {
			// Paths under web-inf/cftags, web-inf/exception or web-inf/debug are skipped in both
			// slash styles after lowercasing; for example C:\App\WEB-INF\debug\x.cfm lowercases to
			// contain \web-inf\debug\ and is not recorded. A null template throws here and the
			// catch drops it.
			if (ds.check(1) &&
                (template.toLowerCase().indexOf("/web-inf/cftags/") == -1) && (template.toLowerCase().indexOf("/web-inf/exception/") == -1) && (template.toLowerCase().indexOf("/web-inf/debug/") == -1) &&
                (template.toLowerCase().indexOf("\\web-inf\\cftags\\") == -1) && (template.toLowerCase().indexOf("\\web-inf\\exception\\") == -1) && (template.toLowerCase().indexOf("\\web-inf\\debug\\") == -1)) {
				ExceptionInformation ei = new ExceptionInformation(cause);
				Map entry = new Struct();

				entry.put("EventType",  "Template");
				entry.put("Name",       "");
				entry.put("StartTime",  new Long(startTime));
				entry.put("EndTime",    new Long(endTime));
				entry.put("Template",   template);
				// Template holds the path passed in, while Parent holds the template found from
				// the cause's stack.
				entry.put("Parent",     ei.getTemplate());
				entry.put("Line",       new Integer(ei.getLine()));
				entry.put("StackTrace", ei);

				addEvent(entry, new OleDateTime(System.currentTimeMillis()));
			}
		} catch(Throwable throwable) {
			//ignore
		}
	}

	public void trace(String priority, String category, String var, String text) {
		// Uses the current time as the event date and 0 as elapsed time.
		trace(priority, category, var, text, new OleDateTime(System.currentTimeMillis()), 0);
	}

	public void trace(String priority, String category, String var, String text, Date date, long elapsed) {
		try {
			if (ds.check(7)) {
				ExceptionInformation ei = new ExceptionInformation(new Exception());
				Map entry = new Struct();

				entry.put("EventType",  "Trace");
				entry.put("Name",       "");
				// StartTime is always 0 and EndTime is the elapsed value, so EndTime minus
				// StartTime equals elapsed.
				entry.put("StartTime",  new Long(0));
				entry.put("EndTime",    new Long(elapsed));
				entry.put("Template",   ei.getTemplate());
				entry.put("Line",       new Integer(ei.getLine()));
				entry.put("Result",     var);
				entry.put("Message",    text == null ? "" : text);
				entry.put("Category",   category);
				entry.put("Priority",   priority);
				entry.put("StackTrace", ei);
				// The caller's date is passed through, so Date and Time reflect it rather than the
				// moment of recording.
				addEvent(entry, date);
			}
		} catch(Throwable throwable) {
			//ignore
		}
	}

	public void unexpected(Throwable cause) {
		try {
			if (ds.isEnabled()) {
				ExceptionInformation ei = new ExceptionInformation(cause);
				Map entry = new Struct();

				entry.put("EventType",  "Unexpected");
				entry.put("Name",       (cause instanceof NeoException) ? ((NeoException)cause).getType() : cause.getClass().getName());
				entry.put("Template",   ei.getTemplate());
				entry.put("Line",       new Integer(ei.getLine()));
				entry.put("StackTrace", cause);

				addEvent(entry, new OleDateTime(System.currentTimeMillis()));
			}
		} catch(Throwable throwable) {
			//ignore
		}
	}

	/**
	 * Records unconditionally, with no debugging-service check, copying lowercase keys from data
	 * onto the capitalized keys used by the other methods.
	 */
	public void userDefined(Map data) {
		try {
			Map entry = new Struct();
			entry.put("EventType",   data.get("type"));
			entry.put("Name",        data.get("name"));
			entry.put("StartTime",   data.get("starttime"));
			entry.put("EndTime",     data.get("endtime"));
			entry.put("Template",    data.get("template"));
			entry.put("Parent",      data.get("parent"));
			entry.put("Line",        data.get("line"));
			entry.put("URL",         data.get("url"));
			entry.put("Result",      data.get("result"));
			entry.put("DataSource",  data.get("datasource"));
			entry.put("RowCount",    data.get("rowcount"));
			entry.put("CachedQuery", data.get("cachedquery"));
			entry.put("Message",     data.get("message"));
			entry.put("Body",        data.get("body"));
			entry.put("Category",    data.get("category"));
			entry.put("Priority",    data.get("priority"));
			entry.put("Attributes",  data.get("attributes"));
			entry.put("StackTrace",  data.get("stacktrace"));

			// A non-null timestamp must be a Date; any other type throws ClassCastException, which
			// the catch swallows, and nothing is recorded. A null data map likewise fails at the
			// first get.
			addEvent(entry, data.get("timestamp") == null ? new OleDateTime(System.currentTimeMillis()) : (Date)data.get("timestamp"));
		} catch (Throwable t) {
			//ignore
		}
	}

	/**
	 * Every entry passes through here, so Source, Date and Time are present on all of them; Time
	 * is date.getTime() in milliseconds since the epoch.
	 */
	private void addEvent(Map entry, Date date) {
		entry.put("Source", "ColdFusion");
		entry.put("Date", date);
		entry.put("Time", new Long(date.getTime()));
		events.add(entry);
	}

	/**
	 * Returns the events vector itself, so entries added later also appear through the returned
	 * reference.
	 */
	public Object getData() {
		return events;
	}

}
