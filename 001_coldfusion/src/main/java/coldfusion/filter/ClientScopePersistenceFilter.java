/*
 * Runs the rest of the filter chain and then, in a finally block, has the client scope service
 * persist this request's client variables, so they are saved even when the chain throws.
 */
package coldfusion.filter;

import coldfusion.runtime.ClientScopeService;
import coldfusion.server.ServiceFactory;

public class ClientScopePersistenceFilter extends FusionFilter {

	public ClientScopePersistenceFilter(FusionFilter next) {
        super(next);
	}
	/* (non-Javadoc)
	 * @see coldfusion.filter.FusionFilter#invoke(coldfusion.filter.FusionContext)
	 */
	public void invoke(FusionContext context) throws Throwable {
		try{
            this.next.invoke(context);
		}
        finally {
        	
            ClientScopeService service
                = ServiceFactory.getClientScopeService();
            service.PersistClientVariablesForRequest();

        }		
	}
}
