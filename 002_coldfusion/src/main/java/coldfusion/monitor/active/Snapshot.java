/*
 * Builds a plain-text report of the server's current monitoring state and can write it to a file
 * in a "snapshots" folder under the log directory. The monitors, the directory path and the
 * charset are static and resolved when the class loads, so the service factory must be ready
 * before first use. The constructor captures one memory utilization summary, and getSnapshotData
 * then appends sections in a fixed order, each built by a public getter from the request, thread,
 * query, pool, session and memory monitors. dumpSnapshot names a file from the cause and the
 * current time and writes the report there. createSnapshotDir has to run before any dump, because
 * the file write does not create missing folders.
 */
package coldfusion.monitor.active;

import coldfusion.log.CFLogs;
import coldfusion.log.LogService;
import coldfusion.log.Logger;
import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.memory.MemoryMonitor;
import coldfusion.monitor.memory.MemoryTracker;
import coldfusion.monitor.memory.VariableStat;
import coldfusion.monitor.sql.JDBCPoolMonitor;
import coldfusion.monitor.sql.QueryMonitor;
import coldfusion.monitor.stack.CFStack;
import coldfusion.monitor.stack.JStackTrace;
import coldfusion.monitor.stack.JStackTraceFactory;
import coldfusion.monitor.throttle.RequestThrottleMonitor;
import coldfusion.monitor.util.CFthreadDictionary;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.monitor.util.ThreadDictionary;
import coldfusion.monitor.util.ThreadMonitorData;
import coldfusion.runtime.SessionScope;
import coldfusion.runtime.SessionTracker;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Each instance reads the memory utilization summary once at construction, so the scope totals it
 * reports stay fixed for the instance's life even while the per-variable details below them are
 * read fresh on each call.
 */
public class Snapshot {
	/**
	 * Used between every line and section, so the report file follows the host platform's line
	 * ending.
	 */
	private static final String systemLineSeparator = System.getProperty("line.separator");
	// default charset for file handling
	private static final String charset = getDefaultCharset();
	/**
	 * Ends with a separator so dumpSnapshot can append a file name directly; computed once from
	 * the logging service at class load, so a later change of log directory is not picked up.
	 */
	private static String snapshotDir = ((LogService) ServiceFactory
			.getLoggingService()).getLogDirectory()
			+ File.separator + "snapshots" + File.separator;
	/**
	 * Compared with equals against MAXCONNECTIONCOUNT, so only an Integer holding -1 matches; a
	 * Long -1 would not.
	 */
	private static Integer minusone = new Integer(-1);
	/**
	 * File names are prefix plus current milliseconds plus suffix, for example snapshot_sysgen_
	 * followed by the time and ".txt".
	 */
	private static final String fileNamePrefixSysGen = "snapshot_sysgen_";
	private static final String fileNamePrefixUsrGen = "snapshot_usrgen_";
	private static final String fileNameSuffix = ".txt";
	/**
	 * Indents and separators give each section its column layout: THREESPACES for first-level
	 * rows, FTAB for nested rows, FTABSEP for dashed sub-rows.
	 */
	private static final String THREESPACES = "   ";
	private static final String ITEMSEP = " : ";
	private static final String FTABSEP = "      -";
	private static final String FTAB = "      ";
	/**
	 * Shared by every instance and every getter; the three monitors below are taken from this
	 * service at class load.
	 */
	private static MonitoringService mons = ServiceFactory
			.getMonitoringService();
	private static RequestThrottleMonitor rtm = mons
			.getRequestThrottleMonitor();
	private static QueryMonitor qm = mons.getQueryMonitor();
	private static MemoryMonitor mm = mons.getMemoryMonitor();
	/**
	 * Unlike the other monitors, the pool monitor is constructed here rather than taken from the
	 * monitoring service.
	 */
	private static JDBCPoolMonitor jpm = new JDBCPoolMonitor();
	protected static Logger logger = CFLogs.MONITOR_LOG;
	/**
	 * Keyed by SERVERSCOPESIZE, APPLICATIONSCOPESSIZE and SESSIONSCOPESSIZE; the scope getters
	 * read their totals from it.
	 */
	private Map memoryUtilizationSummary;

