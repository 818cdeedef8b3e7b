/*
 * Static helpers for local network addresses: listing interface addresses, classifying host
 * strings as IPv6, loopback or unbound, and choosing one usable local address. The static
 * initializer looks up two NetworkInterface methods reflectively and resolves "::1" and "::" once,
 * so later checks compare against those cached addresses. getAllLocalIPs calls the reflected
 * methods, or resolves the local host name when they are missing. getValidLocalAddress walks the
 * active interfaces and filters their addresses by a LocalIPSearchSettings instance. IPv6 results
 * can be returned without their scope id and wrapped in brackets.
 */
package coldfusion.tools;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

public class IPUtils {
	/**
	 * Both fields are set to null together when the lookup fails, which sends getAllLocalIPs down
	 * its host-name fallback.
	 */
	static Method getIA;
	static Method getNI;
	/**
	 * Null if "::1" fails to resolve, because getInetAddressIgnoreException swallows the failure.
	 */
	static InetAddress ipv6LocalHost;
	static InetAddress ipv6UnboundAddress;
	/**
	 * Defaults for the no-argument getValidLocalAddress: every filter is on, and IPv6 results are
	 * scope-free and bracketed.
	 */
	private static final LocalIPSearchSettings localAddressSearchSettings;

	static {
		Class niCls = null;

		try {
			niCls = Class.forName("java.net.NetworkInterface");
			getIA = niCls.getMethod("getInetAddresses");
			getNI = niCls.getMethod("getNetworkInterfaces");

		} catch (Exception e) {
			getNI = null;
			getIA = null;
		}

		ipv6LocalHost = IPUtils.getInetAddressIgnoreException("::1");
		ipv6UnboundAddress  = IPUtils.getInetAddressIgnoreException("::");
		localAddressSearchSettings = new LocalIPSearchSettings();
	}

	/**
	 * Resolves the given address, returning null if it cannot be resolved.
	 */
	private static InetAddress getInetAddressIgnoreException(String ipAddress){
		InetAddress address = null;

		try {
			address  = InetAddress.getByName(ipAddress);
		} catch (UnknownHostException e) {
		}

		return address;
	}

	public static InetAddress[] getAllLocalIPs() {
		Vector InetAddrs = new Vector();
		try {
			if (getNI != null && getIA != null) {
				Enumeration e;
				Enumeration ipAddrs;
				Object[] emptyObj = new Object[0];

				// getNetworkInterfaces is static, so it is invoked with a null target; each
				// interface it returns is then asked for its own addresses.
				e = (Enumeration) getNI.invoke(null, emptyObj);
				while (e.hasMoreElements()) {
					Object o = e.nextElement();
					ipAddrs = (Enumeration) getIA.invoke(o, emptyObj);

					while (ipAddrs.hasMoreElements()) {
						InetAddrs.add(ipAddrs.nextElement());
					}
				}
				InetAddress[] ret = new InetAddress[InetAddrs.size()];
				for (int i = 0; i < InetAddrs.size(); i++) {
					ret[i] = (InetAddress) InetAddrs.get(i);
				}
				return ret;
			} else {
				// The fallback only returns addresses bound to the local host name, not every
				// interface address.
				InetAddress local = InetAddress.getLocalHost();
				String localHostName = local.getHostName();
				return InetAddress.getAllByName(localHostName);
			}

		} catch (Exception e) {
			// Any failure, whether from reflection, the network or name resolution, yields an
			// empty array rather than null.
			return new InetAddress[0];
		}
	}

	public static boolean isIPV6Address(String host) {
		if (host == null || host.trim().length() == 0) {
			return false;
		}

		host = host.trim();
		if (host.indexOf(":") != -1) {
			return true;
		}

		return false;
	}

	public static boolean isIPV6Localhost(String host) {
		if (IPUtils.isIPV6Address(host)) {
			try {
				// Comparing resolved addresses lets the spelled-out "0:0:0:0:0:0:0:1" match "::1"
				// as well.
				if (!IPUtils.ipv6LocalHost.equals(InetAddress.getByName(host))) {
					return false;
				}
			} catch (UnknownHostException e) {
				return false;
			}

			return true;

		} else {
			return false;
		}
	}

