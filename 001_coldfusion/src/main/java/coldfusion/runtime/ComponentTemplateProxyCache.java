/*
 * Process-wide singleton that caches component template proxies by path. Each entry is a HashMap
 * holding the proxy and the time the entry was created. With the trusted cache on, a cached proxy
 * is returned without checking its file. Otherwise it is reused only if the template file has not
 * been modified after the entry was created, and on a miss or a stale entry the proxy is resolved
 * again through TemplateProxyFactory and stored with the current time. The storage backend is
 * chosen once, when the class loads.
 */
package coldfusion.runtime;

import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.filter.FusionContext;
import coldfusion.server.ServiceFactory;
import coldfusion.util.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

public class ComponentTemplateProxyCache {

    private ComponentTemplateProxyCacheType proxyCache;
    private static ComponentTemplateProxyCache theInstance;

    private ComponentTemplateProxyCache() {
       // A value of "2" selects the HashMap-based backend. Any other value, or no value, selects
       // the soft cache.
       String proxyType = System.getProperty("IProxyCacheType");
       if (proxyType != null && proxyType.equals("2")) {
            proxyCache = new HashMapBasedComponentProxyCache();
       } else {
            proxyCache = new SoftCacheBasedComponentProxyCache();
       }
    }

    static{
        theInstance = new ComponentTemplateProxyCache();
    }

    public static ComponentTemplateProxyCache getInstance() {
        return theInstance;
    }

    /**
     * The trimmed site name is prepended with no separator. For example, site "a " and path
     * "/x.cfc" give the key "a/x.cfc". A null site name leaves the path unchanged.
     */
    private String getSiteNamePrefixedKey(String path) {
        String prefixedPath = path;
        FusionContext.getCurrent();
        String siteName = FusionContext.getSiteName();
        if(siteName != null) {
            siteName = siteName.trim();
            prefixedPath = siteName + path;
        }
        return prefixedPath;
    }

    /**
     * Resolves and caches the proxy for the parent component that the child proxy's component
     * extends, keyed by the parent name.
     */
    public TemplateProxy getTemplateProxyFromChildPath(TemplateProxy childProxy,
                String parent,
                String childFullName,
                NeoPageContext pageContext,
                HashSet parentClasses) throws Throwable {
        TemplateProxy proxy = null;
        String parentKey = getSiteNamePrefixedKey(parent);

        if(parentClasses==null)
            parentClasses = new HashSet();
        Object tmpObj = proxyCache.get(parentKey);
        if (tmpObj != null) {
            HashMap info = (HashMap)tmpObj;
            if ( ServiceFactory.getRuntimeService().isTrustedCache() ) {
           proxy =  proxyCache.getProxyFromInfoMap( info );
            } else {
                long creationTime = 0;
                // The creation time is read while holding the info map's lock.
                synchronized (info) {
                    creationTime = ((Long)info.get("CreationTime")).longValue();
                }
                long fileLastModified = TemplateClassLoader.getLastModifiedTime(
                        proxyCache.getProxyFromInfoMap( info ).page.getPagePath());
                // Example: a file modified at 1000 ms with an entry created at 1200 ms is reused,
                // but a file modified at 1300 ms is resolved again.
                if(fileLastModified <= creationTime) {
                    proxy = proxyCache.getProxyFromInfoMap( info );
                }
            }
        }

        if (proxy == null) {
            File resolvedChildFile = new File( childProxy.page.getPagePath() );
            Object[] superInfo = null;
            try {
                // The super path is resolved relative to the child component's own file.
                superInfo = TemplateProxyFactory.resolveSuperPath(resolvedChildFile,
                                                                 parent, childFullName,
                                                                 pageContext);
            } catch (TemplateProxyFactory.InvalidComponentNameException e) {
                // An invalid parent name is reported as an invalid super name.
                InterfaceRuntimeExceptions.throwInvalidSuperNameException(parent, childFullName);
            }
            File superFile = (File)superInfo[0];
            // When no resolved name is returned, the parent name as given is used.
            String superName = (superInfo[1] == null ? parent : (String) superInfo[1]);

            proxy = TemplateProxyFactory.resolveName(proxy,
                                                FusionContext.getCurrent().pageContext,
                                                Utils.getCanonicalFile(superFile.getPath()),
                                                superName, true, null, null,
                                                false );

            // The entry is timestamped after resolution, so a file changed during resolution can
            // still count as fresh.
            long  creationTime = Calendar.getInstance().getTime().getTime();
            setTemplateProxy(parentKey, proxy, creationTime);
        }
        return proxy;
    }

