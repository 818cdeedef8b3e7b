/*
 * Static dispatcher that turns runtime callbacks for requests, threads, tags, functions, queries,
 * errors and throttling into event objects and hands them to the timing, memory and error handlers
 * and to the query and throttle monitors. Settings are static snapshots copied from the monitoring
 * service by load. Per-request state lives in the current thread's RequestMonitorData.
 * onRequestStart sets that data up, onRequestInit decides from the template path whether the
 * request is monitored, and later callbacks skip their handlers when that flag is false or an
 * error was recorded. Tag and function callbacks push and pop CFStack frames in pairs, and
 * onRequestEnd tears the data down.
 */
package coldfusion.monitor.event;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.active.ActiveRequestMonitor;
import coldfusion.monitor.aliasing.AliasManager;
import coldfusion.monitor.error.RequestErrorMonitorEventHandler;
import coldfusion.monitor.memory.MemoryRequestEventHandler;
import coldfusion.monitor.sql.QueryMonitor;
import coldfusion.monitor.sql.QueryStat;
import coldfusion.monitor.stack.CFStack;
import coldfusion.monitor.stack.CFStackFrame;
import coldfusion.monitor.throttle.RequestThrottleMonitor;
import coldfusion.monitor.timing.TimingRequestEventHandler;
import coldfusion.monitor.util.PageStatDictionary;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.monitor.util.ThreadDictionary;
import coldfusion.monitor.util.ThreadMonitorData;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.thread.Task;

import java.util.Map;

public class RequestMonitorEventProcessor {

	private static boolean isMonitoringEnabled = false;
	/**
	 * Gates the tag, function and query callbacks on top of isMonitoringEnabled; like the other
	 * settings it changes only when load runs.
	 */
	private static boolean isProfilingEnabled = false;
	private static boolean isMonitoringAdminEnabled = false;
	private static String[] includeList;
	private static String[] excludeList;
	private static RequestThrottleMonitor rtm;
	private static QueryMonitor qm;

	private static MemoryRequestEventHandler memReqEventHandler = new MemoryRequestEventHandler();
	private static TimingRequestEventHandler timingReqEventHandler = new TimingRequestEventHandler();
	private static RequestErrorMonitorEventHandler reqErrorEventHandler = new RequestErrorMonitorEventHandler();

	private static ThreadDictionary td = ThreadDictionary.getInstance();
	/**
	 * Resolved lazily from the first call that has a servlet request, then shared by all threads.
	 */
	private static String pathToCfadmin;
	
	private static Logger logger = CFLogs.MONITOR_LOG;

	public static void onRequestStart() {

		// reset RequestMonitorData for the current thread
		RequestMonitorData rmd = RequestMonitorData.setup();

		// Setup happens even with monitoring off; onRequestEnd tears it down unconditionally.
		if (isMonitoringEnabled) {
			RequestEvent e = new RequestEvent();
			e.populate(rmd);
			timingReqEventHandler.onRequestStart(e);
		}
	}

	public static void onRequestInit(String reqType) {

		if (isMonitoringEnabled) {
			RequestMonitorData rmd = RequestMonitorData.getCurrent();
			if (rmd != null) {
				FusionContext context = FusionContext.getCurrent();
				String templatePath = context.getPagePath();
				rmd.setTemplatePath(templatePath);
				// The decision is made once here, and the tag, function, query, completion and end
				// callbacks read this flag instead of re-checking the lists.
				rmd.setDoMonitor(doMonitor(rmd.getTemplatePath()));
				if (rmd.doMonitor()) {
					rmd.setReqType(reqType);
					AliasManager almgr = ServiceFactory.getMonitoringService()
							.getAliasManager();
					if (almgr.isAliased(templatePath)) {
						String[] param = almgr.getAliasDetail(templatePath)
								.getParameters();
						int paramLength = param.length;
						String[][] aliasParam = new String[paramLength][2];
						Map urlScope = (Map) context.hiddenScope.get("URL");
						Map formScope = context.getFormScope();
						// Each alias parameter takes its URL value when present and falls back to
						// the form value, which may be null; both are cast to String.
						for (int i = 0; i < param.length; i++) {
							if (urlScope.get(param[i]) != null) {
								aliasParam[i][0] = param[i];
								aliasParam[i][1] = (String) urlScope
										.get(param[i]);
							} else {
								aliasParam[i][0] = param[i];
								aliasParam[i][1] = (String) formScope
										.get(param[i]);
							}
						}
						rmd.setAliasParameters(aliasParam);
						rmd.setAliasName(initKey(rmd.getTemplatePath(),
								aliasParam, almgr));
					}
					// Registers this thread's context in the shared dictionary; onRequestComplete
					// replaces it with null.
					td.set(context);
				}

				// Runs whether or not the request is monitored.
				if (rmd.getRequestScope() != null) {
					rmd.getRequestScope().setScopeType(5);
				}
				
			}
		}
	}

