/*
 * Runs an event's CFC call through a chain of filters wrapped around an event component filter.
 * invokeComponent reuses the thread's current FusionContext, or builds one with a dummy request
 * for the CFC path and a dummy response writing to an in-memory buffer. It then attaches the
 * EventContext, makes the context current and invokes the chain.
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
import coldfusion.filter.RequestMonitorFilter;
import coldfusion.xml.rpc.CFCServlet;

import java.io.ByteArrayOutputStream;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Invokes the CFC of an event through the ColdFusion filter chain.
 */
public class EventProxy {
	
	public EventProxy() {
	}
	
	/**
	 * Runs the component filter chain for the given event, restoring the
	 * previous FusionContext afterwards.
	 */
	public void invokeComponent(EventContext eventContext) throws Throwable {
		FusionContext ctx = getFusionContext(eventContext);
		
		FusionContext oldctx = FusionContext.setCurrent(ctx) ;

		ctx.setEventContext(eventContext) ;
		
		FusionFilter filter = null ;

		filter = getComponentFilterChain( eventContext ) ;
	
		try {
			filter.invoke( ctx ) ;
		}
		finally {
			// This runs even when invoke throws, so the thread never keeps the event's context
			// once the call ends.
			FusionContext.setCurrent(oldctx) ;
		}
		
	}
	
    
    /**
     * Each wrapper takes the filter built so far, so DatasourceFilter, built last, runs first and
     * EventComponentFilter runs innermost. The request monitor layer is added only when
     * RequestMonitorFilter reports it enabled.
     */
    private FusionFilter getComponentFilterChain( EventContext eventContext )
    {
    	FusionFilter filter = null;
        
    	filter = new EventComponentFilter( eventContext ) ;
        
    	filter = new ApplicationFilter( filter ) ;
        
        if( RequestMonitorFilter.isFilterEnabled() )
			filter = new EventRequestMonitorFilter( filter, eventContext ) ;

        filter = new ClientScopePersistenceFilter( filter ) ;
        
        boolean needsFormScope = false ;
		filter = new GlobalsFilter(filter, false);
		
		filter = new DatasourceFilter( filter ) ;
		
        return filter ;
    }

	private static FusionContext getFusionContext(EventContext eventContext) {
		
		FusionContext ctx = null;
		
		ctx = FusionContext.getCurrent();
		
	   	HttpServletRequest req = null;
		
		HttpServletResponse resp = null;
		
		// A new context is built only when this thread has none; an existing one is reused with
		// its servlet objects and page path unchanged.
		if (ctx == null) {
			ctx = new FusionContext();
			ctx.setUseMappings(true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (req == null)
                req = new DummyHttpServletRequest(eventContext.cfcPath);
			if ((baos != null) || (resp == null))
                resp = new DummyHttpServletResponse(baos);
			
			Servlet servlet = null ;
			servlet = CFCServlet.getCFCServlet();
			// Falls back to the CFM servlet when no CFC servlet is available.
			if( servlet == null ) {
				servlet = CfmServlet.getCfmServlet();
			}
			ctx.setServletObjects(servlet,req,resp) ;
			ctx.setPagePath(eventContext.cfcPath);
		}
		
		return ctx;
	}
}
