/*
 * Tracks memory use of requests, threads and sessions, and reports sizes of the server,
 * application and session scopes. load copies thresholds and list sizes from the monitoring
 * service's settings into three owned sub-monitors. When the enabled state changes, it switches
 * tracking on or off for the server scope, each application scope and, once the service is loaded,
 * each unexpired session. The enabled and profiling flags are static, so all instances share them,
 * and each change is mirrored into MemoryTrackerProxy. Report methods build Struct maps, measuring
 * scope values with MemoryCalculator and keeping the largest in a MonitorList subclass.
 */
package coldfusion.monitor.memory;

import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.Settings;
import coldfusion.monitor.event.RequestEvent;
import coldfusion.monitor.event.ThreadEvent;
import coldfusion.monitor.util.AttributeTypes;
import coldfusion.monitor.util.MonitorList;
import coldfusion.monitor.util.PageStat;
import coldfusion.monitor.util.PageStatDictionary;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.Scope;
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

/**
 * Memory Monitor tracks memory utilization of requests, threads, sessions and the server and application scopes.
 */
public class MemoryMonitor
{
    /**
     * Defaults passed to Settings when load reads a threshold or count; thresholds are byte
     * counts, so 40 * 1024 is 40960 bytes, while counts are list sizes.
     */
    public static final long DEFAULT_TOP_MEMORY_USED_REQUESTS_THRESHOLD = 40 * 1024;   //40KB
    public static final int DEFAULT_TOP_MEMORY_USED_REQUESTS_COUNT = 20;
    public static final long DEFAULT_TOP_MEMORY_USED_SESSIONS_THRESHOLD = 4 * 1024;   //4KB
    public static final int DEFAULT_TOP_MEMORY_USED_SESSIONS_COUNT = 20;
    public static final long DEFAULT_TOP_MEMORY_USED_THREADS_THRESHOLD = 40 * 1024;   //40KB
    public static final int DEFAULT_TOP_MEMORY_USED_THREADS_COUNT = 20;
    
	/**
	 * Each instance owns its own sub-monitors; load reconfigures them and the report methods read
	 * from them.
	 */
	private RequestMemoryMonitor requestMemoryMonitor = new RequestMemoryMonitor();
	private ThreadMemoryMonitor threadMemoryMonitor = new ThreadMemoryMonitor();
	private SessionMemoryMonitor sessionMemoryMonitor = new SessionMemoryMonitor();
    /**
     * Static, so shared by every MemoryMonitor instance and read by isEnabled no matter which
     * instance ran load.
     */
    private static boolean memoryMonitorEnabled = false;
    private static boolean profilingEnabled = false;
    /**
     * Indexed by VariableStat.getScopeType in the detail reports, so a scope type of 6 maps to
     * "SESSION"; the order must match those type values, and only 0 through 8 have names.
     */
    private static final String[] scopeNames = { "VAR", "ARGUMENTS", "THREAD", "VARIABLES", 
    		"THIS", "REQUEST", "SESSION", "APPLICATION", "SERVER" };
    
    public static boolean isEnabled()
    {
        return memoryMonitorEnabled;
    }
    
    /**
     * Disabling also clears profiling, while enabling leaves profiling as it was; load sets
     * profiling separately afterwards.
     */
    public static void setEnabled(boolean enabled)
    {
        memoryMonitorEnabled = enabled;
        if(!enabled)
        	setProfilingEnabled(false);
        MemoryTrackerProxy.setEnabled(enabled);
    }
    
    /**
     * Mirrors the flag into MemoryTrackerProxy so tracker-side profiling follows this static
     * setting.
     */
    public static void setProfilingEnabled(boolean enabled)
    {
        profilingEnabled = enabled;
        MemoryTrackerProxy.setProfilingEnabled(enabled);
    }

    public static boolean isProfilingEnabled()
    {
        return profilingEnabled;
    }
    
