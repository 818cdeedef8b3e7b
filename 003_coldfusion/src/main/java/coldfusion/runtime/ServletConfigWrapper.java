/*
 * Passes the servlet name and init parameters through to the wrapped config, but returns a
 * ServletContextWrapper in place of the original context. That wrapper is built once in the
 * constructor around the wrapped config's context, and every later getServletContext call returns
 * it.
 */
package coldfusion.runtime;

import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * Wraps a ServletConfig to present a new ServletContext.
 */
public class ServletConfigWrapper implements ServletConfig {
    
    private ServletConfig config;
    
    private ServletContext context;
    
    public ServletConfigWrapper(ServletConfig config) {
        
        this.config = config;
        this.context = new ServletContextWrapper(config.getServletContext());
    }

    public ServletContext getServletContext() {
        return context;
    }

    public String getServletName() {
        return config.getServletName();
    }
    
    public String getInitParameter(final String s) {
        return config.getInitParameter(s);
    }

    public Enumeration getInitParameterNames() {
        return config.getInitParameterNames();
    }
}
