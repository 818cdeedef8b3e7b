/*
 * Maps CFML template lines onto JDI breakpoint requests in the debuggee VM. A client's
 * setBreakPoint call checks which session owns the line, resolves the template's compiled class
 * name, and then either creates requests right away or records the line as pending when the class
 * is not loaded yet. setBreakpointsOnClassPrepare later replays the pending lines when that class,
 * or one of its '$' nested classes, is prepared. Two maps are shared by these paths: breakpoints
 * (class name to path and line list) and currCFClasses (class name to chosen ClassType). The
 * manager also owns one non-suspending request in the request-end handler class and one exception
 * request.
 */
package coldfusion.debugger;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.ExceptionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BreakPointManager 
{
	CFJVMDebugManager debugManager = null ;
	/**
	 * Key is a compiled class name; value is Object[2] holding the CFML path and an ArrayList of
	 * Integer line numbers. Lines are dropped only in setBreakpointsOnClassPrepare, when no client
	 * session claims them.
	 */
	private HashMap breakpoints = new HashMap() ;
	
	/**
	 * BreakPointHandler compares a hit's declaring type with this name to recognise the internal
	 * request-end breakpoint.
	 */
	public static final String DUMMY_DEBUG_HANDLER = "coldfusion.debug.DummyDeubgRequestHandler" ;
	/**
	 * Consulted when classesByName returns several types for one name, so the type cached on an
	 * earlier call is used instead of all of them.
	 */
	private HashMap currCFClasses = new HashMap() ;
	
	private BreakpointRequest dummyBPRequest = null ;
	/**
	 * The request-end breakpoint goes on the first line location whose line number is at least
	 * this value.
	 */
	private static final int DUMMY_BP_LINE_NUMBER = 30 ;
	
	private static LineLocationComparator locationComparator = new LineLocationComparator() ;
	
	private ExceptionRequest exceptionBPRequest = null ;
	
	/**
	 * Break-on-exception setup failures are only logged, so the manager is still constructed
	 * without the exception request.
	 */
	public BreakPointManager (CFJVMDebugManager mgr)
	{
		debugManager = mgr ;
		
		try
		{
			if ( debugManager.isBreakOnException() )
				setBreakpointOnException() ;
		}
		catch (Throwable t)
		{
			CFDebuggerLogger.log(t) ;
		}
	}
	
	/**
	 * Returns 1 when the line is set, or already set for this session; -1 when it is pending
	 * because the class is not loaded; 0 when resolving it threw. Throws if another session
	 * already owns the same path and line.
	 */
	public int setBreakPoint ( String sessionId, String cfmlPath, int lineNum ) throws Throwable
	{
		// get Client session
		ClientDebugSession session = debugManager.getDebugSession(sessionId) ;
		
		if (session == null)
			CFDebuggerExceptions.throwDebugSessionNotFound(sessionId) ;
		
		if (session.isRemoteSession())
		{
		// Canonicalize the path for remote session
			cfmlPath = getCanonicalPathOfTemplate(cfmlPath) ;
		}

	// Check if breakpoint is already set for this sesssion
		if ( session.isBreakpointSet(cfmlPath, lineNum) )
			return 1 ;
			
	// Check if breakpoint is set by another session
		String bpOwningSession = getClientSessionForBreakpoint(cfmlPath, lineNum, session.getSessionId()) ;
		
		if ( bpOwningSession != null )
			CFDebuggerExceptions.throwBreakpointSetByAnotherSessionException(cfmlPath, lineNum) ;
		
	// now set the breakpoint
		int ret = 0 ;
		
		try
		{
			// Any failure here is turned into an unresolved-location event for the client. The
			// line is kept pending in both the session and the breakpoints map, so a later class
			// prepare retries it.
			ret = setBreakPoint(cfmlPath, lineNum, true) ;
		}
		catch(Throwable e)
		{		
			Exception bpe = CFDebuggerExceptions.createUnresolvedBreakpointLocationException(cfmlPath, lineNum, -1) ;
			
			session.createExceptionEvent( bpe ) ;			
			session.addPendingBreakpoint(cfmlPath, lineNum) ;
			
			String className = CFDebuggerUtils.getClassName( new File(cfmlPath) ) ;
			
			saveBreakpointInfo(className, cfmlPath, lineNum) ;
			
			ret = 0 ;
		}
		
		if (ret == 1)
		{
			session.addBreakpoint(cfmlPath, lineNum) ; 
			session.sendBreakpointSetEvent(cfmlPath, lineNum, -1) ;
		}
		else if (ret == -1)
		{
			session.addPendingBreakpoint(cfmlPath, lineNum) ;
		}
		
		return ret ;		
	}

	private void saveBreakpointInfo (String classFileName, String cfmlPath, int lineNum)
	{
		Object info = breakpoints.get(classFileName) ;
		
		if ( info == null )
		{
			Object[] infoArray = new Object[2] ;
			infoArray[0] = cfmlPath ;
			infoArray[1] = new ArrayList() ;
			info = infoArray ;
			breakpoints.put(classFileName, info) ;
		}
		
		Object[] bpInfo = (Object[] ) info ;
		ArrayList lineNums = (ArrayList) bpInfo[1] ;
		Integer lineNumObj = new Integer(lineNum) ;
		
		synchronized(lineNums)
		{
			if ( lineNums.indexOf(lineNumObj) == -1)
			{
				lineNums.add(lineNumObj) ;
			}
		}
	}
	
	/**
	 * isSubClass is passed as checkBPExists, so requests on the main class are re-checked for
	 * duplicates only when a nested class triggered the call. Each stored line is offered to its
	 * owning session. Lines with no owner are dropped, successes are reported to the session, and
	 * failures are marked as failed BPs.
	 */
	public void setBreakpointsOnClassPrepare (String className, ClassType cfmClass) 
	{
		// main class can be util_e_977924184 (index=-1) or util_e_977924184$1 (index != -1)
		int index = -1 ;
		String mainClassName = className ;
		
		boolean isSubClass = false ;
		
		if ((index = className.indexOf('$')) != -1)
		{
			mainClassName = className.substring(0, index) ;
			isSubClass = true ;
		}
	
		Object[] bpInfo = getBreakpointsInfo(mainClassName)  ;
		
		// No entry means no breakpoint was ever requested for this template, so the class is not
		// cached either.
		if ( bpInfo == null )
			return ;
			
		currCFClasses.put(className, cfmClass) ;

	// Now set all pending breakpoints		
		String cfmlPath = null ;
		int lineNum = -1 ;
		
		ClientDebugSession session = null ;
		
		cfmlPath = bpInfo[0].toString() ;
		ArrayList lineNums = (ArrayList) bpInfo[1] ;
		ArrayList bpsToBeRemoved = new ArrayList() ;
		
		// Locks the same list object that saveBreakpointInfo locks, so lines added concurrently do
		// not interleave with this iteration.
		synchronized(bpInfo[1])
		{
			Iterator it = lineNums.iterator() ;
			Integer intLineNum =  null ;
			
			while ( it.hasNext() )
			{
				try
				{
					intLineNum = (Integer)it.next() ;
					
					lineNum = intLineNum.intValue() ;
					
					session = debugManager.getClientSession(cfmlPath, lineNum, null, true) ;
			
				// Remove if breakpoint is not set by any client
					if ( session == null )
					{
						bpsToBeRemoved.add(intLineNum) ;
						continue ;
					}
					
				// else set the breakpoint
					int ret = setJavaBreakPoint(mainClassName, cfmlPath, lineNum, true, isSubClass)  ;
					
					CFDebuggerLogger.log("Set BP at - "+cfmlPath+":"+lineNum+", returnValue = "+ret) ;
					
					if ( ret == 1)
					{
						session.addBreakpoint(cfmlPath, lineNum) ;
						session.onBPSuccessfullySet(cfmlPath, lineNum) ;
						session.sendBreakpointSetEvent(cfmlPath, lineNum, -1) ;
					}
				}
				catch (Throwable e1)
				{
					if (session != null)
					{
						session.markFailedBP(cfmlPath, lineNum) ;
						CFDebuggerLogger.log("Set BP Failed at - "+cfmlPath+":"+lineNum+", Reason = "+ e1.getMessage() ) ;
					}
				}	
			}
			
		// Remove non-set breakpoints		
			it = bpsToBeRemoved.iterator() ;
			
			while ( it.hasNext() )
				lineNums.remove( it.next() ) ;
		// for Garbage collection
			bpsToBeRemoved.removeAll( bpsToBeRemoved ) ;
		}	
	}
	
	private Object[] getBreakpointsInfo (String className)
	{
		Object info = breakpoints.get(className) ;
		
		if ( info == null )
			return null ;
		else
			return (Object[]) info ;
	}
	
	/**
	 * Passing the requester's id as excludeSession means a non-null result is always a different
	 * session that claims this path and line.
	 */
	private String getClientSessionForBreakpoint ( String cfmlPath, int lineNum, String excludeSession )
	{
		ClientDebugSession session = debugManager.getClientSession(cfmlPath, lineNum, excludeSession, true) ;
		
		return (session == null)? null : session.getSessionId() ;
	}
	
	/**
	 * Throws when the template has no resolvable class name. Otherwise it passes through
	 * setJavaBreakPoint's 1 or -1, with duplicate checking always on.
	 */
	private int setBreakPoint (String cfmlPath, int lineNum, boolean addToPendingList) throws Throwable
	{
		String className = CFDebuggerUtils.getClassName( new File(cfmlPath) ) ;

		if ( className == null )
			CFDebuggerExceptions.throwCFMLTemplateNotFound(cfmlPath) ;
			
		int ret = setJavaBreakPoint (className, cfmlPath, lineNum, addToPendingList, true) ;

		if (ret == -1)
		{
			// Could not set BP because cf-templates is not loaded yet.
			return ret ;
		}

		return ret ;
	}
	
	public boolean setDummpyRequestEndBP () throws Throwable
	{
		if ( dummyBPRequest != null )
			return true ;
			
		try
		{
			List classes = debugManager.getVm().classesByName(DUMMY_DEBUG_HANDLER) ;
			
			if ( classes == null || classes.size() == 0 )
				return false ;
				
		// get first Class, there could be more.
			ClassType theClass = null ;
			
			theClass = (ClassType) classes.get(0) ;
			
		// get list of line locations 
			List lineLocations = null ;
			
			try
			{
				lineLocations =  theClass.allLineLocations() ;
			}
			catch (AbsentInformationException e)
			{
				CFDebuggerExceptions.throwBreakPointSetFailedException(DUMMY_DEBUG_HANDLER, 1) ;
			}
		
		// set internal breakpoint
			Iterator it = lineLocations.iterator() ;
			Location loc ;
			
			while ( it.hasNext() )
			{
				loc = (Location) it.next() ;
					
				if (loc.lineNumber() < DUMMY_BP_LINE_NUMBER)
					continue ;
						
			// break on the first location at or after DUMMY_BP_LINE_NUMBER
				dummyBPRequest = debugManager.getVm().eventRequestManager().createBreakpointRequest(loc) ;
				
				// SUSPEND_NONE means the request-end thread is never stopped; BreakPointHandler
				// only resets its thread state.
				dummyBPRequest.setSuspendPolicy(EventRequest.SUSPEND_NONE) ;
				
				if (dummyBPRequest == null)
					CFDebuggerExceptions.throwBreakPointSetFailedException(DUMMY_DEBUG_HANDLER, 1) ;
				
				dummyBPRequest.enable() ;
				
				return true ;
			}
		}
		catch (Throwable e)
		{
			CFDebuggerExceptions.throwBreakPointSetFailedException (DUMMY_DEBUG_HANDLER, 1) ;
		}

		return true ;
	}
	
	/**
	 * Returns -1 after recording the line when no class of that name is loaded, otherwise creates
	 * the requests, records the line, and returns 1. A single loaded class is cached and used.
	 * With several, the cached type is used if present, else every type gets the request. Inner
	 * failures propagate before the line is recorded.
	 */
	int setJavaBreakPoint (String className, String cfmlPath, int lineNum, boolean addToPendingList, boolean checkBPExists) throws Throwable
	{
		List classes = debugManager.getVm().classesByName(className) ;
		
		if ( classes == null || classes.size() == 0 ) 
		{
			saveBreakpointInfo(className, cfmlPath, lineNum) ;

			return -1 ;
		}
		
	// get first Class, there could be more.
		ClassType theClass = null ;
		
		if (classes.size() == 1)
		{
			theClass = (ClassType) classes.get(0) ;
			currCFClasses.put(className, theClass) ;
		}
		else
		{
			Object obj = currCFClasses.get(className) ;
			
			if (obj != null)
				theClass = (ClassType) obj ;
		}
		
		if (theClass != null)
		{
			setJavaBreakPoint(theClass, cfmlPath, lineNum, addToPendingList, checkBPExists)  ;
		}
		else
		{
		// or if their are more than one class, set breakpoint on all classes	
			Iterator it = classes.iterator() ;
			ClassType currClass ;
			
			while ( it.hasNext() )
			{
				currClass = (ClassType) it.next() ;
				
				setJavaBreakPoint(currClass, cfmlPath, lineNum, addToPendingList, checkBPExists)  ;
			}
		}

		saveBreakpointInfo(className, cfmlPath, lineNum) ;
		
		return 1 ;
	}
	
	/**
	 * Scans every breakpoint request in the VM for the same source path and line. A null classType
	 * matches any declaring type. Any exception during the scan is reported as not set.
	 */
	private boolean isJavaBreakpointSet (String cfmlPath, ClassType classType, int lineNum)
	{
		try
		{
		// check if it is already set.
			List bps = debugManager.getVm().eventRequestManager().breakpointRequests() ;
			
			Iterator it = bps.iterator() ;
			BreakpointRequest bp ;
			Location loc ;
			ClassType declaringType ;
			
			while ( it.hasNext() )  
			{
				bp = (BreakpointRequest ) it.next() ;
				loc = bp.location() ;
				
				if ( loc.sourcePath().equals(cfmlPath) && loc.lineNumber() == lineNum )
				{
					if (classType == null)
						return true ;
						
					declaringType = (ClassType) loc.declaringType() ;
					
					if ( declaringType.equals(classType) )
						return true ;
				}
				
			}
		}
		catch (Throwable e)
		{
			// treat any failure as "not set"
		}
		
		return false ;
	}
	
	/**
	 * Walks the superclass chain recursively until it reaches null. Returns true when any ancestor
	 * is named coldfusion.runtime.CFInterface.
	 */
	private boolean isCFInterface (ClassType classType) throws Throwable
	{
		ClassType parentType = classType.superclass() ;
		
		if ( parentType == null )
			return false ;
			
		if ( parentType.name().equals("coldfusion.runtime.CFInterface") )
			return true ;
		else
		{
			if ( isCFInterface( parentType ) )
				return true ;
		}
		
		return false ;
	}
	
	private void printLineLocations (String cfmlPath, List lineLocations) throws Throwable 
	{
		CFDebuggerLogger.log("Printing line locations of "+cfmlPath+" ....") ;
		
		Iterator it = lineLocations.iterator() ;
		Location loc ;
			
		while ( it.hasNext() )
		{
			loc = (Location) it.next() ;
			CFDebuggerLogger.log( loc.sourceName()+":"+loc.lineNumber() ) ;
		}
	}

	/**
	 * Steps run in this order: the duplicate check, rejecting CF interfaces, a request on this
	 * class's own locations, then each nested type by name until one succeeds. If nothing is set
	 * it throws InvalidBreakpointLocation, so a false return never reaches callers.
	 */
	private boolean setJavaBreakPoint (ClassType classType, String cfmlPath, int lineNum, boolean addToPendingList, boolean checkBPExists) throws Throwable
	{
	// Check is it already set.
		if ( checkBPExists && isJavaBreakpointSet(cfmlPath, classType, lineNum) )
			return true ;
		
	// check if it is CF(User defined) Interface
		if ( isCFInterface ( classType ) )
			CFDebuggerExceptions.throwBreakpointInInterfaceException(cfmlPath, lineNum) ;
	
		List lineLocations = null ;
		
		try
		{
			// Missing line information leaves lineLocations null, which skips straight to the
			// nested-type search.
			lineLocations =  classType.allLineLocations() ;
		}
		catch (AbsentInformationException e)
		{
			// Do not care
		}
		
		ArrayList bprs = new ArrayList() ;
		
		if ( lineLocations != null )
		{
			Object[] locs = lineLocations.toArray() ;
			
			// Sorting makes the first matching location the one the comparator orders first. The
			// break after it creates at most one request per class.
			Arrays.sort(locs, locationComparator) ;
						
			for (int i=0; i < locs.length; i++)
			{
				Location loc = (Location) locs[i] ;
				
				if ( loc.lineNumber() == lineNum )
				{
				// found location, create breakpoint here;
					BreakpointRequest bpr = debugManager.getVm().eventRequestManager().createBreakpointRequest(loc) ;
					// Only the thread that hit the breakpoint stops; other request threads keep
					// running.
					bpr.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD) ;
						
					if (bpr == null)
					{
						CFDebuggerExceptions.throwBreakPointSetFailedException (cfmlPath, lineNum) ;
					}
					
					bpr.enable() ;
						
					bprs.add(bpr);
					break ;
				}
			}
		}
		
		
		if ( bprs.size() > 0 )
			return true ;
			
	
	// these apply only for in-line OR inner class
		List nestedTypes = classType.nestedTypes() ;
		
		boolean bpSet = false ;
		Iterator it = nestedTypes.iterator() ;
		
		while ( it.hasNext() )
		{
			String nestedClassName = ((ReferenceType) it.next()).name() ;
			
			int ret = 0 ;
			
			try
			{
				// Nested types are looked up by name and not added to client pending lists. An
				// unloaded nested class returns -1, records the line under the nested name, and
				// does not count as success.
				ret = setJavaBreakPoint(nestedClassName, cfmlPath, lineNum, false, checkBPExists) ;
			}
			catch (CFDebuggerExceptions.InvalidBreakpointLocationException e)
			{
				ret = 0 ;
			}
			if (ret ==1)
			{
				bpSet = true ;
				break ;
			}
		}
		
		if ( !bpSet )
			CFDebuggerExceptions.throwInvalidBreakpointLocationException(cfmlPath, lineNum, -1) ;
			
		return bpSet ;
	}
	
	public void removeBreakpoint ( String sessionId, String cfmlPath, int lineNum  ) throws Throwable 
	{
		// get Client session
		ClientDebugSession session = debugManager.getDebugSession(sessionId) ;
		
		if (session == null)
			CFDebuggerExceptions.throwDebugSessionNotFound(sessionId) ;
		
		// Canonicalised the same way as in setBreakPoint, so the path matches the key the session
		// stored.
		if (session.isRemoteSession())
		{
		// Canonicalize the path for remote session
			cfmlPath = getCanonicalPathOfTemplate(cfmlPath) ;
		}		
		
		session.removeBreakpoint(cfmlPath, lineNum, debugManager.getVm()) ;
	}
	
	public void removeallBreakpoints ( String sessionId ) throws Throwable 
	{
		ClientDebugSession session = debugManager.getDebugSession(sessionId) ;

		if (session == null)
			CFDebuggerExceptions.throwDebugSessionNotFound(sessionId) ;
			
		session.removeAllBreakpoints(debugManager.getVm()) ;
	}

	/**
	 * Backslashes become slashes before canonicalisation. On failure the converted path is
	 * returned, e.g. "C:\a\b.cfm" becomes "C:/a/b.cfm".
	 */
	private String getCanonicalPathOfTemplate (String path)
	{
		try
		{
			path = path.replace('\\','/') ;
			
			File cfmlFile = new File(path) ;
			
		// If there is any trouble in canonocalization, then do not fail - just return the path itself.
			return cfmlFile.getCanonicalPath() ;
		}
		catch (Throwable t)
		{
			return path ;
		}
	}
	
	/**
	 * Does nothing if the wrapper class is not loaded yet. The request is created once, with
	 * caught true and uncaught false, and is only re-enabled on later calls.
	 */
	public void setBreakpointOnException () throws Throwable
	{
		List classList = debugManager.getVm().classesByName( "coldfusion.debug.DebuggerExceptionWrapper" ) ;
		
		if ( classList.size() == 0 )
		{
			return ;
		}
			
		if ( exceptionBPRequest == null )
		{
			exceptionBPRequest = debugManager.getVm().eventRequestManager().createExceptionRequest((ReferenceType)classList.get(0),true,false) ;
			exceptionBPRequest.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD) ;
		}
		
		exceptionBPRequest.setEnabled(true) ;
	}
	
	/**
	 * Disables the request but keeps it, so setBreakpointOnException can re-enable the same one.
	 */
	public void removeBreakpointOnException () throws Throwable
	{
		if ( exceptionBPRequest != null )
			exceptionBPRequest.setEnabled(false) ;
	}
}
