/*
 * Runs an event's CFC call inside a FusionContext. It reuses the context already on the thread or
 * builds one with a dummy request, a buffered dummy response and a servlet, then installs it as
 * current and attaches the event context. The context then passes through a chain of filters
 * wrapped around EventComponentFilter. Whether the chain succeeds or throws, the previous context
 * is put back and the request lifecycle end is signalled.
 */
package coldfusion.eventgateway;

import coldfusion.CfmServlet;
import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.cfc.DummyHttpServletResponse;
import coldfusion.filter.ApplicationFilter;
import coldfusion.filter.ClientScopePersistenceFilter;
import coldfusion.filter.DatasourceFilter;
import coldfusion.filter.EventComponentFilter;
import coldfusion.filter.EventRequestMonitorFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.GlobalsFilter;
import coldfusion.filter.MonitoringFilter;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.RequestLifecycleListener;
import coldfusion.xml.rpc.CFCServlet;

import java.io.ByteArrayOutputStream;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * This class bridges the CFCEventGateway and Invoker
 *
 */
public class EventProxy {

	/**
	 *
	 * Derives the proper execution context ( runtime, request & response )
	 * and invokes the CFC component represents EventContext.
	 *
	 * @throws Throwable
	 */
	public void invokeComponent( EventContext eventContext ) throws Throwable {
		// The one-argument form treats every call as a gateway call, so the CFC method name is
		// always given to the request monitor.
		invokeComponent(eventContext, true);
	}
	
	public void invokeComponent( EventContext eventContext, boolean eventGatewayCall ) throws Throwable {

		// Only gateway calls record the CFC method name with the request monitor.
		if (eventGatewayCall) {
			RequestMonitorEventProcessor.setRequestFunctionName(eventContext.cfcMethod);
		}
		FusionContext ctx;

		ctx = getFusionContext( eventContext );
		// setCurrent returns the context that was installed before, and the finally block restores
		// it; when getFusionContext reused the thread's context, old and ctx are the same object.
		FusionContext old = FusionContext.setCurrent( ctx );
		ctx.setEventContext( eventContext );
		FusionFilter filterChain = getComponentFilterChain( eventContext );

		try
		{
			filterChain.invoke( ctx );
		}
		finally
		{
			// Restoring in finally means an exception from any filter still leaves the thread with
			// its earlier context, which is null if there was none.
			FusionContext.setCurrent( old );
			RequestLifecycleListener.onRequestEnd(3, null);
		}
	}

  /**
   * Derives the filter chain for invoking CFC represents EventContext.
   */
  private FusionFilter getComponentFilterChain( EventContext eventContext ) {
    // Each wrapper takes the previous filter, so invocation runs in reverse order of construction:
    // DatasourceFilter first and EventComponentFilter last, with ApplicationFilter directly around
    // the component call.
    FusionFilter filter;
    filter = new EventComponentFilter( eventContext );
    filter = new ApplicationFilter( filter );
    // When enabled, the event monitor filter sits between MonitoringFilter and ApplicationFilter.
    if (EventRequestMonitorFilter.isFilterEnabled()) {
    	filter = new EventRequestMonitorFilter( filter, eventContext );
    }
    filter = new MonitoringFilter( filter ,"EVENT GATEWAY REQUEST" );
    filter = new ClientScopePersistenceFilter( filter );

    // Passed to GlobalsFilter so that no form scope is requested for event requests.
    boolean needsFormScope = false;

    filter = new GlobalsFilter( filter , needsFormScope );

    filter = new DatasourceFilter( filter );
    return filter;
  }

  /**
   *
   * Derives FusionContext object from the current thread. If null, creates
   * one with all required objects.
   *
   */
  private static FusionContext getFusionContext( EventContext context ) {

    HttpServletRequest req = null;
    HttpServletResponse resp = null;

    // A context already on the thread is returned unchanged, keeping its servlet objects and page
    // path.
    FusionContext ctx = FusionContext.getCurrent();
    if( ctx == null ) {
      ctx = new FusionContext();
      ctx.setUseMappings( true );
      // Response output is written to an in-memory buffer that nothing here reads back.
      ByteArrayOutputStream baos  = new ByteArrayOutputStream();
      if( req == null ) {
        req = new DummyHttpServletRequest( context.cfcPath );
      }
      if( baos != null || resp == null ) {
        resp = new DummyHttpServletResponse( baos );
      }

      // The CFC servlet is preferred, and the CFM servlet is used only when it returns null.
      Servlet servlet = CFCServlet.getCFCServlet();

      if ( servlet == null )
      {
      	servlet = CfmServlet.getCfmServlet();
      }

      ctx.setServletObjects( servlet , req , resp );
      ctx.setPagePath( context.cfcPath );
    }
    return ctx;
  }
}