    /**
     * Applies the six threshold and count settings on every call, then re-evaluates the enabled
     * state. The enabledChanged flag forces that re-evaluation; otherwise it runs only when the
     * stored flag differs from the service's memory monitoring setting.
     */
    public void load(MonitoringService m,boolean enabledChanged)
    {
        long topMemoryUsedRequestsThreshold = Settings.toLongValue(
                m.getMonitorSettingsInternal(), 
                "topmemoryusedrequeststhreshold", 
                DEFAULT_TOP_MEMORY_USED_REQUESTS_THRESHOLD);
        int topMemoryUsedRequestsCount = Settings.toIntValue(
                m.getMonitorSettingsInternal(), 
                "topmemoryusedrequestscount", 
                DEFAULT_TOP_MEMORY_USED_REQUESTS_COUNT);
        requestMemoryMonitor.setTrackedMemoryThreshold(topMemoryUsedRequestsThreshold);
		requestMemoryMonitor.setMonitoredListSize(topMemoryUsedRequestsCount);
        
        long topMemoryUsedSessionsThreshold = Settings.toLongValue(
                m.getMonitorSettingsInternal(), 
                "topmemoryusedsessionsthreshold", 
                DEFAULT_TOP_MEMORY_USED_SESSIONS_THRESHOLD);
        int topMemoryUsedSessionsCount = Settings.toIntValue(
                m.getMonitorSettingsInternal(), 
                "topmemoryusedsessionscount", 
                DEFAULT_TOP_MEMORY_USED_SESSIONS_COUNT);
        sessionMemoryMonitor.setTrackedMemoryThreshold(topMemoryUsedSessionsThreshold);
		sessionMemoryMonitor.setMonitoredListSize(topMemoryUsedSessionsCount);
        
        long topMemoryUsedThreadsThreshold = Settings.toLongValue(
                m.getMonitorSettingsInternal(), 
                "topmemoryusedthreadsthreshold", 
                DEFAULT_TOP_MEMORY_USED_THREADS_THRESHOLD);
        int topMemoryUsedThreadsCount = Settings.toIntValue(
                m.getMonitorSettingsInternal(), 
                "topmemoryusedthreadscount", 
                DEFAULT_TOP_MEMORY_USED_THREADS_COUNT);
        threadMemoryMonitor.setTrackedMemoryThreshold(topMemoryUsedThreadsThreshold);
		threadMemoryMonitor.setMonitoredListSize(topMemoryUsedThreadsCount);
        // Tracking is enabled only when both memory monitoring and general monitoring are on; with
        // memory monitoring on and monitoring off, setEnabled(false) runs and the scopes are
        // disabled.
        if(enabledChanged || memoryMonitorEnabled != m.isMemoryMonitoringEnabled())
        {
            setEnabled(m.isMemoryMonitoringEnabled() && m.isMonitoringEnabled());
            if(isEnabled())
            {
            	// Profiling is set only on the enabling path, after setEnabled, because
            	// setEnabled(false) already clears it.
            	setProfilingEnabled(m.isProfilingEnabled());
                onMonitoringEnabled(m);
            }
            else
                onMonitoringDisabled(m);
        }
        // Sub-monitors reload only once the service reports itself loaded, the same condition
        // onMonitoringEnabled applies to sessions.
        if(isEnabled() && m.isLoaded())
        {
            requestMemoryMonitor.reload();
            sessionMemoryMonitor.reload();
        }
    }
    
    /**
     * Sets up tracking for the server scope, each application scope and, once the service is
     * loaded, each unexpired session, reloading each proxy right after setup so its estimate is
     * recomputed at once.
     */
    private void onMonitoringEnabled(MonitoringService m)
    {
        //Setup tracking for SERVER scope. 
        Scope serverScope = ServiceFactory.getRuntimeService().getServerScope();
        // setupMemoryTracking runs before the proxy is fetched; the disable path null-checks this
        // proxy, so it is not assumed to exist for every scope.
        serverScope.setupMemoryTracking();
        serverScope.getMemoryTrackerProxy().reload();
        
        //Initializes application scopes.
        Enumeration appNames = ApplicationScopeTracker.getApplicationKeys();
        while(appNames.hasMoreElements())
        {
            String appName = (String)appNames.nextElement();
            ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
            appScope.setupMemoryTracking();
            appScope.getMemoryTrackerProxy().reload();
        }
        
        if(m.isLoaded())
        {
            //Initializes session scopes.
            Enumeration sessionKeys = SessionTracker.getSessionKeys();
            while(sessionKeys.hasMoreElements())
            {
                String sessionKey = (String)sessionKeys.nextElement();
                SessionScope sessionScope = SessionTracker.getSession(sessionKey);
                if(sessionScope != null && ! sessionScope.expired())
                {
                    sessionScope.setupMemoryTracking();
                    sessionScope.getMemoryTrackerProxy().reload();
                    // Recorded after reload, so any size the session monitor reads reflects that
                    // reload.
                    sessionMemoryMonitor.record(sessionScope);
                }
            }   
        }
    }
    
