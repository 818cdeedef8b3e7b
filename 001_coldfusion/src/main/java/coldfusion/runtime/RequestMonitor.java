/*
 * Tracks per-thread request timing. beginRequestMonitor stores or reinitializes a RequestInfo in a
 * ThreadLocal with the current start time. checkSlowRequest and isRequestTimedOut compare the
 * elapsed time against limits read from the RuntimeService, and endRequestMonitor resets the info
 * and removes it. Calls must be paired, begin then end, on the same thread, and
 * overrideRequestTimeout may change the limit between them. Without a begin call every check finds
 * no RequestInfo and reports nothing.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

public final class RequestMonitor {
	private static RuntimeService _runtimeService;
	private static ThreadLocal currentRequestInfo;

	private RequestMonitor() {
	}

	/**
	 * An existing RequestInfo on this thread is reinitialized instead of replaced, so no new
	 * object is allocated.
	 */
	public static void beginRequestMonitor(String request) {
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

		// Removing the entry after reset keeps a pooled thread from carrying this request's info
		// into whatever it runs next.
		currentRequestInfo.remove();
	}

	public static void checkSlowRequest(FusionContext context) {
		if (_runtimeService.logSlowRequests()) {
			RequestInfo reqInfo = getRequestInfo();
			// The slow-request limit is in seconds and is converted to milliseconds; a limit of 5
			// gives 5000 ms, and a request started 7500 ms ago exceeds it.
			if (reqInfo != null && hasRequestExceededTimeLimit(_runtimeService.getSlowRequestLimit() * 1000L, reqInfo)) {
				String realPath = context.getPagePath();
				// Truncated to whole seconds, so 7500 ms is logged as 7.
				long totalTime = (System.currentTimeMillis() - reqInfo.getStartTime()) / 1000L;
				if (realPath == null) {
					realPath = reqInfo.getRequest();
				}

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
				// An override of 0 disables the timeout for this request and -1 keeps the service
				// limit; any other value is in seconds, so 30 becomes 30000 ms.
				if (override == 0L) {
					return false;
				}

				if (override != -1L) {
					timeLimit = override * 1000L;
				}

				return hasRequestExceededTimeLimit(timeLimit, reqInfo);
			}
		}

		return false;
	}

	/**
	 * Returns seconds, not milliseconds, or 0 when timeouts are off; an override of 0 is returned
	 * as it is.
	 */
	public static long getRequestTimeout() {
		if (_runtimeService.timeoutRequests()) {
			long timeLimit = _runtimeService.getRequestTimeoutLimit();
			RequestInfo reqInfo = getRequestInfo();
			if (reqInfo != null) {
				long override = reqInfo.getTimeoutOverride();
				if (override != -1L) {
					timeLimit = override;
				}
			}

			return timeLimit;
		} else {
			return 0L;
		}
	}

	private static RequestInfo getRequestInfo() {
		return (RequestInfo) currentRequestInfo.get();
	}

	private static boolean hasRequestExceededTimeLimit(long timeLimitMillis, RequestInfo reqInfo) {
		long reqStartTime = reqInfo.getStartTime();
		// A start time of -1 counts as not begun, which gives at most a debug message and never a
		// timeout. The comparison is strict, so an elapsed time exactly equal to the limit has not
		// exceeded it.
		if (reqStartTime != -1L) {
			if (System.currentTimeMillis() - reqStartTime > timeLimitMillis) {
				return true;
			}
		} else if (CFLogs.SERVER_LOG.isDebugEnabled()) {
			Thread curThread = Thread.currentThread();
			CFLogs.SERVER_LOG.debug(RB.getString(RequestMonitor.class, "RequestMonitor.UninitializedRequest", curThread.getName()));
		}

		return false;
	}

	static {
		_runtimeService = ServiceFactory.getRuntimeService();
		currentRequestInfo = new ThreadLocal();
	}
}
