/*
 * Gathers live runtime state for a server monitor and lets it act on that state: active sessions,
 * in-flight requests with their scope variables and stack traces, running cfthreads and async
 * callables, request and thread queue counts, and aborting a request or cfthread. Reads go through
 * the request ThreadDictionary, the per-type PMTThreadDictionary, SessionTracker and the servlets'
 * counters. Each result is built into fresh Struct maps or lists keyed by upper-case or snake_case
 * names. The single INSTANCE holds a counter that callers query to decide whether to reject new
 * requests. A static flag shared by getCallableQueueStats and getCFThreadQueueStats records that
 * the bootstrap class loader switch has already run once. Aborts log the CFML and Java stacks
 * first and then call Thread.stop on the target thread.
 */
package coldfusion.monitor.active;

import coldfusion.CfmServlet;
import coldfusion.bootstrap.BootstrapClassLoader;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.beans.VariableBean;
import coldfusion.monitor.memory.MemoryCalculator;
import coldfusion.monitor.memory.MemoryMonitor;
import coldfusion.monitor.memory.MemoryTracker;
import coldfusion.monitor.sql.QueryMonitor;
import coldfusion.monitor.stack.CFStack;
import coldfusion.monitor.stack.JStackTrace;
import coldfusion.monitor.stack.JStackTraceFactory;
import coldfusion.monitor.util.AttributeTypes;
import coldfusion.monitor.util.CFThreadMonitorData;
import coldfusion.monitor.util.CFthreadDictionary;
import coldfusion.monitor.util.PMTThreadDictionary;
import coldfusion.monitor.util.PMTThreadDictionaryFactory;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.monitor.util.ThreadDictionary;
import coldfusion.monitor.util.ThreadMonitorData;
import coldfusion.monitor.util.ThreadType;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SecurityScopeTracker;
import coldfusion.runtime.SessionScope;
import coldfusion.runtime.SessionTracker;
import coldfusion.runtime.Struct;
import coldfusion.runtime.async.Executor;
import coldfusion.server.MetricsService;
import coldfusion.server.ServiceFactory;
import coldfusion.thread.CFThreadManager;
import coldfusion.xml.rpc.CFCServlet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

/**
 * Enum singleton: INSTANCE is its only value, and getInstance returns it.
 */
public enum ActiveRequestMonitor {
	INSTANCE;
	
	/**
	 * A nesting count of reject calls rather than a boolean, so each overlapping rejectNewRequests
	 * caller needs its own acceptNewRequests before requests are accepted again; e.g. two rejects
	 * followed by one accept leave it at 1, and rejection stays on.
	 */
	private volatile short alertsCounter = 0;
	private static Logger logger = CFLogs.MONITOR_LOG;
	private static final String LINE_SEP = System.getProperty("line.separator");
        /**
         * Becomes true after the first successful stats read by either getCallableQueueStats or
         * getCFThreadQueueStats; once true, both methods skip the context class loader switch.
         */
        private static boolean classLoaderSet = false;
	
	public static ActiveRequestMonitor getInstance(){
            return INSTANCE;
        }
	
	/**
	 * True while any reject is outstanding, that is while the counter is positive.
	 */
	public boolean isRejectNewRequestsEnabled() {
		return this.alertsCounter > 0;
	}
	
	public void rejectNewRequests() {
		this.alertsCounter++;
	}
	
	public void acceptNewRequests() {
		// Clamped at zero so an accept with no matching reject cannot drive the count negative and
		// cancel out a later reject; e.g. from 0, an accept and then a reject leave the count at
		// 1.
		this.alertsCounter--;
		if (alertsCounter < 0) {
			alertsCounter = 0;
		}
	}
	
	
	public List getAllActiveSessions(String appName) {
            // Shorthand that leaves out the per-variable memory list.
            return this.getAllActiveSessions(appName, false);
        }

