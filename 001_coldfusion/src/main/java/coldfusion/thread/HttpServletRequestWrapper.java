/*
 * Stands in for an HttpServletRequest that a cfthread can keep using after the originating request
 * finishes. The constructor copies protocol, content, server, URL and path details into fields
 * that the matching getters return for the wrapper's whole life. Until onRequestEnd runs,
 * attributes, parameters, headers, session and user lookups go to the live request. onRequestEnd
 * copies attributes and parameters into maps and drops the live reference. After that those
 * lookups read the copies, and the rest return null, -1, false or the default locale, or throw.
 */
package coldfusion.thread;

import coldfusion.util.IteratorEnumeration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

/**
 * HttpServletRequestWrapper class is just request scope snapshot
 * which saves request information of entire request and provides
 * access to request object later
 *
 */
public class HttpServletRequestWrapper implements HttpServletRequest
{
    /**
     * Live request until onRequestEnd clears it; whether it is null is the state flag every mixed
     * accessor checks before choosing between delegation and the copied maps.
     */
    private HttpServletRequest request;

    /**
     * Both stay null until onRequestEnd fills them, and they are only read once request has been
     * set to null.
     */
    private Map attributes;
    private String charEncoding;
    private int contentLength;
    private long contentLengthLong;
    private String contentType;
    private Map parameters;
    private String protocol;
    private String serverName;
    private int serverPort;
    private String servletPath;
    private String requestURI;
    private String requestURL;
    private String scheme;
    private boolean isSecure;
    private String method;
    private String pathInfo;
    private String pathTranslated;
    private String contextPath;
    private String queryString;

    /**
     * Reads each fixed request detail once, so these getters keep answering after the live request
     * is gone; a null rawReq fails at the first read.
     */
    public HttpServletRequestWrapper(HttpServletRequest rawReq)
    {
        this.request = rawReq;
        charEncoding = request.getCharacterEncoding();
        contentLength = request.getContentLength();
        contentLengthLong = request.getContentLengthLong();
        contentType = request.getContentType();
        protocol = request.getProtocol();
        serverName = request.getServerName();
        serverPort = request.getServerPort();
        servletPath = request.getServletPath();
        requestURI = request.getRequestURI();

        // Left null when the container gives no URL, because calling toString on the result would
        // fail.
        if(request.getRequestURL() != null)
            requestURL = request.getRequestURL().toString();

        scheme = request.getScheme();
        isSecure = request.isSecure();
        method = request.getMethod();
        pathInfo = request.getPathInfo();
        pathTranslated = request.getPathTranslated();
        contextPath = request.getContextPath();
        queryString = request.getQueryString();
    }

    /**
     *  A new thread with this snapshot of a request object should be
     *  notified "request ended" so that its attribute and parameters
     *  can be preserved.
     */
    public void onRequestEnd()
    {
         // Attributes must be copied before request is cleared below, since populateAttributes
         // reads from it; call this at most once, as the live request is gone afterwards.
         populateAttributes();
         // A copy of the map is kept rather than the same reference. Accessors return a fresh copy, not
         // this map.
         parameters = new HashMap(request.getParameterMap());
         // From here on every mixed accessor reads the copied maps or returns its fallback value.
         request = null;
    }

    /**
     * Maps each attribute name to its current value in a fresh map; the value objects themselves
     * are shared with the request, not cloned.
     */
    private void populateAttributes()
    {
        attributes = new HashMap();

        Enumeration names = request.getAttributeNames();

        while(names.hasMoreElements())
        {
            String name = (String)names.nextElement();
            attributes.put(name, request.getAttribute(name));
        }
    }

    public Object getAttribute(String name)
    {
        if(request != null)
            return request.getAttribute(name);
        else
            return attributes.get(name);
    }

    public Enumeration getAttributeNames()
    {
        if(request != null)
            return request.getAttributeNames();
        else
            return new IteratorEnumeration(attributes.keySet().iterator());
    }

    public String getCharacterEncoding()
    {
        return charEncoding;
    }

    /**
     * Forwards only while the live request is held and is dropped after release;
     * getCharacterEncoding keeps returning the value captured in the constructor either way.
     */
    public void setCharacterEncoding(String str) throws UnsupportedEncodingException
    {
        if(request != null)
            request.setCharacterEncoding(str);
    }

