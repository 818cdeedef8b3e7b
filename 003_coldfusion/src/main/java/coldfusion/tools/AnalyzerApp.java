/*
 * Supplies a minimal ServletContext for running outside a servlet container, mapping resource
 * paths onto a local web root directory and keeping init parameters and attributes in hash tables.
 * setWebRoot must be called before any resource lookup, because paths are formed by plain string
 * concatenation of the web root and the URI path. Dispatcher, MIME type, context and resource-path
 * queries throw UnsupportedOperationException, while the servlet lookups return null.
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
 *  This stub implements the servlet context interface.
 */
class AnalyzerApp implements ServletContext {
    private String webRoot;
    /**
     * Init parameters are set only through the package-private setter; a null value removes the
     * name, because Hashtable rejects null values.
     */
    private Hashtable props = new Hashtable();
    /**
     * Attributes follow the same rule: storing null removes the entry.
     */
    private Hashtable attributes = new Hashtable();

    void setWebRoot(String wr) {
        webRoot = wr;
    }

    void setInitParameter(String name, String value) {
        if (value != null)
            props.put(name,value);
        else
            props.remove(name);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public void setAttribute(String name, Object value) {
        if (value != null)
            attributes.put(name, value);
        else
            attributes.remove(name);
    }        

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Enumeration getAttributeNames() {
        return attributes.keys();
    }

    /**
     * Returns a file URL only when the concatenated path exists; a failed conversion also yields
     * null.
     */
    public URL getResource(String uripath) {
	File f=null;
        f = new File(webRoot + uripath);
	
        if (f.exists()) {
            try {
                return f.toURL();
            }
            catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * A missing file gives null rather than an exception.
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
        return (String)props.get(name);
    }

    /**
     * Gives the canonical path of webRoot + uripath, so ".." segments are resolved; returns null
     * when canonicalisation fails.
     */
    public String getRealPath(String uripath) {
        File f = new File(webRoot + uripath);
        try {
            return f.getCanonicalPath();
        }
        catch (IOException ex) {
            return null;
        }
    }

    public void log(Exception ex, String message) {
        log(message, ex);
    }

    /**
     * The message goes to standard error and the trace through printStackTrace, whereas the
     * one-argument form prints to standard output.
     */
    public void log(String message, Throwable ex) {
        System.err.println(message);
        ex.printStackTrace();
    }

    public void log(String message) {
        System.out.println(message);
    }

    /**
     * Together with getMinorVersion, reports servlet API 2.2.
     */
    public int getMajorVersion() {
        return 2;
    }

    public int getMinorVersion() {
        return 2;
    }

    public String getServerInfo() {
        return getClass().toString();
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
        return this.getClass().getName();
    }
}
