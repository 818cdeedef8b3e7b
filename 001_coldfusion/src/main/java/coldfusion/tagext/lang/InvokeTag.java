/*
 * Implements a body tag that calls a method on one of three kinds of target. The first is a
 * component, given as a name string or a TemplateProxy. The second is a web service, given as a
 * ready ServiceProxy or as an object whose string form is the service location. The third, used
 * when neither is set, is a function looked up by name in the page context. Setters gather
 * attributes and arguments, doStartTag checks the authentication combination, and doEndTag
 * validates, dispatches through CFPage._invoke or _invokeUDF and stores the result. Its finally
 * block reports the method and calls release, so each instance starts clean for the next use.
 */
package coldfusion.tagext.lang;

import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.log.Logger;
import coldfusion.monitor.beans.TagAttribute;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.server.ServiceFactory;
import coldfusion.server.XmlRpcService;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.util.RuntimeWrapper;
import coldfusion.xml.rpc.ServiceProxy;

import java.security.Permission;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class InvokeTag extends GenericTag implements BodyTag {

    /**
     * One permission object named for cfinvoke, shared by every instance and returned from
     * getPermission.
     */
    private static final GenericTagPermission tp		= new GenericTagPermission("cfinvoke");

    private String				method;
    /**
     * Named arguments. The collection is created on first use by setAttributecollection,
     * setArgument or doEndTag. For web service calls, the tag's own attribute names are removed
     * from it before the call.
     */
    private Map					args;
    /**
     * Positional arguments, set only when setArgumentCollection receives an array or List. When
     * non-null they are passed instead of the named map for component and web service calls.
     */
    private Object[]			argsObject;
    private String				resultName;

    /**
     * Either a ServiceProxy used directly or any other object whose toString() is the location
     * handed to the XML-RPC service.
     */
    private Object				webservice;
    private Object				component;

    private String				username;
    private String				password;

    private String				proxyServer;
    private String				proxyPort;

    private String				proxyUser;
    private String				proxyPassword;

    /**
     * Zero means not given. A nonzero value without a web service is rejected in doEndTag, and a
     * negative value is rejected for a web service.
     */
    private int					timeout	= 0;

    private String				port;

    private boolean				refreshWSDL				= false;

    private String				wsdl2javaArgs;

    private String				wsversion;

    /**
     * Wall-clock milliseconds when a web service request begins, used to log the elapsed time once
     * it completes.
     */
    private long				startTime	= 0l;

    private String workstation;

    private String ntlmdomain;

    private String authtype;

    protected final static String BASIC_AUTH = "BASIC";
    protected final static String NTLM_AUTH = "NTLM";

    private static Logger webserviceLog = ServiceFactory.getLoggingService().getLogger("coldfusion.webservice");

    /**
     * Restores every field to its initial value after the superclass release. doEndTag calls this
     * from its finally block, so settings and arguments from one call never leak into the next,
     * even when the call throws.
     */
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
        wsversion = null;

        startTime = 0l;

        workstation = null;
        ntlmdomain = null;
        authtype = null;
    }

    @Override
    protected Permission getPermission() {
        return tp;
    }

    public void setReturnVariable(String returnVariable)
    {
        resultName = returnVariable;
    }

    public void setWebservice(Object webservice) {
        this.webservice = webservice;
    }

    public Object getWebservice() { return webservice; }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() { return username; }


    public void setPassword(String password) {
        this.password = password;
    }

    protected String getPassword() { return password; }

    public void setProxyServer(String proxyServer) {
        this.proxyServer = proxyServer;
    }

    public String getProxyServer() { return proxyServer; }

    /**
     * Kept as a string so it can go unchanged into the props map and ServiceProxy.setProxyPort.
     * Null means the port was not given, which doEndTag uses to detect a half-specified proxy.
     */
    public void setProxyPort(int proxyPort) {
        this.proxyPort = Integer.toString(proxyPort);
    }

    public String getProxyPort() { return proxyPort; }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public String getProxyUser() { return proxyUser; }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyPassword() { return proxyPassword; }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() { return timeout; }

    public void setServicePort(String servicePort) {
        port = servicePort;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRefreshWSDL(boolean refreshWSDL) {
        this.refreshWSDL = refreshWSDL;
    }

    public void setWsdl2JavaArgs(String wsdl2javaArgs) {
        this.wsdl2javaArgs = wsdl2javaArgs;
    }

    public void setWsversion(String wsversion) {
        this.wsversion = wsversion;
    }

    /**
     * Merges into the existing collection instead of replacing it, so values from setArgument
     * survive. A key already present is overwritten by the incoming map.
     */
    public void setAttributecollection(Map attributes) {
        if (args == null)
            args = new AttributeCollection();
        args.putAll(attributes);
    }

    public void setComponent(Object component) {
        this.component = component;
    }

    /**
     * Picks storage by runtime type. An array is kept as is, a List is copied into a new array,
     * and any other value is cast to Map and merged into the named arguments.
     */
    public void setArgumentCollection(Object argumentCollection) {
        if (argumentCollection instanceof Object[]) {
            argsObject = (Object[]) argumentCollection;
        } else if (argumentCollection instanceof List) {
            argsObject = ((List) argumentCollection).toArray();
        } else
            setAttributecollection((Map) argumentCollection);
    }

    /**
     * Adds one named argument, creating the collection if needed. Repeating a name replaces the
     * earlier value.
     */
    protected void setArgument(String name, Object value) {
        if (args == null)
            args = new AttributeCollection();

        args.put(name, value);
    }

    public String getWorkstation(){
        return this.workstation;
    }

    public void setWorkstation(String workstation){
        this.workstation = workstation;
    }

    public String getAuthtype(){
        return this.authtype;
    }

    /**
     * Accepts null, "none", BASIC or NTLM in any letter case and throws for anything else. The
     * value keeps its original case when passed on to the proxy.
     */
    public void setAuthtype(String authtype){
        if(authtype != null && !authtype.equalsIgnoreCase("none") && !authtype.equalsIgnoreCase(BASIC_AUTH)
                && !authtype.equalsIgnoreCase(NTLM_AUTH))
            throw new UnsupportedAuthenticationTypeException();
        this.authtype = authtype;
    }

    public String getNtlmdomain(){
        return this.ntlmdomain;
    }

    public void setNtlmdomain(String ntlmdomain){
        this.ntlmdomain = ntlmdomain;
    }

    @Override
    public int doStartTag() throws JspException {

        // Returns EVAL_BODY_TAG so the body is evaluated before doEndTag performs the call.
        onTagStart();
        validateParams();
        return EVAL_BODY_TAG;
    }

    /**
     * BASIC authentication cannot be combined with NTLM-only settings. For example, authtype
     * "basic" with workstation "W1" throws, while "ntlm" with the same workstation passes.
     */
    private void validateParams() {
        if(authtype != null && BASIC_AUTH.equalsIgnoreCase(authtype) && (ntlmdomain != null || workstation != null))
            throw new UnsupportedAttributeException();
    }


    @Override
    public int doEndTag() throws JspException {
        CFPage page = (CFPage) pageContext.getPage();

        // Proxy and timeout settings only make sense for a web service, so giving them for a
        // component or function call fails before any invocation.
        if (webservice == null) {
            if (proxyServer != null || proxyPort != null)
                throw new InvalidProxyAttributeException();

            if (timeout != 0)
                throw new InvalidTimeoutAttributeException();
        }

        try {

            Object result = null;

            if (method == null)
                throw new RequiredAttributesException("CFINVOKE", "method");

            // Guarantees a non-null map for every dispatch path below, even when no arguments were
            // supplied.
            if (args == null)
                args = new AttributeCollection();

            if (component != null) {
                // A string is treated as a component name and resolved to a proxy using the page's
                // import list. An existing TemplateProxy is called directly, and any other type is
                // rejected.
                String attrClass = component.getClass().getName();
                if (attrClass.equals("java.lang.String")) {
                    Object instance = ComponentProxyFactory.getProxy((String) component, (NeoPageContext) pageContext, page.importList, null);

                    if (argsObject == null)
                        result = page._invoke(instance, method, args);
                    else
                        result = page._invoke(instance, method, argsObject);
                } else if (component instanceof TemplateProxy) {
                    if (argsObject == null)
                        result = page._invoke(component, method, args);
                    else
                        result = page._invoke(component, method, argsObject);
                } else
                    throw new InvalidComponentAttributeValueException();
            } else if (webservice != null) {
                webserviceLog.info("Starting Web service request.");
                startTime = System.currentTimeMillis();
                // These are the tag's own attribute names. Stripping them keeps them out of the
                // arguments sent to the service when they arrived through an attribute collection.
                args.remove("webservice");
                args.remove("method");
                args.remove("returnVariable");
                args.remove("servicePort");
                args.remove("refreshWSDL");
                args.remove("wsversion");
                args.remove("wsdl2javaargs");
                // Proxy server and port must be given together. For example, a server without a
                // port throws with ("proxyPort", "proxyServer"), naming the missing attribute
                // first.
                if (proxyServer != null && proxyPort == null) {
                    throw new MissingProxyAttributeException("proxyPort", "proxyServer");
                } else if (proxyServer == null && proxyPort != null) {
                    throw new MissingProxyAttributeException("proxyServer", "proxyPort");
                } else if (timeout < 0) {
                    throw new BadTimeoutException(timeout);
                }
                // A supplied ServiceProxy only receives the connection settings and is not closed
                // here. Otherwise a new proxy is built from the location string below.
                if (webservice instanceof ServiceProxy) {
                    ServiceProxy proxy = (ServiceProxy) webservice;
                    setParams(proxy);
                    if (argsObject == null)
                        result = page._invoke(proxy, method, args);
                    else
                        result = page._invoke(proxy, method, argsObject);
                    webserviceLog.info("Web service request completed {Time taken=" + (System.currentTimeMillis() - startTime) + " ms}");
                } else if (webservice == null) {
                    throw new RequiredAttributesException("CFINVOKE", "service");
                } else {
                    // Connection settings for the new proxy, keyed by lowercase names. Null values
                    // are stored too, and refreshwsdl is added only when true.
                    HashMap props = new HashMap();
                    props.put("username", username);
                    props.put("password", password);
                    props.put("timeout", new Integer(timeout));
                    props.put("port", port);
                    props.put("wsdl2javaargs", wsdl2javaArgs);
                    props.put("wsversion", wsversion);
                    props.put("proxyserver", proxyServer);
                    props.put("proxyport", proxyPort);
                    props.put("proxyuser", proxyUser);
                    props.put("proxypassword", proxyPassword);
                    props.put("authtype", authtype);
                    props.put("ntlmdomain", ntlmdomain);
                    props.put("workstation", workstation);
                    if (refreshWSDL) {
                        props.put("refreshwsdl", Boolean.TRUE);
                    }

                    webserviceLog.info("Creating Web service proxy {url='" + webservice.toString() + "'}");
                    XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService(true);
                    ServiceProxy proxy = xmlRpcService.getWebServiceProxy(webservice.toString(), props);
                    // The finally block logs completion and closes the proxy created for this one
                    // call, even when the invocation throws.
                    try {
                        setParams(proxy);
                        if (argsObject == null) {
                            result = page._invoke(proxy, method, args);
                        }else {
                            result = page._invoke(proxy, method, argsObject);
                        }
                    } finally {
                        webserviceLog.info("Web service request completed {Time taken=" + (System.currentTimeMillis() - startTime) + " ms}");
                        proxy.close();
                    }
                }
            } else {
            	// With neither component nor webservice set, the method name is looked up as a
            	// page attribute and invoked as a function of this page.
            	if (argsObject == null)
                    result = page._invokeUDF(pageContext.getAttribute(method), method, page, args);
            	else
            	  if(args != null)	result = page._invokeUDF(pageContext.getAttribute(method), method, page, argsObject, args);
            	  else	result = page._invokeUDF(pageContext.getAttribute(method), method, page, argsObject);
            }

            // The result is stored only when a return variable was named. A null result is still
            // assigned.
            if (resultName != null)
                pageContext.setAttribute(resultName, result);

            return EVAL_PAGE;
        } catch (RuntimeException re) {
            throw re; // re-throw if RTE

        } catch (Throwable t) {
            throw new RuntimeWrapper(t);
        } finally {
            // Runs on success and failure alike. It reports the method name, upper-cased by
            // convertUpperCase, to onTagEnd, then resets the tag.
            List<TagAttribute> tagAttributes = captureAttributes(Arrays.asList( "method" ), Arrays.asList(convertUpperCase(method)));
            onTagEnd(tagAttributes);
            release();
        }
    }

    /**
     * The timeout is always applied, zero included. Credentials are set only for a non-empty
     * username, though the password may be null. Proxy user settings apply only alongside a proxy
     * server, and authtype only when non-null.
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
        if(authtype != null)
            proxy.setAuthype(authtype);
    }

    public static class InvalidComponentAttributeValueException extends ApplicationException {
        InvalidComponentAttributeValueException() {
        }
    }

    public static class InvalidProxyAttributeException extends ApplicationException {
        InvalidProxyAttributeException() {
        }
    }

    public static class InvalidTimeoutAttributeException extends ApplicationException {
        InvalidTimeoutAttributeException() {
        }
    }

    /**
     * Carries the rejected negative timeout so the error can report it.
     */
    public static class BadTimeoutException extends ApplicationException {
        public int	timeout;

        BadTimeoutException(int timeout) {
            this.timeout = timeout;
        }
    }

    /**
     * Records both halves of an incomplete proxy pair: the attribute that is missing and the one
     * that was given.
     */
    public static class MissingProxyAttributeException extends ApplicationException {
        private String	missingAttribute;
        private String	givenAttribute;

        MissingProxyAttributeException(String missingAtt, String givenAtt) {
            missingAttribute = missingAtt;
            givenAttribute = givenAtt;
        }

        public String getMissingAttribute() {
            return missingAttribute;
        }

        public String getGivenAttribute() {
            return givenAttribute;
        }
    }

    public class UnsupportedAttributeException extends ApplicationException {
        private static final long serialVersionUID = 1L;
    }

    public class UnsupportedAuthenticationTypeException extends ApplicationException {
        private static final long serialVersionUID = 1L;
    }
}
