package coldfusion.flash.adapter;

import coldfusion.flash.FlashContext;
import coldfusion.flash.FlashProxy;
import coldfusion.util.RuntimeWrapper;

import flashgateway.action.ActionContext;
import flashgateway.action.ServiceMetadata;
import flashgateway.action.message.MessageHeader;
import flashgateway.adapter.ServiceAdapter;
import flashgateway.debug.DebugContext;
import flashgateway.debug.DebugEvent;
import flashgateway.io.ASObject;
import flashgateway.sql.PageableResultSet;
import flashgateway.sql.PagedResultSet;
import flashgateway.util.RB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

/**
 * This class is an adapter for ColdFusion Services.
 * 
 */
public class ColdFusionAdapter extends ServiceAdapter
{
    /**
     * Request attribute names the servlet container sets for an included resource; they are set by
     * hand here so the invoked template sees itself as included at the called page.
     */
    public static final String INC_CONTEXT_PATH = "javax.servlet.include.context_path";
    public static final String INC_SERVLET_PATH = "javax.servlet.include.servlet_path";
    public static final String INC_REQUEST_URI = "javax.servlet.include.request_uri";

    /**
     * Create the new ColdFusion adapter by setting the name.
     */
    public ColdFusionAdapter()
    {
        name = "ColdFusion Adapter";
    }

    /**
     * FLOW - Called by a component to invoke a function in a component. 
     *
     * @param context The action context.
     * @param serviceName The name of the service to invoke.
     * @param functionName The name of the function to invoke.
     * @param arguments The arguments needed to invokde the function.
     * @return The result of the invocation.
     * @exception java.lang.Throwable The exception that occurs during invocation.
     */
    public Object invokeFunction(ActionContext context,
                                 String serviceName,
                                 String functionName,
                                 List arguments)
    throws Throwable
    {
        gateway.getLogger().logDebug(RB.getString(this,
                "CFAdapter.invoke", //$NON-NLS-1$
                serviceName + ":" + functionName)); //$NON-NLS-1$
        FlashContext flashContext = getFlashContext(context, serviceName, functionName);
        if (flashContext == null)
        {
            return null;
        }
        String calledPage = FlashProxy.convertTemplateAddress(flashContext);
        flashContext.request.setAttribute(INC_CONTEXT_PATH, flashContext.contextPath);
        flashContext.request.setAttribute(INC_SERVLET_PATH, calledPage);
        // The include URI is the context path plus the converted template address, so with an
        // empty context path it equals calledPage.
        flashContext.request.setAttribute(INC_REQUEST_URI, flashContext.contextPath + calledPage);

        // look for credentials in the message header
        Iterator iter = context.getRequestMessage().getHeaders().iterator();
        // Every header named "Credentials" is applied in order, so when several are sent the last
        // non-null userid and password win.
        while (iter.hasNext())
        {
            MessageHeader header = (MessageHeader) iter.next();
            if (header.getName().equals("Credentials")) //$NON-NLS-1$
            {
                // The header data must be a Map, or the cast throws ClassCastException out of this
                // method.
                Map loginInfo = (Map) header.getData();
                if (loginInfo != null)
                {
                    Object u = loginInfo.get("userid"); //$NON-NLS-1$
                    Object p = loginInfo.get("password"); //$NON-NLS-1$
                    if (u != null)
                    {
                        flashContext.username = u.toString();
                    }
                    if (p != null)
                    {
                        flashContext.password = p.toString();
                    }
                }
            }
        }
        
        // With null arguments both mappedArgs and args keep their FlashContext defaults.
        if (arguments != null)
        {
            //this adds the support for passing arguments as Map
            flashContext.mappedArgs = processArguments(arguments);
            flashContext.args = arguments.toArray();
        }

        try
        {
            FlashProxy fp = new FlashProxy();
            fp.invokeTemplate(flashContext);
        }
        catch (RuntimeException ex)
        {
            // A RuntimeWrapper is unwrapped so the caller sees the root cause rather than the
            // wrapper.
            if (ex instanceof RuntimeWrapper)
            {
                RuntimeWrapper rw = (RuntimeWrapper) ex;
                Throwable t = rw.getRootCause();
                // A missing template file is reported as a missing service function instead of a
                // file error.
                if (t instanceof FileNotFoundException)
                {
                    throw new Exception(RB.getString(this,
                            "CFAdapter.noSuchMethod", //$NON-NLS-1$
                            serviceName,
                            functionName));
                }
                else
                {
                    throw t;
                }
            }
            else
            {
                throw ex;
            }
        }
        finally
        {
            // process the debug events here before even getting into the paging and return value issues
            processDebugEvents(context.getDebugContext(), flashContext);
        }

        // toString and getClass are only called on a non-null return value.
        if (flashContext.returnValue != null)
        {
            gateway.getLogger().logDebug(RB.getString(this,
                    "CFAdapter.return", //$NON-NLS-1$
                    flashContext.returnValue.toString(),
                    flashContext.returnValue.getClass().getName()));
        }
        else
        {
            gateway.getLogger().logDebug(RB.getString(this, "CFCAdapter.returnNull")); //$NON-NLS-1$
        }

        // check to see if the gateway should make it pagable
        testPageable(flashContext);

        // check to see if the URL has been re-written so the headers can be updated in the response message
        checkURLReWrite(flashContext, context);

        return flashContext.returnValue;
    }

