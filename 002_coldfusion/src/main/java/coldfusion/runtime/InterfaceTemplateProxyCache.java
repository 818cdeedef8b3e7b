/*
 * Process-wide singleton that caches interface TemplateProxy objects by file path. Each entry is a
 * HashMap holding the proxy under "proxy" and its creation time in milliseconds under
 * "CreationTime". Setting the system property IProxyCacheType to "2" selects a HashMap-based
 * store; any other value, or none, selects a soft-cache store. getTemplateProxyFromPath reuses an
 * entry only while the file's last-modified time is positive and not later than the creation time,
 * and no parent interface has changed. Otherwise it resolves a fresh proxy, stores it and marks
 * its page dependency as verified.
 */
package coldfusion.runtime;

import coldfusion.vfs.VFSFileFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 
 * This class acts as a cache for the TemplateProxy
 *
 */
public class InterfaceTemplateProxyCache{

	private InterfaceTemplateProxyCacheType proxyCache;
	
	private static InterfaceTemplateProxyCache theInstance = new InterfaceTemplateProxyCache();
	
	private InterfaceTemplateProxyCache(){
		String proxyType = System.getProperty("IProxyCacheType");
		if(proxyType != null && proxyType.equals("2")){
			proxyCache = new HashMapBasedInterfaceProxyCache();			
		}else{
			proxyCache = new SoftCacheBasedInterfaceProxyCache();
		}		

	}
	
	public static InterfaceTemplateProxyCache getInstance(){
		return theInstance;
	}
	
	/**
	 * A missing entry counts as changed. With CreationTime 1000, a file time of 900 gives false,
	 * while 1200 or 0 gives true.
	 */
	public boolean isTemplateChanged(String interfacePath){
		Object tmpObj = null;

		synchronized(proxyCache){
			tmpObj = proxyCache.get(interfacePath);
		}

		if ( tmpObj != null ){
			HashMap info = (HashMap)tmpObj;
			long creationTime = 0;
			synchronized(info){
				creationTime = ((Long)info.get("CreationTime")).longValue();
			}
			long fileLastModified = TemplateClassLoader.getLastModifiedTime(interfacePath);
			if(fileLastModified > 0 && fileLastModified <= creationTime){
				return false;
			}else{
				return true;
			}
		}
		return true;
	}
	
	
	public TemplateProxy getTemplateProxyFromPath(String interfacePath, NeoPageContext pageContext, HashSet parentClasses) throws Throwable{
		TemplateProxy proxy = null;
		// Callers may pass null; an empty set is used instead for the parent-interface check.
		if(parentClasses == null){
			parentClasses = new HashSet();
		}

		Object tmpObj = proxyCache.get(interfacePath);
				
		if ( tmpObj != null ){
			HashMap info = (HashMap)tmpObj;
			long creationTime = 0;
			synchronized(info){
				creationTime = ((Long)info.get("CreationTime")).longValue();
			}			
			long fileLastModified = TemplateClassLoader.getLastModifiedTime(interfacePath);
			// if the template was not modified after the cached proxy was created,
			// the proxy should not be regenerated.
			if(fileLastModified > 0 && fileLastModified <= creationTime){
				proxy = proxyCache.getProxyFromInfoMap(info);
				if(proxy.isParentInterfaceChanged(pageContext, parentClasses)){
					// Clearing parentClasses means resolveName below receives null rather than the
					// set used for the check.
					proxy = null;
					parentClasses = null;
				}
			}
		}
		if(proxy == null){
			proxy = TemplateProxyFactory.resolveName(pageContext, VFSFileFactory.getFileObject(interfacePath), null, true, parentClasses);
			long creationTime = Calendar.getInstance().getTime().getTime();
			setTemplateProxy(interfacePath, proxy, creationTime);
			TemplateProxyDependencyCache.getInstance().markDependencyVerified(proxy.page.getPagePath());
		}
		return proxy;
	}
	
	/**
	 * The creation time is stamped on every proxy, but only interface proxies are stored. For any
	 * other proxy nothing is cached and null is returned.
	 */
	public TemplateProxy setTemplateProxy(String interfaceFilePath, TemplateProxy proxy, long creationTime){
		proxy.setProxyCreationTime(creationTime);
		if(!proxy.isInterface()){
			return null;
		}
		HashMap info = new HashMap();
		info.put("proxy", proxy);
		info.put("CreationTime", new Long(creationTime));
		proxyCache.put(interfaceFilePath, info);
		return proxy;
	}

	public boolean containsProxy(String templatePath){
		return (getTemplateProxy(templatePath) != null);
	}
	
	public TemplateProxy getTemplateProxy(String interfacePath){
		Object obj = proxyCache.get(interfacePath);
		if(obj == null){
			return null;
		}
		HashMap info = (HashMap)obj;
		return proxyCache.getProxyFromInfoMap(info);
	}
	
}