	/**
	 * Builds the alias key from the alias name and name=value pairs, with null values written as
	 * empty. For example, alias "Login" with pairs (user, bob) and (id, null) becomes
	 * "Login?user=bob,id=,", and the last character is then cut off, giving "Login?user=bob,id=".
	 */
	private static String initKey(String templatePath,
			String[][] actionParams, AliasManager almgr) {
		String key = almgr.getAliasDetail(templatePath).getAliasName() + "?";
		for (int out = 0; out < actionParams.length; out++) {
			if (actionParams[out][0] != null) {
				String value = actionParams[out][1] != null ? actionParams[out][1]
						: "";
				key = key + actionParams[out][0] + "=" + value + ",";
			}
		}
		// When no pair has a name, the key is "Login?" and this cut removes the question mark
		// instead, giving "Login".
		key = key.substring(0, key.length() - 1); // remove last comma
		return key;
	}

	/**
	 * Thread data is built from the parent request's data even when monitoring is off; the monitor
	 * decision for the thread uses its own template path.
	 */
	public static void onThreadStart(RequestMonitorData parentRmd,
			String threadName, int lineno, Task task) {
		ThreadMonitorData tmd = new ThreadMonitorData(parentRmd, threadName,
				lineno, task);
		String templatePath = FusionContext.getCurrent().getPagePath();
		tmd.setTemplatePath(templatePath);
		if (isMonitoringEnabled) {
			tmd.setDoMonitor(doMonitor(tmd.getTemplatePath()));
			ThreadEvent e = new ThreadEvent();
			e.populate(tmd);
			timingReqEventHandler.onThreadStart(e);
		}
	}

	public static void onThreadEnd(NeoPageContext pageContext) {
		// The current data is cast, so on this thread it must be a ThreadMonitorData or null.
		ThreadMonitorData tmd = (ThreadMonitorData) (RequestMonitorData
				.getCurrent(true));
		try {
			if (isMonitoringEnabled && tmd != null && !tmd.isError()
					&& tmd.doMonitor()) {
				ThreadEvent e = new ThreadEvent();
				e.populate(tmd);
				e.setPageContext(pageContext);
				timingReqEventHandler.onThreadEnd(e);
				memReqEventHandler.onThreadEnd(e);
			}
		} finally {
			// The thread data is destroyed even when monitoring is off or a handler throws.
			if (tmd != null) {
				tmd.destroy();
			}
		}
	}

	/**
	 * Stored so the abort message in onError can name the function.
	 */
	public static void setRequestFunctionName(String functionName) {
		if (isMonitoringEnabled) {
			RequestMonitorData rmd = RequestMonitorData.getCurrent();
			if (rmd != null) {
				rmd.setRequestFunctionName(functionName);
			}
		}
	}

	public static void onRequestComplete() {
		if (isMonitoringEnabled) {
			RequestMonitorData rmd = RequestMonitorData.getCurrent();
			if (rmd != null && !rmd.isError() && rmd.doMonitor()) {
				// The hidden scope is attached for the memory handler and detached again in
				// onRequestEnd.
				rmd.setHiddenScope(FusionContext.getCurrent().hiddenScope);
				RequestEvent e = new RequestEvent();
				e.populate(rmd);
				memReqEventHandler.onRequestComplete(e);
				// Passes null to replace the context registered in onRequestInit.
				FusionContext ct = null;
				td.set(ct);
			}
		}
	}

