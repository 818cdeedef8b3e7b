package coldfusion.flash.adapter;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.FormCache;

import flashgateway.action.ActionContext;
import flashgateway.action.ServiceMetadata;
import flashgateway.adapter.ServiceAdapter;

import java.util.List;

/**
 * CFFormAdapter extends the ServiceAdapter and overrides the invokeFunction method.
 * 
 */
public class CFFormAdapter extends ServiceAdapter 
{
  /**
   * Overrides the invokeFunction() of the ServiceAdapter to invoke
   * cfform-cache-data function
   * 
   * @param actionContext The context object which contains the HTTP session
   * @param service The service or method to be invoked. Derrived from the request message
   * @param function The function or method to be invoked. Derrived from the request message
   * @param args The arguments passed to the function. Derrived from the request message
   * @return The cached form data for the id given as the first argument.
   * @throws Throwable InvalidArgException if the first argument is missing or not a String
   */
  public Object invokeFunction(ActionContext actionContext, String service, String function, List args)
      throws Throwable
  {
    // Only the first argument is used and any further arguments are ignored. A null or empty list,
    // or a non-String first argument, throws InvalidArgException.
    if ( args != null && args.size() > 0 )
    {
      Object arg = args.get(0);
      
      if ( arg instanceof String )
      {
        String id = args.get(0).toString();
        return FormCache.getFormCacheInstance().getData(id);
      }
    }
    throw new InvalidArgException();
  }

  /**
   * Overrides the describeService of the ServiceAdapter; this service is not described.
   * 
   * @param actionContext The context object which contains the HTTP session
   * @param service The service or method for which the description is to be created.  
   * @return Always null
   */
  public ServiceMetadata describeService(ActionContext actionContext, String service)
  {
    return null;
  }

  /**
   * Returns true if the adapter handles the given service or method; false otherwise.
   *
   * @param actionContext The context object which contains the HTTP session
   * @param service The service or method to be checked for.
   * @param function The function or method to be checked for.
   * @param parameters The parameters to be invoked on the service
   * @param type The type of service
   * @return A boolean value indicating whether the passed in service or function is supported
   */
  public boolean supportsService(ActionContext actionContext, String service, String function, List parameters, String type)
      throws Exception
  {
    // Matches only when the service name equals this class's fully qualified name. Function,
    // parameters and type are not consulted, and a null service name throws NullPointerException.
    if ( service.equals(CFFormAdapter.class.getName()) )
    {
      return true;
    }
    return false;
  }
  
	/**
	 * Thrown by invokeFunction when the form id argument is missing or not a String.
	 */
	public static class InvalidArgException extends ApplicationException
	{
	}  
  
}
