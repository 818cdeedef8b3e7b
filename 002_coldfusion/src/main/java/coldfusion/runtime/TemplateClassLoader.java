/*
 * Loads compiled template classes and caches them by real path. findClass(ServletContext, String)
 * lazily creates the shared translator and then queries a two-level cache. The soft cache's
 * fetchSerial resolves the path to a file object and looks it up in an LRU cache. That cache's
 * fetch translates the template and defines its classes through a new TemplateClassLoader. The
 * loader is fed the translator's class-byte map or the saved class files. When the cache is not
 * trusted, changed templates are evicted and loaded again, and each loader also caches where its
 * Application and OnRequestEnd files were found.
 */
package coldfusion.runtime;

import coldfusion.compiler.ClassReader;
import coldfusion.compiler.NeoTranslator;
import coldfusion.monitor.active.TemplateCacheMonitor;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.security.BasicPolicy;
import coldfusion.server.RuntimeService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.LruCache;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.SoftCache;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.SecureClassLoader;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

//This is the class that loads each instance of a template.
public class TemplateClassLoader extends SecureClassLoader
{	
	/**
	 * Code source given to every class this loader defines, so getPermissions receives the
	 * template file's URL.
	 */
	private CodeSource cs;
	/**
	 * Map of class name to bytecode from the translator. It may be null, in which case findClass
	 * reads saved class files from classDir.
	 */
	private Map classBytes;
	private String pagePath;
        /**
         * Set once an application file search has produced a cacheable result; it is honoured only
         * while the runtime uses a trusted cache.
         */
        private boolean pathsValid;
        private String applicationPath;
        /**
         * Directory of a found Application.cfm, where findApplicationEnd looks for
         * OnRequestEnd.cfm. It is not set when Application.cfc is found.
         */
        private String applicationRootPath;
        private String applicationEndPath;
        private boolean applicationEndSearched;
	/**
	 * Matched against the lower-cased page directory to spot the admin application in search mode
	 * 3.
	 */
	private static final String ADMIN_APPLICATION_CHECK = File.separator + "cfide" + File.separator;
    	/**
    	 * Created once in findClass under the class lock. It is volatile so the double-checked
    	 * null test sees the other static fields already set.
    	 */
    	private static volatile NeoTranslator translator = null;
	private static RuntimeService runtimeService = null;
	/**
	 * Translator output directory, where getClassBytes reads saved .class files.
	 */
	private static File classDir;

	public TemplateClassLoader(Map classBytes, CodeSource cs,
			String pagePath)
	{
		// Delegates to the creating thread's context class loader, so only classes the parent
		// can't find reach findClass.
		super(Thread.currentThread().getContextClassLoader());
		this.classBytes = classBytes;
		this.cs = cs;
		this.pagePath = pagePath;
	}

	String getPagePath()
	{
		return pagePath;
	}

        /**
         * finds the path of Application.cf[cm] file for this template.
         * Application.cf[cm] must exist in a parent directory of the template.
         */
        public static String findApplicationFile(TemplateClassLoader loader, File contextRootDir)
        {
                // A cached answer, including a cached null, is reused only under a trusted cache.
                // Otherwise the disk is searched again on each call.
                if(loader.pathsValid && runtimeService.isTrustedCache())
                {
                    return loader.applicationPath;
                }
                int appSearchCond = ServiceFactory.getRuntimeService().
                               getApplicationCFCSearchCondition();
                // Without a context root, the modes that stop at it can't run, so the search falls
                // back to walking up to the file-system root.
                if(contextRootDir == null)
                    appSearchCond = 1;
                switch (appSearchCond)
                {
                    //search every parent dir up to the file system root
                    case 1:
                    {
                        File appRootDir = new File(loader.getPagePath()).getParentFile();
                        while (appRootDir != null)
                        {
                            String path = getApplicationPathInDir(loader, appRootDir);
                            if(path != null)//string found
                                return path;

                            appRootDir = appRootDir.getParentFile();
                        }
                        loader.pathsValid = true;
                        return null;
                    }
                    //search every parent dir up to the context root dir
                    case 2:
                        // Mode 2 is handled by the bounded loop after the switch.
                        break;
                    //outside the admin application only the parent dir and the context root dir are searched
                    case 3:
                    {
                        File appRootDir = new File(loader.getPagePath()).getParentFile();
                        // For example, a page under a CFIDE directory lower-cases to a path
                        // containing the separator-wrapped cfide, so index is non-negative and the
                        // search switches to mode 2.
                        int index = appRootDir.getAbsolutePath().toLowerCase().indexOf(ADMIN_APPLICATION_CHECK);
                        if(index < 0)
                        {
                           String path = getApplicationPathInDir(loader, appRootDir);
                           if(path == null)
                           {
                               // Nothing was found in the page's own directory, so only the
                               // context root is tried, skipping the levels in between.
                               return getApplicationPathInDir(loader, contextRootDir);
                           }
                           return path;

                        }
                        appSearchCond = 2;//admin application: search up to the context root dir
                        break;
                    }
                    default:
                        // Unknown search conditions find nothing and cache nothing.
                        return null;
                }
                File appRootDir = new File(loader.getPagePath()).getParentFile();
                File contextRootParent = contextRootDir.getParentFile();
                // Stops after checking the context root itself. For example, page
                // /www/app/sub/x.cfm with context root /www checks /www/app/sub, /www/app, then
                // /www, and stops on reaching /.
                while (appRootDir != null && !appRootDir.equals(contextRootParent))
                {
                       String path = getApplicationPathInDir(loader, appRootDir);
                       if(path != null)//string found
                           return path;
                       
                        appRootDir = appRootDir.getParentFile();
                }
                // Once the file has been searched, the result can be cached.
                loader.pathsValid = true;
                return null;
        }

