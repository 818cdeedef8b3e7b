/*
 * A process-wide singleton store keeps objects under generated UUID ids for a limited time. put
 * wraps each object with its creation time and the caller's timeout. getData returns the object
 * and removes the entry on the first read after its timeout has passed, or at once when no timeout
 * was given. A background thread, started when the singleton is created, sweeps every two minutes
 * and drops entries older than three minutes regardless of timeout. All access to the map is
 * synchronized on it.
 */
package coldfusion.runtime;

import coldfusion.util.UUIDUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * FormCache is a thread safe hashmap that maintains a cache of form data.
 *  It periodically checks to see if the cache can be cleaned up.
 */

public class FormCache
{

    private static final long cleanUpInterval = 120 * 1000;   // 2 minutes
    private static final long cacheLifeSpan = 180 * 1000;     // 3 minutes
    private static FormCache FormCacheInstance = new FormCache();

    private HashMap cache;
    protected Thread listenerThread = null;

    private FormCache()
    {
        cache = new HashMap();

        // used to start the cleaning up thread
        Runnable r = new Runnable()
        {
            public void run()
            {
                cleanup();
            }
        };

        listenerThread = new Thread(r);
        listenerThread.start();

    }

    public static FormCache getFormCacheInstance()
    {
        return FormCacheInstance;
    }

    public String put(Object o, Long timeout)
    {
        // Each call stores under a fresh UUID, so the same object put twice gets two ids.
        String id = UUIDUtils.createUUID(true);
        synchronized(cache)
        {
            HashMap map = new HashMap();
            map.put("dtstamp", new Long(new Date().getTime()));
            map.put("timeout",timeout);
            map.put("data", o);
            cache.put(id, map);
        }
        return id;
    }

    public Object getData(String id)
    {
        HashMap object;
        synchronized(cache)
        {
            object = (HashMap) cache.get(id);
            if(object == null)
            {
                // an id of "0" yields an empty map instead of an exception
                if(id.equals("0")) return new HashMap();
                // Any other missing id, including one already removed by a read or by the sweep,
                // throws DataExpiredException.
                throw new DataExpiredException();
            }
            Long timeoutObj = (Long) object.get("timeout");
            long timeout = timeoutObj == null ? 0 : timeoutObj.longValue();
            long dt = ((Long) object.get("dtstamp")).longValue();
            long currentDtStamp = new Date().getTime();
            // Stored at time t with a timeout of 60000, a read at t+30000 keeps the entry and a
            // read at t+70000 removes it; both reads still return the data.
            if (timeout == 0 || (dt + timeout) < currentDtStamp){
                object = (HashMap) cache.remove(id);
            }
        }
        return object.get("data");
    }

    protected void cleanup()
    {
        while (true) {

            synchronized(cache)
            {
                // Keys are collected first and removed afterwards, because removing from the map
                // while iterating its key set would throw ConcurrentModificationException.
                Iterator itr = cache.keySet().iterator();
                ArrayList keyList = new ArrayList(cache.size());

                long currentDtStamp = new Date().getTime();
                while (itr.hasNext()) {
                    Object key = itr.next();
                    HashMap item = (HashMap) cache.get(key);
                    long dt = ((Long)item.get("dtstamp")).longValue();

                    if ((dt + cacheLifeSpan) < currentDtStamp){
                        keyList.add(key);
                    }
                }
                for(int i = 0; i < keyList.size(); i++){

                    cache.remove(keyList.get(i));
                }
            }

			// Sleeping outside the lock lets put and getData run between sweeps; an interrupt just
			// starts the next sweep early.
			try
            {
				Thread.sleep(cleanUpInterval);
			}
			catch(InterruptedException e)
            {
            }
        }
    }
    public static class DataExpiredException extends ApplicationException{}
}
