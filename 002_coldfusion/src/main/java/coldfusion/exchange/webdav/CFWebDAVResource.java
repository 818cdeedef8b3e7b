/*
 * A WebDAV resource that adjusts the HTTP client its superclass creates for a session.
 * getSessionInstance wraps that client in BodyLengthClient, which adds a Content-Length header to
 * body-carrying WebDAV methods. It also applies the login's proxy settings and, when cookies were
 * supplied, installs a new state holding them. Cookies are read from lines of ';'-separated pairs;
 * only sessionid and cadata are kept, and all are scoped to the Exchange host and the given path.
 */
package coldfusion.exchange.webdav;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.WebdavState;
import org.apache.webdav.lib.methods.HttpRequestBodyMethodBase;

class CFWebDAVResource extends WebdavResource{
	/**
	 * Set only by the cookie constructor. While it is null, getSessionInstance keeps the client's
	 * own state.
	 */
	HashMap cookieMap = null;
	HttpURL httpUrl = null;
	String cookieMatchingDomain = null;
	String cookieMatchingPath = null;
	WebDAVLoginInfo loginInfo = null;
	
    public CFWebDAVResource(HttpURL url, WebDAVLoginInfo loginInfo, boolean debug) throws IOException{
    	httpUrl = url;
    	setDebug(debug?1:0);
    	this.loginInfo = loginInfo;
    	setHttpURL(url);
    }
    
    /**
     * Cookies are parsed once here. The domain is the login's Exchange host and the path is the
     * caller's path, and both apply to every cookie.
     */
    public CFWebDAVResource(HttpURL url, String cookies, WebDAVLoginInfo loginInfo, String path, boolean debug) throws IOException{
		setDebug(debug?1:0);
    	httpUrl = url;
    	cookieMatchingDomain = loginInfo.getExchangeHost();
    	cookieMatchingPath = path;
    	cookieMap = parseCookies(cookies);
    	this.loginInfo = loginInfo;
    	setHttpURL(url);
    }
    
    public HttpClient getSessionInstance(HttpURL httpURL, boolean force) throws IOException{
    		
		HttpClient client = super.getSessionInstance(httpURL, force);
		// A client that is already a BodyLengthClient is not wrapped again. The wrapper replaces
		// the inherited client field.
		if(!(client instanceof BodyLengthClient))
			this.client = client = new BodyLengthClient(client);
		// A proxy is set only when a host is present and the port is not -1.
		if(loginInfo.getProxyHost() != null && loginInfo.getProxyPort() != -1){
			HostConfiguration hostConfig = client.getHostConfiguration();
			hostConfig.setProxy(loginInfo.getProxyHost(), loginInfo.getProxyPort());
		}
		
		if(cookieMap != null){
			// A new state replaces the client's state, so only the parsed cookies are carried.
			// Cookie errors are ignored, and the state is installed even if only partly filled.
			WebdavState state = new WebdavState();
			
			try{
				setCookies(state);
			}catch(Exception e){
			}
			
			client.setState(state);
		}
		
    	return client;
    }
    
    /**
     * The session's client. The WebDAV methods were written for the 2.0 client, which sent the
     * Content-Length of a method's body itself; the 3.x client leaves that header to the method.
     */
    static class BodyLengthClient extends HttpClient {
    	private static Method contentLength;

    	BodyLengthClient(HttpClient client) {
    		super(client.getParams(), client.getHttpConnectionManager());
    		setState(client.getState());
    		setHostConfiguration(client.getHostConfiguration());
    	}

    	public int executeMethod(HostConfiguration hostConfig, HttpMethod method, HttpState state) throws IOException {
    		// Only body-carrying methods without an explicit Content-Length are changed. Methods
    		// that already set the header are sent unchanged.
    		if(method instanceof HttpRequestBodyMethodBase && method.getRequestHeader("Content-Length") == null) {
    			try {
    				if(contentLength == null) {
    					// The length getter is not public, so it is looked up by reflection once
    					// and cached in the static field for all instances.
    					Method length = HttpRequestBodyMethodBase.class.getDeclaredMethod("getRequestContentLength");
    					length.setAccessible(true);
    					contentLength = length;
    				}
    				int bytes = ((Integer)contentLength.invoke(method)).intValue();
    				// A negative length leaves the header off.
    				if(bytes >= 0)
    					method.setRequestHeader("Content-Length", String.valueOf(bytes));
    			} catch(ReflectiveOperationException e) {
    				// Reflection failures are rethrown as IOException so the method keeps
    				// executeMethod's signature.
    				throw new IOException(e.toString());
    			}
    		}
    		return super.executeMethod(hostConfig, method, state);
    	}
    }

    private void setCookies(WebdavState state) throws Exception {
		if(cookieMap == null) return;
		
		Iterator it = cookieMap.keySet().iterator();
		while(it.hasNext()){
			String name = it.next().toString();
			String value = cookieMap.get(name).toString();
			// Every cookie gets the same domain and path, a max age of -1 and the secure flag off.
			state.addCookie(new Cookie(cookieMatchingDomain, name, value, cookieMatchingPath, -1, false));
		}
    }
    
    private HashMap parseCookies(String cookies){
    	HashMap cookieMap = new HashMap();
		
	    // Example: "sessionid=abc; other=1\ncadata=xyz" yields {sessionid=abc, cadata=xyz} and
	    // drops "other". A name that appears again later overwrites the earlier value.
	    StringTokenizer lineTokenizer = new StringTokenizer(cookies, "\n"); 
	    while (lineTokenizer.hasMoreElements()) { 
	    
	    	String line = lineTokenizer.nextElement().toString();

		    StringTokenizer cookieTokenizer = new StringTokenizer(line, ";"); 
			while(cookieTokenizer.hasMoreElements()){
				
				String cookieStr = cookieTokenizer.nextElement().toString();
				
				int index = cookieStr.indexOf('=');
				String name, value;
				if(index >= 0){
				    name = cookieStr.substring(0, index);
				    value = null;
				    
				    // A token whose name is "path" but that also contains "cadata=" is reread as a
				    // cadata cookie, taking everything after "cadata=". For example,
				    // "path=/,cadata=xyz" gives cadata=xyz.
				    if(name.trim().equals("path")){
						int cadataIndex = cookieStr.indexOf("cadata=");
						if(cadataIndex > 0){
							value = cookieStr.substring(cadataIndex+"cadata=".length());
							name = "cadata";
						}
				    }
				    
				    if(value == null) value = cookieStr.substring(index + 1);
				    	
				}
				else{
				    // A token without "=" becomes a name with an empty value.
				    name = cookieStr;
				    value = "";
				}
				
				// Names are trimmed here, so " sessionid" with a leading space matches.
				name = name.trim();
				// Only these two names are kept, matched case-insensitively and stored with the
				// key as written. Values are not trimmed.
				if(name.equalsIgnoreCase("sessionid") || name.equalsIgnoreCase("cadata")){
				    cookieMap.put(name,value);
				}
	    	}
		}
	return cookieMap;
    }
}
