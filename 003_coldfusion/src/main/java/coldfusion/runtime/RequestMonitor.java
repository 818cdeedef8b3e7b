/*
 * Tracks the request being handled on each thread through a ThreadLocal RequestInfo, and checks it
 * for slow requests and timeouts. beginRequestMonitor must run first. endRequestMonitor resets the
 * RequestInfo instead of removing it, so the thread's next begin reuses the same object. Limits
 * from the RuntimeService are in seconds, and the checks convert them to milliseconds.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;


/**
 * Class to manage the request monitoring that is being done
 * on the current thread.
 */
public final class RequestMonitor
{
	private static RuntimeService _runtimeService
	                             = ServiceFactory.getRuntimeService();

	// Holds the RequestInfo for the request being handled
	private static ThreadLocal currentRequestInfo = new ThreadLocal();


	private RequestMonitor()
	{}


	/**
	 * The first call on a thread creates the RequestInfo and stores it in the ThreadLocal. Later
	 * calls re-initialize it, which also clears any timeout override left from the previous
	 * request.
	 */
	public static void beginRequestMonitor( String request )
	{
		RequestInfo reqInfo = getRequestInfo();
		if ( reqInfo != null )
		{
			reqInfo.initialize( request, System.currentTimeMillis() );
		}
		else
		{
			// The ThreadLocal has no value set yet so
			// we need to create and set the RequestInfo.
			reqInfo = new RequestInfo( request, System.currentTimeMillis() );
			currentRequestInfo.set( reqInfo );
		}
	}


	public static void endRequestMonitor()
	{
		RequestInfo reqInfo = getRequestInfo();
		if ( reqInfo != null )
			reqInfo.reset();
	}


	/**
	 * Logs a warning once the elapsed time is above the slow-request limit. For example, with a
	 * limit of 30 the threshold is 30000 ms, and at 45500 ms elapsed the log shows 45 seconds,
	 * because the division truncates.
	 */
	public static void checkSlowRequest( FusionContext context )
	{
		if ( _runtimeService.logSlowRequests() )
		{
			RequestInfo reqInfo = getRequestInfo();
			if ( reqInfo != null &&
			     hasRequestExceededTimeLimit( ( _runtimeService.getSlowRequestLimit() * 1000L ), reqInfo ) )
			{
				String realPath = context.getPagePath();
				long totalTime  = ( System.currentTimeMillis() - reqInfo.getStartTime() ) / 1000;

				if ( realPath == null )
					realPath = reqInfo.getRequest();

				Thread curThread = Thread.currentThread();
				CFLogs.SERVER_LOG.
					warn( RB.getString( RequestMonitor.class, "RequestMonitor.SlowRequest",
				                            curThread.getName(), realPath, new Long(totalTime),
					                    new Long( _runtimeService.getSlowRequestLimit() )  ) );
			}
		}
	}


	public static void overrideRequestTimeout( long timeLimit )
	{
		RequestInfo reqInfo = getRequestInfo();
		if ( reqInfo != null )
		{
			reqInfo.setTimeoutOverride( timeLimit );
		}
	}


	/**
	 * A per-request override replaces the global limit. For example, an override of 10 gives a
	 * 10000 ms limit. The result is false when timeouts are off or no RequestInfo exists on the
	 * thread.
	 */
	public static boolean isRequestTimedOut()
	{
		if ( _runtimeService.timeoutRequests() )
		{
			long timeLimit = ( _runtimeService.getRequestTimeoutLimit() * 1000L );

			RequestInfo reqInfo = getRequestInfo();
			if ( reqInfo != null )
			{
				long override = reqInfo.getTimeoutOverride();
				if ( override != RequestInfo.TIME_UNKNOWN )
				{
					timeLimit = override * 1000;
				}

				return hasRequestExceededTimeLimit( timeLimit, reqInfo );
			}
		}

		return false;
	}

	/**
	 * Retrieve the current request timeout setting in seconds.
	 */
	public static long getRequestTimeout()
	{
		// Uses the same choice between override and global limit as isRequestTimedOut, but returns
		// seconds. It returns 0 when timeouts are disabled.
		if ( _runtimeService.timeoutRequests() )
		{
			long timeLimit = _runtimeService.getRequestTimeoutLimit();

			RequestInfo reqInfo = getRequestInfo();
			if ( reqInfo != null )
			{
				long override = reqInfo.getTimeoutOverride();
				if ( override != RequestInfo.TIME_UNKNOWN )
				{
					timeLimit = override;
				}
			}

			return timeLimit;
		}

		return 0;
	}

	private static RequestInfo getRequestInfo()
	{
		return (RequestInfo) currentRequestInfo.get();
	}


	/**
	 * A start time of TIME_UNKNOWN means the request was never begun or has already ended; this is
	 * never treated as exceeded and is only logged at debug level. The comparison is strict, so an
	 * elapsed time equal to the limit does not count.
	 */
	private static boolean hasRequestExceededTimeLimit( long timeLimitMillis, RequestInfo reqInfo )
	{
		long reqStartTime = reqInfo.getStartTime();
		if ( reqStartTime != RequestInfo.TIME_UNKNOWN )
		{
			if ( ( System.currentTimeMillis() - reqStartTime ) > timeLimitMillis )
			{
				return true;
			}
		}
		else if ( CFLogs.SERVER_LOG.isDebugEnabled() )
		{
			Thread curThread = Thread.currentThread();
			CFLogs.SERVER_LOG.
				debug( RB.getString( RequestMonitor.class, "RequestMonitor.UninitializedRequest",
		                                     curThread.getName() ) );
		}

		return false;
	}
}
