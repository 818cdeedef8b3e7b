/*
 * Coordinates memory monitoring for the CFML scopes through a single enum instance. Static flags
 * record whether tracking and profiling are on. load reconciles those flags with Configuration,
 * then walks the server scope, every application scope and, when monitoring is on, each live
 * session. For each scope it either sets up and reloads the MemoryTrackerProxy or disables it.
 * Request and thread events go to the three per-category monitors it owns. The other methods build
 * reports from each scope's MemoryTracker and from MemoryCalculator sizes, either as Struct maps
 * keyed by upper-case names or as VariableBean lists.
 */
package coldfusion.monitor.memory;

import coldfusion.monitor.Configuration;
import coldfusion.monitor.beans.VariableBean;
import coldfusion.monitor.event.RequestEvent;
import coldfusion.monitor.event.ThreadEvent;
import coldfusion.monitor.util.AttributeTypes;
import coldfusion.monitor.util.MonitorList;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SessionKeyObject;
import coldfusion.runtime.SessionScope;
import coldfusion.runtime.SessionTracker;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TimedScope;
import coldfusion.server.ServiceFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

public enum MemoryMonitor {

    INSTANCE;

    /**
     * Defaults for the per-category monitors: 40 * 1024 = 40960 for the request and thread
     * thresholds and 4 * 1024 = 4096 for sessions, each with a count of 20.
     */
    public static final long DEFAULT_TOP_MEMORY_USED_REQUESTS_THRESHOLD = 40 * 1024;
    public static final int DEFAULT_TOP_MEMORY_USED_REQUESTS_COUNT = 20;    

    public static final long DEFAULT_TOP_MEMORY_USED_SESSIONS_THRESHOLD = 4  * 1024;
    public static final int DEFAULT_TOP_MEMORY_USED_SESSIONS_COUNT = 20;    

    public static final long DEFAULT_TOP_MEMORY_USED_THREADS_THRESHOLD = 40 * 1024;
    public static final int DEFAULT_TOP_MEMORY_USED_THREADS_COUNT = 20;    

    /**
     * These instances live as long as the singleton, and record and the getters below always hand
     * out these same objects.
     */
    private RequestMemoryMonitor requestMemoryMonitor = new RequestMemoryMonitor();
    private ThreadMemoryMonitor threadMemoryMonitor = new ThreadMemoryMonitor();
    private SessionMemoryMonitor sessionMemoryMonitor = new SessionMemoryMonitor();
    
    /**
     * Static, so isEnabled and the other static helpers can read them without the singleton.
     */
    private static boolean memoryMonitorEnabled = false;
    private static boolean profilingEnabled = false;

    /**
     * Ordered to match the MemoryTrackable scope constants: index LOCAL_SCOPE (0) is VAR,
     * PAGE_SCOPE (3) is VARIABLES, SESSION_SCOPE (6) is SESSION and SERVER_SCOPE (8) is SERVER.
     */
    private static final String scopeNames[] = { "VAR", "ARGUMENTS", "THREAD",
            "VARIABLES", "THIS", "REQUEST", "SESSION", "APPLICATION",
            "SERVER" };
    
    public static MemoryMonitor getInstance() {
        return INSTANCE;
    }
    
    /**
     * Reports false while sessions are stored externally, whatever the stored flag says. If
     * reading SessionTracker.isExternalSessionStorage throws, the error is ignored and the stored
     * flag decides.
     */
    public static boolean isEnabled() {
        //We do not monitor if Session Scope is outside memory...
        try {
            if(SessionTracker.isExternalSessionStorage) {
                return false;
            }
        } catch (Throwable t) {}
        return memoryMonitorEnabled;
    }

    /**
     * Disabling tracking also clears the profiling flag, both here and in MemoryTrackerProxy. The
     * new enabled state is pushed to MemoryTrackerProxy as well.
     */
    public static void setEnabled(boolean enabled) {
        memoryMonitorEnabled = enabled;
        if (!enabled)
            setProfilingEnabled(false);
        MemoryTrackerProxy.setEnabled(enabled);
    }

    public static void setProfilingEnabled(boolean enabled) {
        profilingEnabled = enabled;
        MemoryTrackerProxy.setProfilingEnabled(enabled);
    }

    public static boolean isProfilingEnabled() {
        return profilingEnabled;
    }

