/*
 * Snapshots a servlet request so a background thread can keep reading it after the container's
 * request has ended. The constructor copies the request-line, path and server values into fields,
 * which their getters return from then on. Every other call delegates to the live request until
 * onRequestEnd copies the attributes and parameters into local maps and drops the reference. From
 * then on, attribute and parameter calls use those copies, and calls that need live container
 * state return null, -1, false, the default locale, or throw IllegalStateException.
 */
package coldfusion.thread;

import coldfusion.util.IteratorEnumeration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HttpServletRequestWrapper implements HttpServletRequest {

  /**
   * Non-null means "live": every dual-mode method tests this field to choose between delegating
   * and using the snapshot.
   */
  private HttpServletRequest request;

  /**
   * Stays null until onRequestEnd, which is safe because nothing reads it while request is
   * non-null.
   */
  private Map attributes;

  private String charEncoding;

  private int contentLength;

  private String contentType;

  private Map parameters;

  private String protocol;

  private String serverName;

  private int serverPort;

  private String servletPath;

  private String requestURI;

  private String requestURL;

  private String scheme;

  private boolean isSecure;

  private String method;

  private String pathInfo;

  private String pathTranslated;

  private String contextPath;

  private String queryString;

  public HttpServletRequestWrapper(HttpServletRequest request) {
    this.request = request;
    charEncoding = request.getCharacterEncoding();
    contentLength = request.getContentLength();
    contentType = request.getContentType();
    protocol = request.getProtocol();
    serverName = request.getServerName();
    serverPort = request.getServerPort();
    servletPath = request.getServletPath();
    requestURI = request.getRequestURI();
    // Stored as a String so that getRequestURL can hand out a fresh StringBuffer on each call, and
    // a caller appending to it cannot change the snapshot.
    requestURL = request.getRequestURL().toString();
    scheme = request.getScheme();
    isSecure = request.isSecure();
    method = request.getMethod();
    pathInfo = request.getPathInfo();
    pathTranslated = request.getPathTranslated();
    contextPath = request.getContextPath();
    queryString = request.getQueryString();
  }

  /**
   * Must be called exactly once, while the wrapped request is still valid: it reads from the
   * request and then clears it, so a second call has no request left to read.
   */
  public void onRequestEnd() {
    // This must run before request is set to null, because populateAttributes reads the names and
    // values from the request itself.
    populateAttributes();
    // Keeps a copy of the container's map, not a reference; getParameterMap later hands out copies
    // of it.
    parameters = new HashMap(request.getParameterMap());
    request = null;
  }

  /**
   * Only the map is new; each attribute value object is shared with the original request, so
   * changes to a mutable value stay visible in both.
   */
  private void populateAttributes() {
    attributes = new HashMap();
    Enumeration names = request.getAttributeNames();
    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      attributes.put(name, request.getAttribute(name));
    }
  }

  public Object getAttribute(String name) {
    if (request != null)
      return request.getAttribute(name);
    else
      return attributes.get(name);
  }

  public Enumeration getAttributeNames() {
    if (request != null)
      return request.getAttributeNames();
    else
      return new IteratorEnumeration(attributes.keySet().iterator());
  }

  /**
   * Returns the value captured at construction; setCharacterEncoding writes through to the live
   * request but does not update this field.
   */
  public String getCharacterEncoding() {
    return charEncoding;
  }

  /**
   * Once detached, the call does nothing, because there is no request to pass the encoding to.
   */
  public void setCharacterEncoding(String name) throws UnsupportedEncodingException {
    if (request != null)
      request.setCharacterEncoding(name);
  }

  public int getContentLength() {
    return contentLength;
  }

  public String getContentType() {
    return contentType;
  }

  /**
   * Always null, so the request body can never be read through this wrapper, either before or
   * after detaching.
   */
  public ServletInputStream getInputStream() throws IOException {
    return null;
  }

  /**
   * After detaching, returns the first stored value, or null when the name is missing or maps to
   * an empty array; for example a stored {"a": ["x", "y"]} gives "x" for "a".
   */
  public String getParameter(String name) {
    if (request != null)
      return request.getParameter(name);
    else {
      String[] values = (String[]) (String[]) parameters.get(name);
      if (values != null && values.length > 0)
        return values[0];
    }
    return null;
  }

  public Enumeration getParameterNames() {
    if (request != null)
      return request.getParameterNames();
    else
      return new IteratorEnumeration(parameters.keySet().iterator());
  }

  public String[] getParameterValues(String name) {
    if (request != null)
      return request.getParameterValues(name);
    else
      return (String[]) (String[]) parameters.get(name);
  }

  /**
   * Each call after detaching returns a new map, so callers cannot add or remove entries in the
   * snapshot; the String arrays inside it are still shared.
   */
  public Map getParameterMap() {
    if (request != null)
      return request.getParameterMap();
    else
      return new HashMap(parameters);
  }

  public String getProtocol() {
    return protocol;
  }

  public String getScheme() {
    return scheme;
  }

  public String getServerName() {
    return serverName;
  }

  public int getServerPort() {
    return serverPort;
  }

  public BufferedReader getReader() throws IOException {
    return null;
  }

  public String getRemoteAddr() {
    if (request != null)
      return request.getRemoteAddr();
    else
      return null;
  }

  public String getRemoteHost() {
    if (request != null)
      return request.getRemoteHost();
    else
      return null;
  }

  /**
   * After detaching, writes go only to the local copy, and later reads through getAttribute see
   * them.
   */
  public void setAttribute(String name, Object value) {
    if (request != null)
      request.setAttribute(name, value);
    else
      attributes.put(name, value);
  }

  public void removeAttribute(String name) {
    if (request != null)
      request.removeAttribute(name);
    else
      attributes.remove(name);
  }

  /**
   * With no request left, the locale falls back to the JVM default.
   */
  public Locale getLocale() {
    if (request != null)
      return request.getLocale();
    else
      return Locale.getDefault();
  }

  /**
   * The replacement enumeration yields the default locale exactly once; after that,
   * hasMoreElements is false and a further nextElement returns null rather than throwing.
   */
  public Enumeration getLocales() {
    if (request != null)
      return request.getLocales();
    else
      return new Enumeration() {

          boolean fetched = false;

          public boolean hasMoreElements() {
            return !fetched;
          }

          public Object nextElement() {
            Locale locale = fetched ? null : Locale.getDefault();
            fetched = true;
            return locale;
          }
        };
  }

  public boolean isSecure() {
    return isSecure;
  }

  public RequestDispatcher getRequestDispatcher(String name) {
    if (request != null)
      return request.getRequestDispatcher(name);
    else
      return null;
  }

  public String getRealPath(String name) {
    if (request != null)
      return request.getRealPath(name);
    else
      return null;
  }

  public String getAuthType() {
    if (request != null)
      return request.getAuthType();
    else
      return null;
  }

  public Cookie[] getCookies() {
    if (request != null)
      return request.getCookies();
    else
      return null;
  }

  /**
   * Returns -1 once detached, the same value the servlet API uses for a missing date header.
   */
  public long getDateHeader(String name) {
    if (request != null)
      return request.getDateHeader(name);
    else
      return -1;
  }

  public String getHeader(String name) {
    if (request != null)
      return request.getHeader(name);
    else
      return null;
  }

  /**
   * Returns an empty enumeration once detached, whereas getHeaderNames below returns null in the
   * same state.
   */
  public Enumeration getHeaders(String name) {
    if (request != null)
      return request.getHeaders(name);
    else
      return Collections.enumeration(Collections.EMPTY_LIST);
  }

  public Enumeration getHeaderNames() {
    if (request != null)
      return request.getHeaderNames();
    else
      return null;
  }

  public int getIntHeader(String name) {
    if (request != null)
      return request.getIntHeader(name);
    else
      return -1;
  }

  public String getMethod() {
    return method;
  }

  public String getPathInfo() {
    return pathInfo;
  }

  public String getPathTranslated() {
    return pathTranslated;
  }

  public String getContextPath() {
    return contextPath;
  }

  public String getQueryString() {
    return queryString;
  }

  public String getRemoteUser() {
    if (request != null)
      return request.getRemoteUser();
    else
      return null;
  }

  public boolean isUserInRole(String name) {
    if (request != null)
      return request.isUserInRole(name);
    else
      return false;
  }

  public Principal getUserPrincipal() {
    if (request != null)
      return request.getUserPrincipal();
    else
      return null;
  }

  public String getRequestedSessionId() {
    if (request != null)
      return request.getRequestedSessionId();
    else
      return null;
  }

  public String getRequestURI() {
    return requestURI;
  }

  public StringBuffer getRequestURL() {
    return new StringBuffer(requestURL);
  }

  public String getServletPath() {
    return servletPath;
  }

  /**
   * Returns null even when create is true, because no session can be looked up or created without
   * the container request.
   */
  public HttpSession getSession(boolean create) {
    if (request != null)
      return request.getSession(create);
    else
      return null;
  }

  public HttpSession getSession() {
    if (request != null)
      return request.getSession();
    else
      return null;
  }

  /**
   * This and the three session-id checks below throw once detached, instead of returning false.
   */
  public boolean isRequestedSessionIdValid() {
    if (request != null)
      return request.isRequestedSessionIdValid();
    else
      throw new IllegalStateException();
  }

  public boolean isRequestedSessionIdFromCookie() {
    if (request != null)
      return request.isRequestedSessionIdFromCookie();
    else
      throw new IllegalStateException();
  }

  public boolean isRequestedSessionIdFromURL() {
    if (request != null)
      return request.isRequestedSessionIdFromURL();
    else
      throw new IllegalStateException();
  }

  public boolean isRequestedSessionIdFromUrl() {
    if (request != null)
      return request.isRequestedSessionIdFromUrl();
    else
      throw new IllegalStateException();
  }

}
