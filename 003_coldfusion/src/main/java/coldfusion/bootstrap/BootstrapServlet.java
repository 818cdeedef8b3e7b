/*
 * Servlet shell that the container creates. It loads the real servlet, named by the
 * "servlet.class" init parameter, through ClassloaderHelper and forwards service and destroy to
 * it. Around each forwarded call it sets the thread context class loader to the helper's loader
 * and restores the previous one afterwards, so init must complete before service or destroy is
 * called.
 */
package coldfusion.bootstrap;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class BootstrapServlet implements Servlet {

    Servlet servlet ;
    Properties prop ;
    ServletContext context;
    ServletConfig config;
    ClassloaderHelper cHelper ;

    public BootstrapServlet()
    {
        this.servlet = null;
        this.prop = null;
        this.cHelper = null;
    }

    public void init(ServletConfig config) throws ServletException
    {
        this.config = config;
        this.context = config.getServletContext();
        this.cHelper = ClassloaderHelper.getInstance();
        // The helper is a singleton: only the first call's context configures it, and later calls
        // return at once.
        cHelper.init(context);

        // service and destroy both switch context loaders, so a missing setContextClassLoader
        // permission fails startup here rather than on each request.
        SecurityManager sm = System.getSecurityManager();
        if(sm != null)
        {
            try
            {
                sm.checkPermission(new RuntimePermission("setContextClassLoader"));
            }
            catch(Exception e)
            {
                throw new ServletException("STARTUP ERROR: Please change your server's policy file to give more access to ColdFusion.  See the installation instructions for more details.");
            }
        }

        String servletClass = getInitParameter("servlet.class");
        servlet = cHelper.initServletClass(servletClass, getServletConfig());
	}

    public String getInitParameter(String param)
    {
        return this.config.getInitParameter(param);
    }

    public String getServletInfo()
    {
          // Returns the container's server-info string, the same text ClassloaderHelper uses to
          // pick the app server type.
          return this.config.getServletContext().getServerInfo();
    }

    public void log(String str)
    {
        this.context.log(str);
    }

    public void log(String str, Throwable thr)
    {
        this.context.log(str, thr);
    }

    public ServletConfig getServletConfig()
    {
        return this.config;
    }

    public void service(ServletRequest req, ServletResponse resp) throws ServletException, IOException
    {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            ClassLoader clx = cHelper.getClassLoader();
            Thread.currentThread().setContextClassLoader(clx);
            servlet.service(req, resp);
        } catch (ServletException e) {
            throw e;
        } finally {
            // Restored in finally, so the container's thread keeps its own loader even when the
            // inner servlet throws.
            Thread.currentThread().setContextClassLoader(cl);
        }
    }

    public ServletContext getServletContext()
    {
        return this.context;
    }

	public void destroy()
    {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try
        {
            Thread.currentThread().setContextClassLoader(cHelper.getClassLoader());
            servlet.destroy();
        }
        catch(Exception e)
        {
            // Any failure is printed, logged and rethrown unchecked, carrying only its message;
            // the context loader is still restored.
            e.printStackTrace();
            this.log(e.getMessage());
            throw new RuntimeException(e.getMessage());
        }finally
        {
        	Thread.currentThread().setContextClassLoader(cl);
        }
	}	
}