    /**
     * Re-applies configuration when the caller reports a change, or when the stored flag differs
     * from cfMemoryMonitoringEnabled. The new state is the AND of cfMemoryMonitoringEnabled and
     * monitoringEnabled, so true and false gives false and onMonitoringDisabled runs. isEnabled is
     * consulted after the flag is set, so external session storage also leads to
     * onMonitoringDisabled.
     */
    public void load(boolean enabledChanged) {
        if (enabledChanged
                || memoryMonitorEnabled != Configuration.INSTANCE
                        .getMonitorSettings().isCfMemoryMonitoringEnabled()) {
            //memory monitoring needs both cfMemoryMonitoringEnabled and monitoringEnabled
        	MemoryMonitor.setEnabled(Configuration.INSTANCE
                    .getMonitorSettings().isCfMemoryMonitoringEnabled() && Configuration.INSTANCE
                    .getMonitorSettings().isMonitoringEnabled());
        	
            if (isEnabled()) {
                // Profiling follows the code profiler setting, and it is only set here while
                // tracking is on.
                MemoryMonitor.setProfilingEnabled(Configuration.INSTANCE.isCodeProfilerOn());
                onMonitoringEnabled();

            } else {
                onMonitoringDisabled();
            }
        } 
        if (isEnabled())
        {

        }
    }

    /**
     * Sets up the server scope first, then each application listed by ApplicationScopeTracker,
     * then sessions. Each scope is set up and then its proxy is reloaded.
     */
    private void onMonitoringEnabled() {
        //Configure the server scope
        Scope serverScope = ServiceFactory.getRuntimeService().getServerScope();
        serverScope.setupMemoryTracking();
        serverScope.getMemoryTrackerProxy().reload();

        //Configure all applications
        Enumeration appNames = ApplicationScopeTracker.getApplicationKeys();
        while (appNames.hasMoreElements()) {
            String appName = (String) appNames.nextElement();
            ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
            appScope.setupMemoryTracking();
            appScope.getMemoryTrackerProxy().reload();
        }
        
        // Sessions are set up only when general monitoring is also on, and each one set up is also
        // passed to sessionMemoryMonitor.record.
        if(Configuration.INSTANCE.isMonitoringEnabled()) {
        	// Configure all sessions
            Iterator<SessionKeyObject> sessionKeyObjects = SessionTracker.getSessionKeyObjects();
            // A null iterator from getSessionKeyObjects is treated as no sessions, and sessions
            // that are null or expired are skipped.
            while( sessionKeyObjects != null && sessionKeyObjects.hasNext() ) {
            	final SessionKeyObject sessionKeyObj = sessionKeyObjects.next();
            	final SessionScope sessionScope = SessionTracker.getSession(sessionKeyObj.getAppName(), sessionKeyObj.getSessionId());
            	if(sessionScope != null && !sessionScope.expired()) {
            		sessionScope.setupMemoryTracking();
                    sessionScope.getMemoryTrackerProxy().reload();
                    sessionMemoryMonitor.record(sessionScope);
            	}
            }
        }
    }

    /**
     * Walks the same scopes as onMonitoringEnabled but only disables their proxies. Scopes whose
     * proxy was never created (null) are skipped.
     */
    private void onMonitoringDisabled() {
        //Disable the server scope
        Scope serverScope = ServiceFactory.getRuntimeService().getServerScope();
        MemoryTrackerProxy serverScopeMTP = serverScope.getMemoryTrackerProxy();
        if (serverScopeMTP != null)
        	serverScopeMTP.disable();
        
        //Disable all applications
        Enumeration appNames = ApplicationScopeTracker.getApplicationKeys();
        while (appNames.hasMoreElements()) {
            String appName = (String) appNames.nextElement();
            ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
            MemoryTrackerProxy appScopeMTP = appScope.getMemoryTrackerProxy();
            if (appScopeMTP != null)
            	appScopeMTP.disable();
        }
        //Session trackers are only disabled while the code profiler is on
        if(Configuration.INSTANCE.isCodeProfilerOn()) {
	    	Iterator<SessionKeyObject> sessionKeyObjects = SessionTracker.getSessionKeyObjects();
	        while( sessionKeyObjects != null && sessionKeyObjects.hasNext() ) {
	        	final SessionKeyObject sessionKeyObj = sessionKeyObjects.next();
	        	final SessionScope sessionScope = SessionTracker.getSession(sessionKeyObj.getAppName(), sessionKeyObj.getSessionId());
	        	if(sessionScope != null && !sessionScope.expired()) {
	        		MemoryTrackerProxy sessionScopeMTP = sessionScope.getMemoryTrackerProxy();
	        		if(sessionScopeMTP != null)
	        			sessionScopeMTP.disable();
	        	}
	        }
        }
    }