	/**
	 * Creates the folder tree only when missing, then checks again, so a plain file at that path
	 * or a failed mkdirs is logged at info level instead of thrown.
	 */
	public static void createSnapshotDir() {
		File tempSnapShotDir = new File(snapshotDir);
		if (!tempSnapShotDir.exists()) 
			tempSnapShotDir.mkdirs();
		if(!(tempSnapShotDir.exists() && tempSnapShotDir.isDirectory())){
			logger.info(RB.getString(Snapshot.class,
					"Snapshot.DirectoryError", snapshotDir)); 
		}
	}

	/**
	 * Captures the summary that later supplies the totals in the server, application and session
	 * scope sections.
	 */
	public Snapshot() {
		memoryUtilizationSummary = mm.getMemoryUtilizationSummary();
	}

	/**
	 * Section order is fixed: header with time and cause, monitoring flags, the optional caller
	 * message, queue stats, JVM memory, scope memory, throttle, query cache, cached queries, pool
	 * stats, active requests, cfthreads, then Java stacks.
	 */
	public String getSnapshotData(String cause, String message) {
		StringBuffer snapshotBuff = new StringBuffer();
		snapshotBuff.append(RB.getString(this, "snapshotgentime"))
				.append(new Date()).append(FTAB)
				.append(RB.getString(this, "causestr")).append(cause);
		snapshotBuff.append(getMonitoringFlags());
		
		// optional custom message from the caller
		if (message!=null) {
			snapshotBuff.append(systemLineSeparator).append(systemLineSeparator);
			snapshotBuff.append(message);
		}
		
		snapshotBuff.append(getQueuedAndRunningRequestStats());
		snapshotBuff.append(systemLineSeparator).append(
				systemLineSeparator);
		snapshotBuff.append(getJVMMemoryStats());
        snapshotBuff.append(systemLineSeparator).append(
                systemLineSeparator);
        // The three scope sections are left out entirely when memory monitoring is off, not
        // printed empty.
        if (mons.isMemoryMonitoringEnabled())
        {
    		snapshotBuff.append(getServerScopesMemoryUsed());
    		snapshotBuff.append(systemLineSeparator).
    			append(systemLineSeparator);
    		snapshotBuff.append(getAllApplicationScopesMemoryUsed());
    		snapshotBuff.append(systemLineSeparator).
    			append(systemLineSeparator);
    		snapshotBuff.append(getSessionScopesMemoryUsed());
    		snapshotBuff.append(systemLineSeparator).
    			append(systemLineSeparator);
        }
		snapshotBuff.append(getCurrentThrottleStats());
		snapshotBuff.append(systemLineSeparator).append(
				systemLineSeparator);
		snapshotBuff.append(getQueryCacheStats());
		snapshotBuff.append(systemLineSeparator)
				.append(systemLineSeparator);
		snapshotBuff.append(getCachedQueries());
		snapshotBuff.append(systemLineSeparator).append(systemLineSeparator);
		snapshotBuff.append(getDbPoolStats());
		snapshotBuff.append(systemLineSeparator).append(systemLineSeparator)
				.append(systemLineSeparator);
		snapshotBuff.append(getActiveRequestData());
		snapshotBuff.append(systemLineSeparator);
		snapshotBuff.append(getActiveThreadData());
		snapshotBuff.append(systemLineSeparator);

		// getJavaStackTrace returns an empty string when the provider fails, which also drops the
		// heading.
		String javaStackTrace = getJavaStackTrace();
		if (javaStackTrace.length()!=0) {
			snapshotBuff.append(RB.getString(this, "javaStack")).append(systemLineSeparator);
			snapshotBuff.append(javaStackTrace);
		}
		
		return snapshotBuff.toString();
	}

