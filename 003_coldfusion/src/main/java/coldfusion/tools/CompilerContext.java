/*
 * Supplies a disk-backed ServletContext, so code that expects a servlet container can run without
 * one. Paths under /WEB-INF resolve against the webInf directory when it is set, and every other
 * path resolves against webRoot. Both setters therefore need calling before any resource or
 * real-path lookup. Init parameters and attributes live in two in-memory tables, and logging goes
 * to the standard streams. The dispatch, MIME and cross-context methods are not supported.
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

class CompilerContext implements ServletContext {

    private String webRoot;
    private String webInf;
    /**
     * Holds the init parameters set through setInitParameter; getInitParameter casts the stored
     * values back to String.
     */
    private Hashtable props = new Hashtable();
    private Hashtable attributes = new Hashtable();

    void setWebRoot(String wr) {
        this.webRoot = wr;
    }

    void setWebInf(String w) {
        this.webInf = w;
    }

    void setInitParameter(String name, String value) {
        // Hashtable rejects null values, so a null value removes the parameter instead;
        // setAttribute follows the same rule.
        if (value != null) {
            this.props.put(name,value);
        } else {
            this.props.remove(name);
        }
    }

    public void removeAttribute(String name) {
        this.attributes.remove(name);
    }

    public void setAttribute(String name, Object value) {
        if (value != null) {
            this.attributes.put(name,value);
        } else {
            this.attributes.remove(name);
        }
    }  

    public Object getAttribute(String name) {
        return this.attributes.get(name);
    }

    public Enumeration getAttributeNames() {
        return this.attributes.keys();
    }
   
    /**
     * With webRoot "/site" and webInf "/conf", "/WEB-INF/web.xml" maps to /conf/web.xml and
     * "/index.cfm" to /site/index.cfm. A path that does not exist on disk yields null rather than
     * a URL.
     */
    public URL getResource(String uripath) {
        File f = null;
        String WEB_INF = "/WEB-INF";
        if (this.webInf != null && uripath.startsWith(WEB_INF)) {
            f = new File(this.webInf + uripath.substring(WEB_INF.length()));
        } else {
            f = new File(this.webRoot + uripath);
        }
        if (f.exists()) {
            try {
                return f.toURL();
            } catch (MalformedURLException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Resolves the path the same way as getResource, but a missing file gives a printed stack
     * trace and a null return.
     */
    public InputStream getResourceAsStream(String uripath) {
        try {
            String WEB_INF = "/WEB-INF";
            if (this.webInf != null && uripath.startsWith(WEB_INF)) {
                return new FileInputStream(this.webInf + uripath.substring(WEB_INF.length()));
            }
            return new FileInputStream(this.webRoot + uripath);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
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
     * Unlike getResource, this does not check that the file exists. It prefers the canonical path
     * and falls back to the absolute one when getCanonicalPath throws IOException.
     */
    public String getRealPath(String uripath) {
        File f;
        String WEB_INF = "/WEB-INF";
        if (this.webInf != null && uripath.startsWith(WEB_INF)) {
            f = new File(this.webInf + uripath.substring(WEB_INF.length()));
        } else {
            f = new File(this.webRoot + uripath);
        }
        try {
		    return f.getCanonicalPath();
        } catch (IOException ex) {
            return f.getAbsolutePath();
        }
    }

    /**
     * Forwards to the Throwable overload with the arguments in servlet-API order.
     */
    public void log(Exception ex, String message) {
        log(message, ex);
    }

    /**
     * The message and then the stack trace both go to standard error.
     */
    public void log(String message, Throwable ex) {
        System.err.println(message);
        ex.printStackTrace();
    }

    public void log(String message) {
        System.out.println(message);
    }

    /**
     * Together with getMinorVersion, reports servlet API version 2.2.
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

    /**
     * Request dispatch is unavailable here, so callers get UnsupportedOperationException, while
     * the servlet lookups below return null.
     */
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