    /**
     * Disables each proxy rather than removing it, skipping scopes that have no proxy; sessions
     * are visited only once the service is loaded.
     */
    private void onMonitoringDisabled(MonitoringService m)
    {
        //Disable memory tracking for SERVER scope.
        Scope serverScope = ServiceFactory.getRuntimeService().getServerScope();
        MemoryTrackerProxy serverScopeMTP = serverScope.getMemoryTrackerProxy();
        if(serverScopeMTP != null)
            serverScopeMTP.disable();
        
        //Disables application scopes.
        Enumeration appNames = ApplicationScopeTracker.getApplicationKeys();
        while(appNames.hasMoreElements())
        {
            String appName = (String)appNames.nextElement();
            ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
            MemoryTrackerProxy appScopeMTP = appScope.getMemoryTrackerProxy();
            if(appScopeMTP != null)
                appScopeMTP.disable();
        }
        
        if(m.isLoaded())
        {
            //Disables session scopes.
            Enumeration sessionKeys = SessionTracker.getSessionKeys();
            while(sessionKeys.hasMoreElements())
            {
                String sessionKey = (String)sessionKeys.nextElement();
                SessionScope sessionScope = SessionTracker.getSession(sessionKey);
                if(sessionScope != null && ! sessionScope.expired())
                {
                    MemoryTrackerProxy sessionScopeMTP = sessionScope.getMemoryTrackerProxy();
                    if(sessionScopeMTP != null)
                        sessionScopeMTP.disable();
                    
                    sessionMemoryMonitor.reset();
                }
            }   
        }
    }
    
    /**
     * A completed request updates both the request and the session sub-monitors; no
     * session-specific event reaches this class.
     */
    public void record(RequestEvent e)
    {
    	requestMemoryMonitor.record(e);
    	sessionMemoryMonitor.record(e);
    }
    
    /**
     * Thread events reach only the thread sub-monitor.
     */
    public void record(ThreadEvent e)
    {
    	threadMemoryMonitor.record(e);
    }
    
    /**
     * Clears the request and session lists only; the thread list is cleared solely by
     * resetTopMemoryUsedThreads.
     */
    public void reset()
    {
    	requestMemoryMonitor.reset();
    	sessionMemoryMonitor.reset();
    }
    
    public void resetTopMemoryUsedRequests()
    {
    	requestMemoryMonitor.reset();
    }
    
    public void resetTopMemoryUsedThreads()
    {
    	threadMemoryMonitor.reset();
    }
    
    public void resetTopMemoryUsedSessions()
    {
    	sessionMemoryMonitor.reset();
    }
    
    /**
     * Returns the owned sub-monitor itself, so changes made through it affect this monitor's
     * reports.
     */
    public RequestMemoryMonitor getRequestMemoryMonitor()
    {
    	return requestMemoryMonitor;
    }
    
    public ThreadMemoryMonitor getThreadMemoryMonitor()
    {
    	return threadMemoryMonitor;
    }
    
    public SessionMemoryMonitor getSessionMemoryMonitor()
    {
    	return sessionMemoryMonitor;
    }
    
    /**
     * Converts each PageStat into its response map in the sub-monitor's order; the returned list
     * is newly built on each call.
     */
    public List getTopMemoryUsedRequests()
    {
    	ArrayList response = new ArrayList();
    	List statList = requestMemoryMonitor.getTopMemoryUsedRequests();
    	
    	for(int i=0;i<statList.size();i++)
    		response.add(((PageStat)statList.get(i)).toResponseMap());
    	
    	return response;
    }
    
