package coldfusion.servicelayer;

import coldfusion.runtime.CFPage;
import coldfusion.security.AuthorizedUser;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * This class manages ColdFusion's exposed services, such as
 * <code>cfc</code>, <code>webservice</code> and <code>flex</code>.
 * Service layer uses information held in this class to determine if
 * a service is supported.
 *
 */
public class ExposedServiceManager {

	/**
	 * Filled only by load() and never cleared. getServices() hands out this same map, so changes
	 * made through it are seen here.
	 */
	private Map<String, String> services = new HashMap<String, String> (10);

	private ExposedServiceManager () {
		
	}

	private static ExposedServiceManager exposedServiceMgr = new ExposedServiceManager();

	/**
	* This class implements the Singleton pattern. It returns an instance
	* of the ExposedServiceManager
	* @return ExposedServiceManager object
	*/
	public static ExposedServiceManager getInstance()
	{
		return exposedServiceMgr;
	}

	/**
	 * This method loads the Properties representing the exposed services that
	 * needs to be supported into this class.
	 * 
	 * @param exposedServiceProps - Properties describing the exposed services
	 */
	public void load (Properties exposedServiceProps) {
		// Entries are merged into what is already loaded, and a repeated key overwrites the
		// earlier value. A key or value that is not a String throws ClassCastException.
		Iterator iter = exposedServiceProps.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry element = (Map.Entry)iter.next();
		    services.put ((String)element.getKey(), (String)element.getValue());
		}
	}

	/**
	 * This method returns a Map representing all the exposed services, along
	 * with their configuration descriptors.
	 * @return Map
	 */
	public Map getServices () {
		return services;
	}

	/**
	 * This method checks if access to a given service is allowed, using the
	 * <tt>username</tt> and <tt>password</tt> credentials.
	 * 
	 * @param username
	 * @param password
	 * @param service
	 */
	public boolean isAllowed(String username, String password, String service) {
		SecurityService security = ServiceFactory.getSecurityService();
		AuthorizedUser user;
		boolean allowed = false;
		// The stored password is compared with the SHA-1 hash of the given one. The service name
		// is matched without regard to case. Any exception in the lookup or the comparison is
		// swallowed and leaves allowed false.
		try {user = security.getAuthorizedUser(username); 
			if (user.password.equals(CFPage.Hash(password, "SHA-1")) && user.exposedServices != null) {
		    Iterator iter = user.exposedServices.iterator();
		    while (iter.hasNext()) {
		      String element = (String)iter.next();
			  if (service.equalsIgnoreCase(element))
		      allowed = true;
		    }
		    }
		} catch (Exception ex) {}
		// This method never returns false: it either returns true or throws
		// UserNotAuthorizedException.
		if (!allowed)
		throw new ServicelayerExceptions.UserNotAuthorizedException(username, service);
		return allowed;
	}
    /**
     * Util API for end-user. Takes an IP address as argument and return true in case that IP address is allowed to invoke
     * cffileservice component and false otherwise.
     * @param ip IP for which the check has to be made.
     * @return True in case that IP address is allowed to invoke cffileservice component. 
     */
	public boolean isAllowedIP(String ip) {
		boolean allowed = false;
		boolean isIPv6 = false, isAllowedIPv6 = false;
		// The allowed list is read again on every call, so changes to it apply at once.
		List allowedIPList = CFPage.ListToArray(ServiceFactory.getSecurityService().getAllowedIPList());
		try{
			// The input is normalised through InetAddress, so an IPv6 address is compared in its
			// expanded form. An input that cannot be resolved ends in the catch block and yields
			// false.
			InetAddress addr = InetAddress.getByName(ip);
			if(addr instanceof Inet6Address)
			   isIPv6 = true;
			ip = addr.getHostAddress();
			Iterator iter = allowedIPList.iterator();
			while(iter.hasNext()) {
				isAllowedIPv6 = false;
				String allowedIP = (String)iter.next();
				// A colon marks an IPv6 entry. Entries of the other address family are skipped.
				if(allowedIP.indexOf(':') != -1)
					isAllowedIPv6 = true;
				if(isIPv6 != isAllowedIPv6)
					continue;
				// An exception thrown from matchIP ends the whole scan with false, even if later
				// entries would match.
				boolean matched = matchIP(ip, allowedIP, isIPv6);				
				if(matched) {
					allowed = true;
					return allowed;
				}
			}
		} catch(Exception e) {}
		
		return allowed;
	}
	
	/**
	 * Matches given IP against an IP in allowed IP list.
	 * @param ip IP to match.
	 * @param allowedIP IP in allowed IP address list. 
	 * @param isIPv6 True if IP to match is IPv6 address.
	 * @return True if IP matched.
	 */
	public boolean matchIP(String ip, String allowedIP, boolean isIPv6) {
		boolean matched = true;
		String []IParr = null, allowedIParr = null;
		if(isIPv6) {
			IParr = ip.split(":");
			allowedIParr = allowedIP.split(":");
		} else {
			IParr = ip.split("\\.");
			allowedIParr = allowedIP.split("\\.");
		}
		if(IParr.length != allowedIParr.length)
			return false;

		// A mismatch does not break the loop. It only leaves matched false.
		for(int i = 0; i < IParr.length; i++) {
			if(IParr[i].equals(allowedIParr[i]) || allowedIParr[i].equals("*"))
				continue;
				
			if(allowedIParr[i].indexOf("-") != -1) {
				int intIParr = Integer.valueOf(IParr[i]);
				String[] allowedIPPair = allowedIParr[i].split("-");
				try {
					if((intIParr < Integer.valueOf(allowedIPPair[0])) || intIParr > Integer.valueOf(allowedIPPair[1]))
						matched = false;
				} catch(Exception ex) {
					matched = false;
				}
				continue;				
			} else {
				matched = false;
			}	
		}
		
		return matched;
	}
	
	/**
	 * Utility function to check if entry for allowed IP list is valid or not. If valid, returns expanded IP. 
	 * @param ip string representation of IP address.
	 * @return Expanded IPv6 address in case ip is IPv6 address and ip address in case ip is IPv4. 
	 */
    public String getExpandedIPNValidate(String ip) {
        // Entries with "*" or "-" are checked against patterns and returned unchanged. Any other
        // entry is resolved, so "::1" comes back as "0:0:0:0:0:0:0:1".
        boolean validIP = true, isIPv6 = false;
        String[] IParr = null;
        try {
            if (ip.indexOf('*') != -1 || ip.indexOf('-') != -1) {
                if (ip.indexOf(':') != -1) {
                    isIPv6 = true;
                }
                if (isIPv6) {
                    if (!Pattern.matches("[0-9:\\-\\*]*", ip)) {
                        validIP = false;
                    } else {
                        IParr = ip.split(":");
                        // Wildcard IPv6 entries are not resolved, so they must spell out all 8
                        // groups to line up with the expanded form that matchIP compares against.
                        if (IParr.length != 8) {
                            validIP = false;
                        }
                    }
                } else {
                    if (!Pattern.matches("[0-9\\.\\-\\*]*", ip)) {
                        validIP = false;
                    } else {
                        IParr = ip.split("\\.");
                        if (IParr.length != 4) {
                            validIP = false;
                        }
                    }   
                }
                if (validIP && !scanIndividualIPTokenValidity(IParr)) {
                    validIP = false;
                }
            } else {
                InetAddress addr = InetAddress.getByName(ip);
                ip = addr.getHostAddress();                
            }
        } catch (Exception e) {
            throw new RuntimeException ("Not a valid address");
        }
        
        if (validIP) {
            return ip;
        } else {
            throw new RuntimeException ("Not a valid address");
        }
    }
	
	/**
     * Scan individual IP tokens present in the IP address.
     * @param iparr array containing IP tokens. 
     * @return booolean value returning validity.
     */
	private boolean scanIndividualIPTokenValidity(String []iparr) {
	    for (int i = 0; i < iparr.length; i++) {
            String token = iparr[i];
            // A token is either digits and dashes or a lone "*". A dash may not come first or
            // last, so "-5" and "1-" are rejected.
            if (!Pattern.matches("[0-9\\-]*|[\\*]", token)) {
                return false;
            }
            int indexOfDash = token.indexOf('-');
            if (indexOfDash != -1 && (indexOfDash  == 0 || indexOfDash == (token.length() - 1))) {
                return false;
            }
        }
	    return true;
	}
}
