/*
 * Translates CFML templates to Java classes, defines each template's classes in its own loader and
 * caches them, and locates a template's Application.cfc or Application.cfm and OnRequestEnd.cfm.
 * newInstance calls findClass, which lazily creates the shared translator and runtime service and
 * then reads a two-level cache. On a miss, a soft cache keyed by path string falls through to an
 * LRU cache keyed by File, whose fetch translates the template and loads its classes. The
 * application-file lookups store their results on the loader instance, so under trusted cache
 * later calls skip the file system.
 */
package coldfusion.runtime;

import coldfusion.compiler.ClassReader;
import coldfusion.compiler.JSDummyCFC;
import coldfusion.compiler.NeoTranslator;
import coldfusion.filter.FusionContext;
import coldfusion.monitor.active.TemplateCacheMonitor;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.osgi.scanner.ModulesCodeScannerValidator;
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
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.SecureClassLoader;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Each instance defines classes only from its classBytes map or from class files in classDir,
 * leaving everything else to its parent; the cache creates a new instance for each template it
 * loads.
 */
public class TemplateClassLoader extends SecureClassLoader {
	
	/**
	 * Passed to defineClass for every class of this template; it carries the template file's URL
	 * and is what getPermissions receives.
	 */
	private CodeSource cs;
	/**
	 * Generated class name to bytecode for this template; it may be null, and then findClass reads
	 * class files from classDir.
	 */
	private Map classBytes;
	private String pagePath;
	/**
	 * Set once an application file has been stored, or once a search has finished without finding
	 * one; with trusted cache on, findApplicationFile then answers from the fields without
	 * searching.
	 */
	private boolean pathsValid;
	
	private String applicationPath; //path of Application.cfc/Application.cfm
	private String applicationRootPath; //directory containing the application file
	
	private String applicationEndPath; // path of OnRequestEnd.cfm (in application root)
	/**
	 * Set after the first OnRequestEnd.cfm lookup; with trusted cache on, the stored result, null
	 * included, is reused.
	 */
	private boolean applicationEndSearched;
	
	public TemplateClassLoader(Map classBytes, CodeSource cs, String pagePath) {
	 // The parent is the creating thread's context class loader, so runtime classes referenced by
	 // generated code resolve through it.
	 super(Thread.currentThread().getContextClassLoader());
	 this.classBytes = classBytes;
	 this.cs = cs;
	 this.pagePath = pagePath;
	}
	  
	String getPagePath(){
		return pagePath;
	}
	
	/**
	 * Path fragment matched case-insensitively against the template's directory to detect the
	 * administrator application in search mode 3.
	 */
	private static final String ADMIN_APPLICATION_CHECK = File.separator+"cfide"+File.separator;
	
