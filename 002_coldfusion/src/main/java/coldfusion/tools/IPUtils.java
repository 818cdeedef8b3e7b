/*
 * Lists the machine's local IP addresses. A static block looks up NetworkInterface's enumeration
 * methods by reflection. When both are found, getAllLocalIPs gathers every address of every
 * interface, loopback included; otherwise it resolves all addresses of the local host name.
 */
package coldfusion.tools;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class IPUtils
{

	static Method getIA;
	static Method getNI;
	static
	{
		Class niCls = null;
		try
			{
		   	niCls = Class.forName("java.net.NetworkInterface");
		   	getIA = niCls.getMethod("getInetAddresses");
		   	getNI = niCls.getMethod("getNetworkInterfaces");
			}
		catch(Exception e)
			{
			getNI = null;
			getIA = null;
			}
	}

    public static InetAddress[] getAllLocalIPs()
    {
        Vector InetAddrs = new Vector();

        Object[] emptyObj = new Object[0];

	    try
        	{
		    if(getNI == null || getIA == null)
			    {
			    InetAddress local = InetAddress.getLocalHost();
			    String localHostName = local.getHostName();

			    return InetAddress.getAllByName(localHostName);
			    }
		    else
			    {
	   		    // getNetworkInterfaces is static, hence the null target.
	   		    Enumeration e = (Enumeration)getNI.invoke(null, (Object [])emptyObj);

			    while(e.hasMoreElements())
				    {
				    Object o = e.nextElement();

				    Enumeration addresses = (Enumeration)getIA.invoke(o, (Object [])emptyObj);

					while(addresses.hasMoreElements())
				    	{
				        InetAddrs.add(addresses.nextElement());
				   		}
				    }

				InetAddress[] ret = new InetAddress[InetAddrs.size()];
				for(int i=0; i<InetAddrs.size(); i++)
					{
					ret[i] = (InetAddress) InetAddrs.get(i);
					}

			    return ret;
				}
        	}
        catch (Exception e)
        	{
      		// Any failure in lookup, invocation or resolution yields an empty array instead of an
      		// exception, so sendMulticastMsg then loops over nothing.
      		return new InetAddress[0];
  	    	}
    }

}
