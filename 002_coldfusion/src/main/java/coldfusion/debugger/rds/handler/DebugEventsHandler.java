/*
 * Takes the pending debugger events of one session and returns them to the RDS client as a WDDX
 * array of maps. handleRequest reads an optional flag map or falls back to the shared defaults,
 * and polls the manager until at least one event has been converted or the manager returns null.
 * Each wrap method builds a map keyed by EVENT that holds that event's fields.
 * DebugCommandHandler.syncStep also calls wrapBasicEvent, so step events look the same on both
 * paths.
 */
package coldfusion.debugger.rds.handler;

import coldfusion.debugger.CFDebuggerExceptions;
import coldfusion.debugger.CFDebuggerLogger;
import coldfusion.debugger.CFJVMDebugManager;
import coldfusion.debugger.events.CFBreakpointEvent;
import coldfusion.debugger.events.CFBreakpointSetEvent;
import coldfusion.debugger.events.CFDebugEvent;
import coldfusion.debugger.events.CFDisconnectEvent;
import coldfusion.debugger.events.CFExceptionBreakpointEvent;
import coldfusion.debugger.events.CFExceptionEvent;
import coldfusion.debugger.events.CFStepEvent;
import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;
import coldfusion.rds.WddxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DebugEventsHandler 
{
	/**
	 * Timeout value passed to getDebuggerEvents here and to the synchronous step call in
	 * DebugCommandHandler.
	 */
	public static final int EVENT_TIMEOUT = 0;
	/**
	 * Built once per class load and shared by every request that sends no flags; this class only
	 * reads it.
	 */
	private static Map defaultEventFlagMap = getDefaultFetchFlags();


	public static int handleRequest(RdsRequest req, RdsResponse resp, CFJVMDebugManager dbgMgr)
	{
		CFDebuggerLogger.log(req);
		Map flagMap = null;
		String sessionId = req.getMetaString(1);
		int metaCount = req.getMetaCount();
		// The flag packet is optional and is read only when more than two meta strings are
		// present.
		if(metaCount > 2)
		{
			String wddxString = req.getMetaString(2);
			try
			{
				Object obj = WddxUtils.readObject(wddxString);
				if(obj instanceof Map)
					flagMap = (Map)obj;
			}
			catch (Exception e) {}
		}
		if(flagMap == null)
			flagMap = defaultEventFlagMap;
		try
		{
			Vector vec = new Vector();
			boolean polled = false;
			// Polls again when a batch holds only event types that none of the branches below
			// convert, so a response is never sent with an empty array after events were received.
			while (vec.size() == 0)
			{
				ArrayList evts = dbgMgr.getDebuggerEvents(sessionId, flagMap, EVENT_TIMEOUT);
				if(evts == null)
				{
					// Null on the very first poll returns 0 with no metadata; null on a later poll
					// leaves the loop and writes an empty array.
					if(!polled)
						return 0;
					break;
				}
				polled = true;

				for (Iterator iterator = evts.iterator(); iterator.hasNext();)
				{
					CFDebugEvent evt = (CFDebugEvent) iterator.next();
					// Step and breakpoint events share one map layout; their EVENT value is set
					// inside wrapBasicEvent.
					if (evt instanceof CFStepEvent || evt instanceof CFBreakpointEvent)
					{
						vec.add(wrapBasicEvent(evt));
					}
					else if (evt instanceof CFDisconnectEvent)
					{
						vec.add(wrapDisconnectEvent((CFDisconnectEvent)evt));
					}
					else if(evt instanceof CFExceptionEvent)
					{
						vec.add(wrapExceptionEvent((CFExceptionEvent)evt));
					}
					else if(evt instanceof CFBreakpointSetEvent)
					{
						vec.add(wrapBreakpointSetEvent((CFBreakpointSetEvent)evt));
					}
					else if(evt instanceof CFExceptionBreakpointEvent)
					{
						vec.add(wrapExceptionBreakpointEvent((CFExceptionBreakpointEvent)evt));
					}
				}
			}
			String wddxString = WddxUtils.writeObject(vec);
			resp.addMetaData(wddxString);
		}
		catch (Throwable e)
		{
			CFDebuggerLogger.log(e);
			resp.setError("Error getting debug events", e);
		}
		CFDebuggerLogger.log(resp);
		// Returns 1 once a response has been built, including when an error was recorded.
		return 1;
	}


	private static Map getDefaultFetchFlags()
	{
		HashMap flagMap = new HashMap();
		flagMap.put("SCOPES", Boolean.TRUE);
		flagMap.put("CF_TRACE", Boolean.TRUE);
		return flagMap;
	}


	/**
	 * Optional parts (scopes, watch values, thread list, traces) are added only when the event
	 * carries them, so the client must accept maps without those keys.
	 */
	public static Map wrapBasicEvent(CFDebugEvent evt)
	{
		HashMap map = new HashMap();
		if (evt instanceof CFBreakpointEvent)
			map.put("EVENT", "BREAKPOINT");
		else if (evt instanceof CFStepEvent)
			map.put("EVENT", "STEP");
		else if (evt instanceof CFExceptionBreakpointEvent)
			map.put("EVENT", "EXCEPTION_BREAKPOINT");

		map.put("THREAD", evt.getThreadName());
		map.put("SOURCE", evt.getSourcePath());
		map.put("LINE", new Integer(evt.getLineNumber()));
		
		HashMap scopes = evt.getScopes();
		HashMap watchVars = evt.getWatchVariables();
		List threads = evt.getVmThreads();

		if (scopes != null)
			map.put("SCOPES", scopes);
		if(watchVars != null)
			map.put("WATCH", watchVars);
		if(threads != null)
			map.put("THREADS", threads);

		// The trace array holds the Java trace at index 0 and the CF trace at index 1; a null Java
		// trace omits JAVA_TRACE while CF_TRACE is still set.
		Object[] statckTrace = evt.getJavaStackTrace();
		if(statckTrace != null)
		{
			if(statckTrace[0] != null)
				map.put("JAVA_TRACE", statckTrace[0]);
			map.put("CF_TRACE", statckTrace[1]);
		}

		return map;
	}


	public static Map wrapDisconnectEvent(CFDisconnectEvent evt)
	{
		HashMap map = new HashMap();
		map.put("EVENT", "CF_DISCONNECT");
		return map;
	}


	public static Map wrapExceptionEvent(CFExceptionEvent evt)
	{
		HashMap map = new HashMap();
		map.put("EVENT", "CF_DEBUGGER_EXCEPTION");
		Exception expObj = evt.getException();
		// The subclass checks come before the generic breakpoint failure so the more specific type
		// name is reported, with the requested and actual lines.
		if(expObj instanceof CFDebuggerExceptions.SetBreakpointFailedException)
		{
			CFDebuggerExceptions.SetBreakpointFailedException e = (CFDebuggerExceptions.SetBreakpointFailedException)expObj;
			if(expObj instanceof CFDebuggerExceptions.InvalidBreakpointLocationException)
				map.put("EXCEPTION_TYPE", "InvalidBreakpointLocationException");
			else if(expObj instanceof CFDebuggerExceptions.UnresolvedBreakpointLocationException)
				map.put("EXCEPTION_TYPE", "UnresolvedBreakpointLocationException");
			else
				map.put("EXCEPTION_TYPE", "SetBreakpointFailedException");
			map.put("CFML_PATH", e.getCfmlPath());
			map.put("REQ_LINE_NUM", new Integer(e.getRequestedLineNum()));
			map.put("ACTUAL_LINE_NUM", new Integer(e.getActualBPLineNumber()));
		}
		else
			map.put("EXCEPTION_TYPE", expObj.getClass().getName());
		
		map.put("ERROR", expObj.getMessage());
		return map;
	}


	public static Map wrapBreakpointSetEvent(CFBreakpointSetEvent evt)
	{
		HashMap map = new HashMap();
		map.put("EVENT", "CF_BREAKPOINT_SET");
		map.put("CFML_PATH", evt.getCfmlPath());
		map.put("REQ_LINE_NUM", new Integer(evt.getRequestedLineNum()));
		map.put("ACTUAL_LINE_NUM", new Integer(evt.getActualLinenumber()));
		return map;
	}


	public static Map wrapExceptionBreakpointEvent(CFExceptionBreakpointEvent evt)
	{
		Map eventMap = DebugEventsHandler.wrapBasicEvent(evt);
		// Overwrites EVENT because wrapBasicEvent sets EXCEPTION_BREAKPOINT only when the event is
		// not also a breakpoint or step event.
		eventMap.put("EVENT", "EXCEPTION_BREAKPOINT");
		Map exceptionInfo = evt.getExceptionInfo();
		eventMap.put("EXCEPTION_CLASS", exceptionInfo.get("EXCEPTION_CLASS"));
		eventMap.put("EXCEPTION_MESSAGE", exceptionInfo.get("EXCEPTION_MESSAGE"));
		return eventMap;
	}
}
