/*
 * Implements the servlet context interface outside any container, so a web root on disk stands in
 * for a deployed application. Every path lookup joins the web root and the URI path by plain
 * string concatenation: root "/site" with path "/a.cfm" gives "/site/a.cfm". For that reason
 * setWebRoot must run before any resource call. Init parameters and attributes live in two
 * separate Hashtables, and logging goes to standard output and error.
 */
package coldfusion.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;

/**
 * 
 * <p>
 * A simple implementation for {@link ServletContext} that resolves
 * URI's against a web root.
 */
class AnalyzerApp implements ServletContext {
    /**
     * Prefix for every resolved path. No separator is inserted, so the URI's leading slash must
     * continue it.
     */
    private String webRoot;
    private Hashtable props = new Hashtable();
    /**
     * Context attributes are kept apart from init parameters, so the two namespaces never collide.
     */
    private Hashtable attributes = new Hashtable();
    
    void setWebRoot(String wr) {
        webRoot = wr;
    }
    
    /**
     * Hashtable rejects null values, so a null value removes the name instead. The result is true
     * whether the name was new or replaced.
     */
    public boolean setInitParameter(String name, String value) {
        if(value != null) {
            props.put(name, value);
        } else {
            props.remove(name);
        }
        return true;
    }
    
    /**
     * Uses the same null-means-remove rule as init parameters, which keeps Hashtable from throwing
     * on a null value.
     */
    public void setAttribute(String name, Object value) {
        if(value != null) {
            attributes.put(name, value);
        } else {
            attributes.remove(name);
        }
    }
    public Object getAttribute(String name) {
        return  attributes.get(name);
    }

