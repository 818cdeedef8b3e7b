/*
 * Compiles and loads template pages as classes and caches them per path. The static findClass
 * builds the translator on first use, reads runtime settings, then looks the path up in a
 * two-level cache. The first level is a soft cache keyed by path strings, backed by an LRU cache
 * keyed by File. On a miss, the LRU fetch translates the template and defines its classes through
 * a new loader instance made for that file. Each loader defines classes from an in-memory byte map
 * first, then from class files in the translator's output directory, and remembers where the
 * nearest Application.cfc or Application.cfm was found for its page.
 */
package coldfusion.runtime;

import coldfusion.compiler.ClassReader;
import coldfusion.compiler.NeoTranslator;
import coldfusion.security.BasicPolicy;
import coldfusion.server.RuntimeService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.LruCache;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.SoftCache;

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

public class TemplateClassLoader
  extends SecureClassLoader
{
  /**
   * Code source passed to defineClass, built from the template file's URL with no certificates;
   * getPermissions receives it.
   */
  private CodeSource cs;
  /**
   * Class name to class bytes produced by translation; may be null, in which case every class is
   * read from disk.
   */
  private Map classBytes;
  private String pagePath;
  /**
   * Set once findApplicationFile has searched; the stored answer is reused only while the trusted
   * cache setting is on.
   */
  private boolean pathsValid;
  private String applicationPath;
  /**
   * Directory holding Application.cfm; set only when that file, not Application.cfc, was the one
   * found.
   */
  private String applicationRootPath;
  /**
   * translator, runtimeService and classDir stay null until the first call of the static findClass
   * sets them together under the class lock.
   */
  private static NeoTranslator translator;
  private static RuntimeService runtimeService;
  private static File classDir;
  private static final TemplateCache classCache = new TemplateCache();
  
  /**
   * Fetched by the LRU fetch on first use and handed the class cache once found.
   */
  static BasicPolicy policy;
  /**
   * Filled with this class's Class object by class$ on first use and used as the lock for
   * translator setup; static synchronized methods of this class lock the same object.
   */
  static Class class$coldfusion$runtime$TemplateClassLoader;
  
  public TemplateClassLoader(Map classBytes, CodeSource cs, String pagePath)
  {
    // The parent is the thread's context class loader, so loadClass asks it first and findClass
    // runs only for names it cannot load.
    super(Thread.currentThread().getContextClassLoader());
    
    this.classBytes = classBytes;
    this.cs = cs;
    this.pagePath = pagePath;
  }
  

  String getPagePath()
  {
    return this.pagePath;
  }
  
  /**
   * Walks from the page's directory up to the file system root, checking Application.cfc before
   * Application.cfm in each directory. For a page at /a/b/p.cfm with only /a/Application.cfm
   * present, it checks /a/b, then /a, and returns /a/Application.cfm. The result is stored on the
   * page class's loader, so basePageClass must have been defined by a TemplateClassLoader.
   */
  public static String findApplicationFile(Class basePageClass)
  {
    TemplateClassLoader loader = (TemplateClassLoader)basePageClass.getClassLoader();
    // With a trusted cache the earlier result, even a null one, is returned without touching the
    // disk.
    if ((loader.pathsValid) && (runtimeService.isTrustedCache())) {
      return loader.applicationPath;
    }
    File appRootDir = new File(loader.getPagePath()).getParentFile();
    
    for (File applicationCfcFile = null; 
      appRootDir != null; appRootDir = appRootDir.getParentFile())
    {
      applicationCfcFile = new File(appRootDir, "Application.cfc");
      if (applicationCfcFile.isFile())
      {
        loader.applicationPath = applicationCfcFile.getPath();
        loader.pathsValid = true;
        
        return loader.applicationPath;
      }
      File applicationFile = new File(appRootDir, "Application.cfm");
      if (applicationFile.isFile())
      {
        loader.applicationPath = applicationFile.getPath();
        loader.pathsValid = true;
        
        loader.applicationRootPath = applicationFile.getParent();
        return loader.applicationPath;
      }
    }
    // Marks the miss as searched, so with a trusted cache the next call returns null without
    // walking.
    loader.pathsValid = true;
    return null;
  }
  
  /**
   * Looks for OnRequestEnd.cfm beside the Application.cfm recorded by findApplicationFile, so that
   * call must come first; returns null when the file is absent.
   */
  public static String findApplicationEnd(Class basePageClass)
  {
    String onRequestEndPath = null;
    TemplateClassLoader loader = (TemplateClassLoader)basePageClass.getClassLoader();
    
    File onRequestEndFile = new File(loader.applicationRootPath, "OnRequestEnd.cfm");
    if (onRequestEndFile.isFile()) {
      onRequestEndPath = onRequestEndFile.getPath();
    }
    return onRequestEndPath;
  }
  
  /**
   * Map keys need not match the binary name, so the name read from the bytes is what defineClass
   * gets. Classes absent from the map are read from classDir as className.class, and any read or
   * parse failure becomes ClassNotFoundException.
   */
  protected Class findClass(String className) throws ClassNotFoundException
  {
    byte[] bytes = (byte[])(this.classBytes != null ? this.classBytes.get(className) : null);
    if (bytes != null) {
      try
      {
        className = new ClassReader(bytes).getClassName();
      }
      catch (IOException ex)
      {
        throw new ClassNotFoundException(className);
      }
      return defineClass(className, bytes, 0, bytes.length, this.cs);
    }
    try
    {
      bytes = getClassBytes(className);
      className = new ClassReader(bytes).getClassName();
      return defineClass(className, bytes, 0, bytes.length, this.cs);
    }
    catch (IOException ex)
    {
      throw new ClassNotFoundException(className);
    }
  }
  
  /**
   * Reads the whole file in a loop because one read may return fewer bytes than asked. For a
   * 1000-byte file read as 600 then 400, off goes 0, 600, 1000 while len goes 1000, 400, 0.
   */
  private static byte[] getClassBytes(String className) throws IOException
  {
    File classFile = new File(classDir, new StringBuffer().append(className).append(".class").toString());
    FileInputStream fin = null;byte[] bytes = null;
    try
    {
      fin = new FileInputStream(classFile);
      int len = (int)classFile.length();
      bytes = new byte[len];
      for (int off = 0; len > 0;)
      {
        int n;
        // A result below 1, meaning end of stream or no progress, shows the file is shorter than
        // its reported length, so reading stops with an error instead of looping.
        if ((n = fin.read(bytes, off, len)) < 1)
        {
          System.out.println(new StringBuffer().append("early eof ").append(n).append(" ").append(classFile).toString());
          throw new IOException("Error reading class file");
        }
        off += n;
        len -= n;
      }
    }
    finally
    {
      // The stream is closed on success and on failure.
      if (fin != null) {
        fin.close();
      }
    }
    return bytes;
  }
  
  static void clearClassCache()
  {
    classCache.clear();
  }
  
  public static CfJspPage newInstance(ServletContext application, String realPath, VariableScope vs)
    throws Exception
  {
    return newInstance(application, realPath, vs, null);
  }
  
  public static CfJspPage newInstance(ServletContext application, String realPath, VariableScope vs, LocalScope ls)
    throws Exception
  {
    // The cached class may be built during this call; newInstance then runs the page class's
    // no-argument constructor.
    Class pageClass = findClass(application, realPath);
    CfJspPage page = (CfJspPage)pageClass.newInstance();
    // Without a variable scope the page is returned unbound, which is enough for reading metadata.
    if (vs != null) {
      page.bindPageVariables(vs, ls);
    }
    return page;
  }
  
  public static Class findClass(ServletContext application, String realPath)
    throws IOException
  {
    // Setup runs once under the class lock shared with setSaveClasses, so handing the save flag to
    // a new translator cannot interleave with a change to that flag.
    synchronized (class$coldfusion$runtime$TemplateClassLoader == null ? (class$coldfusion$runtime$TemplateClassLoader = class$("coldfusion.runtime.TemplateClassLoader")) : class$coldfusion$runtime$TemplateClassLoader)
    {
      if (translator == null)
      {
        translator = new NeoTranslator(application);
        
        translator.setSaveClasses(saveClassFiles);
        
        runtimeService = ServiceFactory.getRuntimeService();
        classCache.setSize(runtimeService.getTemplateCacheSize());
        // getClassBytes reads saved class files back from this output directory.
        classDir = new File(translator.outputDir);
      }
    }
    Class c = (Class)classCache.get(realPath);
    // Outside trusted-cache mode every lookup asks the translator whether the source changed. If
    // it did, the path is dropped from both cache levels so the following get cannot return the
    // old class.
    if ((!runtimeService.isTrustedCache()) && 
      (translator.needsTranslating(realPath)))
    {
      classCache.remove(realPath);
      c = (Class)classCache.get(realPath);
    }
    return c;
  }
  
  /**
   * Soft cache keyed by path strings, layered over an LRU cache keyed by File; setSize, clear and
   * remove apply to both levels.
   */
  private static class TemplateCache
    extends SoftCache
  {
    private static TemplateChecker tc = null;
    /**
     * Loads an optional checker by name. If the class is absent or cannot be instantiated or cast,
     * tc stays null and fetch skips the check.
     */
    static
    {
      try
      {
        Class clz = Class.forName("coldfusion.runtime.OEMUtils");
        tc = (TemplateChecker)clz.newInstance();

      }
      catch (Exception ex)
      {
        tc = null;
      }
    }
    
    public synchronized void setSize(int capacity)
    {
      super.setSize(capacity);
      this.secondary.setSize(capacity);
    }
    
    public synchronized void clear()
    {
      super.clear();
      this.secondary.clear();
    }
    
    public synchronized void remove(Object path)
    {
      super.remove(path);
      this.secondary.remove(new File((String)path));
    }
    
    /**
     * Turns the path string into a File and asks the LRU level, whose fetch builds the class on a
     * miss.
     */
    protected Object fetchSerial(Object path)
    {
      File canonicalFile = new File((String)path);
      return this.secondary.get(canonicalFile);
    }
    
    public String toString()
    {
      return "Template Soft Cache";
    }
    
    final LruCache secondary = new LruCache()
    {
      // Builds the class for one template file, or returns null when the checker rejects the file
      // or the file is missing.
      protected Object fetch(Object file)
      {
        try
        {
          File canonicalFile = (File)file;
          if ((TemplateClassLoader.TemplateCache.tc != null) && 
            (!TemplateClassLoader.TemplateCache.tc.check(canonicalFile))) {
            return null;
          }
          String className = NeoTranslator.getClassName(canonicalFile);
          Map classBytes = null;
          byte[] bytes = null;
          // For a page the translator treats as new, an existing saved class file supplies its
          // recorded source modification time, which is given to the translator before
          // translation. A missing or unreadable file leaves the time at -1, and nothing is
          // recorded.
          if ((TemplateClassLoader.saveClassFiles) && (TemplateClassLoader.translator.isNewPage(canonicalFile.getPath())))
          {
            long sourceModTime = -1L;
            try
            {
              bytes = TemplateClassLoader.getClassBytes(className);
              sourceModTime = new ClassReader(bytes).getSourceModTime();
            }
            catch (IOException ex)
            {
              sourceModTime = -1L;
            }
            if (sourceModTime != -1L) {
              TemplateClassLoader.translator.setSourceLastModified(canonicalFile.getPath(), sourceModTime);
            }
          }
          classBytes = TemplateClassLoader.translator.translateJava(canonicalFile.getPath(), 
            !TemplateClassLoader.saveClassFiles);
          // If translation yields no map but saved bytes were read, those bytes are wrapped in a
          // map under the computed class name so the loader defines them from memory.
          if ((classBytes == null) && (bytes != null))
          {
            classBytes = new HashMap();
            classBytes.put(className, bytes);
          }
          // Looked up on a fetch and kept once non-null; later fetches retry while it is still
          // null.
          if (TemplateClassLoader.policy == null)
          {
            TemplateClassLoader.policy = 
              ServiceFactory.getSecurityService().getBasicPolicy();
            if (TemplateClassLoader.policy != null) {
              TemplateClassLoader.policy.setClassCache(TemplateClassLoader.classCache);
            }
          }
          // Each template gets its own loader and a code source from its file URL, which
          // getPermissions receives.
          CodeSource cs = new CodeSource(canonicalFile.toURL(), (Certificate[])null);
          if (classBytes != null)
          {
            // A MainClassName entry in the translated map replaces the class name derived from the
            // file.
            String name = (String)classBytes.get("MainClassName");
            if (name != null) {
              className = name;
            }
          }
          Class c;
          try
          {
            c = new TemplateClassLoader(classBytes, cs, canonicalFile.getPath()).loadClass(className);
          }
          catch (ClassNotFoundException ex)
          {
            classBytes = TemplateClassLoader.translator.translateJava(canonicalFile.getPath(), true);
            if (classBytes != null)
            {
              String name = (String)classBytes.get("MainClassName");
              if (name != null) {
                className = name;
              }
            }
            c = new TemplateClassLoader(classBytes, cs, canonicalFile.getPath()).loadClass(className);
          }
          return c;
        }
        catch (FileNotFoundException e)
        {
          return null;
        }
        catch (IOException e)
        {
          throw new RuntimeWrapper(e);
        }
        catch (ClassNotFoundException e)
        {
          throw new RuntimeWrapper(e);
        }
      }
      
      public String toString()
      {
        return "Template L2 LRU Cache";
      }
    };
  }
  
  public static void setCacheSize(int size)
  {
    classCache.setSize(size);
  }
  
  private static boolean saveClassFiles = true;
  /**
   * Updates the flag and, if the translator already exists, passes it on; a translator created
   * later reads the flag when it is built.
   */
  public static synchronized void setSaveClasses(boolean saveClasses)
  {
    saveClassFiles = saveClasses;
    if (translator != null) {
      translator.setSaveClasses(saveClassFiles);
    }
  }
  
  public static synchronized boolean getSaveClasses()
  {
    return saveClassFiles;
  }
  
  /**
   * Uses the security service's policy only when sandbox security is enabled and a policy exists.
   * If the service is unavailable or either condition fails, SecureClassLoader's default
   * permissions apply.
   */
  protected PermissionCollection getPermissions(CodeSource codesource)
  {
    SecurityService sec = null;
    try
    {
      sec = ServiceFactory.getSecurityService();
    }
    catch (ServiceFactory.ServiceNotAvailableException ex) {}
    if ((sec != null) && (sec.isSandboxSecurityEnabled()))
    {
      BasicPolicy bp = ServiceFactory.getSecurityService().getBasicPolicy();
      if (bp != null) {
        return bp.getPermissions(codesource);
      }
    }
    return super.getPermissions(codesource);
  }
  
  /**
   * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError; supplies
   * the lock object used in findClass.
   */
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
