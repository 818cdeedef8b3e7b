package coldfusion.portlet.proxy;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * Wraps a request that has no session (a portlet CFC run outside any consumer request: init,
 * destroy, or a call without a portlet request) so that it has one: a new, empty session held in
 * memory for this request alone, made on the first getSession call that may create one.
 */
public class EmptySessionHttpRequestWrapper extends HttpServletRequestWrapper {

	private EmptySession session;

	public EmptySessionHttpRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	public HttpSession getSession() {
		return getSession(true);
	}

	public HttpSession getSession(boolean create) {
		// The session lives in this wrapper, so every getSession call on this request gets the
		// same one and it ends with the request. getSession(false) before any creating call
		// returns null.
		if (session == null && create) {
			session = new EmptySession(getServletContext());
		}
		return session;
	}

	/**
	 * The id exists only once a session was made; the wrapped request's session id is never
	 * reported.
	 */
	public String getRequestedSessionId() {
		return session == null ? null : session.getId();
	}

	public boolean isRequestedSessionIdValid() {
		// After invalidate, getSession still returns the same object, and only this check shows
		// that it is invalid.
		return session != null && !session.invalid;
	}

	private static class EmptySession implements HttpSession {
		private final String id = UUID.randomUUID().toString();
		private final long creationTime = System.currentTimeMillis();
		private final Map attributes = new HashMap();
		private final ServletContext context;
		/**
		 * -1 means no timeout; nothing here ever expires the session.
		 */
		private int maxInactiveInterval = -1;
		private boolean invalid;

		EmptySession(ServletContext context) {
			this.context = context;
		}

		public long getCreationTime() {
			return creationTime;
		}

		public String getId() {
			return id;
		}

		/**
		 * Last access is never updated, so it always equals the creation time.
		 */
		public long getLastAccessedTime() {
			return creationTime;
		}

		public ServletContext getServletContext() {
			return context;
		}

		public void setMaxInactiveInterval(int interval) {
			maxInactiveInterval = interval;
		}

		public int getMaxInactiveInterval() {
			return maxInactiveInterval;
		}

		public HttpSessionContext getSessionContext() {
			return null;
		}

		public Object getAttribute(String name) {
			return attributes.get(name);
		}

		public Object getValue(String name) {
			return getAttribute(name);
		}

		public Enumeration getAttributeNames() {
			return Collections.enumeration(attributes.keySet());
		}

		public String[] getValueNames() {
			return (String[]) attributes.keySet().toArray(new String[attributes.size()]);
		}

		public void setAttribute(String name, Object value) {
			// A null value removes the name, as the servlet API requires of setAttribute.
			if (value == null) {
				attributes.remove(name);
			} else {
				attributes.put(name, value);
			}
		}

		public void putValue(String name, Object value) {
			setAttribute(name, value);
		}

		public void removeAttribute(String name) {
			attributes.remove(name);
		}

		public void removeValue(String name) {
			removeAttribute(name);
		}

		public void invalidate() {
			attributes.clear();
			invalid = true;
		}

		/**
		 * Always new, since no client ever joined this session.
		 */
		public boolean isNew() {
			return true;
		}
	}
}
