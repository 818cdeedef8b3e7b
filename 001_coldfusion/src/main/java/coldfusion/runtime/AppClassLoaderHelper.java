/*
 * Builds a class loader for one application from a settings map whose loadPaths entries name
 * directories or jar files. init checks and resolves those paths, creates the loader and then
 * takes one of two paths. The static path adds the paths directly. The dynamic path copies jars
 * into a temp-cache directory, adds the copies and registers this helper with a Watcher. When the
 * watcher reports changes, filesModified takes lockObject, sets refreshing, tears the loader down
 * with reset, recopies changed jars and rebuilds. release clears all state so init can run again.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.java.DynamicClassLoader;
import coldfusion.runtime.java.JavaDynamicClassLoader;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.FileUtils;
import coldfusion.util.ExtensionFilter;
import coldfusion.util.IOUtils;
import coldfusion.watch.Watcher;

import java.io.File;
import java.io.FileFilter;
import java.io.FilePermission;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class deals with handling all the functionalities required to make
 * JavaSettings work.
 * 
 * 1. Dynamic and static class loading 2. Providing a separate class loader for
 * the application 3. Watching for class files to get added dynamically
 * 
 * @see Watcher
 */
public class AppClassLoaderHelper implements Watcher.Listener {

	public AppClassLoaderHelper() {
	}

