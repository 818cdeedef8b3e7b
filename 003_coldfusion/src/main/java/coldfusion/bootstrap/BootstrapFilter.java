package coldfusion.bootstrap;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Passes every filter call on to the filter named by the "filter.class" init parameter, loaded
 * through ClassloaderHelper's loader, as BootstrapServlet does for servlets.
 */
public class BootstrapFilter implements Filter {

    Filter filter;
    FilterConfig config;
    ClassloaderHelper cHelper;

    public void init(FilterConfig config) throws ServletException
    {
        this.config = config;
        this.cHelper = ClassloaderHelper.getInstance();
        // The shared helper must be initialised with the servlet context before it loads the
        // delegate class.
        cHelper.init(config.getServletContext());
        String filterClass = config.getInitParameter("filter.class");
        // The delegate gets the original FilterConfig, so it sees the same init parameters.
        filter = cHelper.initFilterClass(filterClass, config);
    }

    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException
    {
        // Runs the delegate with the helper's loader as context loader, and puts the caller's
        // loader back afterwards.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(cHelper.getClassLoader());
            filter.doFilter(req, resp, chain);
        } finally {
            // Restored in finally so the container's thread keeps its own loader even when the
            // delegate throws.
            Thread.currentThread().setContextClassLoader(cl);
        }
    }

    /**
     * Runs the delegate's destroy under the helper's loader as well. The exception is logged, not
     * rethrown, so shutdown carries on.
     */
    public void destroy()
    {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(cHelper.getClassLoader());
            filter.destroy();
        } catch (ServletException e) {
            config.getServletContext().log(e.getMessage(), e);
        } finally {
            Thread.currentThread().setContextClassLoader(cl);
        }
    }
}
