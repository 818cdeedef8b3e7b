/*
 * Caches per-interface info maps keyed by interface path, with reads and writes of this map
 * guarded by a lock on the cache itself.
 */
package coldfusion.runtime;

import java.util.HashMap;

class HashMapBasedInterfaceProxyCache  extends HashMap implements InterfaceTemplateProxyCacheType 
{
    /**
     * Returns the proxy stored under the key "proxy" in the given info map, or null when that key
     * is absent; the lock taken is this cache, not the info map.
     */
    public TemplateProxy getProxyFromInfoMap(HashMap infoMap) 
    {
        synchronized(this) {
            if (infoMap.containsKey("proxy"))
                return (TemplateProxy)infoMap.get("proxy");
        }
        return null;
    }

    public void put(String interfacePath, HashMap interfaceInfo) 
    {
        synchronized(this) {
            super.put(interfacePath, interfaceInfo);
        }
    }

    public HashMap get(String interfacePath)
    {
        Object info = null;
        synchronized(this) {
            info = super.get(interfacePath);
        }
        if (info==null)
            return null;
        HashMap infoMap = (HashMap)info;
        return infoMap;
    }
}
