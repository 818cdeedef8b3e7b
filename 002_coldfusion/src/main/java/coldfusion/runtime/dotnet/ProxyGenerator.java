/*
 * Builds jnbproxy.exe command lines and runs them, either to generate Java proxy jars for .NET
 * classes or to list the classes a .NET class depends on. Every generation path gets its arguments
 * from getCommandList, which fixes the flag order, then appends one class name, a set of names, or
 * a /f class-list file. executeProxyGen runs the process, drains both output streams on background
 * threads and treats a non-zero exit as failure. Assembly files are joined with semicolons, and
 * when an AssemblyManifestReader is set, the assemblies it reports as referenced are appended
 * after DotNetServerAgent is pointed at the local .NET port. Every public generating and listing
 * method refuses to run unless os.name starts with "windows", ignoring case.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ProxyGenerator {

    /**
     * With a null directory, File uses the child name alone, so the path then resolves against the
     * working directory.
     */
    private String jnbProxy;

    /**
     * Kept as a string because it goes straight into the command line after /port.
     */
    private String port;

    private String protocol;

    /**
     * Static, so setCoreSystemClasses on any instance changes the filtering for every instance.
     */
    private static Set coreSystemClasses;

    /**
     * Read once when the class loads; any os.name that starts with "windows" in any case counts.
     */
    private static final boolean isWindows = System.getProperty("os.name").toUpperCase().startsWith("WINDOWS");

    private static Logger logger = CFLogs.DOTNET_LOG;

    /**
     * Optional; when it is null, getAssemblyPath uses only the files it is given.
     */
    private AssemblyManifestReader manifestReader;

    public ProxyGenerator(File jnbProBinDir, String port, String protocol) {
        this.jnbProxy = new File(jnbProBinDir, "jnbproxy.exe").getAbsolutePath();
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
     * The overloads differ in how targets are named: one class name, a set of names, or a file
     * that lists them.
     */
    public void generateProxy(String className, List assemblies, List proxyList,
                              File outputJar, boolean includeSupportingClasses) throws ProxyGenerationException {


        String assemblyPath = getAssemblyPath(assemblies);

        generateProxy(className, assemblyPath, proxyList, outputJar, includeSupportingClasses);
    }

    public void generateProxy(String className, String assemblyPath, List proxyList,
                              File outputJar, boolean includeSupportingClasses) throws ProxyGenerationException {
        // Checked before any command is built, so non-Windows hosts get an unchecked exception,
        // not ProxyGenerationException.
        if (!isWindows)
            throw new UnsupportedOperationException("Proxy Generation not supported on Non-Windows systems");

        String[] commandArray = getProxyGenCommandArray(className, assemblyPath, proxyList,
                                                        outputJar, includeSupportingClasses);

        executeProxyGen(commandArray);
    }


    public void generateProxy(Set classes, List assemblies, List proxyList,
                              File outputJar, boolean includeSupportingClasses) throws ProxyGenerationException {
        if (!isWindows)
            throw new UnsupportedOperationException("Proxy Generation not supported on Non-Windows systems");

        String assemblyPath = getAssemblyPath(assemblies);
        String[] commandArray = getProxyGenCommandArray(classes, assemblyPath, proxyList,
                                                        outputJar, includeSupportingClasses);
        executeProxyGen(commandArray);
    }

    public void generateProxy(File classListFile, String assemblyPath, List proxyList,
                              File outputJar, boolean includeSupportingClasses) throws ProxyGenerationException {
        if (!isWindows)
            throw new UnsupportedOperationException("Proxy Generation not supported on Non-Windows systems");

        List cmdList = getCommandList(assemblyPath, proxyList,
                                      outputJar, includeSupportingClasses);
        // /f and the list file's absolute path come after all other flags, including /cf.
        cmdList.add("/f");
        cmdList.add(classListFile.getAbsolutePath());

        String[] commandArray = (String[])cmdList.toArray(new String[cmdList.size()]);

        executeProxyGen(commandArray);
    }

    private void executeProxyGen(String[] commandArray)  throws ProxyGenerationException {
        Runtime runtime = Runtime.getRuntime();
        int exitValue;
        try {
            Process p = runtime.exec(commandArray);
            // Both pipes are drained on their own threads, so the child cannot stall on a full
            // pipe while waitFor waits.
            consumeStreams(p);
            p.waitFor();
            exitValue = p.exitValue();
        } catch (Throwable e) {
            // Any failure from exec or waitFor, including an interrupt, is logged with the full
            // command joined by spaces and then rethrown wrapped.
            logger.error("Error while generating the proxy jar : ", e);
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < commandArray.length; i++)
                buff.append(commandArray[i]).append(" ");
            logger.error("Command to generate proxy was " + buff.toString());
            throw new ProxyGenerationException(e);
        }
        // A non-zero exit gives an exception with no cause; the tool's error text exists only in
        // the log.
        if (exitValue != 0)
            throw new ProxyGenerationException();
    }

    public Set getDependentClasses(String className, List assemblies,
                                   boolean includeCoreClasses) throws ProxyGenerationException {
        return getDependentClasses(className, getAssemblyPath(assemblies), includeCoreClasses);
    }

    public Set getDependentClasses(String className, String assemblyPath,
                                   boolean includeCoreClasses) throws ProxyGenerationException {
        if (!isWindows)
            throw new UnsupportedOperationException("Proxy Generation not supported on Non-Windows systems");

        Runtime runtime = Runtime.getRuntime();
        // The command ends with /ls and the class name; see getListCommandArray.
        String[] commandArray = getListCommandArray(className, assemblyPath);
        try {
            Process p = runtime.exec(commandArray);

            //read the process output and put it on set.
            //write the process error to the log
            Set classSet = new HashSet();
            // readClasses reads the output to its end, so the set is complete before it is
            // returned.
            consumeStream(p.getErrorStream(), true);
            // stdout is read on this thread while stderr drains in the background into the log, so
            // neither pipe can fill and stall the tool.
            readClasses(p.getInputStream(), classSet, includeCoreClasses);
            // This exception is thrown inside the try, so the catch below logs it and wraps it
            // again as the cause of a new ProxyGenerationException.
            if (p.waitFor() != 0)
                throw new ProxyGenerationException();
            return classSet;
        } catch (Throwable e) {
            logger.error("Error occurred in generating the dependent class list " +
                                Arrays.asList(commandArray), e);
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < commandArray.length; i++)
                buff.append(commandArray[i]).append(" ");
            logger.error("Command to generate proxy was " + buff.toString());
            throw new ProxyGenerationException(e);
        }
    }

    /**
     * Lines up to and including the one starting "List of supporting classes" are skipped; each
     * later line is one class name, so output "header", "List of supporting classes:", "A", "B"
     * yields {A, B}. When includeCoreClasses is false, names in coreSystemClasses are dropped, and
     * if that set was never assigned, no name is added.
     */
    private void readClasses(final InputStream in, final Set classSet,
                             final boolean includeCoreClasses) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            String className;
            boolean listStarted = false;
            while ((className = reader.readLine()) != null) {
                if (listStarted) {
                    if (includeCoreClasses)
                        classSet.add(className);
                    else {
                        if (coreSystemClasses != null && !coreSystemClasses.contains(className))
                            classSet.add(className);
                    }
                } else {
                    if (className.startsWith("List of supporting classes"))
                        listStarted = true;
                }

            }
        } catch (IOException io) {
            //Ignore
        } finally {
            // Closing the reader also closes the process's stdout stream.
            try {
                reader.close();
            } catch (IOException io) {

            }
        }
    }

    private void consumeStreams(Process p) {
        consumeStream(p.getInputStream(), false);
        consumeStream(p.getErrorStream(), true);
    }

    /**
     * Starts a thread that reads 512-byte chunks until end of stream; when log is true each chunk
     * goes to the error log as text in the platform charset, so a single line can be split across
     * log entries.
     */
    private void consumeStream(final InputStream in, final boolean log) {
        new Thread(new Runnable() {

            public void run() {
                byte[] buff = new byte[512]; // bytes
                int read;
                try {
                    while ((read = in.read(buff)) != -1) {
                        if (log) {
                            logger.error(new String(buff, 0, read));
                        }
                    }
                } catch (IOException io) {
                    //Ignore
                } finally {
                    try {
                        in.close();
                    } catch (IOException io) {

                    }
                }

            }
        }).start();
    }

    /**
     * With a null outputJar, getCommandList already adds /ls after /host; here /ls is added again,
     * followed by the class name.
     */
    private String[] getListCommandArray(String className,
                                         String assemblyPath) {
        List cmdList = getCommandList(assemblyPath, null, null, true);
        cmdList.add("/ls");
        cmdList.add(className);
        return (String[])cmdList.toArray(new String[cmdList.size()]);
    }

    private String[] getProxyGenCommandArray(String className, String assemblyPath, List proxyList,
                                             File outputJar,
                                             boolean includeSupportingClasses) {
        List cmdList = getCommandList(assemblyPath, proxyList, outputJar,
                                      includeSupportingClasses);


        // The single class name is the last argument, after /cf.
        cmdList.add(className);
        return (String[])cmdList.toArray(new String[cmdList.size()]);
    }

    private String[] getProxyGenCommandArray(Set classes, String assemblyPath, List proxyList,
                                             File outputJar,
                                             boolean includeSupportingClasses) {
        List cmdList = getCommandList(assemblyPath, proxyList, outputJar,
                                      includeSupportingClasses);
        // The names follow the iteration order of the given set.
        cmdList.addAll(classes);

        return (String[])cmdList.toArray(new String[cmdList.size()]);
    }

    /**
     * Fixed order: the exe, an optional /al path, /host localhost, then either /d dir /n name or
     * /ls, an optional /ns, an optional /proxiespath, then /nj /pd j2n /port P /pro h|b /cf.
     * Example: outputJar C:\out\proxy.jar with port "6085" and protocol tcp gives ... /d C:\out /n
     * proxy ... /port 6085 /pro b /cf.
     */
    private List getCommandList(String assemblyPath, List proxyList,
                                File outputJar,
                                boolean includeSupportingClasses) {

        List cmdList = new ArrayList();
        cmdList.add(jnbProxy);
        if (assemblyPath != null && assemblyPath.length() > 0) {
            cmdList.add("/al");
            cmdList.add(assemblyPath);
        }
        cmdList.add("/host");
        cmdList.add("localhost");
        if (outputJar != null) {
            cmdList.add("/d");
            cmdList.add(outputJar.getParent());
            cmdList.add("/n");
            String name = outputJar.getName();
            // Only the last extension is removed, so "a.b.jar" becomes "a.b"; a name without a dot
            // is used as it is.
            int indexOfDot = name.lastIndexOf('.');
            if (indexOfDot != -1)
                name = name.substring(0, indexOfDot);
            cmdList.add(name);
        } else {
            cmdList.add("/ls");
        }

        // /ns is added only when supporting classes are left out.
        if (!includeSupportingClasses)
            cmdList.add("/ns");

        String proxiesPath = expandList(proxyList);
        if (proxiesPath != null) {
            cmdList.add("/proxiespath");
            cmdList.add(proxiesPath);
        }

        cmdList.add("/nj");

        cmdList.add("/pd");
        cmdList.add("j2n");

        cmdList.add("/port");
        cmdList.add(port);
        cmdList.add("/pro");
        // jnbproxy takes "h" for http and "b" for any other protocol
        String protocolStr = protocol.equalsIgnoreCase("http") ? "h" : "b";
        cmdList.add(protocolStr);
        cmdList.add("/cf");
        return cmdList;
    }


    /**
     * Joins absolute paths with ";" and no trailing separator, e.g. [C:\a.dll, C:\b.dll] gives
     * "C:\a.dll;C:\b.dll"; a null or empty list gives null, so callers leave out the related flag.
     */
    private String expandList(List list) {
        if ((list != null) && (!list.isEmpty())) {
            StringBuffer sb = new StringBuffer();
            String semicolon = "";
            for (int i = 0; i < list.size(); i++) {
                File file = (File)list.get(i);
                sb.append(semicolon).append(file.getAbsolutePath());
                semicolon = ";";
            }
            return sb.toString();
        }
        return null;
    }

    private String getAssemblyPath(List assemblies) {

        String assemblyPath = expandList(assemblies);

        if (manifestReader == null)
            return assemblyPath;

        // The HashSet removes references that several assemblies share; the order in which they
        // are appended follows the set's iteration order.
        Set referencedSet = new HashSet();
        DotNetService dotNetService = ServiceFactory.getDotNetService();
        // Sets the current agent to the local .NET side, using the service's local port and
        // protocol, before the manifest reader is queried for each assembly.
        DotNetServerAgent.setCurrent("localhost",
                                     "" + dotNetService.getLocalDotnetPort(),
                                     dotNetService.getProtocol(), false);
        for (int i = 0; i < assemblies.size(); i++) {
            File file = (File)assemblies.get(i);
            String[] references =
                manifestReader.getReferencedAssemblies(file.getAbsolutePath());
            for (int j = 0; j < references.length; j++) {
                String reference = references[j];
                referencedSet.add(reference);
            }
        }

        // With no references, the plain joined path is returned unchanged.
        if (referencedSet.size() == 0)
            return assemblyPath;

        // Each reference is appended as given after a semicolon, e.g. "C:\a.dll" with reference R
        // gives "C:\a.dll;R".
        StringBuffer sb = new StringBuffer(assemblyPath);
        String semicolon = ";";
        for (Iterator iterator = referencedSet.iterator(); iterator.hasNext();) {
            sb.append(semicolon).append((String)iterator.next());
        }

        return sb.toString();
    }

}