	/**Returns the runtime's default file charset, using ISO8859_1 in place of Cp1252.
	*/
	private static String getDefaultCharset() {
		// The match is exact and case-sensitive, so only the spelling "Cp1252" is replaced; any
		// other default passes through unchanged.
		String fileEncoding = RuntimeService.defaultFileCharset;
		if (fileEncoding.equals("Cp1252")) {
			fileEncoding = "ISO8859_1";
		}

		return fileEncoding;
	}

	/**
	 * Walks every entry in the thread dictionary but reports only those with a context that
	 * carries a servlet request; other threads are skipped silently. Request type and template
	 * path come from the monitor data when it exists, otherwise the context's page path is used.
	 */
	public String getActiveRequestData() {
		StringBuffer activeRequests = new StringBuffer();
		ThreadDictionary.FusionContextExtraInfo[] threadInfo = ThreadDictionary
				.getInstance().getCurrentValues();

		for (int i = 0; i < threadInfo.length; i++) {
			ThreadDictionary.FusionContextExtraInfo contextInfo = threadInfo[i];
			RequestMonitorData rmd = contextInfo.getMonitorData();
			HttpServletRequest request;
			if (contextInfo.getContext() != null
					&& (request = contextInfo.getContext().getRequest()) != null) {
				activeRequests.append(RB.getString(this, "tname")).append(
						contextInfo.getThreadName());
				if (rmd != null) {
					activeRequests.append(" ").append(
							RB.getString(this, "reqType")).append(
							rmd.getReqType());
					activeRequests.append(systemLineSeparator);
					activeRequests.append(RB.getString(this, "tPath")).append(
							rmd.getTemplatePath());
				} else {
					activeRequests.append(systemLineSeparator);
					activeRequests.append(RB.getString(this, "tPath")).append(
							contextInfo.getContext().getPagePath());
				}

				// append the request's function name, if any
				if (rmd != null && rmd.getRequestFunctionName() != null) {
					activeRequests.append(" ");
					activeRequests.append(rmd.getRequestFunctionName());
				}

				activeRequests.append(systemLineSeparator);
				activeRequests.append(RB.getString(this, "reqParams")).append(
						request.getParameterMap().toString());
				activeRequests.append(systemLineSeparator);
				activeRequests
						.append(RB.getString(this, "reqMethod")).append(
								request.getMethod());
				activeRequests.append(systemLineSeparator);
				activeRequests
						.append(RB.getString(this, "clientIp")).append(
								contextInfo.getClientIpAddress());
				activeRequests.append(systemLineSeparator);
				// Elapsed time is now minus the context's start time; a request started at 1000 ms
				// and sampled at 3500 ms shows 2500 ms.
				activeRequests.append(
						RB.getString(this, "elapsedTime")).append(
						(System.currentTimeMillis() - contextInfo.getContext()
								.getStartTime().getTime())).append(" ").append(
						RB.getString(this, "ms"));
				activeRequests.append(systemLineSeparator);
				activeRequests.append(RB.getString(this, "appName")).append(
						contextInfo.getContext().getApplicationName());

				// Variable sizes exist only in the monitor data, so requests without it get no
				// variable list.
				if (rmd != null) {
					activeRequests.append(getVariables(rmd));
				}

				// getQueries takes no request argument, so each request block under profiling
				// lists the same set of active queries from the query monitor.
				if (mons.isProfilingEnabled()) {
					activeRequests
							.append(systemLineSeparator)
							.append(RB.getString(this, "cfStack"))
							.append(systemLineSeparator);
					if (rmd != null && rmd.getCFStack() != null) {
						activeRequests.append(rmd.getCFStack().toString());
					}
					activeRequests.append(systemLineSeparator).append(
							RB.getString(this, "activeQuery")).append(getQueries());
				}
				
				activeRequests.append(systemLineSeparator).append(
						systemLineSeparator);
			}
		}
		String returnStr=activeRequests.toString();
		return returnStr;
	}

