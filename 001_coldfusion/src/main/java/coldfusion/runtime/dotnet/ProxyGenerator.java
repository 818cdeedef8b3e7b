/*
 * Builds argument lists for the jnbproxy.exe tool in a given bin directory and runs it as a child
 * process, either to generate a Java proxy jar for .NET classes or to list the classes a given
 * class depends on. Each public entry point first resolves a semicolon-separated assembly path,
 * which can be extended with the assemblies each input's manifest references. It then builds the
 * shared options in getCommandList and launches the tool, inside doPrivileged when a security
 * manager is installed. Child output is drained on separate threads, with stderr sent to the .NET
 * log. Launch failures and nonzero exit codes become ProxyGenerationException, and the operations
 * throw UnsupportedOperationException off Windows.
 */
package coldfusion.runtime.dotnet;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.server.DotNetService;
import coldfusion.server.ServiceFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ProxyGenerator {
   private String jnbProxy;
   private String host;
   private String port;
   private String protocol;
   /**
    * Static, so a set installed through any instance filters dependency listings for every
    * instance.
    */
   private static Set coreSystemClasses;
   /**
    * Evaluated once when the class loads.
    */
   private static final boolean isWindows = System.getProperty("os.name").toUpperCase().startsWith("WINDOWS");
   private static Logger logger = CFLogs.DOTNET_LOG;
   /**
    * When set, getAssemblyPath also appends every assembly referenced by the given assemblies.
    */
   private AssemblyManifestReader manifestReader;

   public ProxyGenerator(File jnbProBinDir, String host, String port, String protocol) {
      // Only the absolute path is stored; whether the executable exists is first seen when the
      // process is launched.
      this.jnbProxy = (new File(jnbProBinDir, "jnbproxy.exe")).getAbsolutePath();
      this.host = host;
      this.port = port;
      this.protocol = protocol;
   }

   void setCoreSystemClasses(Set classSet) {
      coreSystemClasses = classSet;
   }

   public void setAssemblyManifestReader(AssemblyManifestReader assemblyManifestReader) {
      this.manifestReader = assemblyManifestReader;
   }

   /**
    * getAssemblyPath runs, and may contact the DotNetService, before the overload below checks the
    * operating system.
    */
   public void generateProxy(String className, List assemblies, List proxyList, File outputJar, boolean includeSupportingClasses) throws ProxyGenerationException {
      String assemblyPath = this.getAssemblyPath(assemblies);
      this.generateProxy(className, assemblyPath, proxyList, outputJar, includeSupportingClasses);
   }

   public void generateProxy(String className, String assemblyPath, List proxyList, File outputJar, boolean includeSupportingClasses) throws ProxyGenerationException {
      if (!isWindows) {
         throw new UnsupportedOperationException("Proxy Generation not supported on Non-Windows systems");
      } else {
         String[] commandArray = this.getProxyGenCommandArray(className, assemblyPath, proxyList, outputJar, includeSupportingClasses);
         this.executeProxyGen(commandArray);
      }
   }

   public void generateProxy(Set classes, List assemblies, List proxyList, File outputJar, boolean includeSupportingClasses) throws ProxyGenerationException {
      if (!isWindows) {
         throw new UnsupportedOperationException("Proxy Generation not supported on Non-Windows systems");
      } else {
         String assemblyPath = this.getAssemblyPath(assemblies);
         String[] commandArray = this.getProxyGenCommandArray(classes, assemblyPath, proxyList, outputJar, includeSupportingClasses);
         this.executeProxyGen(commandArray);
      }
   }

   /**
    * The class names come from a file passed with /f after the common options, instead of being
    * placed on the command line.
    */
   public void generateProxy(File classListFile, String assemblyPath, List proxyList, File outputJar, boolean includeSupportingClasses) throws ProxyGenerationException {
      if (!isWindows) {
         throw new UnsupportedOperationException("Proxy Generation not supported on Non-Windows systems");
      } else {
         List cmdList = this.getCommandList(assemblyPath, proxyList, outputJar, includeSupportingClasses);
         cmdList.add("/f");
         cmdList.add(classListFile.getAbsolutePath());
         String[] commandArray = (String[])cmdList.toArray(new String[cmdList.size()]);
         this.executeProxyGen(commandArray);
      }
   }

   /**
    * With a security manager installed, the launch runs with this class's permissions rather than
    * its callers'. Any exception thrown inside run arrives wrapped in PrivilegedActionException
    * and is wrapped again, so a ProxyGenerationException from the launch ends up as the cause of a
    * new one.
    */
   private void executeProxyGen(final String[] commandArray) throws ProxyGenerationException {
      if (System.getSecurityManager() == null) {
         this._executeProxyGen(commandArray);
      } else {
         try {
            AccessController.doPrivileged(new PrivilegedExceptionAction() {
               public Object run() throws Exception {
                  ProxyGenerator.this._executeProxyGen(commandArray);
                  return null;
               }
            });
         } catch (PrivilegedActionException e) {
            throw new ProxyGenerationException(e);
         }
      }

   }

   /**
    * Catching Throwable turns IOException, InterruptedException and runtime errors alike into
    * ProxyGenerationException, after logging the full command joined with spaces.
    */
   private void _executeProxyGen(String[] commandArray) throws ProxyGenerationException {
      Runtime runtime = Runtime.getRuntime();

      int exitValue;
      try {
         Process p = runtime.exec(commandArray);
         // The drain threads start before waitFor so a child that writes a lot cannot stall on a
         // full pipe buffer and leave waitFor blocked.
         this.consumeStreams(p);
         p.waitFor();
         exitValue = p.exitValue();
      } catch (Throwable e) {
         logger.error("Error while generating the proxy jar : ", e);
         StringBuffer buff = new StringBuffer();

         for(int i = 0; i < commandArray.length; ++i) {
            buff.append(commandArray[i]).append(" ");
         }

         logger.error("Command to generate proxy was " + buff.toString());
         throw new ProxyGenerationException(e);
      }

      // The exception carries no cause here; the tool's own explanation only reaches the log
      // through the stderr drain thread.
      if (exitValue != 0) {
         throw new ProxyGenerationException();
      }
   }

   public Set getDependentClasses(String className, List assemblies, boolean includeCoreClasses) throws ProxyGenerationException {
      return this.getDependentClasses(className, this.getAssemblyPath(assemblies), includeCoreClasses);
   }

   /**
    * Mirrors executeProxyGen: privileged when a security manager exists, and checked failures are
    * rewrapped as ProxyGenerationException.
    */
   public Set getDependentClasses(final String className, final String assemblyPath, final boolean includeCoreClasses) throws ProxyGenerationException {
      if (System.getSecurityManager() == null) {
         return this._getDependentClasses(className, assemblyPath, includeCoreClasses);
      } else {
         try {
            Set result = (Set)AccessController.doPrivileged(new PrivilegedExceptionAction() {
               public Object run() throws Exception {
                  return ProxyGenerator.this._getDependentClasses(className, assemblyPath, includeCoreClasses);
               }
            });
            return result;
         } catch (PrivilegedActionException e) {
            throw new ProxyGenerationException(e);
         }
      }
   }

   /**
    * Public and not privileged, so calling it directly skips the doPrivileged wrapper.
    */
   public Set _getDependentClasses(String className, String assemblyPath, boolean includeCoreClasses) throws ProxyGenerationException {
      if (!isWindows) {
         throw new UnsupportedOperationException("Proxy Generation not supported on Non-Windows systems");
      } else {
         Runtime runtime = Runtime.getRuntime();
         String[] commandArray = this.getListCommandArray(className, assemblyPath);

         try {
            Process p = runtime.exec(commandArray);
            Set classSet = new HashSet();
            // Stderr is logged on its own thread, while stdout is parsed by readClasses.
            this.consumeStream(p.getErrorStream(), true);
            // Reading runs on a background thread and this waits until it has seen every line, so
            // the set is complete before it is returned.
            this.readClasses(p.getInputStream(), classSet, includeCoreClasses);
            // Checked only after stdout is fully read, so a nonzero exit discards the collected
            // set.
            if (p.waitFor() != 0) {
               throw new ProxyGenerationException();
            }
            return classSet;
         } catch (Throwable e) {
            logger.error("Error occurred in generating the dependent class list " + Arrays.asList(commandArray), e);
            StringBuffer buff = new StringBuffer();

            for(int i = 0; i < commandArray.length; ++i) {
               buff.append(commandArray[i]).append(" ");
            }

            logger.error("Command to generate proxy was " + buff.toString());
            throw new ProxyGenerationException(e);
         }
      }
   }

   // Collects the class names printed after the "List of supporting classes" header on a background thread.
   private void readClasses(final InputStream in, final Set classSet, final boolean includeCoreClasses) {
      Thread readerThread = new Thread(new Runnable() {
         public void run() {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            try {
               // Lines up to and including the header are skipped; only the lines after it are
               // treated as class names.
               boolean listStarted = false;

               String className;
               while((className = reader.readLine()) != null) {
                  if (listStarted) {
                     if (includeCoreClasses) {
                        classSet.add(className);
                     } else if (ProxyGenerator.coreSystemClasses != null && !ProxyGenerator.coreSystemClasses.contains(className)) {
                        classSet.add(className);
                     }
                  } else if (className.startsWith("List of supporting classes")) {
                     listStarted = true;
                  }
               }
            } catch (IOException e) {
            } finally {
               try {
                  reader.close();
               } catch (IOException closeException) {
               }

            }

         }
      });
      readerThread.start();
      try {
         // The join makes the read synchronous for the caller; if interrupted, the flag is
         // restored and the set may be incomplete.
         readerThread.join();
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }

   private void consumeStreams(final Process p) {
      this.consumeStream(p.getInputStream(), false);
      this.consumeStream(p.getErrorStream(), true);
   }

   /**
    * Each call starts its own thread, which reads 512-byte chunks until end of stream and then
    * closes it. Logged chunks are decoded with the platform default charset and may split lines
    * across log entries.
    */
   private void consumeStream(final InputStream in, final boolean log) {
      (new Thread(new Runnable() {
         public void run() {
            byte[] buff = new byte[512];

            try {
               int read;
               while((read = in.read(buff)) != -1) {
                  if (log) {
                     ProxyGenerator.logger.error(new String(buff, 0, read));
                  }
               }
            } catch (IOException e) {
            } finally {
               try {
                  in.close();
               } catch (IOException closeException) {
               }

            }

         }
      })).start();
   }

   private String[] getListCommandArray(String className, String assemblyPath) {
      // With no output jar there are no /d or /n options, and passing true means /ns is not added.
      List cmdList = this.getCommandList(assemblyPath, (List)null, (File)null, true);
      cmdList.add("/ls");
      cmdList.add(className);
      return (String[])cmdList.toArray(new String[cmdList.size()]);
   }

   /**
    * The single class name goes last, after every option.
    */
   private String[] getProxyGenCommandArray(String className, String assemblyPath, List proxyList, File outputJar, boolean includeSupportingClasses) {
      List cmdList = this.getCommandList(assemblyPath, proxyList, outputJar, includeSupportingClasses);
      cmdList.add(className);
      return (String[])cmdList.toArray(new String[cmdList.size()]);
   }

   private String[] getProxyGenCommandArray(Set classes, String assemblyPath, List proxyList, File outputJar, boolean includeSupportingClasses) {
      List cmdList = this.getCommandList(assemblyPath, proxyList, outputJar, includeSupportingClasses);
      // Class names follow the set's iteration order.
      cmdList.addAll(classes);
      return (String[])cmdList.toArray(new String[cmdList.size()]);
   }

   /**
    * Example: outputJar C:\out\Foo.jar gives /d C:\out /n Foo, and a name such as a.b.jar gives
    * a.b because only the last extension is cut. The fixed tail is /nj /pd j2n /port <port> /pro
    * <h|b> /cf.
    */
   private List getCommandList(String assemblyPath, List proxyList, File outputJar, boolean includeSupportingClasses) {
      List cmdList = new ArrayList();
      cmdList.add(this.jnbProxy);
      // A null or empty path omits /al entirely.
      if (assemblyPath != null && assemblyPath.length() > 0) {
         cmdList.add("/al");
         cmdList.add(assemblyPath);
      }

      cmdList.add("/host");
      cmdList.add(this.host);
      if (outputJar != null) {
         cmdList.add("/d");
         cmdList.add(outputJar.getParent());
         cmdList.add("/n");
         String name = outputJar.getName();
         // 46 is '.'; strip the file extension
         int indexOfDot = name.lastIndexOf(46);
         if (indexOfDot != -1) {
            name = name.substring(0, indexOfDot);
         }

         cmdList.add(name);
      } else {
         cmdList.add("/ls");
      }

      // /ns is added only when supporting classes are not wanted.
      if (!includeSupportingClasses) {
         cmdList.add("/ns");
      }

      String proxiesPath = this.expandList(proxyList);
      if (proxiesPath != null) {
         cmdList.add("/proxiespath");
         cmdList.add(proxiesPath);
      }

      cmdList.add("/nj");
      cmdList.add("/pd");
      cmdList.add("j2n");
      cmdList.add("/port");
      cmdList.add(this.port);
      cmdList.add("/pro");
      // The comparison ignores case, so "HTTP" or "http" gives h and any other value, such as
      // "tcp", gives b; a null protocol throws NullPointerException.
      String protocolStr = this.protocol.equalsIgnoreCase("http") ? "h" : "b";
      cmdList.add(protocolStr);
      cmdList.add("/cf");
      return cmdList;
   }

   /**
    * Joins absolute paths with semicolons, e.g. [a.dll, b.dll] in C:\x gives
    * "C:\x\a.dll;C:\x\b.dll". Every element must be a File, and a null or empty list gives null.
    */
   private String expandList(List list) {
      if (list != null && !list.isEmpty()) {
         StringBuffer sb = new StringBuffer();
         String semicolon = "";

         for(int i = 0; i < list.size(); ++i) {
            File file = (File)list.get(i);
            sb.append(semicolon).append(file.getAbsolutePath());
            semicolon = ";";
         }

         return sb.toString();
      } else {
         return null;
      }
   }

   /**
    * An empty list yields null and no manifest lookups; a null list returns null when there is no
    * reader but throws NullPointerException at size() when there is one.
    */
   private String getAssemblyPath(List assemblies) {
      String assemblyPath = this.expandList(assemblies);
      if (this.manifestReader == null) {
         return assemblyPath;
      } else {
         // The HashSet collapses a reference named by several assemblies into a single entry.
         Set referencedSet = new HashSet();
         DotNetService dotNetService = ServiceFactory.getDotNetService();
         // Points DotNetServerAgent at the local .NET host, port and protocol from the service
         // before any manifest is read; the port is turned into a string by concatenation.
         DotNetServerAgent.setCurrent(dotNetService.getLocalDotnetHost(), dotNetService.getLocalDotnetPort() + "", dotNetService.getProtocol(), false);

         int i;
         for(i = 0; i < assemblies.size(); ++i) {
            File file = (File)assemblies.get(i);
            String[] references = this.manifestReader.getReferencedAssemblies(file.getAbsolutePath());

            for(int j = 0; j < references.length; ++j) {
               String reference = references[j];
               referencedSet.add(reference);
            }
         }

         // With no references, the plain joined path is returned unchanged.
         if (referencedSet.size() == 0) {
            return assemblyPath;
         } else {
            // References are appended in HashSet order, exactly as the reader returned them, each
            // after a semicolon.
            StringBuffer sb = new StringBuffer(assemblyPath);
            String semicolon = ";";
            Iterator iterator = referencedSet.iterator();

            while(iterator.hasNext()) {
               sb.append(semicolon).append((String)iterator.next());
            }

            return sb.toString();
         }
      }
   }
}