        /**
         * Checks one directory, preferring Application.cfc over Application.cfm when both exist,
         * and records a hit in the loader's cached fields.
         */
        private static String getApplicationPathInDir(TemplateClassLoader loader, File appRootDir) {
    		File file = new File(appRootDir, "Application.cfc");
    		if(file.isFile())
    		{
    			loader.applicationPath = file.getPath();
                loader.pathsValid = true;
    			return loader.applicationPath;
    		}
    		file = new File(appRootDir, "Application.cfm");
    		if(file.isFile())
    		{
    			loader.applicationPath = file.getPath();
                        loader.pathsValid = true;
                        loader.applicationRootPath = file.getParent();
    			return loader.applicationPath;
    		}
            return null;
        }


        /**
         * Searches for an OnRequestEnd.cfm file.  If it hasn't been searched out yet,
         * this will search out and cache.
         *
         * @param loader loader to obtain applicationRootPath  or cache values
         * @return OnRequestEnd.cfm file in this request or null if not found
         */
        public static String findApplicationEnd(TemplateClassLoader loader)
        {
            // The cached result is reused only under a trusted cache. The lookup depends on
            // applicationRootPath from an earlier Application.cfm hit; when it is null, File takes
            // the name as a relative path.
            if(loader.applicationEndSearched && runtimeService.isTrustedCache())
            {
                return loader.applicationEndPath;
            }
            File file = new File(loader.applicationRootPath, "OnRequestEnd.cfm");
            if(file.isFile())
            {
                loader.applicationEndPath = file.getPath();
            }
            // Marks the search done whether or not the file exists, so a miss is cached too.
            loader.applicationEndSearched = true;
            return loader.applicationEndPath;
        }


	@Override
	protected Class findClass(String name) throws ClassNotFoundException {
		// Looks first in the translator's in-memory map, keyed by the requested name.
		byte[] b = (byte[]) (classBytes != null ? classBytes.get(name) : null);
		if (b != null) {
			try {
				name = new ClassReader(b).getClassName(); // remove slashes
			} catch (java.io.IOException e) {
				throw new ClassNotFoundException(name);
			}
			// Defining with cs routes the permission lookup through getPermissions below.
			return defineClass(name, b, 0, b.length, cs);
		}
		try {
			// Otherwise the class is read from the saved class directory, and a missing or
			// unreadable file becomes ClassNotFoundException.
			b = getClassBytes(name);
			name = new ClassReader(b).getClassName(); // remove slashes
			return defineClass(name, b, 0, b.length, cs);
		} catch (java.io.IOException e) {
			throw new ClassNotFoundException(name);
		}
	}

	/**
	 * Reads a whole class file into an array sized from the file's length.
	 */
	private static byte[] getClassBytes(String name)
			throws java.io.IOException {
		File f = new File(classDir, name + ".class");
		java.io.FileInputStream fr = null;

		byte[] b = null;
		try {
			fr = new java.io.FileInputStream(f);
			int length = (int) f.length();
			b = new byte[length];
			int input = 0;
			// read may return fewer bytes than asked for, so the offset advances each pass. For
			// example, a 1000-byte file read as 600 then 400 ends with input 1000 and length 0.
			while (length > 0) {
				int read = fr.read(b, input, length);

				// An end of stream before length bytes aborts the read rather than returning a
				// partly filled array.
				if (read < 1) {
					System.out.println("early eof " + read + " " + f);
					throw new java.io.IOException(
							"Error reading class file");
				}

				input += read;
				length -= read;
			}
		} finally {
			if (fr != null)
				fr.close();
		}
		return b;
	}

	private static final TemplateCache classCache = new TemplateCache();

        /**
         * Fetched lazily in the L2 fetch and handed the class cache on first use.
         */
        static BasicPolicy policy;