	/**
	 * Lists cfthreads that are still active, each with its spawning template and line, the parent
	 * request's template and elapsed time, plus the CF stack when profiling is on.
	 */
	public String getActiveThreadData() {
		StringBuffer buff = new StringBuffer();
		ThreadMonitorData[] allActiveThreads = CFthreadDictionary.getInstance()
				.getAllActiveThreads();
		for (int i = 0; i < allActiveThreads.length; i++) {
			ThreadMonitorData tmd = allActiveThreads[i];
			// Locking each entry while reading keeps its fields consistent with other code that
			// synchronizes on the same object; inactive entries are skipped inside the lock.
			synchronized (tmd) {
				if (tmd.isActive()) {
					buff.append(RB.getString(this, "tname")).append(" ")
							.append(tmd.getJavaThreadName());
					buff.append(THREESPACES);
					buff.append(RB.getString(this, "cfthreadName")).append(
							tmd.getThreadName());
					buff.append(systemLineSeparator);
					buff.append(RB.getString(this, "spawnedFrom")).append(
							tmd.getTemplatePath()).append(":").append(
							tmd.getLineNo());
					buff.append(systemLineSeparator);
					buff.append(RB.getString(this, "reqTemplate"))
							.append(tmd.getParentRequestMonitorData()
									.getTemplatePath());
					buff.append(systemLineSeparator);
					buff.append(RB.getString(this, "elapsedTime"))
							.append(tmd.getElapsedTime()).append(
									RB.getString(this, "ms"));
					if (mons.isProfilingEnabled()) {
						buff
								.append(systemLineSeparator)
								.append(RB.getString(this, "cfStack"))
								.append(systemLineSeparator);
						CFStack cfStack = tmd.getCFStack();
						if (cfStack != null) {
							buff.append(tmd.getCFStack().toString());
						}
					}
					buff.append(systemLineSeparator).append(systemLineSeparator);
				}
			}
		}
		return buff.toString();
	}

	/**
	 * Returns an empty string when the stats map holds REQQUEUESTATSNA. The per-type breakdown is
	 * added only when TEMPLATEREQRUNNING is present; any other key absent at that point is printed
	 * as "null" by StringBuffer.append.
	 */
	public String getQueuedAndRunningRequestStats() {
		Map map = mons.getRequestQueueStats();
		if (map.containsKey("REQQUEUESTATSNA")) {
			return "";
		}
		StringBuffer buff = new StringBuffer();

		buff.append(systemLineSeparator).append(systemLineSeparator);
		buff.append(RB.getString(this, "runningRequests")).append(
				map.get("REQRUNNING")).append(systemLineSeparator);
		buff.append(RB.getString(this, "queuedRequests")).append(
				map.get("REQQUEUED"));

		if (map.containsKey("TEMPLATEREQRUNNING")) {
			buff
					.append(systemLineSeparator)
					.append(
							RB.getString(this, "templateRunningRequests"))
					.append(map.get("TEMPLATEREQRUNNING"))
					.append(systemLineSeparator);
			buff.append(
					RB.getString(this, "templateQueuedRequests")).append(
					map.get("TEMPLATEREQQUEUED"));
			buff.append(systemLineSeparator);
			buff
					.append(
							RB.getString(this, "flashRunningRequests"))
					.append(map.get("FLASHREMOTINGREQRUNNING"))
					.append(systemLineSeparator);
			buff
					.append(
							RB.getString(this, "flashQueuedRequests"))
					.append(map.get("FLASHREMOTINGREQQUEUED"));
			buff.append(systemLineSeparator);
			buff
					.append(
							RB.getString(this, "cfcRunningRequests")).append(
							map.get("CFCREQRUNNING"))
					.append(systemLineSeparator);
			buff.append(
					RB.getString(this, "cfcQueuedRequests")).append(
					map.get("CFCREQQUEUED"));
			buff.append(systemLineSeparator);
			buff
					.append(
							RB.getString(this,
									"webserviceRunningRequests")).append(
							map.get("WEBSERVICEREQRUNNING"))
					.append(systemLineSeparator);
			buff.append(
					RB.getString(this, "webserviceQueuedRequests"))
					.append(
							map.get("WEBSERVICEREQQUEUED"));
		}
		return buff.toString();
	}