	public static void onRequestEnd() {
		if (isMonitoringEnabled ) {
			RequestMonitorData rmd = RequestMonitorData.getCurrent();
			// A request that recorded an error in onError is not reported to the timing handler.
			if (rmd != null && !rmd.isError() && rmd.doMonitor()) {
				RequestEvent e = new RequestEvent();
				e.populate(rmd);
				timingReqEventHandler.onRequestEnd(e);
				rmd.removeHiddenScope();
			} 
		}
		// per-thread teardown
		RequestMonitorData.teardown();
	}

	/**
	 * Pushes a frame marked true for the tag, named by its called name or else its public name;
	 * function frames are pushed marked false.
	 */
	public static void onTagStart(GenericTag tag) {
		if (isMonitoringEnabled && isProfilingEnabled) {
			RequestMonitorData rmd = RequestMonitorData.getCurrent();
			if (rmd != null && rmd.doMonitor()) {
				CFStack cfStack = rmd.getCFStack();
				if (cfStack != null) {
					FusionContext fContext = FusionContext.getCurrent();
					String templateName = fContext.getPagePath();
					int lineNo = fContext.pageContext.getCurrentLineNo();
					String calledName = tag.getCalledName();
					calledName = (calledName != null) ? calledName : tag
							.getTagPublicName();
					cfStack.pushStackFrame(templateName, calledName, lineNo,
							true);
				}
			}
		}
	}

	public static void onTagEnd(GenericTag tag) {
		if (isMonitoringEnabled && isProfilingEnabled) {
			RequestMonitorData rmd = RequestMonitorData.getCurrent();
			if (rmd != null && rmd.doMonitor()) {
				// The timing handler gets the event before the tag's frame is popped, and the pop
				// is skipped on an empty stack.
				TagEvent e = new TagEvent(tag);
				e.populate(rmd);
				timingReqEventHandler.onTagEnd(e);
				CFStack cfStack = rmd.getCFStack();
				if (cfStack != null && !cfStack.isEmpty()) {
					cfStack.popStackFrame();
				}
			}
		}
	}

	/**
	 * The public overloads only check the flags and ignore the argument values; all three funnel
	 * into the private two-argument form, which does no flag check itself.
	 */
	public static void onFunctionStart(String functionName, Object parent,
			Object[] args) {
		if (isMonitoringEnabled && isProfilingEnabled) {
			onFunctionStart(functionName, parent);
		}
	}

	public static void onFunctionStart(String functionName, Object parent,
			Map args) {
		if (isMonitoringEnabled && isProfilingEnabled) {
			onFunctionStart(functionName, parent);
		}
	}

	public static void onFunctionStart(String functionName) {
		if (isMonitoringEnabled && isProfilingEnabled) {
			onFunctionStart(functionName, null);
		}
	}

	/**
	 * Pushes a frame for the function at the current line, using the path chosen by
	 * getFunctionTemplatePath.
	 */
	private static void onFunctionStart(String functionName, Object parent) {
		RequestMonitorData rmd = RequestMonitorData.getCurrent();
		if (rmd != null && rmd.doMonitor()) {
			CFStack cfStack = rmd.getCFStack();
			if (cfStack != null) {
				int lineNo = FusionContext.getCurrent().pageContext
						.getCurrentLineNo();
				String functionTemplatePath = getFunctionTemplatePath(parent);
				cfStack.pushStackFrame(functionTemplatePath, functionName,
						lineNo, false);
			}
		}
	}

	public static void onFunctionEnd(String functionName, Object parent,
			Object[] args) {
		if (isMonitoringEnabled && isProfilingEnabled) {
			onFunctionEnd(functionName, parent);
		}
	}

	public static void onFunctionEnd(String functionName, Object parent,
			Map args) {
		if (isMonitoringEnabled && isProfilingEnabled) {
			onFunctionEnd(functionName, parent);
		}
	}

	public static void onFunctionEnd(String functionName) {
		if (isMonitoringEnabled && isProfilingEnabled) {
			onFunctionEnd(functionName, null);
		}
	}

