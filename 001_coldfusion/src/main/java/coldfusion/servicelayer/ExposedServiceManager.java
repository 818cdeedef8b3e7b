/*
 * Keeps one shared registry of service names mapped to class names and decides whether a caller
 * may use a service, either by credentials or by client IP. load copies property entries into that
 * map, so later loads add or overwrite entries but never remove any. isAllowed checks the password
 * and the user's exposed-service list, and isAllowedIP normalizes the address and tests each
 * allowed entry of the same family through matchIP, which compares part by part with "*" and "a-b"
 * wildcards. getExpandedIPNValidate checks the shape of a wildcard pattern or resolves a plain
 * address to its literal form.
 */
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

public class ExposedServiceManager {
	
	/**
	 * A HashMap, so its keys are case-sensitive, while isAllowed compares service names without
	 * regard to case.
	 */
	private Map<String/*service name*/, String/*java class*/> services;
		
	private ExposedServiceManager(){
		services = new HashMap<String, String>(10);
	}
	
	/**
	 * Created once when the class loads; every caller shares this instance and its map.
	 */
	private static ExposedServiceManager exposedServiceMgr = new ExposedServiceManager();
	
	public static ExposedServiceManager getInstance(){
		return exposedServiceMgr;
	}
	
	/**
	 * Keys and values are cast to String, so a non-String entry put into the Properties causes a
	 * ClassCastException partway through the copy.
	 */
	public void load(Properties exposedServiceProps){
		Iterator iter = exposedServiceProps.entrySet().iterator();

		while(iter.hasNext()){
			Map.Entry element = (Map.Entry) iter.next();
			services.put((String) element.getKey(), (String) element.getValue());
		}
	}
	
	
	//return the map of services and corresponding java interface/implementation(if exists) names
	public Map getServices(){
		// Returns the live map, so changes made by a caller change the registry itself.
		return services;
	}
	
	
	/**
	 * Never returns false: it returns true or throws UserNotAuthorizedException. Any exception
	 * raised during the lookup, for example from a null service name, is swallowed and ends in
	 * that same throw.
	 */
	public boolean isAllowed(String username, String password, String service){
		SecurityService security = ServiceFactory.getSecurityService();
		boolean allowed = false;
		
		try {
			AuthorizedUser user =  security.getAuthorizedUser(username, false);
			
			// Because && short-circuits, exposedServices is read only once the password check has
			// passed.
			if(security.checkAuthorizedUsers(username, password) && user.exposedServices != null){
				for(Iterator iter= user.exposedServices.iterator(); iter.hasNext();){
					String element = (String) iter.next();
					if(service.equalsIgnoreCase(element)){
						allowed = true;
						break;
					}
				}
			}
		} catch (Exception e) {}
		
		if(!allowed)
			throw new ServicelayerExceptions.UserNotAuthorizedException(username, service);
		
		return allowed;
	}
	
	/**
	 * Returns false instead of throwing; an empty allowed list, or an address that cannot be
	 * resolved, gives false.
	 */
	public boolean isAllowedIP(String ip) {
		boolean allowed = false;
		boolean isIPv6 = false;
		boolean isAllowedIPv6 = false;
		boolean matched = false;
		SecurityService securityService = ServiceFactory.getSecurityService();
		List allowedIPList = CFPage.ListToArray(securityService.getAllowedIPList());
		
		try {
			//get IP in proper format
			InetAddress addr = InetAddress.getByName(ip);
			if(addr instanceof Inet6Address)			
				isIPv6 = true;
			
			// Canonical literal form: "::1" becomes "0:0:0:0:0:0:0:1", so it splits into eight
			// parts, the same as a full allowed entry.
			ip = addr.getHostAddress();
			Iterator iter = allowedIPList.iterator();			
			while (iter.hasNext()) {
				isAllowedIPv6 = false;
				String allowedIP = (String) iter.next();			
				// An entry's family is decided only by whether it contains ':'.
				if(allowedIP.indexOf(':')!= -1)
					isAllowedIPv6 = true;
				
				if(isIPv6 != isAllowedIPv6) //only compare IPv4 with IPv4 and IPv6 with IPv6
					continue;
				
				matched = matchIP(ip, allowedIP, isIPv6);
				if(matched){
					allowed = true;
					break;
				}
			}
		} catch (Exception e) {}
		
		return allowed;
	}
	
