package coldfusion.filter;

import coldfusion.runtime.TemplateProxy;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * class representing a centralized cfc invocation context, so that all invocations go through one method,
 * and has this class to provide the correct argument set
 **/
public 
class CFCInvokeContext {
    public HttpServletRequest request;
    public HttpServletResponse response;
    public ServletContext servletContext;
    public Object inSerializer = null;
    public Object outSerializer = null;
    public boolean remoteAccess = true;
    public boolean useMappings = false;
    public TemplateProxy template;
    public String cfc;
    public String cfcAlias;
    public String username;
    public String password;
    public String clientId;
    public boolean enableMonitoring = true;
    public boolean enableDebug = false;
    public Object debugData;
    private Map method;

    /** indicates how paths are resolved
     *  if true: do not resolve paths, just use value as is
     *  if false: resolve paths according to cfc resolution rules
     */
    public boolean doNotResolvePath = false;

    public CFCInvokeContext() {
        super();
    }


    /**
     * Positional-argument form. mapArgs is set to null, and any earlier method map is replaced,
     * including its returnValue.
     */
    public void setMethod(java.lang.String method, java.lang.Object[] args) {
        java.util.HashMap map = new HashMap();
        map.put("method", method);
        map.put("args", args);
        map.put("mapArgs", null);
        map.put("returnValue", null);
        this.method = map;
    }

    /**
     * Named-argument form. The map has no "args" key, so looking it up returns null.
     */
    public void setMethod(java.lang.String method, java.util.Map mapArgs) {
        java.util.HashMap map = new HashMap();
        map.put("method", method);
        map.put("mapArgs", mapArgs);
        map.put("returnValue", null);
        this.method = map;
    }

    /**
     * Null until setMethod has been called.
     */
    public java.util.Map getMethod() {
        return this.method;
    }

}
