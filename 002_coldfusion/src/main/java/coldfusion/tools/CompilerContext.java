/*
 * Supplies a minimal ServletContext for the command-line compiler, mapping virtual paths onto the
 * filesystem. Resource and real-path lookups send /WEB-INF paths to the webInf directory when one
 * is set and everything else to webRoot, so setWebRoot (and optionally setWebInf) must be called
 * before any path is resolved. Init parameters and attributes live in two Hashtables where a null
 * value removes the key. Dispatching, MIME types, dynamic registration and similar container
 * features throw UnsupportedOperationException, while servlet and registration queries return null
 * or empty results.
 */
package coldfusion.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;

public class CompilerContext implements ServletContext {
    private String webRoot;
    private String webInf;
    /**
     * Hashtable rejects null values, which is why both setters remove the key on null instead of
     * storing it.
     */
    private Hashtable props = new Hashtable();
    private Hashtable attributes = new Hashtable();

    String getWebRoot() {
        return webRoot;
    }

    public void setWebRoot(String wr) {
        webRoot = wr;
    }

    public void setWebInf(String w) {
        webInf = w;
    }

    /**
     * Always returns true and overwrites an existing value, whereas the servlet specification
     * returns false for a name already set.
     */
    public boolean setInitParameter(String name, String value) {
        if (value != null) {
            props.put(name, value);
        } else
            props.remove(name);
        return true;
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public void setAttribute(String name, Object value) {
        if (value != null) {
            attributes.put(name, value);
        } else {
            attributes.remove(name);
        }
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Enumeration getAttributeNames() {
        return attributes.keys();
    }

    /**
     * With webInf /opt/wi, /WEB-INF/web.xml maps to /opt/wi/web.xml; without webInf it maps to
     * webRoot plus /WEB-INF/web.xml; a missing file gives null.
     */
    public URL getResource(String uripath) {
        File f = null;

        String WEB_INF = "/WEB-INF";
        if (webInf != null && uripath.startsWith(WEB_INF)) {
            f = new File(webInf + uripath.substring(WEB_INF.length()));
        } else {
            f = new File(webRoot + uripath);
        }
        if (f.exists()) {
            try {
                return f.toURL();
            } catch (MalformedURLException ex) {
            }
        }
        return null;
    }

    /**
     * A missing file prints its stack trace and yields null rather than throwing.
     */
    public InputStream getResourceAsStream(String uripath) {
        try {
            String WEB_INF = "/WEB-INF";
            if (webInf != null && uripath.startsWith(WEB_INF)) {
                return new FileInputStream(webInf + uripath.substring(WEB_INF.length()));
            } else {
                return new FileInputStream(webRoot + uripath);
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public Enumeration getInitParameterNames() {
        return props.keys();
    }

    public String getInitParameter(String name) {
        return (String)props.get(name);
    }

    /**
     * Same mapping as getResource but with no existence check, so getClassLoader gets paths even
     * for absent directories; if canonicalizing fails the absolute path is returned.
     */
    public String getRealPath(String uripath) {
        File f;
        String WEB_INF = "/WEB-INF";
        if (webInf != null && uripath.startsWith(WEB_INF))
            f = new File(webInf + uripath.substring(WEB_INF.length()));
        else
            f = new File(webRoot + uripath);
        try {
            return f.getCanonicalPath();
        } catch (IOException ex) {
            return f.getAbsolutePath();
        }
    }

    public void log(Exception ex, String message) {
        log(message, ex);
    }
    /**
     * The stack trace goes to standard error after the message, and a null ex throws
     * NullPointerException.
     */
    public void log(String message, Throwable ex) {
        System.err.println(message);
        ex.printStackTrace();
    }

    public void log(String message) {
        System.out.println(message);
    }

    /**
     * Reports Servlet API 2.2, and the effective-version methods below return the same numbers.
     */
    public int getMajorVersion() {
        return 2;
    }
    public int getMinorVersion() {
        return 2;
    }
    public String getServerInfo() {
        return this.getClass().toString();
    }

    public RequestDispatcher getRequestDispatcher(String uripath) {
        throw new UnsupportedOperationException();
    }
    public RequestDispatcher getNamedDispatcher(String name) {
        throw new UnsupportedOperationException();
    }
    public Servlet getServlet(String name) {
        return null;
    }
    /**
     * Returns null rather than an empty enumeration, so callers must check for null.
     */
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

    public String getServletContextName() {
        return getClass().getName();
    }

    // The command-line compiler runs outside any container: the pages form the root context,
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
     * Returns the loader of this class itself, not the URL class loader that main installs as the
     * thread's context loader.
     */
    public ClassLoader getClassLoader() {
        return CompilerContext.class.getClassLoader();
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

    public javax.servlet.ServletRegistration getServletRegistration(String name) {
        return null;
    }

    /**
     * An empty immutable map, since nothing registers servlets in this context.
     */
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

    public javax.servlet.descriptor.JspConfigDescriptor getJspConfigDescriptor() {
        return null;
    }

    public void declareRoles(String... roleNames) {
        throw new UnsupportedOperationException();
    }

}
