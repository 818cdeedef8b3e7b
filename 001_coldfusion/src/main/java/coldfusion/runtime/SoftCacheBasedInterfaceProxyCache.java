/*
 * Caches interface info maps by path in a SoftCache, storing each map's "proxy" entry as a
 * SoftReference so the proxy can be reclaimed. get evicts and reports absent a map with no proxy
 * entry, and getProxyFromInfoMap unwraps the reference, yielding null once it is cleared; map
 * access is synchronized on the map.
 */
package coldfusion.runtime;

import coldfusion.util.SoftCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

class SoftCacheBasedInterfaceProxyCache extends SoftCache implements
		InterfaceTemplateProxyCacheType {

	protected Object fetch(Object key) {
		return null;
	}

	public void put(String interfacePath, HashMap interfaceInfo) {
		synchronized (interfaceInfo) {
			Object proxyObj = interfaceInfo.get("proxy");
			// An already wrapped value is kept as is, so a second put of the same map does not
			// nest references.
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
		if (proxyObj == null) {
			remove(interfacePath);
			return null;
		}
		return infoMap;
	}

	public TemplateProxy getProxyFromInfoMap(HashMap infoMap) {
		synchronized (infoMap) {
			if (infoMap.containsKey("proxy")) {
				return (TemplateProxy) ((SoftReference) infoMap.get("proxy"))
						.get();
			}
		}
		return null;
	}
}
