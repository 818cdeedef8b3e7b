/*
 * Holds form data under generated UUID keys for a limited time, in one process-wide instance. put
 * stamps each entry with its creation time and a caller-supplied timeout, and getData reads it
 * back and may evict it. A background thread started by the private constructor sweeps expired
 * entries every 120000 ms. All access to the shared map is synchronized on that map.
 */
package coldfusion.runtime;

import coldfusion.util.UUIDUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class FormCache {
    private static final long cleanUpInterval = 120000L;
    /**
     * The lifetime the sweep uses for entries whose timeout is missing or zero.
     */
    private static final long cacheLifeSpan = 180000L;
    private static FormCache FormCacheInstance = new FormCache();
    private HashMap cache = new HashMap();
    protected Thread listenerThread = null;
    
    /**
     * The sweep thread starts here, so it runs from the moment the class creates its single
     * instance.
     */
    private FormCache() {
        
        
        Runnable r = new Runnable() {

            public void run() {
                cleanup();
            }
        };

        listenerThread = new Thread(r);
        listenerThread.start();
    }
    
    public static FormCache getFormCacheInstance() {
        return FormCacheInstance;
    }

    /**
     * Each entry is a map of dtstamp, timeout in milliseconds (possibly null) and data; the
     * returned id is the only handle to it.
     */
    public String put(Object o, Long timeout) {
        String id = UUIDUtils.createUUID(true);
        synchronized (cache) {
            HashMap map = new HashMap();
            map.put("dtstamp", new Long(new Date().getTime()));
            map.put("timeout", timeout);
            map.put("data", o);
            cache.put(id, map);
        }
        return id;
    }

    public Object getData(String id) {
    	HashMap object;
    	synchronized (cache) {
            object = (HashMap) cache.get(id);
            if (object == null) {
            	// An id of "0" with no entry yields an empty map instead of DataExpiredException.
            	if (id.equals("0"))
            		return new HashMap();
                throw new DataExpiredException();
            }
            
            Long timeoutObj = (Long)object.get("timeout");
            long timeout = timeoutObj == null ? 0 : timeoutObj.longValue();
            
            long dt = ((Long) object.get("dtstamp")).longValue();
            long currentDtStamp = new Date().getTime();
            
            // A zero or null timeout makes the entry single-read, so this call removes it. A
            // positive timeout removes it on the first read after dtstamp + timeout; until then it
            // stays for further reads.
            if (timeout == 0 || ((dt + timeout) < currentDtStamp))
                object = (HashMap) cache.remove(id);

    	}
    	
    	return object.get("data");
    }

    
    protected void cleanup() {
        
        while (true) {

            synchronized (cache) {
                Iterator itr = cache.keySet().iterator();
                ArrayList keyList = new ArrayList(cache.size());
                long dt, currentDtStamp = new Date().getTime();

                while (itr.hasNext()) {
                    Object key = itr.next();
                    HashMap item = (HashMap) cache.get(key);
                    dt = ((Long) item.get("dtstamp")).longValue();
                    // Example: an entry put at time t with timeout 0 and never read is dropped by
                    // the first sweep after t + 180000, which comes three to five minutes later.
                    long timeout = ((item.get("timeout") == null) || (((Long)item.get("timeout")).longValue() == 0)) ? cacheLifeSpan : ((Long)item.get("timeout")).longValue();
                    
                    
                    if ((dt + timeout) < currentDtStamp) {
                        keyList.add(key);
                    }
                }

                // Keys are removed only after the scan, so the keySet iterator is not changed
                // while in use.
                for (int i = 0; i < keyList.size(); i++) {
                    cache.remove(keyList.get(i));
                }
            }
                        
            try {
                Thread.sleep(cleanUpInterval);
            } catch (InterruptedException e) {
            }
        }
    }
    
    public static class DataExpiredException extends ApplicationException {
        
    }
}
