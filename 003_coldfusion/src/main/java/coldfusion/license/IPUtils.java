/*
 * Collects the machine's local IP addresses. The static initializer looks up NetworkInterface's
 * enumeration methods by reflection once. When both are found, getAllLocalIPs walks every
 * interface and gathers its addresses; otherwise it resolves all addresses of the local host name.
 * Any exception on either path yields an empty array.
 */
package coldfusion.license;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class IPUtils
{
    static Method getIA;
    static Method getNI;
    /**
     * If the class or either method cannot be found, both references are nulled, so the interface
     * walk runs only when both were resolved.
     */
    static
    {
      Class niCls = null;
      try
      {
        niCls = Class.forName("java.net.NetworkInterface");
        getIA = niCls.getMethod("getInetAddresses");
        getNI = niCls.getMethod("getNetworkInterfaces");
      }
      catch (Exception e)
      {
        getNI = null;
        getIA = null;
      }
    }

    public static InetAddress[] getAllLocalIPs()
    {
      Enumeration enumeration;
      Enumeration addresses;
      Vector InetAddrs = new Vector();

      // Enumerate all interfaces through reflection when NetworkInterface is available
      try
      {
        if (getNI != null && getIA != null )
        {
           Object[] emptyObj = new Object[0];

           // getNetworkInterfaces is static, so invoke gets a null target; getInetAddresses is
           // then invoked on each interface object. Any failure here, including a null
           // enumeration, drops the addresses already collected and returns the empty array.
           enumeration = (Enumeration)getNI.invoke(null, emptyObj);
           while (enumeration.hasMoreElements())
           {
               Object iface = enumeration.nextElement();
               addresses = (Enumeration)getIA.invoke(iface, emptyObj);
               while (addresses.hasMoreElements())
               {
                  InetAddrs.add(addresses.nextElement());
               }
           }
           // Addresses are copied in enumeration order, and duplicates across interfaces are kept.
           InetAddress[] ret = new InetAddress[InetAddrs.size()];
           for (int i = 0; i < InetAddrs.size(); i++)
               ret[i] = (InetAddress)InetAddrs.get(i);
           return ret;
        }
        // Otherwise resolve all addresses of the local host name
        InetAddress local = InetAddress.getLocalHost();
        String localHostName = local.getHostName();
        return InetAddress.getAllByName(localHostName);
       }
         catch (Exception e)
       {
       }
       return new InetAddress[0];
    }

}