	static public File findApplicationFile( TemplateClassLoader loader, String contextOrRootDir) {
		// Under trusted cache a loader that has already been resolved answers from its fields; a
		// finished search that found nothing returns null here as well.
		if( loader != null && loader.pathsValid && runtimeService.isTrustedCache() ){
			return ((loader.applicationPath != null) ? new File(loader.applicationPath) : null);
		}		
		
		File appRootDir = null;
		// Without a loader, the current request's page path is the starting point and no result is
		// recorded.
		if(loader == null){
			appRootDir = new File( FusionContext.getCurrent().getPagePath() ).getParentFile();
	    }
	    else{
	    	appRootDir = new File( loader.getPagePath() ).getParentFile();
	    }
		
		// Mode 1 searches every ancestor directory up to the file-system root. Mode 2 searches
		// ancestors up to and including the context root. Mode 3 checks only the template's
		// directory and then the context root. Any other value turns the lookup off.
		int applicationCFCSearchCondition = ServiceFactory.getRuntimeService().getApplicationCFCSearchCondition();
		
		switch(applicationCFCSearchCondition){
		case 1:
		{
			File applicationPath = null;
			while(appRootDir != null){
				applicationPath = getApplicationPathInDir(loader, appRootDir.getPath());
				if( applicationPath != null ){
					return applicationPath;
				}
				appRootDir = appRootDir.getParentFile();
			}					
			if( loader != null ){
				loader.pathsValid = true;
			}			
			return null;
		}
			
		case 2:
			break;
			
		case 3:
		{
			// In mode 3, a template whose directory contains the admin fragment switches to the
			// mode 2 walk. Any other template checks only two directories.
			int indexOfAdminApplication = appRootDir.getAbsolutePath().toLowerCase().indexOf( ADMIN_APPLICATION_CHECK );
			if( indexOfAdminApplication < 0 ){
				File applicationPath = getApplicationPathInDir(loader, appRootDir.getPath());
				if( applicationPath != null ){
					return applicationPath;
				}
				//no application cfc/cfm in the template's folder, check webroot
				return getApplicationPathInDir(loader, getContextRootDir(contextOrRootDir));
			}
			//This is admin application. Search up to the context root
			applicationCFCSearchCondition = 2;
			break;
		}
		
		default:
			return null;
		}
		
		// The walk stops at the context root's parent, so the context root itself is still
		// searched. For example, template /web/app/sub/x.cfm with root /web checks /web/app/sub,
		// /web/app and /web, then stops before /.
		File contextRootParent = new File( getContextRootDir(contextOrRootDir) ).getParentFile();
		File applicationPath = null;
		while(appRootDir != null && !appRootDir.equals(contextRootParent) ){
			applicationPath = getApplicationPathInDir(loader, appRootDir.getPath());
			if( applicationPath != null ){
				return applicationPath;
			}
			appRootDir = appRootDir.getParentFile();
		}
		
		// Records that the search finished empty, so trusted-cache calls skip it next time.
		if( loader != null ){
			loader.pathsValid = true;
		}
		
		return null;
	}
	
	private static String getContextRootDir(String contextRootDir){
		// A null argument means the current request's web root is used.
		if( contextRootDir == null ){
			contextRootDir = FusionContext.getCurrent().getWebRoot();			
		}
		return contextRootDir;
	}
	
	static public File getApplicationPathInDir(TemplateClassLoader loader, String appRootDir) {	
		// Application.cfc takes precedence; Application.cfm is checked only when no .cfc file
		// exists in the same directory.
		File applicationCfcFile = new File(appRootDir+File.separator+"Application.cfc");
		if (applicationCfcFile.isFile()) {
			if( loader != null ){
				_setAppPathInLoader(loader, applicationCfcFile);
			}
			return applicationCfcFile;
		}
		File applicationFile = new File(appRootDir+File.separator+"Application.cfm");
		if( applicationFile.isFile() ){
			if( loader != null ){
				_setAppPathInLoader(loader, applicationFile);
			}
			return applicationFile;
		}
		else{
			return null;
		}
	}
	
	static public void setAppPathInLoader(TemplateClassLoader loader, File applicationPath) {
		// Only existing regular files are recorded, and a null loader is ignored.
		if( applicationPath.isFile() && loader != null ){
			_setAppPathInLoader(loader, applicationPath);
		}
	}	
	
	/**
	 * Performs no checks, so callers must pass a non-null loader. It also sets the application
	 * root, the only directory findApplicationEnd searches.
	 */
	static public void _setAppPathInLoader(TemplateClassLoader loader, File applicationPath) {
		loader.applicationPath = applicationPath.getPath();
		loader.pathsValid = true;
		loader.applicationRootPath = applicationPath.getParent();
	}
	
	//Passed on loader cannot be null
	static public String findApplicationEnd(TemplateClassLoader loader) {
		
		if( loader.applicationEndSearched && runtimeService.isTrustedCache() ){
			return loader.applicationEndPath;
		}
		
		// Looks only in the application root recorded by _setAppPathInLoader, so an application
		// file must have been stored on this loader first.
		File onRequestEndFile = new File(loader.applicationRootPath, "OnRequestEnd.cfm");
	    if( onRequestEndFile.isFile() ){
	    	loader.applicationEndPath = onRequestEndFile.getPath();
	    }	    
	    loader.applicationEndSearched = true;
	    return loader.applicationEndPath; //return null if not found.
	}
	
