/*
 * Builds the data a server monitoring UI shows: live sessions, executing requests and running
 * cfthreads, each as a Struct keyed by upper-case names, plus counts of running and queued
 * requests and cfthreads. Everything is read on demand from shared registries such as
 * SessionTracker, ThreadDictionary, CFthreadDictionary, the cfthread pool, the servlets and the
 * metrics service; the class itself holds only a logger and the line separator. All cfthread views
 * build their maps through getThreadInfoMap, so they report the same keys. The two abort methods
 * log the target's CFML and Java stacks before stopping its Java thread.
 */
package coldfusion.monitor.active;

import coldfusion.CfmServlet;
import coldfusion.filter.FlashRequestControlFilter;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.memory.MemoryCalculator;
import coldfusion.monitor.memory.MemoryTracker;
import coldfusion.monitor.stack.CFStack;
import coldfusion.monitor.stack.JStackTrace;
import coldfusion.monitor.stack.JStackTraceFactory;
import coldfusion.monitor.util.AttributeTypes;
import coldfusion.monitor.util.CFthreadDictionary;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.monitor.util.ThreadDictionary;
import coldfusion.monitor.util.ThreadMonitorData;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SecurityScopeTracker;
import coldfusion.runtime.SessionKeyObject;
import coldfusion.runtime.SessionScope;
import coldfusion.runtime.SessionTracker;
import coldfusion.runtime.Struct;
import coldfusion.server.MetricsService;
import coldfusion.server.ServiceFactory;
import coldfusion.thread.CFThreadManager;
import coldfusion.xml.rpc.CFCServlet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class provides all the functionality required by UI for display of 
 * active requests, sessions, cfthreads
 */
public class ActiveRequestMonitor
{

    /**
     * Shared logger; only the two abort methods write to it, with one info line per attempt
     * whether or not it succeeds.
     */
    private static Logger logger=CFLogs.MONITOR_LOG;
    /**
     * Platform line separator, placed before and after each "CFML stack:" and "Java stack:" header
     * so each stack starts on its own line in the abort log.
     */
    private static final String LINE_SEP=System.getProperty("line.separator");
    

    /**
     * Returns a list of all Active Sessions for the given Application 
     *                                                  Name.
     */
    public List getAllActiveSessions ( String appName )
        {
            
        // One Struct per live session goes in here; the list is empty when the tracker yields no
        // iterator or no session matches.
        List returnList=new ArrayList();
        // Only keys are iterated; each session is looked up again by app name and id, and a key
        // whose session is gone comes back null and is skipped below.
        Iterator sessions = SessionTracker.getSessionKeyObjects();
        while (sessions != null && sessions.hasNext())
        {
            Struct sessionMap = new Struct();
            SessionKeyObject key = (SessionKeyObject) sessions.next();
            SessionScope session = SessionTracker.getSession(key.getAppName(), key.getSessionId());
            long sessionSize = 0l;
           
            // strip expired ones
            if (session != null && !session.expired())
            {
                // A null appName lists sessions of every application; otherwise names match
                // ignoring case, so "Shop" and "SHOP" select the same sessions.
                if (appName == null  || 
                    session.getAppName().equalsIgnoreCase(appName))
                {
                    MemoryTracker mt = session.getMemoryTracker();
                    // Without a memory tracker the size is reported as 0 rather than left out.
                    if ( mt != null)
                        sessionSize = mt.getEstimatedMemory();
                    sessionMap.put("CFSESSIONID", session.getTrackerSessionId() );
                    sessionMap.put("SESSIONID", session.getSessionId() );
                    sessionMap.put("APPNAME", session.getAppName() );
                    sessionMap.put("SESSIONSIZE", new Long(sessionSize) );
                    sessionMap.put("ELAPSEDTIME", new Long(session.getElapsedTime()) );
                    sessionMap.put("TIMESINCELASTACCESS", new Long(session.getTimeSinceLastAccess()) );
                    // Multiplied by the long literal 1000l, so the product is computed as a long
                    // and cannot wrap; an interval of 1800 is reported as 1800000.
                    sessionMap.put("MAXINACTIVEINTERVAL", new Long(session.getMaxInactiveInterval() * 1000l) );
                    // A missing client address becomes an empty string so the key is always
                    // present.
                    sessionMap.put("CLIENTIPADDRESS", ( session.getClientIp() == null ? "" : session.getClientIp() ) );
                    
                    returnList.add( sessionMap );
                }
                   
            }
        }
         return returnList;
    
    }


