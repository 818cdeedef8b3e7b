/*
 * Loads Java proxy classes for a set of .NET assembly files (DLL or EXE) and proxy jars through a
 * DynamicClassLoader. Static state shared by all instances holds the core proxy jar in the
 * service's output directory, which is generated when it is missing or unreadable and proxy
 * generation is available. loadClass first asks the current loader; on a miss it generates a proxy
 * jar for the requested class and its dependents that are not yet loaded, adds that jar to the
 * loader's classpath and tries again. When dynamic reloading is on and a tracked file's
 * modification time has moved forward, the loader is rebuilt and generated jars are discarded.
 */
package coldfusion.runtime.dotnet;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.java.DynamicClassLoader;
import coldfusion.server.DotNetService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;

public class Assembly {
    
    /**
     * Codes returned by getAssemblyType; files with any other extension are rejected there.
     */
    private static final int PROXY_JAR = 0;
    private static final int DOT_NET_ASSEMBLY = 1;
    
    /**
     * Class list read from the runtime lib directory when the core proxy jar is generated.
     */
    private static final String coreClassListFile = "dotnet_coreproxy.config";
    
    /**
     * Assembly files (.dll or .exe) that are passed to the proxy generator.
     */
    private List assemblyList = new ArrayList(2);
    
    /**
     * Jars from the file set that are added directly to every new class loader.
     */
    private List assemblyJarList = new ArrayList(2);
    /**
     * Proxy jars generated or reused for this file set; they are deleted on reload when the set
     * has assemblies.
     */
    private List generatedJarList = new ArrayList(2);
    
    private boolean hasAssembly = false;    
    
    /**
     * Volatile so the unsynchronized null check in getDynamicClasLoader sees a loader that was
     * fully built and published under lock.
     */
    private volatile DynamicClassLoader dynamicClassLoader;
    private final Object lock = new Object();
    /**
     * Serializes proxy generation, so two threads that miss the same class do not both build a jar
     * for it.
     */
    private final Object proxyGenLock = new Object();
    
    /**
     * Prefix shared by every jar generated for this file set and derived from its paths;
     * getOldJarList uses it to find jars left by earlier runs.
     */
    private String jarPrefix = null;    
    
    private static File systemJar;
    
    private static DotNetService dotNetService = ServiceFactory.getDotNetService();
    
    private static Logger logger = CFLogs.DOTNET_LOG;
    
    /**
     * Set only once the core proxy jar is valid, or straight away when proxy generation is
     * unsupported; until then loadClass retries initialize.
     */
    private static volatile boolean initialized = false;
    static {
        
        systemJar = new File(dotNetService.getOutputDir(), "dotNetCoreProxy.jar");
        
        // Where proxy generation is supported, the core jar is built and registered now; otherwise
        // the flag is set so that loadClass goes straight to the loader.
        if (isProxyGenSupported()) {
            initialize();
        } else {
            initialized = true;
        }
    }
    
    /**
     * Synchronized on the class and rechecks the flag, so only one thread at a time can regenerate
     * the core jar, and later callers return at once after it has succeeded.
     */
    private static synchronized void initialize() {
        if (initialized) return;
        ProxyGenerator proxyGenerator = (ProxyGenerator)dotNetService.getProxyGenerator();        
        
        if (!isValidCoreProxy()) {
            generateDotNetCoreProxy(proxyGenerator);
        }
        
        // Checked again because generation can fail; in that case the flag stays false and the
        // next loadClass tries again.
        if (isValidCoreProxy()) {
            try {
                // Failures here and in the manifest reader are only logged, and initialization is
                // still marked done, leaving the generator without core class names or a reader.
                proxyGenerator.setCoreSystemClasses(ZipUtils.getClassNamesFromZip(systemJar));
            } catch (IOException e) {
                logger.error("Error in getting the classes from dotNetCoreProxy.jar");
            }                
            
            try {
                proxyGenerator.setAssemblyManifestReader(new AssemblyManifestReader(systemJar));
            } catch (Throwable e) {
                logger.error("Error in initializing the Manifest Reader.", e);
            }
            
            initialized = true;
        }        
    }
    
