// Stand-in for flex.compiler.SourceCache (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.compiler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class SourceCache
{
    private static final String ATTRIBUTE = SourceCache.class.getName();

    private final Map entries = new HashMap();

    /** One cache per servlet context, kept as a context attribute. */
    public static synchronized SourceCache getInstance(ServletContext context)
    {
        SourceCache cache = (SourceCache) context.getAttribute(ATTRIBUTE);
        if (cache == null)
        {
            cache = new SourceCache();
            context.setAttribute(ATTRIBUTE, cache);
        }
        return cache;
    }

    /** Hex MD5 of the source text. */
    public static String sourceToKey(String source)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++)
                sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e.toString());
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }

    public synchronized SourceCacheEntry getEntry(String key)
    {
        return (SourceCacheEntry) entries.get(key);
    }

    public synchronized void addEntry(SourceCacheEntry entry)
    {
        entries.put(entry.key, entry);
    }
}