	public List getAllActiveSessions(String appName, boolean withVariables) {		
		// Walks every tracked session map and, within each, every stored SessionScope, adding one
		// Struct per live session. A null appName matches all applications; otherwise names
		// compare case-insensitively. With withVariables true, each entry also carries the
		// variable memory list from MemoryMonitor.
		List<Struct> returnList = new ArrayList<Struct>();		
		Iterator<String> sessionKeys = SessionTracker.getSessionKeys(); 
                Set<String> appKeySet = null;
                
                // With no key iterator the method returns an empty list.
                if(sessionKeys != null) {
                    while (sessionKeys.hasNext()) {

                        ConcurrentMap<String,Object> appSessions = SessionTracker.getAppSessionMap(sessionKeys.next());
                        // Absent or empty session maps contribute nothing.
                        if(appSessions == null || appSessions.isEmpty()) continue;

                        appKeySet = appSessions.keySet();
                        if(appKeySet == null) continue;

                        Iterator<String> appKeys = appKeySet.iterator();

                        while (appKeys != null && appKeys.hasNext()) {

                                String appNameKey = appKeys.next();
                                Struct sessionMap = new Struct();
                                // Stays 0 when the session has no MemoryTracker, so SESSIONSIZE is
                                // 0 rather than missing.
                                long sessionSize = 0L;

                                SessionScope session = (SessionScope) appSessions.get(appNameKey);
                                // Null and expired sessions are skipped, so they are not reported.
                                if (session != null && !session.expired()) {
                                        if ((appName == null) || session.getAppName().equalsIgnoreCase(appName)) {
                                                MemoryTracker mt = session.getMemoryTracker();
                                                if (mt != null)
                                                        sessionSize = mt.getEstimatedMemory();

                                                sessionMap.put("CFSESSIONID", session.getTrackerSessionId());
                                                sessionMap.put("SESSIONID", session.getSessionId());
                                                sessionMap.put("APPNAME", session.getAppName());
                                                sessionMap.put("SESSIONSIZE", new Long(sessionSize));
                                                sessionMap.put("ELAPSEDTIME", new Long(session.getElapsedTime()));
                                                sessionMap.put("TIMESINCELASTACCESS", new Long(session.getTimeSinceLastAccess()));
                                                // Multiplied by a long literal so the product is
                                                // computed in long arithmetic; e.g. 1800 becomes
                                                // 1800000.
                                                sessionMap.put("MAXINACTIVEINTERVAL", new Long(session.getMaxInactiveInterval() * 1000L));
                                                // An empty string replaces a null client IP, so the
                                                // key always holds text.
                                                sessionMap.put("CLIENTIPADDRESS", (session.getClientIp() == null) ? "" : session.getClientIp());
                                                if(withVariables) {
                                                        //get memory for variables
                                                        List<VariableBean> variables = MemoryMonitor.getVariablesMemory(session);
                                                        if(variables != null)
                                                                sessionMap.put("SESSIONSCOPESVARIABLES", variables);
                                                }
                                                returnList.add(sessionMap);
                                        }

                                }
                        }
                    }
                }
		return returnList;
	}

	
	public List getAllActiveRequests() {
		// Builds one Struct per thread in the ThreadDictionary that has both a context and monitor
		// data. Each Struct holds client, thread, elapsed time, template, CFML stack and a
		// per-scope variable listing. Threads lacking either the context or the monitor data are
		// left out.
		List returnList = new ArrayList();

		ArrayList scopesVar = null;

		ThreadDictionary.FusionContextExtraInfo[] threadInfo = ThreadDictionary.getInstance().getCurrentValues();				
                
                for (int i = 0; i < threadInfo.length; i++) {
                    Struct requestMap = new Struct();
                    ThreadDictionary.FusionContextExtraInfo contextInfo = threadInfo[i];
                    RequestMonitorData r = contextInfo.getMonitorData();
                    /**
                     * request in progress
                     */
                    if (contextInfo.getContext() != null && r != null) {
                        requestMap.put("CLIENTIPADDRESS", contextInfo.getClientIpAddress());
                        requestMap.put("THREADNAME", contextInfo.getThreadName());
                        // Priority is stored as a string here, while TIMETAKEN below is a Long.
                        requestMap.put("THREADPRIORITY", Integer.toString(contextInfo.getThread().getPriority()));

                        // Elapsed milliseconds from the context start time to now; e.g. a request
                        // that started 2500 ms ago reports 2500.
                        requestMap.put("TIMETAKEN", new Long(System.currentTimeMillis() - contextInfo.getContext().getStartTime().getTime()));

                        // An alias name, when set, is shown in place of the real template path.
                        if (r.getAliasName() != null) {
                            requestMap.put("TEMPLATEPATH", r.getAliasName());
                        } else {
                            requestMap.put("TEMPLATEPATH", r.getTemplatePath());
                        }

                        requestMap.put("REQTYPE", r.getReqType());
                        String functionName = r.getRequestFunctionName();
                        // A missing function name becomes an empty string, so the key is always
                        // present.
                        if (functionName == null) {
                            functionName = "";
                        }
                        requestMap.put("FUNCTIONNAME", functionName);

                        requestMap.put("URI", (r.getUri() == null) ? "" : r.getUri());
                        requestMap.put("METHOD", (r.getHttpMethod() == null) ? "" : r.getHttpMethod());

                        List stackFrames;
                        CFStack cfStack = r.getCFStack();
                        // An empty list rather than null when the request has no CFML stack.
                        if (cfStack != null) {
                            stackFrames = cfStack.getStackFramesAsStrings();
                        } else {
                            stackFrames = new ArrayList();
                        }

                        requestMap.put("CFSTACKTRACE", stackFrames);

                        Scope hiddenScope = contextInfo.getContext().hiddenScope;
                        Long requestMemory = null;
                        /**
                         * *****getting memory for all the variables in all
                         * scopes***********
                         */
                        if (hiddenScope != null && hiddenScope.keySet() != null) {
                            Iterator itrAllScopes = hiddenScope.keySet().iterator();

                            scopesVar = new ArrayList();
                            while (itrAllScopes.hasNext()) {
                                String scpType = (String) itrAllScopes.next();
                                // FILE scope is skipped
                                ArrayList listVar = null;
                                if (scpType != null && !"FILE".equals(scpType)) {
                                    // REQUESTMEMORY is filled only when a REQUEST scope exists;
                                    // otherwise null is stored under that key.
                                    if ("REQUEST".equals(scpType)) {
                                        requestMemory = new Long(MemoryCalculator.calculateMemory(hiddenScope.get("REQUEST")));
                                    }

                                    // A scope whose value is null still gets an entry below, with
                                    // SCOPEVARIABLES set to null.
                                    if (hiddenScope.get(scpType) != null) {
                                        Iterator itrScope = ((Map) hiddenScope.get(scpType)).entrySet().iterator();
                                        listVar = new ArrayList();
                                        while (itrScope.hasNext()) {
                                            Struct tempStore = new Struct();
                                            Map.Entry entry = (Map.Entry) itrScope.next();

                                            // Variables typed SIMPLE show their text; all other
                                            // types show only the type name.
                                            String varType = AttributeTypes.getAttributeType(entry.getValue());
                                            tempStore.put("VARIABLENAME", entry.getKey());

                                            if ("SIMPLE".equals(varType)) {
                                                String varValue = "";
                                                if (entry.getValue() != null)
                                                    varValue = entry.getValue().toString();
                                                // A 150-character value keeps its first 99
                                                // characters, while one of exactly 100 characters is
                                                // kept whole.
                                                if (varValue.length() > 100) {
                                                    varValue = varValue.substring(0, 99);
                                                }
                                                tempStore.put("VARIABLEVALUE", varValue);
                                            } else {
                                                tempStore.put("VARIABLEVALUE", varType);
                                            }

                                            // Per-variable size is computed only when cfadmin
                                            // monitoring is enabled; otherwise the size key is
                                            // still present, holding null.
                                            if (Configuration.INSTANCE.getMonitorSettings().isCfadminMonitoringEnabled()) {
                                                tempStore.put("size", new Long(MemoryCalculator.calculateMemory(entry.getValue())));
                                            } else {
                                                tempStore.put("size", null);
                                            }

                                            listVar.add(tempStore);
                                        }
                                    }

                                    // Added for every non-FILE scope, including one with no
                                    // variables.
                                    Struct toAdd = new Struct();
                                    toAdd.put("SCOPE", scpType);
                                    toAdd.put("SCOPEVARIABLES", listVar);
                                    scopesVar.add(toAdd);
                                }

                            }

                        }

                        requestMap.put("VARIABLELIST", scopesVar);
                        /**
                         * *****End of getting memory for all the
                         * variables***********
                         */
                        requestMap.put("REQUESTMEMORY", requestMemory);
                        returnList.add(requestMap);
                    }
            }
            return returnList;
	}
	
