/*
 * Implements an invoke tag that calls a method on a component, on a web service, or on a
 * page-level function, and can store the result in a page attribute. Setters gather attributes,
 * and child argument tags add entries through setArgument. doStartTag notes a start time when
 * debugging is on and asks for a buffered body, so those child tags run before doEndTag. doEndTag
 * validates, dispatches by target kind, stores the result and then releases every field.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.util.RuntimeWrapper;
import coldfusion.xml.rpc.ServiceProxy;

import java.security.Permission;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class InvokeTag extends GenericTag implements BodyTag {

	/**
	 * One shared permission named "cfinvoke", returned by getPermission for every instance.
	 */
	private static final GenericTagPermission tp = new GenericTagPermission(
			"cfinvoke");

	private String method, resultName;
	private Map args;
	private Object service;
	private Object component;
	private String username;
	private String password;
	private String proxyServer, proxyPort, proxyUser, proxyPassword;

	private int timeout = 0;
	private String port;
	private boolean debug;
	/**
	 * Set only when debug is true in doStartTag, and reset to 0 by release.
	 */
	long startTime = 0;

	public void release() {
		super.release();
		method = null;
		args = null;
		resultName = null;
		service = null;
		component = null;
		username = null;
		password = null;
		proxyServer = null;
		proxyPort = null;
		proxyUser = null;
		proxyPassword = null;
		timeout = 0;
		port = null;
		debug = false;
		startTime = 0;
	}

	protected Permission getPermission() {
        return tp;
    }

	public void setReturnVariable(String s) {
		resultName = s;
	}
	
	public void setWebservice(Object s) {
		service = s;
	}

	public Object getWebservice() {
		return service;
	}

	public void setUsername(String u) {
		username = u;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String p) {
		password = p;
	}

	protected String getPassword() {
		return password;
	}

	public void setProxyServer(String proxyServer) {
		this.proxyServer = proxyServer;
	}

	public String getProxyServer() {
		return proxyServer;
	}

	public void setProxyPort(int proxyPort) {
		// Stored as a decimal string, e.g. 8080 becomes "8080", so it is non-null once set;
		// doEndTag relies on this to detect it.
		this.proxyPort = new Integer(proxyPort).toString();
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setServicePort(String p) {
		this.port = p;
	}

	public void setMethod(String s) {
		method = s;
	}

	/**
	 * The first map is kept as the same object, so later puts and the removals in doEndTag change
	 * the caller's map. Later maps are merged in, and their keys win.
	 */
	public void setAttributecollection(Map m) {
		if (args == null) {
			args = m;
		} else {
			args.putAll(m);
		}
	}

	public void setComponent(Object c) {
		component = c;
	}

	public void setArgumentCollection(Map m) {
		setAttributecollection(m);
	}

	/**
	 * The map is created on first use; a repeated name overwrites the earlier value.
	 */
	protected void setArgument(String name, Object value) {
		if (args == null) {
			args = new AttributeCollection();
		}
		args.put(name, value);
	}

	public int doStartTag() throws JspException {
		DebuggingService debuggingService = ServiceFactory
				.getDebuggingService();
		debug = debuggingService.getDebugger() != null
				&& debuggingService.check(1) == true;
		if (debug) {
			startTime = System.currentTimeMillis();
		}
		// Buffering the body lets nested argument tags run and fill args before doEndTag.
		return BodyTag.EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {
		try{
			CFPage page = (CFPage) pageContext.getPage();
			Object result = null;
			// Without a web service, any proxy attribute or a nonzero timeout is rejected before
			// the method check. For example, timeout=30 with a component throws
			// InvalidTimeoutAttributeException.
			if (service == null) {
				if (proxyServer != null || proxyPort != null) {
					throw new InvalidProxyAttributeException();
				}
	
				if (timeout != 0) {
					throw new InvalidTimeoutAttributeException();
				}
			}
	
			try {
				if (method == null) {
					throw new RequiredAttributesException("CFINVOKE",
							"method");
				}
	
				if (args == null) {
					args = new AttributeCollection();
				}
	
				// Order of precedence: component, then service, then a UDF named by method. The
				// component is matched by exact class name, so a String is resolved by name, a
				// TemplateProxy is used directly, and any other type, even a subclass, is
				// rejected.
				if (component != null) {
					String attrClass = component.getClass().getName();
					if (attrClass.equals("java.lang.String")) {
						result = page._invoke(TemplateProxyFactory.resolveName(
								(String) component, (NeoPageContext) pageContext),
								method, args);
					} else if (attrClass
							.equals("coldfusion.runtime.TemplateProxy")) {
						result = page._invoke(component, method, args);
					} else {
						throw new InvalidComponentAttributeValueException();
					}
				} else if (service != null) {
					// perform web services version of cfinvoke
					args.remove("webservice");
					args.remove("method");
					args.remove("returnVariable");
					args.remove("servicePort");
	
					// Proxy server and port must be given together.
					if (proxyServer != null && proxyPort == null) {
						throw new MissingProxyAttributeException("proxyPort",
								"proxyServer");
					} else if (proxyServer == null && proxyPort != null) {
						throw new MissingProxyAttributeException("proxyServer",
								"proxyPort");
					}
	
					// Zero is accepted; only a negative timeout is rejected.
					if (timeout < 0) {
						throw new BadTimeoutException(timeout);
					}
	
					ServiceProxy proxy;
	
					// A ServiceProxy passed in is used as is and not closed. Any other value is
					// turned into a new proxy built from its string form, which is closed in
					// finally.
					if(service instanceof ServiceProxy) {
						proxy = (ServiceProxy) service;
						setParams(proxy);
						result = page._invoke(proxy, method, args);
					} else if (service != null) {
						proxy = ServiceFactory.getXmlRpcService().getWebServiceProxy(
								service.toString(), username, password, timeout,
								proxyServer, proxyPort, proxyUser, proxyPassword, port);
						try {
							setParams(proxy);
							result = page._invoke(proxy, method, args);
						} finally {
                            proxy.close();
						}
					} else {
						throw new RequiredAttributesException("CFINVOKE",
								"service");
					}
	
				} else {
					// The function is looked up as the page attribute whose name is method.
					result = CfJspPage._invokeUDF(pageContext.getAttribute(method),
							method, page, args);
				}
	
				// Stored only when returnVariable was given, and stored even when the result is
				// null.
				if (resultName != null) {
					pageContext.setAttribute(resultName, result);
				}
	
			} catch (RuntimeException ex) {
				throw ex;
			} catch (Throwable t) {
				throw new RuntimeWrapper(t);
			} finally {
				// Fields are cleared even when the call fails, so the next use of the tag starts
				// with no leftover attributes.
				release();
			}
	
			return EVAL_PAGE;
		}catch (Throwable undeclared) {
			// rethrow lets checked exceptions escape unchanged without being declared.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Timeout is always set. Credentials are set only for a non-empty username, and proxy
	 * credentials only when both proxyServer and proxyUser are set.
	 */
	private void setParams(ServiceProxy proxy) {
		proxy.setTimeout(timeout);

		if (username != null && username.length() > 0) {
			proxy.setUsername(username);
			proxy.setPassword(password);
		}

		if (proxyServer != null) {
			proxy.setProxyServer(proxyServer);
			proxy.setProxyPort(proxyPort);
			if (proxyUser != null) {
				proxy.setProxyUser(proxyUser);
				proxy.setProxyPassword(proxyPassword);
			}
		}
	}

	// rethrows any throwable without wrapping it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the same throwable is thrown unchanged. The
		// RuntimeException return type lets callers write "throw rethrow(...)".
		throw (T) thrown;
	}

	public static class InvalidComponentAttributeValueException extends
			ApplicationException {
		InvalidComponentAttributeValueException() {
		}
	}

	public static class InvalidProxyAttributeException extends
			ApplicationException {
		InvalidProxyAttributeException() {
		}
	}

	public static class InvalidTimeoutAttributeException extends
			ApplicationException {
		InvalidTimeoutAttributeException() {
		}
	}

	public static class BadTimeoutException extends ApplicationException {
		/**
		 * Holds the rejected negative timeout.
		 */
		public int timeout;

		BadTimeoutException(int timeout) {
			this.timeout = timeout;
		}
	}

	/**
	 * Records which attribute is missing and which one was given, e.g. ("proxyPort",
	 * "proxyServer") when only the server is set.
	 */
	public static class MissingProxyAttributeException extends
			ApplicationException {
		private String missingAttribute;
		private String givenAttribute;

		MissingProxyAttributeException(String missingAttribute,
				String givenAttribute) {
			this.missingAttribute = missingAttribute;
			this.givenAttribute = givenAttribute;
		}

		public String getMissingAttribute() {
			return missingAttribute;
		}

		public String getGivenAttribute() {
			return givenAttribute;
		}
	}
}