	/**
	 * Bytes come first from this template's map and then from classDir on disk. In both cases the
	 * name given to defineClass is read from the bytecode itself, so it matches the class actually
	 * defined.
	 */
	protected Class findClass(String className) throws ClassNotFoundException {
		
	    byte[] b = null;
	    if (classBytes != null)
	    	b = (byte[])classBytes.get(className);
	    if (b != null) {
	      try {
	        className = new ClassReader(b).getClassName();
	      } catch (IOException ex) {
	        throw new ClassNotFoundException(className);
	      }
	      return defineClass(className, b, 0, b.length, cs);
	    } else {
	      try {
	        b = getClassBytes(className);
	        className = new ClassReader(b).getClassName();
	        return defineClass(className, b, 0, b.length, cs);
	      } catch (IOException ex) {
	        // A missing class whose name ends in "Tag" is reported as an unavailable module. The
	        // simple name is cut before its first "Tag" and lowercased, so "x.y.FooTag" gives
	        // "foo", and any name starting with "exchange" becomes "exchange" before the lookup in
	        // ModulesCodeScannerValidator.tags.
	        if (className.endsWith("Tag")) {
	          String[] splits = className.split("\\.");
	          String cls = splits[splits.length - 1];
	          cls = cls.substring(0, cls.indexOf("Tag"));
	          if (cls.startsWith("exchange")) cls = "exchange";
	          throw new ServiceFactory.ModuleNotAvailableException(ModulesCodeScannerValidator.tags.get(cls.toLowerCase()));
	        }
	        throw new ClassNotFoundException(className);
	      }
	    }
	 }
	
	private static FileInputStream _getFileInputStream(
		    final File classFile)
		    throws IOException
		  {
		    // With a security manager installed, the file is opened inside doPrivileged, so only
		    // this class's permissions are checked and not those of template code further up the
		    // call stack.
		    if (System.getSecurityManager() == null) {
		      return new FileInputStream(classFile);
		    }

		    try {
		      return (FileInputStream) AccessController.doPrivileged(
		          new PrivilegedExceptionAction() {
		            public Object run() throws IOException
		            {
		              return new FileInputStream(classFile);
		            }
		          });
		    } catch (PrivilegedActionException exception) {
		      throw new IOException(exception);
		    }
		  }

		  private static long _getFileLength(final File classFile) throws IOException {

		    // Uses the same privileged pattern as _getFileInputStream, here to read the file
		    // length.
		    if (System.getSecurityManager() == null) {
		      return classFile.length();
		    }
		    try {
		      Long len = (Long) AccessController.doPrivileged(
		          new PrivilegedExceptionAction() {
		            public Object run()
		            {
		              long len = classFile.length();
		              return new Long(len);
		            }
		          });
		      return len.longValue();
		    } catch (PrivilegedActionException exception) {
		      throw new IOException(exception);
		    }
		  }
	
	  private static byte[] getClassBytes(String className) throws IOException {
		  
		// Class files are looked up flat in classDir as the class name plus ".class"; classDir is
		// set only in findClass, so the translator must be initialised first.
		File classFile = new File(classDir, className+".class");
	    FileInputStream fin = null;
	    byte[] b = null;
	    try {
	      fin = _getFileInputStream(classFile);
	      int len = (int) _getFileLength(classFile);
	      b = new byte[len];
	      int off = 0;
	      // A read may return fewer bytes than requested, so the loop continues until the whole
	      // length is filled; a result below 1 before then ends the read with an IOException.
	      while (off < len) {
	        int n = fin.read(b, off, len - off);
	  
	        if (n < 1) {
	          System.out.println("early eof " + n + " " + classFile);
	          throw new IOException("Error reading class file");
	        } else {
	          off += n;
	        }
	      }
	    } finally {
	      if (fin != null) {
	        fin.close();
	      }
	    }
	    return b;
	  }
	  
	  /**
	   * Volatile because findClass initialises it with double-checked locking; it is written last,
	   * so a thread that sees it non-null also sees runtimeService and classDir.
	   */
	  static private volatile NeoTranslator translator;
	  static private RuntimeService runtimeService;
	  static private File classDir;
	  
 	  /**
 	   * Shared by all templates and keyed by the template path string.
 	   */
 	  static private final TemplateCache classCache = new TemplateCache();