	public static boolean matchIP(String ip, String allowedIP, boolean isIPv6){
		boolean matched = true;
		String[] IParr = null;
		String[] allowedIParr = null;	

		if(isIPv6){
			IParr = ip.split(":");
			allowedIParr = allowedIP.split(":");
		}
		else{
			IParr = ip.split("\\.");
			allowedIParr = allowedIP.split("\\.");
		}
		if(IParr.length != allowedIParr.length)
			return false;
		
		for (int i=0; i<IParr.length; i++) {
			if(!IParr[i].equals(allowedIParr[i])) {
				if(allowedIParr[i].equals("*")) 
					continue;
				else if(allowedIParr[i].indexOf("-")!=-1) {
					// "10-30" splits into 10 and 30; a token such as "10-" yields one element, and
					// the resulting index error is caught and counted as a mismatch.
					String[] allowedIPPair = allowedIParr[i].split("-");
					try {
						// A part of ip that is not a decimal number, such as a hex IPv6 part, is out
						// of the range, so the caller goes on to its next entry.
						int intIParr = Integer.valueOf(IParr[i]);
						if(intIParr < Integer.valueOf(allowedIPPair[0]) || intIParr > Integer.valueOf(allowedIPPair[1])) {
							matched = false;
						}
					} catch (Exception ex) {
						matched = false;
					}
				} else
					matched = false;
			}
		}	
		return matched;
	}

	/**
	 * A pattern containing * or - is returned exactly as given once it has been checked; any other
	 * input is returned as its resolved literal address. Example: "10.0.*.1-9" has four parts that
	 * pass the token check, so it is returned unchanged.
	 */
	public String getExpandedIPNValidate(String ip) {
		boolean validIP = true;
		boolean isIPv6 = false;
		String[] IParr = null;
		try {
			// A pattern is assumed as soon as either wildcard character appears; IPv6 patterns
			// must then have exactly 8 parts and IPv4 patterns exactly 4.
			if(ip.indexOf('*') != -1 || ip.indexOf('-') != -1) {
				if(ip.indexOf(':')!= -1)
					isIPv6 = true;
				
				if(isIPv6) {
					// Only decimal digits are accepted, so an IPv6 pattern containing hex letters
					// is rejected.
					if(!Pattern.matches("[0-9:\\-\\*]*",ip))
						validIP = false;
					else {
						IParr = ip.split(":");
						if(IParr.length != 8)
							validIP = false;
					}
				} else {
					if(!Pattern.matches("[0-9\\.\\-\\*]*",ip))
						validIP = false;
					else {
						IParr = ip.split("\\.");
						if(IParr.length != 4)
							validIP = false;
					}
				}
				
				if(validIP) {
					if(!scanIndividualIPTokenValidity(IParr)) {
						validIP = false;
					}
				}					
			} else {
				InetAddress addr = InetAddress.getByName(ip);
				ip = addr.getHostAddress();
			}
		} catch (Exception e) {
			throw new RuntimeException("Not a valid address");
		}
		
		if(!validIP)
			throw new RuntimeException("Not a valid address");
		else
			return ip;
	}

	/**
	 * Each token must be made of digits and dashes or be exactly "*"; an empty token, as from
	 * "1..2.3", matches the first alternative.
	 */
	private boolean scanIndividualIPTokenValidity(String[] iparr) {
		for(int i= 0; i<iparr.length; i++) {
			String token = iparr[i];
			if(!Pattern.matches("[0-9\\-]*|[\\*]",token))
				return false;
			
			//a dash may neither start nor end a token
			int indexOfDash = token.indexOf('-');
			if(indexOfDash != -1) {
				if(indexOfDash==0 || indexOfDash == (token.length()-1))
					return false;
			}
		}
		return true;
	}
}
