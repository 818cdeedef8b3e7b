package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.util.URLDecoder;
import coldfusion.util.URLEncoder;

import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <b>CookieScope</b> accesses request cookies that were set in the browser
 * and response cookies that were set through this scope.
 */
public final class CookieScope extends Scope implements FlatScope {
    
    /**
     * Null until first use; initCookies then fills it, with an empty array when the request has
     * none.
     */
    private Cookie [] cookies;
    
    // lazily loads the cookies of the current request

    private void initCookies() {
	FusionContext fc = FusionContext.getCurrent();
	if (fc != null)
	    cookies = fc.getRequest().getCookies();
	if (cookies == null)
	    cookies = new Cookie[0];
    }

    // find a cookie with the given name
    private int findCookie(String name) {
	// Entries can be null after bindName grows the array, so the search skips them.
	if (cookies == null)
	    initCookies();
	for (int i = 0; i < cookies.length; i++) 
	    if (cookies[i] != null && cookies[i].getName().equalsIgnoreCase(name))
		return i;
	return -1;
    }
    
    protected Object resolveName(String name) {
	int i = findCookie(name);
	// Values are URL-decoded on read to match the encoding bindName applies on write.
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
	return (findCookie(name) != -1);
    }
    
    /**
     * Joins the keys with dots and binds the value under the
     * resulting name.
     */
    public void bindAsScaler(Object[] args, Object value) {
	// Keys already ending in a dot get no extra separator, so ("a.", "b") gives "a.b", not "a..b".
	StringBuffer buf = new StringBuffer();
	
	for (int i = 0; i < args.length; i++) {
	    String key = (String)args[i];
	    buf.append(key);
	    if (!key.endsWith(".") && (i != (args.length - 1))) {
		buf.append(".");
	    }
	}	
	
	bindName(buf.toString(), value);
    }    
    
    protected void bindName(String name, Object value) {	
	FusionContext ctx = FusionContext.getCurrent();
	HttpServletRequest request =  ctx.getRequest();
	HttpServletResponse response = ctx.getResponse();

	int i = findCookie(name);
	// A new slot is appended so later reads in the same request see the cookie before the browser
	// sends it back.
	if (i == -1) {
	    // if cookie does not exist, create a new one
	    // and append it to the cookies array

	    Cookie [] newCookies = new Cookie[cookies.length + 1];
	    System.arraycopy(cookies, 0, newCookies, 0, cookies.length);
	    i = cookies.length;
	    cookies = newCookies;
	}

	// A Cookie object is sent as given, keeping its own name, path and age.
	if (value instanceof Cookie) {
	    response.addCookie((Cookie) value);
	    cookies[i] = (Cookie)value;
	} else {
	    String cookieValue;

	    try {
		cookieValue = Cast._String(value);
	    } catch (Exception ex) {                
		throw new InvalidCookieException(this);
	    }
	    
	     cookies[i] = new Cookie(name.toUpperCase(), 
				  URLEncoder.encode(cookieValue));	    
	    // The path is the context path plus "/", so the cookie is scoped to this web application.
	    cookies[i].setPath(new StringBuffer().append(request.getContextPath()).append("/").toString());
	    response.addCookie(cookies[i]);
	}
    }

    protected void unbindName(String name) {
	FusionContext ctx = FusionContext.getCurrent();
	HttpServletRequest request =  ctx.getRequest();
	HttpServletResponse response = ctx.getResponse();

	int i = findCookie(name);
	if (i != -1) {
	    // delete the cookie by setting age to 0
	    cookies[i] = new Cookie(name.toUpperCase(), "");
	    cookies[i].setPath(new StringBuffer().append(request.getContextPath()).append("/").toString());
	    cookies[i].setMaxAge(0);
	    response.addCookie(cookies[i]);
	}
    }

    protected Enumeration getNames() {
        if (cookies == null)
            initCookies();
	return new CookieEnumeration();
    }

  
    public int size() {
        if (cookies == null)
            initCookies();
	return cookies.length;
    }
    
    // enumerates the names of the cookies

    private class CookieEnumeration implements Enumeration {

 	private int i = 0;
	
	public boolean hasMoreElements() {
	    // Reads the live array, so a cookie bound during enumeration is included.
	    return i < cookies.length; 
	}

	public Object nextElement() {
	    return cookies[i++].getName();
	}
    }

    /**
     * InvalidCookieException is thrown by
     * <code>CookieScope.bindName()</code> when a value
     * cannot be converted to a string.
     */
    public static class InvalidCookieException extends ApplicationException
    {
        /**
         * The <code>CookieScope</code> object that threw the exception.
         */
        private final CookieScope scope;

        public InvalidCookieException(CookieScope scope) {
            this.scope = scope;
        }
    }
 public Object clone() throws CloneNotSupportedException{
            return cloneAsStruct();
} 
}