    /**
     * Reports the two list sizes as Long values; the thread list's count is not included.
     */
    public Map getCurrentReportsSize()
    {
        Map map = new Struct();
        
        map.put("TOPMEMORYUSEDREQUESTCNT", new Long(requestMemoryMonitor.getTopMemoryUsedRequests().size()));
        map.put("TOPMEMORYUSEDSESSIONCNT", new Long(sessionMemoryMonitor.getTopMemoryUsedSessions().size()));
        
        return map;
    }
    
    /**
     * Returns an empty list when no PageStat exists for the URI and function name pair. Otherwise
     * each large attribute becomes one Struct, with average and last sizes cast to long, which
     * truncates, so an average of 1234.9 becomes 1234.
     */
    public List getRequestMemoryUsedDetails(String uri, String functionName)
    {
    	PageStat stat = PageStatDictionary.getInstance().findPageStat(uri, functionName);   	
    	if(stat == null)
    		return new ArrayList();
    		
    	List largeAttrs = stat.getTopLargeRequestAttributes();
    	ArrayList details = new ArrayList(largeAttrs.size());
    	
    	for(int i=0;i<largeAttrs.size();i++)
    	{
    		Struct attrInfo = new Struct();
    		
    		VariableStat attrStat = (VariableStat)largeAttrs.get(i);
    		attrInfo.put("VARIABLENAME", attrStat.getName());
    		attrInfo.put("VARIABLETYPE", attrStat.getType());
    		// The scope type indexes scopeNames directly, so a value outside 0 to 8 throws
    		// ArrayIndexOutOfBoundsException.
    		attrInfo.put("VARIABLESCOPE", scopeNames[attrStat.getScopeType()]);
    		attrInfo.put("TEMPLATEPATH", attrStat.getTemplateName());
    		attrInfo.put("FUNCTIONNAME", attrStat.getFunctionName());
    		attrInfo.put("AVGSIZE", new Long((long)attrStat.getAvgStatCalculator().getAvg()));
    		attrInfo.put("LASTSIZE", new Long((long)attrStat.getAvgStatCalculator().getLastData()));
    		details.add(attrInfo);
    	}
    	
    	return details;
    }
    
    public List getTopMemoryUsedThreads()
    {
    	ArrayList response = new ArrayList();
    	List statList = threadMemoryMonitor.getTopMemoryUsedThreads();
    	
    	for(int i=0;i<statList.size();i++)
    		response.add(((PageStat)statList.get(i)).toResponseMap());
    	
    	return response;
    }
    
    /**
     * Same shape as getRequestMemoryUsedDetails, but the PageStat is looked up by template path
     * and line number for a thread.
     */
    public List getThreadMemoryUsedDetails(String templatePath, int lineNo)
    {
    	PageStat stat = PageStatDictionary.getInstance().findThreadStat(templatePath, lineNo);
    	if(stat == null)
    		return new ArrayList();
    		
    	List largeAttrs = stat.getTopLargeRequestAttributes();
    	ArrayList details = new ArrayList(largeAttrs.size());
    	
    	for(int i=0;i<largeAttrs.size();i++)
    	{
    		Struct attrInfo = new Struct();
    		
    		VariableStat attrStat = (VariableStat)largeAttrs.get(i);
    		attrInfo.put("VARIABLENAME", attrStat.getName());
    		attrInfo.put("VARIABLETYPE", attrStat.getType());
    		attrInfo.put("VARIABLESCOPE", scopeNames[attrStat.getScopeType()]);
    		attrInfo.put("TEMPLATEPATH", attrStat.getTemplateName());
    		attrInfo.put("FUNCTIONNAME", attrStat.getFunctionName());
    		attrInfo.put("AVGSIZE", new Long((long)attrStat.getAvgStatCalculator().getAvg()));
    		attrInfo.put("LASTSIZE", new Long((long)attrStat.getAvgStatCalculator().getLastData()));
    		details.add(attrInfo);
    	}
    	
    	return details;
    }
    