    /**
     * If a page destroys the session that the gateway is in then the URL has to
     * be re-written so that we can update the headers in the response message.
     * 
     * @param flashContext The flashcontext with the URL that has changed.
     * @param context The current action context for the invocation.
     */
    protected void checkURLReWrite(FlashContext flashContext, ActionContext context)
    {
        // Test for the case where a page re-writes the URL
        // destroys the old session / creates a new session
        // now we have to update the headers that will result
        // after the RPC dance is done.  If the same gateway is being called
        // through the same URL from the client then all should work out.
        if (flashContext.url != null)
        {
            // The current request URL with its query string is rebuilt the same way
            // getFlashContext built flashContext.url, so they only differ if the invoked page
            // changed the URL.
            HttpServletRequest request = context.getHttpRequest();
            // take no action if a session was lost
            // this is legacy functionality
            request.getSession(false);
            StringBuffer reqURL = HttpUtils.getRequestURL(request);
            if (request.getQueryString() != null)
            {
                reqURL.append("?").append(request.getQueryString()); //$NON-NLS-1$
            }
            if (!reqURL.toString().trim().equalsIgnoreCase(flashContext.url.trim()))
            {    // the URLs are different, need to re-write because there is a sessionid or token
                // Index greater than zero, not greater than -1, so a separator at position 0 does
                // not count.
                boolean newHasQuery = flashContext.url.indexOf('?') > 0;
                boolean newHasSemicolon = flashContext.url.indexOf(';') > 0;
                boolean oldHasQuery = reqURL.toString().indexOf('?') > 0;
                if (newHasQuery || newHasSemicolon)
                {
                    // Positions are taken from a lower-cased copy, but substrings come from the
                    // original URL; this holds because lower-casing keeps the same length for
                    // these ASCII names.
                    int posCFID = flashContext.url.toLowerCase().indexOf("cfid"); //$NON-NLS-1$
                    int posCFToken = flashContext.url.toLowerCase().indexOf("cftoken"); //$NON-NLS-1$
                    int posJSessionID = flashContext.url.toLowerCase().indexOf("jsessionid"); //$NON-NLS-1$
                    StringBuffer appendString = new StringBuffer();
                    boolean addedParam = false;
                    // Only the first "?" joins the old URL; later params use "&". For
                    // "x.cfm?cfid=5&cftoken=9" on an old URL without a query, appendString becomes
                    // "?cfid=5&cftoken=9".
                    if (posCFID > 0)
                    {
                        // add the message
                        if (!oldHasQuery)
                        {
                            appendString.append("?"); //$NON-NLS-1$
                        }
                        else
                        {
                            appendString.append("&"); //$NON-NLS-1$
                        }
                        // Each value runs to the next '&' or to the end of the URL.
                        String cfid = flashContext.url.substring(posCFID);
                        int posNextParam = cfid.indexOf('&');
                        if (posNextParam > -1)
                        {
                            cfid = cfid.substring(0, posNextParam);
                        }
                        appendString.append(cfid);
                        addedParam = true;
                    }
                    if (posCFToken > 0)
                    {
                        // add the message
                        if (!oldHasQuery && !addedParam)
                        {
                            appendString.append("?"); //$NON-NLS-1$
                        }
                        else
                        {
                            appendString.append("&"); //$NON-NLS-1$
                        }
                        String cftoken = flashContext.url.substring(posCFToken);
                        int posNextParam = cftoken.indexOf('&');
                        if (posNextParam > -1)
                        {
                            cftoken = cftoken.substring(0, posNextParam);
                        }
                        appendString.append(cftoken);
                        addedParam = true;
                    }
                    // The session id is added as a ";" path parameter; without an old query it is
                    // preceded by "?;".
                    if (posJSessionID > 0)
                    {
                        // add the message
                        if (!oldHasQuery)
                        {
                            appendString.append("?;"); //$NON-NLS-1$
                        }
                        else
                        {
                            appendString.append(";"); //$NON-NLS-1$
                        }
                        String jsess = flashContext.url.substring(posJSessionID);
                        int posNextParam = jsess.indexOf('&');
                        if (posNextParam > -1)
                        {
                            jsess = jsess.substring(0, posNextParam);
                        }
                        appendString.append(jsess);
                    }
                    // The client appends this header value to its gateway URL so later calls keep
                    // the new session.
                    if (appendString.length() > 0)
                    {
                        // then the page rewrote the URL, send the info to the client in the headers
                        MessageHeader mh = new MessageHeader("AppendToGatewayUrl", //$NON-NLS-1$
                                false,
                                appendString.toString());
                        context.getResponseMessage().addHeader(mh);
                    }
                }
            }
        }
    }