	public static boolean isIPV6UnboundedAddress(String host) {
		if (IPUtils.isIPV6Address(host)) {
			try {
				if (!IPUtils.ipv6UnboundAddress.equals(InetAddress.getByName(host))) {
					return false;
				}
			} catch (UnknownHostException e) {
				return false;
			}

			return true;

		} else {
			return false;
		}
	}

	public static boolean isLocalHost(String host) {
		if (host != null) {
			host = host.trim().toLowerCase();
			if (host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1")) {
				return true;
			}

			if (IPUtils.isIPV6Localhost(host)) {
				return true;
			}
		}

		return false;
	}

	public static boolean isUnboundedAddress(String host) {

		if ("0.0.0.0".equals(host) || IPUtils.isIPV6UnboundedAddress(host)) {
			return true;
		}

		return false;
	}
	/**
	 * Each flag is read by getValidLocalAddress. The three "no" flags reject matching interfaces
	 * or addresses, and the last two shape how an IPv6 result is written.
	 */
	static class LocalIPSearchSettings {
		boolean noLoopback = true;
		boolean noLinkLocal = true;
		boolean noMulticast = true;
		boolean stripScopeId = true;
		boolean appendBracesAround = true;
	}

	public static String getValidLocalAddress() {
		return getValidLocalAddress(localAddressSearchSettings);
	}

	/**
	 * Returns the first local address of an active interface that passes the
	 * given settings, or null if none is found.
	 */
	public static String getValidLocalAddress(LocalIPSearchSettings settings) {
		try {
			Enumeration<NetworkInterface> nwIfs = NetworkInterface.getNetworkInterfaces();
			while (nwIfs.hasMoreElements()) {
				NetworkInterface nwIf = nwIfs.nextElement();

				// if the network interface is loopback or not active then skip it
				if ((nwIf.isLoopback() && settings.noLoopback) || !nwIf.isUp()) {
					continue;
				}

				Enumeration<InetAddress> inetAddrs = nwIf.getInetAddresses();
				while (inetAddrs.hasMoreElements()) {

					InetAddress inetAddr = inetAddrs.nextElement();
					String ipAddress = inetAddr.getHostAddress();
					if (inetAddr instanceof Inet6Address) {
						// The scope id is removed before the unbound check, so "fe80::1%eth0" is
						// tested as "fe80::1".
						int scopeIndex = ipAddress.indexOf("%");
						if (scopeIndex != -1) {
							ipAddress = ipAddress.substring(0, scopeIndex);
						}
					}
					if (!isUnboundedAddress(ipAddress)) {
						// continue moves on to the next address on the same interface, not to the
						// next interface.
						if ((inetAddr.isLoopbackAddress() && settings.noLoopback) ||
								(inetAddr.isLinkLocalAddress() && settings.noLinkLocal) ||
								(inetAddr.isMulticastAddress() && settings.noMulticast))
							continue;

						if(inetAddr instanceof Inet6Address) {
							String ipv6Address;
							if(settings.stripScopeId) {
								ipv6Address = getScopeFreeInetAddress(inetAddr);
							} else  {
								ipv6Address = inetAddr.getHostAddress();
							}
							if(settings.appendBracesAround) {
								// Brackets let an IPv6 address sit in a URL host position, for
								// example "[fe80::1]".
								return "[" + ipv6Address + "]";
							}else {
								return ipv6Address;
							}
						} else {
							return inetAddr.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException e) {
			// An enumeration failure returns null, the same result as finding no usable address.
			return null;
		}
		return null;
	}

	private static String getScopeFreeInetAddress(InetAddress address) {
		String ipv6Address = address.getHostAddress();
		int scopeIndex = ipv6Address.indexOf("%"); // checking if scope-id is present on the ipv6 address
		if (scopeIndex != -1) {
			return ipv6Address.substring(0, scopeIndex);
		}
		return ipv6Address;
	}
}
