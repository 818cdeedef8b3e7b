package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.server.ServiceFactory;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Singleton cache of interface proxies. Each entry is a map holding the proxy under "proxy" and
 * its stamp under "CreationTime".
 */
public class InterfaceTemplateProxyCache
{
    private InterfaceTemplateProxyCacheType proxyCache ;

    private static InterfaceTemplateProxyCache theInstance = new InterfaceTemplateProxyCache();

    /**
     * The backing store is chosen once, from the system property IProxyCacheType. Only "2" selects
     * the HashMap-based cache; any other value, or none, selects the soft cache.
     */
    private InterfaceTemplateProxyCache()
    {
        String proxyType = System.getProperty("IProxyCacheType");

        if (proxyType!=null && proxyType.equals("2"))
        	proxyCache = new HashMapBasedInterfaceProxyCache();
        else
        	proxyCache = new SoftCacheBasedInterfaceProxyCache();
    }

    public static InterfaceTemplateProxyCache getInstance()
    {
        return theInstance;
    }

// get the CreationTime for this interface (.iml file), and then check if the file was modified later than the creationTime.
// if so, change needed. return true.
    public boolean isTemplateChanged(String interfacePath)
    {
		// Returns true when there is no entry, or when the file is newer than the stored stamp.
		Object tmpObj = null;

        synchronized(proxyCache) {
			tmpObj = proxyCache.get(interfacePath);
		}

		if (tmpObj != null)
		{
			HashMap info = (HashMap)tmpObj;
			long creationTime = 0;
			synchronized (info){
				creationTime = ((Long)info.get("CreationTime")).longValue();
			}
			long fileLastModified = TemplateClassLoader.getLastModifiedTime(interfacePath);

			// A last-modified time of 0 or less counts as changed. A time equal to the stamp
			// counts as unchanged.
			if (fileLastModified > 0 && fileLastModified <= creationTime)
				return false;
			else
				return true;
		}
		return true;
	}

	//get the template proxy from the iml file name.
	// If a cached proxy exists and neither the file nor a parent interface has changed, return it;
	// otherwise resolve the interface again and cache the new proxy.
    public TemplateProxy getTemplateProxyFromPath(String interfacePath, NeoPageContext pageContext, HashSet parentClasses) throws Throwable
    {
        TemplateProxy proxy = null;

		if (parentClasses == null)
			parentClasses = new HashSet(); //for holding nested cfc classes.

		Object tmpObj = proxyCache.get(interfacePath);

		if (tmpObj!=null && !ServiceFactory.getRuntimeService().isTrustedCache()) //the cached iml is only checked when trusted cache is off
		{
			HashMap info = (HashMap)tmpObj;
			long creationTime = 0;
			synchronized (info){
				creationTime= ((Long)info.get("CreationTime")).longValue();
			}
			long fileLastModified = TemplateClassLoader.getLastModifiedTime(interfacePath);

			if (fileLastModified > 0 && fileLastModified <= creationTime)
			{
				proxy = proxyCache.getProxyFromInfoMap(info);
				// Validate if a certain parent CFC is modified
				if (proxy != null && proxy.isParentInterfaceChanged(pageContext, parentClasses))
				{
					// The set filled by the parent check is dropped, so the resolve below receives
					// null rather than those classes.
					proxy = null;
					parentClasses = null;
				}
			}
		}
		if(proxy == null) // it is not in the cache or the file has changed.
		{
			proxy = TemplateProxyFactory.resolveName(pageContext, VFSFileFactory.getFileObject(interfacePath) , null, true, parentClasses);// resolve it to interface.
			// The new entry is stamped with the current time. A later file time at or before it
			// reads as unchanged.
			long creationTime = (Calendar.getInstance()).getTime().getTime();
			setTemplateProxy(interfacePath, proxy, creationTime);
			TemplateProxyDependencyCache.getInstance().markDependencyVerified(proxy.page.getPagePath());
		}
		return proxy;
	}

