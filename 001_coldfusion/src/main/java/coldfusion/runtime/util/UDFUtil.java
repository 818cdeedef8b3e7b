package coldfusion.runtime.util;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.UDFMethod;
import coldfusion.util.RuntimeWrapper;

/**
	Provides the API to:
	get the cfpage in scope
	apply function with appropriate cfpage in scope
*/

public class UDFUtil
{
	public static CFPage getCurrentPage()
	{
		return (CFPage) FusionContext.getCurrent().pageContext.getPage();
	}
	
	/**
	 * Runs the function with the page of the current request in scope.
	 */
	public static Object applyFunction(UDFMethod function, Object[] args)
	{
		return UDFUtil.applyFunction(function,args,UDFUtil.getCurrentPage());
	}
	
	public static Object applyFunction(UDFMethod function, Object[] args, CFPage page)
	{
		// Every failure, checked or not, comes back wrapped in a RuntimeWrapper so callers need
		// not declare Throwable.
		try 
		{
			return CFPage._invokeUDF(function, function.getFunctionNameKey().getKeyString(),page, args);		
		}
		catch (Throwable e)
		{
			throw new RuntimeWrapper(e);
		}		
	}
}