	  /**
	   * Fetched lazily on the first template load and then handed the class cache.
	   */
	  static BasicPolicy policy;

	  
	  /** The translator of the pages, once one has been translated; null before. */
	  public static NeoTranslator getTranslator() {
	    return translator;
	  }

	  public static long getLastModifiedTime(String canonicalPath) 
	  {
		// 0 is returned until the first template has been translated.
		if (translator == null)
		  return 0;
	    return translator.getLastModifiedTime(canonicalPath);
	  }
	  public static long getLastCompiledTime(String canonicalPath) 
	  {
	    // does the template file actually exist?
	    if (translator != null)
	    	if (new File(canonicalPath).exists())
	    		return translator.getLastCompiledTime(canonicalPath);
	    return 0;
	  }
	  
	  public static long getCompiledTime(String canonicalPath) 
	  {
		if (translator == null)
		  return 0;
	    return translator.getLastCompiledTime(canonicalPath);
	  }
	  
	  static void clearClassCache() {

		  classCache.clear();

	  }
	  
	  public static void removeClassCache(Object path) {
		  classCache.remove(path);
	  }
	  
	  public static double getClassCacheHitRatio() {
		  return classCache.getHitRatio();
	  }
	  
	  /**
	   * The soft first level holds classes by path string. On a miss, fetchSerial turns the path
	   * into a File and asks the LRU second level, whose fetch does the translation and loading.
	   * Clearing, resizing and removal act on both levels, so the two stay in step.
	   */
	  private static  class TemplateCache extends SoftCache {
		  
	    public TemplateCache() {
	      super(SoftCache.Stats.RUNTIME);
	    }

	    public synchronized void clear() {
	      super.clear();
	      secondary.clear();
	      TemplateCacheMonitor.clear();
	    } 
	    
		@Override
		protected Object fetchSerial(Object path) {
			File canonicalFile;
			canonicalFile = VFSFileFactory.getFileObject((String)path);
			return secondary.get(canonicalFile);		
		}
	    
	    final LruCache secondary = new LruCache(){
	      
	      protected Object fetch(Object file) {
	        try {
	          File canonicalFile = (File) file;
	          // The optional checker can reject a template; null is then cached as if the template
	          // did not exist.
	          if (tc != null)
	            if (!tc.check(canonicalFile))
	              return null;

	          
	          String className = NeoTranslator.getClassName(canonicalFile);
	          byte[] bytes = null;
	          Map classBytes;
	          // When class files are saved and the page is new to the translator, the source
	          // modification time stored in an existing class file is registered with the
	          // translator before an unforced translation. Otherwise translation is forced.
	          if (saveClassFiles && translator.isNewPage(canonicalFile.getPath())) {
	            long sourceModTime = -1;
	            try {
	              if (System.getSecurityManager() == null) {
	                bytes = getClassBytes(className);
	              } else {
	                try {
	                  final String tempClassName = className;
	                  bytes = (byte[]) AccessController.doPrivileged(
	                      new PrivilegedExceptionAction() {
	                        public Object run() throws Exception
	                        {
	                          return getClassBytes(tempClassName);
	                        }
	                      }
	                  );
	                } catch (PrivilegedActionException e) {
	                  throw new java.io.IOException(e.getLocalizedMessage());
	                }
	              }
	              sourceModTime = new ClassReader(bytes).getSourceModTime();
	            } catch (IOException ioe) {
	              // do nothing
	            }
	            // If reading or parsing the old class file failed, sourceModTime is still -1 and
	            // nothing is registered.
	            if (sourceModTime != -1) {
	              translator.setSourceLastModified(canonicalFile.getPath(), sourceModTime);
	            }
	            classBytes = translator.translateJava(canonicalFile.getPath(), false);
	          } else
	            classBytes = translator.translateJava(canonicalFile.getPath(), true);
	          // If translation gave no map but an old class file was read, that file alone is
	          // loaded under the derived class name.
	          if (classBytes == null && bytes != null) {
	            classBytes = new HashMap();
	    		classBytes.put(className, bytes);
	          }
	          if (policy == null) {
	            policy = ServiceFactory.getSecurityService()
	                .getBasicPolicy();
	            if (policy != null)
	              policy.setClassCache(classCache);
	          }
	          CodeSource cs = new CodeSource(canonicalFile.toURL(), (Certificate[])null);
	          if (classBytes != null) {
	            // A "MainClassName" entry names the class to load in place of the one derived from
	            // the path; without it, a map flagged "__JSCLASS__" yields JSDummyCFC instead of a
	            // loaded class.
	            String name = (String) classBytes.get("MainClassName");
	            if (name != null) {
	              className = name;
	            } else if(classBytes.containsKey("__JSCLASS__")) {
	                return JSDummyCFC.class;
	            }
	          }
	          Class c;
	          try {
	            // If loading fails, the template is translated again with forcing and loaded once
	            // more; a second failure propagates.
	            c = new TemplateClassLoader(classBytes, cs, canonicalFile.getPath()).loadClass(className);
	          } catch (ClassNotFoundException ex){
	            // retry with a forced translation
	            classBytes = translator.translateJava(canonicalFile.getPath(), true);
	            if (classBytes != null) {
	              String name = (String) classBytes.get("MainClassName");
	              if (name != null) {
	                className = name;
	              }
	            }
	            c = new TemplateClassLoader(classBytes, cs, canonicalFile.getPath()).loadClass(className);
	          }

	          if (classBytes != null) {
	        	String filePath = canonicalFile.getPath();  
	            TemplateCacheMonitor.record(c, (byte[])classBytes.get(className), filePath);
	          }
	          return c;
	        } catch (FileNotFoundException e) {
	          return null;
	        } catch (IOException e) {
	        	throw new  RuntimeWrapper(e);
	        } catch (ClassNotFoundException e){
	          throw new  RuntimeWrapper(e);
	        }
	      }

	      public String toString() {
	        return "Template L2 LRU Cache";
	      }

	    };