    private static boolean isValidCoreProxy() {
        if (systemJar.exists()) {
            try {
                // Opening and closing the file as a jar is the only check made; its entries are
                // not inspected.
                JarFile jarFile = new JarFile(systemJar);
                jarFile.close();
                return true;
            } catch (IOException e) {
                //systemJar bad, regenerate it.
                systemJar.delete();
            }            
        }
        return false;
    }
    
    private static void generateDotNetCoreProxy(ProxyGenerator proxyGenerator) {
        File classListFile = new File(ServiceFactory.getRuntimeService().getLibDir(), coreClassListFile);
        
        try {
            proxyGenerator.generateProxy(classListFile, null, null, systemJar, true);
        } catch (ProxyGenerationException e) {
            logger.error("Error while generating the proxy jar for .NET core jar", e);
        }
    }
    
    /**
     * Each file must end in .dll, .exe or .jar, or the constructor throws
     * InvalidAssemblyTypeException. The TreeSet iterates in its own order, so equal sets give the
     * same prefix: for /a/x.dll and /a/y.jar the joined string is "/a/x.dll,/a/y.jar", and its
     * hashCode followed by "_" becomes jarPrefix.
     */
    public Assembly(TreeSet fileset) {
        String fullAssemblyStr = "";
        String comma = "";
        Iterator iter =  fileset.iterator();
        while (iter.hasNext()) {
            File assemblyFile = (File) iter.next();
            int assemblyType = getAssemblyType(assemblyFile);
            if (assemblyType == DOT_NET_ASSEMBLY) {
                hasAssembly = true;
                assemblyList.add(assemblyFile);                                                
            } else if (assemblyType == PROXY_JAR) {
                assemblyJarList.add(assemblyFile);
            }
            // Records the modification time of every file, assemblies and jars alike, as the
            // baseline for isModifiedAtRuntime.
            fileTimeStampMap.put(assemblyFile, new Long(assemblyFile.lastModified()));
            fullAssemblyStr += comma + assemblyFile.getAbsolutePath();
            comma=",";
        }        
        // The hash can be negative, which gives a prefix such as "-42_".
        jarPrefix = fullAssemblyStr.hashCode() + "_";
    }
    
    public boolean hasAssembly () {
        return hasAssembly;
    }
    
    public boolean hasJars() {
        return (assemblyJarList != null && assemblyJarList.size() > 0);
    }
    
    public List getAssemblyList() {
        return assemblyList;
    }
    
    private int getAssemblyType(File file) {
        String name = file.getName();
        int indexOfDot = name.lastIndexOf('.');
        if (indexOfDot != -1) {
            // The extension is upper-cased, so lib.Dll and LIB.DLL both count as assemblies; a
            // name with no dot, like README, falls through to the exception.
            String extn = name.substring(indexOfDot + 1).toUpperCase();
            if (extn.equals("DLL") || extn.equals("EXE")) {
                return DOT_NET_ASSEMBLY;
            } else if (extn.equals("JAR")) {
                return PROXY_JAR;
            }
        }
        throw new InvalidAssemblyTypeException(file.getAbsolutePath());
    }
    
    /**
     * Set up by the field initializers before the constructor body runs, even though it is
     * declared after the constructor.
     */
    private Map fileTimeStampMap = new HashMap();
    