    /**
     * Returns the list of all Active Requests currently executing
     * in ColdFusion.
     * 
     * The List Elements are Structs describing each request
     * 
     */
    public  List getAllActiveRequests() 
    {
        
        List returnList=new ArrayList();
        ArrayList scopesVar= null;
        // getCurrentValues returns an array; each element yields at most one Struct.
        ThreadDictionary.FusionContextExtraInfo[] threadInfo = ThreadDictionary.getInstance().getCurrentValues();
        for  ( int i=0; i < threadInfo.length; i ++ )
        {
            Struct requestMap=new Struct();
            ThreadDictionary.FusionContextExtraInfo contextInfo = threadInfo[i];
            RequestMonitorData r = contextInfo.getMonitorData();
            
            // Entries without a context or monitor data are skipped, since start time, template
            // and scopes are all read from them.
            if ( contextInfo.getContext() == null || r == null )
                continue;
            
            // Reset for each request so one without a hidden scope reports VARIABLELIST as null
            // rather than the previous request's scopes.
            scopesVar = null;
            requestMap.put("CLIENTIPADDRESS", contextInfo.getClientIpAddress() );
            requestMap.put("THREADNAME", contextInfo.getThreadName());
            requestMap.put("TIMETAKEN", new Long( 
                System.currentTimeMillis() - contextInfo.getContext().getStartTime().getTime() ) );
            // An alias name, when set, is shown in place of the real template path.
            if ( r.getAliasName() != null )
                requestMap.put("TEMPLATEPATH", r.getAliasName() );
            else
                requestMap.put("TEMPLATEPATH",r.getTemplatePath());
            requestMap.put("REQTYPE", r.getReqType());
           
            String functionName = r.getRequestFunctionName();
            if ( functionName == null )
                functionName = "";
            requestMap.put("FUNCTIONNAME", functionName);
           
            CFStack cfStack = r.getCFStack();
            List stackFrames;
            // CFSTACKTRACE is always present, as an empty list when no CFML stack is recorded.
            if (cfStack != null)
            {
                stackFrames = cfStack.getStackFramesAsStrings();
            } 
            else
            {
                stackFrames = new ArrayList();
            }
            requestMap.put("CFSTACKTRACE", stackFrames);  
            JStackTrace jstack = JStackTraceFactory.providerInstance();
            StackTraceElement[] jStackFrames = jstack.getStackTraceElements(contextInfo.getThread());
            // JAVASTACKTRACE is added only when the provider returns frames, each stored as its
            // toString; a null leaves the key absent.
            if ( jStackFrames != null )
            {
                ArrayList jStackFrameList =new ArrayList();
                for( int j = 0 ; j < jStackFrames.length ; j++ )
                {
                    jStackFrameList.add(jStackFrames[j].toString());
                }
                requestMap.put("JAVASTACKTRACE" , jStackFrameList );
            }
            // Set the All the variables References
            Scope hiddenScope = contextInfo.getContext().hiddenScope;
            Long requestMemory = null;
            // hiddenScope maps scope names to that scope's variables; VARIABLELIST gets one entry
            // per scope except FILE and null names.
            if ( hiddenScope != null && hiddenScope.keySet() != null )
            {
                Iterator itrAllScopes = hiddenScope.keySet().iterator();
                scopesVar = new ArrayList();
                
                while ( itrAllScopes.hasNext() )
                {
                    String scpType = (String) itrAllScopes.next();
                    ArrayList listVar = null;
                    if (scpType != null && !("FILE".equals(scpType)) )
                    {
                        // The REQUEST scope's total memory is computed whether or not per-variable
                        // memory monitoring is on; REQUESTMEMORY stays null when there is no
                        // REQUEST key.
                        if ("REQUEST".equals(scpType)) {
                           requestMemory = new Long( MemoryCalculator.calculateMemory( hiddenScope.get("REQUEST") ) );
                        }
                        // A scope whose value is null is still listed, with SCOPEVARIABLES left
                        // null; a non-null value must be a Map or the cast below throws
                        // ClassCastException.
                        if ( hiddenScope.get(scpType) != null )
                        {
                            Iterator itrScope = ((Map)hiddenScope.get(scpType)).entrySet().iterator();
                            listVar=new ArrayList();
                        
                            while ( itrScope.hasNext() ) 
                            {
                                Struct tempStore = new Struct();
                                Map.Entry entry = (Map.Entry)itrScope.next();
                                // The value is classified first; "SIMPLE" values are shown as
                                // text, and for any other result the type name itself is shown as
                                // the value.
                                String varType = AttributeTypes.getAttributeType(entry.getValue());
                                tempStore.put("VARIABLENAME", entry.getKey());
                                if ( "SIMPLE".equals(varType) )
                                {
                                String varValue="";
                                // A null simple value is shown as an empty string.
                                if (entry.getValue() != null)
                                    varValue = entry.getValue().toString(); 
                                // Long text is cut short: a 150-character value keeps its first 99
                                // characters, while one of exactly 100 is kept whole.
                                if ( varValue.length() > 100 )
                                    varValue = varValue.substring( 0, 99 );
                                tempStore.put("VARIABLEVALUE",varValue );
                                
                                }
                                else //For Non Simple types like Struct/Array etc  
                                {
                                    tempStore.put("VARIABLEVALUE", varType);
                                }
                                
                                
                                // SIZE is always a key; it is null when memory monitoring is off,
                                // so callers can tell a value that was not measured from a size of
                                // zero.
                                if ( RequestMonitorData.isMemoryMonitoringEnabled() )
                                {
                                    tempStore.put("SIZE", new Long( MemoryCalculator.calculateMemory( entry.getValue() ) ) );
                                }
                                else
                                {
                                    tempStore.put("SIZE", null );
                                }
                                listVar.add(tempStore);
                                
                            }
                            
                        }
                       
                        // Each scope entry pairs the scope name with its variable list.
                        Struct toAdd = new Struct();
                        toAdd.put("SCOPE", scpType);
                        toAdd.put("SCOPEVARIABLES", listVar);
                        scopesVar.add(toAdd);
                        
                    }
                    
                }
               
                
            }
            requestMap.put("VARIABLELIST", scopesVar);
            requestMap.put("REQUESTMEMORY", requestMemory);
            returnList.add(requestMap);
                
        }
        
        return returnList;
        
        
    }


        
    /**
     * Get list of all active CF Threads
     */
    public List getAllActiveCFThreads()
    {
        List returnList=new ArrayList();
        // Activity is rechecked for each returned entry, so only threads still active at that
        // moment are listed.
        ThreadMonitorData[] allActiveThreads=
                            CFthreadDictionary.getInstance().getAllActiveThreads();
        Map threadInfoMap;
        for (int i=0; i<allActiveThreads.length; i++)
        {
            ThreadMonitorData tmd = allActiveThreads[i];
            // The isActive check and the map building happen under the tmd lock, the same lock
            // abortCFThread holds for its final isActive check before stopping.
            synchronized(tmd) {
                if (tmd.isActive())
                {
                    threadInfoMap = getThreadInfoMap(tmd);
                    returnList.add( threadInfoMap );
                }
            }
        }
        return returnList;
    }

    
    /**
     * Returns the number of Active  Threads. This is the number of currently
     * executing CFthreads and does not include CF Threads that have finished
     * execution
     */
     public int  getActiveCFThreadCount()
     {
         // Counts only executing cfthreads as the dictionary reports them; queued ones come from
         // getCFThreadsQueued.
         return CFthreadDictionary.getInstance().getActiveThreadCount();
     }