    //Monitor record methods
    public void record(RequestEvent e) {
        // A finished request feeds both the request monitor and the session monitor, while thread
        // events below go only to the thread monitor.
        requestMemoryMonitor.record(e);
        sessionMemoryMonitor.record(e);
    }
    
    public void record(ThreadEvent e) {
        threadMemoryMonitor.record(e);
    }
    
    public RequestMemoryMonitor getRequestMemoryMonitor() {
        return requestMemoryMonitor;
    }
    
    public ThreadMemoryMonitor getThreadMemoryMonitor() {
        return threadMemoryMonitor;
    }

    public SessionMemoryMonitor getSessionMemoryMonitor() {
        return sessionMemoryMonitor;
    }
    
    /**
     * Returns the peak estimate from the scope's built-in tracker, or 0 for a null scope or a
     * scope without a proxy. The tracker takes a fresh estimate first if it has none yet.
     */
    public static long getScopeMaxMemory(Scope scope) {
        if (scope != null) {
            MemoryTrackerProxy mtp = scope.getMemoryTrackerProxy();
            if (mtp != null) {
                MemoryTracker memoryTracker = mtp.getBuiltInMemoryTracker();
                return memoryTracker.getEstimatedMaxMemory();
            }
        }
        return 0;
    }

    /**
     * Maps each application name to its tracker's current estimate, using 0 when the application
     * has no tracker. Each estimate walks that tracker's objects again.
     */
    public Map getAllApplicationScopesMemoryUsed() {
        Struct appScopeMemory = new Struct();

        Enumeration appNames = ApplicationScopeTracker.getApplicationKeys();
        while (appNames.hasMoreElements()) {
            String appName = (String) appNames.nextElement();
            ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
            long size = 0;
            MemoryTracker mt = appScope.getMemoryTracker();
            if (mt != null)
                size = mt.getEstimatedMemory();
            appScopeMemory.put(appName, new Long(size));
        }
        return appScopeMemory;
    }
    
    /**
     * Same walk as above, but each application becomes a Struct with APPNAME and size.
     * APPLICATIONSCOPESVARIABLES, listing every variable, is added unless getVariablesMemory
     * returns null.
     */
    public List getAllApplicationScopeMemoryUsed() {
    	List<Struct> returnList = new ArrayList<Struct>();
    	
        Enumeration appNames = ApplicationScopeTracker.getApplicationKeys();
        while (appNames.hasMoreElements()) {
        	Struct appData = new Struct();
            String appName = (String) appNames.nextElement();
            appData.put("APPNAME", appName);
            
            ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
            long size = 0;
            MemoryTracker mt = appScope.getMemoryTracker();
            if (mt != null)
                size = mt.getEstimatedMemory();
            appData.put("size",new Long(size));
            List<VariableBean> variables = getVariablesMemory(appScope);
            if(variables != null)
            	appData.put("APPLICATIONSCOPESVARIABLES",variables);
            returnList.add(appData);
        }
        return returnList;
    }
    
	/**
	 * Builds one VariableBean per scope entry, or returns null for a null scope or a null entry
	 * set; an empty scope gives an empty list. TimedScope values are read through
	 * getValueWIthoutChange instead of from the entry, and keys are cast to String.
	 */
	public static List<VariableBean> getVariablesMemory(Scope s) {
		List<VariableBean> variables = null;
		boolean isTimedScope = s instanceof TimedScope;
		if ((s!=null) && (s.entrySet() != null)) {
			variables = new ArrayList<VariableBean>();
			Iterator attributes = s.entrySet().iterator();
			while (attributes.hasNext()) {

				Object tempVarInfo = attributes.next();
				Object tempKey = ((Map.Entry) tempVarInfo).getKey();
				VariableBean variableBean = new VariableBean();
				variableBean.setName((String) tempKey);
				if(isTimedScope) {
					Object valueWIthoutChange = ((TimedScope) s).getValueWIthoutChange((String) tempKey);
					MemoryMonitor.updateVariableBean(variableBean, valueWIthoutChange);
				}	
				else {
					Object value = ((Map.Entry) tempVarInfo).getValue();
					MemoryMonitor.updateVariableBean(variableBean, value);
				}
				variables.add(variableBean);

			}
		}
		
		return variables;
	}