	/**
	 * Free and used JVM memory are read from the memory monitor at call time and printed in bytes.
	 */
	public String getJVMMemoryStats() {
		StringBuffer buff = new StringBuffer();
		Map map = mm.getJVMMemoryStats();

		buff.append(RB.getString(this, "jvmH")).append(systemLineSeparator);
		buff.append(
				RB.getString(this, "jvmFreeMemory")).append(
				ITEMSEP).append(map.get("FREEMEMORY")).append(" ")
				.append(RB.getString(this, "bytes")).append(systemLineSeparator);
		buff.append(RB.getString(this, "jvmUsedMemory")).append(
				ITEMSEP).append(map.get("USEDMEMORY")).append(" ")
				.append(RB.getString(this, "bytes"));
		return buff.toString();
	}

	/**
	 * The heading total comes from the summary captured at construction, while the variable rows
	 * are fetched fresh from the memory monitor.
	 */
	public String getServerScopesMemoryUsed() {
		StringBuffer buff = new StringBuffer();
		buff.append(RB.getString(this, "serverScopeH"))
				.append(
						memoryUtilizationSummary
								.get("SERVERSCOPESIZE")).append(
						" ").append(RB.getString(this, "bytes"));

		buff.append(getVariablesString(mm.getServerScopeMemoryUsed(),
				THREESPACES));

		return buff.toString();
	}

	/**
	 * One line per application name with its size, followed by that application's variables
	 * indented with FTAB.
	 */
	public String getAllApplicationScopesMemoryUsed() {
		StringBuffer buff = new StringBuffer();
		buff.append(
				RB.getString(this, "appScopeH"))
				.append(
						memoryUtilizationSummary
								.get("APPLICATIONSCOPESSIZE"))
				.append(" ").append(RB.getString(this, "bytes")).append(
						systemLineSeparator).append(
						RB.getString(this, "appH"));

		Map map = mm.getAllApplicationScopesMemoryUsed();
		Iterator itr = map.keySet().iterator();
		while (itr.hasNext()) {
			String appName = (String) itr.next();
			buff.append(systemLineSeparator).append(THREESPACES).append(appName).append(
					ITEMSEP).append(map.get(appName)).append(" ").append(
					RB.getString(this, "bytes"));
			buff.append(getVariablesString(mm
					.getApplicationScopeMemoryUsed(appName), FTAB));
		}

		return buff.toString();
	}

	/**
	 * Lists every tracked session with its id, application and estimated size; a null enumeration
	 * yields only the heading.
	 */
	public String getSessionScopesMemoryUsed() {
		StringBuffer buff = new StringBuffer();
		buff.append(RB.getString(this, "sessionScopeH")).append(
				memoryUtilizationSummary.get("SESSIONSCOPESSIZE"))
				.append(" ").append(RB.getString(this, "bytes"));

		Enumeration sessions = SessionTracker.getSessionKeys();
		while (sessions != null && sessions.hasMoreElements()) {
			SessionScope session = SessionTracker
					.getSession((String) sessions.nextElement());
			// Stays 0 when the session has no memory tracker, so such sessions are printed with
			// size 0.
			long sessionSize = 0;
			MemoryTracker mt = session.getMemoryTracker();
			  
			if(mt != null){
	              sessionSize = mt.getEstimatedMemory();
	        }
			buff.append(systemLineSeparator).append(THREESPACES).append(
					RB.getString(this, "sessionScopeApp"));
			buff.append(systemLineSeparator).append(THREESPACES).append(
					session.getSessionId()).append(ITEMSEP);
			buff.append(session.getAppName()).append(ITEMSEP).append(
					sessionSize).append(" ").append(RB.getString(this, "bytes"));
			
			// Details are looked up by the tracker session id, not by the session id printed
			// above.
			buff.append(getVariablesString(mm.getSessionMemoryUsedDetails(session.getTrackerSessionId()),FTAB));
		}
		return buff.toString();
	}