    /**
     * The session sub-monitor holds session keys, which are resolved here to SessionScope objects
     * and their current estimated sizes.
     */
    public List getTopMemoryUsedSessions()
    {
        ArrayList response = new ArrayList();
        List largeSessions = sessionMemoryMonitor.getTopMemoryUsedSessions();
        for(int i=0; i<largeSessions.size(); i++)
        {
            // A session that has gone since it was listed is skipped.
            SessionScope s = SessionTracker.getSession((String)largeSessions.get(i));
            if(s == null)
                continue;
            // A session without a tracker is reported with size 0 rather than left out.
            long sessionSize = 0L;
            MemoryTracker mt = s.getMemoryTracker();
            if(mt != null)
                sessionSize = mt.getEstimatedMemory();
            
            Struct h = new Struct();
            h.put("SESSIONID", s.getSessionId());
            h.put("CFSESSIONID", s.getTrackerSessionId());
            h.put("SESSIONSIZE", new Long(sessionSize));
            h.put("APPNAME", s.getAppName());
            // A null client IP is reported as an empty string.
            h.put("CLIENTIPADDRESS", s.getClientIp() == null ? "" : s.getClientIp());
            response.add(h);
        }
        return response;
    }
    
    /**
     * An unknown session ID yields an empty list instead of an error.
     */
    public List getSessionMemoryUsedDetails(String cfSessionId)
    {
        SessionScope s = SessionTracker.getSession(cfSessionId);
        if(s == null)
            return new ArrayList();
        
        return getTopLargeScopeAttributes(s);
    }
    
    /**
     * Maps each application name to its estimated size in bytes, using 0 for scopes without a
     * tracker.
     */
    public Map getAllApplicationScopesMemoryUsed()
    {
        Struct appScopeMemory = new Struct();
        Enumeration appNames = ApplicationScopeTracker.getApplicationKeys();
        while(appNames.hasMoreElements())
        {
            String appName = (String)appNames.nextElement();
            ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
            long size = 0L;
            MemoryTracker mt = appScope.getMemoryTracker();
            if(mt != null)
                size = mt.getEstimatedMemory();
            appScopeMemory.put(appName, new Long(size));
        }
        return appScopeMemory;
    }
    
    /**
     * If the lookup returns null, getTopLargeScopeAttributes returns an empty list.
     */
    public List getApplicationScopeMemoryUsed(String applicationName)
    {
        ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(applicationName);
        return getTopLargeScopeAttributes(appScope);
    }
    
    public List getServerScopeMemoryUsed()
    {
        Scope serverScope = ServiceFactory.getRuntimeService().getServerScope();
        return getTopLargeScopeAttributes(serverScope);
    }
    
    /**
     * Measures every entry of the scope, adds each to a fresh TopLargeScopeAttributes list and
     * converts whatever that list retains into variable maps; a null scope gives an empty list.
     */
    private List getTopLargeScopeAttributes(Scope s)
    {
    	// instanceof is false for null, so this check does not throw before the null test below.
    	boolean isTimedScope = s instanceof TimedScope;
        ArrayList response = new ArrayList();
        MonitorList topLargeScopeAttrs = new TopLargeScopeAttributes();
        if(s != null)
        {
            //Apply top attribute logic
            Iterator attributes = s.entrySet().iterator();
            VariableInfo vInfo;
            Object tempVarInfo;
            Object tempKey;
            while (attributes.hasNext())
            {
                tempVarInfo = attributes.next();
                tempKey = ((Map.Entry)tempVarInfo).getKey();
                // Timed scopes are read through getValueWIthoutChange by key instead of the
                // entry's value; the key is cast to String for that call.
                if (isTimedScope)
                {
                    vInfo = new VariableInfo(tempKey, ((TimedScope)s).getValueWIthoutChange((String)tempKey));
                }
                else
                {
                    vInfo = new VariableInfo(tempKey, ((Map.Entry)tempVarInfo).getValue());
                }
                topLargeScopeAttrs.add(vInfo);
            }
            //Convert list elememts to map
            List topLargeScopeAttrList = topLargeScopeAttrs.getList();
            for (int i=0; i<topLargeScopeAttrList.size(); i++)
            {
                vInfo = (VariableInfo)topLargeScopeAttrList.get(i);
                response.add(vInfo.toVariableMap());                
            }
        }
    
        return response;
    }
    
    /**
     * Holds one scope entry with its size computed once, at construction, via MemoryCalculator;
     * later changes to the value are not reflected in size.
     */
    private class VariableInfo
    {
        private Object name, value;
        private long size;
        
        public VariableInfo(Object name, Object value)
        {
            this.name = name;
            this.value = value;
            this.size = MemoryCalculator.calculateMemory(this.value);
        }
        
