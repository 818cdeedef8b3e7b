/*
 * Caches per-path info maps in a SoftCache, keeping each map's "proxy" entry as a SoftReference so
 * the proxy object can be reclaimed under memory pressure. put wraps the entry before storing, get
 * treats a map lacking a proxy as absent and evicts it, and getProxyFromInfoMap unwraps the
 * reference. Every access to a map is synchronized on that map.
 */
package coldfusion.runtime;

import coldfusion.util.SoftCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

class SoftCacheBasedComponentProxyCache extends SoftCache implements
		ComponentTemplateProxyCacheType {

	/**
	 * Supplies no value for any key.
	 */
	protected Object fetch(Object key) {
		return null;
	}

	public void put(String interfacePath, HashMap interfaceInfo) {
		synchronized (interfaceInfo) {
			Object proxyObj = interfaceInfo.get("proxy");
			// An already wrapped value is left alone, so storing the same map twice does not nest
			// references; a missing proxy is wrapped too, as a reference to null.
			if (!(proxyObj instanceof SoftReference))
				interfaceInfo.put("proxy", new SoftReference<Object>(proxyObj));
		}
		super.put(interfacePath, interfaceInfo);
	}

	public HashMap get(String interfacePath) {
		Object info = super.get(interfacePath);
		if (info == null)
			return null;
		HashMap infoMap = (HashMap) info;
		Object proxyObj = null;
		synchronized (infoMap) {
			proxyObj = infoMap.get("proxy");
		}
		// Only a missing key or null value counts here; a SoftReference whose target was reclaimed
		// still passes, so callers must check getProxyFromInfoMap for null.
		if (proxyObj == null) {
			remove(interfacePath);
			return null;
		}
		return infoMap;
	}

	/**
	 * Expects the "proxy" entry to be the SoftReference that put stored; returns null when the
	 * entry is absent or its target was reclaimed.
	 */
	public TemplateProxy getProxyFromInfoMap(HashMap infoMap) {
		synchronized (infoMap) {
			if (infoMap.containsKey("proxy"))
				return (TemplateProxy) ((SoftReference) infoMap.get("proxy"))
						.get();
			return null;
		}
	}
}