	/**
	 * return Map containing stack trace depending 
	 * the thread type
	 */
	public Struct getActiveThreadStackTrace(String threadName, ThreadType threadType) {
        
		// Returned unchanged when either argument is null or no monitor data is found; otherwise
		// it is replaced by the thread data's own info map.
		Struct requestMap = new Struct();
		
        
                if(threadName == null || threadType == null) return requestMap;
            

                // The dictionary is chosen by thread type, so a name is looked up only among
                // threads of that type.
                PMTThreadDictionary threadDictionary = PMTThreadDictionaryFactory.getInstance(threadType);
                // An unknown or finished thread name returns an empty Struct.
                ThreadMonitorData tmd = threadDictionary.getThreadMonitorData(threadName);                

                if(tmd == null) return requestMap;

                tmd.getParentRequestMonitorData();
                // The result is whatever map the thread data returns, cast to Struct, rather than
                // one assembled here.
                requestMap =  (Struct)tmd.getThreadInfoMap();
        
		return requestMap;
	}
	
	public Struct getActiveRequestStackTrace(String threadId) {
		// Gives the same request fields as getAllActiveRequests without priority and variables,
		// plus the request thread's Java stack under JAVASTACKTRACE. An unknown threadId, or a
		// thread without a context or monitor data, yields an empty Struct.
		ThreadDictionary.FusionContextExtraInfo info = ThreadDictionary.getInstance().get(threadId);
		Struct requestMap = new Struct();
		if (info == null)
			return requestMap;
		
                RequestMonitorData r = info.getMonitorData();
                if (info.getContext() != null && r != null) {
                    requestMap.put("CLIENTIPADDRESS", info.getClientIpAddress());

                    requestMap.put("THREADNAME", info.getThreadName());

                    requestMap.put("TIMETAKEN", new Long(System.currentTimeMillis() - info.getContext().getStartTime().getTime()));

                    if (r.getAliasName() != null) {
                        requestMap.put("TEMPLATEPATH", r.getAliasName());
                    } else {
                        requestMap.put("TEMPLATEPATH", r.getTemplatePath());
                    }

                    requestMap.put("REQTYPE", r.getReqType());
                    String functionName = r.getRequestFunctionName();
                    if (functionName == null) {
                        functionName = "";
                    }
                    requestMap.put("FUNCTIONNAME", functionName);

                    requestMap.put("URI", (r.getUri() == null) ? "" : r.getUri());
                    requestMap.put("METHOD", (r.getHttpMethod() == null) ? "" : r.getHttpMethod());

                    List stackFrames;
                    CFStack cfStack = r.getCFStack();
                    if (cfStack != null) {
                        stackFrames = cfStack.getStackFramesAsStrings();
                    } else {
                        stackFrames = new ArrayList();
                    }

                    requestMap.put("CFSTACKTRACE", stackFrames);

                    JStackTrace jstack = JStackTraceFactory.providerInstance();
                    // JAVASTACKTRACE is omitted when the provider returns no frames; each frame is
                    // stored as its toString text.
                    StackTraceElement[] jStackFrames = jstack.getStackTraceElements(info.getThread());
                    if (jStackFrames != null) {
                        ArrayList jStackFrameList = new ArrayList();
                        for (int j = 0; j < jStackFrames.length; j++) {
                            jStackFrameList.add(jStackFrames[j].toString());
                        }
                        requestMap.put("JAVASTACKTRACE", jStackFrameList);
                    }
                }
		return requestMap;
	}
	
