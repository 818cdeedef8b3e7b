/*
 * Delegates every ServletContext call to the wrapped context except getRealPath, which maps a URI
 * to a file path. When a ThreadScope is current, paths outside /WEB-INF/ are resolved against the
 * thread's web root or base template path; otherwise resolution falls to container-specific
 * branches chosen by the app server type and version codes. Under a security manager, the
 * resolution runs inside a privileged block.
 */
package coldfusion.runtime;

import coldfusion.bootstrap.AppServerUtils;
import coldfusion.thread.ThreadScope;
import coldfusion.util.Utils;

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

public class ServletContextWrapper implements ServletContext
{

    public ServletContextWrapper(ServletContext c)
    {
        context = c;
    }

    public Object getAttribute(String name)
    {
        return context.getAttribute(name);
    }

    public Enumeration getAttributeNames()
    {
        return context.getAttributeNames();
    }

    public ServletContext getContext(String uriPath)
    {
        return context.getContext(uriPath);
    }

    public String getInitParameter(String name)
    {
        return context.getInitParameter(name);
    }

    public Enumeration getInitParameterNames()
    {
        return context.getInitParameterNames();
    }

    public int getMajorVersion()
    {
        return context.getMajorVersion();
    }

    public String getMimeType(String file)
    {
        return context.getMimeType(file);
    }

    public int getMinorVersion()
    {
        return context.getMinorVersion();
    }

    public RequestDispatcher getNamedDispatcher(String name)
    {
        return context.getNamedDispatcher(name);
    }

    public String getRealPath(final String uriPath)
    {
        if (System.getSecurityManager() != null)
        {
            // doPrivileged makes file lookups use this code's permissions rather than those of
            // every caller on the stack.
            return (String)AccessController.doPrivileged(new PrivilegedAction() {
                public Object run()
                {
                    return _doGetRealPath(uriPath);
                }
            });
        } else
        {
            return _doGetRealPath(uriPath);
        }
    }

    private String _doGetRealPath(String uriPath)
    {
        ThreadScope threadScope = ThreadScope.getCurrent();
        // /WEB-INF/ paths and calls with no current ThreadScope are always resolved through the
        // container.
        if(threadScope == null || uriPath.startsWith("/WEB-INF/"))
            return doGetRealPath(uriPath);
        String path;
        if(uriPath.startsWith("/"))
        {
            // The leading slash is dropped and no separator is inserted: root "C:/site/" and
            // "/img/a.gif" give "C:/site/img/a.gif", later "C:\site\img\a.gif" on Windows.
            uriPath = uriPath.substring(1);
            path = threadScope.getWebRootPath() + uriPath;
        } else
        {
            path = threadScope.getBaseTemplatePath() + uriPath;
        }
        // On platforms whose separator is a backslash, forward slashes are converted.
        if(File.separatorChar == '\\')
            path = path.replace('/', '\\');
        return path;
    }

    private String doGetRealPath(String uriPath)
    {
        String path = null;
        // For server type 3 version 8 the path comes from the resource URL's file part; a
        // MalformedURLException leaves the result null.
        if(AppServerUtils.getAppServerType() == 3 && AppServerUtils.getAppServerVersion() == 8)
            try
            {
                URL url = getResource(uriPath);
                if(url != null)
                {
                    path = url.getFile();
                    if(File.separatorChar == '\\')
                        path = path.replace('/', '\\');
                }
            }
            catch(MalformedURLException mu) { }
        else
        if(AppServerUtils.getAppServerType() == 1 && "/".equals(uriPath))
        {
            // For server type 1 and "/", "/index.htm" is resolved and its 9 trailing characters
            // ("index.htm") are cut off, leaving the directory path.
            path = context.getRealPath("/index.htm");
            path = path.substring(0, path.length() - 9);
        } else
        {
            path = context.getRealPath(uriPath);
            // Paths from other server types are canonicalized; type 1 paths are returned as the
            // container gave them.
            if(AppServerUtils.getAppServerType() != 1)
                path = Utils.getCanonicalPath(path);
        }
        return path;
    }

    public RequestDispatcher getRequestDispatcher(String path)
    {
        return context.getRequestDispatcher(path);
    }

    public URL getResource(String path)
        throws MalformedURLException
    {
        URL url = context.getResource(path);

        return url;
    }

    public InputStream getResourceAsStream(String path)
    {
        InputStream stream;
        stream = context.getResourceAsStream(path);
        return stream;
    }

    public String getServerInfo()
    {
        return context.getServerInfo();
    }

    public Servlet getServlet(String name)
        throws ServletException
    {
        return context.getServlet(name);
    }

    public Enumeration getServletNames()
    {
        return context.getServletNames();
    }

    public Enumeration getServlets()
    {
        return context.getServlets();
    }

    public void log(Exception exception, String message)
    {
        context.log(exception, message);
    }

    public void log(String message)
    {
        context.log(message);
    }

    public void log(String message, Throwable throwable)
    {
        context.log(message, throwable);
    }

    public void removeAttribute(String name)
    {
        context.removeAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        context.setAttribute(name, value);
    }

    private ServletContext context;

    public Set getResourcePaths(String s) {
        return context.getResourcePaths(s);
    }

    public String getServletContextName() {
        return context.getServletContextName();
    }
}
