/*
 * Keeps one shared record of the super paths each page path depends on and when each was last
 * verified. The backing store is chosen once from the IProxyCacheType system property: "2" selects
 * the HashMap-based store, and any other value or an absent property selects the soft-cache-based
 * one. Each page's entries live in their own HashMap, and every read and write of that map locks
 * it.
 */
package coldfusion.runtime;

import java.util.HashMap;
import java.util.Iterator;

public class TemplateProxyDependencyCache {
    private static TemplateProxyDependencyCache theCache = new TemplateProxyDependencyCache();
    private TemplateProxyDependencyType dependenyCache = null;

    private TemplateProxyDependencyCache() {
        String proxyType = System.getProperty("IProxyCacheType");
        if (proxyType != null && proxyType.equals("2")) {
             dependenyCache = new HashMapBasedDependencyCache();
        } else {
             dependenyCache = new SoftCacheBasedDependencyCache();
        } 
    }
    
    public static TemplateProxyDependencyCache getInstance() {
        return theCache;
    }
    public void setDependencyInfo(String pagePath, String superPath, long superLastVerifiedTime){
         // Creates and stores the page's map on first use, then records or overwrites the verified
         // time for superPath.
         HashMap depencencyInfo = dependenyCache.getDependency(pagePath);
         if(depencencyInfo == null) {
             depencencyInfo = new HashMap();
             dependenyCache.putDependency(pagePath, depencencyInfo);
         }
         //modify one entry should be exclusive
         synchronized (depencencyInfo)
         {
           depencencyInfo.put(superPath, new Long(superLastVerifiedTime));
         }
    }
    
    /**
     * Returns 0 when the page or the super path has no entry.
     */
    public long getSuperLastVerifiedTime(String pagePath, String superPath){
        HashMap depencencyInfo = dependenyCache.getDependency(pagePath);
         if(depencencyInfo != null) {
             //wait for write is done
             synchronized (depencencyInfo)
             {
                 if(!depencencyInfo.containsKey(superPath)) {
                    return 0;
                 }
                return ( (Long)depencencyInfo.get(superPath) ).longValue();
             }
         }
         return 0;
        
    }
    
    public boolean hasDepedencyInfo(String pagePath, String superPath){
         HashMap depencencyInfo = dependenyCache.getDependency(pagePath);
         if(depencencyInfo != null) {
             //wait for write is done
             synchronized (depencencyInfo)
             {
                 if(!depencencyInfo.containsKey(superPath)) {
                    return false;
                 }
                return true;
             }
         }
         return false;
    }
    
    public void clearCache(){
        this.dependenyCache.clearAllDependencies();
    }
    
    /**
     * Removes the page's entry only when one exists.
     */
    public void clearCache(String pagePath){
        if(dependenyCache.getDependency(pagePath)!=null)
            this.dependenyCache.removeDependency(pagePath);
    }
    
    /**
     * Stamps every super path recorded for the page with the same current time; a page without
     * entries is left alone.
     */
    public void markDependencyVerified(String pagePath){
        long verifiedTime = System.currentTimeMillis();
        HashMap depencencyInfo = dependenyCache.getDependency(pagePath);
        if(depencencyInfo != null){
            synchronized (depencencyInfo)
            {
                Iterator it = depencencyInfo.keySet().iterator();
                while(it.hasNext()){
                    String path = it.next().toString();
                    depencencyInfo.put(path, new Long(verifiedTime));
                }
            }
        }
    }
    
}