    /**
     * Finds the ColdFusion servlet context.  
     *
     * @param servletContext The current gateway servlet context.
     * @param defaultContextPath The default context path to test for.
     * @return The ColdFusion servlet context.
     */
    protected ServletContext findColdFusion(ServletContext servletContext, String defaultContextPath)
    throws ServletException
    {
        ServletContext cfmServletContext = servletContext;
        // On the J2EE deployment the gateway shares ColdFusion's servlet context, so no
        // cross-context lookup happens.
        if (!gateway.getServerPlatform().equals("ColdFusion on J2EE")) //$NON-NLS-1$
        {
            String contextPath = servletContext.getInitParameter("CFSERVLET_CONTEXT"); //$NON-NLS-1$
            if (contextPath == null)
            {
                contextPath = defaultContextPath;
            }
            // getContext may return null when cross-context access is not allowed.
            if (contextPath != null)
            {
                cfmServletContext = servletContext.getContext(contextPath);
            }
        }
        return cfmServletContext;
    }

    /**
     * Tests to see if the result should be pageable.
     * 
     * @param context The flashcontext of the current return value.
     */
    protected void testPageable(FlashContext context)
    {
        Object result = context.returnValue;
        // Only a plain ResultSet with makePageable and a positive pageSize is wrapped; a pageSize
        // of zero or less leaves it unwrapped.
        if (result != null && result instanceof ResultSet && context.makePageable)
        {
            if (context.pageSize > 0)
            {
                try
                {
                    result = new PagedResultSet((ResultSet) result, context.pageSize);
                }
                catch (SQLException ex)
                {
                    // If wrapping fails the original ResultSet stays as the return value and
                    // nothing is cached.
                    return;
                }
            }
        }
        // Results already pageable from the template are cached too, not just ones wrapped above.
        if (result instanceof PageableResultSet)
        {
            // cache the data if it is made pageable
            HttpSession session = context.request.getSession(true);
            cachePageableResultSet(session, (PageableResultSet) result);
        }
        context.returnValue = result;
    }

    /**
     * Processes the arguments. This will convert the arguments into a named map.
     *
     * @param arguments The arguments for the function.
     * @return The named map version of the arguments.
     */
    protected Map processArguments(List arguments)
    {
        Map map = null;

        // A single ASObject argument is treated as named arguments; any other list yields null.
        if (arguments.size() == 1 && arguments.get(0) instanceof ASObject)
        {
            map = (Map) arguments.get(0);
        }
        return map;
    }

    /**
     * FLOW - This will find the method metadata for a given adapter.
     *
     * @param context The action context.
     * @param serviceAddress The name of the service.
     * @return The method metadata.
     */
    public ServiceMetadata describeService(ActionContext context, String serviceAddress)
    {
        // Services are never described, so this adapter always returns null metadata.
        return null;
    }

    /**
     * Creates the FlashContext for the invocation.
     * 
     * @param actionContext The action context.
     * @param serviceAddress The serviceAddress.
     * @param functionName The functionName.
     * @return The new flashcontext
     */
    protected FlashContext getFlashContext(ActionContext actionContext,
                                           String serviceAddress,
                                           String functionName)
    {
        ServletContext gatewayServletContext = actionContext.getServlet().getServletContext();

        FlashContext flashContext = new FlashContext();
        flashContext.functionName = functionName;
        flashContext.address = serviceAddress;
        // An empty context path means the included paths set in invokeFunction start at the
        // calledPage alone.
        flashContext.contextPath = "";
        flashContext.servletContext = gatewayServletContext;
        flashContext.request = actionContext.getHttpRequest();
        flashContext.response = actionContext.getHttpResponse();
        // The URL with its query string is kept so checkURLReWrite can see whether the page
        // rewrote it.
        flashContext.url = HttpUtils.getRequestURL(flashContext.request).toString();
        if (flashContext.request.getQueryString() != null)
        {
            flashContext.url += "?" + flashContext.request.getQueryString(); //$NON-NLS-1$
        }
        return flashContext;
    }
    
