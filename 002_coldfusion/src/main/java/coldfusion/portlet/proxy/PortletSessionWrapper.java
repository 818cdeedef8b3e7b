package coldfusion.portlet.proxy;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletContext;
import javax.portlet.PortletSession;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * Presents a portlet session as an HttpSession. All the plain HttpSession attribute methods work
 * on the portlet application scope, not the portlet scope.
 */
public class PortletSessionWrapper implements HttpSession, PortletSession {
	private PortletSession session = null;
	/**
	 * Cache for getAttributeMap(). It is filled once and never refreshed, so attributes set or
	 * removed afterwards are not reflected in it.
	 */
	private Map map = null;
	
	public PortletSessionWrapper(PortletSession session) {
		this.session = session;
	}

	// Same as getAttribute(name, APPLICATION_SCOPE)
	public Object getAttribute(String name) {
		return session.getAttribute(name, PortletSession.APPLICATION_SCOPE);
	}
	
	// Same as getAttributeNames(APPLICATION_SCOPE)
	public Enumeration getAttributeNames() {
		return session.getAttributeNames(PortletSession.APPLICATION_SCOPE);
	}

	public long getCreationTime() {
		return session.getCreationTime();
	}
	
	public String getId() {
		return session.getId();
	}

	public long getLastAccessedTime() {
		return session.getLastAccessedTime();
	}

	public int getMaxInactiveInterval() {
		return session.getMaxInactiveInterval();
	}
	
	// No servlet context is available for a portlet session
	public ServletContext getServletContext() {
		return null;
	}

	// Deprecated; no session context is available
	public HttpSessionContext getSessionContext() {
		return null;
	}

	/*
	 * Deprecated variant of getAttribute(String name); reads from the
	 * application scope.
	 */
	public Object getValue(String name) {
		return getAttribute(name, PortletSession.APPLICATION_SCOPE);
	}

	/**
	 * Deprecated variant of getAttributeNames(); lists the application scope names.
	 */
	public String[] getValueNames() {
		// Each name is cast to String, so a non-String name would throw a ClassCastException.
		ArrayList names = new ArrayList();
		Enumeration e = getAttributeNames(PortletSession.APPLICATION_SCOPE);
		while (e.hasMoreElements()) {
			names.add((String)e.nextElement());
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	public void invalidate() {
		session.invalidate();
	}

	public boolean isNew() {
		return session.isNew();
	}

	/*
	 * Deprecated variant of setAttribute(String name, Object value);
	 * stores in the application scope.
	 */
	public void putValue(String name, Object value) {
		session.setAttribute(name, value, PortletSession.APPLICATION_SCOPE);
	}

	/*
	 * Remove a single attribute from the application scope
	 */
	public void removeAttribute(String name) {
		session.removeAttribute(name, PortletSession.APPLICATION_SCOPE);
	}

	/*
	 * Deprecated variant of removeAttribute(String name); removes from the
	 * application scope.
	 */
	public void removeValue(String name) {
		session.removeAttribute(name, PortletSession.APPLICATION_SCOPE);
	}

	/*
	 * Sets a single attribute for the current portlet that will be stored 
	 * in the application scope of the providing portlet.
	 */
	public void setAttribute(String name, Object value) {
		session.setAttribute(name, value, PortletSession.APPLICATION_SCOPE);
	}
	
	public void setMaxInactiveInterval(int interval) {
		session.setMaxInactiveInterval(interval);
	}

	// Portlet Session Interface beginning here
	public Object getAttribute(String name, int scope) {
		return session.getAttribute(name, scope);
	}

	/**
	 * Built from the application scope on first call. The same map instance is returned
	 * afterwards, and later session changes do not show up in it.
	 */
	public Map getAttributeMap() {
		if (map == null) {
			map = new HashMap();
			Enumeration e = getAttributeNames();
			while (e.hasMoreElements()) {
				String key = (String)e.nextElement();
				map.put(key, getAttribute(key));
			}
		}
		return map;
	}
	
	/**
	 * The scoped variant is not cached and goes straight to the wrapped session.
	 */
	public Map getAttributeMap(int scope) {
		return session.getAttributeMap(scope);
	}

	public Enumeration getAttributeNames(int scope) {
		return session.getAttributeNames(scope);
	}

	public PortletContext getPortletContext() {
		return session.getPortletContext();
	}

	public void removeAttribute(String name, int scope) {
		session.removeAttribute(name, scope);
	}

	public void setAttribute(String name, Object value, int scope) {
		session.setAttribute(name, value, scope);
	}
}
