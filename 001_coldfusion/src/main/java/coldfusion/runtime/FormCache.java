/*
 * Keeps submitted data under random UUID ids so it can be read back later, with expiry. put stores
 * a small map of creation time in ms ("dtstamp"), timeout and data under a new id. getData reads
 * that map back and removes it once it is single-read or past its timeout. A background thread,
 * started when the singleton is built, sweeps stale entries every two minutes, and every access to
 * the shared map is synchronized on it.
 */
package coldfusion.runtime;

import coldfusion.util.UUIDUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class FormCache {
	private static final long cleanUpInterval = 2 * 60 * 1000;

	/**
	 * The sweep uses this lifespan for entries with a null or zero timeout, so single-read data
	 * that is never read is dropped after three minutes.
	 */
	private static final long cacheLifeSpan = 3 * 60 * 1000;

	private static FormCache FormCacheInstance = new FormCache();

	private HashMap cache = new HashMap();

	protected Thread listenerThread = null;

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

	public String put(Object o, Long timeout) {
		String id = UUIDUtils.createUUID(true);

		synchronized (cache) {
			HashMap map = new HashMap();
			map.put("dtstamp", new Long((new java.util.Date()).getTime()));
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

			// An unknown id "0" yields an empty map instead of an error; any other unknown or
			// already-swept id throws DataExpiredException.
			if (object == null) {
				if (id.equals("0")) {
					return (new HashMap());
				} else {
					throw new DataExpiredException();
				}
			}

			Long timeoutObj = (Long) object.get("timeout");
			long timeout = timeoutObj == null ? 0 : timeoutObj.longValue();
			long dt = ((Long) object.get("dtstamp")).longValue();
			long currentDtStamp = (new java.util.Date()).getTime();

			// a zero timeout means the data may be read only once
			if (timeout == 0 || dt + timeout < currentDtStamp) {
				// The removed entry is still the one returned below, so the caller gets its data
				// this last time before later reads fail.
				object = (HashMap) cache.remove(id);
			}
		}

		return object.get("data");
	}

	protected void cleanup() {
		for (;;) {
			synchronized (cache) {
				Iterator itr = cache.keySet().iterator();
				// Keys are collected first and removed after the scan, because removing from the
				// map while its key iterator is running would break the iteration.
				ArrayList keyList = new ArrayList(cache.size());

				long currentDtStamp = (new java.util.Date()).getTime();

				while (itr.hasNext()) {
					Object key = itr.next();
					HashMap item = (HashMap) cache.get(key);

					long dt = ((Long) item.get("dtstamp")).longValue();
					long timeout = item.get("timeout") == null || ((Long) item.get("timeout")).longValue() == 0 ? cacheLifeSpan
							: ((Long) item.get("timeout")).longValue();

					if (dt + timeout < currentDtStamp) {
						keyList.add(key);
					}
				}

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

		public DataExpiredException() {
			super();
		}

	}

}