     /*
      * Returns the number of CFthreads queued 
      */
     public int getCFThreadsQueued()
     {
         // Queue length of the shared cfthread pool.
         return CFThreadManager.getThreadPool().getQueueSize();
     }

    /**
     * Builds the per-cfthread Struct for all cfthread views; getAllActiveCFThreads and
     * getActiveCFThreads call it under the tmd lock after checking isActive, while
     * getCFThreadDetail checks isActive without the lock.
     */
    private Map getThreadInfoMap(ThreadMonitorData tmd)
    {
        Map threadInfoMap=new Struct();
        threadInfoMap.put("SPAWNEDFROM",tmd.getTemplatePath());
        // Requires parent request monitor data; a cfthread without it would throw
        // NullPointerException here.
        threadInfoMap.put("REQUESTTEMPLATE",tmd.getParentRequestMonitorData().getTemplatePath());
        // LINENO and TIMETAKEN are stored as strings here, whereas request maps hold TIMETAKEN as
        // a Long.
        threadInfoMap.put("LINENO",Integer.toString(tmd.getLineNo()));
        threadInfoMap.put("CFTHREADNAME",tmd.getThreadName());
        threadInfoMap.put("THREADNAME",tmd.getJavaThreadName());
        threadInfoMap.put("TIMETAKEN",Long.toString(tmd.getElapsedTime()));
        // Get the CFStackTrace
        CFStack cfStack = tmd.getCFStack();
        List stackFrames;
        if (cfStack != null)
        {
            stackFrames=cfStack.getStackFramesAsStrings();
        } 
        else
        {
            stackFrames = new ArrayList();
        }
        threadInfoMap.put("CFSTACKTRACE", stackFrames);  

        // Get the Java Stack Trace
        JStackTrace jstack = JStackTraceFactory.providerInstance();
        StackTraceElement[] jStackFrames = null;
        // A cfthread with no owner thread gets no Java stack and so no JAVASTACKTRACE key.
        if (tmd.getOwnerThread() != null)
            jStackFrames=jstack.getStackTraceElements( tmd.getOwnerThread());

        if ( jStackFrames != null )
        {
            ArrayList jStackFrameList =new ArrayList();
            for( int j = 0 ; j < jStackFrames.length ; j++ )
            {
                jStackFrameList.add(jStackFrames[j].toString());
            }
            threadInfoMap.put("JAVASTACKTRACE" , jStackFrameList );
        }
       return threadInfoMap;     
    }

