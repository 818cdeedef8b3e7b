package coldfusion.runtime;

import java.util.HashMap;

/**
 * A HashMap based implementation for the InterfaceTemplateProxyCacheType
 * interface.
 */
class HashMapBasedInterfaceProxyCache extends HashMap implements
		InterfaceTemplateProxyCacheType {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * coldfusion.runtime.InterfaceTemplateProxyCacheType#getProxyFromInfoMap(java.util
	 * .HashMap)
	 */
	public TemplateProxy getProxyFromInfoMap(HashMap infoMap) {
		// The lock is taken on this cache, not on infoMap, so it only guards infoMap against
		// writers that lock this cache too.
		synchronized (this) {
			if (infoMap.containsKey("proxy")) {
				return (TemplateProxy) infoMap.get("proxy");
			} else {
				/*
				 * infoMap may be an "null marker", i.e. an empty hashmap, which
				 * does not contain the proxy
				 */
				return null;
			}
		}
	}

	/**
	 * Every access locks on this, so callers that iterate the map directly must lock on it as
	 * well.
	 */
	public void put(String interfacePath, HashMap interfaceInfo) {
		synchronized (this) {
			super.put(interfacePath, interfaceInfo);
		}
	}

	public HashMap get(String interfacePath) {
		Object info = null;
		synchronized (this) {
			info = super.get(interfacePath);
		}
		// Null means no entry; a present but empty map is a marker for which getProxyFromInfoMap
		// returns null.
		if (info == null) {
			return null;
		}
		// If not null, we actually have a hashmap
		HashMap infoMap = (HashMap) info;
		return infoMap;
	}

}
