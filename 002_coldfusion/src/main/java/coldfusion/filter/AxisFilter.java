/*
 * Hands a web service request to the Axis GET or POST handler of the given servlet, and is always
 * the last filter because it passes null as the next filter. While the handler runs, this context
 * is the current one and mappings are on. Both are restored in the finally block, and any failure
 * is rethrown wrapped as a WebServiceInvocationException.
 */
package coldfusion.filter;

import coldfusion.runtime.ApplicationException;
import coldfusion.xml.rpc.CFCServlet;

public class AxisFilter extends FusionFilter
{

	private CFCServlet servlet;
	/**
	 * Any value other than GET (1) takes the POST branch, so an unknown value is handled as a
	 * POST.
	 */
	private int method;

	public static final int GET = 1;
	public static final int POST = 2;

	public AxisFilter(CFCServlet pServlet, int pMethod)
	{
		super(null);
		servlet = pServlet;
		method = pMethod;
	}

	/** 
     * @see coldfusion.filter.FusionFilter#invoke(coldfusion.filter.FusionContext)
     */
    public void invoke(FusionContext context) throws Throwable
    {
        FusionContext oldContext = FusionContext.setCurrent( context );
        boolean oldMaps = context.setUseMappings( true );
        try
        {

            // The page context is stored on the request under this name so the servlet's handlers
            // can reach it from the request alone.
            context.request.setAttribute( "coldfusion.runtime.NeoPageContext", context.pageContext );

            if ( method == GET )
            {
                servlet.doAxisGet( context.request, context.response );
            }
            else
            {
                servlet.doAxisPost( context.request, context.response );
            }
        }
        catch ( Throwable t )
        {
            // Every Throwable from either handler is wrapped, so callers only see this one
            // ApplicationException type.
            throw new WebServiceInvocationException( t );
        }
        finally
        {
            // Restored in the reverse order of setting, even when the handler throws.
            context.setUseMappings( oldMaps );
            FusionContext.setCurrent( oldContext );
        }
    }

	public static class WebServiceInvocationException extends ApplicationException
	{

		WebServiceInvocationException(Throwable e)
		{
			super(e);
		}

	}

}