	/**
	 * Reports the function's end to the timing handler first, then pops its frame.
	 */
	private static void onFunctionEnd(String functionName, Object parent) {
		RequestMonitorData rmd = RequestMonitorData.getCurrent();
		if (rmd != null && rmd.doMonitor()) {
			FunctionEvent e = new FunctionEvent();
			e.setFunctionName(functionName);
			e.setFunctionTemplatePath(getFunctionTemplatePath(parent));
			e.populate(rmd);
			timingReqEventHandler.onFunctionEnd(e);
			CFStack cfStack = rmd.getCFStack();
			if (cfStack != null) {
				cfStack.popStackFrame();
			}
		}
	}

	/**
	 * Not gated on isMonitoringEnabled. Only the first error per request is recorded; later calls
	 * see isError and return, and the flag makes onRequestComplete, onRequestEnd and onThreadEnd
	 * skip their handlers.
	 */
	public static void onError(Throwable t) {
		RequestMonitorData rmd = RequestMonitorData
				.getCurrent(true);
		if (rmd != null && !rmd.isError()) {
			rmd.setError(true);
			rmd.setThrowable(t);
			// Fills the template path when the error arrives before onRequestInit has set it.
			if (rmd.getTemplatePath() == null) {
				FusionContext ctx = FusionContext.getCurrent();
				if (ctx != null) {
					String templatePath = ctx.getPagePath();
					rmd.setTemplatePath(templatePath);
				}
			}
			
			// A ThreadDeath is logged and rethrown as RequestAbortedException, so the error
			// handler is never notified for it.
			if(t instanceof ThreadDeath){
				// log the aborted request and rethrow it as an abort
				StringBuffer msgBuff = new StringBuffer();
				msgBuff.append("Aborted request ");
				msgBuff.append(rmd.getTemplatePath());
				if(rmd.getRequestFunctionName() != null) {
					msgBuff.append(" :: ").append(rmd.getRequestFunctionName()).append("()");
				}
				msgBuff.append(" handled by thread ").append(Thread.currentThread().getName());
				logger.info(msgBuff.toString());
				throw new ActiveRequestMonitor.RequestAbortedException(t);
			}
			
			RequestEvent e = new RequestEvent(t);
			e.populate(rmd);
			reqErrorEventHandler.onRequestEnd(e);
		}
	}

	/**
	 * Records memory against the request URI, and records nothing when the context has no servlet
	 * request; load must already have supplied the throttle monitor.
	 */
	public static void onThrottle(long memoryUsed) {
		if (isMonitoringEnabled) {
			FusionContext context = FusionContext.getCurrent();
			if (context.getRequest() != null) {
				rtm.record(context.getRequest().getRequestURI(), memoryUsed);
			}
		}
	}

	/**
	 * Returns null when monitoring or profiling is off or the request is not monitored, so callers
	 * must accept a null stat.
	 */
	public static QueryStat onQueryStart(String name, boolean isCached,
			String DSN, String sql, int lineNo) {
		QueryStat stat = null;
		if (isMonitoringEnabled && isProfilingEnabled) {
			RequestMonitorData rmd = RequestMonitorData.getCurrent();
			if (rmd != null && rmd.doMonitor()) {
				FusionContext fContext = FusionContext.getCurrent();
				String templatePath = fContext.getPagePath();
				String functionName = null;
				CFStack cfStack = rmd.getCFStack();
				// The function name is looked up only for template paths containing ".cfc", taken
				// from the innermost function frame on the stack.
				if (cfStack != null && templatePath != null
						&& templatePath.indexOf(".cfc") != -1) {
					CFStackFrame currentFunctionStackFrame = cfStack
							.peekFunctionStackFrame();
					if (currentFunctionStackFrame != null) {
						functionName = currentFunctionStackFrame
								.getElementName();
					}
				}
				stat = qm.onQueryStart(templatePath, functionName, lineNo, name,
						isCached, DSN, sql, rmd);
			}
		}
		return stat;
	}