	/**
	 * A null list returns an empty string; a non-null empty list still prints the header. Each
	 * element must be a map with VARIABLETYPE, VARIABLENAME and SIZE entries.
	 */
	private String getVariablesString(List appVarList, String varSpace) {
		StringBuffer buff = new StringBuffer();
		if (appVarList != null) {
			buff.append(systemLineSeparator).append(varSpace);
			buff.append(RB.getString(this, "varH"));
			Iterator varItr = appVarList.iterator();
			while (varItr.hasNext()) {
				Map varmap = (Map) varItr.next();
				buff.append(systemLineSeparator).append(varSpace).append(
						varmap.get("VARIABLETYPE"));
				buff.append(ITEMSEP).append(varmap.get("VARIABLENAME"));
				buff.append(ITEMSEP).append(varmap.get("SIZE")).append(" ")
				.append(RB.getString(this, "bytes"));
			}
		}
		return buff.toString();
	}

	/**
	 * Active queries are fetched twice, once to decide on the header and once to list the rows, so
	 * the two calls can see different sets.
	 */
	public String getQueries() {
		StringBuffer buff = new StringBuffer();

		//print header only when there are active queries
		if(qm.getActiveQueries().size() > 0){
			buff.append(systemLineSeparator).append(FTAB).append(
					RB.getString(this, "queryH"));
		}
		Iterator qitr = qm.getActiveQueries().iterator();

		while (qitr.hasNext()) {
			Map map = (Map) qitr.next();
			buff.append(systemLineSeparator);
			buff.append(map.get("ISCACHED")).append(ITEMSEP).append(
					map.get("QUERYNAME"));
			buff.append(ITEMSEP).append(map.get("LINENO")).append(ITEMSEP);
			buff.append(map.get("DSN")).append(ITEMSEP).append(
					map.get("MAXSIZE")).append(" ").
					append(RB.getString(this, "bytes")).append(ITEMSEP);
			buff.append(map.get("TIMEEXECUTED"));
			buff.append(systemLineSeparator).append(FTABSEP).append(
					RB.getString(this, "sql")).append(map.get("SQL"));
		}
		return buff.toString();
	}

	/**
	 * Prints the throttle queue size and the total throttle memory in MB on one row.
	 */
	public String getCurrentThrottleStats() {
		StringBuffer buff = new StringBuffer();
		Map map = rtm.getCurrentThrottleStats();
		buff.append(RB.getString(this, "throttleH")).append(
				systemLineSeparator);
		buff.append(FTAB).append(FTAB).append(
				map.get("THROTTLEQUEUESIZE")).append(" ")
				.append(ITEMSEP).append(
						map.get("TOTALTHROTTLEMEMORYUSED"))
				.append(" ").append(RB.getString(this, "mb"));

		return buff.toString();
	}

	/**
	 * One row of hit ratio, cache size in bytes, and cached query count.
	 */
	public String getQueryCacheStats() {
		StringBuffer buff = new StringBuffer();
		Map map = qm.getQueryCacheStats();
		buff.append(RB.getString(this, "qcacheStatsH")).append(
				systemLineSeparator).append(RB.getString(this, "qcacheH"))
				.append(systemLineSeparator);
		buff.append(THREESPACES).append(
				map.get("HITRATIO")).append(ITEMSEP);
		buff.append(map.get("SIZE")).append(" ").append(RB.getString(this, "bytes"))
				.append(ITEMSEP).append(map.get("COUNT"));
		return buff.toString();
	}

	/**
	 * The headers are printed even when no query is cached. FUNCTIONNAME and TEMPLATEPATH are
	 * appended with no separator between them.
	 */
	public String getCachedQueries() {
		StringBuffer buff = new StringBuffer();
		Iterator itr = qm.getCachedQueries().iterator();
		buff.append(RB.getString(this, "cachedqH")).append(
				systemLineSeparator).append(
				RB.getString(this,
						"cachedqdetailH"));
		while (itr.hasNext()) {
			Map map = (Map) itr.next();
			buff.append(systemLineSeparator).append(THREESPACES).append(
					map.get("QUERYNAME"))
					.append(ITEMSEP);
			buff.append(map.get("DSN")).append(ITEMSEP).append(
					map.get("SIZE")).append(" ").append(RB.getString(this, "bytes"));
			buff.append(ITEMSEP).append(map.get("TIMEEXECUTED"))
					.append(ITEMSEP);
			buff.append(map.get("TIMETAKEN")).append(ITEMSEP).append(
					map.get("LINENO"));
			buff.append(ITEMSEP).append(map.get("FUNCTIONNAME"))
					.append(map.get("TEMPLATEPATH"));
			buff.append(systemLineSeparator).append(THREESPACES).append(
					RB.getString(this, "sql")).append(map.get("SQL"));
		}
		return buff.toString();
	}