	    private static TemplateChecker tc = null;

	    static {
	    	
	        try {
				// The checker is optional: if its class cannot be found or constructed, tc stays
				// null and every template is accepted.
				Class clz = Class.forName("coldfusion.runtime.OEMUtils");
				tc = (TemplateChecker)clz.getDeclaredConstructor().newInstance();
	        } catch (Exception ex) {
	        	tc = null;
	        }

	    }

	    public synchronized void setSize(int capacity) {
	      super.setSize(capacity);
	      secondary.setSize(capacity);
	    }

	    public synchronized void remove(Object path) {
	      super.remove(path);
	      // The second level is keyed by File, so the path is converted in the same way
	      // fetchSerial converts it.
	      secondary.remove(VFSFileFactory.getFileObject((String)path));
	    }

	    public String toString() {
	      return "Template Soft Cache";
	    }

	  }
	  public static CfJspPage newInstance(ServletContext application, String realPath, VariableScope vs) throws Exception {
		  return newInstance(application, realPath, vs, null);
	  }
    

	  public static CfJspPage newInstance(ServletContext application, String realPath, VariableScope vs, LocalScope ls) throws Exception {
	      Object obj;
		  Class c = findClass(application, realPath);
	      // A null class means the template does not exist. A path ending in .cfc, in any case,
	      // reports NoSuchTemplateException, and any other path reports TemplateNotFoundException.
	      if (c == null) {
	    	String upperFilePath = realPath.toUpperCase();
	    	if( upperFilePath.endsWith(".CFC") ){
	    		throw new CfJspPage.NoSuchTemplateException(realPath);
	    	}
		    throw new TemplateNotFoundException(realPath);
		  }
		  obj = c.getDeclaredConstructor().newInstance();
		  // A loaded class that is not a CfJspPage is rejected as an invalid component.
		  if (!(obj instanceof CfJspPage))
		    throw new TemplateProxyFactory.InvalidComponentException(realPath);
		  CfJspPage page = (CfJspPage) obj;
		  // Variables are bound only when a variable scope is given; the local scope may be null.
		  if( vs != null ){
			  page.bindPageVariables(vs, ls);
		  }
		  return page;
	  }
	  