    public static long getLastModifiedTime(String path) {
        // Both time lookups return 0 until findClass has created the translator.
        if (translator == null) {
            return 0;
        } else {
            return translator.getLastModifiedTime(path);
        }
    }

    public static long getLastCompiledTime(String path) {
        if (translator == null) {
            return 0;
        } else {
            return translator.getLastCompiledTime(path);
        }
    }
    
    static void clearClassCache()
    {
        classCache.clear();
    }
    
    public static void removeClassCache(Object key) {
        classCache.remove(key);
    }
    
    public static double getClassCacheHitRatio()
    {
        return classCache.getHitRatio();
    }


	/**
	 * This soft level is keyed by real-path strings and its secondary LRU level by file objects.
	 * clear, remove and setSize act on both levels so they stay in step.
	 */
	private static class TemplateCache extends SoftCache {
		/**
		 * Optional check run before each template load. It is created reflectively from OEMUtils
		 * and stays null, skipping the check, if that fails.
		 */
		private static TemplateChecker tc = null;

    	public TemplateCache() {
			super(Stats.RUNTIME);
	    }

	    public synchronized void clear() {
			super.clear();
			secondary.clear();
	    }

	    /**
	     * Resolves the path string to a VFS file object and returns what the LRU level holds or
	     * loads for it.
	     */
	    protected Object fetchSerial(Object cfm) {
			File f = VFSFileFactory.getFileObject((String)cfm);
			return secondary.get(f);
	    }

	    final LruCache secondary = new LruCache() {
			// Loads one template class. It returns null when the checker rejects the file or the
			// source is missing, and wraps I/O and class-loading failures in RuntimeWrapper.
			protected Object fetch(Object obj) {
    		    	try {
				Class c = null;

					File file = (File)obj;

					if ( tc != null && !tc.check(file) )
						return null;

	    			String className = NeoTranslator.getClassName(file);

					Map map;
					byte[] b = null;

                    // For a page the translator reports as new while class files are saved, the
                    // saved class's recorded source time is passed to the translator before
                    // translating with false. Otherwise translation runs with true.
                    if (saveClassFiles && translator.isNewPage(file.getPath()))
                    {
                        long lastChanged = -1;
                        try
                        {
                        	b = getClassBytes(className);
			   				ClassReader cr = new ClassReader(b);
			    			lastChanged = cr.getSourceModTime();
                        }
                        catch (java.io.IOException ignored)
                        {
                        }
                        // A value of -1 means no saved class file could be read, so no time is
                        // passed on.
                        if (lastChanged != -1)
                        {
                            translator.setSourceLastModified(file.getPath(),
                                    lastChanged);                            
                        }
			map = translator.translateJava(file.getPath(), false);
				    } else {
						map = translator.translateJava(file.getPath(), true);
					}

					// If translation yields no map but saved bytes were read, a one-entry map of
					// class name to those bytes is used instead.
					if (map == null && b != null) {
			   			map = new HashMap();
			    		map.put(className, b);
					}

                    // policy is static and shared, and it is filled on the first load that obtains
                    // one.
                    if ( policy == null )
                    {
                        policy = ServiceFactory.getSecurityService().getBasicPolicy();
                        if ( policy != null )
                            policy.setClassCache(classCache);
                    }

                    // The code source is the template file's URL, with no certificates.
                    CodeSource cs = new CodeSource(file.toURL(), (Certificate[]) null);
		    		if ( map != null ) {
		    			// does template specify name of main class
    		    		String n = (String)map.get("MainClassName");
    		    		if ( n != null )
        	    			className = n;
	    			}

					try {
			     		// A new loader per template gives each template its own class namespace,
			     		// fed from this map.
			     		c = new TemplateClassLoader(map, cs, file
								.getPath()).loadClass(className);
		    		}
		    		catch (ClassNotFoundException e) {
						// translate the template again and retry loading once
						map = translator.translateJava(file.getPath(), true);
						if ( map != null ) {
		    				// does template specify name of main class
    		    			String n = (String) map.get("MainClassName");
    		        		if ( n != null )
	    			    		className = n;
						}
                        // A second ClassNotFoundException is not caught here and leaves fetch
                        // wrapped in RuntimeWrapper.
                        c = new TemplateClassLoader(map, cs, file
                                .getPath()).loadClass(className);                   
		    		}

                    if (map != null) {
                         // Reports the loaded class together with the bytes stored under its main
                         // class name.
                         TemplateCacheMonitor.record(c, (byte[]) map.get(className));
                    }
				    return c;
    			} catch (FileNotFoundException e) {
					// A missing source yields null, which newInstance turns into a not-found
					// exception.
					return null;
	    		} catch (IOException e) {
        			throw new RuntimeWrapper(e);
				} catch (ClassNotFoundException e) {
					throw new RuntimeWrapper(e);
				}
    		}
        
			public String toString() {
				return "Template L2 LRU Cache";
			}
		    };

