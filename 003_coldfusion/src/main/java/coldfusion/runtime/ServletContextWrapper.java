/*
 * Wraps a servlet context and forwards each call to it unchanged, except the real-path lookup,
 * which is adjusted for the container in use. At class load, a static block sets isJRun by trying
 * to load a container class. The constructor sets isWeblogic from the wrapped context's server
 * info. getRealPath runs doGetRealPath, inside a privileged block when a security manager is
 * installed, and that helper picks one of three strategies from those two flags. Every other
 * method passes its arguments straight to the wrapped context and returns its result.
 */
package coldfusion.runtime;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public class ServletContextWrapper implements javax.servlet.ServletContext {

	/**
	 * Shared by all instances and set once in the static block below; it is true only if the named
	 * class can be loaded, and it enables the root-path branch of doGetRealPath.
	 */
	private static boolean	isJRun = false;

	static {
		// Any exception from the lookup leaves the flag false, so the wrapper also works where
		// that class is absent.
		try {
			Class.forName("jrunx.kernel.JRun");
			isJRun = true;
		}
		catch(Exception ex) {
			isJRun = false;
		}
	}

	/**
	 * The wrapped context is set only in the constructor and is read by every forwarding method
	 * and by the default branch of doGetRealPath.
	 */
	private javax.servlet.ServletContext context;
	
	/**
	 * This per-instance flag is chosen once from the server info string, and in doGetRealPath it
	 * takes priority over isJRun.
	 */
	private boolean isWeblogic = false;

        public ServletContextWrapper (javax.servlet.ServletContext servletContext)
	{
                context = servletContext;
                // A null server info leaves isWeblogic false; otherwise the match ignores case
                // because the string is upper-cased before the search.
                String serverInfo = context.getServerInfo();
                if(serverInfo != null)
                       isWeblogic = serverInfo.toUpperCase().indexOf("WEBLOGIC") != -1;
        }

        /**
         * Attributes live in the wrapped context, so a value set through this wrapper is visible
         * to code holding the original context, and the other way round.
         */
        public Object getAttribute (String name)
        {
                return context.getAttribute(name);
        }

        public Enumeration getAttributeNames ()
        {
                return context.getAttributeNames();
        }

        public ServletContext getContext (String path)
        {
                return context.getContext(path);
        }

        public String getInitParameter (String name)
        {
                return context.getInitParameter(name);
        }

        public Enumeration getInitParameterNames ()
        {
                return context.getInitParameterNames();
        }

        public int getMajorVersion ()
        {
                return context.getMajorVersion();
        }

        public String getMimeType (String file)
        {
                return context.getMimeType(file);
        }

        public int getMinorVersion ()
        {
                return context.getMinorVersion();
        }

        public RequestDispatcher getNamedDispatcher (String name)
        {
                return context.getNamedDispatcher(name);
        }

        /**
         * With a security manager installed, the lookup runs through
         * AccessController.doPrivileged, so file and resource access is checked against this
         * class's permissions rather than those of every caller on the stack; without one, the
         * helper is called directly.
         */
        public String getRealPath (final String uriPath)
        {
                if (System.getSecurityManager() != null)
                {
                        return (String)AccessController.doPrivileged(new PrivilegedAction() {
                                public Object run()
                                {
                                        return doGetRealPath(uriPath);
                                }
                        });
                }

                return doGetRealPath(uriPath);
        }

        /**
         * Returns null when the isWeblogic branch finds no resource or gets a malformed URL; in
         * the other branches the result comes from the wrapped context's getRealPath.
         */
        private String doGetRealPath (final String uriPath)
        {
           String path = null;

           if (isWeblogic)
           {
              try
              {        
                 // This branch resolves the path through the resource URL instead of the wrapped
                 // getRealPath and keeps only the URL's file part; for example, a URL whose file
                 // part is /srv/app/x.cfm yields that string.
                 URL url = getResource(uriPath);
           
                 if (url != null)
                 {
                        path = url.getFile();

                        // On a platform with a backslash separator, the URL's forward slashes
                        // become backslashes, so /C:/app/x turns into \C:\app\x.
                        if (File.separatorChar == '\\')
                        {
                                path = path.replace('/', '\\');
                        }
                 }
              }
              catch (MalformedURLException mu)
              {

              }
           }
           else if (isJRun && "/".equals(uriPath))
           {
              // For the root path, the real path of /index.htm is looked up instead and the file
              // name is cut off: index.htm is 9 characters, so /web/root/index.htm becomes
              // /web/root/, keeping its trailing separator.
              path = context.getRealPath("/index.htm");
              path = path.substring(0, path.length() - 9);
           }
           else
           {
              // All other cases, including non-root paths when isJRun is set, use the wrapped
              // context's answer unchanged.
              path = context.getRealPath(uriPath);
           }

           return path;
        }

        public RequestDispatcher getRequestDispatcher (String path)
        {
                return context.getRequestDispatcher(path);
        }

        /**
         * doGetRealPath also calls this in its isWeblogic branch, so changing it changes real-path
         * results there too.
         */
        public URL getResource (String path) throws MalformedURLException
        {
                return context.getResource(path);
        }

        public InputStream getResourceAsStream (String path)
        {
                return context.getResourceAsStream(path);
        }

        public String getServerInfo ()
        {
                return context.getServerInfo();
        }

        public Servlet getServlet (String name) throws ServletException
        {
                return context.getServlet(name);
        }

        public Enumeration getServletNames ()
        {
          return context.getServletNames();
        }

        public Enumeration getServlets ()
        {
                return context.getServlets();
        }

        /**
         * The exception-first logging form is forwarded as is, and the wrapped context decides how
         * to record it.
         */
        public void log (Exception exception, String msg)
        {
                context.log(exception, msg);
        }

        public void log (String msg)
        {
                context.log(msg);
        }

        public void log (String message, Throwable throwable)
        {
                context.log(message, throwable);
        }

        public void removeAttribute (String name)
        {
                context.removeAttribute(name);
        }

        public void setAttribute (String name, Object value)
        {
                context.setAttribute(name, value);
        }

        /**
         * From here to the end, each method forwards unchanged, so registration, session-tracking
         * and listener behavior, including any exception thrown, is exactly that of the wrapped
         * context.
         */
        public Set getResourcePaths(String name)
        {
                return context.getResourcePaths(name);
        }

        public String getServletContextName()
        {
                return context.getServletContextName();
        }

        public String getVirtualServerName()
        {
                return context.getVirtualServerName();
        }

        public java.lang.String getContextPath()
        {
                return context.getContextPath();
        }

        public int getEffectiveMajorVersion()
        {
                return context.getEffectiveMajorVersion();
        }

        public int getEffectiveMinorVersion()
        {
                return context.getEffectiveMinorVersion();
        }

        public boolean setInitParameter(java.lang.String p0, java.lang.String p1)
        {
                return context.setInitParameter(p0, p1);
        }

        public javax.servlet.ServletRegistration.Dynamic addServlet(java.lang.String p0, java.lang.String p1)
        {
                return context.addServlet(p0, p1);
        }

        public javax.servlet.ServletRegistration.Dynamic addServlet(java.lang.String p0, javax.servlet.Servlet p1)
        {
                return context.addServlet(p0, p1);
        }

        public javax.servlet.ServletRegistration.Dynamic addServlet(java.lang.String p0, java.lang.Class<? extends javax.servlet.Servlet> p1)
        {
                return context.addServlet(p0, p1);
        }

        public <T extends javax.servlet.Servlet> T createServlet(java.lang.Class<T> p0) throws javax.servlet.ServletException
        {
                return context.createServlet(p0);
        }

        public javax.servlet.ServletRegistration getServletRegistration(java.lang.String p0)
        {
                return context.getServletRegistration(p0);
        }

        public java.util.Map<java.lang.String, ? extends javax.servlet.ServletRegistration> getServletRegistrations()
        {
                return context.getServletRegistrations();
        }

        public javax.servlet.FilterRegistration.Dynamic addFilter(java.lang.String p0, java.lang.String p1)
        {
                return context.addFilter(p0, p1);
        }

        public javax.servlet.FilterRegistration.Dynamic addFilter(java.lang.String p0, javax.servlet.Filter p1)
        {
                return context.addFilter(p0, p1);
        }

        public javax.servlet.FilterRegistration.Dynamic addFilter(java.lang.String p0, java.lang.Class<? extends javax.servlet.Filter> p1)
        {
                return context.addFilter(p0, p1);
        }

        public <T extends javax.servlet.Filter> T createFilter(java.lang.Class<T> p0) throws javax.servlet.ServletException
        {
                return context.createFilter(p0);
        }

        public javax.servlet.FilterRegistration getFilterRegistration(java.lang.String p0)
        {
                return context.getFilterRegistration(p0);
        }

        public java.util.Map<java.lang.String, ? extends javax.servlet.FilterRegistration> getFilterRegistrations()
        {
                return context.getFilterRegistrations();
        }

        public javax.servlet.SessionCookieConfig getSessionCookieConfig()
        {
                return context.getSessionCookieConfig();
        }

        public void setSessionTrackingModes(java.util.Set<javax.servlet.SessionTrackingMode> p0)
        {
                context.setSessionTrackingModes(p0);
        }

        public java.util.Set<javax.servlet.SessionTrackingMode> getDefaultSessionTrackingModes()
        {
                return context.getDefaultSessionTrackingModes();
        }

        public java.util.Set<javax.servlet.SessionTrackingMode> getEffectiveSessionTrackingModes()
        {
                return context.getEffectiveSessionTrackingModes();
        }

        public void addListener(java.lang.String p0)
        {
                context.addListener(p0);
        }

        public <T extends java.util.EventListener> void addListener(T p0)
        {
                context.addListener(p0);
        }

        public void addListener(java.lang.Class<? extends java.util.EventListener> p0)
        {
                context.addListener(p0);
        }

        public <T extends java.util.EventListener> T createListener(java.lang.Class<T> p0) throws javax.servlet.ServletException
        {
                return context.createListener(p0);
        }

        public javax.servlet.descriptor.JspConfigDescriptor getJspConfigDescriptor()
        {
                return context.getJspConfigDescriptor();
        }

        public java.lang.ClassLoader getClassLoader()
        {
                return context.getClassLoader();
        }

        /**
         * The varargs array is passed on as one array, so the wrapped context sees the same role
         * names in the same order.
         */
        public void declareRoles(java.lang.String... p0)
        {
                context.declareRoles(p0);
        }
}