	  public static Class findClass(ServletContext application, String realPath) throws IOException{
		  
		  if (translator == null) {
			  synchronized (TemplateClassLoader.class) {
			    if (translator == null) {
			      NeoTranslator newTranslator = new NeoTranslator(application);
			      newTranslator.setSaveClasses(saveClassFiles);
			      runtimeService =  ServiceFactory.getRuntimeService();
			      classCache.setSize(runtimeService.getTemplateCacheSize());
			      classDir = new File(newTranslator.outputDir);
			      translator = newTranslator;
			    }
			  }
		  }
		  
		  // For command-line compiles, any difference between compiled time and source time, in
		  // either direction, evicts the entry so the next get rebuilds it.
		  if (runtimeService.isCommandLineCompile()) {
			  
			  long compiledTime = getLastCompiledTime(realPath);
			  long lastModTime = getLastModifiedTime(realPath);
	      
			  if (compiledTime != lastModTime) {
				  classCache.remove(realPath);
			  }
		  }
		  
		  Class c = (Class) classCache.get(realPath);
		  
		  // Check if the template's modified timestamp is later than the compiled timestamp
		  // If so, translate and refetch.
		  if (!runtimeService.isTrustedCache()) {
			  
			  // With trusted cache off, a miss is removed from both levels and fetched once more.
			  if (c == null){	
				  	classCache.remove(realPath);
				  	c = (Class)classCache.get(realPath);
	      	  }	
			  else if (translator.needsTranslating(realPath)) {
	      
				  classCache.remove(realPath);
				  // The request monitor is told of the change before the class is rebuilt.
				  RequestMonitorEventProcessor.onTemplateChanged(realPath);
				  c = (Class) classCache.get(realPath);
			  }
		  }
		return c;
	  }

	  
	  public static Class findClassFromCache(String realPath){
		  
		if (runtimeService == null) {
		  synchronized (TemplateClassLoader.class) {
		    if(runtimeService == null) {
		      runtimeService =  ServiceFactory.getRuntimeService();
		    }
		  }
		}
		// A cached class is served without fetching only under trusted cache outside command-line
		// compiles; otherwise null sends callers to findClass, which applies the timestamp checks.
		if (runtimeService.isTrustedCache() && !runtimeService.isCommandLineCompile()) {
		  return (Class)classCache.getNoFetch(realPath);	
		}
		
		return null;
	  }
	  
	  public static void setCacheSize(int size) {
	      classCache.setSize(size);
	  }

	  private static boolean saveClassFiles = true;
	  public static synchronized void setSaveClasses(boolean saveClasses) {
	    saveClassFiles = saveClasses;
	    // The flag is applied to the translator if one already exists; otherwise findClass passes
	    // it on when it creates the translator.
	    if (translator != null)
	      translator.setSaveClasses(saveClassFiles);
	  }

	  public static synchronized boolean getSaveClasses() {
	    return saveClassFiles;
	  }
	  
	  // Returns permissions for specified classes with user defined permissions if available 
	  // else returns the default ones
	  protected PermissionCollection getPermissions(CodeSource codesource) 
	  {
		  
		  SecurityService sec = null;
		  try {
			  sec = ServiceFactory.getSecurityService();
		  } catch (coldfusion.server.ServiceFactory.ServiceNotAvailableException sne) {
			  // security service unavailable; ignore sandbox permissions
		  }
		  // When sandboxing is on and a policy exists, sandbox permissions come from the basic
		  // policy; otherwise SecureClassLoader's defaults apply.
		  if (sec != null && sec.isSandboxSecurityEnabled()) {
			  
			  BasicPolicy bp = ServiceFactory.getSecurityService().getBasicPolicy();
			  
			  if (bp != null) {
				    return bp.getPermissions(codesource);
			  }
		  }
		  
		  return super.getPermissions(codesource);
	  }
	  
	  
	  // Whether the template needs to be (re)translated
	  public static boolean needsTranslating(String templatePath)
	  {
		  if (translator != null)
			  return translator.needsTranslating(templatePath);
		  // Until a translator exists, every template counts as needing translation.
		  return true;
	  }
	  
}