    /**
     * Process the debug data if it is available
     * 
     * @param debugContext The current debug context
     * @param flashContext The current flash context with the debug data
     */
    protected void processDebugEvents(DebugContext debugContext, FlashContext flashContext) 
    {
        // Events are only copied when both general debugging and the "coldfusion" flag are on.
        if (debugContext.getShowDebug() && debugContext.getShowDebugFlag("coldfusion"))
        {
            // put coldfusion event data in DebugContext
            Object o = flashContext.debugData;
            if (o != null && o instanceof List)
            {
                List events = (List)o;
                gateway.getLogger().logDebug(RB.getString(this, "CFAdapter.debugEvents", new Integer(events.size()).toString()));         
                for (int i = 0; i < events.size(); i++)
                {
                    // Entries that are not Maps are skipped without notice.
                    if (events.get(i) instanceof Map)
                    {
                        debugContext.addEventRaw(new DebugEvent((Map)events.get(i)));
                    }
                }
            }
            else
            {
                // A missing or non-List debugData is reported to the client as ColdFusion
                // debugging being disabled.
                debugContext.informColdFusionDebugDisabled();
            }
        }        
    }

    /**
     * FLOW - This method is called to see if the adapter supports a given service.
     *
     * @param context The action context.
     * @param serviceName The name of the service that will be invoked.
     * @param functionName The name of the function that will be invoked.
     * @param parameters The parameters for the function.
     * @param type The type of service.
     * @return True if the service is supported.
     * @exception java.lang.Exception
     */
    @Override
    public boolean supportsService(ActionContext context,
                                   String serviceName,
                                   String functionName,
                                   List parameters,
                                   String type)
                                   throws Exception
    {
        boolean supports = false;
        boolean supportedType = true;
        // A null type on either side matches any service type.
        if (type != null && this.serviceType != null)
        {
            supportedType = type.equalsIgnoreCase(this.serviceType);
        }
        if (supportedType)
        {
            // The result of the superclass check is ignored; supports is still false here, so the
            // lookup below always runs.
            super.supportsService(context, serviceName, functionName, parameters, type);
            if (!supports)
            {
                // if it is not in the cached list then need to look it up and see if it is in the cache.
                context.getServlet().getServletContext();
                try
                {
                    // Names containing WEB-INF or META-INF in any case are rejected before any
                    // path is resolved.
                    if (isLegalService(serviceName))
                    {
                        File f = FlashProxy.resolveTemplatePath(getFlashContext(context, serviceName, null));
                        // Only a resolved directory counts as a supported service.
                        if (f.isDirectory())
                        {
                            supports = true;
                        }
                        if (supports)
                        {
                            // cache the supported service
                            cacheService(serviceName, functionName, parameters, serviceType);
                        }
                    }
                }
                catch (Throwable ex)
                {
                    supports = false;
                }
            }
        }
        return supports;
    }

    /**
     * Checks to see if the service name is legal to call.
     * 
     * @param serviceName The name of the service to test.
     * @return True if it is a legal service.
     */
    protected boolean isLegalService(String serviceName)
    {
        boolean isLegal = false;
        if (serviceName != null)
        {
            String upcaseService = serviceName.toUpperCase();
            // The check is case-insensitive, so "web-inf" is rejected as well.
            if (upcaseService.indexOf("WEB-INF") == -1 && upcaseService.indexOf("META-INF") == -1) //$NON-NLS-1$ //$NON-NLS-2$
            {
                isLegal = true;
            }
        }
        return isLegal;
    }

    /**
     * Caches the pageable result set in the session.
     * 
     * @param session The current session.
     * @param prs The pageable result set to cache.
     * @exception java.lang.IllegalStateException
     */
    protected void cachePageableResultSet(HttpSession session, PageableResultSet prs) throws IllegalStateException
    {
        if (session != null)
        {
            try
            {
                // The result set's ID is the session attribute key, so a second set with the same
                // ID replaces the first.
                session.setAttribute(prs.getID(), prs);
            }
            catch (IllegalStateException ex)
            {
                throw ex;
            }
        }
    }

    /**
     * Defines the file filter for only CFMs.
     */
    class OnlyCfm implements FilenameFilter
    {
        
        /**
         * Tests to see if the file is a CFM.
         * 
         * @param dir The current directory.
         * @param s The name of the file to test.
         * @return True if the CFM matches.
         */
        public boolean accept(File dir, String s)
        {
            if (s.endsWith(".cfm")) { return true; } //$NON-NLS-1$
            return false;
        }
    }
}