		static {
			try {
				Class OEMUtils = Class.forName("coldfusion.runtime.OEMUtils");
				tc = (TemplateChecker) OEMUtils.newInstance();
			}
			catch (Exception e) {
				tc = null;
			}
		}

		public synchronized void setSize(int size) {
			super.setSize(size);
			secondary.setSize(size);
    	    }
        
	    public synchronized void remove(Object cfm) {
			super.remove(cfm);
			secondary.remove(VFSFileFactory.getFileObject((String)cfm));
	    }
	    
		public String toString() {
			return "Template Soft Cache";
		}
	}

    	public static CfJspPage newInstance(ServletContext application,
				String realPath, VariableScope variableScope) throws Exception
	{
		return newInstance(application, realPath, variableScope, null);
	}

	public static CfJspPage newInstance(ServletContext application,
			String realPath, VariableScope variableScope, LocalScope ls)
			throws Exception {

	    Class c = findClass(application, realPath);

		// Null means no class, and the suffix decides the exception. For example, page.cfc or
		// PAGE.CFC gives NoSuchTemplateException, while page.cfm gives TemplateNotFoundException.
		if (c == null) {
			// CFC not found
			String upperFilePath = realPath.toUpperCase();
			if (upperFilePath.endsWith(".CFC"))
			    throw new CfJspPage.NoSuchTemplateException(realPath);
			    
		    throw new TemplateNotFoundException(realPath);
		}

		Object obj = c.newInstance();

        // The loaded class must extend CfJspPage; anything else is reported as an invalid
        // component.
        if ( !(obj instanceof CfJspPage) )
            throw new TemplateProxyFactory.InvalidComponentException(realPath);

        CfJspPage page = (CfJspPage) obj;

        // Scopes are bound only when a variable scope is given, and ls may be null.
        if (variableScope != null)
		    page.bindPageVariables(variableScope, ls);
			    
		return page;
	}

	public static Class findClass( ServletContext application, String realPath )
		throws IOException
	{
	    // Double-checked lazy setup. The translator is published last, after runtimeService, the
	    // cache size and classDir are set, so a non-null translator means they are ready.
	    if (translator == null) {
		    synchronized (TemplateClassLoader.class) {
		        if (translator == null) {
		    	    NeoTranslator newTranslator = new NeoTranslator(application);
		    	    newTranslator.setSaveClasses(saveClassFiles);
	
		    	    runtimeService = ServiceFactory.getRuntimeService();
			        classCache.setSize(runtimeService.getTemplateCacheSize());
			        classDir = new File(newTranslator.outputDir);
			        translator = newTranslator;
		        }
		    }
	    }

	    Class c = (Class) classCache.get(realPath);

		/* We want to check if the file has changed since we last compiled it */
		if( !runtimeService.isTrustedCache() ) {
			/* The file is not there yet. Th class cache must be removed */
				if( c == null ) {					
					// Under an untrusted cache, a miss drops any entry and retries the lookup
					// once.
					classCache.remove(realPath);
					c = (Class) classCache.get(realPath);
				}
				else if (translator.needsTranslating(realPath))
				{
					// Changed source: evict, raise the template-changed event, then load again
					// through the cache.
					classCache.remove(realPath);
					RequestMonitorEventProcessor.onTemplateChanged(realPath);
					c = (Class) classCache.get(realPath);
				}
		}

		return c;
	}

	public static void setCacheSize(int size) {
			classCache.setSize(size);
    }

        /**
         * Shared flag read by the L2 fetch and passed to the translator, both when it is created
         * and in setSaveClasses.
         */
        private static boolean saveClassFiles = true;
        public static synchronized void setSaveClasses(boolean sc) {
            saveClassFiles = sc;
            if (translator != null) {
                translator.setSaveClasses(saveClassFiles);
            }
        }

        public static synchronized boolean getSaveClasses() {
            return saveClassFiles;
        }
    
    @Override
    protected PermissionCollection getPermissions(CodeSource codesource)
    {
        SecurityService sec = null;
        try
        {
            // A missing security service is tolerated: sec stays null and the default permissions
            // apply.
            sec = ServiceFactory.getSecurityService();
        }
        catch (ServiceFactory.ServiceNotAvailableException e)
        {
            //no security service; the default permissions apply
        }
        // Template classes get policy permissions only when sandbox security is enabled and a
        // policy is available.
        if(sec != null
                && sec.isSandboxSecurityEnabled())
        {
            BasicPolicy bp = ServiceFactory.getSecurityService().getBasicPolicy();
            if (bp != null) {
                return bp.getPermissions(codesource);
            }
        }
        return super.getPermissions(codesource);
    }
}
