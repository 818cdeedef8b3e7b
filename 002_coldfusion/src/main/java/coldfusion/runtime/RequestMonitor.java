/*
 * Tracks per-thread request timing for slow-request logging and request timeouts.
 * beginRequestMonitor stores or reinitializes a RequestInfo in a ThreadLocal with the start time,
 * endRequestMonitor resets it, and the check methods compare elapsed time against runtime-service
 * limits given in seconds. Calls made on a thread that never began monitoring find no RequestInfo
 * and report nothing.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

public final class RequestMonitor {
	
	private static RuntimeService _runtimeService = ServiceFactory.getRuntimeService();
	// one RequestInfo per thread, reused across requests
	private static ThreadLocal currentRequestInfo = new ThreadLocal();
	
	private RequestMonitor() {
	}
	
	public static void beginRequestMonitor(String request) {
		
		// Reuses the thread's existing RequestInfo instead of allocating a new one for each
		// request.
		RequestInfo reqInfo = getRequestInfo();
		if (reqInfo != null) {
			reqInfo.initialize(request, System.currentTimeMillis());
		} else {
			reqInfo = new RequestInfo(request, System.currentTimeMillis());
			currentRequestInfo.set(reqInfo);
		}
	}
	
	public static void endRequestMonitor() {

		RequestInfo reqInfo = getRequestInfo();
		if (reqInfo != null) {
			reqInfo.reset();
		}
	}
	
	public static void checkSlowRequest(FusionContext context) {
		
		if (_runtimeService.logSlowRequests()) {
			RequestInfo reqInfo = getRequestInfo();
			if (reqInfo == null) {
				return;
			}
			// The limit is in seconds: 30 becomes 30000 ms.
			long timeLimit = _runtimeService.getSlowRequestLimit() * 1000L;
	        if (hasRequestExceededTimeLimit(timeLimit, reqInfo)) {
	        	String realPath = context.getPagePath();
	        	// Whole seconds, truncated: 45900 ms elapsed is logged as 45.
	        	long totalTime = (System.currentTimeMillis() - reqInfo.getStartTime()) / 1000;
	        	// Falls back to the string passed to beginRequestMonitor when the context has no
	        	// page path.
	        	if (realPath == null)
	        		realPath = reqInfo.getRequest();
	            Thread curThread = Thread.currentThread();
	            CFLogs.SERVER_LOG.warn(RB.getString(RequestMonitor.class, "RequestMonitor.SlowRequest", curThread.getName(), realPath, new Long(totalTime), new Long(_runtimeService.getSlowRequestLimit())));
	        }
		}
	}
	
	public static void overrideRequestTimeout(long timeLimit) {
		
		RequestInfo reqInfo = getRequestInfo();
		if (reqInfo != null) {
			reqInfo.setTimeoutOverride(timeLimit);
		}
	}
	
	public static boolean isRequestTimedOut() {
		
		if (_runtimeService.timeoutRequests()) {
			long timeLimit = _runtimeService.getRequestTimeoutLimit() * 1000L;
			RequestInfo reqInfo = getRequestInfo();
			if (reqInfo != null) {
				long override = reqInfo.getTimeoutOverride();
				// -1 means no override; otherwise the override, in seconds, replaces the server
				// limit, so 120 gives 120000 ms.
				if (override != -1) {
					timeLimit = override * 1000;
				}
				return hasRequestExceededTimeLimit(timeLimit, reqInfo);
		        }
		}
		return false;
	}
	
	/**
	 * Returns the effective timeout in seconds: the override if one is set, the server limit
	 * otherwise, and 0 when request timeouts are off.
	 */
	public static long getRequestTimeout() {
		
		if (_runtimeService.timeoutRequests()) {
			long timeLimit = _runtimeService.getRequestTimeoutLimit();
			RequestInfo reqInfo = getRequestInfo();
			if (reqInfo != null) {
				long override = reqInfo.getTimeoutOverride();
				if (override != -1) {
					timeLimit = override;
				}
			}
			return timeLimit;
				}
		return 0;
	}
	
	private static RequestInfo getRequestInfo() {
		return (RequestInfo)currentRequestInfo.get();
	}
	
	private static boolean hasRequestExceededTimeLimit(long timeLimitMillis, 
			RequestInfo reqInfo) {
		long reqStartTime = reqInfo.getStartTime();
		// A start time of -1 counts as an uninitialized request: it never exceeds any limit and is
		// only logged at debug level.
		if (reqStartTime != -1L) {
			if ((System.currentTimeMillis() - reqStartTime) > timeLimitMillis) {
		        return true;
			}
		} else if (CFLogs.SERVER_LOG.isDebugEnabled()) {
	        Thread curThread = Thread.currentThread();
	        CFLogs.SERVER_LOG.debug(RB.getString(RequestMonitor.class, "RequestMonitor.UninitializedRequest", curThread.getName()));
		}
        return false;
    }
	
}
