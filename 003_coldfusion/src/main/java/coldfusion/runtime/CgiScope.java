/*
 * Read-only scope that answers CGI variable lookups from the current request. A fixed set of
 * underscore names maps to servlet request calls, and any other name falls back to request
 * headers. Nothing is stored per request: every lookup goes through resolve, which reads the
 * request held by the current FusionContext. A static table of standard CGI names makes those
 * names count as present and listed even when the request lacks them.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public final class CgiScope extends Scope
{

	public CgiScope()
	{
	}

	/**
	 * Writes and removals are refused, which keeps the scope read-only.
	 */
	protected void bindName(String s, Object obj)
	{
		throw new UnsupportedOperationException();
	}

	protected void unbindName(String s)
	{
		throw new UnsupportedOperationException();
	}

	private Object resolve(String name)
	{
		FusionContext fc = FusionContext.getCurrent();
		if(fc == null)
			return null;
		HttpServletRequest request = fc.getRequest();
		ServletContext application = fc.application;
		Object ret = null;
		// Only names with an underscore after the first character are matched against the fixed
		// list. REMOTE_USER and AUTH_TYPE return at once, even when null, so they never fall
		// through to headers.
		if(name.indexOf('_') > 0)
		{
			if(name.equalsIgnoreCase("SCRIPT_NAME"))
				ret = (new StringBuffer()).append(Utils.getContextPath(request)).append(Utils.getServletPath(request)).toString();
			if(name.equalsIgnoreCase("SERVER_NAME"))
				ret = request.getServerName();
			if(name.equalsIgnoreCase("SERVER_PORT"))
				ret = String.valueOf(request.getServerPort());
			if(name.equalsIgnoreCase("REMOTE_ADDR"))
				ret = request.getRemoteAddr();
			if(name.equalsIgnoreCase("REMOTE_HOST"))
				ret = request.getRemoteHost();
			if(name.equalsIgnoreCase("QUERY_STRING"))
				ret = Utils.getQueryString(request);
			if(name.equalsIgnoreCase("REQUEST_METHOD"))
				ret = request.getMethod();
			if(name.equalsIgnoreCase("REQUEST_URI"))
				ret = Utils.getRequestURI(request);
			if(name.equalsIgnoreCase("SERVER_PROTOCOL"))
				ret = request.getProtocol();
			if(name.equalsIgnoreCase("PATH_INFO"))
				ret = Utils.getPathInfo(request);
			if(name.equalsIgnoreCase("PATH_TRANSLATED"))
				ret = application.getRealPath(request.getServletPath());
			if(name.equalsIgnoreCase("REMOTE_USER"))
				return request.getRemoteUser();
			if(name.equalsIgnoreCase("AUTH_TYPE"))
				return request.getAuthType();
			if(name.equalsIgnoreCase("SERVER_PORT_SECURE"))
				ret = request.isSecure() ? "1" : "0";
			if(name.equalsIgnoreCase("CF_TEMPLATE_PATH"))
				ret = application.getRealPath(request.getServletPath());
			if(name.equalsIgnoreCase("CONTEXT_PATH"))
				ret = Utils.getContextPath(request);
			// This yields no value here: the name is swapped so the header lookup below asks for
			// LAST_MODIFIED instead.
			if(name.equalsIgnoreCase("HTTP_IF_MODIFIED_SINCE"))
				name = "LAST_MODIFIED";
		}
		if(ret != null)
			return ret;
		String value = request.getHeader(name);
		if(value != null)
			return value;
		// On JRun the search stops after the exact-name header; elsewhere it goes on with hyphen
		// and prefix variants.
		if(application.getServerInfo().indexOf("JRun") >= 0)
			return null;
		if(name.indexOf('_') != -1)
		{
			value = request.getHeader(name.replace('_', '-'));
			if(value != null)
				return value;
		}
		// Example: HTTP_USER_AGENT is tried as HTTP_USER_AGENT, then HTTP-USER-AGENT, then
		// USER_AGENT, and finally USER-AGENT.
		if(name.length() >= 5 && name.substring(0, 5).equalsIgnoreCase("HTTP_"))
		{
			String sname = name.substring(5);
			value = request.getHeader(sname);
			if(value == null && sname.indexOf('_') != -1)
				value = request.getHeader(sname.replace('_', '-'));
		}
		return value;
	}

	protected Object resolveName(String name)
	{
		Object o = resolve(name);
		// Unknown or absent variables read as an empty string rather than null.
		return o != null ? o : "";
	}

	public Object getCanonicalKey(Object key)
	{
		return resolveName((String)key);
	}

	protected boolean containsName(String name)
	{
		// A standard CGI name counts as present even when resolve finds nothing, because it is in
		// the static table.
		return resolve(name) != null || cgivars.containsKey(name);
	}

	protected Enumeration getNames()
	{
		return cgivars.keys();
	}

	public int size()
	{
		return names.length;
	}

	public Object clone()
	  throws CloneNotSupportedException
	{
		return cloneAsStruct();
	}


   public void search(ScopeSearchResult searcher)
     {
		// Found is decided by containsName, so a listed name with no value is still reported
		// found, with its result taken from get.
		String flatKey = searcher.getCanonicalUnifiedKey();
			if (containsName(flatKey)){
				searcher.setFound(true);
				searcher.setResult(get(flatKey));
			}
			else
				searcher.setFound(false);
		
	}



	/**
	 * Filled once in the static block, mapping every entry of names to an empty string; it
	 * supplies getNames and the presence check.
	 */
	private static FastHashtable cgivars;
	private static final String names[] = {
		"AUTH_PASSWORD", "AUTH_TYPE", "AUTH_USER", "CERT_COOKIE", "CERT_FLAGS", "CERT_ISSUER", "CERT_KEYSIZE", "CERT_SECRETKEYSIZE", "CERT_SERIALNUMBER", "CERT_SERVER_ISSUER", 
		"CERT_SERVER_SUBJECT", "CERT_SUBJECT", "CF_TEMPLATE_PATH", "CONTENT_LENGTH", "CONTENT_TYPE", "CONTEXT_PATH", "GATEWAY_INTERFACE", "HTTP_ACCEPT", "HTTP_ACCEPT_ENCODING", "HTTP_ACCEPT_LANGUAGE", 
		"HTTP_CONNECTION", "HTTP_COOKIE", "HTTP_HOST", "HTTP_USER_AGENT", "HTTP_REFERER", "HTTPS", "HTTPS_KEYSIZE", "HTTPS_SECRETKEYSIZE", "HTTPS_SERVER_ISSUER", "HTTPS_SERVER_SUBJECT", 
		"PATH_INFO", "PATH_TRANSLATED", "QUERY_STRING", "REMOTE_ADDR", "REMOTE_HOST", "REMOTE_USER", "REQUEST_METHOD", "SCRIPT_NAME", "SERVER_NAME", "SERVER_PORT", 
		"SERVER_PORT_SECURE", "SERVER_PROTOCOL", "SERVER_SOFTWARE", "WEB_SERVER_API"
	};

	static 
	{
		cgivars = new FastHashtable(names.length);
		for(int i = 0; i < names.length; i++)
			cgivars.put(names[i], "");

	}
}
