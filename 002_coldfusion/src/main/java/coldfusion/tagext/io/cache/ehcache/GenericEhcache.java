/*
 * Backs the application cache API with Ehcache, keeping one Ehcache cache per application and
 * object type, or per named region, inside the shared singleton CacheManager. Cache names are
 * built as appname + objecttype (e.g. "shopOBJECT") or as the region, with every "/" turned into
 * "_" by calculateKeyHash. getCache(CacheTO) creates caches on demand through createCache, while
 * the (appname, objecttype) lookup only finds caches that already exist. get, put, remove and the
 * metadata readers all resolve their cache this way, and setCacheProperties applies new settings
 * by swapping in a rebuilt cache under the same name. A static initializer registers an agent that
 * shuts the manager down when the server shuts down.
 */
package coldfusion.tagext.io.cache.ehcache;

import coldfusion.filter.FusionContext;
import coldfusion.pdf.PDFDocException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.StringFunc;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.cache.CacheException;
import coldfusion.tagext.io.cache.CacheExceptions;
import coldfusion.tagext.io.cache.CacheTO;
import coldfusion.tagext.io.cache.GenericCache;
import coldfusion.util.CaseInsensitiveHashtable;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.Statistics;
import net.sf.ehcache.Status;
import net.sf.ehcache.config.CacheConfiguration;

public class GenericEhcache extends GenericCache
{

    public   GenericEhcache(){
        
    }
   
    
    /**
     * Returns the stored value for xObj.id, or null when the cache or entry is absent. For
     * TEMPLATE entries, the current page file's modification time is compared with the entry's
     * last update time, so a page edited after caching yields null and the caller regenerates it.
     * The refresh flag is not read.
     */
    public Object get( final CacheTO xObj, boolean refresh)
	{		
        Cache cache = getCache(xObj);
        if( cache != null){
            Element element = cache.get(xObj.id);
            if(element != null){
                try{
                    if("TEMPLATE".equalsIgnoreCase(xObj.objecttype)){
                        // Any exception while reading the modification time is swallowed, and the
                        // cached value is then returned as if it were current.
                        long lastModified = TemplateClassLoader.getLastModifiedTime(FusionContext.getCurrent().getPagePath());
                        // Ehcache reports 0 for an element never updated, so its creation time is
                        // used instead; e.g. created at 1000, never updated, file modified at 1500
                        // gives 1500 > 1000 and a null result.
                        long checkTime = element.getLastUpdateTime() == 0 ? element.getCreationTime() : element.getLastUpdateTime();               
                        if(lastModified > checkTime){
                            return null;
                        }
                    }                    
                }
                catch(Exception ex){
                    //Ignore
                }
                return element.getObjectValue();                
            }
        }
        
		return null;
            
	
	}
	
	/**
	 * Collects per-entry and per-cache statistics into a case-insensitive map, which stays empty
	 * when the cache or entry is missing. The entry is read with getQuiet, so gathering metadata
	 * does not itself count as a hit or change the access time.
	 */
	public Map getMetadata(final CacheTO xObj)
	{
		Map result = new CaseInsensitiveHashtable();
	   
        Cache cache = getCache(xObj);
        if( cache != null){
            Element element = cache.getQuiet(xObj.id);
            if(element != null){
                Statistics stats = cache.getStatistics();
                // TIMESPAN and IDLETIME are the element's own time-to-live and time-to-idle in
                // seconds; HITCOUNT is for this element, while the CACHE_ counts cover the whole
                // cache.
                result.put("TIMESPAN", new Long(element.getTimeToLive()));
                result.put("IDLETIME", new Long(element.getTimeToIdle()));
                result.put("HITCOUNT", new Long(element.getHitCount()));
                result.put("CACHE_MISSCOUNT", new Long(cache.getStatistics().getCacheMisses()));
                result.put("CACHE_HITCOUNT", new Long(stats.getCacheHits()));
                result.put("SIZE", new Long(element.getSerializedSize()));
                result.put("CREATEDTIME", new OleDateTime(element.getCreationTime()));
                long lastAccessTime = element.getLastAccessTime();
                // A zero access time means the entry was never read, and it is reported as an
                // empty string rather than a date.
                if(lastAccessTime > 0)
                    result.put("LASTHIT", new OleDateTime(lastAccessTime));
                else
                    result.put("LASTHIT", "");
                
                long lastUpdateTime = element.getLastUpdateTime();
                if(lastUpdateTime > 0)
                    result.put("LASTUPDATED", new OleDateTime(lastUpdateTime));
                else
                    result.put("LASTUPDATED", "");
                
            }
        }
		return result;
	
	}
	
