/*
 * Blocks requests to built-in admin and tooling paths unless the client IP is allowed.
 * checkAdminAccess lowercases and canonicalizes the servlet path. sanitizeUri then rebuilds it
 * without empty segments, surrounding whitespace or trailing dots. A prefix match against
 * RESTRICTED_INTERNAL_PATHS calls isAllowedIP, and a refused address throws
 * AdminAccessdeniedException carrying the configured list and the client address.
 */
package coldfusion.filter;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoException;
import coldfusion.server.ServiceFactory;
import coldfusion.servicelayer.ExposedServiceManager;
import coldfusion.util.IPAddressUtils;
import coldfusion.util.Utils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class IPFilterUtils {

    /**
     * Lowercase prefixes matched with startsWith, so any path below one of these entries is
     * restricted too.
     */
    private static final String[] RESTRICTED_INTERNAL_PATHS = {
    	"/restplay",
        "/cfide/restplay",
        "/cfide/administrator",
        "/cfide/adminapi",
        "/cfide/main",
        "/cfide/componentutils",
        "/cfide/wizards",
        "/cfide/servermanager",
        "/cfide/lockdown"
    };
    
    private static final String SLASH = "/";
    private static final String DOT = ".";
    
    public static void checkAdminAccess(HttpServletRequest req) {
    	String uri = Utils.getServletPath(req);
        uri = Utils.canonicalizeURI(uri.toLowerCase());
        uri = sanitizeUri(uri);
        Arrays.stream(RESTRICTED_INTERNAL_PATHS).filter(uri::startsWith).findFirst().ifPresent(restrictedPath -> {
        	String ip = req.getRemoteAddr();
        	if (!isAllowedIP(ip)) {
                throw new AdminAccessdeniedException(ServiceFactory.getSecurityService().getAllowedAdminIPList(), ip);
            }
        });
    }
    
    /**
     * Example: "/cfide/ administrator./index.cfm" splits on '/'. The empty first part is dropped,
     * and " administrator." is trimmed and loses its dot, giving "/cfide/administrator/index.cfm".
     */
    private static String sanitizeUri(String uri) {
    	StringBuilder uriBuilder = new StringBuilder();
    	String[] uriParts = uri.split(SLASH);
    	for (String uriPart : uriParts) {
    		
    		//remove the whitespaces from all path segments
    		uriPart = uriPart.trim();
    		
    		// Windows API truncates the trailing dots. Therefore, removing them
    		// before checking the uri against the restricted paths.
    		if (!uriPart.isEmpty()) {
    			uriPart = removeTrailingDots(uriPart);
    			uriBuilder.append(SLASH).append(uriPart);
    		}
    	}
    	return uriBuilder.toString();
    }
    
    private static String removeTrailingDots(String uriPart) {
    	// Loops so that runs of trailing dots all go, e.g. "main.." becomes "main".
    	while (uriPart.trim().endsWith(DOT)) {
    		uriPart = uriPart.substring(0, uriPart.length() - 1);
    	}
    	return uriPart;
    }
    
    private static boolean isAllowedIP(String ip) {
    	List allowedIPList = CFPage.ListToArray(ServiceFactory.getSecurityService().getAllowedAdminIPList());
		// Local host, or a missing or empty allowed list, grants access without further checks.
		if (IPAddressUtils.isLocalHost(ip) || allowedIPList == null || allowedIPList.size() == 0){
			return true;
		}
		boolean allowed = false;
		boolean isIPv6 = false;
		boolean isAllowedIPv6 = false;
		try{
			// The address is resolved and rewritten by getHostAddress before matching. Entries
			// containing ':' count as IPv6 and are compared only with IPv6 clients, and the same
			// holds for IPv4. An exception while resolving or matching leaves allowed false.
			InetAddress addr = InetAddress.getByName(ip);
			if (addr instanceof Inet6Address)
				isIPv6 = true;
			ip = addr.getHostAddress();
			Iterator iter = allowedIPList.iterator();
			while (iter.hasNext()) {
				isAllowedIPv6 = false;
				String allowedIP = (String) iter.next();
				if (allowedIP.indexOf(':') != -1)
					isAllowedIPv6 = true;
				if(isIPv6 != isAllowedIPv6) continue;
				boolean matched = ExposedServiceManager.matchIP(ip,allowedIP,isIPv6);
				if(matched == true){
					allowed = true;
					break;
				}
			}
			return allowed;
		}catch (Exception ex){}
		return allowed;
    }
    
    public static class AdminAccessdeniedException extends NeoException {
        private static final long serialVersionUID = 1L;
        public String allowedipaddr;
        public String requestipaddr;

        public AdminAccessdeniedException(String allowedipaddr, String reqipaddr) {
            this.allowedipaddr = allowedipaddr;
            requestipaddr = reqipaddr;
        }
    }
}