    /**
     * Get the active cf threads for the given java thread
     */
    public List getActiveCFThreads(String requestThreadName)
    {
             List returnList=new ArrayList();
             // Looks the request up by its Java thread name; an unknown name gives an empty list.
             ThreadDictionary.FusionContextExtraInfo info=ThreadDictionary.getInstance().get(requestThreadName);
             Map threadInfoMap;
             if (info!=null)
             {
                 RequestMonitorData monitorData=info.getMonitorData();
                 // Relies on the request having monitor data; only its cfthreads that are still
                 // active are returned.
                 ThreadMonitorData[] threadMonitors=monitorData.getThreadMonitorData();
                 for (int i=0;i<threadMonitors.length;i++)
                 {
                     ThreadMonitorData tmd = threadMonitors[i];
                     synchronized(tmd) {
                         if (tmd.isActive())
                         {
                             threadInfoMap = getThreadInfoMap(tmd);
                             returnList.add(threadInfoMap);
                         }
                     }
                 }
             }
             
             return returnList;
    }
    /**
     * Get The detail for the given thread name
     * if there is no thread corresponding to the given thread name.
     * an empty java.util.Map is returned
     */
    public Map getCFThreadDetail(String javaThreadName)
    {
          // Looks up by Java thread name, the value reported as THREADNAME in the cfthread maps.
          ThreadMonitorData threadMonitorData=CFthreadDictionary.getInstance().getThreadMonitorData(javaThreadName);
          if ( threadMonitorData != null && threadMonitorData.isActive())
          {
              return getThreadInfoMap(threadMonitorData);
          }

      // The shared immutable empty map is returned when the name is unknown or the thread is no
      // longer active, so callers must not put into the result.
      return Collections.EMPTY_MAP;  
    }
    
    
    /**
     * Aborts the cfthread execution by stopping the corresponding executing java 
     * thread
     */ 
    public boolean abortCFThread(String javaThreadName) 
    {
        ThreadMonitorData threadMonitorData 
        = CFthreadDictionary.getInstance().getThreadMonitorData(javaThreadName);
        Thread thread;
        boolean success=false;
        // Abort needs an active cfthread with a known owner thread; otherwise only a failure line
        // is logged and false returned.
        if (threadMonitorData != null && threadMonitorData.isActive() && threadMonitorData.getOwnerThread() != null) 
        {
            thread=threadMonitorData.getOwnerThread();
            // The log names the cfthread and where it was spawned as path : line, followed by the
            // CFML and Java stacks when present.
            StringBuffer msgBuff = new StringBuffer();
            msgBuff.append("Aborting CFThread ");
            msgBuff.append(threadMonitorData.getThreadName());
            msgBuff.append(" spawned at ");
            msgBuff.append(threadMonitorData.getTemplatePath()).
                append(" : ").append(threadMonitorData.getLineNo());       
            CFStack cfStack = threadMonitorData.getCFStack();
            if(cfStack != null)
            {
                msgBuff.append(ActiveRequestMonitor.LINE_SEP).append("CFML stack: ").append(ActiveRequestMonitor.LINE_SEP);
                msgBuff.append(cfStack.toString());
            }
            JStackTrace jstack = JStackTraceFactory.providerInstance();
            String  stackTrace = jstack.getStackTrace(thread);
            // A null or blank Java stack string omits the Java section from the log.
            if(stackTrace != null && !stackTrace.trim().equals(""))
            {
                 msgBuff.append(ActiveRequestMonitor.LINE_SEP).append("Java stack: ").append(ActiveRequestMonitor.LINE_SEP);
                 msgBuff.append(stackTrace);
            }
            logger.info(msgBuff.toString());
            // The stack is read and logged before the thread is stopped, so the log shows where it
            // was interrupted. It is stopped only while the cfthread is still active, checked under
            // the thread data lock.
            synchronized(threadMonitorData) {
                // If the cfthread finished after the first check, this recheck leaves success
                // false even though the abort message was already logged.
                if (threadMonitorData.isActive())
                {
                    // stop makes the owner thread throw ThreadDeath at whatever point it is
                    // executing.
                    thread.stop();
                    success = true;
                }
            }
        } 
        else {
            // Also reached when the data exists but the thread is no longer active or has no owner
            // thread.
            logger.info("Abort request failed, thread " + javaThreadName + 
            " is not executing any CFThread");
        }    
        return success;   
    }

