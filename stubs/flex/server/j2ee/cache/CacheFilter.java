// Stand-in for flex.server.j2ee.cache.CacheFilter (Flex server SDK, served by no registry): plain stand-in, the Flex MXML
// compiler is not present; only the members the project calls.
package flex.server.j2ee.cache;

import com.opensymphony.oscache.base.Cache;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CacheFilter
{
    private static final String ATTRIBUTE = CacheFilter.class.getName() + ".cache";

    /** The key of a page's inline content: the request URI and the source key. */
    public static String generateJspCacheKey(HttpServletRequest request, String sourceKey)
    {
        return request.getRequestURI() + "_" + sourceKey;
    }

    /** No compiler directives are known without a compiler; the URI is left as it is. */
    public static void appendCompilerDirectives(StringBuffer uri, HttpServletRequest request)
    {
    }

    public static String getSessionId(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        return (session == null) ? null : session.getId();
    }

    /** One in-memory content cache per servlet context. */
    public static synchronized Cache initCache(ServletContext context)
    {
        Cache cache = (Cache) context.getAttribute(ATTRIBUTE);
        if (cache == null)
        {
            cache = new Cache(true, false, false);
            context.setAttribute(ATTRIBUTE, cache);
        }
        return cache;
    }
}
