package coldfusion.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class maintains the time of the class compile time exception for
 * each page.
 */
public class TemplateProxyJavaErrorCache{

    /**
     * Single shared instance. The ConcurrentHashMap lets callers use it without extra locking.
     */
    private static TemplateProxyJavaErrorCache theCache = new TemplateProxyJavaErrorCache();
    private Map<String, Long> errorCache;

    private TemplateProxyJavaErrorCache()
    {
         errorCache = new ConcurrentHashMap<String, Long>();
    }

    public static TemplateProxyJavaErrorCache getInstance()
    {
        return theCache;
    }
    

    /**
     * This call will set the error time for the pagePath
     * 
     * @param pagePath
     * @param superLastVerifiedTime - Last time it was verified.
     */
    public void setInfo(String pagePath, long superLastVerifiedTime)
    {
            Long time = new Long(superLastVerifiedTime);
            errorCache.put(pagePath, time);
    }

    /**
     * Call this method to get the last java error time for this page.
     * @param pagePath  - this is the page path of the cached error.
     * @return the last error time, or 0 if none is cached
     */
    public long getLastErrorTime(String pagePath)
    {
        // A ConcurrentHashMap rejects null keys, so a null pagePath throws here and in the other
        // methods.
        Long time = errorCache.get(pagePath);
        
        if (time != null)
        {
            return time.longValue();
        }
        // Zero means no error is recorded for the page.
        return 0;
    }

    /**
     * 
     * @param pagePath
     * @return true if an error time is cached for the page
     */
    public boolean hasInfo(String pagePath)
    {
            Long time = errorCache.get(pagePath);

            if (time != null)
            {
                return true;            
            }
            return false;
    }

    /**
     * @exclude
     * Clear all cached java errors.
     */
    public void clearCache()
    {
        errorCache.clear();
    }

    /**
     * Clear the cached java error for specific CF page.
     * @param pagePath - this is the page path that we need to 
     * clear the cache for.
     */
    public void clearCache(String pagePath)
    {
        // The check and the remove are separate steps; remove alone already does nothing for a
        // missing key.
        if (errorCache.get(pagePath) != null)
        {
            errorCache.remove(pagePath);
        }
    }

}