	/**
	 * One row per data source: open, total, max, average open and average total connection counts.
	 */
	public String getDbPoolStats() {
		StringBuffer buff = new StringBuffer();
		Iterator itr = jpm.getDbPoolStats().iterator();
		buff.append(RB.getString(this, "dbpoolH")).append(
				systemLineSeparator).append(
				RB.getString(this,
						"dbpooldetailH"));
		while (itr.hasNext()) {
			Map map = (Map) itr.next();
			buff.append(systemLineSeparator).append(THREESPACES).append(
					map.get("DSN")).append(ITEMSEP);
			buff.append(map.get("OPENCONNECTIONCOUNT"))
					.append(ITEMSEP);
			buff.append(map.get("TOTALCONNECTIONCOUNT")).append(
					ITEMSEP);
			// A max of -1 is shown as the localized "unlimited" text; MAXCONNECTIONCOUNT must be
			// present, since equals is called on it.
			if (map.get("MAXCONNECTIONCOUNT").equals(
					minusone)) {
				buff.append(RB.getString(this, "unlimited"))
						.append(ITEMSEP);
			} else {
				buff.append(map.get("MAXCONNECTIONCOUNT")).append(
						ITEMSEP);
			}
			buff.append(map.get("AVGOPENCONNECTIONCOUNT")).append(
					ITEMSEP);
			buff.append(map.get("AVGTOTALCONNECTIONCOUNT"));
		}
		return buff.toString();
	}