	/**
	 * The type is always filled, but the size only when cfMemoryMonitoringEnabled is set. That
	 * setting is read from Configuration directly, not through isEnabled, so monitoringEnabled and
	 * external session storage do not affect it.
	 */
	public static void updateVariableBean(VariableBean variableBean,
			Object value) {
		String varType = AttributeTypes.getAttributeType(value);
		variableBean.setType(varType);
		if(Configuration.INSTANCE
        .getMonitorSettings().isCfMemoryMonitoringEnabled())
			variableBean.setSize(new Long(MemoryCalculator.calculateMemory(value)));
	}
    
    /**
     * Returns only the entries kept by TopLargeScopeAttributes, as Struct maps built by
     * VariableInfo, instead of every variable.
     */
    public List getApplicationScopeMemoryUsed(String applicationName) {
        ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(applicationName);
        return getTopLargeScopeAttributes(appScope);
    }

    public List getServerScopeMemoryUsed() {
    	return getServerScopeMemoryUsed(false);
    }
    
    /**
     * false gives the largest-entry list of Struct maps; true gives a VariableBean for every
     * entry, so the element types differ between the two.
     */
    public List getServerScopeMemoryUsed(boolean allVariables) {
        Scope serverScope = ServiceFactory.getRuntimeService().getServerScope();
        if(!allVariables)
        	return getTopLargeScopeAttributes(serverScope);
        else
        	return getVariablesMemory(serverScope);
    }

    /**
     * Sizes every entry once through VariableInfo and adds it to the MonitorList. It then converts
     * whatever that list keeps into maps, in the list's order. A null scope yields an empty list.
     */
    private List getTopLargeScopeAttributes(Scope s) {
        boolean isTimedScope = s instanceof TimedScope;
        
        ArrayList response = new ArrayList();
        MonitorList topLargeScopeAttrs = new TopLargeScopeAttributes();
        VariableInfo vInfo;

        if (s != null) {
            Iterator attributes = s.entrySet().iterator();
            // Iterator to get the variable values and names
            while (attributes.hasNext()) {
                Object tempVarInfo = attributes.next();
                Object tempKey = ((Map.Entry) tempVarInfo).getKey();
                if(isTimedScope)
                	vInfo = new VariableInfo(tempKey,((TimedScope) s).getValueWIthoutChange((String) tempKey));
                else
                	vInfo = new VariableInfo(tempKey, ((Map.Entry) tempVarInfo).getValue());
                topLargeScopeAttrs.add(vInfo);
            }
            // Populate the response array after with names, values and types for
            // the set of variables in the scope
            List topLargeScopeAttrList = topLargeScopeAttrs.getList();
            for (int i = 0; i < topLargeScopeAttrList.size(); i++) {
                vInfo = (VariableInfo) topLargeScopeAttrList.get(i);
                response.add(vInfo.toVariableMap());
            }
        }
        return response;
    }
    
