/*
 * Caches interface info maps by interface path in a SoftCache, holding each map's proxy entry
 * through a SoftReference. put wraps the proxy before storing, get hands back the map, and
 * getProxyFromInfoMap unwraps it, returning null once the referent has been cleared.
 */
package coldfusion.runtime;

import java.lang.ref.SoftReference;
import java.util.HashMap;

class SoftCacheBasedInterfaceProxyCache
    extends coldfusion.util.SoftCache
        implements coldfusion.runtime.InterfaceTemplateProxyCacheType
{
    protected Object fetch (Object key) {
        return null;
    }

    public void put(String interfacePath, HashMap interfaceInfo)
    {
        //first wrap the proxy reference in a SoftReference
        synchronized(interfaceInfo) {
            // A null or absent proxy is wrapped too, so after put the stored proxy value is never
            // null.
            Object proxyObj = interfaceInfo.get("proxy");
            if(!(proxyObj instanceof SoftReference)) {
                interfaceInfo.put("proxy",new SoftReference(proxyObj));
            }
        }
        super.put(interfacePath, interfaceInfo);
    }

    public HashMap get(String interfacePath) {
        Object info = super.get(interfacePath);
        if(info == null)
            return null;

        HashMap infoMap = (HashMap) info;
        Object proxyObj = null;
        synchronized(infoMap) {
            proxyObj = infoMap.get("proxy");
        }

        // Only a missing proxy entry evicts the path here; a SoftReference whose referent was
        // cleared still passes, so callers must check getProxyFromInfoMap for null.
        if(proxyObj == null) {
            remove(interfacePath);
            return null;
        }

        return infoMap;
    }

    public TemplateProxy getProxyFromInfoMap(HashMap infoMap) {
        //infoMap should be locked;
        synchronized(infoMap) {
            if(infoMap.containsKey("proxy")) {
                // Assumes the value was wrapped by put; yields null if the referent has been
                // cleared.
                return (TemplateProxy) ((SoftReference)infoMap.get("proxy")).get();
            }
        }
        return null;
    }
}
