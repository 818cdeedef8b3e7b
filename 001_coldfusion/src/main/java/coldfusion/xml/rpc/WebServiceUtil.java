/*
 * Keeps a static map from a component path taken from a web-service URL to its service name.
 * getServiceName derives and caches a default name by turning the path's slashes into dots,
 * registerServiceName records an explicit name and rejects one already held by another path, and
 * getCFCPathForEndpoint maps a name back to its path. Keys are ordered by
 * String.CASE_INSENSITIVE_ORDER, so paths differing only in letter case share one entry.
 */
package coldfusion.xml.rpc;

import coldfusion.runtime.ApplicationException;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

public class WebServiceUtil {

    private static final Map<String, String> cfcPathVsServiceName;

    static
    {
        cfcPathVsServiceName = new ConcurrentSkipListMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    }

    public static String getServiceName(String urlString)
    {
        String cfcFullPathName = getCFCName(urlString);

        if (cfcPathVsServiceName.containsKey(cfcFullPathName))
        {
            return cfcPathVsServiceName.get(cfcFullPathName);
        }
        else
        {
            String serviceName = cfcFullPathName.replaceAll("/", ".");
            cfcPathVsServiceName.put(cfcFullPathName, serviceName);
            return serviceName;
        }
    }

    private static String getCFCName(String urlString)
    {
        // form the service name from the urlstring.
        int ipindex = urlString.indexOf("//");
        String serviceName = null;
        if (ipindex >= 0)
        {
            serviceName = urlString.substring(ipindex + 2, urlString.length());
            int slashIndex = serviceName.indexOf("/");
            serviceName = serviceName.substring(slashIndex + 1);
        }

        return serviceName;
    }

    public static void registerServiceName(String urlString, String serviceName)
    {

        String cfcFullPathName = getCFCName(urlString);

        // check if the serviceName has been registered earlier, if so,error that this is an invalid entry :
        Set<Map.Entry<String, String>> entrySet = cfcPathVsServiceName.entrySet();
        // Names are compared case-sensitively but paths ignoring case, so registering the same
        // name again for the same path in another letter case is allowed.
        for (Map.Entry<String, String> entry : entrySet)
        {
            if(entry.getValue().equals(serviceName))
            {
                if(false == entry.getKey().equalsIgnoreCase(cfcFullPathName))
                {
                    // the serviceName has been registered for a different component:
                    throw new DisplayNameAlreadyExistsException(serviceName, entry.getKey());
                }
            }
        }

        // Replaces any name recorded earlier for this path.
        cfcPathVsServiceName.put(cfcFullPathName, serviceName);
    }

    public static String getCFCPathForEndpoint(String serviceName)
    {
        // Linear reverse lookup in which the first match in key order wins; a name never
        // registered is returned unchanged.
        Set<Map.Entry<String, String>> entrySet = cfcPathVsServiceName.entrySet();
        for (Map.Entry<String, String> entry : entrySet)
        {
            if(entry.getValue().equals(serviceName))
            {
                return entry.getKey();
            }
        }

        return serviceName;
    }

    public static class DisplayNameAlreadyExistsException extends ApplicationException {
        private final String name;
        private final String url;
        DisplayNameAlreadyExistsException(final String name, final String url)
        {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
