/*
 * Mutable bean with public fields, shared between the gateway adapters and FlashProxy. Callers
 * fill in the address, credentials, arguments and servlet objects before a call. The invocation
 * leaves its result in returnValue.
 */
package coldfusion.flash;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This bean is used to hold the properties for invoking a CFC or WebService
 *
 */
public class FlashContext {

    public String contextPath;

    public String address;

    public String username;

    public String password;

    public String pagePath;

    public String functionName;

    public String url;
    
    /**
     * Positional arguments. invokeWebService uses them when mappedArgs is null or empty, and
     * invokeComponent uses them only when mappedArgs is null.
     */
    public Object[] args;

    /**
     * Named arguments. invokeComponent takes them whenever they are non-null, even when args is
     * also set.
     */
    public Map mappedArgs;

    public Object returnValue;

    public Object debugData;
    
    public boolean makePageable = false;
    
    public boolean functionExists = false;
    
    public int pageSize = 0;
    
    public HttpServletRequest request;

    public HttpServletResponse response;
    
    /**
     * Used through getRealPath to map converted addresses to files on disk. invokeTemplate
     * overwrites it with the context from the CFC or CFM servlet's config.
     */
    public ServletContext servletContext;

}
