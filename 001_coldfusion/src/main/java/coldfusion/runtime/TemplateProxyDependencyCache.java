package coldfusion.runtime;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class maintains the dependency information for cfc.
 */
public class TemplateProxyDependencyCache{

    /**
     * Created eagerly at class load, so every caller of getInstance shares one instance without
     * any locking.
     */
    private static TemplateProxyDependencyCache theCache = new TemplateProxyDependencyCache();

    private TemplateProxyDependencyType dependenyCache = null;

    private TemplateProxyDependencyCache()
    {
        // The store is chosen once per JVM; only the value "2" selects the plain map store, and
        // any other value or an unset property selects the soft-cache store.
        String proxyType = System.getProperty( "IProxyCacheType" );
        
        if( proxyType != null && proxyType.equals( "2" ) )
        {
            dependenyCache = new HashMapBasedDependencyCache();
        }
        else
        {
            dependenyCache = new SoftCacheBasedDependencyCache();
        }
    }

    public static TemplateProxyDependencyCache getInstance()
    {
        return theCache;
    }
    

    /**
     * This call will set the last verification time for the superClassPath
     * 
     * @param pagePath - this is the page path that has the dependency.
     * @param superPath - this is the path of the super class
     * @param superLastVerifiedTime - Last time it was verified.
     */
    public void setDependencyInfo(String pagePath, String superPath, long superLastVerifiedTime)
    {
        // Fetching and creating the per-page map are two separate steps, so two threads can both
        // see null and each put a fresh map, with one write lost.
        HashMap depencencyInfo = dependenyCache.getDependency(pagePath);
        
        if (depencencyInfo == null)
        {
            depencencyInfo = new HashMap();
            dependenyCache.putDependency(pagePath, depencencyInfo);
        }
            
        // Writers and readers lock the per-page map itself, because the store only guards its own
        // page-to-map entries.
        synchronized (depencencyInfo)
        {
            depencencyInfo.put(superPath, new Long(superLastVerifiedTime));
        }
    }

    /**
     * Call this method to get the last timestamp at which the super class was
     * verified.
     * 
     * @param pagePath  - this is the page path that has the dependency.
     * @param superPath - this is the path of the super class
     * @return the last verified time, or 0 if none is cached
     */
    public long getSuperLastVerifiedTime(String pagePath, 
                                            String superPath)
    {
        // This read is not synchronized on the per-page map, unlike the other readers.
        HashMap depencencyInfo = 
                    dependenyCache.getDependency(pagePath);

        if (depencencyInfo != null)
        {
            Long lastVerifiedTime = 
                    ( Long ) depencencyInfo.get ( superPath );
            
            if ( lastVerifiedTime != null )
            {
                return lastVerifiedTime.longValue();
            }
        }
        
        // Zero doubles as "never verified", so a stored time of 0 cannot be told apart from a
        // missing entry.
        return 0;
    }

    /**
     * Has cache for the dependency.
     * 
     * @param pagePath - this is the page path that has the dependency.
     * @param superPath - this is the path of the super class
     * @return true if a verification time is cached for the super class
     */
    public boolean hasDepedencyInfo(String pagePath, 
                                       String superPath)
    {
        HashMap depencencyInfo =  
            dependenyCache.getDependency ( pagePath );

        if (depencencyInfo != null)
        {
            synchronized (depencencyInfo)
            {
                // A key stored with any time, including 0, counts as present here even though
                // getSuperLastVerifiedTime would return 0 for it.
                if ( !depencencyInfo.containsKey ( superPath ) )
                    return false;
            }
            
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Clear all cached dependency.
     */
    public void clearCache()
    {
        dependenyCache.clearAllDependencies();
    }

    /**
     * Clear the dependency for specific CF page.
     * @param pagePath - this is the page path that we need to 
     * clear the cache for.
     */
    public void clearCache(String pagePath)
    {
        // Removal is skipped when no map is cached for the page, so clearing an unknown page does
        // nothing.
        if (dependenyCache.getDependency(pagePath) != null)
        {
            dependenyCache.removeDependency(pagePath);
        }
    }
    
    /**
     * Mark the last verified time of every dependency of the page as the
     * current system time.
     * @param pagePath - this is the page path that has the dependency.
     */
    public void markDependencyVerified(String pagePath)
    {
        // One timestamp is taken before the loop so every dependency of the page gets exactly the
        // same time.
        long verifiedTime = System.currentTimeMillis();

        HashMap depencencyInfo =  
            dependenyCache.getDependency ( pagePath );

        if (depencencyInfo != null)
        {
            synchronized (depencencyInfo)
            {
                for ( Iterator it = depencencyInfo.keySet ( ).iterator ( ); 
                                                                it.hasNext (); )
                {
                    String path = it.next ( ).toString ( );
                    // Replacing the value of a key that already exists does not change the key
                    // set, so the live iterator stays valid.
                    depencencyInfo.put(path, new Long(verifiedTime));
                }
            }
        }
    }
}
