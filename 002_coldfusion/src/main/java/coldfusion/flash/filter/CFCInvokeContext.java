/*
 * Holds the state of one remote CFC call: servlet objects, serializers, target template,
 * credentials, flags and debug data. After the rest of the filter chain runs, CFCInvokeDebugFilter
 * stores debug output here, translating it with outSerializer unless the call came through a
 * CF-specific endpoint.
 */
package coldfusion.flash.filter;

import coldfusion.flash.messaging.io.amf.Translator.CFASDeserializer;
import coldfusion.flash.messaging.io.amf.Translator.CFASSerializer;
import coldfusion.runtime.TemplateProxy;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds the state of a remote CFC invocation.
 */
public class CFCInvokeContext
{
    public HttpServletRequest request;
    public HttpServletResponse response;
    public ServletContext servletContext;
    public CFASDeserializer inSerializer = null;
    public CFASSerializer outSerializer = null;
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
    /**
     * Null until a setMethod overload runs; each call replaces the whole map.
     */
    private Map method;
    public boolean doNotResolvePath = false;
    
    public void setMethod(String method, Object[] args)
    {
        Map map = new HashMap();    
        map.put("method", method);
        map.put("args", args);
        // Positional calls store "mapArgs" as null, while the Map overload never stores "args", so
        // containsKey differs between the two forms.
        map.put("mapArgs", null);
        map.put("returnValue", null);
        this.method = map;
    }
    
    public void setMethod(String method, Map mapArgs)
    {
        Map map = new HashMap();  
        map.put("method", method);
        map.put("mapArgs", mapArgs);
        map.put("returnValue", null);
        this.method = map;
    }
    
    /**
     * Returns the stored map itself, so callers can write "returnValue" into it.
     */
    public Map getMethod()
    {
        return method;
    }
}
