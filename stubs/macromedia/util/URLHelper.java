// Stand-in for macromedia.util.URLHelper (maker's Flex server utility library, served by no
// registry): only the members the project calls.
package macromedia.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class URLHelper
{
    /** Encodes the map as a query string: name=value pairs joined by '&', both URL-encoded. */
    public static String encode(Map params)
    {
        StringBuffer sb = new StringBuffer();
        if (params == null)
            return "";
        for (Iterator it = params.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            if (sb.length() > 0)
                sb.append('&');
            sb.append(encode(String.valueOf(e.getKey()))).append('=')
              .append(encode(e.getValue() == null ? "" : String.valueOf(e.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String s)
    {
        try
        {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }
}