	public List getAllActiveCFThreads() {
            // Delegates with the CFTHREAD type.
            return getAllActiveThreads(ThreadType.CFTHREAD);
        }
	
	
	private List getAllActiveThreads(ThreadType threadType) {
	
		// Collects the info map of each active thread of the given type held by that type's
		// dictionary.
		List returnList = new ArrayList();		
		ThreadMonitorData[] allActiveThreads = PMTThreadDictionary.getInstance(threadType).getAllActiveThreads();
		for (int i = 0; i < allActiveThreads.length; i++) {
			ThreadMonitorData tmd = allActiveThreads[i];
			// read tmd while holding its lock
			synchronized(tmd) {
				// Entries still held in the dictionary but no longer active are skipped.
				if(tmd.isActive())
					returnList.add(getThreadInfoMap(tmd));
			}
		}
		return returnList;
	}
	
	public List getAllActiveCallableThreads() {
            // Delegates with the CALLABLE type.
            return getAllActiveThreads(ThreadType.CALLABLE);
        }

	public int getActiveCFThreadCount() {
		return CFthreadDictionary.getInstance().getActiveThreadCount();
	}
	
	public int getCFThreadsQueued(){
		// The number of cfthread tasks waiting in the CFThreadManager pool's queue.
		return CFThreadManager.getThreadPool().getQueueSize();
	}
	