    /**
     * Compares each file's current modification time with the recorded one; a deleted file reports
     * 0 and so does not count as modified.
     */
    public boolean isModifiedAtRuntime() {
        if (!dotNetService.isDynamicReloadingEnabled()) return false;
        Iterator iter =  fileTimeStampMap.keySet().iterator();
        while (iter.hasNext()) {
            File file = (File) iter.next();
            if (file.lastModified() > ((Long)fileTimeStampMap.get(file)).longValue()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Called after a rebuild, so the same change does not set off another rebuild on the next
     * lookup.
     */
    private void resetAssemnblyTimestamp() {
        Iterator iter =  fileTimeStampMap.keySet().iterator();
        while (iter.hasNext()) {
            File assemblyFile = (File) iter.next();            
            fileTimeStampMap.put(assemblyFile, new Long(assemblyFile.lastModified()));
        }
    }
    
    public Class loadClass(String className) 
    throws ClassNotFoundException, ProxyGenerationException {
        return loadClass(className,true);
    }
    
    public Class loadClass(String className,boolean generateProxy)
    throws ClassNotFoundException, ProxyGenerationException {
        // Retries a failed static initialization on each call; if the core proxy jar is still not
        // valid, the class is reported as not found.
        if (!initialized) initialize();
        if (!initialized) throw new ClassNotFoundException(className);
        
        DynamicClassLoader loader = getDynamicClasLoader();
        try {
            return loader.loadClass(className); //most of the time a call will return here.
        } catch (ClassNotFoundException cnfe) {
            // On a miss, a proxy is generated only when the caller allows it and the platform
            // supports it.
            if (generateProxy && isProxyGenSupported()) {
                synchronized (proxyGenLock) {
                    try {
                        return loader.loadClass(className); //let check if other thread has already generated the proxy.
                    } catch (ClassNotFoundException e) {
                        //ok generate the proxy Jar
                        File proxyJar = generateProxy(className, loader);
                        // Extends the current loader's classpath instead of replacing the loader,
                        // then loads the class from it.
                        loader.addToClasspath(proxyJar);
                        return loader.loadClass(className);
                    }
                }
            } else if (hasAssembly) {
                // Reached when proxy generation was not requested or is unsupported; on Windows
                // without the bridge installed, and with generation requested, the missing
                // extension is reported instead of the class.
                if (generateProxy && SystemInfo.isWindows() && (!dotNetService.isJNBridgeInstalled())) {
                    throw new DotNetExtensionNotInstalledException();
                } else {
                    throw new DotNetClassNotFoundException(className,cnfe);
                }
            } else {
                throw new DotNetClassNotFoundException(className,cnfe);
            }
        }
    }
    
    private File generateProxy(String className, DynamicClassLoader loader) 
    throws ProxyGenerationException {
        ProxyGenerator proxyGenerator = (ProxyGenerator)dotNetService.getProxyGenerator();
        
        // Each generated jar gets a new name made of jarPrefix, the current time in milliseconds
        // and ".jar".
        File proxyJar = getProxyJarFile();
        if (systemJar.exists()) {
            // With the core jar present, the request widens to every class the target depends on;
            // an empty set means the class was not found in any assembly.
            Set dependentClasses = proxyGenerator.getDependentClasses(className,assemblyList, false);
            if (dependentClasses.isEmpty()) {
                logger.error("Aborting proxy generation as no classes were found in dependent class list. This might mean that the class " + className + " was not present in the assembly");
                throw new DotNetClassNotFoundException(className);
            }
            // ok lets remove the already loaded classes.
            Iterator iter = dependentClasses.iterator();
            while (iter.hasNext()) {
                String name = (String)iter.next();
                // The requested class is never removed here; each dependent the loader can already
                // load is dropped so it is not generated twice.
                if (name.equals(className)) continue;
                try {
                    loader.loadClass(name);
                    iter.remove();
                } catch (ClassNotFoundException e) {
                    //ok thats valid not to have this class compiled.
                }
            }
            proxyGenerator.generateProxy(dependentClasses, assemblyList, loader.getClassPath(), proxyJar, false);
        }else {
            // Without a core jar only the requested class name is passed, with the final flag true
            // as in core proxy generation.
            proxyGenerator.generateProxy(className, assemblyList, loader.getClassPath(), proxyJar, true);
        }
        // Tracked so that a later reload can delete it.
        generatedJarList.add(proxyJar);
        return proxyJar;
    }
    
    private File getProxyJarFile() {
        String outputDir = dotNetService.getOutputDir();
        return new File(outputDir, jarPrefix + System.currentTimeMillis() + ".jar");
    }
    
    private static boolean isProxyGenSupported() {
        return (SystemInfo.isWindows() && dotNetService.isJNBridgeInstalled());
    }
    
    private DynamicClassLoader getDynamicClasLoader() {
        // Double-checked: the unsynchronized test skips the lock on the common path, and both
        // conditions are tested again under the lock because another thread may have built or
        // rebuilt the loader in the meantime.
        if (dynamicClassLoader == null || isModifiedAtRuntime()) {
            synchronized (lock) {
                
                if (dynamicClassLoader == null) {
                    
                    DynamicClassLoader loader = createClassLoader();
                    
                    // On first creation, proxy jars left by earlier runs with this set's prefix
                    // are reused rather than regenerated.
                    List list = getOldJarList();
                
                    if (list != null) {
                        generatedJarList.addAll(list);
                        addToClasspath(loader, list);
                    }
                    dynamicClassLoader = loader;
                } else if (isModifiedAtRuntime()) {
                    // The rebuilt loader holds only the core jar and the set's own jars, so
                    // proxies are generated again on demand; generated jars are deleted only when
                    // the set has assemblies.
                    dynamicClassLoader.release();
                    dynamicClassLoader = createClassLoader();                    
                    if (hasAssembly) {
                        deleteFiles(generatedJarList);
                    }
                    resetAssemnblyTimestamp();
                }
            }
        }
        return dynamicClassLoader;
    }
    
    private DynamicClassLoader createClassLoader() {
        // The parent is this class's own loader; the core jar is added first when it exists, then
        // the set's own jars.
        DynamicClassLoader dynamicClassLoader = new DotNetDynamicClassLoader(getClass().getClassLoader());        
        
        if (systemJar.exists()) {
            dynamicClassLoader.addToClasspath(systemJar);                
        }
        
        addToClasspath(dynamicClassLoader, assemblyJarList);
        
        return dynamicClassLoader;
    }
    
    private List getOldJarList() {
        List jarList = new ArrayList();
        
        File outputDir = new File(dotNetService.getOutputDir());
        File[] files = outputDir.listFiles();
        long jarMinTimestamp = 0;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Collects every file whose name starts with this set's prefix and keeps the oldest
            // modification time among them.
            if(file.getName().startsWith(jarPrefix)) {
                jarList.add(file);
                if (jarMinTimestamp == 0) {
                    jarMinTimestamp = file.lastModified();
                } else if (file.lastModified() < jarMinTimestamp) {
                    jarMinTimestamp = file.lastModified();
                }
            }
        }
        // When proxies can be regenerated and reloading is on, the jars are reused only if every
        // assembly is older than the oldest jar. For example, an assembly changed at time 2000
        // with the oldest jar at 1500 deletes all the jars and returns null; with no matching jars
        // the minimum stays 0, so null is returned.
        if (isProxyGenSupported() && dotNetService.isDynamicReloadingEnabled()) {
            long assemblyMaxTime = 0;
            for (int i = 0; i < assemblyList.size(); i++){
                File assembly = (File)assemblyList.get(i);
                long time = assembly.lastModified();
                if (time > assemblyMaxTime) {
                    assemblyMaxTime = time;
                }
            }
            if (assemblyMaxTime < jarMinTimestamp) {
                return jarList;
            } else {
                deleteFiles(jarList);
                return null;
            }
        }
        // Without those two conditions the jars are reused whatever their age.
        return jarList;
    }
    
    private void addToClasspath(DynamicClassLoader loader, Collection fileCol) {
        if (fileCol == null) return;
        File[] files = (File[])fileCol.toArray(new File[fileCol.size()]);
        
        for (int i = 0; i < files.length; i++) {
            loader.addToClasspath(files[i]);
        }
    }
    
    private void deleteFiles(final List jars) {
        // Runs the deletions with this code's own privileges. The list is emptied from back to
        // front as files are removed, and a file that cannot be deleted now is scheduled for
        // deletion at JVM exit.
        AccessController.doPrivileged(new PrivilegedAction() {                
            public Object run() {
                if (jars == null) return null;
                for (int i = jars.size() - 1 ; i >=0; i--) {
                    File file = (File) jars.remove(i);
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
                return null;
            }
        });        
    }
    
    /**
     * Thrown by the constructor for a file without a .dll, .exe or .jar extension; carries the
     * file's absolute path.
     */
    public static class InvalidAssemblyTypeException extends ApplicationException {
        private String file;
        public InvalidAssemblyTypeException(String file) {
            this.file = file;
        }
        
        public String getFile() {
            return file;
        }
    }
    
    public static class DotNetExtensionNotInstalledException extends ApplicationException {
        
    }
    
    /**
     * Carries the class name; the two-argument form also passes the loader's exception to the
     * superclass.
     */
    public static class DotNetClassNotFoundException extends ApplicationException {
        private String className;
        
        public DotNetClassNotFoundException(String className){
            this.className = className;
        }
        
        public DotNetClassNotFoundException(String className, Throwable e){
            super(e);
            this.className = className;
        }
        
        public String getClassName() {
            return className;
        }
    }
}
