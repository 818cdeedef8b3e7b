package coldfusion.cfc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.ReadListener;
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
 * The request a component runs under when no HTTP request started it: a CFC called from Java
 * (CFCProxy), the server CFC, an event gateway (EventProxy), REST scanning. It is a local GET of
 * the template's own file: getPathTranslated and getServletPath give the file path it was made
 * with (Utils takes that path as the page's real path), it has no parameters, headers, cookies,
 * body or session, and it keeps the attributes set on it.
 */
public class DummyHttpServletRequest implements HttpServletRequest {

    /**
     * Also serves as the servlet path and request URI.
     */
    private final String path;
    /**
     * ConcurrentHashMap takes no null keys or values. setAttribute turns a null value into a
     * removal, and a null name throws.
     */
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private String characterEncoding;

    public DummyHttpServletRequest(String path) {
        this.path = path;
    }

    public String getPathTranslated() {
        return path;
    }

    public String getServletPath() {
        return path;
    }

    public String getRequestURI() {
        return path;
    }

    public StringBuffer getRequestURL() {
        return new StringBuffer(getScheme()).append("://").append(getServerName()).append(getRequestURI());
    }

    public String getPathInfo() {
        return null;
    }

    /**
     * Empty: the root context.
     */
    public String getContextPath() {
        return "";
    }

    public String getQueryString() {
        return null;
    }

    public String getMethod() {
        return "GET";
    }

    public String getAuthType() {
        return null;
    }

    /**
     * The servlet API uses null, not an empty array, for no cookies.
     */
    public Cookie[] getCookies() {
        return null;
    }

    public long getDateHeader(String name) {
        // -1 is the servlet API's value for an absent header.
        return -1L;
    }

    public String getHeader(String name) {
        return null;
    }

    public Enumeration<String> getHeaders(String name) {
        return Collections.emptyEnumeration();
    }

    public Enumeration<String> getHeaderNames() {
        return Collections.emptyEnumeration();
    }

    public int getIntHeader(String name) {
        return -1;
    }

    public String getRemoteUser() {
        return null;
    }

    public boolean isUserInRole(String role) {
        return false;
    }

    public Principal getUserPrincipal() {
        return null;
    }

    public String getRequestedSessionId() {
        return null;
    }

    /** There is no servlet session outside an HTTP request. */
    public HttpSession getSession(boolean create) {
        // Null even when create is true, so callers must handle a missing session.
        return null;
    }

    public HttpSession getSession() {
        return null;
    }

    public String changeSessionId() {
        // With no session, the servlet API calls for IllegalStateException.
        throw new IllegalStateException("no session");
    }

    public boolean isRequestedSessionIdValid() {
        return false;
    }

    public boolean isRequestedSessionIdFromCookie() {
        return false;
    }

    public boolean isRequestedSessionIdFromURL() {
        return false;
    }

    public boolean isRequestedSessionIdFromUrl() {
        return false;
    }

    public boolean authenticate(HttpServletResponse response) {
        return false;
    }

    public void login(String username, String password) throws ServletException {
        throw new ServletException("no container to log in to");
    }

    public void logout() {
    }

    public Collection<Part> getParts() {
        // A new empty list on each call, so callers may change it.
        return new ArrayList<>();
    }

    public Part getPart(String name) {
        return null;
    }

    public <T extends HttpUpgradeHandler> T upgrade(Class<T> handlerClass) {
        throw new UnsupportedOperationException("upgrade");
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Enumeration<String> getAttributeNames() {
        // A snapshot, so attributes may be set or removed while the names are walked.
        return Collections.enumeration(new ArrayList<>(attributes.keySet()));
    }

    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public String getCharacterEncoding() {
        return characterEncoding;
    }

    /**
     * Only charsets this JVM supports are kept. A null name makes Charset.isSupported throw
     * IllegalArgumentException.
     */
    public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
        if (!Charset.isSupported(env)) {
            throw new UnsupportedEncodingException(env);
        }
        characterEncoding = env;
    }

    public int getContentLength() {
        return -1;
    }

    public long getContentLengthLong() {
        return -1L;
    }

    public String getContentType() {
        return null;
    }

    public ServletInputStream getInputStream() {
        // Always at end of stream. A read listener gets onAllDataRead at once, on the caller's
        // thread, and any IOException from it goes to onError.
        return new ServletInputStream() {
            public int read() {
                return -1;
            }

            public boolean isFinished() {
                return true;
            }

            public boolean isReady() {
                return true;
            }

            public void setReadListener(ReadListener listener) {
                try {
                    listener.onAllDataRead();
                } catch (IOException e) {
                    listener.onError(e);
                }
            }
        };
    }

    public BufferedReader getReader() {
        // Empty and new on each call. Unlike a container request, both getReader and
        // getInputStream may be used.
        return new BufferedReader(new StringReader(""));
    }

    public String getParameter(String name) {
        return null;
    }

    public Enumeration<String> getParameterNames() {
        return Collections.emptyEnumeration();
    }

    public String[] getParameterValues(String name) {
        return null;
    }

    public Map<String, String[]> getParameterMap() {
        // A new mutable empty map on each call.
        return new HashMap<>();
    }

    public String getProtocol() {
        return "HTTP/1.1";
    }

    public String getScheme() {
        return "http";
    }

    public String getServerName() {
        return "localhost";
    }

    public int getServerPort() {
        return 80;
    }

    public String getRemoteAddr() {
        return "127.0.0.1";
    }

    public String getRemoteHost() {
        return "localhost";
    }

    public int getRemotePort() {
        return 0;
    }

    public String getLocalName() {
        return "localhost";
    }

    public String getLocalAddr() {
        return "127.0.0.1";
    }

    public int getLocalPort() {
        return 80;
    }

    public Locale getLocale() {
        // The JVM's default locale, since no Accept-Language header exists.
        return Locale.getDefault();
    }

    public Enumeration<Locale> getLocales() {
        return Collections.enumeration(Collections.singletonList(Locale.getDefault()));
    }

    public boolean isSecure() {
        return false;
    }

    public RequestDispatcher getRequestDispatcher(String path) {
        // There is no dispatcher or servlet context; callers get null.
        return null;
    }

    public String getRealPath(String path) {
        return null;
    }

    public ServletContext getServletContext() {
        return null;
    }

    public AsyncContext startAsync() {
        throw new IllegalStateException("async not supported");
    }

    public AsyncContext startAsync(ServletRequest request, ServletResponse response) {
        throw new IllegalStateException("async not supported");
    }

    public boolean isAsyncStarted() {
        return false;
    }

    public boolean isAsyncSupported() {
        return false;
    }

    public AsyncContext getAsyncContext() {
        throw new IllegalStateException("async not started");
    }

    public DispatcherType getDispatcherType() {
        // Reported as a plain request, never an include, forward or async dispatch.
        return DispatcherType.REQUEST;
    }
}
