/*
 * Wraps the next filter in a request monitor keyed by the page path. In a finally block it checks
 * the request for slowness and ends the monitor, whether the request succeeded or threw.
 */
package coldfusion.filter;

import coldfusion.runtime.RequestMonitor;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

public class RequestMonitorFilter extends FusionFilter
{
	private static RuntimeService _runtimeService = ServiceFactory.getRuntimeService();

	public RequestMonitorFilter( FusionFilter next )
	{
		super(next);
	}

	public void invoke(FusionContext context) throws Throwable
	{
		RequestMonitor.beginRequestMonitor(context.getPagePath());
		try
		{
			next.invoke(context);
		}
		finally
		{
			RequestMonitor.checkSlowRequest(context);
			RequestMonitor.endRequestMonitor();
		}
	}

	/**
	 * The filter is only needed when slow-request logging or request timeouts are on in the
	 * runtime service read at class load.
	 */
	public static boolean isFilterEnabled() {
		return _runtimeService.logSlowRequests() || _runtimeService.timeoutRequests();
	}
}