    /**
     * Returns the cached proxy for a component path, or resolves it using the current page's
     * import list and caches it.
     */
    public TemplateProxy getTemplateProxyFromPath(String componentPath,
                                                NeoPageContext pageContext,
                                                HashSet parentClasses) throws Throwable {
        TemplateProxy proxy = null;
        String compKey = getSiteNamePrefixedKey(componentPath);
        if(parentClasses==null)
            parentClasses = new HashSet();
		Object tmpObj = proxyCache.get(compKey);
		if (tmpObj != null) {
		    HashMap info = (HashMap)tmpObj;
            if ( ServiceFactory.getRuntimeService().isTrustedCache() ) {
                proxy =  proxyCache.getProxyFromInfoMap( info );
            } else {
                long creationTime = 0;
                synchronized (info) {
                    creationTime = ((Long)info.get("CreationTime")).longValue();
                }

                long fileLastModified = TemplateClassLoader.getLastModifiedTime(
                      proxyCache.getProxyFromInfoMap( info ).page.getPagePath());
                if(fileLastModified <= creationTime) {
                    proxy = proxyCache.getProxyFromInfoMap( info );
                }
            }
		}

        if (proxy == null) {
            String importList = null;
            // The import list is available only when the current page is a CfJspPage, and
            // otherwise it stays null.
            if (pageContext.page != null && pageContext.page instanceof CfJspPage)
                importList = ((CfJspPage) pageContext.page).importList;
		    Object[] objects  = TemplateProxyFactory.getTemplateFileHelper(
                                componentPath, pageContext, importList);
		    File cfcFile  = (File) objects[0];
		    String fullName = (String) objects[1];

            proxy = TemplateProxyFactory.resolveName(null,
                                                FusionContext.getCurrent().pageContext,
                                                cfcFile,
                                                fullName, true, null, null,
                                                false );

			long  creationTime = Calendar.getInstance().getTime().getTime();
			setTemplateProxy(compKey, proxy, creationTime);
		}

		return proxy;
    }

    /**
     * Returns true when no fresh entry exists, and also reloads the proxy through
     * ComponentProxyFactory and caches it. Its key is the raw path without the site prefix, so its
     * entries are separate from prefixed ones whenever a site name is set.
     */
    public boolean hasComponentChanged(String componentPath,
                                                NeoPageContext pageContext,
                                                HashSet parentClasses) throws Throwable {
        boolean hasChanged = false;
        TemplateProxy proxy = null;
        if(parentClasses==null)
            parentClasses = new HashSet();
		Object tmpObj = proxyCache.get(componentPath);
		if (tmpObj != null) {
		    HashMap info = (HashMap)tmpObj;
            if ( ServiceFactory.getRuntimeService().isTrustedCache() ) {
                hasChanged = false;
                proxy = proxyCache.getProxyFromInfoMap( info );
            } else{
                long creationTime = 0;
                synchronized (info) {
                    creationTime = ((Long)info.get("CreationTime")).longValue();
                }
                long fileLastModified = TemplateClassLoader.getLastModifiedTime(
                        proxyCache.getProxyFromInfoMap( info ).page.getPagePath());
                if(fileLastModified <= creationTime) {
                    hasChanged = false;
                    proxy = proxyCache.getProxyFromInfoMap( info );
                }
            }
		}

        if (proxy == null) {
            proxy = (TemplateProxy)ComponentProxyFactory.getProxy(componentPath, FusionContext.getCurrent().pageContext,
                                                                null, null, false, false, false);
			long  creationTime = Calendar.getInstance().getTime().getTime();
			setTemplateProxy(componentPath, proxy, creationTime);
            hasChanged = true;
		}

		return hasChanged;
    }

    /**
     * Replaces any existing entry for the path. The proxy's own creation time is set to 0, while
     * the entry records the given time, which is the time the staleness checks compare against.
     */
    public TemplateProxy setTemplateProxy(String filePath, TemplateProxy proxy, long creationTime) {
		proxy.setProxyCreationTime(0);

		HashMap info = new HashMap();
		info.put("proxy", proxy);
		info.put("CreationTime",Long.valueOf(creationTime));

		proxyCache.put(filePath, info);
        return proxy;
    }

}