    public Map getCFThreadQueueStats() {
            // Adding CFThread stats
            Map threadQueueStats = new Struct();
            // The queued and running counts are two separate reads, so they are not taken at one
            // instant.
            threadQueueStats.put( "CFTHREADSQUEUED", new Integer( getCFThreadsQueued() ) );
            threadQueueStats.put( "CFTHREADSRUNNING", new Integer( getActiveCFThreadCount() ) );
         
            return threadQueueStats;
    }
    
    public Map getRequestQueueStats() {
        // Standard Edition reports only the server metrics snapshot
        
          Map requestQueueStats = new Struct();
          MetricsService metrics = null;
          
          // Any failure to obtain the service is swallowed and leaves metrics null, so the
          // metric-based keys are later skipped.
          try { metrics = ServiceFactory.getMetricsService(); }
          catch (Exception e) {}
          
          // This branch copies snapshot values under renamed keys and returns an empty map when no
          // metrics service was obtained.
          if (ServiceFactory.getLicenseService().isStandard())
          {
              if (metrics != null)
              {
                    Map map = metrics.getSnapshot();
                    
                    requestQueueStats.put( "REQRUNNING", map.get( "ReqRunning" ) );
                    requestQueueStats.put( "REQQUEUED", map.get( "ReqQueued" ) );
                    requestQueueStats.put( "REQTIMEDOUT", map.get( "ReqTimedOut" ) );
              }
              return requestQueueStats;
          }
          
            // Otherwise per-channel counts are gathered for CFML templates, the Flash remoting
            // filter, web services and CFC calls; the two servlets are used without null checks,
            // the filter with one.
            CfmServlet cfmServlet = CfmServlet.getCfmServlet();
            int requestsRunning = cfmServlet.getRequestsRunning();
            int requestsQueued = cfmServlet.getRequestsQueued();
            requestQueueStats.put( "TEMPLATEREQRUNNING", new Integer( requestsRunning ) );
            requestQueueStats.put( "TEMPLATEREQQUEUED", new Integer( requestsQueued ) );
            requestQueueStats.put( "TEMPLATEREQTIMEDOUT", new Integer( cfmServlet.getRequestsTimedout() ) );
            
            FlashRequestControlFilter flash = FlashRequestControlFilter.getFlashRequestControlFilter();
             
            int flashRunning = 0;
            int flashQueued = 0;
            int flashTimedOut = 0;
            // Without a FlashRequestControlFilter its three counts are reported as 0 and still
            // appear in the map.
            if ( flash != null )
            {
                flashRunning = flash.getRequestsRunning();
                flashQueued = flash.getRequestsQueued();
                flashTimedOut = flash.getRequestsTimedout();
            }
            requestQueueStats.put( "FLASHREMOTINGREQRUNNING", new Integer( flashRunning ) );
            requestQueueStats.put( "FLASHREMOTINGREQQUEUED", new Integer( flashQueued ) );
            requestQueueStats.put( "FLASHREMOTINGREQTIMEDOUT", new Integer( flashTimedOut ) );
            
            CFCServlet cfc = CFCServlet.getCFCServlet();
            int webServiceRunning = cfc.getWebServiceRequestsRunning();
            int webServiceQueued = cfc.getWebServiceRequestsQueued();
            requestQueueStats.put("WEBSERVICEREQRUNNING", new Integer( webServiceRunning ) );
            requestQueueStats.put("WEBSERVICEREQQUEUED", new Integer( webServiceQueued ) );
            requestQueueStats.put("WEBSERVICEREQTIMEDOUT", new Integer( cfc.getWebServiceRequestsTimedout() ) );

            int cfcRunning = cfc.getCFCRequestsRunning();
            int cfcQueued = cfc.getCFCRequestsQueued();
            requestQueueStats.put( "CFCREQRUNNING", new Integer( cfcRunning ) );
            requestQueueStats.put( "CFCREQQUEUED", new Integer( cfcQueued ) );
            requestQueueStats.put( "CFCREQTIMEDOUT", new Integer( cfc.getCFCRequestsTimedout() ) );

            // Do this only when the metrics is initialized. 
            boolean isJRun = false;
            int jrunQueued = 0;
            int jrunRunning = 0;
            // The jrun counts are read only when a metrics service exists and its status is not 1;
            // otherwise they stay 0 and isJRun stays false. The metric values are cast to Integer
            // and unboxed.
            if(metrics!=null && metrics.getStatus() != 1 ) {
                    jrunQueued = (Integer) metrics.getMetric( "ReqQueued" );    
                    jrunRunning = (Integer) metrics.getMetric( "ReqRunning" );
                    isJRun = true;
                }

            // Example: jrunQueued 2, template 3, Flash 0, web service 1 and CFC 1 give REQQUEUED
            // 7.
            int totalQueued = jrunQueued + requestsQueued + flashQueued + webServiceQueued +
                              cfcQueued;
                              
            requestQueueStats.put( "REQQUEUED", new Integer( totalQueued ) );

            // total running is sum of all the various servlets, except the cf
            // template requests on jrun, since jruns counts the queued in running
            
            int totalRunning = requestsRunning + flashRunning + webServiceRunning + cfcRunning;
            // In the isJRun case the total is jrunRunning minus the channel queues, floored at 0:
            // 10 running with 3+0+1+1 queued gives 5, while 4 running with 5 queued gives 0.
            if ( isJRun )
            {
                totalRunning = jrunRunning - 
                            ( requestsQueued + flashQueued + webServiceQueued + cfcQueued );
                    if ( totalRunning < 0 )
                         totalRunning = 0;
            }
                
            requestQueueStats.put( "REQRUNNING", new Integer( totalRunning ) );
            // REQTIMEDOUT is added whenever a metrics service exists, even when isJRun is false;
            // without one the key is absent.
            if ( metrics != null )
            {
                int jrunTimeouts = (Integer) metrics.getMetric( "ReqTimedOut" ); 
                requestQueueStats.put( "REQTIMEDOUT", new Integer( jrunTimeouts ) );
            }
            return requestQueueStats;
            
    }

