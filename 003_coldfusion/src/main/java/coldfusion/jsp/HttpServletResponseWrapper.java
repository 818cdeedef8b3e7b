/*
 * Wraps an HttpServletResponse and forwards each HTTP-specific call to it, so a subclass can
 * override just the calls whose behaviour should differ. Every method reaches the wrapped object
 * through getHttpServletResponse, which reads the response held by the servlet wrapper superclass
 * at call time; after setResponse, later calls go to the new response. No state is kept here, and
 * return values and exceptions from the wrapped response pass through unchanged.
 */
package coldfusion.jsp;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletResponseWrapper;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public class HttpServletResponseWrapper extends javax.servlet.http.HttpServletResponseWrapper
                                               implements HttpServletResponse {

    public HttpServletResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    /**
     * The cast succeeds as long as the held response is an HttpServletResponse, which the
     * constructor's parameter type ensures; after setResponse with a plain ServletResponse, each
     * method here would throw ClassCastException.
     */
    private HttpServletResponse getHttpServletResponse() {
        return (HttpServletResponse) super.getResponse();
    }

    @Override
    public void addCookie(Cookie cookie) {
        getHttpServletResponse().addCookie(cookie);
    }

    @Override
    public void addDateHeader(String name,
                              long date) {
        getHttpServletResponse().addDateHeader(name, date);
    }

    @Override
    public void addHeader(String name,
                          String value) {
        getHttpServletResponse().addHeader(name, value);
    }

    @Override
    public void addIntHeader(String name,
                             int value) {
        getHttpServletResponse().addIntHeader(name, value);
    }

    @Override
    public boolean containsHeader(String name) {
        return getHttpServletResponse().containsHeader(name);
    }

    @Override
    public String encodeRedirectURL(String url) {
        return getHttpServletResponse().encodeRedirectURL(url);
    }

    /**
     * The lowercase-Url forms are the deprecated Servlet API aliases of encodeRedirectURL and
     * encodeURL; each is forwarded under its own name rather than mapped to the newer method.
     */
    @Override
    public String encodeRedirectUrl(String url) {
        return getHttpServletResponse().encodeRedirectUrl(url);
    }

    @Override
    public String encodeURL(String url) {
        return getHttpServletResponse().encodeURL(url);
    }

    @Override
    public String encodeUrl(String url) {
        return getHttpServletResponse().encodeUrl(url);
    }

    @Override
    public void sendError(int sc) throws IOException {
        getHttpServletResponse().sendError(sc);
    }

    @Override
    public void sendError(int sc,
                          String msg) throws IOException {
        getHttpServletResponse().sendError(sc, msg);
    }

    @Override
    public void sendRedirect(String location) throws IOException {
        getHttpServletResponse().sendRedirect(location);
    }

    @Override
    public void setDateHeader(String name,
                              long date) {
        getHttpServletResponse().setDateHeader(name, date);
    }

    @Override
    public void setHeader(String name,
                          String value) {
        getHttpServletResponse().setHeader(name, value);
    }

    @Override
    public void setIntHeader(String name,
                             int value) {
        getHttpServletResponse().setIntHeader(name, value);
    }

    @Override
    public void setStatus(int sc) {
        getHttpServletResponse().setStatus(sc);
    }

    @Override
    public void setStatus(int sc,
                          String sm) {
        getHttpServletResponse().setStatus(sc, sm);
    }

    /**
     * These four getters are the Servlet 3.0 additions to HttpServletResponse and are forwarded
     * the same way, so the wrapped response must implement them.
     */
    public int getStatus() {
        return getHttpServletResponse().getStatus();
    }

    public String getHeader(String name) {
        return getHttpServletResponse().getHeader(name);
    }

    public Collection<String> getHeaders(String name) {
        return getHttpServletResponse().getHeaders(name);
    }

    public Collection<String> getHeaderNames() {
        return getHttpServletResponse().getHeaderNames();
    }
}
