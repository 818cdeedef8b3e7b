/*
 * Sends a web-service request to the servlet's Axis1 or Axis2 GET/POST handler, picking the engine
 * per request. A ".jws" path always uses Axis1. For a ".cfc" path the version comes from the
 * component's "wsversion" metadata, then from the application's wssettings, then from the server's
 * XML-RPC service configuration, and otherwise defaults to "2". The chosen version is checked
 * against "1" and "2" before dispatch. invoke installs the given FusionContext as current and
 * turns mappings on for the call, restoring both afterwards.
 */
package coldfusion.filter;

import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.MetadataUtils;
import coldfusion.server.ServiceFactory;
import coldfusion.server.XmlRpcService;
import coldfusion.util.RB;
import coldfusion.util.Utils;
import coldfusion.xml.rpc.CFCServlet;
import coldfusion.xml.rpc.WebServiceUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public
class AxisFilter extends FusionFilter
{
 	/**
 	 * Metadata key whose value, when present, sets the engine version for that component.
 	 */
 	private static final String WSVERSION = "wsversion";
	private CFCServlet   servlet;
	/**
	 * Either GET or POST; invoke treats every value other than GET as POST.
	 */
	private int          method;
	public static final int GET  = 1;
	public static final int POST = 2;

	public
	AxisFilter(CFCServlet   servlet,
	           int          method)
	{
		// No next filter is given, because invoke hands the request to the servlet and never
		// forwards down a chain.
		super(null);
		this.servlet = servlet;
		this.method  = method;
	}

	public void 
	invoke(FusionContext context)
		throws Throwable 
	{
		// Both calls return the prior values, and the finally block restores them so the caller's
		// context and mapping setting survive even when dispatch throws.
		FusionContext oldContext = FusionContext.setCurrent(context);
		boolean oldMaps = context.setUseMappings(true);
		HttpServletRequest request = context.getRequest();
		try 
		{
			// make sure the XML-RPC service is initialized
			ServiceFactory.getXmlRpcService(true);
			// Makes the page context reachable from the servlet's handlers through the request.
			context.request.setAttribute("coldfusion.runtime.NeoPageContext", context.pageContext);
			String version = getAxisVersionToDeploy(context); 
			// Any version string other than exactly "1" takes the Axis2 branch.
			if (version.equals("1"))
			{
				CFLogs.WEBSERVICE_LOG.info(RB.getString(this, "AxisFilter.usingAxis1", request.getRequestURL().toString()));	
				if (method == GET) 
				{
					this.servlet.doAxisGet(context.request, context.response);
				} 
				else 
				{
					this.servlet.doAxisPost(context.request, context.response);
				}
			}
			else 
			{
				//we do not want to append the output from the CFC source file when calling the service page in an open HTTP connection
				context.pageContext.setFlushOutput(false);
				context.setAxis2Call();
				CFLogs.WEBSERVICE_LOG.info(RB.getString(this, "AxisFilter.usingAxis2", request.getRequestURL().toString()));		
				if (method == GET) 
				{
					this.servlet.doAxis2Get(context.request, context.response);
				}
				else
				{
					this.servlet.doAxis2Post(context.request, context.response);
				}
			}
		} 
		catch (Throwable t) 
		{
			// A missing module is rethrown as is, while every other failure is wrapped so callers
			// see one web-service exception type.
			if(t instanceof ServiceFactory.ModuleNotAvailableException)
				throw t;
			throw new WebServiceInvocationException(t);
		} 
		finally 
		{
			context.setUseMappings(oldMaps);
			FusionContext.setCurrent(oldContext);
		}
	}

	private String 
	getAxisVersionToDeploy(FusionContext context)
		throws Throwable 
	{
		String  engineVersion = null;
		HttpServletRequest request = context.getRequest();
		String path = Utils.getServletPath(request);
		// A ".jws" file uses Axis1 and skips the metadata lookup, validation and service-name
		// registration.
		if (path.endsWith(".jws"))
		{
			return "1";
		} 
		
		// Drops the last four characters, e.g. "/svc/Orders.cfc" becomes "/svc/Orders".
		path = path.substring(0,path.length() - 4);  // we need the path minus ".cfc".
		AttributeCollection metadata = (AttributeCollection)MetadataUtils.getComponentMetadata(path, context.pageContext, null);
		engineVersion = (String)metadata.get(WSVERSION);	
		// fall back to application settings, then server configuration, then Axis2
		if (null == engineVersion)
			engineVersion =  getEngineVersionFromApplication(context);
		if (null == engineVersion)
			engineVersion = getEngineVersionFromServerConfiguration();
		if (null == engineVersion)
			engineVersion = "2";
		validateEngineVersion(context, engineVersion);
		// Only Axis2 dispatch gets the metadata as a request attribute and the URL-to-displayname
		// registration. A component without a displayname is not registered.
		if (engineVersion.equals("2"))  {

			// Reading the metadata already acquired
			request.setAttribute("cfcMetadata", metadata);
	
			// store the service name and url
			String serviceName = (String)metadata.get("displayname");
	    		if (null != serviceName) { 
				WebServiceUtil.registerServiceName(request.getRequestURL().toString(), serviceName);
	     		 }
		}
		return engineVersion;
	}
	

	private String
	getEngineVersionFromServerConfiguration()
	{
		XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
		return xmlRpcService.getWSEngineVersion();
	}


	private String
	getEngineVersionFromApplication(FusionContext context)
	{
	    // Walks the application settings through wssettings, then version, then publish. A missing
	    // scope, settings map or either nested map gives null, so the next fallback applies.
	    ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(context.getApplicationName());
		if (appScope != null) 
		{
			
			Map appSettings = appScope.getApplicationSettingsMap();

			if (appSettings != null) 
			{ 

			
				Map wssettings = (Map)appSettings.get("wssettings");
				
				if (null!= wssettings)  
				{
					Map version = (Map)wssettings.get("version");
					if (null!= version) 
					{
						return (String)version.get("publish");
					} 
			
				}

			}
		}

		return null;
	}


	/**
	 * Only engine versions "1" (Axis1) and "2" (Axis2) are accepted.
	 **/
	private void
	validateEngineVersion(FusionContext context, String engineVersion)
	{
		String engVersion = engineVersion.trim();
		if (!"1".equals(engVersion) && !"2".equals(engVersion))
		{
			// The exception carries the untrimmed value and the servlet path, which getURL later
			// returns.
			throw new InvalidWebServiceEngineVersionException(engineVersion, Utils.getServletPath(context.getRequest()));
		}
	}

	static public class
	WebServiceInvocationException extends ApplicationException
	{
		WebServiceInvocationException(Throwable t)
		{
	  		super(t);
		}
	}


	
	static public class
	InvalidWebServiceEngineVersionException extends ApplicationException 
	{
		private String version;
		private String url;
		InvalidWebServiceEngineVersionException(final String version, final String url)
	    {
	    	super();
	    	this.version = version;
	    	this.url		= url;
	    }
	    public 
	    String getVersion()
	    {	
	    	return version;
	    }
	    public String
	    getURL()
	    {
	    	return url;
	    }	 
	}
}
