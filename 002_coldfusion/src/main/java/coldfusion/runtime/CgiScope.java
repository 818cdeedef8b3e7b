/*
 * Exposes CGI-style request values as a read-only scope: every bind or unbind throws, and each
 * lookup is computed from the current request when it is asked. resolve first maps a set of known
 * underscore names to servlet request and context getters, then falls back to HTTP headers under
 * several spellings of the name. The static names table fixes what iteration and size report,
 * while containsName also accepts any name that resolves. Server info is read once and cached in
 * static fields shared by all instances.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.server.ServiceFactory;
import coldfusion.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public final class CgiScope extends Scope {
    /**
     * These are the names that getNames reports and size counts. Each maps to "" in cgivars, and
     * lookups never read those values.
     */
    private static final String[] names = { "AUTH_PASSWORD", "AUTH_TYPE",
            "AUTH_USER", "CERT_COOKIE", "CERT_FLAGS", "CERT_ISSUER",
            "CERT_KEYSIZE", "CERT_SECRETKEYSIZE", "CERT_SERIALNUMBER",
            "CERT_SERVER_ISSUER", "CERT_SERVER_SUBJECT", "CERT_SUBJECT",
            "CF_TEMPLATE_PATH", "CONTENT_LENGTH", "CONTENT_TYPE",
            "CONTEXT_PATH", "GATEWAY_INTERFACE", "HTTP_ACCEPT",
            "HTTP_ACCEPT_ENCODING", "HTTP_ACCEPT_LANGUAGE", "HTTP_CONNECTION",
            "HTTP_COOKIE", "HTTP_HOST", "HTTP_USER_AGENT", "HTTP_REFERER",
            "HTTPS", "HTTPS_KEYSIZE", "HTTPS_SECRETKEYSIZE",
            "HTTPS_SERVER_ISSUER", "HTTPS_SERVER_SUBJECT", "PATH_INFO",
            "PATH_TRANSLATED", "QUERY_STRING", "REMOTE_ADDR", "REMOTE_HOST",
            "REMOTE_USER", "REQUEST_METHOD", "SCRIPT_NAME", "SERVER_NAME",
            "SERVER_PORT", "SERVER_PORT_SECURE", "SERVER_PROTOCOL",
            "SERVER_SOFTWARE", "WEB_SERVER_API" };

    private static Map cgivars = new HashMap(names.length);
    private static String serverInfo;
    private static boolean isJRun = false;

    static {
        for (int i = 0; i < names.length; i++)
            cgivars.put(names[i], "");
    }

    protected void bindName(String name, Object value) {
        throw new UnsupportedOperationException();
    }

    protected void bindName_Final(String name, Object value) {
        throw new UnsupportedOperationException();
    }

    protected void unbindName(String name) {
        throw  new UnsupportedOperationException();
    }

    /**
     * Returns null when there is no current FusionContext or no source matches; resolveName turns
     * that null into "".
     */
    private Object resolve(String name) {
        FusionContext fc = FusionContext.getCurrent();
        if (fc == null) return null;
        HttpServletRequest request = fc.getRequest();
        ServletContext application = fc.getServletContext();
        Object ret = null;
        // Only names with an underscore after the first character take the request-getter path.
        // The checks ignore case and compare the full name, so at most one of them matches.
        if (name.indexOf('_') > 0) {
            if (name.equalsIgnoreCase("SCRIPT_NAME"))
                ret = Utils.getContextPath(request) + Utils.getServletPath(request);
            if (name.equalsIgnoreCase("SERVER_NAME"))
                ret = request.getServerName();
            if (name.equalsIgnoreCase("SERVER_PORT"))
                ret = String.valueOf(request.getServerPort());
            if (name.equalsIgnoreCase("REMOTE_ADDR"))
                ret = request.getRemoteAddr();
            if (name.equalsIgnoreCase("REMOTE_HOST"))
                ret = request.getRemoteHost();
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
            if (name.equalsIgnoreCase("PATH_TRANSLATED"))
                ret = application.getRealPath(request.getServletPath());
            if (name.equalsIgnoreCase("REMOTE_USER"))
                ret = Objects.toString(request.getRemoteUser(), "");
            if (name.equalsIgnoreCase("AUTH_TYPE"))
                ret = Objects.toString(request.getAuthType(), "");
            if (name.equalsIgnoreCase("SERVER_PORT_SECURE"))
                ret = request.isSecure() ? "1" : "0";
            if (name.equalsIgnoreCase("CF_TEMPLATE_PATH"))
                ret = application.getRealPath(request.getServletPath());
            if (name.equalsIgnoreCase("CONTEXT_PATH"))
                ret = Utils.getContextPath(request);
            // This only renames the key used by the header lookups below. ret stays null, so the
            // request's LAST_MODIFIED header is what gets read.
            if (name.equalsIgnoreCase("HTTP_IF_MODIFIED_SINCE"))
                name = "LAST_MODIFIED";
        }
        // Values from request getters are escaped only when script protection lists "CGI", while
        // header values found below are always escaped.
        if (ret != null) {
            List sciptProtect = fc.getScriptProtect();
            if (null != sciptProtect) {
                if (sciptProtect.contains("CGI")) {
                    ret = coldfusion.server.ServiceFactory.getSecurityService()
                            .crossSiteProtectString((String) ret);
                }
            }
            return ret;
        }
        String value = request.getHeader(name);
        if (value != null){

            value = coldfusion.server.ServiceFactory.getSecurityService()
		                              .crossSiteProtectString(value);
            return value;
        }
        // Computed on the first lookup that reaches here and then cached. On a JRun server only
        // the exact header name is tried.
        if (serverInfo == null) {
            serverInfo = application.getServerInfo();
            isJRun = serverInfo.indexOf("JRun") >= 0;
        }
        if (isJRun) {
            return null;
        }
        // These are fallback spellings. For example, HTTP_USER_AGENT tries "HTTP-USER-AGENT", then
        // "USER_AGENT", then "USER-AGENT".
        if (name.indexOf('_') != -1) {
            value = request.getHeader(name.replace('_', '-'));
        }
        if (value == null && name.length() >= 5 && name.substring(0, 5).equalsIgnoreCase("HTTP_")) {
            String sname = name.substring(5);
            value = request.getHeader(sname);
            if (value == null && sname.indexOf('_') != -1) {
                value = request.getHeader(sname.replace('_', '-'));
            }
        }
        if (value != null)
            value = coldfusion.server.ServiceFactory.getSecurityService()
                    .crossSiteProtectString(value);
        return value;
    }

    protected Object resolveName(String name) {
        Object o = resolve(name);
        return o != null ? o : "";
    }

    public Object getCanonicalKey(Object key) {
        return resolveName((String) key);
    }

    protected boolean containsName(String name) {
        // The table check upper-cases the name, so "script_name" counts as present without
        // resolving. Any other name counts only if resolve finds a value for it.
        return cgivars.containsKey(name.toUpperCase()) || resolve(name) != null;
    }

    protected Iterator getNames() {
        return cgivars.keySet().iterator();
    }

    /**
     * Fixed at the table length, whatever the request actually holds.
     */
    public int size() {
        return names.length;
    }

    public Object clone() throws CloneNotSupportedException {
        return cloneAsStruct();
    }

    public void search(ScopeSearchResult searcher) {
        String flatKey = searcher.getCanonicalUnifiedKey();
        // The found flag comes from containsName, and the value is fetched only when the name is
        // found.
        if (containsName(flatKey)) {
            searcher.setFound(true);
            searcher.setResult(get(flatKey));
        } else {
            searcher.setFound(false);
        }
    }
}
