/*
 * Invokes a named method on a component, on a web service, or as a UDF found in the page context,
 * and can store the result in a page variable. Setters collect the attributes: named arguments
 * build up in args through setAttributecollection and setArgument, while an Object[] argument
 * collection goes to argsObject and, when present, is passed instead of args in every branch.
 * doStartTag only asks for the body to be buffered. doEndTag validates the attributes, dispatches
 * on component, then webservice, then UDF, stores the result and finally calls release so every
 * field is reset before the tag instance is used again.
 */
package coldfusion.tagext.lang;

import coldfusion.cfc.CFCBeanProxy;
import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.util.RuntimeWrapper;
import coldfusion.xml.rpc.ServiceProxy;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class InvokeTag extends GenericTag implements BodyTag
{
	/**
	 * The permission returned by getPermission for this tag.
	 */
	private final static GenericTagPermission tp =
		new GenericTagPermission("cfinvoke");

	private String method;
	private Map args;
	/**
	 * Positional arguments; when non-null they replace the named args map in every call branch.
	 */
	private Object[] argsObject;
	private String resultName;
	private Object webservice;
	private Object component;
	private String username;
	private String password;
	private String proxyServer;
	private String proxyPort;
	private String proxyUser;
	private String proxyPassword;
	/**
	 * Zero means unset; a nonzero value without a web service is rejected in doEndTag.
	 */
	private int timeout = 0;
	private String port;
	private boolean refreshWSDL = false;
	private String wsdl2javaArgs;

        @Override
	public void release()
	{
		super.release();

		method = null;
		args = null;
		argsObject = null;
		resultName = null;
		webservice = null;
		component = null;
		username = null;
		password = null;
		proxyServer = null;
		proxyPort = null;
		proxyUser = null;
		proxyPassword = null;
		timeout = 0;
		port = null;
		refreshWSDL = false;
		wsdl2javaArgs = null;
	}

        @Override
	protected Permission getPermission()
	{
		return tp;
	}

	public void setReturnVariable(String returnVariable)
	{
		resultName = returnVariable;
	}

	public void setWebservice(Object webservice) 
	{
		this.webservice = webservice;
	}

	public Object getWebservice() 
	{
		return this.webservice;
	}

	public void setUsername(String username) 
	{
		this.username = username;
	}

	public String getUsername() 
	{
		return this.username;
	}

	public void setPassword(String password) 
	{
		this.password = password;
	}

	protected String getPassword() 
	{
		return this.password;
	}


	public void setProxyServer(String proxyServer) 
	{
		this.proxyServer = proxyServer;
	}

	public String getProxyServer() 
	{
		return this.proxyServer;
	}


	/**
	 * Stored as a string, so any call to this setter makes proxyPort non-null for the pairing
	 * checks in doEndTag.
	 */
	public void setProxyPort(int proxyPort) 
	{
		this.proxyPort = Integer.toString(proxyPort);
	}

	public String getProxyPort() 
	{
		return this.proxyPort;
	}

	public void setProxyUser(String proxyUser) 
	{
		this.proxyUser = proxyUser;
	}

	public String getProxyUser() 
	{
		return this.proxyUser;
	}

	public void setProxyPassword(String proxyPassword) 
	{
		this.proxyPassword = proxyPassword;
	}

	public String getProxyPassword() 
	{
		return this.proxyPassword;
	}

	public void setTimeout(int timeout) 
	{
		this.timeout= timeout;
	}

	public int getTimeout() 
	{
		return this.timeout;
	}

	public void setServicePort(String port) 
	{
		this.port = port;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}


	public void setRefreshWSDL(boolean refreshWSDL) 
	{
		this.refreshWSDL = refreshWSDL;
	}


	public void setWsdl2JavaArgs(String wsdl2javaArgs) 
	{
		this.wsdl2javaArgs = wsdl2javaArgs;
	}


	//
	//	Tag attributes
	//

	public void setAttributecollection(Map attributes)
	{
		// The map is created lazily and merged with putAll, so a later key replaces an earlier one
		// with the same name.
		if ( args == null )
			args = new AttributeCollection();
		args.putAll(attributes);
	}

	public void setComponent(Object c)
	{
		component = c;
	}

	public void setArgumentCollection(Object argumentCollection)
	{
		// An Object[] becomes the positional argument list; any other value is cast to Map and
		// merged into the named arguments.
		if(argumentCollection instanceof Object[])
			argsObject = (Object[])argumentCollection;
		else
			setAttributecollection((Map)argumentCollection);
	}

	/**
	 * Adds one named argument, replacing any earlier value under the same name.
	 */
	protected void setArgument(String name, Object value)
	{
		if ( args == null )
			args = new AttributeCollection();
		args.put(name, value);
	}


/////////////////////////////
//	Tag Interface
/////////////////////////////


        @Override
	public int doStartTag () throws JspException
	{
		onTagStart();
		// The body is evaluated into a buffer before doEndTag runs and performs the call.
		return EVAL_BODY_BUFFERED;
	}

        @Override
	public int doEndTag () throws JspException
	{
		
		CFPage page = (CFPage) pageContext.getPage();

		// Proxy attributes and a nonzero timeout are accepted only together with a web service.
		if ( webservice == null )
		{
			if ( proxyServer != null || proxyPort != null )
				throw new InvalidProxyAttributeException();

			if ( this.timeout != 0)
				throw new InvalidTimeoutAttributeException();
		}

		try
			{
				Object result = null;

				if ( method == null )
					throw new RequiredAttributesException ("CFINVOKE","method");

				if ( args == null )
					args = new AttributeCollection();

				if ( component != null )
				{
					// A string is treated as a component name and turned into a proxy using the
					// page's import list; existing template or bean proxies are called directly;
					// any other value is rejected.
					String attrClass = component.getClass().getName();
					if ( attrClass.equals("java.lang.String") )
					{
						Object instance = ComponentProxyFactory.getProxy((String)component, (NeoPageContext)pageContext, page.importList, null);
						if(argsObject == null)
							result = page._invoke( instance, method, args );
						else
							result = page._invoke( instance, method, argsObject );
					}
					else if ( component instanceof TemplateProxy || component instanceof CFCBeanProxy)
					{
						if(argsObject == null)
							result = page._invoke( component, method, args );
						else
							result = page._invoke( component, method, argsObject );
					}
					else
						throw new InvalidComponentAttributeValueException();
				}
				else if ( webservice != null )
				{
                    //cfinvoke with XMLWebservices
					args.remove("webservice");
					args.remove("method");
					args.remove("returnVariable");
					args.remove("servicePort");
					args.remove("refreshWSDL");

					// proxyServer and proxyPort must be given together, so supplying one without
					// the other fails here.
					if(proxyServer != null && proxyPort == null)
						throw new MissingProxyAttributeException("proxyPort", "proxyServer");
					if(proxyServer == null && proxyPort != null)
						throw new MissingProxyAttributeException("proxyServer", "proxyPort");
					// Negative timeouts are rejected; zero is allowed.
					if (timeout < 0)
						throw new BadTimeoutException(timeout);

					// A ServiceProxy passed in is used as is and left open; otherwise a new proxy
					// is built from the collected properties and closed after the call.
					if (webservice instanceof ServiceProxy) 
					{

						ServiceProxy proxy = (ServiceProxy)webservice;
						setParams(proxy);
						if(argsObject == null)
							result = page._invoke( proxy, method, args );
						else
							result = page._invoke( proxy, method, argsObject );
					}
					else 
					{	// Create new proxy object

						if (webservice == null)
							throw new RequiredAttributesException ("CFINVOKE", "service");
						else
						{
							// refreshwsdl is added only when true; the other keys are always
							// present and may map to null.
							HashMap props = new HashMap();
							props.put( "username", username );
							props.put( "password", password );
							props.put( "timeout", new Integer(timeout) );
							props.put( "port", port );
							props.put( "wsdl2javaargs", wsdl2javaArgs );
							props.put( "proxyserver", proxyServer );
							props.put( "proxyport", proxyPort );
							props.put( "proxyuser", proxyUser );
							props.put( "proxypassword", proxyPassword);
							if (refreshWSDL) 
							{
								props.put( "refreshwsdl", Boolean.TRUE );
							}

							ServiceProxy proxy = ServiceFactory.getXmlRpcService().getWebServiceProxy( webservice.toString(), props);
							try
							{
								setParams(proxy);
								if(argsObject == null)
									result = page._invoke( proxy, method, args );
								else
									result = page._invoke( proxy, method, argsObject );
								
							}
							finally
							{
								// Closing in finally releases the new proxy even when the call
								// throws.
								proxy.close();
							}
						}
					}
				}
				else
				{
					// With neither component nor web service, the method name is looked up as a
					// page attribute and invoked as a UDF.
					if(argsObject == null)
						result = CFPage._invokeUDF( pageContext.getAttribute(method), method, page, args );
					else
						result = CFPage._invokeUDF( pageContext.getAttribute(method), method, page, argsObject );
				}

				// The result is stored only when a return variable was given, even if it is null.
				if (resultName != null)
				{
					pageContext.setAttribute(resultName, result);
				}

				return EVAL_PAGE;
			}
		catch(RuntimeException e)
		{
			throw e;
		}
		catch(Throwable e)
		{
			throw new RuntimeWrapper(e);
		}
		finally
		{
			// Resets all attributes on every exit, so a reused instance never carries arguments or
			// credentials into the next invocation.
			this.release();
			onTagEnd();		
		}
	}
	

	/**
	 * set timeout, credentials and proxy details to webservice
	 * @param proxy
	 */
	private void setParams(ServiceProxy proxy)
	{
		// Timeout is always applied; credentials only when the username is non-empty; proxy
		// credentials only when a proxy server is set.
		proxy.setTimeout(timeout);
        if (username != null && username.length() > 0) {
            proxy.setUsername(username);
            proxy.setPassword(password);
        }

        if( proxyServer != null ) {
            proxy.setProxyServer( proxyServer );
            proxy.setProxyPort( proxyPort );
            if( proxyUser != null ) {
                proxy.setProxyUser( proxyUser );
                proxy.setProxyPassword( proxyPassword );
            }
        }
	}

	public static class InvalidComponentAttributeValueException extends ApplicationException
    {
		InvalidComponentAttributeValueException()
		{
		}
	}

	public static class InvalidProxyAttributeException extends ApplicationException
	{
		InvalidProxyAttributeException()
		{
		}
	}

	public static class InvalidTimeoutAttributeException extends ApplicationException
	{
		InvalidTimeoutAttributeException()
		{
		}
	}

	public static class BadTimeoutException extends ApplicationException
	{
		/**
		 * The negative timeout that was rejected.
		 */
		public int timeout;
		BadTimeoutException(int timeout)
		{
			this.timeout = timeout;
		}
	}

	public static class MissingProxyAttributeException extends ApplicationException
	{
		private String missingAttribute;
		private String givenAttribute;

		MissingProxyAttributeException(String missingAttribute, String givenAttribute)
		{
			this.missingAttribute = missingAttribute;
			this.givenAttribute = givenAttribute;
		}

		public String getMissingAttribute()
		{
			return missingAttribute;
		}


		public String getGivenAttribute()
		{
			return givenAttribute;
		}
	}
}
