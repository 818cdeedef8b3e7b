package coldfusion.portlet.proxy;

import coldfusion.cfc.DummyHttpServletRequest;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpSession;

/**
 * Adapts a portlet request to the servlet request API, for the dispatcher CFC run for a portlet
 * action, event or resource call. The request is a local request of the dispatcher CFC file (see
 * DummyHttpServletRequest) under the given URI; parameters, attributes, locale, security, user and
 * headers (the portlet properties) come from the portlet request, and the session is the portlet
 * session seen through a PortletSessionWrapper (application scope).
 */
public class PortletHttpServletRequest extends DummyHttpServletRequest {

	private PortletRequest portletRequest;
	private String requestURI;
	private PortletSessionWrapper session;

	public PortletHttpServletRequest(String cfcPath, PortletRequest request, String requestURI) {
		// The CFC path goes to DummyHttpServletRequest; whatever is not overridden here comes from
		// there.
		super(cfcPath);
		this.portletRequest = request;
		this.requestURI = requestURI;
	}

	public PortletRequest getPortletRequest() {
		return portletRequest;
	}

	/**
	 * The URI is the one passed in, not one derived from the portlet request.
	 */
	public String getRequestURI() {
		return requestURI;
	}

	public String getContextPath() {
		return portletRequest.getContextPath();
	}

	public String getParameter(String name) {
		return portletRequest.getParameter(name);
	}

	public Enumeration getParameterNames() {
		return portletRequest.getParameterNames();
	}

	public String[] getParameterValues(String name) {
		return portletRequest.getParameterValues(name);
	}

	public Map getParameterMap() {
		return portletRequest.getParameterMap();
	}

	public Object getAttribute(String name) {
		return portletRequest.getAttribute(name);
	}

	public Enumeration getAttributeNames() {
		return portletRequest.getAttributeNames();
	}

	/**
	 * Attributes set here land on the portlet request itself, so the portlet and the CFC share
	 * them.
	 */
	public void setAttribute(String name, Object value) {
		portletRequest.setAttribute(name, value);
	}

	public void removeAttribute(String name) {
		portletRequest.removeAttribute(name);
	}

	/**
	 * Headers map to portlet request properties.
	 */
	public String getHeader(String name) {
		return portletRequest.getProperty(name);
	}

	public Enumeration getHeaders(String name) {
		return portletRequest.getProperties(name);
	}

	public Enumeration getHeaderNames() {
		return portletRequest.getPropertyNames();
	}

	public Locale getLocale() {
		return portletRequest.getLocale();
	}

	public Enumeration getLocales() {
		return portletRequest.getLocales();
	}

	public boolean isSecure() {
		return portletRequest.isSecure();
	}

	public String getScheme() {
		return portletRequest.getScheme();
	}

	public String getServerName() {
		return portletRequest.getServerName();
	}

	public int getServerPort() {
		return portletRequest.getServerPort();
	}

	public String getAuthType() {
		return portletRequest.getAuthType();
	}

	public String getRemoteUser() {
		return portletRequest.getRemoteUser();
	}

	public Principal getUserPrincipal() {
		return portletRequest.getUserPrincipal();
	}

	public boolean isUserInRole(String role) {
		return portletRequest.isUserInRole(role);
	}

	/**
	 * The session id and its validity come from the portlet request, not from the wrapper made in
	 * getSession.
	 */
	public String getRequestedSessionId() {
		return portletRequest.getRequestedSessionId();
	}

	public boolean isRequestedSessionIdValid() {
		return portletRequest.isRequestedSessionIdValid();
	}

	public HttpSession getSession() {
		return getSession(true);
	}

	/**
	 * The wrapper is made once and then reused. Until one exists, each call asks the portlet
	 * request again, so getSession(false) returns null until a portlet session exists.
	 */
	public HttpSession getSession(boolean create) {
		if (session == null) {
			PortletSession ps = portletRequest.getPortletSession(create);
			if (ps != null) {
				session = new PortletSessionWrapper(ps);
			}
		}
		return session;
	}
}
