/*
 * Persists the request's client variables after the rest of the chain has run. The save is in
 * finally, so it happens even when the page or a later filter throws.
 */
package coldfusion.filter;

import coldfusion.runtime.ClientScopeService;
import coldfusion.server.ServiceFactory;

public class ClientScopePersistenceFilter extends FusionFilter {

	public ClientScopePersistenceFilter( final FusionFilter next ) {
	  super(next);    
	}

	public void invoke( final FusionContext context ) throws Throwable {
	  try {
	    next.invoke(context);
	  } 
	  finally {
	    ClientScopeService service = ServiceFactory.getClientScopeService();
	    service.PersistClientVariablesForRequest();
	  }
	}
}
