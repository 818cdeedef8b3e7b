/*
 * Exposes the current request's cookies as a scope, with names matched case-insensitively. Lookups
 * search a lazily loaded array of the request's cookies and URL-decode the values they return.
 * Binds and unbinds update that array and add a cookie to the response. The array is filled on
 * first use from FusionContext.getCurrent(), and bindName and unbindName read the request and
 * response from that same context.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.util.URLDecoder;
import coldfusion.util.URLEncoder;

import java.util.Iterator;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class CookieScope extends Scope implements FlatScope {
	/**
	 * Null until first use; after that it holds the request's cookies or an empty array, and grows
	 * by one slot for each new name bound.
	 */
	private Cookie[] cookies;

	private void initCookies() {
		FusionContext fc = FusionContext.getCurrent();

		if (fc != null)
			cookies = fc.getRequest().getCookies();

		// With no context or no request cookies, an empty array lets every later loop run without
		// null checks.
		if (cookies == null)
			cookies = new Cookie[0];
	}

	private int findCookie(String name) {
		if (cookies == null)
			initCookies();

		// Null slots are skipped, and the first case-insensitive match wins, so with duplicate
		// names the earlier cookie is used.
		for (int i = 0; i < cookies.length; i++)
			if (cookies[i] != null && cookies[i].getName().equalsIgnoreCase(name))
				return i;

		return -1;
	}

	protected Object resolveName(String name) {
		int i = findCookie(name);
		if (i == -1)
			return null;
		String value = cookies[i].getValue();
		try {
			return URLDecoder.decode(value);
		} catch (IllegalArgumentException e) {
			// A value with a malformed escape is returned as sent.
			return value;
		}
	}

	protected boolean containsName(String name) {
		return findCookie(name) != -1;
	}

	/**
	 * Joins the name parts with dots and binds the value under the resulting cookie name.
	 */
	public void bindAsScaler(Object[] args, Object value) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			// LHS cookie is dot separated
			String key = (String) args[i];
			buf.append(key);
			// Example: {"a","b","c"} gives "a.b.c"; {"a.","b"} gives "a.b", since no dot follows a
			// part already ending in one, or the last part.
			if (!key.endsWith(".") && i != args.length - 1)
				buf.append('.');
		}

		bindName(buf.toString(), value);
	}

	protected void bindName_Final(String name, Object value) {
		bindName(name, value);
	}

	protected void bindName(String name, Object value) {
		FusionContext ctx = FusionContext.getCurrent();
		HttpServletRequest request = ctx.getRequest();
		HttpServletResponse response = ctx.getResponse();

		int i = findCookie(name);

		// An unknown name gets a copy one slot longer and the new last index; with 3 cookies it is
		// written at index 3.
		if (i == -1) {
			Cookie[] newCookies = new Cookie[cookies.length + 1];
			System.arraycopy(cookies, 0, newCookies, 0, cookies.length);
			i = cookies.length;
			cookies = newCookies;
		}

		// A Cookie value is sent as it is, keeping its own name, path and attributes.
		if (value instanceof Cookie) {
			response.addCookie((Cookie)value);
			cookies[i]=(Cookie)value;
		}
       else
        {
           String cookieValue;
           try{ cookieValue = Cast._String(value); } catch(Exception ex){ throw new InvalidCookieException(); }
           // The stored name is upper-cased and the value URL-encoded; the path is the context
           // root, so the cookie covers the whole application.
           cookies[i] = new Cookie(name.toUpperCase(), URLEncoder.encode(cookieValue));
           cookies[i].setPath(request.getContextPath() + "/");
           response.addCookie(cookies[i]);
        }
	}

	protected void unbindName(String name) {
		FusionContext ctx = FusionContext.getCurrent();
		HttpServletRequest request = ctx.getRequest();
		HttpServletResponse response = ctx.getResponse();

		int i = findCookie(name);

		if (i != -1) {

			// The entry is replaced, not removed, so size() still counts it; max age 0 tells the
			// browser to discard the cookie.
			cookies[i] = new Cookie(name.toUpperCase(), "");

			cookies[i].setPath(request.getContextPath() + "/");

			// easy way to tag as deleted...
			cookies[i].setMaxAge(0);

			response.addCookie(cookies[i]);

		}
	}

	protected Iterator getNames() {
		if (cookies == null) 
			initCookies();

		return new CookieIterator();
	}
		
	private class CookieIterator implements Iterator { 
		
		private int i = 0;

		public boolean hasNext() { return i < cookies.length; }

		public Object next() { return cookies[i++].getName(); }

		/**
		 * Deletes the cookie whose name the last next() returned.
		 */
		public void remove() { unbindName(cookies[i - 1].getName()); }

	}

	public int size() {
		if (cookies == null) 
			initCookies();
		return cookies.length;
	}

	public static class InvalidCookieException extends ApplicationException {
	}
	
	public Object clone() throws CloneNotSupportedException{
		return cloneAsStruct();
	}

}
