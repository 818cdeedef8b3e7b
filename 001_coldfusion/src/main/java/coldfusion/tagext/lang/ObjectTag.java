/*
 * Builds an object proxy of a requested kind (COM, CORBA, .NET, web service or component) and
 * stores it in the page under a chosen name. Tag attributes arrive through the setters, most of
 * which trim their input. setComponent and setWebservice also force the type and action.
 * doStartTag checks the class name and the authentication attributes, fills a property map whose
 * keys depend on the type, and hands type, class and map to CFPage.createObjectProxy. release puts
 * every field back to its default so the instance can serve the next tag use.
 */
package coldfusion.tagext.lang;

import coldfusion.monitor.beans.TagAttribute;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.RuntimeWrapper;

import java.security.Permission;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class ObjectTag extends GenericTag
{
  /**
   * One permission object is shared by every instance, and getPermission hands out that same
   * object each time.
   */
  private static final GenericTagPermission tp = new GenericTagPermission("cfobject");
  
  @Override
protected Permission getPermission()
  {
    return tp;
  }
  
    /**
     * These defaults ("Com", "Create") are what release restores, so an unset type is treated as
     * COM.
     */
    private String type = "Com";
    private String action = "Create";
    private String className;
    private String name;
    private String context = null;
    private String server = null;
    private String domain = null;
    private String locale = null;

    private String assembly = null;
    private String protocol = "tcp";
    private boolean secure = false;
    /**
     * Zero means "not given": for .NET, doStartTag swaps it for the locally configured port.
     */
    private int port;

    private String wsportName = null;
    private String wsdl2javaArgs = null;
    private String wsversion = null;

    /**
     * StringAttr, Basic authentication user name for the target web service. 
     */
    private String username = null;
    /**
     *StringAttr, Basic authentication password for the target web service. 
     */
    private String password = null;
    /**
     * StringAttr, Proxy server DNS name or IP address (myproxy.example.com) for the target web service.
     */
    private String proxyServer = null;
    /**
     * StringAttr, Port number on the proxy server (8080) for the target web service. 
     */
    private String proxyPort = null;
    /**
     * Proxy server client credential information for the target web service.
     */
    private String proxyUser = null;
    /**
     * Proxy server client credential information for the target web service.
     */
    private String proxyPassword = null;
    /**
     * Boolean, Recreate the local web service interface files from the WSDL.
     */
    private boolean refreshwsdl = false;   
    
    /**
     * These three NTLM/auth fields reach the proxy only in the web service branch, but
     * validateParams checks them whatever the type.
     */
    private String workstation;
    private String ntlmdomain;
    private String authtype; 
    protected static final String BASIC_AUTH = "BASIC"; 
    protected static final String NTLM_AUTH = "NTLM"; 
    
    public void setType(String s)
    {
        // Most setters trim their argument, so a null attribute value would throw
        // NullPointerException from trim.
        this.type = s.trim();
    }

    public String getType()
    {
        return this.type;
    }

    public void setAction(String s)
    {
        this.action = s.trim();
    }

    public String getAction()
    {
        return this.action;
    }

    public void setClass(String s)
    {    	
        this.className = s.trim();
    }

    public String getObjectTagClass()
    {
        return this.className;
    }

    /**
     * Sets type, action and className together, so whichever of setClass, setComponent or
     * setWebservice runs last decides the class. For example, component="a.b" gives type
     * "component", action "create" and className "a.b".
     */
    public void setComponent(String s)
    {
        this.type = "component";
        this.action = "create";        
        this.className = s.trim();
    }

    public String getComponent()
    {
        return this.className;
    }
    
    public void setWebservice(String s)
    {
        this.type = "webservice";
        this.action = "create";        
        this.className = s.trim();
    }
    
    public String getWebservice()
    {
        return this.className;
    }
    
    public void setName(String s)
    {
        // The trimmed name becomes the page attribute key in doStartTag, so a blank value such as
        // "  " is rejected here with InvalidNameException.
        this.name = s.trim();
        if(this.name.length() == 0)
            throw new InvalidNameException();
    }

    public String getName()
    {
        return this.name;
    }

    public void setContext(String c)
    {
        this.context = c.trim();
    }

    public String getContext()
    {
        return this.context;
    }

    public void setServer(String s)
    {
        this.server = s.trim();
    }

    public String getServer()
    {
        return this.server;
    }

    public void setDomain(String s)
    {
        this.domain = s.trim();
    }

    public String getDomain()
    {
        return this.domain;
    }
    
    public void setPort(int port)
    {
        this.port = port;
    }

    public int getPort()
    {
        return this.port;
    }    

    public void setLocale(String s)
    {
        this.locale = s.trim();
    }

    public String getLocale()
    {
        return this.locale;
    }
 
    public String getAssembly() {
        return this.assembly;
    }

    public void setAssembly(String assembly) {
        this.assembly = assembly.trim();
    }

    public String getProtocol() {
        return this.protocol;
    }
	    
    public void setProtocol(String protocol) {
        // Only "tcp" or "http" are accepted, in any case. The trimmed text is stored as given, so
        // " HTTP " is stored as "HTTP". Any other value throws InvalidProtocolException carrying
        // the trimmed value.
        protocol = protocol.trim();
        if( protocol.equalsIgnoreCase("tcp")==false && 
            protocol.equalsIgnoreCase("http")==false )
            throw new InvalidProtocolException(protocol);
        this.protocol = protocol;    
    }

    public boolean isSecure() {
        return this.secure;
    }
    
    public void setSecure(boolean secure) {
        this.secure = secure;
    }
    
    public void setWsportName(String wsportName) {
      this.wsportName = wsportName.trim();
    } 
    
    public void setWsversion(String wsversion) {
      this.wsversion = wsversion;
    }
    
    public void setWsdl2javaArgs(String wsdl2javaArgs) {
      this.wsdl2javaArgs = wsdl2javaArgs;
    }
    
    public void setUsername(String username) {
      this.username = username;
    }
    
    public void setPassword(String password) {
      this.password = password;
    }
    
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
    
    public void setRefreshwsdl(boolean refreshwsdl) {
      this.refreshwsdl = refreshwsdl;
    }
      
    
    
    public String getWorkstation()
    {
        return workstation;
    }

    public void setWorkstation(String workstation)
    {
        this.workstation = workstation;
    }
    
    public String getAuthtype()
    {
        return authtype;
    }

    public void setAuthtype(String authtype)
    {
        // Null, "none", BASIC or NTLM are accepted in any case and stored unchanged. Anything else
        // throws UnsupportedAuthenticationTypeException. Allowed combinations with ntlmdomain and
        // workstation are checked later, in validateParams.
        if ( authtype == null ||
             authtype.equalsIgnoreCase("none") ||                 
             authtype.equalsIgnoreCase(BASIC_AUTH) ||  
             authtype.equalsIgnoreCase(NTLM_AUTH) ) 
            this.authtype = authtype;
        else
            throw new UnsupportedAuthenticationTypeException();
    }

    public String getNtlmdomain()
    {
        return ntlmdomain;
    }

    public void setNtlmdomain(String ntlmdomain)
    {
        this.ntlmdomain = ntlmdomain;
    }    
    
    /**
     * Clears every attribute so state from one tag use cannot leak into the next, then lets the
     * superclass release and closes monitoring with onTagEnd.
     */
    public void
      release () {
        type         = "Com";
        action       = "Create";
        className    = null;
        name         = null;
        context      = null;
        server       = null;
        domain       = null;
        locale       = null;
        assembly     = null;
        protocol     = null;
        secure       = false;
        port         = 0;
        wsportName   = null;
        wsversion    = null;
        wsdl2javaArgs= null;
        username     = null;
        password     = null;
        proxyServer  = null;
        proxyPort    = null;
        proxyUser    = null;
        proxyPassword= null;
        refreshwsdl  = false;
        super.release();
        // Reset the attributes of ntlm and basic auth
        workstation = null;
        ntlmdomain = null;
        authtype = null;
        onTagEnd();
    }

    public int doStartTag()
        throws JspException
    {
        onTagStart();
        // A class name must have been set by setClass, setComponent or setWebservice. An empty
        // string throws InvalidClassException before anything is created.
        if( className.length() == 0 )
            throw new InvalidClassException();

        // Runs before the property map is built, so an invalid BASIC+NTLM attribute mix fails
        // without creating any proxy.
        validateParams();
        CFPage page = (CFPage)
        pageContext.getPage();
        try
        {
            // Keys differ per branch. A type matching none of the branches below, such as
            // "component", sends an empty map.
            Map props = new HashMap();

            // ".NET" and "DOTNET" are both accepted, in any case.
            if(type.equalsIgnoreCase("DOTNET") || type.equalsIgnoreCase(".NET"))
            {
                props.put("ASSEMBLY", assembly);
                props.put("server", server);

                // if port is not set - look it up from
                // server configuration
                port = (port == 0)? ServiceFactory.getDotNetService(true)
                        .getLocalDotnetPort() : port;
                // The port goes in as a string. If it was left at 0, it now holds the port from
                // the .NET service configuration; a given port such as 5000 becomes "5000".
                props.put("port", ""+port);

                props.put("protocol", protocol);
                // Stored as a boxed Boolean, unlike the port, which is a string.
                props.put("secure",secure);
            }
            else if (type.equalsIgnoreCase("webservice"))
            {
              props.put("username",username);
              props.put("password",password);
              // For web services the "port" key carries the port name from wsportName, not the
              // numeric port field.
              props.put("port",wsportName);
              props.put("wsversion",wsversion);
              props.put("wsdl2javaargs", wsdl2javaArgs);
              // refreshwsdl is passed as a boxed Boolean under a lowercase key, as are all web
              // service keys.
              props.put("refreshwsdl", refreshwsdl);
              props.put("proxyserver", proxyServer);
              props.put("proxyport", proxyPort);
              props.put("proxyuser", proxyUser);
              props.put("proxypassword", proxyPassword);
              props.put("authtype", authtype);
              props.put("ntlmdomain", ntlmdomain);
              props.put("workstation", workstation);                         
            }
            else if (type.equalsIgnoreCase("CORBA"))
            {
                props.put("context", context);
                props.put("protocol", locale);
            }
            else if (type.equalsIgnoreCase("COM"))
            {
                props.put("context", context);
                props.put("server", server);
                // Domain and credentials are sent only when a username exists, so a domain given
                // alone is not passed.
                if (username!=null) 
                {
                  props.put("domain", domain);
                  props.put("username",username);
                  props.put("password",password);
                }
                props.put("action", action);
            }

            // The proxy is stored in page scope under the validated name, replacing any attribute
            // already there.
            Object o = page.createObjectProxy(type, className, props);
             pageContext.setAttribute(name, o);
             
        }
        catch(RuntimeException e)
        {
            // Unchecked exceptions and Errors are rethrown unchanged. Only other Throwables are
            // wrapped in RuntimeWrapper below.
            throw e;
        }
        catch(Error e)
        {
            throw e;
        }
        catch(Throwable e)
        {
            throw new RuntimeWrapper(e);
        }
        finally
        {
            // Runs on both success and failure, so monitoring always records the type and class,
            // converted to upper case.
            List<TagAttribute> tagAttributes = captureAttributes(
                    Arrays.asList(new String[] { "object_type", "component" }),
                    Arrays.asList(new String[] { convertUpperCase(type), convertUpperCase(className) }));
            onTagEnd(tagAttributes);
        }        
        // The tag body is never evaluated.
        return SKIP_BODY;
    }
    

    private void validateParams() {
        // BASIC auth combined with an NTLM domain or workstation throws
        // UnsupportedAttributeException. NTLM, "none" or no auth type accept those attributes.
        if(this.authtype!=null && BASIC_AUTH.equalsIgnoreCase(authtype) && (this.ntlmdomain!=null || this.workstation!=null))
            throw new UnsupportedAttributeException();
    }

  public class UnsupportedAttributeException extends ApplicationException  {

    private static final long serialVersionUID = 1L;
    
  }

  public class UnsupportedAuthenticationTypeException extends ApplicationException  {

    private static final long serialVersionUID = 1L;
    
  }

    public static class InvalidProtocolException extends ApplicationException  {
      /**
       * Keeps the rejected, trimmed protocol so a handler can report it.
       */
      private String protocol;
      public InvalidProtocolException( String protocol ) {
       this.protocol = protocol;
      }
      public String getProtocol() {
       return protocol;
      }
    }

    public static class InvalidNameException extends ApplicationException
    {
    }

    public static class InvalidClassException extends ApplicationException
    {
    }

    public static class ServerMonitorNotEnabledException extends ApplicationException
    {
    }
}