    public int getContentLength()
    {
        return contentLength;
    }

    @Override
    public long getContentLengthLong()
    {
        return contentLengthLong;
    }

    public String getContentType()
    {
        return contentType;
    }

    /**
     * The request body is not captured, so both the input stream and the reader are always null.
     */
    public ServletInputStream getInputStream() throws IOException
    {
        return null;
    }

    public String getParameter(String str)
    {
        if(request != null)
            return request.getParameter(str);
        else
        {
            // Only the first value is returned, for example id mapped to {"7","8"} gives "7"; a
            // missing name or an empty array gives null.
            String[] values = (String[]) parameters.get(str);

            if(values != null && values.length > 0)
                return values[0];
        }

        return null;
    }

    public Enumeration getParameterNames()
    {
         if(request != null)
            return request.getParameterNames();
         else
             return new IteratorEnumeration(parameters.keySet().iterator());
    }

    public String[] getParameterValues(String str)
    {
         if(request != null)
             return request.getParameterValues(str);
         else
             return (String[]) parameters.get(str);
    }

    /**
     * After release each call returns a new shallow HashMap copy, so adding or removing entries
     * does not alter the snapshot, though the String arrays inside are shared.
     */
    public Map getParameterMap()
    {
        if(request != null)
            return request.getParameterMap();
        else
            return new HashMap(parameters);
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getScheme()
    {
        return scheme;
    }

    public String getServerName()
    {
        return serverName;
    }

    public int getServerPort()
    {
        return serverPort;
    }

    public BufferedReader getReader() throws IOException
    {
        return null;
    }

    /**
     * Remote address and host are not captured, so both become null after release.
     */
    public String getRemoteAddr()
    {
        if(request != null)
            return request.getRemoteAddr();
        else
            return null;
    }

    public String getRemoteHost()
    {
        if(request != null)
            return request.getRemoteHost();
        else
            return null;
    }

    /**
     * After release the write goes only to the copied map and is visible to later getAttribute
     * calls on this wrapper.
     */
    public void setAttribute(String str, Object obj)
    {
         if(request != null)
             request.setAttribute(str, obj);
         else
             attributes.put(str, obj);
    }

    public void removeAttribute(String str)
    {
         if(request != null)
             request.removeAttribute(str);
         else
             attributes.remove(str);
    }

    public Locale getLocale()
    {
        if(request != null)
            return request.getLocale();
        else
            return Locale.getDefault();
    }

    public Enumeration getLocales()
    {
        if(request != null)
            return request.getLocales();
        else
            return new Enumeration() {
                // After release this yields exactly one element, the JVM default locale, and then
                // reports no more; any further nextElement call returns null instead of throwing.
                boolean fetched = false;
                public boolean hasMoreElements() { return !fetched; }
                public Object nextElement()
                {
                    Locale locale = fetched ? null : Locale.getDefault();
                    fetched = true;
                    return locale;
                }
            };
    }

    public boolean isSecure()
    {
        return isSecure;
    }

    public RequestDispatcher getRequestDispatcher(String str)
    {
        if(request != null)
            return request.getRequestDispatcher(str);
        else
            return null;
    }

    public String getRealPath(String str)
    {
        if(request != null)
            return request.getRealPath(str);
        else
            return null;
    }

    public String getAuthType()
    {
        if(request != null)
            return request.getAuthType();
        return null;
    }

    public Cookie[] getCookies()
    {
        if(request != null)
            return request.getCookies();
        return null;
    }

    /**
     * Returns -1 after release, the servlet convention for a header that is absent; getIntHeader
     * does the same.
     */
    public long getDateHeader(String str)
    {
        if(request != null)
            return request.getDateHeader(str);
        return -1;
    }

    public String getHeader(String str)
    {
        if(request != null)
            return request.getHeader(str);
        return null;
    }

    /**
     * After release this gives an empty enumeration, while getHeaderNames below returns null.
     */
    public Enumeration getHeaders(String name)
    {
        if(request != null)
            return request.getHeaders(name);
        else
            return Collections.enumeration(Collections.EMPTY_LIST);
    }

    public Enumeration getHeaderNames()
    {
        if(request != null)
            return request.getHeaderNames();
        return null;
    }

    public int getIntHeader(String str)
    {
        if(request != null)
            return request.getIntHeader(str);
        return -1;
    }

    public String getMethod()
    {
        return method;
    }

    public String getPathInfo()
    {
        return pathInfo;
    }

    public String getPathTranslated()
    {
        return pathTranslated;
    }

    public String getContextPath()
    {
        return contextPath;
    }

    public String getQueryString()
    {
        return queryString;
    }

    public String getRemoteUser()
    {
        if(request != null)
            return request.getRemoteUser();
        return null;
    }

    public boolean isUserInRole(String str)
    {
        if(request != null)
            return request.isUserInRole(str);
        return false;
    }

    public Principal getUserPrincipal()
    {
        if(request != null)
            return request.getUserPrincipal();
        return null;
    }

    public String getRequestedSessionId()
    {
        if(request != null)
            return request.getRequestedSessionId();
        return null;
    }

    public String getRequestURI()
    {
        return requestURI;
    }

    /**
     * Builds a new buffer from the stored string on each call, so a caller appending to it leaves
     * the snapshot unchanged.
     */
    public StringBuffer getRequestURL()
    {
        return new StringBuffer(requestURL);
    }

    public String getServletPath()
    {
        return servletPath;
    }

    public HttpSession getSession(boolean flag)
    {
        if(request != null)
            return request.getSession(flag);
        return null;
    }

    public HttpSession getSession()
    {
        if(request != null)
            return request.getSession();
        return null;
    }

    /**
     * Unlike most accessors, these four session id checks throw IllegalStateException after
     * release instead of returning a default.
     */
    public boolean isRequestedSessionIdValid()
    {
        if(request != null)
            return request.isRequestedSessionIdValid();
        throw new IllegalStateException();
    }

    public boolean isRequestedSessionIdFromCookie()
    {
        if(request != null)
            return request.isRequestedSessionIdFromCookie();
        throw new IllegalStateException();
    }

    public boolean isRequestedSessionIdFromURL()
    {
        if(request != null)
            return request.isRequestedSessionIdFromURL();
        throw new IllegalStateException();
    }

    public boolean isRequestedSessionIdFromUrl()
    {
        if(request != null)
            return request.isRequestedSessionIdFromUrl();
        throw new IllegalStateException();
    }


    //! J2EE 1.4 methods 

    public String getLocalAddr()
    {
        // getLocalAddr, getLocalName and getRemotePort throw in every state, even while the live
        // request is held; getLocalPort alone delegates.
        throw new UnsupportedOperationException();
    }

    public String getLocalName()
    {
        throw new UnsupportedOperationException();
    }

    public int getLocalPort()
    {
        if(request != null)
            return request.getLocalPort();
        return -1;
    }

    public int getRemotePort()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * The async, authentication, session id change, part, login, logout and upgrade methods from
     * here on never consult the live request and return null, false or nothing even before
     * release.
     */
    @Override
    public AsyncContext getAsyncContext()
    {
        return null;
    }

    @Override
    public DispatcherType getDispatcherType()
    {
        return null;
    }

    @Override
    public ServletContext getServletContext()
    {
        return null;
    }

    @Override
    public boolean isAsyncStarted()
    {
        return false;
    }

    @Override
    public boolean isAsyncSupported()
    {
        return false;
    }

    @Override
    public AsyncContext startAsync() throws IllegalStateException
    {
        return null;
    }

    @Override
    public AsyncContext startAsync(ServletRequest request, ServletResponse response)
            throws IllegalStateException
    {
        return null;
    }


    @Override
    public boolean authenticate(HttpServletResponse arg0) throws IOException, ServletException
    {
        return false;
    }


    @Override
    public String changeSessionId()
    {
        return null;
    }


    @Override
    public Part getPart(String arg0) throws IOException, ServletException
    {
        return null;
    }


    @Override
    public Collection<Part> getParts() throws IOException, ServletException
    {
        return null;
    }


    @Override
    public void login(String arg0, String arg1) throws ServletException
    {
    }


    @Override
    public void logout() throws ServletException
    {
    }


    @Override
    public <T extends HttpUpgradeHandler> T upgrade(Class<T> arg0)
            throws IOException, ServletException
    {
        return null;
    }
}
