/*
 * Presents a servlet context as a JSR 286 PortletContext by passing attributes, init parameters,
 * MIME types, resources and logging through to it. Dispatchers obtained from the servlet context
 * are wrapped in WSRPPortletRequestDispatcher, and a null dispatcher is returned as null. Version
 * numbers, context name and container options are fixed values. Server info adds a prefix to the
 * servlet container's own string.
 */
package coldfusion.portlet.wsrp.jsr286;

import coldfusion.portlet.wsrp.util.EmptyEnumeration;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequestDispatcher;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;

public class WSRPPortletContext implements PortletContext {

    /**
     * Attribute changes made through this context act directly on the servlet context, so servlets
     * that share it see them.
     */
    private ServletContext servletContext;
    
    public WSRPPortletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    public Object getAttribute(String name) {
        return servletContext.getAttribute(name);
    }

    public Enumeration getAttributeNames() {
        return servletContext.getAttributeNames();
    }

    public Enumeration getContainerRuntimeOptions() {
          return new EmptyEnumeration();
    }

    public String getInitParameter(String name) {
        return servletContext.getInitParameter(name);
    }

    public Enumeration getInitParameterNames() {
        return servletContext.getInitParameterNames();
    }

    /**
     * Together with getMinorVersion, reports portlet API version 1.0 regardless of the container.
     */
    public int getMajorVersion() {
        return 1;
    }

    public String getMimeType(String file) {
        return servletContext.getMimeType(file);
    }

    public int getMinorVersion() {
        return 0;
    }

    public PortletRequestDispatcher getNamedDispatcher(String name) {
        RequestDispatcher rd = servletContext.getNamedDispatcher(name);
        // A servlet name with no dispatcher returns null instead of wrapping null.
        if (rd == null)
            return null;
        return new WSRPPortletRequestDispatcher(rd);
    }

    /**
     * Always returns an empty name; it is not derived from the servlet context.
     */
    public String getPortletContextName() {
        return ""; //$NON-NLS-1$
    }

    public String getRealPath(String path) {
       return servletContext.getRealPath(path);
    }

    public PortletRequestDispatcher getRequestDispatcher(String path) {
        RequestDispatcher rd = servletContext.getRequestDispatcher(path);
        // Same null handling as the named dispatcher: a path the servlet context cannot resolve
        // yields null.
        if (rd == null)
            return null;
        return new WSRPPortletRequestDispatcher(rd);
    }

    public URL getResource(String path) throws MalformedURLException {
       return servletContext.getResource(path);
    }

    public InputStream getResourceAsStream(String path) {
        return servletContext.getResourceAsStream(path);
    }

    public Set getResourcePaths(String path) {
        return servletContext.getResourcePaths(path);
    }

    /**
     * For example, a container reporting "X/1.0" yields "ColdFusion WSRP Producer - X/1.0".
     */
    public String getServerInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("ColdFusion WSRP Producer - "); //$NON-NLS-1$
        sb.append(servletContext.getServerInfo());
        return sb.toString();
    }

    public void log(String msg) {
        servletContext.log(msg);
    }

    public void log(String msg, Throwable e) {
        servletContext.log(msg,e);
    }

    public void removeAttribute(String name) {
        servletContext.removeAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        servletContext.setAttribute(name, value);
    }

}