	private Map getThreadInfoMap(ThreadMonitorData tmd) {
		// Builds one thread's details; LINENO, TIMETAKEN and THREADPRIORITY are stored as strings.
		// Both callers in this class hold the tmd lock while calling it.
		Struct threadInfoMap = new Struct();
		threadInfoMap.put("SPAWNEDFROM", tmd.getTemplatePath());
		// Requires the thread data to have parent request monitor data; a null parent throws
		// NullPointerException here.
		threadInfoMap.put("REQUESTTEMPLATE", tmd.getParentRequestMonitorData().getTemplatePath());
		threadInfoMap.put("LINENO", Integer.toString(tmd.getLineNo()));
		threadInfoMap.put("CFTHREADNAME", tmd.getThreadName());
		threadInfoMap.put("THREADNAME", tmd.getJavaThreadName());
		threadInfoMap.put("TIMETAKEN", Long.toString(tmd.getElapsedTime()));
		threadInfoMap.put("THREADPRIORITY", Integer.toString(tmd.getPriority()));
		
		List stackFrames;
		CFStack cfStack = tmd.getCFStack();			
		if (cfStack != null) {
			stackFrames = cfStack.getStackFramesAsStrings();			
		} else {
			stackFrames = new ArrayList();
		}
		threadInfoMap.put("CFSTACKTRACE", stackFrames);
		
		JStackTrace jstack = JStackTraceFactory.providerInstance();                
                StackTraceElement[] jStackFrames = null;
                // With no owner thread there are no Java frames, and no JAVASTACKTRACE key is
                // added.
                if(tmd.getOwnerThread() != null)
                        jStackFrames = jstack.getStackTraceElements(tmd.getOwnerThread());
                
		if (jStackFrames != null) {                    
			ArrayList jStackFrameList = new ArrayList();
			for (int j = 0; j < jStackFrames.length; j++) {
				jStackFrameList.add(jStackFrames[j].toString());
			}
			threadInfoMap.put("JAVASTACKTRACE", jStackFrameList);
		}
		return threadInfoMap;
	}
	
	
	public List getActiveCFThreads(String requestThreadName) {
		// Lists the active cfthreads spawned by one request, found through that request's monitor
		// data; an unknown request thread name gives an empty list.
		List returnList = new ArrayList();
		ThreadDictionary.FusionContextExtraInfo info = ThreadDictionary.getInstance().get(requestThreadName);
		if (info != null) {
			RequestMonitorData monitorData = info.getMonitorData();
			CFThreadMonitorData[] threadMonitors = monitorData.getThreadMonitorData();			
			for (int i = 0; i < threadMonitors.length; i++) {
				// read tmd while holding its lock
				CFThreadMonitorData tmd = threadMonitors[i];
				synchronized(tmd) {
					if(tmd.isActive())
						returnList.add(getThreadInfoMap(tmd));
				}
			}
		}
		return returnList;
	}
	
