package coldfusion.util;

import coldfusion.tools.IPUtils;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds some methods for IP address for IPV6 support
 * 
 * IPAddressUtils is always in charge of the special case of checking if an url is a localhost address or not.
 *
 */

public class IPAddressUtils {
	
	//	looked up reflectively, null when not available
	private static Method isLoopbackAddress_method = null;
	private static Method isReachable_method = null;
	private static final int isReachableTimeout = 5000;
	
	private static boolean isIPV6Available=false;
	
	/**
	 * Entries are never removed, so a cached answer holds for the life of the class even if the
	 * host's addresses change.
	 */
	private static Map hostMap = new CaseInsensitiveMap();
	
	static 
	{ 
		try { 
			// A null parameter-type array looks up the no-argument method.
			isLoopbackAddress_method = InetAddress.class.getMethod("isLoopbackAddress",null);
		} catch (NoSuchMethodException e) { 
			isLoopbackAddress_method = null;
		}

		try { 
			isReachable_method = InetAddress.class.getMethod("isReachable", new Class[]{int.class});
		} catch (NoSuchMethodException e) { 
			isReachable_method = null;
		}
		
		try { 
			Class.forName("java.net.Inet6Address"); 
			isIPV6Available=true;
		} catch (ClassNotFoundException ex) { 
			isIPV6Available=false;
		} 		
	}
	
	/**
	 * test if an ip is reachable or not timeout = 5000 miliseconds
	 * Please *carefully* update this method since it do the check for localhost which is very sensitive.
	 * @param ip
	 * @return
	 */
	private static boolean isIPReachable(InetAddress ip){
		
		// Blocks up to isReachableTimeout ms. A missing method, a failed call or no reply all
		// count as unreachable.
		if(isReachable_method==null)
			return false;
		
		try{
			Boolean retObj = (Boolean)isReachable_method.invoke(ip,new Object[]{new Integer(isReachableTimeout)});
			return retObj.booleanValue();
		} catch (Exception e) {
			return false;
		}		
	}
	 
	public static boolean isLocalHost(String ip) {
		// Results are cached per ip since the check itself is expensive
		Boolean isLocal = (Boolean) IPAddressUtils.hostMap.get(ip);
		if(isLocal != null) {
			return isLocal.booleanValue();
		}
		else {
			boolean local = _isLocalHost(ip);
			IPAddressUtils.hostMap.put(ip, new Boolean(local));
			return local;
		}
	}
	 /**
	  * Check if an host is local. includes "127.0.0.1" "::1" "localhost" or the local hostname
	  * This method should be very carefully maintained since it's for ip protection.
	  * @param ip can be like the format of "localhost" or "127.0.0.1" or "::1"
	  * @return
	  */
	 private static boolean _isLocalHost(String ip){
	 	// quick check for a null ip address
	 	if(ip == null || ip.trim().length() == 0) {
	 		return false;
	 	}
	 	
	 	//Quick Check for "localhost" 
	 	if("localhost".equalsIgnoreCase(ip)) {
	 		return true;
	 	}
	 	
		InetAddress localHostAddress;
		try {
			// A host name is resolved and then judged by its address. An unresolvable one is not
			// local.
			localHostAddress = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			return false;
		}
		 	
				
		// Match against all addresses of the local host name
		try{
			// Any failure while listing the host's own addresses answers false without trying the
			// loopback checks.
			String hostName = InetAddress.getLocalHost().getHostName();
			InetAddress[] allLocalHostAddresses = InetAddress.getAllByName(hostName);
			for(InetAddress iAddress: allLocalHostAddresses) {
				if(iAddress.equals(localHostAddress)) {
					return true;
				}
			}
		}catch(Exception e){
			return false;
		}
				
		// Past the host-name match, only a loopback address can count as local.
		if(isLoopbackAddress_method != null)
		{

					try {
						// When isReachable exists, a loopback address must also answer within 5000
						// ms.
						Object ret = isLoopbackAddress_method.invoke(localHostAddress, null);
						if(!((Boolean)ret).booleanValue())
							return false;
						
						//Don't let the isReachable affect the local host check, just return true
						if(isReachable_method==null)
							return true;
						else
							return isIPReachable(localHostAddress);
					} catch (Exception e) {
						return false;
					}

		} else {//isLoopbackAddress is not available, compare the addresses directly
			if (localHostAddress.getClass().getName().equals("java.net.Inet6Address") && 
					(localHostAddress.getHostAddress().equals("::1") || localHostAddress.getHostAddress().equals("0:0:0:0:0:0:0:1")))
				return true;

			if(localHostAddress.getClass().getName().equals("java.net.Inet4Address")) {
				if(localHostAddress.getHostAddress().equals("127.0.0.1"))
					return true;
			}
													
	 		// Compares the raw input, which also covers the bracketed "[::1]".
	 		if("127.0.0.1".equals(ip) || "::1".equals(ip) || "[::1]".equals(ip) || "0:0:0:0:0:0:0:1".equals(ip))
	 			return true;
	 		
	 		return false;
		}
	 }

	 /**
	 * Get the localhost IP
	 * well, there are 2 localhost IPs, one is ::1 another is 127.0.0.1, this function
	 * returns ::1 if the local host address is an IPv6 address
	 * @return
	 */
	 public static String getLocalHostIP(){
	 	// Decided by the type of the host's primary address, not by which loopback is configured.
	 	// An empty string means the host name could not be resolved.
	 	try{
	 		InetAddress localAddress = InetAddress.getLocalHost();
	 		
	 		String className = localAddress.getClass().getName();
	 		if(!className.equals("java.net.Inet6Address"))
	 			return "127.0.0.1";
	 		
	 		return "::1";
	 	}catch(UnknownHostException uhe){
	 		return "";	//this is unlikely to happen
	 	}
	 }
	
