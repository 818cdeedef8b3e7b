/*
 * Implements the CFOBJECT tag: setters trim and store the attributes, and the component and
 * webservice setters also force the type and the action. doStartTag builds a property map
 * according to the type (.NET, webservice, CORBA or COM), asks the current CFPage to create an
 * object proxy, and stores that proxy as a page attribute under the given name. release resets the
 * fields before the instance is reused.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.RuntimeWrapper;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * CFOBJECT tag.
 */

public class ObjectTag extends GenericTag {

    /**
     * One permission object shared by every instance; the tag framework gets it through
     * getPermission.
     */
    private static final GenericTagPermission tp = new GenericTagPermission("cfobject");

    /**
     * Defaults: type "Com", action "Create" and protocol "tcp"; className and name have no
     * default.
     */
    private String	type = "Com",
        action = "Create",
        className,
        name,
        context = null,
        server = null,
        locale = null,
        assembly = null,
        protocol = "tcp";

    private boolean secure = false;

    /**
     * Zero means no port was given; for .NET objects doStartTag replaces it with the local .NET
     * port.
     */
    private int		port;

    private String wsportName = null;
    private String wsdl2javaArgs = null;

    private String username = null;
    private String password = null;

    private String proxyServer = null;
    private String proxyPort   = null;
    private String proxyUser   = null;
    private String proxyPassword = null;
    private boolean refreshwsdl = false;

    protected Permission getPermission()	{ return tp; }

    /** Set the type of server object. */
    public void setType(String value) {
	type = value.trim();
    }

    public String getType() {
	return type;
    }

    public void setAction(String value) {
	action = value.trim();
    }

    public String getAction() {
	return action;
    }

    public void setClass(String value) {
	className = value.trim();
    }

    public String getObjectTagClass() {
	return className;
    }

    /**
     * Sets type and action as well as the class, so a later setType or setAction call overrides
     * them; the same holds for setWebservice.
     */
    public void setComponent(String value) {
	type = "component";
	action = "create";
	className = value.trim();
    }

    public String getComponent() {
	return className;
    }

    public void setWebservice(String value) {
	type = "webservice";
	action = "create";
	className = value.trim();
    }

    public String getWebservice() {
	return className;
    }

    /**
     * Set the server object handle name
     */
    public void setName(String value) {
	// A name made only of whitespace is rejected, e.g. "  " trims to "" and throws
	// InvalidNameException.
	name = value.trim();
	if (name.length() == 0)
	    throw new InvalidNameException();
    }

    public String getName() {
	return name;
    }

    /**
     * Set the context to look up services
     */
    public void setContext(String value) {
	context = value.trim();
    }

    public String getContext() {
	return context;
    }

    /**
     * Set the server on which to create the object
     */
    public void setServer(String value) {
	server = value.trim();
    }

    public String getServer() {
	return server;
    }


    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    /**
     * Set the locale (for CORBA)
     */
    public void setLocale(String value) {
	locale = value.trim();
    }

    public String getLocale() {
	return locale;
    }

    public String getAssembly() {
	return assembly;
    }
    public void setAssembly(String assembly) {
	this.assembly = assembly.trim();
    }

    public String getProtocol() {
	return protocol;
    }


    /**
     * Compares the trimmed value ignoring case but stores it with its original case, e.g. " HTTP "
     * is stored as "HTTP"; any value other than tcp or http throws.
     */
    public void setProtocol(String protocol) {

	protocol = protocol.trim();

	if ((!protocol.equalsIgnoreCase("tcp")) &&
	(!protocol.equalsIgnoreCase("http")))
	throw new InvalidProtocolException(protocol);

	this.protocol = protocol;
     }



    public boolean isSecure() {
	return secure;
    }

    public void setSecure(boolean secure) {
	this.secure = secure;
    }

    /**
     * setWsportName is used to specify the port name for web services
     * that expose more than one port
     */
    public void setWsportName(String wsportName) {
        this.wsportName = wsportName.trim();
    }

    public void setWsdl2javaArgs(String wsdl2javaArgs) {
        this.wsdl2javaArgs = wsdl2javaArgs;
    }

    /**
     * A Web Service may require authentication in the form of
     * a username and password.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Proxy server settings used to reach the Web Service endpoint.
     */
    public void setProxyServer(String proxyServer) {
        this.proxyServer = proxyServer;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public void setRefreshwsdl(boolean refresh) {
        this.refreshwsdl = refresh;
    }

    /**
     * Restores the fields before the superclass releases its own state.
     */
    public void release() {
	type = "Com";
	action = "Create";
	className = null;
	name = null;
	context = null;
	server = null;
	locale = null;
	assembly = null;
	protocol = null;
	secure = false;
	port = 0;
	wsportName = null;
	wsdl2javaArgs = null;
	username = null;
	password = null;
	proxyServer = null;
        proxyPort   = null;
        proxyUser   = null;
        proxyPassword = null;
        refreshwsdl = false;
	super.release();
    }

    public int doStartTag()
        throws JspException
    {
        // Empty class names are rejected; because setters trim, a whitespace-only class also fails
        // here.
        if ( className.length() == 0 )
            throw new InvalidClassException();

        CFPage page = (CFPage)pageContext.getPage();
        try
        {
            Map props = new HashMap();
            // Type is matched ignoring case, and both "DOTNET" and ".NET" select this branch.
            if ( type.equalsIgnoreCase("DOTNET") || type.equalsIgnoreCase(".NET") ) {
			props.put("ASSEMBLY",assembly);
			props.put("server",server);
			// The resolved port is written back to the field and passed as text, e.g. 8080 becomes
			// "8080".
			port = (port == 0) ? ServiceFactory.getDotNetService().getLocalDotnetPort() : port;
			props.put("port", port + "");
			props.put("protocol",protocol);
			props.put("secure", (secure ? true : false));

            } else if ( type.equalsIgnoreCase("webservice") ) {
                props.put("username",       username);
                props.put("password",       password);
                // For web services the "port" key carries the wsportName string, not a number.
                props.put("port",           wsportName);
                props.put("wsdl2javaargs",  wsdl2javaArgs);
                props.put("refreshwsdl",   refreshwsdl);
                props.put("proxyserver",   proxyServer);
                props.put("proxyport",     proxyPort );
                props.put("proxyuser",     proxyUser);
                props.put("proxypassword" ,proxyPassword);
            } else if ( type.equalsIgnoreCase("CORBA") ) {
                props.put("context", context);
                props.put("protocol", locale);
            } else if ( type.equalsIgnoreCase("COM") ) {
                props.put("context", context);
                props.put("server", server);
                props.put("action",action);
            }
            
            // A type matching none of the branches reaches here with an empty property map.
            Object proxy = page.createObjectProxy(type,className,props);
            // The proxy becomes visible to the page under the name attribute.
            pageContext.setAttribute(name,proxy);
        }
        catch (RuntimeException ex)
        {
	    throw ex;
	}
	catch (Error ex)
        {
	    throw ex;
	}
        catch (Throwable ex)
        {
	    // Checked throwables are wrapped so they can leave a method declared to throw only
	    // JspException.
	    throw new RuntimeWrapper(ex);
	}
        return SKIP_BODY;
    }

    /**
     * Carries the rejected protocol value, which getProtocol returns.
     */
    public static class InvalidProtocolException extends ApplicationException {

    private String protocol;

	public InvalidProtocolException(String protocol) {
	this.protocol = protocol;
	}

	public String getProtocol() {
	return this.protocol;
    	}
    }

    public static class InvalidNameException extends ApplicationException { }
    public static class InvalidClassException extends ApplicationException { }
}