    /**
     * Finds an existing cache by application name and object type without creating one. Under a
     * security manager the lookup runs through doPrivileged, and the cause of a
     * PrivilegedActionException is rethrown cast to CacheException.
     */
    private Cache getCache(final String appname, final String objecttype) {
        if (System.getSecurityManager() == null) 
            return _getCache(appname, objecttype);
        try {
           return (Cache) AccessController.doPrivileged(new PrivilegedExceptionAction() {
               public Object run() throws PDFDocException {
                   String appN = appname;
                   String objType = objecttype;
                   return _getCache(appN, objType);
               }
           });
       } 
       catch (PrivilegedActionException e) {
           throw (CacheException)e.getException();
       }
    }

    /**
     * A null appname becomes "", so the name is just the object type; e.g. "shop" + "TEMPLATE"
     * gives "shopTEMPLATE". Returns null when the manager holds no such cache.
     */
    private Cache _getCache(String appname, String objecttype) {
    
        appname = (appname == null) ? "" : appname;
        
        String mgrKey = appname + objecttype;
        Cache cache = null;
        CacheManager cacheManager = CacheManager.getInstance();        
        if (cacheManager != null){
            String calcKey = calculateKeyHash(mgrKey);
            cache = cacheManager.getCache(calcKey);
        }
        return cache;
    }

 
	/**
	 * Removes by exact key first. If that key is absent and exact is false, the id is treated as a
	 * wildcard pattern and only the first key that matches is removed. With no id and exact false,
	 * the whole cache is emptied. Returns true only when an entry was removed or the cache was
	 * cleared.
	 */
	public boolean remove(final CacheTO xObj)
	{		
        Cache cache = getCache(xObj);
        
        if(cache != null){
            if(xObj.id != null){               
                // The id is looked up as given, the same way put stores it.
                Object keyHash = xObj.id;              
                if(cache.isKeyInCache(keyHash))
                    return cache.remove(keyHash);
                else if(!xObj.exact){
                    // Keys are copied into an array before the scan, so the removal inside the
                    // loop does not alter the sequence being walked.
                    Object[] cacheNames = cache.getKeys() != null ? cache.getKeys().toArray() : null;
                    if(cacheNames != null){
                        String matchCriteria = createMatchCriteria(keyHash.toString());
                        for(int i = 0 ; i < cacheNames.length; i++){
                            // Both the pattern and each key are rewritten by createMatchCriteria
                            // before REFindNoCase searches the key text case-insensitively; e.g.
                            // id "user*" becomes "user.*" and matches key "USER42". The method
                            // returns on the first match.
                            if(CFPage.REFindNoCase(matchCriteria, createMatchCriteria((String)cacheNames[i])).intValue() > 0)  
                                return cache.remove((String)cacheNames[i]);                                                                                     
                            }                        
                        }                    
                    }
                }
            else{
                //ID is not given, so this could be an attempt to delete all cache entries
                if(!xObj.exact){                    
                    //Empty the cache
                    cache.removeAll();
                    // With no id and exact true nothing is removed, and execution falls through to
                    // return false.
                    return true;
                }
            }
        }        
		return false;
	}
    
    /**
     * Turns a criterion into a regular expression: each "+" and "?" becomes "_query_" so it no
     * longer acts as a regex operator, and "*" becomes ".*"; e.g. "a?b*" becomes "a_query_b.*".
     * Keys go through the same rewrite, so a literal "?" in a key still lines up with one in the
     * pattern.
     */
    private String createMatchCriteria(String criteria){
        criteria = StringFunc.REReplace(criteria, "([+?])", "_query_", "ALL", true);
        criteria = StringFunc.Replace(criteria, "*", ".*", "ALL");
        return criteria;
    }
    