	 /**
	 * Checks if the specified address is an IPv6 address
	 * @param addr the address to check
	 * @return true if the address is an IPv6 address, false otherwise
	 */	 
	 public static boolean isIPv6Address(InetAddress addr)
	 {
	 	// False for every address when Inet6Address could not be loaded.
	 	if(isIPV6Available)
	 	{
	 		if(addr instanceof Inet6Address)
	 			return true; 
	 		else 
	 			return false;
		
	 	}else{
	 		return false;
	 	}
	 }
	 
	 
     /**
      * Checks if any of the local IP is an IPV6 address or not
      * @return
      */
	 public static boolean isIPV6(){
	 	
	 	// True as soon as one address from IPUtils.getAllLocalIPs is IPv6. An empty array gives
	 	// false.
	 	InetAddress[] inetAddress = IPUtils.getAllLocalIPs(); 
	 		    
        for(int i = 0; i< inetAddress.length; i++) {
            InetAddress addr = inetAddress[i];
            if(isIPv6Address(addr))
        		return true;
        }

        return false;
	 }
		
	 public static boolean isIPV6(String hostname){
	 	
	 	if(hostname.equalsIgnoreCase("localhost")||
	 			hostname.equalsIgnoreCase("127.0.0.1")||
	 			hostname.equalsIgnoreCase("[::1]") ||
	 			hostname.equalsIgnoreCase("::1")   ||
	 			hostname.equalsIgnoreCase("0:0:0:0:0:0:0:1"))
	 		return isIPV6();
	 	
	 	InetAddress[] inetAddresses;
		try {
			// A name that cannot be resolved gives false.
			inetAddresses = InetAddress.getAllByName(hostname);
		} catch (Exception e) {
			return false;
		}
		if(inetAddresses == null)
			return false;
		
		for(InetAddress inetAddress:inetAddresses){
			if(isIPv6Address(inetAddress)) {
				return true;
			}
		}
		return false;
	 }
	 
	 public static String prepareLocalHostIPForPort(){
	 	
	 	String localhost = IPAddressUtils.getLocalHostIP();
	 	if(localhost.length() == 0)
	 		return localhost;	//failled to get local host IP
	 	
	 	// Brackets keep the port separator unambiguous, e.g. "[::1]:80".
	 	if(localhost.indexOf('.') < 0)	//means this is a IPV6 address
	 		localhost = '[' + localhost + ']';
	 			
	 	return localhost;	 	
	 }
	 
	 	
		
	 /**
	  * 	checks if a string is a valid IPv4 or IPv6 address
	  * @param ip
	  * @return
	  */
	 public static boolean validateIPAdress(String ip) {

		 // Any dot sends the string to the IPv4 check, even when it also contains colons.
		 if(ip.indexOf('.')>0)
			 return validateIPv4Address(ip);
		 else
		 if(ip.indexOf(':')>=0)
			 return validateIPv6Address(ip);
		 else
			 return false;

	 }

	 /**
	  * expects the form xxx.xxx.xxx.xxx with each part in [0-255]
	  *
	  */
	 public static boolean validateIPv4Address(String ip) {

		 String LONGEST_IP_STRING = "255.255.255.255";  			
			
		 // A string longer than 15 characters cannot be a dotted quad.
		 if (ip.length() > LONGEST_IP_STRING.length()) {
			 return false;
		 }

		 //use tokenizer to separate by "."
		 StringTokenizer tokenizer = new StringTokenizer(ip, ".");

		 //reject any ip string that does not have exactly 4 parts
		 if (tokenizer.countTokens() != 4) {
			 return false;
		 }
        
		 //traverse through all the numbers in IP address
		 while (tokenizer.hasMoreTokens()) {
			 String token = tokenizer.nextToken();
			 int tokenValue = 0;
			 try {
				 // Each part must parse as a decimal integer from 0 to 255.
				 tokenValue = Integer.parseInt(token);
			 } catch (NumberFormatException ne) {
				 return false; //if any String that is not a number
			 }
			 //reject any value that is out of [0-255]
			 if (tokenValue < 0 || tokenValue > 255) {
				 return false;
			 }
		 }

		 return true; //slip through the entire IP address

	 }

	 public static boolean validateIPv6Address(String ip) {

		 String LONGEST_IP_STRING = "ffff.ffff.ffff.ffff:ffff:ffff:ffff:ffff"; //39

		 String ipAddr = ip;

		 if (ipAddr.length() > LONGEST_IP_STRING.length()) {
			 return false;
		 }

		 if(ipAddr.indexOf(':')==-1){
			 return false;
		 }

		 //use tokenizer to separate by ":"
		 StringTokenizer tokenizer = new StringTokenizer(ipAddr, ":");

		 //reject any ip string that has more than 8 parts
		 if (tokenizer.countTokens() > 8) {
			 return false;
		 }
        
		 int maxValidIPNumber = 0xffff;

		 //traverse through all the numbers in IP address
		 while (tokenizer.hasMoreTokens()) {
			 String token = tokenizer.nextToken();

			 if(token==null || token.length()==0)
				 continue;
			 int tokenValue = 0;
			 try {
				 // Each group is read as hex and must fit in 16 bits, e.g. "ffff" is 65535.
				 tokenValue = Integer.parseInt(token, 16);
			 } catch (NumberFormatException ne) {
				 //reject any invalid string
				 return false;
			 }
			 //reject any value that is out of range
			 if (tokenValue < 0 || tokenValue > maxValidIPNumber) {
				 return false;
			 }
		 }

		 return true; //slip through the entire Ipv6 address
	 }

}