    public Enumeration getAttributeNames() {
        return attributes.keys();
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    /**
     * Returns a file URL only when the joined path exists. A failure converting the file to a URL
     * also yields null rather than an exception.
     */
    public URL getResource(String uripath) {
        File f = null;
        f = new File(webRoot + uripath);

        if(f.exists()) {
            try {
                return f.toURL();
            } catch(Exception ex) {
                return null;
            }
        }

        return null;
    }

    /**
     * A missing file yields null. On success the caller owns the open stream and must close it.
     */
    public InputStream getResourceAsStream(String uripath) {
        try {
            return new FileInputStream(webRoot + uripath);
        } catch(FileNotFoundException ex) {
            return null;
        }
    }

    public Enumeration getInitParameterNames() {
        return props.keys();
    }

    public String getInitParameter(String name) {
        return (String) props.get(name);
    }

    /**
     * Canonicalizing resolves ".." segments, so root "/site" with "/x/../a.cfm" gives
     * "/site/a.cfm". The file need not exist; only an I/O failure during resolution yields null.
     */
    public String getRealPath(String uripath) {
        File f = new File(webRoot + uripath);

        try {
            return f.getCanonicalPath();
        } catch(IOException ex) {
            return null;
        }
    }

    /**
     * Reorders the arguments and delegates to the message-and-throwable form.
     */
    public void log(Exception ex, String message) {
        log(message, ex);
    }

    /**
     * Both the message and the stack trace go to standard error, unlike the single-argument form.
     */
    public void log(String message, Throwable ex) {
        System.err.println(message);
        ex.printStackTrace();
    }

    public void log(String message) {
        System.out.println(message);
    }

    /**
     * Together with the minor version this reports servlet API level 2.2, which the
     * effective-version methods repeat.
     */
    public int getMajorVersion() {
        return 2;
    }

    public int getMinorVersion() {
        return 2;
    }

    /**
     * Class.toString adds a "class " prefix, giving "class coldfusion.tools.AnalyzerApp".
     */
    public String getServerInfo() {
        return getClass().toString();
    }

    public RequestDispatcher getRequestDispatcher(String uripath) {
        throw new UnsupportedOperationException();
    }

    public RequestDispatcher getNamedDispatcher(String name) {
        throw new UnsupportedOperationException();
    }

    /**
     * No servlets are ever held, so the lookup by name and both enumerations return null rather
     * than an empty result.
     */
    public Servlet getServlet(String name) {
        return null;
    }

    public Enumeration getServletNames() {
        return null;
    }

    public Enumeration getServlets() {
        return null;
    }

    public String getMimeType(String uripath) {
        throw new UnsupportedOperationException();
    }

    public ServletContext getContext(String uripath) {
        throw new UnsupportedOperationException();
    }

    public Set getResourcePaths(String dirPath) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unlike getServerInfo, this returns the bare fully qualified class name.
     */
    public String getServletContextName() {
        return getClass().getName();
    }

    // The code analyzer runs outside any container: the pages form the root context,
    // and nothing registers servlets, filters or listeners, so those calls throw.

    public String getContextPath() {
        return "";
    }

    public int getEffectiveMajorVersion() {
        return getMajorVersion();
    }

    public int getEffectiveMinorVersion() {
        return getMinorVersion();
    }

    /**
     * Classes load through whichever loader loaded this context class itself.
     */
    public ClassLoader getClassLoader() {
        return AnalyzerApp.class.getClassLoader();
    }

    public String getVirtualServerName() {
        throw new UnsupportedOperationException();
    }

    public javax.servlet.ServletRegistration.Dynamic addServlet(String name, String className) {
        throw new UnsupportedOperationException();
    }

    public javax.servlet.ServletRegistration.Dynamic addServlet(String name, Servlet servlet) {
        throw new UnsupportedOperationException();
    }

    public javax.servlet.ServletRegistration.Dynamic addServlet(String name, Class<? extends Servlet> servletClass) {
        throw new UnsupportedOperationException();
    }

    public <T extends Servlet> T createServlet(Class<T> c) {
        throw new UnsupportedOperationException();
    }

    /**
     * Registration lookups report that nothing is registered: null for a single name, and an empty
     * map for the whole set.
     */
    public javax.servlet.ServletRegistration getServletRegistration(String name) {
        return null;
    }

    public java.util.Map<String, ? extends javax.servlet.ServletRegistration> getServletRegistrations() {
        return java.util.Collections.emptyMap();
    }

    public javax.servlet.FilterRegistration.Dynamic addFilter(String name, String className) {
        throw new UnsupportedOperationException();
    }

    public javax.servlet.FilterRegistration.Dynamic addFilter(String name, javax.servlet.Filter filter) {
        throw new UnsupportedOperationException();
    }

    public javax.servlet.FilterRegistration.Dynamic addFilter(String name, Class<? extends javax.servlet.Filter> filterClass) {
        throw new UnsupportedOperationException();
    }

    public <T extends javax.servlet.Filter> T createFilter(Class<T> c) {
        throw new UnsupportedOperationException();
    }

    public javax.servlet.FilterRegistration getFilterRegistration(String name) {
        return null;
    }

    public java.util.Map<String, ? extends javax.servlet.FilterRegistration> getFilterRegistrations() {
        return java.util.Collections.emptyMap();
    }

    public javax.servlet.SessionCookieConfig getSessionCookieConfig() {
        throw new UnsupportedOperationException();
    }

    public void setSessionTrackingModes(Set<javax.servlet.SessionTrackingMode> modes) {
        throw new UnsupportedOperationException();
    }

    /**
     * Both tracking-mode queries return empty sets, while setting modes throws.
     */
    public Set<javax.servlet.SessionTrackingMode> getDefaultSessionTrackingModes() {
        return java.util.Collections.emptySet();
    }

    public Set<javax.servlet.SessionTrackingMode> getEffectiveSessionTrackingModes() {
        return java.util.Collections.emptySet();
    }

    public void addListener(String className) {
        throw new UnsupportedOperationException();
    }

    public <T extends java.util.EventListener> void addListener(T listener) {
        throw new UnsupportedOperationException();
    }

    public void addListener(Class<? extends java.util.EventListener> listenerClass) {
        throw new UnsupportedOperationException();
    }

    public <T extends java.util.EventListener> T createListener(Class<T> c) {
        throw new UnsupportedOperationException();
    }

    /**
     * No deployment descriptor is read, so there is no JSP configuration to return.
     */
    public javax.servlet.descriptor.JspConfigDescriptor getJspConfigDescriptor() {
        return null;
    }

    public void declareRoles(String... roleNames) {
        throw new UnsupportedOperationException();
    }
}