	/**
	 * Stores xObj.value under xObj.id, creating the cache if needed. Positive timetoidle and
	 * timetoLive become per-element limits in seconds, narrowed to int. When both are zero, the
	 * element follows the cache: eternal if the cache is eternal, otherwise the cache's
	 * time-to-live and time-to-idle. The hit flag is not read.
	 */
	public void put(final CacheTO xObj, boolean hit)
	{

        Cache cache = getCache(xObj);                
		Element element = new Element(xObj.id, xObj.value);
        if(xObj.timetoidle > 0)    
            element.setTimeToIdle((int)xObj.timetoidle);
        if(xObj.timetoLive > 0)
            element.setTimeToLive((int)xObj.timetoLive);
        
        if(xObj.timetoidle == 0 && xObj.timetoLive == 0 ){
            CacheConfiguration config = cache.getCacheConfiguration();
            if(config.isEternal())
                element.setEternal(true);
            else{
                // The configuration returns longs, so these casts truncate values that do not fit
                // in an int.
                element.setTimeToLive((int)config.getTimeToLiveSeconds());
                element.setTimeToIdle((int)config.getTimeToIdleSeconds());
            }
            
        }
        cache.put(element);    
	}

    /**
     * Resolves, and if necessary creates, the cache for a request, running privileged when a
     * security manager is installed, with failures rethrown the same way as the name-based lookup.
     */
    private Cache getCache(final CacheTO xObj) {    
        if (System.getSecurityManager() == null) 
            return _getCache(xObj);
        try {
            return (Cache) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws PDFDocException {
                 return _getCache(xObj);
                 }
            });
        } 
        catch (PrivilegedActionException e) {
            throw (CacheException)e.getException();
        }
    }

    /**
     * A region takes precedence as the cache name. Otherwise a null appname is set to "" on xObj
     * itself, and the name is appname + objecttype. A directory only matters when the cache is
     * first created, as its disk store path.
     */
    private Cache _getCache(CacheTO xObj) {
        
        String mgrKey = xObj.region;
        Cache cache;
        if(xObj.region == null){
            xObj.appname = (xObj.appname == null) ? "" : xObj.appname;
            mgrKey = xObj.appname + xObj.objecttype;            
        }
        if(xObj.directory != null)
            cache = (Cache)createCache(mgrKey, xObj.directory);
        else{
            cache = (Cache)createCache(mgrKey, null);        }
        return cache;
    }

    /**
     * Returns the cache named by mgrKey after the "/" to "_" rewrite, adding it with the manager's
     * defaults when absent. With a diskStore, the freshly added default cache is replaced by a
     * copy of its configuration whose disk store path is diskStore. An already existing cache is
     * returned unchanged, even if diskStore differs from its path.
     */
    public Object createCache(String mgrKey, String diskStore) {
        
        CacheManager cacheManager = CacheManager.getInstance();
        String mgrCalcKey = calculateKeyHash(mgrKey);
        Cache cache = cacheManager.getCache(mgrCalcKey);
        if(cache == null){
            cacheManager.addCache(mgrCalcKey);
            cache = cacheManager.getCache(mgrCalcKey);
            if(diskStore != null){
                CacheConfiguration config = cache.getCacheConfiguration();
                // The constructor takes only the core settings, so the remaining disk,
                // expiry-thread and eviction settings are copied one by one afterwards.
                Cache newCache = new Cache(cache.getName(), config.getMaxElementsInMemory(), config.isOverflowToDisk(), config.isEternal(),
                                            config.getTimeToLiveSeconds(), config.getTimeToIdleSeconds());
                newCache.setDiskStorePath(diskStore);                
                CacheConfiguration newConfig = newCache.getCacheConfiguration();                
                newConfig.setEternal(config.isEternal());
                newConfig.setDiskPersistent(config.isDiskPersistent());
                newConfig.setMaxElementsOnDisk(config.getMaxElementsOnDisk());
                newConfig.setDiskSpoolBufferSizeMB(config.getDiskSpoolBufferSizeMB());
                newConfig.setDiskExpiryThreadIntervalSeconds(config.getDiskExpiryThreadIntervalSeconds());              
                newConfig.setMemoryStoreEvictionPolicy(config.getMemoryStoreEvictionPolicy().toString());
                // The default cache is removed before the new instance is added, because the
                // manager holds one cache per name.
                cacheManager.removeCache(mgrCalcKey);
                cacheManager.addCache(newCache);
                return newCache;               
            }          
        }
        return cache;
    }

    /**
     * Only "/" is replaced, e.g. "/app/x" becomes "_app_x". Applying it again to a stored name
     * gives the same name, and the String cast throws ClassCastException for any non-String key.
     */
    private String calculateKeyHash(Object key) {
        return ((String)key).replaceAll("/", "_");
    }

   
    
	 /**
	  * Shutdown task that stops the shared CacheManager; it is registered with the scheduler
	  * service by the static block below.
	  */
	 static final class CacheCleanUpAgent implements Runnable 
    {
        
        public CacheCleanUpAgent() 
        {
    
        }

        public void run() 
        {
            CacheManager mgr = CacheManager.getInstance();
            
            // Locking the manager keeps the status check and the shutdown together for any code
            // synchronizing on the same object, and checking for STATUS_ALIVE stops a second run
            // from shutting it down again.
            synchronized(mgr)        
            {
                if(mgr.getStatus().equals(Status.STATUS_ALIVE))
                    mgr.shutdown();
            }
        }
    }

	static {
		// Shut down the ehcache manager when the server shuts down.
        ServiceFactory.getSchedulerService().scheduleForShutDown(new CacheCleanUpAgent());        
	}

    /**
     * Lists keys with expired entries excluded, or an immutable empty list when no cache resolves.
     * When the first read is empty, the second read after the dummy element is returned as it
     * stands, and may still be empty. includePartition is not read.
     */
    public List getAllCacheIds(CacheTO xObj, boolean includePartition) {
        Cache cache = getCache(xObj);
		if(cache != null){
            List res = cache.getKeysWithExpiryCheck();
            if(res.size() == 0){
                // Put and remove a dummy element quietly, then read the keys again.
                cache.putQuiet(new Element("test", "test"));
                cache.removeQuiet("test");
                return cache.getKeysWithExpiryCheck();
            }else
                return res;
        }        
		return Collections.EMPTY_LIST;
  }

    /**
     * This overload has no metadata to report and always returns null.
     */
    public Object getMetadata() {
        return null;
    }
    /**
     * With an app name, returns one struct for that application's OBJECT cache, which is an empty
     * struct if the cache does not exist. With null, it scans every cache name containing "OBJECT"
     * and takes the text before its first occurrence as the app name; e.g. "shopOBJECT" gives
     * "shop". Names stored with "_" for "/" still resolve, because the lookup applies the same
     * rewrite again.
     */
    public List getObjectCacheMetadata(String appName) {
        ArrayList result;
        if (appName != null) { 
            result = new ArrayList();
            Cache cache = getCache(appName, "OBJECT");
            result.add(populatePerAppMetadata(cache, appName)); 
        } 
        else {
            CacheManager cacheManager = CacheManager.getInstance();
            String cacheNames[] = cacheManager.getCacheNames();
            result = new ArrayList();
            for (int i = 0; i < cacheNames.length; i++) {
                if (cacheNames[i].indexOf("OBJECT") > -1) {            
                    appName = cacheNames[i].substring(0, cacheNames[i].indexOf("OBJECT"));
                    Cache cache = getCache(appName, "OBJECT");
                    result.add(populatePerAppMetadata(cache, appName));
                }
            }
        }
        return result;
    }
    
    /**
     * HITRATIO is hits / (hits + misses); e.g. 3 hits and 1 miss give 0.75. Entries are read with
     * getQuiet, so walking them leaves the hit counts unchanged. CACHESIZE sums serialized sizes,
     * and NUMBER counts only the keys whose element could still be read. A null cache gives an
     * empty struct.
     */
    private Struct populatePerAppMetadata(Cache cache, String appName){
        Struct resultObj = new Struct();
        if(cache != null){
            Statistics stats = cache.getStatistics();
            resultObj.put("APPLICATIONNAME", appName);
            long cacheHits = stats.getCacheHits();
            long missCountNotFound = cache.getStatistics().getCacheMisses();
            
            // With zero hits the ratio is set to 0.0 directly, which also avoids 0 / 0 when the
            // cache has no misses either.
            if (cacheHits == 0) 
                resultObj.put("HITRATIO", new Double(0.0));
            else 
                resultObj.put("HITRATIO", new Double((cacheHits) / (double) (missCountNotFound + cacheHits)));
              
            resultObj.put("CACHE_MISSCOUNT", new Long(missCountNotFound));
            resultObj.put("CACHE_HITCOUNT", new Long(cacheHits));
            long cummSize = 0;
            
            ArrayList objects = new ArrayList();
            List objKeys = cache.getKeys();
            if (objKeys != null) {
                for (int i = 0; i < objKeys.size(); i++) {
                    Element e = cache.getQuiet(objKeys.get(i));
                    if (e != null) {
                        Struct objMeta = new Struct();
                        objMeta.put("ID", e.getKey());
                        objMeta.put("SIZE", new Long(e.getSerializedSize()));
                        objMeta.put("HITCOUNT", new Long(e.getHitCount()));
                        objects.add(objMeta);
                        cummSize += e.getSerializedSize();
                    }
                }
            }
            resultObj.put("CACHESIZE", new Long(cummSize));
            resultObj.put("NUMBER", new Long(objects.size()));
            resultObj.put("OBJECTS", objects);
        } 
        return  resultObj;       
    }
    
    /**
     * Works like getObjectCacheMetadata for TEMPLATE caches, but trims a given app name. In the
     * scan, "TEMPLATE" must start after the first character, so a name beginning with it is not
     * listed.
     */
    public List getTemplateCacheMetadata(String appName){
        
        ArrayList result;
        if (appName != null) {
            appName = appName.trim();
            result = new ArrayList();
            Cache cache = getCache(appName, "TEMPLATE");
            result.add(populatePerAppTemplateMetadata(cache, appName));

        } else {
            CacheManager cacheManager = CacheManager.getInstance();
            String cacheNames[] = cacheManager.getCacheNames();
            result = new ArrayList();
            for (int i = 0; i < cacheNames.length; i++) {
                if (cacheNames[i].indexOf("TEMPLATE") > 0) {
                     appName = cacheNames[i].substring(0, cacheNames[i].indexOf("TEMPLATE"));
                    Cache cache = getCache(appName, "TEMPLATE");
                    result.add(populatePerAppTemplateMetadata(cache, appName)); 
                }
            }
        }
            return result;           
    }
    
    /**
     * Uses the same hit-ratio rule as the object version. NUMBER is taken from the statistics'
     * object count rather than from the keys walked, and no per-entry list is produced.
     */
    private Struct populatePerAppTemplateMetadata(Cache cache, String appName) {
        Struct resultObj = new Struct();
        if(cache != null){
            Statistics stats = cache.getStatistics();
            resultObj.put("APPLICATIONNAME", appName);

            
            long cacheHits = stats.getCacheHits();
            long missCountNotFound = cache.getStatistics().getCacheMisses();
            if (cacheHits == 0) {
                resultObj.put("HITRATIO", new Double(0.0));
            } else
                resultObj.put("HITRATIO", new Double(((double) (cacheHits))
                        / ((double) (missCountNotFound + cacheHits))));
            resultObj.put("CACHE_MISSCOUNT", new Long(missCountNotFound));
            resultObj.put("CACHE_HITCOUNT", new Long(cacheHits));
            
            // Number of templates held in the cache.
            resultObj.put("NUMBER", new Long(stats.getObjectCount()));
            long cummSize = 0;
            
            List objKeys = cache.getKeys();
            if (objKeys != null) {
                for(int i = 0; i < objKeys.size(); i++){
                    Element e = cache.getQuiet(objKeys.get(i));
                    if( e != null) {
                        cummSize += e.getSerializedSize();
                    }
                }
            }
            
            resultObj.put("CACHESIZE", new Long(cummSize));
            
            
        }
        return  resultObj;

    }
    
    /**
     * Acts only when map is a Struct, and otherwise does nothing. Absent numeric settings become
     * -1, absent booleans null and an absent policy "", all of which setPropertyOnCache reads as
     * "keep current". The settings go to the current application's TEMPLATE and OBJECT caches when
     * OBJECTTYPE is ALL, the default, or else to the single named type. cacheID is not read.
     */
    public void setCacheProperties(Map map, String cacheID){
        if(map != null && map instanceof Struct){
            
            Boolean eternal = null;
            if(map.get("ETERNAL") != null)
                eternal = toBooleanValue(map.get("ETERNAL"), true);
            
            int maxElementOnDisk = toIntValue(map.get("MAXELEMENTSONDISK"),-1);            
            int maxElementInMemory = toIntValue(map.get("MAXELEMENTSINMEMORY"),-1);
            int timeToIdle = toIntValue(map.get("TIMETOIDLESECONDS"),-1);            
            int timeToLive = toIntValue(map.get("TIMETOLIVESECONDS"),-1);
            int diskSpoolSize = toIntValue(map.get("DISKSPOOLBUFFERSIZEMB"),-1);
            
            Boolean overflowDisk = null;
            if(map.get("OVERFLOWTODISK") != null)
                overflowDisk = toBooleanValue(map.get("OVERFLOWTODISK"), true);
            
            Boolean diskPersist = null;
            if(map.get("DISKPERSISTENT") != null)            
                diskPersist = toBooleanValue(map.get("DISKPERSISTENT"), true);
            
            
                            
            String policy = toStringValue(map.get("MEMORYEVICTIONPOLICY"),"").trim();                        
            String objectType  = toStringValue(map.get("OBJECTTYPE"), "ALL").trim();
            // A DISKSTORE value is used only when it is a String; any other type leaves the disk
            // store path unchanged.
            String diskStore  = map.get("DISKSTORE") instanceof String ? (String) map.get("DISKSTORE") : null;
            
            String appName = FusionContext.getCurrent().getApplicationName();
            appName = (appName == null) ? "" : appName;
            
            if("ALL".equalsIgnoreCase(objectType)){
                setPropertyOnCache(appName + "TEMPLATE", 
                        eternal, maxElementInMemory, maxElementOnDisk, timeToIdle, 
                        timeToLive, overflowDisk, diskPersist, policy, diskStore, diskSpoolSize);
                
                setPropertyOnCache(appName + "OBJECT", 
                        eternal, maxElementInMemory, maxElementOnDisk, timeToIdle, 
                        timeToLive, overflowDisk, diskPersist, policy, diskStore, diskSpoolSize);
                
            }else {
                // Any type other than OBJECT or TEMPLATE, compared case-insensitively, is reported
                // through CacheExceptions before any cache is touched.
                if(!"OBJECT".equalsIgnoreCase(objectType) && !"TEMPLATE".equalsIgnoreCase(objectType))
                    CacheExceptions.throwInvalidObjectTypeException("OBJECTTYPE");
                // Upper-casing keeps the name aligned with how caches are looked up elsewhere;
                // e.g. "object" in app "shop" targets "shopOBJECT".
                setPropertyOnCache(appName + objectType.toUpperCase(), 
                        eternal, maxElementInMemory, maxElementOnDisk, timeToIdle, 
                        timeToLive, overflowDisk, diskPersist, policy, diskStore, diskSpoolSize);
            }
      }         
    }

    /**
     * Creates the cache if absent, builds a new Cache with the same name from the current
     * configuration, overlays each given setting, and swaps the new cache in with removeCache and
     * then addCache. No elements are copied into the new instance. Any exception along the way is
     * reported as invalid cache settings.
     */
    private void setPropertyOnCache(String cacheName, 
            Boolean eternal, int maxElementInMemory, int maxElementOnDisk, int timeToIdle, 
            int timeToLive, Boolean overflowDisk, Boolean diskPersist, String policy , String diskStore, int diskSpoolSize ){
                
                try{
                CacheManager cacheManager = CacheManager.getInstance();
                
                String mgrCalcKey = calculateKeyHash(cacheName);
                Cache cache = cacheManager.getCache(mgrCalcKey);
                if(cache == null){
                    cacheManager.addCache(mgrCalcKey);
                    cache = cacheManager.getCache(mgrCalcKey);                    
                }
                
                CacheConfiguration config = cache.getCacheConfiguration();
                
                Cache newCache = new Cache(cache.getName(), config.getMaxElementsInMemory(), config.isOverflowToDisk(), config.isEternal(),
                                            config.getTimeToLiveSeconds(), config.getTimeToIdleSeconds());
                
                if(diskStore != null)
                    newCache.setDiskStorePath(diskStore);  
                
                CacheConfiguration newConfig = newCache.getCacheConfiguration();
                
                // Settings not given (-1 or null) keep the current cache's values.
                if(diskSpoolSize != -1)
                    newConfig.setDiskSpoolBufferSizeMB(diskSpoolSize);
                else
                    newConfig.setDiskSpoolBufferSizeMB(config.getDiskSpoolBufferSizeMB());                
               
                if(eternal != null)                    
                    newConfig.setEternal(eternal);
                else                    
                    newConfig.setEternal(config.isEternal());
                
                if(maxElementInMemory != -1)               
                    newConfig.setMaxElementsInMemory(maxElementInMemory);
                else
                    newConfig.setMaxElementsInMemory(config.getMaxElementsInMemory());
                
                if(maxElementOnDisk != -1)                    
                    newConfig.setMaxElementsOnDisk(maxElementOnDisk);
                else
                    newConfig.setMaxElementsOnDisk(config.getMaxElementsOnDisk());
                
                if(timeToIdle != -1)                   
                    newConfig.setTimeToIdleSeconds(timeToIdle);
                else
                    newConfig.setTimeToIdleSeconds(config.getTimeToIdleSeconds());
                
                if(timeToLive != -1)                    
                    newConfig.setTimeToLiveSeconds(timeToLive);
                else
                    newConfig.setTimeToLiveSeconds(config.getTimeToLiveSeconds());
                
                if(overflowDisk != null)                    
                    newConfig.setOverflowToDisk(overflowDisk);
                else
                    newConfig.setOverflowToDisk(config.isOverflowToDisk());
                
                if(diskPersist != null)                    
                    newConfig.setDiskPersistent(diskPersist);
                else
                    newConfig.setDiskPersistent(config.isDiskPersistent());
                
                // A non-empty policy string is passed through as given; an empty one keeps the
                // current policy's name.
                if(!"".equalsIgnoreCase(policy))
                    newConfig.setMemoryStoreEvictionPolicy(policy);        
                else
                    newConfig.setMemoryStoreEvictionPolicy(config.getMemoryStoreEvictionPolicy().toString());
                
                cacheManager.removeCache(mgrCalcKey);
                cacheManager.addCache(newCache);
                }catch(Exception e){
                    CacheExceptions.throwInvalidCacheSettingsException(e);
                }
            
    }

    /**
     * A null type lists OBJECT and then TEMPLATE settings. Only exact, case-sensitive "OBJECT" or
     * "TEMPLATE" selects a single type, and any other value returns an empty list.
     */
    public List getCacheProperties(String objectType) {
        ArrayList result = new ArrayList();
        String appName = FusionContext.getCurrent().getApplicationName();
        
        if(objectType == null){
            populateCacheProperties(appName, "OBJECT", result);
            populateCacheProperties(appName, "TEMPLATE", result);
        }else{
            if("OBJECT".equals(objectType)){
                populateCacheProperties(appName, "OBJECT", result);
            }else if("TEMPLATE".equals(objectType)){
                populateCacheProperties(appName, "TEMPLATE", result);
            }
        }
        
        return result;
    }

    /**
     * Adds the cache with manager defaults when it is absent, so reading properties can create
     * caches. Every value is stored as a string, e.g. "true" or "10000".
     */
    private void populateCacheProperties(String appName, String objType, ArrayList result) {
        appName = (appName == null) ? "" : appName;        
        String mgrKey = appName + objType;         
        CacheManager cacheManager = CacheManager.getInstance();
        String mgrCalcKey = calculateKeyHash(mgrKey);
        Cache cacheObj = cacheManager.getCache(mgrCalcKey);
        if(cacheObj == null){
            cacheManager.addCache(mgrCalcKey);
            cacheObj = cacheManager.getCache(mgrCalcKey);
        }
        Struct objSettings = new Struct();               
        CacheConfiguration config = cacheObj.getCacheConfiguration();
        objSettings.put("ETERNAL", "" + config.isEternal());
        objSettings.put("DISKPERSISTENT", "" + config.isDiskPersistent());        
        objSettings.put("OVERFLOWTODISK", ""+config.isOverflowToDisk());
        objSettings.put("MAXELEMENTSINMEMORY", ""+config.getMaxElementsInMemory());
        objSettings.put("MAXELEMENTSONDISK",""+ config.getMaxElementsOnDisk());
        objSettings.put("MEMORYEVICTIONPOLICY", config.getMemoryStoreEvictionPolicy().toString());
        objSettings.put("OBJECTTYPE", objType);        
        objSettings.put("TIMETOIDLESECONDS", "" + config.getTimeToIdleSeconds());
        objSettings.put("TIMETOLIVESECONDS", "" + config.getTimeToLiveSeconds());
        
        result.add(objSettings);
    }      

    // Members the GenericCache of the newer part asks for, on the same ehcache CacheManager.
    public Object createCache(String cacheID, String appName, String region, Map cacheConfigmap) {
        // The region wins when given; otherwise the name is appname (null becomes "") + cacheID.
        // No disk store is ever passed, and cacheConfigmap is not read.
        return createCache(region != null ? region : (appName == null ? "" : appName) + cacheID, null);
    }

    public boolean cacheExists(String cacheid) {
        // The name goes through the same "/" rewrite, so this checks the same names the other
        // lookups use.
        return CacheManager.getInstance().cacheExists(calculateKeyHash(cacheid));
    }

    public Object get(CacheTO cTO, boolean refresh, Long newTimeout) {
        // newTimeout is ignored, so template freshness follows the same rule as the two-argument
        // get.
        return get(cTO, refresh);
    }

    public Object getCache(final String cacheID, final String appName, String region) {
        // Looks up but never creates: the region alone when given (object type ""), otherwise
        // appName + cacheID.
        return region != null ? getCache(region, "") : getCache(appName, cacheID);
    }

    public void clearCache(String cacheID) {
        // Empties the cache but leaves it registered with the manager; nothing happens when the
        // name is unknown.
        Cache cache = CacheManager.getInstance().getCache(calculateKeyHash(cacheID));
        if (cache != null)
            cache.removeAll();
    }

    public void setMaxElementsInMemory(String cacheId, int newMaxElements) {
        // Changes the live configuration of an existing cache in place, unlike setPropertyOnCache,
        // which replaces the cache; an unknown name is a no-op.
        Cache cache = CacheManager.getInstance().getCache(calculateKeyHash(cacheId));
        if (cache != null)
            cache.getCacheConfiguration().setMaxElementsInMemory(newMaxElements);
    }

    public void reset() {
        // Empties every cache in the manager; the caches themselves stay registered.
        CacheManager.getInstance().clearAll();
    }

    public ArrayList getAllCacheMetadataForMonitoring(boolean skipTemplateCache) {
        // Object-cache entries come first, followed by the template-cache entries unless
        // skipTemplateCache is set.
        ArrayList result = new ArrayList(getObjectCacheMetadata(null));
        if (!skipTemplateCache)
            result.addAll(getTemplateCacheMetadata(null));
        return result;
    }

    public void removeCache(final String cacheId) {
        CacheManager.getInstance().removeCache(calculateKeyHash(cacheId));
    }

    public String[] getAllCacheNames() {
        return CacheManager.getInstance().getCacheNames();
    }

    public boolean isApplicationSpecificCache() {
        return false;
    }

    public String getEngine() {
        return "ehcache";
    }

    /**
     * Returns 0 when the entry is absent; otherwise the last update time, or the creation time
     * when Ehcache reports 0, matching the freshness check in get.
     */
    public long getUpdateTimeOfElement(CacheTO cTO) {
        Cache cache = getCache(cTO);
        Element element = cache == null ? null : cache.getQuiet(cTO.id);
        if (element == null)
            return 0;
        return element.getLastUpdateTime() == 0 ? element.getCreationTime() : element.getLastUpdateTime();
    }
}