	public static void onQueryEnd(boolean isError) {
		if (isMonitoringEnabled && isProfilingEnabled) {
			RequestMonitorData rmd = RequestMonitorData
					.getCurrent();
			if (rmd != null && rmd.doMonitor()) {
				FusionContext fContext = FusionContext.getCurrent();
				String templatePath = fContext.getPagePath();
				qm.onQueryEnd(templatePath, isError, rmd);
			}
		}
	}

	/**
	 * Runs regardless of the monitoring flags.
	 */
	public static void onTemplateChanged(String templatePath) {
		logger.debug("Template [" + templatePath 
				+ "] changed, clearing profiling data.");
		PageStatDictionary.getInstance().clearTemplateSourceData(templatePath);
	}

	/**
	 * A CfJspPage parent supplies its own page path; a null parent or any other parent falls back
	 * to the page currently executing.
	 */
	private static String getFunctionTemplatePath(Object parent) {
		String functionTemplatePath = null;
		if (parent != null && parent instanceof CfJspPage) {
			functionTemplatePath = ((CfJspPage) parent).getPagePath();
		} else {
			functionTemplatePath = FusionContext.getCurrent().getPagePath();
		}
		return functionTemplatePath;
	}

	/**
	 * An exact exclude match wins, then an exact include, then a prefix exclude; otherwise the
	 * template is accepted, so a prefix include never changes the result. With include
	 * "/app/a.cfm" and exclude "/app/": "/app/a.cfm" gives ixEx 1 and ixIn 2, so it is accepted.
	 * "/app/b.cfm" gives ixEx 1 and ixIn 0, so it is rejected. "/x.cfm" matches neither list and
	 * is accepted.
	 */
	public static boolean doMonitor(String template) {
		if (isMonitoringEnabled && !isAdminPageMonitoringDisabled(template)) {
			boolean accept = true;
			int ixIn = isIn(includeList, template);
			int ixEx = isIn(excludeList, template);
			if (ixEx == 2) {
				accept = false;
			} else if (ixIn == 2) {
				accept = true;
			} else if (ixEx == 1) {
				accept = false;
			}
			return accept;
		} else {
			return false;
		}
	}

	/**
	 * Copies the settings into static fields, so changes in the service take effect only when this
	 * runs again. It must run before doMonitor, which reads both lists.
	 */
	public static void load(MonitoringService monitoringService) {
		isMonitoringEnabled = monitoringService.isMonitoringEnabled();
		isProfilingEnabled = monitoringService.isProfilingEnabled();
		isMonitoringAdminEnabled = monitoringService.isMonitoringAdminEnabled();
		includeList = monitoringService.getIncludeList();
		excludeList = monitoringService.getExcludeList();
		rtm = monitoringService.getRequestThrottleMonitor();
		qm = monitoringService.getQueryMonitor();
		QueryStat.setQueryMonitor(qm);
	}

	// 0 -> no match
	// 1 -> prefix match
	// 2 -> exact match (case-insensitive)
	private static int isIn(String[] strs, String pt) {
		// The loop stops at the first exact match but keeps scanning after a prefix match in case
		// an exact one follows. Prefix matching is case-sensitive and ignores empty entries.
		int r = 0;
		for (int i = 0; i < strs.length; i++) {
			if (pt.equalsIgnoreCase(strs[i])) {
				r = 2;
				break;
			} else if (pt.startsWith(strs[i]) && strs[i].length() > 0) {
				r = 1;
			}
		}
		return r;
	}

	/**
	 * Returns true only when admin monitoring is off and the template path contains the resolved
	 * /CFIDE/ real path anywhere. Without a servlet request, nothing is cached and false is
	 * returned.
	 */
	private static boolean isAdminPageMonitoringDisabled(String template) {
		if (pathToCfadmin == null) {
			FusionContext context = FusionContext.getCurrent();
			if (context.getRequest() == null) {
				return false;
			}
			pathToCfadmin = ServiceFactory.getRuntimeService().getRealPath(
					context.getServletContext(), "/CFIDE/");
		}

		if (template.indexOf(pathToCfadmin) != -1
				&& !isMonitoringAdminEnabled) {
			return true;
		} else {
			return false;
		}
	}
}
