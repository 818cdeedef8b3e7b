/*
 * Checks the request against the administrator IP access rules before passing it on; if the check
 * throws, the next filter is never invoked.
 */
package coldfusion.filter;

public class IpFilter extends FusionFilter
{
	public IpFilter( FusionFilter next )
	{
		super (next);
	}

	public void invoke(FusionContext context) throws Throwable
	{
		IPFilterUtils.checkAdminAccess(context.getRequest());
		next.invoke(context);
	}
}