        public long getSize()
        {
            return this.size;
        }
        
        /**
         * Simple values report their text in VARIABLETYPE instead of a type name; text longer than
         * 100 characters is cut to its first 99, so 150 characters become 99, while exactly 100
         * stay whole.
         */
        public Map toVariableMap()
        {
            Struct attrDetails = new Struct();
            attrDetails.put("VARIABLENAME", name);
            String varType = AttributeTypes.getAttributeType(value);
            if ( "SIMPLE".equals(varType) )
            {
            	String varValue = "";
            	if (value != null)
            	{
            		varValue = value.toString();
            	}
            	if(varValue.length() > 100)
            	{
            		varValue = varValue.substring(0, 99);
            	}
                attrDetails.put("VARIABLETYPE", varValue);
            }
            else
            {
                attrDetails.put("VARIABLETYPE", varType);
            }
            attrDetails.put("SIZE", new Long(size));
            return attrDetails;
        }
    }
    
    /**
     * Orders entries by measured size for MonitorList; compare reports whether the new entry is
     * smaller than the listed one.
     */
    private class TopLargeScopeAttributes extends MonitorList
    {
        @Override
        protected boolean compare(Object toInsert, Object fromList)
        {
            long toInsertSize = ((VariableInfo)toInsert).getSize();
            long fromListSize = ((VariableInfo)fromList).getSize();

            return toInsertSize < fromListSize;
        }

        @Override
        protected Iterator getSourceData()
        {
            // No source iterator: this list is filled only by the explicit add calls in
            // getTopLargeScopeAttributes.
            return null;
        }
        
        @Override
        protected boolean compareThreshold(Object toInsert)
        {
            // True only for a zero measured size, for example a null value or an object of a type
            // MemoryCalculator does not measure, both of which calculateMemory sizes as 0.
            return ((VariableInfo)toInsert).getSize() == 0;
        }
    }  
    
    /**
     * All three sizes stay 0 while monitoring is disabled; otherwise the server size comes from
     * its proxy's built-in tracker, and the application and session sizes are sums over the
     * tracked scopes, skipping those without a tracker.
     */
    public Map getMemoryUtilizationSummary()
    {
        Struct memUtilSummary = new Struct();
        
        long serverScopeSize=0, appScopeSize=0, sessionsScopeSize=0;
        if(isEnabled())
        {
            MemoryTrackerProxy serverScopeMTP = ServiceFactory.getRuntimeService().getServerScope().getMemoryTrackerProxy();
            serverScopeSize = serverScopeMTP.getBuiltInMemoryTracker().getEstimatedMemory();
            
            Enumeration appNames = ApplicationScopeTracker.getApplicationKeys();
            while(appNames.hasMoreElements())
            {
                String appName = (String)appNames.nextElement();
                ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
                MemoryTracker mt = appScope.getMemoryTracker();
                if(mt != null)
                    appScopeSize += mt.getEstimatedMemory();
            }
            
            Enumeration sessions = SessionTracker.getSessionKeys();
            while(sessions.hasMoreElements())
            {
                SessionScope session = SessionTracker.getSession((String)sessions.nextElement());
                MemoryTracker mt = session.getMemoryTracker();
                if(mt != null)
                    sessionsScopeSize += mt.getEstimatedMemory();
            }
        }
        memUtilSummary.put("SERVERSCOPESIZE", new Long(serverScopeSize));
        memUtilSummary.put("APPLICATIONSCOPESSIZE", new Long(appScopeSize));
        memUtilSummary.put("SESSIONSCOPESSIZE", new Long(sessionsScopeSize));
        
        
        return memUtilSummary;
    }
    // Calculates used and free memory of JVM 
    public Map getJVMMemoryStats()
    {
        Map memStats = new Struct();
        Runtime runtime = Runtime.getRuntime();
        // returns free memory 
        long freeMemory = runtime.freeMemory();
        // freeMemory is read once, so USEDMEMORY plus FREEMEMORY equals totalMemory; with 512 MB
        // total and 200 MB free, used is 312 MB.
        memStats.put("USEDMEMORY", new Long(runtime.totalMemory() - freeMemory));
        memStats.put("FREEMEMORY", new Long(freeMemory));
        return memStats;        
    }
	    
}