	public Map getCFThreadDetail(String javaThreadName) {
		CFThreadMonitorData threadMonitorData = CFthreadDictionary.getInstance().getThreadMonitorData(javaThreadName);
		// Only an active thread is detailed; otherwise the immutable Collections.EMPTY_MAP is
		// returned, so callers must not put into the result.
		if(threadMonitorData != null && threadMonitorData.isActive())
			return getThreadInfoMap(threadMonitorData);
		
		return Collections.EMPTY_MAP;
	}
	
	
	public boolean abortCFThread(String javaThreadName, String threadType) {
		// threadType must be the exact name of a ThreadType constant; Enum.valueOf throws
		// IllegalArgumentException otherwise and NullPointerException for null.
		ThreadType type = ThreadType.valueOf(threadType);
		ThreadMonitorData threadMonitorData = PMTThreadDictionary.getInstance(type).getThreadMonitorData(javaThreadName);
		boolean success = false;
		// The thread must be registered, active and bound to an owner Java thread; otherwise only
		// a failure line is logged and false is returned.
		if(threadMonitorData != null && threadMonitorData.isActive() && threadMonitorData.getOwnerThread() != null) {
			Thread thread = threadMonitorData.getOwnerThread();
			// The message names the cfthread, its spawning template and line, then appends the
			// CFML and Java stacks when available, so the log records what was running when it was
			// stopped.
			StringBuffer msgBuff = new StringBuffer();
			msgBuff.append("Aborting CFThread ");
			msgBuff.append(threadMonitorData.getThreadName());
			msgBuff.append(" spawned at ");		
			msgBuff.append(threadMonitorData.getTemplatePath())
				   .append(" : ")
				   .append(threadMonitorData.getLineNo());
		
			CFStack cfStack = threadMonitorData.getCFStack();			
			if (cfStack != null) {
				msgBuff.append(LINE_SEP)
					   .append("CFML stack: ")
					   .append(LINE_SEP)
					   .append(cfStack.toString());
			}
			JStackTrace jstack = JStackTraceFactory.providerInstance();
			String stackTrace = jstack.getStackTrace(thread);
			// Java stack text that is blank after trimming is left out of the message.
			if(stackTrace != null && !stackTrace.trim().equals(""))
				msgBuff.append(LINE_SEP)
					   .append("Java stack: ")
					   .append(LINE_SEP)
					   .append(stackTrace);
			logger.info(msgBuff.toString());
			// Thread.stop raises ThreadDeath asynchronously in the target thread; success only
			// means the stop was issued. It is issued only while the cfthread is still active,
			// checked under the thread data lock.
			synchronized(threadMonitorData) {
				if (threadMonitorData.isActive()) {
					thread.stop();
					success = true;
				}
			}
		}
		else {
			logger.info("Abort request failed, thread " + 
					javaThreadName + " is not executing any CFThread");
		}
		
		return success;
	}

	public List getActiveQueries()  {
		// Delegates to the query monitor singleton.
		return QueryMonitor.INSTANCE.getActiveQueries();
	}	

