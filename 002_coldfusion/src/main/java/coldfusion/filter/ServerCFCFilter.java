/*
 * Runs the OnServerStart method of a component given as a file path or a name, on a separate
 * thread limited by a timeout taken from the method's metadata. invoke makes the supplied context
 * current and turns mappings on, resolves the component and method, then waits on the worker
 * thread; any error the worker caught is rethrown in the caller. The finally block restores the
 * previous context and mapping flag and releases the template.
 */
package coldfusion.filter;

import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.UDFMethod;
import coldfusion.util.RB;

import java.io.File;

/**
 * Filter that runs the OnServerStart method of the server CFC
 */
public class ServerCFCFilter extends FusionFilter
{
	private static final String TIMEOUT = "timeout";
	private String cfcPath;

    /**
     * Constructor
     */
    public ServerCFCFilter(String cfcPath)
    {
        // No next filter is given, and invoke never hands on to one.
        super(null);
        this.cfcPath = cfcPath;
    }

    /**
     * CF code to initialize the server
     */
	public void invoke(FusionContext fusionContext) throws Throwable
	{
        FusionContext oldContext = FusionContext.setCurrent(fusionContext);

		boolean useMap = true;
		TemplateProxy template = null;
		try
		{
			// The returned value is kept so the finally block can put the mapping flag back.
			useMap = fusionContext.setUseMappings(true);

			String methodName = "OnServerStart";
			template = getOnSSTemplate(fusionContext, template);

			UDFMethod method = template.resolveMethod(methodName, false);

			long timeout = getTimeout(method);
			runOnSS(template, methodName, fusionContext, timeout);
		}
		finally
		{
			fusionContext.setUseMappings( useMap );
			FusionContext.setCurrent( oldContext );
			if ( template != null )
			{
				template.release();
				template = null;
			}
		}
	}

	private void runOnSS(TemplateProxy template, String methodName, FusionContext fusionContext, long timeout) throws Throwable
	{
		OnSSLaunchThread onSSThread =
	    	new OnSSLaunchThread(template, methodName, fusionContext);
		onSSThread.start();
		// A timeout of 0, as when the method has no timeout attribute, makes join wait until the
		// worker ends.
		onSSThread.join(timeout);
		// A worker still alive after the wait is stopped, and the timeout, converted back to
		// seconds, goes into the error message.
		if (onSSThread.isAlive())
		{
			onSSThread.stop();
			throw new Exception(RB.getString(this, "ServerCFCFilter.stop", Long.valueOf(timeout/1000)));
		}

		if (onSSThread.getThrowable() != null)
			throw onSSThread.getThrowable();
	}

	private long getTimeout(UDFMethod method) throws Exception
	{
		long timeout = 0L;
		AttributeCollection metadata = (AttributeCollection)method.getMetadata();
    	String to = (String)metadata.get(TIMEOUT);
    	if(to != null)
    	{
            try
            {
                // The attribute is in seconds, so "30" becomes 30000 milliseconds; a non-numeric
                // value raises an error instead of running the method.
                timeout = 1000 * Long.parseLong(to);
            }
            catch(NumberFormatException e)
            {
        		throw new Exception(RB.getString(this, "ServerCFCFilter.timeout", to));
			}
    	}
    	return timeout;
	}

	private TemplateProxy getOnSSTemplate(FusionContext fusionContext, TemplateProxy template) throws Throwable
	{
		// A path ending in .cfc must name an existing file; anything else is resolved as a
		// component name.
		if (cfcPath.endsWith(".cfc"))
		{
			File cfc = new File(cfcPath);
			if (cfc.exists())
			{
				template = TemplateProxyFactory.resolveFile(
					fusionContext.pageContext,
					cfc);
			}
			else
			{
				throw new Exception(RB.getString(this, "ServerCFCFilter.onserverstart",
					cfcPath));
			}
		}
		else
		{
			template = TemplateProxyFactory.resolveName(
				cfcPath,
				fusionContext.pageContext);
		}
		template.page = template.setupScopesForInvoke(
			template.page.pageContext,
			fusionContext);

		return template;
	}

	private static class OnSSLaunchThread extends Thread
	{
		private TemplateProxy template;
		private String methodName;
		private FusionContext fusionContext;
		private Throwable throwable;

		OnSSLaunchThread(TemplateProxy template, String methodName, FusionContext fusionContext)
		{
			this.template = template;
			this.methodName = methodName;
			this.fusionContext = fusionContext;
		}

		public void run()
		{
			try
			{
				FusionContext.setCurrent( fusionContext );
				Object[] args = new Object[0];
				template.invoke(methodName, args, null, template.page, fusionContext);
			}
			catch(Throwable throwable)
			{
				// Errors are stored rather than thrown so runOnSS can rethrow them on the calling
				// thread after join.
				this.throwable = throwable;
			}
		}

		Throwable getThrowable()
		{
			return this.throwable;
		}
	}
}
