/*
 * A read-only scope of cgi variables whose values are computed on each lookup from the current
 * FusionContext's request and servlet context. resolve first handles a set of names specially,
 * some only on a standalone server, and passes those results through script protection when it is
 * enabled for "CGI". Other names fall back to the request header, then the request attribute, then
 * header-name variants, and those values are always cross-site protected. A static table of known
 * names makes those names always present and alone drives getNames and size. Bind and unbind
 * operations throw.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.util.Utils;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public final class CgiScope extends Scope {
	/**
	 * Fixed list of names reported by getNames and counted by size, whether or not they resolve to
	 * anything.
	 */
	private static final String[] names = { "AUTH_PASSWORD",
			"AUTH_TYPE", "AUTH_USER", "CERT_COOKIE", "CERT_FLAGS",
			"CERT_ISSUER", "CERT_KEYSIZE", "CERT_SECRETKEYSIZE",
			"CERT_SERIALNUMBER", "CERT_SERVER_ISSUER", "CERT_SERVER_SUBJECT",
			"CERT_SUBJECT", "CF_TEMPLATE_PATH",
			"CONTENT_LENGTH", "CONTENT_TYPE", "CONTEXT_PATH",
			"GATEWAY_INTERFACE", "HTTP_ACCEPT", "HTTP_ACCEPT_ENCODING",
			"HTTP_ACCEPT_LANGUAGE", "HTTP_CONNECTION", "HTTP_COOKIE",
			"HTTP_HOST", "HTTP_USER_AGENT", "HTTP_REFERER", "HTTP_URL", "HTTPS",
			"HTTPS_KEYSIZE", "HTTPS_SECRETKEYSIZE", "HTTPS_SERVER_ISSUER",
			"HTTPS_SERVER_SUBJECT", "LOCAL_ADDR", "PATH_INFO",
			"PATH_TRANSLATED", "QUERY_STRING", "REMOTE_ADDR", "REMOTE_HOST",
			"REMOTE_USER", "REQUEST_METHOD", "SCRIPT_NAME", "SERVER_NAME",
			"SERVER_PORT", "SERVER_PORT_SECURE", "SERVER_PROTOCOL",
			"SERVER_SOFTWARE", "WEB_SERVER_API", };

	/**
	 * Shared by all instances and filled once by the static block.
	 */
	private static Map cgivars;
	/**
	 * Read once from the first lookup that reaches the header-variant fallback, then reused for
	 * every later lookup.
	 */
	private static String serverInfo;
	private static boolean isJRun = false;
	private static String ALL_HTTP_BEGIN = "HTTP_";
	private static String COLON = ":";
	private static String SPACE = " ";
	private static String LINE_FEED = "\n";
	/**
	 * Returned for the address, host and server-software lookups whenever isFiddleServiceEnabled
	 * reports true.
	 */
	private static final String DUMMY_DATA = "xxxxxxxx";

	static {
		// The known cgi names, each mapped to an empty string, so that
		// containsName() and getNames() always report them.
		cgivars = new HashMap(names.length);
		for (int i = 0; i < names.length; i++) {
			cgivars.put(names[i], "");
		}
	}

	// binding name is not supported
	protected void bindName(String name, Object value) {
		// Assigning into this scope throws UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	protected void bindName_Final(String name, Object value) {
		throw new UnsupportedOperationException();
	}

	protected void unbindName(String name) {
		throw new UnsupportedOperationException();
	}

	private Object resolve(String name) {
		FusionContext fc = FusionContext.getCurrent();
		// Outside a request there is no context, so nothing resolves and resolveName yields "".
		if (fc == null)
			return null;

		HttpServletRequest request = fc.getRequest();
		ServletContext application = fc.getServletContext();
		Object ret = null;

		// Special names are checked only when an underscore appears after the first character.
		// "HTTPS" has no underscore and is handled after this block.
		if (name.indexOf('_') > 0) {
			if (name.equalsIgnoreCase("SCRIPT_NAME")) {
				String ctxPath = Utils.getContextPath(request);
				String srvltPath = Utils.getServletPath(request);
				// In a scheduler event where the context path exists as a file on disk, the
				// context path is dropped. Otherwise "/app" and "/x.cfm" give "/app/x.cfm".
				if (fc.isSchedulerEvent() && new File(ctxPath).exists()) {
					ctxPath = "";
				}
				ret = ctxPath + srvltPath;
			}
			if (name.equalsIgnoreCase("SERVER_NAME"))
				ret = request.getServerName();
			if (name.equalsIgnoreCase("SERVER_PORT"))
				ret = String.valueOf(request.getLocalPort());
			if (name.equalsIgnoreCase("REMOTE_ADDR")) {
				if (ServiceFactory.isFiddleServiceEnabled()) {
					ret = DUMMY_DATA;
				} else {
					ret = request.getRemoteAddr();
				}
			}
			if (name.equalsIgnoreCase("LOCAL_ADDR")) {
				if (ServiceFactory.isFiddleServiceEnabled()) {
					ret = DUMMY_DATA;
				} else {
					ret = request.getLocalAddr();
				}
			}
			if (name.equalsIgnoreCase("REMOTE_HOST")) {
				if (ServiceFactory.isFiddleServiceEnabled()) {
					ret = DUMMY_DATA;
				} else {
					ret = request.getRemoteHost();
				}
			}
			if (name.equalsIgnoreCase("QUERY_STRING"))
				ret = Utils.getQueryString(request);
			if (name.equalsIgnoreCase("REQUEST_METHOD"))
				ret = request.getMethod();
			if (name.equalsIgnoreCase("REQUEST_URI"))
				ret = Utils.getRequestURI(request);
			if (name.equalsIgnoreCase("SERVER_PROTOCOL"))
				ret = request.getProtocol();
			if (name.equalsIgnoreCase("PATH_INFO"))
				ret = Utils.getPathInfo(request);
			if (name.equalsIgnoreCase("PATH_TRANSLATED")) {
				// in a scheduler event the servlet path may already be a
				// real file path
				if ((fc.isSchedulerEvent()
						&& new File(request.getServletPath()).exists())) {
					// Returned directly, so script protection below is not applied.
					return request.getServletPath();
				}
				ret = application.getRealPath(Utils.getServletPath(request));
			}
			if (name.equalsIgnoreCase("REMOTE_USER"))
				ret = request.getRemoteUser() != null ? request.getRemoteUser() : "";
			if (name.equalsIgnoreCase("AUTH_TYPE"))
				ret = request.getAuthType() != null ? request.getAuthType() : "";
			if (name.equalsIgnoreCase("SERVER_PORT_SECURE"))
				ret = request.isSecure() ? "1" : "0";
			if (name.equalsIgnoreCase("CF_TEMPLATE_PATH")) {
				if ((fc.isSchedulerEvent()
						&& new File(request.getServletPath()).exists()))
					return request.getServletPath();
				ret = application.getRealPath(Utils.getServletPath(request));
			}

			if (name.equalsIgnoreCase("CONTEXT_PATH")) {
				ret = Utils.getContextPath(request);
			}
			// HTTP_IF_MODIFIED_SINCE is looked up under the LAST_MODIFIED key
			if (name.equalsIgnoreCase("HTTP_IF_MODIFIED_SINCE")) {
				// No special branch sets ret for the renamed key, so the lookup falls through to
				// the header or attribute "LAST_MODIFIED".
				name = "LAST_MODIFIED";
			}
			// Off a standalone server ret stays null and these names fall through to the header
			// and attribute lookups.
			if ((name.equalsIgnoreCase("CERT_COOKIE")
					|| name.equalsIgnoreCase("CERT_FLAGS")
					|| name.equalsIgnoreCase("CERT_CERT_ISSUER")
					|| name.equalsIgnoreCase("CERT_SUBJECT")
					|| name.equalsIgnoreCase("HTTPS_KEYSIZE")
					|| name.equalsIgnoreCase("HTTPS_SECRETKEYSIZE")
					|| name.equalsIgnoreCase("HTTPS_SERVER_ISSUER")
					|| name.equalsIgnoreCase("HTTPS_SERVER_SUBJECT")
					|| name.equalsIgnoreCase("GATEWAY_INTERFACE")
					|| name.equalsIgnoreCase("HTTP_URL"))
					&& (SystemInfo.isStandalone())) {
				// standalone server provides these as request attributes
				ret = (String) request.getAttribute(name);
			}
			if (name.equalsIgnoreCase("SERVER_SOFTWARE")
					&& (SystemInfo.isStandalone())) {
				if (ServiceFactory.isFiddleServiceEnabled()) {
					ret = DUMMY_DATA;
				} else {
					ret = (String) request.getAttribute(name);
				}
			}
			if (name.equalsIgnoreCase("AUTH_USER")
					&& (SystemInfo.isStandalone())) {
				ret = request.getRemoteUser() != null ? request.getRemoteUser() : "";
			}
			// The CERT_ key-size and server issuer/subject names read the matching HTTPS_
			// attributes.
			if (name.equalsIgnoreCase("CERT_KEYSIZE")
					&& (SystemInfo.isStandalone())) {
				ret = (String) request.getAttribute("HTTPS_KEYSIZE");
			}
			if (name.equalsIgnoreCase("CERT_SECRETKEYSIZE")
					&& (SystemInfo.isStandalone())) {
				ret = (String) request.getAttribute("HTTPS_SECRETKEYSIZE");
			}
			if (name.equalsIgnoreCase("CERT_SERVER_ISSUER")
					&& (SystemInfo.isStandalone())) {
				ret = (String) request.getAttribute("HTTPS_SERVER_ISSUER");
			}
			if (name.equalsIgnoreCase("CERT_SERVER_SUBJECT")
					&& (SystemInfo.isStandalone())) {
				ret = (String) request.getAttribute("HTTPS_SERVER_SUBJECT");
			}
			// Each header becomes "HTTP_" plus its upper-cased name, a colon, its value and "\n".
			// For example, "User-Agent: a" becomes "HTTP_USER-AGENT:a\n"; hyphens are not
			// converted.
			if (name.equalsIgnoreCase("ALL_HTTP")
					&& (SystemInfo.isStandalone())) {
				// get the headers from the request and return ret
				Enumeration e = request.getHeaderNames();
				StringBuilder all_headers = new StringBuilder();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					all_headers.append(ALL_HTTP_BEGIN);
					all_headers.append(key.toUpperCase());
					all_headers.append(COLON);
					all_headers.append(request.getHeader(key));
					all_headers.append(LINE_FEED);
				}
				ret = all_headers.toString();
			}
		}
		if (name.equalsIgnoreCase("HTTPS") && (SystemInfo.isStandalone())) {
			// "on" when the request came over a secure channel
			ret = request.isSecure() ? "on" : "off";
		}

		// Special results are protected only when the script-protect list contains "CGI".
		if (ret != null) {
			List sciptProtect = fc.getScriptProtect();
			// Script protection applies to all variables in the
			// cgi scope. This is indicated by "CGI".
			if (sciptProtect != null && sciptProtect.contains("CGI")) {
				ret = (String) ((String) ServiceFactory.getSecurityService()
						.crossSiteProtectString((String) ret));
			}
			return ret;
		}

		// The fallback checks the exact header first, then a request attribute with the same name.
		String value = request.getHeader(name);
		if (value == null) {
			value = (String) request.getAttribute(name);
		}
		if (value != null) {
			value = (String) ServiceFactory.getSecurityService()
					.crossSiteProtectString((String) value);
			return value;
		}

		if (serverInfo == null) {
			serverInfo = application.getServerInfo();
			isJRun = serverInfo.indexOf("JRun") >= 0;
		}

		// no header name fallbacks on JRun
		if (isJRun)
			return null;

		// "ACCEPT_LANGUAGE" is retried as the header "ACCEPT-LANGUAGE".
		if (name.indexOf('_') != -1) {
			value = request.getHeader(name.replace('_', '-'));
		}

		// Strips the "HTTP_" prefix and retries: "HTTP_USER_AGENT" tries "USER_AGENT", then
		// "USER-AGENT".
		if (value == null && name.length() >= 5 && name.substring(0, 5).equalsIgnoreCase("HTTP_")) {
			String sname = name.substring(5);
			value = request.getHeader(sname);
			if (value == null && sname.indexOf('_') != -1) {
				value = request.getHeader(sname.replace('_', '-'));
			}
		}

		if (value != null) {
			value = (String) ServiceFactory.getSecurityService()
					.crossSiteProtectString((String) value);
		}
		return value;
	}

	protected Object resolveName(String name) {
		Object o = resolve(name);
		// Unresolved names read as "", never null.
		return o != null ? o : "";
	}

	public Object getCanonicalKey(Object key) {
		// Returns the resolved value for the key rather than a key. A key that is not a String
		// throws ClassCastException.
		return resolveName((String) key);
	}

	protected boolean containsName(String name) {
		// known names are always present; other names only if they resolve
		return cgivars.containsKey(name.toUpperCase()) || resolve(name) != null;
	}

	protected Iterator getNames() {
		return cgivars.keySet().iterator();
	}

	/**
	 * The fixed count of known names, whatever resolves at lookup time.
	 */
	public int size() {
		return names.length;
	}

	public Object clone() throws CloneNotSupportedException {
		return cloneAsStruct();
	}

	public void search(ScopeSearchResult searcher) {
		// Found when containsName holds; the value is then fetched through get.
		String flatKey = searcher.getCanonicalUnifiedKey();
		if (containsName(flatKey)) {
			searcher.setFound(true);
			searcher.setResult(get(flatKey));
		} else {
			searcher.setFound(false);
		}
	}
}
