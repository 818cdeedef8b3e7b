/*
 * Maps request paths to filesystem paths for the servlet context and keeps the results in static
 * maps. getRealPath is the entry point. An empty path or the root path is answered directly. When
 * the runtime service enables path caching, .cfm/.cfc paths go first through a webroot cache,
 * which also records misses, and then through the AJP processor bound to the thread, cached per
 * site when a site name is known. Everything else falls back to ServletContext.getRealPath,
 * optionally retried through symbolic-link resolution. The clear methods empty the caches so that
 * later lookups resolve again.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

public class RealPathCache {
	// Mapping: site name => (resource path => real path)
	private static final Map<String, Map<String, String>> siteRealPathCache = new HashMap<String, Map<String, String>>();
	// Mapping: resolved resource path => real path
	private static final Map<String, String> webrootRealPathCache = new HashMap<String, String>();
	// Map that maintains a cache of miss
	private static final Set<String> webrootRealPathCacheMiss = new HashSet<String>();
	/**
	 * Read once at class load from the coldfusion.resolveSymLink system property; an absent
	 * property gives false, as does any value other than a case-insensitive "true".
	 */
	private static boolean resolveSymLink = Boolean.valueOf(
			Optional.ofNullable(System.getProperty("coldfusion.resolveSymLink")).orElse("false"));

	/**
	 * Thread local taken from the connector's static field; it is set only for a standalone
	 * install whose field is declared exactly as ThreadLocal.
	 */
	private static ThreadLocal<?> currentAjpProcessorThreadLocal;
	/**
	 * Reflective handle used to ask the current AJP processor for a real path; isAJPRequest can
	 * only answer when both this and the thread local are non-null.
	 */
	private static Method ajpProcessorRealPathMethod;
	/**
	 * Set through setWebRoot and returned as-is for an empty path; while it is null, .cfm/.cfc
	 * lookups bypass the webroot cache.
	 */
	private static String webRoot;
	private static boolean _isStandalone;  //CF Standalone instance

	static {
		try {
			try {
				// The presence of the launcher class marks a standalone install, and only then are
				// the connector classes probed.
				Class.forName("com.adobe.coldfusion.launcher.Launcher");
				_isStandalone = true;
			} catch (ClassNotFoundException ce) {
				_isStandalone = false;
			}
		} catch (Throwable t) {
		}
		if (_isStandalone) {
			Class<?> cls;
			// Try loading CoyoteAdapter.local field. If successful then we are using Tomcat ajp connector to process requests.
			try {
				cls = Class.forName("org.apache.catalina.connector.CoyoteAdapter");
				Field field = cls.getField("local");
				if (field.getType() == ThreadLocal.class) {
					currentAjpProcessorThreadLocal = (ThreadLocal) field.get(null);
				}
				
				// If the above succeeds then get the AjpProcessor.getRealPath method too
				cls = Class.forName("org.apache.coyote.ajp.AjpProcessor");
				// If this lookup throws, the thread local set above keeps its value but
				// isAJPRequest still answers null.
				ajpProcessorRealPathMethod = cls.getMethod("getRealPath", new Class[] { String.class });
				
			} catch (ClassNotFoundException | NoSuchFieldException | SecurityException | IllegalArgumentException
					| IllegalAccessException | NoSuchMethodException e) {
			}
		}
	}

	static void setWebRoot(String webRoot) {
		RealPathCache.webRoot = webRoot;
	}

	/**
	 * Call getRealPath or getRealPath via AJP API
	 * @param path
	 * @return
	 */
	public static String getRealPath(ServletContext servletContext, String path) {
		// Returns null until setWebRoot has run.
		if (path.length() == 0) {
			return RealPathCache.webRoot; // Return webroot path
		}
		
		// The root path skips the caching branch and is resolved on every call by getWebrootPath.
		if (path.equals("/")){
			return getWebrootPath(servletContext);
		}
		
		RuntimeService runtimeService = ServiceFactory.getRuntimeService();
		// With caching off, every path goes straight to resolveRealPath.
		if (runtimeService.isCachePaths()) {
			// /WEB-INF paths are resolved through the servlet context and stored in the shared
			// webroot maps, whatever their extension.
			if (path.startsWith("/WEB-INF")) {
				return getRealPathFromContext(servletContext, path);
			}
			String lpath = path.toLowerCase();
			// micro-optimize, avoid further processing for non .cf* requests
			if (lpath.endsWith(".cfm") || lpath.endsWith(".cfc")) {
				String realPath;
				// Paths under /cfide/, in any case, are resolved by the servlet context instead of
				// as files below webRoot.
				realPath = getWebRootRealPathCache(servletContext, path, (lpath.startsWith("/cfide/")));
				if (realPath != null) {
					return realPath;
				}

				// If the request is coming in from AJP connector grab realPath from AjpProcessor.
				// Otherwise do old path resolution if the call is coming from http connector.
				Boolean isAJPRequest = isAJPRequest();
				// A definite non-AJP request returns null without trying resolveRealPath; an
				// unknown connector (null) falls through to resolveRealPath below.
				if (isAJPRequest == Boolean.FALSE) {
					return null;
				} else if (isAJPRequest == Boolean.TRUE) {
					// With a site name the AJP results are cached per site; without one, each
					// lookup goes to the processor uncached.
					String siteName = FusionContext.getSiteName();
					if (siteName != null) {
						Map<String, String> cache = getCacheForSite(siteName);
						return getRealPathFromAJP(servletContext, cache, path);
					} else {
						return getRealPathFromAJP(servletContext, path);
					}
				}
			}
		}
		// http connector way
		return resolveRealPath(servletContext, path);
	}

	private static String resolveRealPath(ServletContext servletContext, String path) {
		String realPath = servletContext.getRealPath(path);
		// The symlink walk runs only after the servlet context returns null and the property is
		// enabled.
		if (realPath == null && resolveSymLink) {
			realPath = resolveSymlink(servletContext, path);
		}

		return realPath;
	}

	/**
	 * Call getRealPath or getRealPath via AJP API for realpath for webroot
	 * @return
	 */
	private static final String getWebrootPath(ServletContext servletContext) {
		RuntimeService runtimeService = ServiceFactory.getRuntimeService();

		// For AJP requests isWebroot is true, so a trailing welcome file such as index.cfm is
		// stripped; non-AJP requests and an unknown connector use the servlet context.
		if (isAJPRequest() == Boolean.TRUE) {
			if (runtimeService.isCachePaths()) {
				String siteName = FusionContext.getSiteName();
				if (siteName != null) {
					Map<String, String> cache = getCacheForSite(siteName);
					return getRealPathFromAJP(servletContext, cache, "/", true);
				}
			}
			return getRealPathFromAJP(servletContext, "/", true);
		}
		return servletContext.getRealPath("/");
	}

	/**
	 * The outer map is locked only when the site has no map yet; the re-read inside the lock
	 * reuses a map that another thread put first instead of replacing it.
	 */
	private static Map<String, String> getCacheForSite(String siteName) {
		Map<String, String> cache = siteRealPathCache.get(siteName);
		if (cache == null) {
			synchronized (siteRealPathCache) {
				cache = siteRealPathCache.get(siteName);
				if (cache == null) {
					cache = new ConcurrentHashMap<String, String>();
					siteRealPathCache.put(siteName, cache);
				}
			}
		}
		return cache;
	}

	private static String getWebRootRealPathCache(ServletContext sContext, String path, boolean useContext) {
		String realPath;
		// Without a webroot, fall back to resolving the path through the servlet context
		if (RealPathCache.webRoot == null) {
			return resolveRealPath(sContext, path);
		}

		// A relative path gets a leading separator so that cache keys match; on Unix "a/b.cfm"
		// becomes "/a/b.cfm".
		if (!path.startsWith(File.separator) && !path.startsWith("/")) {
			path = File.separator + path;
		}

		// A recorded miss returns null at once, so the path is not retried until
		// clearWebRootPathCache runs.
		if (webrootRealPathCacheMiss.contains(path)) {
			return null;
		}

		realPath = webrootRealPathCache.get(path);

		if (realPath == null) {
			synchronized (webrootRealPathCache) {
				realPath = webrootRealPathCache.get(path);
				if (realPath == null) {
					// Checked again under the lock because another thread may have recorded a miss
					// after the first check.
					if (webrootRealPathCacheMiss.contains(path)) {
						return null;
					}

					if (useContext) {
						realPath = sContext.getRealPath(path);
					} else {
						// new File(webRoot, "/x.cfm") names webRoot/x.cfm, and the file must be
						// readable to count as a hit.
						File file = new File(RealPathCache.webRoot, path);
						if (file.canRead()) {
							realPath = file.getAbsolutePath();
						}
					}

					if (realPath == null && resolveSymLink) {
						realPath = resolveSymlink(sContext, path);
					}

					// Both hits and misses are recorded, so later calls for this key skip
					// resolution until the caches are cleared.
					if (realPath != null) {
						webrootRealPathCache.put(path, realPath);
					} else {
						webrootRealPathCacheMiss.add(path);
					}
				}
				return realPath;
			}
		}
		return realPath;
	}

	/**
	 * Appends the request path, without its leading slash, to the webroot real path. It then walks
	 * up from that path through its parents until one is a symbolic link and swaps that link for
	 * its canonical path. For example, if /web/app links to /data/app, then /web/app/x.cfm becomes
	 * /data/app/x.cfm. If no link is found on the way up, the result is null.
	 */
	private static String resolveSymlink(ServletContext sContext, String path) {
		String completePath = sContext.getRealPath("/");
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		completePath += path;

		File f = new File(completePath);
		Path p = f.toPath();
		Path parent = p;
		boolean found = false;
		// found is OR-ed in so that the loop stops with parent on the link; without a link, parent
		// runs out to null.
		while (parent != null && !(found = found | Files.isSymbolicLink(parent))) {
			parent = parent.getParent();
		}

		if (found) {
			String parentPath = parent.toString();
			// A null canonical path makes the whole result null.
			String updatedPath = Utils.getCanonicalPath(parentPath);
			if (updatedPath == null)
				return null;
			return completePath.replace(parentPath, updatedPath);
		}

		return null;
	}

	/**
	 * Resolves the path through the servlet context, caching hits and misses
	 * @param path
	 * @return
	 */
	private static String getRealPathFromContext(ServletContext sContext, String path) {
		// Shares the hit and miss maps with getWebRootRealPathCache but keys on the path exactly
		// as given.
		if (webrootRealPathCacheMiss.contains(path)) {
			return null;
		}

		String realPath;
		realPath = webrootRealPathCache.get(path);

		if (realPath == null) {
			synchronized (webrootRealPathCache) {
				realPath = webrootRealPathCache.get(path);
				if (realPath == null) {
					if (webrootRealPathCacheMiss.contains(path)) {
						return null;
					}

					realPath = sContext.getRealPath(path);

					if (realPath != null) {
						webrootRealPathCache.put(path, realPath);
					} else {
						webrootRealPathCacheMiss.add(path);
					}
				}
			}
		}
		return realPath;
	}

	private static String getRealPathFromAJP(ServletContext servletContext, Map<String, String> cache, String path) {
		return getRealPathFromAJP(servletContext, cache, path, false);
	}

	/**
	 * The processor is queried under the site map's lock and the result is stored after the lock
	 * is released. Null results are not cached, so an unresolvable path is asked again on each
	 * call.
	 */
	private static String getRealPathFromAJP(ServletContext servletContext, Map<String, String> cache, String path,
			boolean isWebroot) {
		String realPath = cache.get(path);
		if (realPath == null) {
			synchronized (cache) {
				realPath = cache.get(path);
				if (realPath == null) {
					realPath = getRealPathFromAJP(servletContext, path, isWebroot);
				}
			}
			if (realPath != null) {
				cache.put(path, realPath);
			}
		}
		return realPath;
	}

	private static String getRealPathFromAJP(ServletContext servletContext, String path) {
		return getRealPathFromAJP(servletContext, path, false);
	}
	
	/**
	 * Reflection failures give null, while a missing processor or method falls back to the servlet
	 * context.
	 */
	private static String getRealPathFromAJP(ServletContext servletContext, String path, boolean isWebroot) {
		if (currentAjpProcessorThreadLocal != null) {
			Object ajpProcessor = currentAjpProcessorThreadLocal.get();
			if (ajpProcessor != null && ajpProcessorRealPathMethod != null) {
				try {
					String rPath = (String) ajpProcessorRealPathMethod.invoke(ajpProcessor, path);
					if (!isWebroot)
						return rPath;
					else
						return removeWelcomeFileFromEnd(rPath);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					return null;
				}
			}
		}
		return servletContext.getRealPath(path);
	}

	private static final String welcomeFileList[] = new String[] { "index.cfm", "index.htm", "index.html" };

	// Strips a trailing welcome file name, returning its parent directory
	private static String removeWelcomeFileFromEnd(String rPath) {
		// For example, /site/Index.CFM and /site/index.html.en both give /site, while
		// /site/home.cfm is returned unchanged.
		if (rPath != null) {
			File file = new File(rPath);
			String fileName = file.getName();

			// A name without a dot, such as a directory, skips the check and is returned as is.
			if (fileName != null && fileName.length() > 0) {
				if (fileName.contains(".")) {
					String lFileName = fileName.toLowerCase();
					for (String welcomeFile : welcomeFileList) {
						if (lFileName.equals(welcomeFile) || lFileName.startsWith(welcomeFile + ".")) {
							return file.getParent();
						}
					}
				}
			}
			return rPath;
		}
		return null;
	}

	/**
	 * Three-state answer: null when the connector hooks were not found, otherwise whether a
	 * processor is bound to the current thread.
	 */
	private static Boolean isAJPRequest() {
		if (currentAjpProcessorThreadLocal != null && ajpProcessorRealPathMethod != null) {
			return (currentAjpProcessorThreadLocal != null && currentAjpProcessorThreadLocal.get() != null);
		}
		// Unable to determine AJP vs HTTP connectors
		return null;
	}

	/**
	 * Also empties the recorded misses, so every path is resolved again on next use.
	 */
	public static void clearAll() {
		clearAllSitesRealPathCache();
		clearWebRootPathCache();
	}

	static void clearAllSitesRealPathCache() {
		siteRealPathCache.clear();
	}

	/**
	 * A later lookup for this site creates a fresh empty map through getCacheForSite.
	 */
	static void clearSiteRealPathCache(String sitename) {
		siteRealPathCache.remove(sitename);
	}

	static void clearWebRootPathCache() {
		webrootRealPathCache.clear();
		webrootRealPathCacheMiss.clear();
	}
}
