package coldfusion.sql;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

/**
 * Test fixture: a page context holding page-scope attributes only, where the query of queries
 * connection looks its query objects up.
 */
class SqlQoqPageContext extends PageContext {

    /**
     * One map serves every scope: the scope arguments below are ignored, so a value set in any
     * scope is found in all of them.
     */
    private final Map<String, Object> attributes = new HashMap<>();

    public void initialize(Servlet s, ServletRequest req, ServletResponse res, String errorPage,
                           boolean needsSession, int bufferSize, boolean autoFlush) {
    }

    public void release() {
        // Clears the attributes, so a context that is released and used again starts with no query
        // objects.
        attributes.clear();
    }

    public HttpSession getSession() { return null; }
    public Object getPage() { return null; }
    public ServletRequest getRequest() { return null; }
    public ServletResponse getResponse() { return null; }
    public Exception getException() { return null; }
    public ServletConfig getServletConfig() { return null; }
    public ServletContext getServletContext() { return null; }
    /**
     * Page navigation is not supported here; a path that tries it fails the test loudly instead of
     * doing nothing.
     */
    public void forward(String path) { throw new UnsupportedOperationException(); }
    public void include(String path) { throw new UnsupportedOperationException(); }
    public void include(String path, boolean flush) { throw new UnsupportedOperationException(); }
    public void handlePageException(Exception e) { throw new UnsupportedOperationException(e); }
    public void handlePageException(Throwable t) { throw new UnsupportedOperationException(t); }

    public void setAttribute(String name, Object value) { attributes.put(name, value); }
    public void setAttribute(String name, Object value, int scope) { attributes.put(name, value); }
    public Object getAttribute(String name) { return attributes.get(name); }
    public Object getAttribute(String name, int scope) { return attributes.get(name); }
    public Object findAttribute(String name) { return attributes.get(name); }
    public void removeAttribute(String name) { attributes.remove(name); }
    public void removeAttribute(String name, int scope) { attributes.remove(name); }
    /**
     * A held name reports PAGE_SCOPE and an unknown one reports 0, which is none of the
     * PageContext scope constants.
     */
    public int getAttributesScope(String name) { return attributes.containsKey(name) ? PAGE_SCOPE : 0; }
    /**
     * Enumerates the live key set for any scope; adding or removing attributes while enumerating
     * makes the HashMap iterator throw ConcurrentModificationException.
     */
    public Enumeration getAttributeNamesInScope(int scope) { return Collections.enumeration(attributes.keySet()); }
    public JspWriter getOut() { return null; }
    public ExpressionEvaluator getExpressionEvaluator() { return null; }
    public VariableResolver getVariableResolver() { return null; }
}