    public int getLoggedInUserCount() {
        // Count of security scopes held by the tracker.
        return SecurityScopeTracker.getInstance().getSecurityScopeCount();
    }

    public int getActiveSessionCount( String appName )
    {
        // A null appName returns the tracker's own count without iterating; otherwise sessions are
        // counted with the same filter as getAllActiveSessions: present, not expired and matching
        // the name ignoring case.
        if ( appName == null )
            return SessionTracker.getSessionCount();
        
        int count = 0;
        Iterator sessions = SessionTracker.getSessionKeyObjects();
        while ( sessions != null  && sessions.hasNext() )
        {
            SessionKeyObject key = (SessionKeyObject) sessions.next();
            SessionScope session = SessionTracker.getSession( key.getAppName(), key.getSessionId() );
            if ( session != null && !session.expired() &&
                 session.getAppName().equalsIgnoreCase( appName ) )
                count++;
        }
        return count;
    }
    
     /**
     * Aborts the template execution by stopping the executing java thread
     */ 
    public boolean abortRequest(String threadName) throws ThreadDeath
    {
        boolean success=false;
        // Looks the request up by thread name; an unknown name is logged and false returned.
        ThreadDictionary.FusionContextExtraInfo info=ThreadDictionary.getInstance().get(threadName);
        if (info!=null) {
            // Monitor data is used without a null check here, unlike getAllActiveRequests, which
            // skips entries lacking it.
            RequestMonitorData rmd = info.getMonitorData();
            StringBuffer msgBuff = new StringBuffer();
            msgBuff.append("Aborting request ");
            msgBuff.append(rmd.getTemplatePath());
            // A recorded function name is appended as " :: name()".
            if(rmd.getRequestFunctionName() != null)
                msgBuff.append(" :: ").append(rmd.getRequestFunctionName()).append("()");
            
            msgBuff.append(" handled by thread ").append(threadName);
            
            CFStack cfStack = rmd.getCFStack();
            if(cfStack != null)
            {
                msgBuff.append(ActiveRequestMonitor.LINE_SEP).append("CFML stack: ").append(ActiveRequestMonitor.LINE_SEP);
                msgBuff.append(cfStack.toString());
            }
            JStackTrace jstack = JStackTraceFactory.providerInstance();
            String  stackTrace = jstack.getStackTrace(info.getThread());
            if(stackTrace != null && !stackTrace.trim().equals(""))
            {
                msgBuff.append(ActiveRequestMonitor.LINE_SEP).append("Java stack: ").append(ActiveRequestMonitor.LINE_SEP);
                msgBuff.append(stackTrace);
            }
            
            logger.info(msgBuff.toString());
            // The stacks logged above are read before the thread is stopped, so the log shows
            // where the request was executing.
            Thread thread=info.getThread();
            try {
                 // If the target is the calling thread itself, stop throws ThreadDeath at once;
                 // the catch rethrows it, so success is never set and the error propagates as
                 // declared.
                 thread.stop();
                 success=true;
            }
            catch (ThreadDeath t) {
                throw t;
            }
        } 
        else {
            logger.info("Abort request failed, thread " + threadName + 
            " is not handling any requests");
        }
        return success;
    
    }
    
    
    /**
     * Exception that signals that
     * a request has been aborted 
     */
    public static class RequestAbortedException 
        extends ApplicationException
    {
        /**
         * Passes the given throwable to ApplicationException's constructor.
         */
        public RequestAbortedException(Throwable ex) {
            super(ex);
        }
    }

}