    /**
     * Prefixes the path with the trimmed site name, or returns it as is when there is none. For
     * example, site " a " and path "/x.cfc" give "a/x.cfc".
     */
    private String getSiteNamePrefixedKey(String path)
    {
        // Prefix the cache key with the site name.
        String rv = path;
        FusionContext.getCurrent();
        String siteName = FusionContext.getSiteName();
        if (siteName != null)
        {
            siteName = siteName.trim();
            rv = siteName + path;
        }
        return rv;
    }

	/**
	 * Parents are keyed by the site-prefixed parent name, while getTemplateProxyFromPath uses the
	 * raw path.
	 */
	public TemplateProxy getTemplateProxyFromChildPath(TemplateProxy childProxy, String parent, String childFullName, NeoPageContext pageContext, HashSet parentClasses, boolean hasParentChanged) throws Throwable
	{
        TemplateProxy proxy = null ;
        String parentKey = getSiteNamePrefixedKey(parent);

		if (parentClasses == null)
			parentClasses = new HashSet(); //for holding nested cfc classes.

		Object tmpObj = proxyCache.get(parentKey);

		if (tmpObj!=null)
		{
			HashMap info = (HashMap)tmpObj;
            
            // With trusted cache on, any cached parent is returned with no timestamp or
            // hasParentChanged check.
            if(ServiceFactory.getRuntimeService().isTrustedCache())
            {
                proxy = proxyCache.getProxyFromInfoMap(info);
            }
            else
            {            
			
    			long creationTime = 0;
    			synchronized (info){
    				creationTime= ((Long)info.get("CreationTime")).longValue();
    			}
    			// This compares the cached proxy's page path, not the parent name. Unlike
    			// getTemplateProxyFromPath, a non-positive time is not treated as changed here.
    			long fileLastModified = TemplateClassLoader.getLastModifiedTime(proxyCache.getProxyFromInfoMap(info).page.getPagePath());
    
    
    			// Validate if a certain parent is modified
    			if (fileLastModified <= creationTime)
    			{
    				proxy = proxyCache.getProxyFromInfoMap(info);
    
    				if (proxy != null && hasParentChanged)
    				{
    					proxy = null;
    					parentClasses = null;
    				}
    			}
            }
		}

		//get the path of the parent, and create a temp proxy from this path
		if(proxy == null)
		{
			File resolvedChildFile = new File(childProxy.page.getPagePath());
			Object[] superInfo = null;
			try{
				superInfo = TemplateProxyFactory.resolveSuperPath(resolvedChildFile, parent, childFullName, pageContext);
			}catch(TemplateProxyFactory.InvalidComponentNameException e){
				//cfc name does not match the dot path
				InterfaceRuntimeExceptions.throwInvalidSuperNameException(parent, childFullName);
			}
			File superFile = (File)superInfo[0];
			// Falls back to the parent name as given when no resolved name comes back.
			String superName = (superInfo[1]== null?parent:(String)superInfo[1]);

			proxy = TemplateProxyFactory.resolveName(proxy, coldfusion.filter.FusionContext.getCurrent().pageContext, Utils.getCanonicalFile(superFile.getPath()), superName, true, null, null, false);

			long creationTime = (Calendar.getInstance()).getTime().getTime();
			setTemplateProxy(parentKey, proxy, creationTime);
        }

        return proxy ;
    }

    // only interface proxies are cached
    public  TemplateProxy setTemplateProxy(String interfaceFilePath, TemplateProxy proxy, long creationTime)
    {
		// The stamp is set on every proxy. Non-interfaces are not stored, and the method returns
		// null for them.
		proxy.setProxyCreationTime(creationTime);

		if (!proxy.isInterface())
			return null;

		HashMap info = new HashMap();
		info.put("proxy", proxy);
		info.put("CreationTime", new Long(creationTime));
        proxyCache.put(interfaceFilePath,info) ;
        return proxy ;
    }

    public boolean containsProxy(String templatePath)
    {
        return getTemplateProxy(templatePath) != null;
    }

    /**
     * Looks up by the raw path with no site prefix, and returns null when there is no entry.
     */
    public TemplateProxy getTemplateProxy(String interfacePath)
    {
		Object obj = proxyCache.get(interfacePath);
		if (obj == null)
			return null;

		HashMap info = (HashMap)(obj);
		return proxyCache.getProxyFromInfoMap(info);
    }
}