    /**
     * All three totals stay 0 while tracking is off. Otherwise the server figure comes from its
     * built-in tracker. The application and session figures are sums of each scope's tracker
     * estimate, skipping scopes that have no tracker.
     */
    public Map getMemoryUtilizationSummary() {
        Struct memUtilSummary = new Struct();

        long serverScopeSize = 0;
        long appScopeSize = 0;
        long sessionsScopeSize = 0;
        
        //If Memory tracking is not enabled, return 0s
        if (isEnabled()) {
            
            // Get Server scope details
            final MemoryTrackerProxy serverScopeMTP = ServiceFactory.getRuntimeService().getServerScope().getMemoryTrackerProxy();
            serverScopeSize = serverScopeMTP.getBuiltInMemoryTracker().getEstimatedMemory();

            // Get Application Scope details
            Enumeration appNames = ApplicationScopeTracker.getApplicationKeys();
            while (appNames.hasMoreElements()) {
                String appName = (String) appNames.nextElement();
                ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
                MemoryTracker mt = appScope.getMemoryTracker();
                if (mt != null)
                    appScopeSize += mt.getEstimatedMemory();
            }
            
            // Get the Session Scope details
            Iterator<String> sessionKeys = SessionTracker.getSessionKeys();
            Set<String> appKeySet = null;
            if (sessionKeys != null) {
                while (sessionKeys.hasNext()) {
                    ConcurrentMap<String, Object> appSessions = SessionTracker.getAppSessionMap(sessionKeys.next());
                    if (appSessions != null && !appSessions.isEmpty()) {
                        appKeySet = appSessions.keySet();
                        if (appKeySet != null) {
                            Iterator<String> appKeys = appKeySet.iterator();
                            while (appKeys.hasNext()) {
                                SessionScope session = (SessionScope) appSessions.get(appKeys.next());
                                MemoryTracker mt = session.getMemoryTracker();
                                if (mt != null)
                                    sessionsScopeSize += mt.getEstimatedMemory();
                            }
                        }
                    }
                }
            }
        }
        memUtilSummary.put("SERVERSCOPESIZE", new Long(serverScopeSize));
        memUtilSummary.put("APPLICATIONSCOPESSIZE", new Long(appScopeSize));
        memUtilSummary.put("SESSIONSCOPESSIZE", new Long(sessionsScopeSize));

        return memUtilSummary;
    }

    /**
     * USEDMEMORY is the heap in use, totalMemory minus freeMemory; for example, 512 MB total with
     * 200 MB free reports 312 MB. freeMemory is read once, so both entries use the same reading.
     */
    public Map getJVMMemoryStats() {
        Map map = new Struct();
        Runtime runtime = Runtime.getRuntime();
        long freeMemory = runtime.freeMemory();

        map.put("USEDMEMORY", new Long(runtime.totalMemory() - freeMemory));
        map.put("FREEMEMORY", new Long(freeMemory));
        return map;
    }

    /*
     * Private class used to return the top n largest attributes in a cf scope.
     * Example is the top x largest query objects in a page
     */
    private class TopLargeScopeAttributes extends MonitorList
    {
      /**
       * compare is true when the candidate's size is strictly below the listed entry's; equal
       * sizes give false.
       */
      @Override
      protected boolean compare(Object toInsert, Object fromList)
      {
        long toInsertSize = ((MemoryMonitor.VariableInfo) toInsert).getSize();
        long fromListSize = ((MemoryMonitor.VariableInfo) fromList).getSize();

        return (toInsertSize < fromListSize);
      }

      @Override
      protected Iterator getSourceData()
      {
        // No source iterator is given, because this list is filled through add calls in
        // getTopLargeScopeAttributes.
        return null;
      }

      @Override
      protected boolean compareThreshold(Object toInsert)
      {
        // True only for entries whose calculated size is 0.
        return ((MemoryMonitor.VariableInfo) toInsert).getSize() == 0;
      }
    }

    /**
     * Computes the size once, at construction, through MemoryCalculator, so compare and
     * toVariableMap reuse that value.
     */
    private class VariableInfo {
        private Object name;
        private Object value;
        private long size;

        public VariableInfo(Object name, Object value) {
            this.name = name;
            this.value = value;
            size = MemoryCalculator.calculateMemory(this.value);
        }
        
        public long getSize() {
            return size;
        }
        
        public Map toVariableMap() {
            Struct attrDetails = new Struct();
            attrDetails.put("VARIABLENAME", name);
            String varType = AttributeTypes.getAttributeType(value);
            // For simple values, VARIABLETYPE carries the value's text instead of the type name,
            // and a null value shows as an empty string. Text longer than 100 characters is cut to
            // its first 99, so a 150-character string shows 99 characters and a 100-character one
            // is kept whole.
            if("SIMPLE".equals(varType)) {
            	String varValue = "";
            	if(value != null)
            		varValue = value.toString();
            	if(varValue.length() > 100) {
            		varValue = varValue.substring(0,99);
            	}
            	attrDetails.put("VARIABLETYPE", varValue);
            }
            else
            	attrDetails.put("VARIABLETYPE", varType);
            attrDetails.put("size", new Long(size));
            return attrDetails;
        }
    }
}
