/*
 * Runs debugger commands sent over RDS against a CFJVMDebugManager and returns query results as
 * WDDX. handleRequest decodes a WDDX array of command structs, and executeCommand sends each
 * struct to one helper by its COMMAND string. Each helper takes its arguments out of the struct
 * with remove and calls the manager. The query helpers (variables, output, synchronous step) wrap
 * their result in a one-element array and append it to the response metadata. One request can
 * therefore add several metadata packets, in the order its commands ran. The class keeps no state;
 * every member is static.
 */
package coldfusion.debugger.rds.handler;

import coldfusion.debugger.CFDebuggerLogger;
import coldfusion.debugger.CFJVMDebugManager;
import coldfusion.debugger.events.CFDebugEvent;
import coldfusion.debugger.events.CFStepEvent;
import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;
import coldfusion.rds.WddxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DebugCommandHandler
{
	/**
	 * Depth codes handed to CFJVMDebugManager.step; executeCommand maps both STEP_IN and
	 * SYNC_STEP_IN to STEP_INTO, and likewise for the other two.
	 */
	public static final int STEP_INTO = 1;
	public static final int STEP_OVER = 2;
	public static final int STEP_OUT = 3;


	/**
	 * Reads the session id from meta string 1 and the command array from meta string 2, then runs
	 * the commands strictly in array order.
	 */
	public static int handleRequest(RdsRequest req, RdsResponse resp, CFJVMDebugManager dbgMgr)
	{
		CFDebuggerLogger.log(req);
		String sessionId = req.getMetaString(1);
		String wddxString = req.getMetaString(2);
		Object wddxObject = null;

		try
		{
			wddxObject = WddxUtils.readObject(wddxString);
			// The decoded packet must be an array; any other top-level type throws
			// ClassCastException, which the catch below turns into the response error.
			Vector objs = (Vector) wddxObject;
			for (Iterator it = objs.iterator(); it.hasNext();)
			{
				Map commandStruct = (Map) it.next();
				// If a command throws, the commands after it in the same request are not run, but
				// metadata already added by earlier commands stays in the response.
				executeCommand(sessionId, commandStruct, resp, dbgMgr);
			}
		}
		catch (Throwable e)
		{
			// Every failure is reported through the response, including an unknown command, a
			// missing key or a wrong argument type.
			resp.setError(e);
		}
		CFDebuggerLogger.log(resp);
		// Returns 1 whether or not a command failed; callers find failures in the response error.
		return 1;
	}


	public static void executeCommand(String sessionId, Map commandStruct, RdsResponse resp, CFJVMDebugManager dbgMgr)
		throws Throwable
	{
		// A struct without COMMAND yields null here, and the equals call then throws
		// NullPointerException.
		String commandType = (String) commandStruct.get("COMMAND");
		if (commandType.equals("SET_BREAKPOINT"))
		{
			setBreakPoint(sessionId, commandStruct, dbgMgr);
		}
		else if (commandType.equals("UNSET_BREAKPOINT"))
		{
			unsetBreakPoint(sessionId, commandStruct, dbgMgr);
		} 
		else if (commandType.equals("STEP_OVER"))
		{
			stepOver(sessionId, commandStruct, dbgMgr);
		} 
		else if (commandType.equals("STEP_IN"))
		{
			stepInto(sessionId, commandStruct, dbgMgr);
		} 
		else if (commandType.equals("STEP_OUT"))
		{
			stepOut(sessionId, commandStruct, dbgMgr);
		} 
		else if (commandType.equals("CONTINUE"))
		{
			continueExecution(sessionId, commandStruct, dbgMgr);
		} 
		else if (commandType.equals("SET_SCOPE_FILTER"))
		{
			setScopeFilter(sessionId, commandStruct, dbgMgr);
		} 
		else if (commandType.equals("SET_VARIABLE_VALUE"))
		{
			setCFVariableValue(sessionId, commandStruct, dbgMgr);
		} 
		else if (commandType.equals("GET_CF_VARIABLES"))
		{
			getCFVariables(sessionId, commandStruct, dbgMgr, resp);
		} 
		else if (commandType.equals("GET_SINGLE_CF_VARIABLE"))
		{
			getSingleCFVariable(sessionId, commandStruct, dbgMgr, resp);
		} 
		else if (commandType.equals("SET_WATCH_VARIABLES"))
		{
			setWatchVariableNames(sessionId, commandStruct, dbgMgr);
		}
		else if(commandType.equals("UNSET_ALL_BREAKPOINTS"))
		{
			unsetAllBreakpoints(sessionId, dbgMgr);
		} 
		else if(commandType.equals("GET_OUTPUT"))
		{
			getCFOutput(sessionId, commandStruct, dbgMgr, resp);
		}
		else if (commandType.equals("SYNC_STEP_OVER"))
		{
			syncStep(sessionId, commandStruct, dbgMgr, DebugCommandHandler.STEP_OVER, resp);
		}
		else if (commandType.equals("SYNC_STEP_IN"))
		{
			syncStep(sessionId, commandStruct, dbgMgr, DebugCommandHandler.STEP_INTO, resp);
		}
		else if (commandType.equals("SYNC_STEP_OUT"))
		{
			syncStep(sessionId, commandStruct, dbgMgr, DebugCommandHandler.STEP_OUT, resp);
		}
		else if (commandType.equals("GLOBAL_BREAK_ON_EXCEPTION"))
		{
			setGlobalBreakOnException(commandStruct, dbgMgr, resp);
		}
		else if (commandType.equals("SESSION_BREAK_ON_EXCEPTION"))
		{
			setSessionBreakOnException(sessionId, commandStruct, dbgMgr, resp);
		} 
		else
		{
			// Unknown command names end up as the response error through handleRequest's catch.
			throw new NoSuchMethodException(commandType);
		}
	}


	private static void setScopeFilter(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr) 
	{
		// Helpers use remove rather than get, so the struct loses the keys they read.
		String scopeNames = (String) commandStruct.remove("FILTER");
		dbgMgr.setScopeFilter(sessionId, scopeNames);
	}


	public static void setBreakPoint(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr)
		throws Throwable 
	{
		String rdsFilePath = (String) commandStruct.remove("FILE");
		// WDDX numbers decode as Double, so the line arrives as a floating value and intValue
		// truncates it, e.g. 12.0 becomes 12; a missing Y key makes intValue throw
		// NullPointerException.
		Double lineNum = (Double) commandStruct.remove("Y");
		dbgMgr.setBreakPoint(sessionId, rdsFilePath, lineNum.intValue());
	}


	public static void stepOver(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr)
		throws Throwable 
	{
		// The THREAD value picks which suspended request thread the manager steps.
		String threadName = (String) commandStruct.remove("THREAD");
		dbgMgr.step(threadName, sessionId, STEP_OVER);
	}


	public static void stepInto(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr)
		throws Throwable 
	{
		String threadName = (String) commandStruct.remove("THREAD");
		dbgMgr.step(threadName, sessionId, STEP_INTO);
	}


	public static void stepOut(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr)
		throws Throwable 
	{
		String threadName = (String) commandStruct.remove("THREAD");
		dbgMgr.step(threadName, sessionId, STEP_OUT);
	}


	/**
	 * depth takes one of the STEP_ constants; the manager is asked to step and wait, using
	 * DebugEventsHandler.EVENT_TIMEOUT, and returns the events raised by the step.
	 */
	public static void syncStep(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr, int depth, RdsResponse resp)
		throws Throwable 
	{
		String threadName = (String) commandStruct.remove("THREAD");
		// Step synchronously; only the resulting step events are returned in this response
		ArrayList stepEvents = dbgMgr.step(threadName, sessionId, depth, true, DebugEventsHandler.EVENT_TIMEOUT);
		// A null result adds no metadata, so the client sees an empty response instead of an empty
		// array.
		if(stepEvents == null)
			return;

		Vector vec = new Vector();		
		for (Iterator iterator = stepEvents.iterator(); iterator.hasNext();)
		{
			CFDebugEvent evt = (CFDebugEvent) iterator.next();
			if(evt instanceof CFStepEvent)
			{
				// Breakpoint and other event types are dropped; only step events are sent back,
				// using the same map layout as the event polling handler.
				vec.add(DebugEventsHandler.wrapBasicEvent(evt));
			}
		}
		if(vec.size() == 0)
			return; // Got events but no step event, so bail out

		String wddxString = WddxUtils.writeObject(vec);
		resp.addMetaData(wddxString);
	}


	private static void continueExecution(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr)
		throws Throwable 
	{
		String threadName = (String) commandStruct.remove("THREAD");
		dbgMgr.resumeExecution(sessionId, threadName);
	}


	private static void setCFVariableValue(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr)
		throws Throwable
	{
		String threadName = (String) commandStruct.remove("THREAD");
		String varName = (String) commandStruct.remove("VARIABLE_NAME");
		String value = (String) commandStruct.remove("VARIABLE_VALUE");
		dbgMgr.setCFVariableValue(sessionId, threadName, varName, value);
	}


	private static void getCFVariables(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr, RdsResponse resp)
		throws Throwable
	{
		String threadName = (String) commandStruct.remove("THREAD");
		// The whole variable map is sent back as the only element of a WDDX array.
		HashMap cfVars = dbgMgr.getCFVariables(sessionId, threadName);
		Vector vec = new Vector<Map>();
		vec.add(cfVars);
		String wddxString = WddxUtils.writeObject(vec);
		resp.addMetaData(wddxString);
	}


	private static void getSingleCFVariable(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr, RdsResponse resp)
		throws Throwable
	{
		String threadName = (String) commandStruct.remove("THREAD");
		String varName = (String) commandStruct.remove("VARIABLE_NAME");
		HashMap cfVars = dbgMgr.getSingleCFVariable(sessionId, threadName, varName);
		Vector vec = new Vector<Map>();
		vec.add(cfVars);
		String wddxString = WddxUtils.writeObject(vec);
		resp.addMetaData(wddxString);
	}


	private static void setWatchVariableNames(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr)
		throws Throwable
	{
		// WATCH must be a WDDX array; each element is turned into a string with toString, so
		// numbers arrive as their Double text.
		Vector watchVarsObj = (Vector) commandStruct.remove("WATCH");
		String[] watchVars = new String[watchVarsObj.size()];
		for (int i = 0; i < watchVarsObj.size(); i++)
		{
			watchVars[i] = watchVarsObj.get(i).toString();
		}
		// Clears whatever else the struct held after the watch list has been copied out.
		commandStruct.clear();
		dbgMgr.setWatchVariables(sessionId, watchVars);
	}


	private static void unsetBreakPoint(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr)
		throws Throwable
	{
		String rdsFilePath = (String) commandStruct.remove("FILE");
		Double lineNum = (Double) commandStruct.remove("Y");
		dbgMgr.removeBreakpoint(sessionId, rdsFilePath, lineNum.intValue());
	}


	private static void unsetAllBreakpoints(String sessionId, CFJVMDebugManager dbgMgr)
		throws Throwable
	{
		dbgMgr.removeallBreakpoints(sessionId);
	}

	private static void getCFOutput(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr, RdsResponse resp)
		throws Throwable
	{
		String threadName = (String) commandStruct.remove("THREAD");
		// BODY_ONLY may be absent, which leaves bodyOnly false; a value that is present but not
		// Boolean throws ClassCastException.
		Object obj = commandStruct.remove("BODY_ONLY");
		boolean bodyOnly = false;
		if(obj != null && ((Boolean)obj).booleanValue())
			bodyOnly = true;
			
		String cfOutput = dbgMgr.getCFOutput(sessionId, threadName, bodyOnly);
		Vector vec = new Vector<Map>();
		HashMap outputMap = new HashMap();
		// The output text is wrapped in a struct under CF_OUTPUT so the client gets the same
		// one-element array shape as the variable queries.
		outputMap.put("CF_OUTPUT", cfOutput);
		vec.add(outputMap);
		String wddxString = WddxUtils.writeObject(vec);
		resp.addMetaData(wddxString);
	}


	private static void setSessionBreakOnException(String sessionId, Map commandStruct, CFJVMDebugManager dbgMgr, RdsResponse resp)
		throws Throwable 
	{
		// As with BODY_ONLY, an absent flag means false; this setting applies only to the given
		// session.
		Object obj = commandStruct.remove("BREAK_ON_EXCEPTION");
		boolean doBreak = false;
		if(obj != null && ((Boolean)obj).booleanValue())
			doBreak = true;

		dbgMgr.setBreakOnException(sessionId, doBreak);
	}


	private static void setGlobalBreakOnException(Map commandStruct, CFJVMDebugManager dbgMgr, RdsResponse resp)
		throws Throwable 
	{
		Object obj = commandStruct.remove("BREAK_ON_EXCEPTION");
		boolean doBreak = false;
		if(obj != null && ((Boolean)obj).booleanValue())
			doBreak = true;
		
		// The overload without a session id sets the manager-wide flag, so it affects every
		// session.
		dbgMgr.setBreakOnException(doBreak);
	}

}