	public Map getCallableQueueStats() {

		// Fills async_threads_running and async_threads_queued from Executor. On the first
		// successful call of either queue-stat method, the current thread's context class loader
		// is swapped to the bootstrap loader for the reads. It is restored in finally, even when a
		// read throws.
		Map callableThreadStats = new Struct();
                if(classLoaderSet == false) {
                    ClassLoader cl = Thread.currentThread().getContextClassLoader();
                    ClassLoader bscl = null;
                    try {
                            bscl = BootstrapClassLoader.instance();
                            if (cl != bscl)
                                    Thread.currentThread().setContextClassLoader(bscl);                
                            setCallableQueueStatus( callableThreadStats);
                            
                            // Set only after the stats were read, so an exception leaves the flag
                            // false and the next call switches loaders again.
                            classLoaderSet = true;
                    } finally {
                            if (cl != bscl) {                
                                    Thread.currentThread().setContextClassLoader(cl);                
                            }
                    }
                }
                else
                    setCallableQueueStatus( callableThreadStats);
		return callableThreadStats;
	}
        
	public Map getCFThreadQueueStats() {
            // Same loader handling as getCallableQueueStats, filling cf_threads_queued and
            // cf_threads_running instead. Both methods share classLoaderSet, so whichever succeeds
            // first turns off the switch for both.
            Map threadQueueStats = new Struct();
            
            if(classLoaderSet == false) {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                ClassLoader bscl = null;
                try {
                        bscl = BootstrapClassLoader.instance();
                        if (cl != bscl)
                                Thread.currentThread().setContextClassLoader(bscl);               
                        setThreadQueueStatus(threadQueueStats);
                        
                        classLoaderSet = true;
                } finally {
                        if (cl != bscl) {                
                                Thread.currentThread().setContextClassLoader(cl);               
                        }
                }
            }
            else
                setThreadQueueStatus(threadQueueStats);

            return threadQueueStats;
	}
        
        private void setThreadQueueStatus(Map threadQueueStats){
            threadQueueStats.put("cf_threads_queued", new Integer(this.getCFThreadsQueued()));
            threadQueueStats.put("cf_threads_running", new Integer(this.getActiveCFThreadCount()));
        }        
        
        private void setCallableQueueStatus(Map callableThreadStats){
            callableThreadStats.put("async_threads_running", Executor.getActiveThreadCount());
            callableThreadStats.put("async_threads_queued", Executor.getQueuedThreadCount());
        }        
  
	/**
	 * getting request queue stat info
	 *    req_running - template_running + cfc_running + ws_running
	 *    req_queued - template_queue + cfc_queue + ws_queue
	 */
	public Map getRequestQueueStats() {
		// Returns an empty map when no CfmServlet instance exists. Otherwise it holds running,
		// queued and timed-out counts for template, web service and CFC requests, plus the
		// req_queued and req_running totals.
		Map requestQueueStats = new Struct();
		
		MetricsService metrics = null;
		
		try {
			// A failure to obtain the metrics service is swallowed, so the queue counts are still
			// returned.
			metrics = ServiceFactory.getMetricsService();
		}catch(Exception e) {
			// ignored
		}
		
		if (CfmServlet.getCfmServlet() == null)
                    return requestQueueStats; 
		
		int requestsRunning = CfmServlet.getCfmServlet().getRequestsRunning();
		int requestsQueued = CfmServlet.getCfmServlet().getRequestsQueued();
		
		requestQueueStats.put("template_req_running", new Integer(requestsRunning));
		requestQueueStats.put("template_req_queue", new Integer(requestsQueued));
		requestQueueStats.put("template_req_timeout", new Integer(CfmServlet.getCfmServlet().getRequestsTimedout()));
		
		CFCServlet cfc = CFCServlet.getCFCServlet();
		
		int webServiceRunning = cfc.getWebServiceRequestsRunning();
		int webServiceQueued = cfc.getWebServiceRequestsQueued();
		
		requestQueueStats.put("web_service_req_running", new Integer(webServiceRunning));
		requestQueueStats.put("web_service_req_queued", new Integer(webServiceQueued));
		requestQueueStats.put("web_service_req_timeout", new Integer(cfc.getWebServiceRequestsTimedout()));
		
		int cfcRunning = cfc.getCFCRequestsRunning();
		int cfcQueued = cfc.getCFCRequestsQueued();
		
		requestQueueStats.put("cfc_req_running", new Integer(cfcRunning));
		requestQueueStats.put("cfc_req_queued", new Integer(cfcQueued));
		requestQueueStats.put("cfc_req_timeout", new Integer(cfc.getCFCRequestsTimedout()));				
		
		boolean isJRun = false;
		int jrunQueued = 0;
		int jrunRunning = 0;
		
		// req_queued sums the template, web service and CFC queue counts; e.g. 3 + 1 + 2 gives 6.
		int totalQueued = jrunQueued + requestsQueued + webServiceQueued + cfcQueued;
		requestQueueStats.put("req_queued", new Integer(totalQueued));
		
		
		// Sums the three running counts the same way; e.g. 5 + 0 + 2 gives 7.
		int totalRunning = requestsRunning + webServiceRunning + cfcRunning;
		if (isJRun) {
			totalRunning = jrunRunning - (requestsQueued + webServiceQueued + cfcQueued);
			if (totalRunning < 0) {
				totalRunning = 0;
			}
		}
		
		requestQueueStats.put("req_running", new Integer(totalRunning));
		return requestQueueStats;
	} 
	
	
	// ------------- Client Experience ---------------------
	
	
	