	public static final String JAVASETTING = "javasettings";
	public static final String LOADPATHS = "loadPaths";
	public static final String LOADCOLDFUSIONCLASSPATH = "loadColdFusionClassPath";
	public static final String RELOADONCHANGE = "reloadOnChange";
	public static final String APPCLASSES = "appClasses";
	private static final String WATCHINTERVAL = "watchInterval";
	private static final String WATCHEXTENSIONS = "watchExtensions";
	private static final int SIXTY_SECONDS = 60;
	/**
	 * Computed once, when the class loads, from the runtime service's temp cache directory.
	 */
	private static File cacheDir = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory());
	private static String cacheDirAbsPath = cacheDir.getAbsolutePath();
	/** Holds the entire javaSetting tag */
	private Map<String, Object> javaSetting;
	/** application class loader for the given Application.cfc */
	private DynamicClassLoader applicationClassLoader;
	/** points to watcher for the given Application.cfc */
	private Watcher watcher;
	private boolean reloadOnChange = false;
	private boolean loadColdFusionClassPath = true;
	private long watchInterval = SIXTY_SECONDS;
	/** list of libraries defined under LoadPaths */
	private List<String> loadPaths;
	/** Complete path of Application.cfc */
	private String applicationCFCPath;
	private boolean appDirectoryCreated = false;
	/**
	 * Comma-separated list handed to the watcher unless the watchExtensions setting replaces it.
	 */
	private String watchedExtensions = "class,jar";
	/** Directory in ServerTemp to copy jars */
	private String appDirectory;
	/** Map that contains jar path for original and copied file */
	private Map<File, File> jarMap;
	/**
	 * Maps each copied jar back to its source jar, or to the directory it was found in, so
	 * checkPermission can check the original location.
	 */
	private Map<File, File> destJarMap;
	/**
	 * Volatile so isRefreshing callers on other threads see the flag that filesModified sets.
	 */
	private volatile boolean refreshing = false;
	private Object lockObject = new Object();

	/**
	 * Tells whether the class loader is currently being rebuilt after a change
	 */
	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * @return lockObject
	 */
	public Object getLockObject() {
		return lockObject;
	}

	public DynamicClassLoader getApplicationClassLoader() {
		return applicationClassLoader;
	}

	/**
	 * Initialises by storing javaSetting, applicationCFCPath
	 * 
	 * @param aJavaSetting
	 * @param applicationPath
	 */
	public void init(Map<String, Object> aJavaSetting, String applicationPath) {
		// With a null map nothing is set up, and getApplicationClassLoader stays null.
		if (aJavaSetting != null) {
			javaSetting = aJavaSetting;
			applicationCFCPath = applicationPath;
			// An empty string is rejected here before the cast to List, and an empty list is
			// rejected just below.
			if (javaSetting.get(LOADPATHS) == null || javaSetting.get(LOADPATHS).equals("")) {
				throw new LoadPathsRequiredException();
			}
			loadPaths = (List<String>) javaSetting.get(LOADPATHS);
			if (loadPaths == null || loadPaths.size() == 0) {
				throw new LoadPathsRequiredException();
			}
			// Rewrites the entries in place, so the list held by the settings map ends up holding
			// absolute paths.
			resolveLoadPaths();
			Object strLoadColdFusionClassPath = javaSetting.get(LOADCOLDFUSIONCLASSPATH);
			if (strLoadColdFusionClassPath != null && !strLoadColdFusionClassPath.equals("")) {
				loadColdFusionClassPath = Cast._boolean(strLoadColdFusionClassPath);
			}
			// The loader must exist before the loading step below, which adds paths to it.
			createClassLoader();
			String strWatchedExtensions = (String) javaSetting.get(WATCHEXTENSIONS);
			if (strWatchedExtensions != null && !strWatchedExtensions.trim().equals("")) {
				watchedExtensions = strWatchedExtensions;
			}
			Object interval = javaSetting.get(WATCHINTERVAL);
			if (interval != null && !interval.equals("")) {
				try {
					// For example, "30" gives 30, while "0" or "-5" is rejected. A value that
					// cannot be converted is reported with the same exception.
					watchInterval = Cast._long(interval);
					if (watchInterval <= 0)
						throw new InvalidNumericValueException(WATCHINTERVAL, interval);
				} catch (Cast.NumberConversionException e) {
					throw new InvalidNumericValueException(WATCHINTERVAL, interval);
				}

			}
			Object strReloadOnChange = javaSetting.get(RELOADONCHANGE);
			if (strReloadOnChange != null && !strReloadOnChange.equals("")) {
				reloadOnChange = Cast._boolean(strReloadOnChange);
			}
			if (reloadOnChange) {
				handleDynamicLoading();
			} else {
				handleStaticLoading();
			}
		}
	}

	/**
	 * Fixes all the relative and absolute paths of the loadPaths
	 */
	private void resolveLoadPaths() {
		// Each entry is tried, in order, relative to the Application.cfc folder, then as a web
		// path through the context's real path when it starts with "/", and then as an existing
		// absolute path. For example, "lib" beside /app/Application.cfc becomes /app/lib. If none
		// of these exist, the entry as the user wrote it is reported.
		for (int i = 0; i < loadPaths.size(); i++) {
			String userPath = loadPaths.get(i);
			// Backslashes become slashes, so that Windows-style entries also pass the
			// startsWith("/") test.
			String path = userPath.replace("\\", "/");
			if (applicationCFCPath != null) {
				File appCFC = new File(applicationCFCPath);
				File f = new File(appCFC.getParentFile().getAbsolutePath(), path);
				if (f.exists()) {
					loadPaths.set(i, f.getAbsolutePath());
					continue;
				}
			}
			if (path.startsWith("/")) {
				// we need to get real path from the context
				String realPath = FusionContext.getCurrent().getRealPath(path);
				File realFile = new File(realPath);
				if (realFile.exists()) {
					loadPaths.set(i, realFile.getAbsolutePath());
					continue;
				}
			}
			File pathFile = new File(path);
			if (pathFile.exists() && pathFile.isAbsolute()) {
				loadPaths.set(i, pathFile.getAbsolutePath());
			} else {
				throw new LoadPathNotFoundException(userPath);
			}
		}
	}

	private void createClassLoader() {
		ClassLoader parent = null;
		// True keeps this class's loader as parent, so server classes stay visible. False uses
		// that loader's parent, which skips it.
		if (loadColdFusionClassPath) {
			parent = getClass().getClassLoader();
		} else {
			parent = getClass().getClassLoader().getParent();
		}
		applicationClassLoader = new JavaDynamicClassLoader(parent, false, false, this);
	}

	private void handleDynamicLoading() {
		// Both maps start empty on every call, including a rebuild after a change.
		jarMap = new HashMap<File, File>();
		destJarMap = new HashMap<File, File>();
		// reset does not null the watcher, so on a rebuild the existing watcher is reused instead
		// of a second one being created.
		if (watcher == null) {
			watcher = new Watcher(watchInterval);
			watcher.addListener(this);
			watcher.setExtensions(watchedExtensions);
			watcher.setRecursive(true);
			watcher.setWatchForRecentChange(false);
		}
		createAppDirectory();
		for (Iterator<String> i = loadPaths.iterator(); i.hasNext();) {
			final String fileName = i.next();
			File f = new File(fileName);
			final File tmpFile = new File(fileName);
			try {
				// Canonical form lets these keys match the canonical files that filesModified
				// looks up.
				f = f.getCanonicalFile();
			} catch (IOException ioe) {
				// OK
			}
			if (fileName.endsWith(".jar")) {
				// jarMap was emptied at the top of this method, so this check skips only a jar
				// listed more than once in this call.
				if (jarMap.get(f) == null) {
					final File sourceFile = f;
					AccessController.doPrivileged(new PrivilegedAction<Object>() {
						public Object run() {
							File destFile = new File(appDirectory, tmpFile.getPath());
							// A copy is made when none exists, or redone when its modification
							// time differs from the source's.
							if (!destFile.exists()) {
								FileUtils.copy(fileName, appDirectory);
							} else if (destFile.exists() && sourceFile.lastModified() != destFile.lastModified()) {
								// jar file has been modified, delete existing
								// and copy again
								IOUtils.delete(destFile);
								FileUtils.copy(fileName, appDirectory);
							}
							return null;
						}
					});
				}
				File destJarFile = new File(appDirectory + File.separator + f.getName());
				jarMap.put(f, destJarFile);
				try {
					destJarFile = destJarFile.getCanonicalFile();
				} catch (IOException ioe) {
					// ok
				}
				destJarMap.put(destJarFile, f);
				applicationClassLoader.addToClasspath(destJarFile);
				// While refreshing, the watcher still holds the directories added on the first
				// pass, so they are not added again.
				if (!refreshing)
					watcher.addWatchedDirectory(f.getParentFile().getAbsolutePath());
			}
			// A directory entry puts its class files on the classpath and also every jar directly
			// inside it. Jars in subfolders are not added.
			if (f.isDirectory()) {
				if (!f.canRead()) {
					throw new FileUtils.CannotReadDirectoryException(f.getPath());
				}
				applicationClassLoader.addToClasspath(f);
				if (!refreshing)
					watcher.addWatchedDirectory(f.getParentFile().getAbsolutePath());

				FileFilter fileFilter = new ExtensionFilter("*.jar");
				File[] jarFiles = f.listFiles(fileFilter);
				for (int j = 0; j < jarFiles.length; j++) {
					// Copy the jar in the AppClasses Directory
					if (jarMap.get(jarFiles[j]) == null)
						FileUtils.copy(jarFiles[j].getAbsolutePath(), appDirectory);
					File destJarFile = new File(appDirectory + File.separator + jarFiles[j].getName());
					try {
						destJarFile = destJarFile.getCanonicalFile();
					} catch (IOException ioe) {
						// ok
					}
					jarMap.put(jarFiles[j], destJarFile);
					// Jars found inside a directory map back to that directory, so permission
					// checks target the directory.
					destJarMap.put(destJarFile, f);
					applicationClassLoader.addToClasspath(destJarFile);
				}
			}
		}
		// Removes copies left from earlier runs whose canonical file was not recorded on this
		// pass, for example a jar since dropped from loadPaths. A copy whose canonical path cannot
		// be obtained is kept.
		deleteUnusedJars(destJarMap);
		try {
			// Started on every call, including after reset stopped it during a rebuild.
			watcher.start();
		} catch (ServiceException se) {
			CFLogs.SERVER_LOG.error(se);
		}
	}

	/**
	 * Removes jars from AppClasses directory if they have been removed from the application
	 * 
	 * @param destMap
	 */
	private void deleteUnusedJars(final Map destMap) {
		final FileFilter fileFilter = new ExtensionFilter("*.jar");
		final File appDirectoryFile = new File(appDirectory);
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run() {
				File[] jarFiles = appDirectoryFile.listFiles(fileFilter);
				for (int j = 0; j < jarFiles.length; j++) {
					try {
						if (!destMap.containsKey(jarFiles[j].getCanonicalFile())) {
							IOUtils.delete(jarFiles[j]);
						}
					} catch (IOException io) {
						// ok
					}
				}
				return null;
			}
		});

	}

	private void createAppDirectory() {
		if (!appDirectoryCreated) {
			// One folder per application, named by the hash code of its Application.cfc path under
			// tempCache/appClasses. The path is fixed until release clears appDirectoryCreated.
			appDirectory = cacheDirAbsPath + File.separator + APPCLASSES + File.separator + applicationCFCPath.hashCode();
			AccessController.doPrivileged(new PrivilegedAction<Object>() {
				public Object run() {
					File appDirectoryFile = new File(appDirectory);
					if (!appDirectoryFile.exists()) {
						FileUtils.createDirectory(appDirectory);
					}
					return null;
				}
			});
			appDirectoryCreated = true;
		}
	}

	/**
	 * Nothing is copied or watched here. Each path is added as it stands, and directories also
	 * contribute the jars directly inside them.
	 */
	private void handleStaticLoading() {
		for (Iterator<String> i = loadPaths.iterator(); i.hasNext();) {
			final String fileName = i.next();
			File f = new File(fileName);
			applicationClassLoader.addToClasspath(f);
			if (f.isDirectory()) {
				if (!f.canRead()) {
					throw new FileUtils.CannotReadDirectoryException(f.getPath());
				}
				FileFilter fileFilter = new ExtensionFilter("*.jar");
				File[] jarFiles = f.listFiles(fileFilter);
				for (int j = 0; j < jarFiles.length; j++) {
					applicationClassLoader.addToClasspath(jarFiles[j]);
				}
			}
		}
	}

	public class LoadPathsRequiredException extends NeoException {
		LoadPathsRequiredException() {
			super();
		}
	}

	public class LoadPathNotFoundException extends NeoException {
		public String path;

		LoadPathNotFoundException(String path) {
			super();
			this.path = path;
		}
	}

	class InvalidNumericValueException extends NeoException {
		public String property;
		public Object value;

		InvalidNumericValueException(String property, Object value) {
			super();
			this.property = property;
			this.value = value;
		}
	}

	/**
	 * Runs only under a security manager. In dynamic mode the copied jar is mapped back to its
	 * source, and an unmapped file is not checked. The canonical path is checked, falling back to
	 * the absolute path when canonicalisation fails.
	 */
	public void checkPermission(File destFile) {
		if (System.getSecurityManager() != null) {
			File f = null;
			if (reloadOnChange) {
				f = destJarMap.get(destFile);
			} else {
				f = destFile;
			}
			if ((f) != null) {
				try {
					AccessController.checkPermission(new FilePermission(f.getCanonicalPath(), "read"));
				} catch (IOException e) {
					AccessController.checkPermission(new FilePermission(f.getAbsolutePath(), "read"));
				}
			}
		}
	}

	/**
	 * Unlike reset, this also clears the settings-derived fields and appDirectoryCreated, so a
	 * later init starts from the defaults.
	 */
	public void release() {
		if (watcher != null) {
			try {
				watcher.stop();
			} catch (ServiceException se) {
				CFLogs.SERVER_LOG.error(se);
			}
		}
		if (applicationClassLoader != null)
			applicationClassLoader.release();
		applicationClassLoader = null;
		watcher = null;
		reloadOnChange = false;
		loadColdFusionClassPath = true;
		loadPaths = null;
		applicationCFCPath = null;
		appDirectoryCreated = false;
		appDirectory = null;
		jarMap = null;
		destJarMap = null;
		refreshing = false;
	}

	/**
	 * Stops the watcher and releases the application class loader; empties the
	 * jarMap so the jars get copied again
	 */
	public void reset() {
		if (watcher != null) {
			try {
				watcher.stop();
			} catch (ServiceException se) {
				CFLogs.SERVER_LOG.error(se);
			}
		}
		if (applicationClassLoader != null)
			applicationClassLoader.release();
		applicationClassLoader = null;
		jarMap = null;
	}

	public void filesModified(List modifiedFiles) {
		boolean refreshRequired = false;
		List<File> jarFilesToCopy = new ArrayList<File>();
		// After release has cleared the application path, later change notices are ignored.
		if (applicationCFCPath == null)
			return;
		for (Iterator i = modifiedFiles.iterator(); i.hasNext();) {
			File file = (File) i.next();
			if (file.getName().endsWith(".jar")) {
				try {
					file = file.getCanonicalFile();
				} catch (IOException io) {
				}
				// Only jars already recorded in jarMap count. Any non-jar change, for example a
				// .class file, forces a rebuild. So a changed a.jar that was copied, together with
				// an unrelated x.jar, rebuilds and recopies only a.jar.
				if (jarMap.containsKey(file)) {
					refreshRequired = true;
					jarFilesToCopy.add(file);
				}
			} else {
				// non jar file encountered, so refresh
				refreshRequired = true;
			}
		}
		if (refreshRequired) {
			// The whole rebuild happens while holding lockObject, the object that getLockObject
			// hands out.
			synchronized (lockObject) {
				try {
					refreshing = true;
					reset();
					// now copy the jars from source to the application's
					// appClasses directory
					for (Iterator<File> j = jarFilesToCopy.iterator(); j.hasNext();) {
						final File jar = j.next();
						AccessController.doPrivileged(new PrivilegedAction<Object>() {
							public Object run() {
								// The changed jar is copied over again before handleDynamicLoading
								// rebuilds the loader.
								FileUtils.copy(jar.getAbsolutePath(), appDirectory);
								return null;
							}
						});

					}
					createClassLoader();
					handleDynamicLoading();
				} finally {
					refreshing = false;
					// Runs even if the rebuild throws, so threads waiting on lockObject are always
					// woken and refreshing is cleared.
					lockObject.notifyAll();
				}
			}
		}
	}

	/**
	 * A file counts when its name ends with one of the extensions the watcher holds, which come
	 * from watchedExtensions.
	 */
	public boolean isInterested(File modifiedFile) {
		String[] extensions = watcher.getExtensions();
		for (String extension : extensions) {
			if (modifiedFile.getName().endsWith(extension))
				return true;
		}
		return false;
	}
}