	/**
	 * Copies the iterator into a list so the stats can be sorted; a null iterator returns an empty
	 * string.
	 */
	public String getVariables(RequestMonitorData rmd) {
		StringBuffer buff = new StringBuffer();
		Iterator itr = rmd.getVariableStatsIterator();
		if(itr==null){
			return "";
		}

		List list = new ArrayList();
		
		while (itr.hasNext()) {
			list.add(itr.next());
		}

		// descending by scope type, then by max size
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				VariableStat vs1 = (VariableStat) o1;
				VariableStat vs2 = (VariableStat) o2;
				boolean condition = vs2.getScopeType() > vs1.getScopeType();
				condition = condition
						|| (vs2.getScopeType() == vs1.getScopeType() && vs2
								.getMaxSize() > vs1.getMaxSize());
				if (condition) {
					return 1;
				}
				boolean reverse = vs1.getScopeType() > vs2.getScopeType()
						|| (vs1.getScopeType() == vs2.getScopeType() && vs1
								.getMaxSize() > vs2.getMaxSize());
				return (reverse) ? -1 : 0;
			}
		});

		Iterator sortedItr = list.iterator();
		
		// The header is printed only when at least one variable exists.
		if(list.size() > 0){
			buff.append(systemLineSeparator);
			buff.append(RB.getString(this, "variablesScope"))
			.append(systemLineSeparator).append(FTAB).append(RB.getString(this, "variablesScopeH"));
		}
		
		while (sortedItr.hasNext()) {
			buff.append(systemLineSeparator).append(FTABSEP);
			VariableStat stat = (VariableStat) sortedItr.next();
			// The numeric scope type is turned into a label by getVariableType before printing.
			buff.append(getVariableType(stat.getScopeType())).append(ITEMSEP).append(stat.getType());
			buff.append(ITEMSEP).append(stat.getName()).append(ITEMSEP).append(stat.getMaxSize()).append(" ").append(RB.getString(this, "bytes"));
		}
		return buff.toString();
	}

	/**
	 * Uses the localized "serveralert" text as cause, which yields a sysgen file name unless it
	 * equals the "usergen" text.
	 */
	public  String dumpSnapshot() throws IOException {
		return dumpSnapshot( RB.getString(this, "serveralert") );
	}
	
	public String dumpSnapshot(String cause) throws IOException {
		return dumpSnapshot(cause,null);
	}
	
	/**
	 * The cause is compared case-insensitively with the localized "usergen" text to pick the
	 * prefix. The name uses the current milliseconds, so two dumps in the same millisecond share
	 * one path and the second overwrites the first. Returns the full path written.
	 */
	public String dumpSnapshot(String cause, String message) throws IOException {
		StringBuffer buff = new StringBuffer();
		buff.append(snapshotDir);
		if (cause.equalsIgnoreCase( RB.getString(this, "usergen"))) {
			buff.append(fileNamePrefixUsrGen);
		} else {
			buff.append(fileNamePrefixSysGen);
		}
		buff.append(System.currentTimeMillis());
		buff.append(fileNameSuffix);
		// The report is built here, after the name is fixed, so its header time can be slightly
		// later than the time in the file name.
		createNewFile(buff.toString(),getSnapshotData(cause,message), charset);
		return buff.toString();
	}
	
	/**
	 * Any exception from the provider is logged and an empty string returned, so a snapshot is
	 * still produced without Java stacks.
	 */
	public String getJavaStackTrace() {
		String stackTrace = "";
		try {
			JStackTrace jstack = JStackTraceFactory.providerInstance();
			stackTrace = jstack.getAllStackTraces();
		} catch (Exception e) {
			logger.error(e);
		}
		return stackTrace;
	}
	
	/**
	 * Reports whether profiling and memory tracking are on; both flags are read from the
	 * monitoring service at call time.
	 */
	public String getMonitoringFlags() {
		StringBuffer buff = new StringBuffer();
		
		buff.append(systemLineSeparator).append(RB.getString(this, "profiling")); 
		if (mons.isProfilingEnabled()) {
			buff.append(RB.getString(this, "enabled"));
		} else {
			buff.append(RB.getString(this, "disabled"));
		}
		
		buff.append(systemLineSeparator).append(RB.getString(this, "memorytracking")); 
		if (mons.isMemoryMonitoringEnabled()) {
			buff.append(RB.getString(this, "enabled"));
		} else {
			buff.append(RB.getString(this, "disabled"));
		}
		return buff.toString();
	}
	
	public static String getFileNamePrefixSysGen(){
		return fileNamePrefixSysGen;
	}
	
	public static String getFileNamePrefixUsrGen(){
		return fileNamePrefixUsrGen;
	}
	
	/**
	 * Returns the same localized text dumpSnapshot compares the cause against, so passing it as
	 * cause gives a usrgen file name.
	 */
	public static String getUsergen(){
		return RB.getString(Snapshot.class, "usergen");
	}
	
	public static String getSnapshotDir(){
		return snapshotDir;
	}
	
	/**
	 * FileOutputStream creates or truncates the file, so null content leaves an empty file. A
	 * failure on close is swallowed in the finally block, while write failures still reach the
	 * caller.
	 */
	private void createNewFile(String file, String content, String charset) throws IOException {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), charset));
			if(content != null) {
				out.write(content);
				out.flush();
			}
		} finally {
			try {
				if(out != null) {
					out.close();
				}
			} catch(IOException ex) {
			}
		}
	}
	
	/**
	 * Maps scope codes 0 to 6 to labels; any other code is printed as its number, so 9 becomes
	 * "9".
	 */
	private String getVariableType(int type) {
		switch (type) {
		case 0:
			return "NO SCOPE";
		case 1:
			return "VAR";
		case 2:
			return  "VARIABLES";
		case 3:
			return  "REQUEST";
		case 4:
			return  "SESSION";
		case 5:
			return  "APPLICATION ";
		case 6:
			return  "SERVER";
		default:
			return (type + "");
		}
	}
}