	public int getLoggedInUserCount() {
		// Reports the number of security scopes held by SecurityScopeTracker as the logged-in user
		// count.
		return SecurityScopeTracker.getInstance().getSecurityScopeCount();
	}
	
	public int getActiveSessionCount(String appName) {
            // Delegates to SessionTracker with the application name unchanged.
            return SessionTracker.getActiveSessionCount(appName);			
	}
        
	// ------------- Abort request  ---------------------
	public boolean abortRequest(String threadName) throws ThreadDeath{				
		// Stops the Java thread handling the named request after logging its template, function,
		// CFML stack and Java stack. When no request is registered under that name, it logs a
		// failure and returns false.
		boolean success = false;
		
		ThreadDictionary.FusionContextExtraInfo info = ThreadDictionary.getInstance().get(threadName);
		if (info != null) {
			RequestMonitorData rmd = info.getMonitorData();
						
			StringBuffer msgBuff = new StringBuffer();
			msgBuff.append("Aborting request ");
			msgBuff.append(rmd.getTemplatePath());
			if(rmd.getRequestFunctionName() != null)
				msgBuff.append( " :: ").append(rmd.getRequestFunctionName()).append("()");
			msgBuff.append(" handled by thread ").append(threadName);
			
			CFStack cfStack = rmd.getCFStack();
			if (cfStack != null) {
				msgBuff.append(LINE_SEP)
					   .append("CFML stack: ")
					   .append(LINE_SEP)
					   .append(cfStack.toString());
			}
			JStackTrace jstack = JStackTraceFactory.providerInstance();
			String stackTrace = jstack.getStackTrace(info.getThread());
			if(stackTrace != null && !stackTrace.trim().equals(""))
				msgBuff.append(LINE_SEP)
					   .append("Java stack: ")
					   .append(LINE_SEP)
					   .append(stackTrace);
			
			logger.info(msgBuff.toString());
			Thread thread = info.getThread();
			// When the target is the calling thread, Thread.stop throws ThreadDeath right here. It
			// is rethrown so the stop takes effect, which leaves success unset and skips the final
			// log line. For another thread the stop is asynchronous, and success only means it was
			// issued.
			try {
				thread.stop();
				success = true;
			} catch (ThreadDeath t) {
				throw t;
			}
			
		}else{
			logger.info("Abort request failed, thread " + 
					threadName + " is not handling any requests");
		}
		// Logged on both outcomes, naming the calling thread as well as the target.
		logger.info("Aborted thread " + threadName + " current thread "+ Thread.currentThread().getName());
		return success;
	}
        
	/**
	 * ApplicationException subtype whose only constructor wraps the given cause.
	 */
	public static class RequestAbortedException extends ApplicationException {
		
		public RequestAbortedException(Throwable ex){
			super(ex);
		}
	}
		
}
