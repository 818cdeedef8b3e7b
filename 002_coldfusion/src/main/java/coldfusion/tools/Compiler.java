/*
 * Translates CFML templates (.cfm, .cfc, .cfr) outside a servlet container. main reads name=value
 * arguments into init parameters and option words into local settings, and the first argument that
 * matches no option becomes a file or directory to compile. It then loads web.xml context-params
 * into a CompilerContext, installs a class loader over WEB-INF/classes and the WEB-INF/lib jars,
 * and makes a FusionContext current before translating. Templates are either translated in place,
 * or in deploy mode written as compiled classes into a separate tree with the other files copied
 * beside them. Per-template failures are collected as CompileError records and printed at the end,
 * and any error gives exit status 1.
 */
package coldfusion.tools;

import coldfusion.compiler.AbstractParseException;
import coldfusion.compiler.NeoTranslator;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.validation.CFMLCompileError;
import coldfusion.compiler.validation.CFMLValidationException;
import coldfusion.filter.FusionContext;
import coldfusion.license.LicenseManager;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.util.IOUtils;
import coldfusion.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 *  This tool can be used to compile cfm & cfc files from the command line and
 *  save the generated java files.
 *
 *  For usage run:  <br>
 *  java -Dcoldfusion.home=<path to ColdFusion> coldfusion.tools.Compiler -help  <br>
 *
 */
public class Compiler {

    /**
     * Pairs a template with one failure so a batch can keep going and report everything at the
     * end; a CFMLCompileError is expanded into one instance per validation result, so a single
     * template can own several of these.
     */
    public static class CompileError extends Exception {
        private File templateFile;
        private Throwable ex;

        CompileError(File templateFile, Throwable ex) {
            this.templateFile = templateFile;
            this.ex = ex;
        }

        public String getTemplateFile() {
            return templateFile.getPath();
        }

        public Throwable getException() {
            return ex;
        }
    }

    /**
     * Arguments are read in one left-to-right pass, and an option's value is the following element
     * taken via args[++i], so an option given last without its value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws IOException {

        List templateCanonicalFiles = new ArrayList();
        CompilerContext application = new CompilerContext();
        // Set before parsing, so a later name=value argument or a web.xml context-param with the
        // same name replaces it.
        application.setInitParameter("coldfusion.compiler.errorAggregate", "true");

        // Cleared at the first file argument; after that, name=value pairs and option words such
        // as -force are taken as file paths.
        boolean optionsOk = true;
        
        String webroot = null;
        String webinf = null;
        boolean debug = false;
        boolean force = false;
        boolean deploy = false;
        String deployDir = null;
        String srcDir = null;
        String cf_root = null;
        // Holds CompileError records from every template; in deploy mode it is replaced by the
        // list carried in the thrown SourcelessDeployErrorsException.
        List errors = new ArrayList();
        for (int i = 0; i < args.length; i++) {
            // The '=' test comes first and splits at the first '=', e.g.
            // coldfusion.compiler.outputDir=/x gives name coldfusion.compiler.outputDir and value
            // /x.
            int equals = args[i].indexOf("=");
            if (optionsOk && equals != -1) {
                String name = args[i].substring(0, equals);
                String value = args[i].substring(equals + 1);
                application.setInitParameter(name, value);

            } else if (optionsOk && args[i].equals("-help")) {
                // -help prints usage and exits with status 0 before anything is compiled.
                System.out.println("Usage: java " + Compiler.class.getName() + " [options] files ...");
                System.out.println("   -webroot path            path containing WEB-INF");
                System.out.println("   -webinf path             location of WEB-INF dir");
                System.out.println("   -f or -force             force compilation");
                System.out.println("   -v or -verbose           print compiler performance stats");
                System.out.println("   -g or -debug             enable debug symbols and save java");
                System.out.println("   -d or -deploy            compile for source-less deployment");
                System.out.println("   -srcdir path             the directory that contains the source to compile");
                System.out.println("   -deploydir path          the directory to place the deployable files in");
                System.out.println("   -cfroot path             the root directory where CF is installed");
                System.exit(0);
            } else if (optionsOk && args[i].equals("-webroot")) {
                // The web root must exist, and its canonical path is kept because file arguments
                // are later checked with a string prefix test against it.
                File tempWebRoot = new File(args[++i]);
                if (!tempWebRoot.exists())
                    exit(1, "Webroot specified does not exist");
                webroot = tempWebRoot.getCanonicalPath();
                application.setWebRoot(webroot);
            } else if (optionsOk && args[i].equals("-webinf")) {
                // Unlike -webroot, this directory is not checked for existence; it only redirects
                // /WEB-INF lookups in the CompilerContext.
                webinf = new File(args[++i]).getCanonicalPath();
                application.setWebInf(webinf);
            } else if (optionsOk && (args[i].equals("-v") || args[i].equals("-verbose"))) {
                // A static flag, so it applies to every translator in this JVM, including the one
                // built for deploy mode.
                NeoTranslator.verbose = true;
            } else if (optionsOk && (args[i].equals("-g") || args[i].equals("-debug"))) {
                debug = true;
            } else if (optionsOk && (args[i].equals("-f") || args[i].equals("-force"))) {
                force = true;
            } else if (optionsOk && args[i].equals("-list")) {
                System.out.println("list: " + args[i]);
                // Each line of the list file is one path; relative lines resolve against the
                // working directory, and these files skip the web-root check that direct file
                // arguments get.
                String fileName = args[++i];
                File list = new File(fileName);
                if (!list.exists()) {
                    throw new FileNotFoundException(fileName);
                } else {

                    FileReader in = new FileReader(list);
                    BufferedReader rin = new BufferedReader(in);
                    String line = rin.readLine();
                    while (line != null) {
                        File file = new File(line);
                        templateCanonicalFiles.add(file.getCanonicalFile());
                        line = rin.readLine();
                    }
                }
            } else if (optionsOk && args[i].equals("-d") || args[i].equals("-deploy")) {
                deploy = true;
            } else if (optionsOk && args[i].equals("-deploydir")) {
                // The deploy and source directories are used only when deploy mode is on; in
                // standard mode they are ignored.
                deployDir = new File(args[++i]).getCanonicalPath();
            } else if (optionsOk && args[i].equals("-srcdir")) {
                srcDir = new File(args[++i]).getCanonicalPath();
            } else if (optionsOk && args[i].equals("-cfroot")) {
                cf_root = new File(args[++i]).getCanonicalPath();
            } else {
                //we have found a file, so lets make sure we have our webroot and such set.
                if (webroot == null) {
                    // The web root is fixed at the first file argument: an explicit -webroot wins,
                    // then the nearest directory from the working directory upward holding
                    // WEB-INF/web.xml, then the working directory itself, but that last one only
                    // when -webinf was given.
                    if ((webroot = findWebRoot()) != null) {
                        application.setWebRoot(webroot);
                    } else if (webinf != null) {
                        webroot = new File(".").getCanonicalPath();
                        // A trailing separator is dropped so the prefix test below compares the
                        // same form of path as a canonical file path.
                        if (webroot.endsWith(File.separator))
                            webroot = webroot.substring(0, webroot.length() - 1);
                        application.setWebRoot(webroot);
                    } else {
                        exit(1, "Error: web root was not set and could not be found.");
                    }
                }
                optionsOk = false; //no more options
                File f = new File(args[i]);
                String template = f.getCanonicalPath();
                if (template.startsWith(webroot)) {
                    // A directory is scanned recursively for .cfm, .cfc and .cfr files, while a
                    // single named file is added whatever its extension.
                    if (f.isDirectory()) {
                        addFiles(templateCanonicalFiles, f, webroot);
                    } else {
                        templateCanonicalFiles.add(f.getCanonicalFile());
                    }
                } else {
                    exit(1, "error: " + template + " is not under the web root: " + webroot);
                }
            }
        }

        // Runs after parsing so the web root and WEB-INF location are known; context-params read
        // here overwrite same-named name=value arguments.
        readInitParameters(application);
        // Applied after web.xml is read, so a neodebug context-param cannot turn -g off.
        if (debug)
            application.setInitParameter("neodebug", "true");

        // Installed before any translation so code consulting the thread's context class loader
        // sees WEB-INF/classes and the WEB-INF/lib jars, delegating to this tool's own loader.
        Thread.currentThread().setContextClassLoader(getClassLoader(application));

        // The public compileForSourcelessDeploy overload reads the application from this thread's
        // current context, so one must be set before it is called.
        FusionContext context = new FusionContext();
        context.application = application;
        FusionContext.setCurrent(context);

        NeoTranslator translator = new NeoTranslator(application);
        long batchStart = System.currentTimeMillis();
        int totalFiles = 0;
        int successFiles = 0;
        //standard compilation 
        if (!deploy) {
            // Exits with status 1 when no template was named or found, e.g. a directory argument
            // holding no .cfm, .cfc or .cfr files.
            if (templateCanonicalFiles.size() == 0) {
                exit(1, "error: no source files given");
            }
            // Counts templates that finished without throwing; a null class map still counts as a
            // success.
            int successCount = 0;
            for (Iterator i = templateCanonicalFiles.iterator(); i.hasNext();) {
                File canonicalFile = (File) i.next();
                try {
                    if (templateCanonicalFiles.size() > 0)
                        System.out.print(canonicalFile + "... ");
                    // A non-null map is saved explicitly only under -force, and every map is
                    // load-tested by verify, whose failures are recorded like translation errors.
                    Map classes = translator.translateJava(canonicalFile.getPath(), force);
                    if (classes != null) {
                        if (force)
                            translator.saveClasses(classes);
                        verify(canonicalFile, classes);
                    }
                    successCount++;
                } //we are batch compiling, do not immediately return errors to the user, continue with the batch.
                catch (ParseException ex) {
                    // unwrap follows root causes through nested AbstractParseException wrappers,
                    // so a CFMLCompileError buried inside is found and split into one CompileError
                    // per validation result.
                    Throwable t = unwrap(ex);
                    if (t instanceof CFMLCompileError) {
                        Collection exceptions = ((CFMLCompileError) t).getValidationResult();
                        Iterator it = exceptions.iterator();
                        while (it.hasNext())
                            errors.add(new CompileError(canonicalFile, (Throwable) it.next()));

                    } else {
                        errors.add(new CompileError(canonicalFile, t));
                    }
                    System.out.println();
                    t.printStackTrace();
                } catch (Throwable ex) {
                    errors.add(new CompileError(canonicalFile, ex));
                    System.out.println();
                    ex.printStackTrace();
                }
            }
            if (templateCanonicalFiles.size() > 0) {
                successFiles = successCount;
                totalFiles = templateCanonicalFiles.size();
            }
            //compile for source-less deployment 
        } else {
            //A special case to get CF running in non-web context
            if (cf_root != null) {
                // Builds and starts a runtime service from the installation's lib/neo-runtime.xml
                // so deploy compiles can run without a web container; if start fails the tool
                // exits with status 1.
                RuntimeServiceImpl rtm = new RuntimeServiceImpl(new File(cf_root + File.separatorChar + "lib" + "/" + "neo-runtime.xml"),
                        cf_root,
                        true);
                try {
                    rtm.start();
                } catch (ServiceException ex) {
                    exit(1, ex.getMessage());
                }
                ServiceFactory.setRuntimeService(rtm);
            }


            try {
                // Deploy mode compiles srcDir into deployDir with the three template extensions,
                // copies all other files, writes progress to standard output and excludes nothing,
                // since an empty excludes string is skipped.
                totalFiles = compileForSourcelessDeploy(srcDir, deployDir, ".cfm,.cfc,.cfr", true, translator, null, "");
                successFiles = totalFiles;
            } catch (SourcelessDeployErrorsException ex) {
                errors = ex.getErrors();
                totalFiles = ex.getTotalFiles();
                successFiles = totalFiles - errors.size();
            } catch (LicenseManager.LicenseIllegalAccessException licEx) {
                exit(1, licEx.getMessage() + ":  " + licEx.getDetail());
            }

        }
        if (totalFiles > 0) {
            System.out.println("successful " + successFiles);
            System.out.println("total " + totalFiles);
        }

        // Milliseconds are divided by 1000 for display, e.g. 2500 ms prints 2.5 sec.
        double elapsed = (System.currentTimeMillis() - batchStart);
        System.out.println("elapsed " + (elapsed / 1000) + " sec");
        if (errors.size() > 0) {
            System.err.println();
            System.err.println("Errors found: " + errors.size());
            for (int i = 0; i < errors.size(); i++) {
                CompileError e = (CompileError) errors.get(i);
                System.err.println("Error " + (i + 1) + ": " + e.templateFile);
                // Validation errors also print where in the template they occurred.
                if (e.ex instanceof CFMLValidationException) {
                    System.out.println("Location: " + ((CFMLValidationException) e.ex).location);
                }
                System.err.println(e.ex.getMessage());
                System.err.println();
            }
            // Any error gives status 1; otherwise exit prints an empty line and ends with status
            // 0.
            exit(1, "Errors found in " + errors.size() + " of " + totalFiles + " templates");
        } else {
            exit(0, "");
        }
    }

    /**
     *
     * A special case to compile a file/dir for deployment. The generated files
     * can be deployed in a contained env as no source files are needed.
     *
     * @param srcDir source directory or filename
     * @param outDir output directory
     * @param extensions file extensions to translate to java
     * @param copyNonCompileFiles if true (or if a a directory has been
     * specified) copy any non template files to the output dir.
     * @param out Writer to print output to
     *
     * @throws IOException
     * @throws SourcelessDeployErrorsException
     *
     * @return the number of templates that were translated to java
     */
    public static int compileForSourcelessDeploy(String srcDir, String outDir, String extensions,
                                                 boolean copyNonCompileFiles, Writer out, String excludes)
            throws IOException {
        // Needs a FusionContext current on this thread, because the translator is built from its
        // application; main sets one and calls the private overload directly with its own
        // translator.
        NeoTranslator translator = new NeoTranslator(FusionContext.getCurrent().application);
        return compileForSourcelessDeploy(srcDir, outDir, extensions, copyNonCompileFiles, translator, out, excludes);
    }

    private static int compileForSourcelessDeploy(String srcDir, String outDir, String extensions,
                                                  boolean copyNonCompileFiles,
                                                  NeoTranslator translator, Writer out, String excludes)
            throws IOException {
        // With no writer supplied, progress lines go to standard output.
        if (out == null) {
            out = new OutputStreamWriter(System.out);
        }
        PrintWriter pw = new PrintWriter(out);
        File srcDirFile = new File(srcDir);
        File outDirFile = new File(outDir);
        // Checks come before any scanning: a missing source throws
        // SourceDirectoryNonExistantException, and source and output paths equal as given (not
        // canonicalized) throw InvalidOutputDirectoryException.
        if (!srcDirFile.exists()) {
            throw new SourceDirectoryNonExistantException(srcDir);
        } else if (srcDirFile.equals(outDirFile)) {
            throw new InvalidOutputDirectoryException(srcDir, outDir);
        }

        List templateCanonicalFiles = new ArrayList();
        List filesToCopy = new ArrayList();
        List errors = new ArrayList();

        // Each comma-separated extension is matched as a suffix of the lower-cased file path, so
        // .cfm matches Index.CFM.
        Array extens = ListFunc.ListToArray(extensions, ",");

        File[] xclds = null;

        // Relative exclude entries resolve against the canonical source directory, e.g. source
        // /app with entry admin gives /app/admin, and they are matched by exact File equality
        // during the scan.
        if (excludes != null && !excludes.trim().equals("")) {
            Array xcld = ListFunc.ListToArray(excludes, ",");
            String srcDirPath = srcDirFile.getCanonicalPath();
            if (!srcDirPath.endsWith(File.separator)) {
                srcDirPath = srcDirPath + File.separator;
            }

            xclds = new File[xcld.size()];

            for (int i = 0; i < xcld.size(); i++) {
                String curExcld = (String) xcld.get(i);
                File curFile = new File(curExcld.trim());
                if (curFile.isAbsolute()) {
                    xclds[i] = curFile;
                } else {
                    xclds[i] = new File(srcDirPath + curExcld.trim());
                }
            }
        }

        //If a directory was spec'ed scan all for files and copy files that are not templates
        if (srcDirFile.isDirectory()) {
            // A directory is split into templates and copy-only files; a single-file source is
            // compiled whatever its extension and leaves nothing to copy.
            addFiles(templateCanonicalFiles, filesToCopy, srcDirFile, extens, xclds);
            //if only a file was spec'ed create our list with only the template sepc'ed
        } else {
            templateCanonicalFiles.add(srcDirFile.getCanonicalFile());
        }
        //make sure only compile classes are saved
        translator.setSaveClasses(false);
        for (Iterator i = templateCanonicalFiles.iterator(); i.hasNext();) {
            File canonicalFile = (File) i.next();
            try {
                if (templateCanonicalFiles.size() > 0)
                    pw.println(canonicalFile + "... ");
                // Always translates with force true, as -force does in standard mode.
                Map classes = translator.translateJava(canonicalFile.getPath(), true);

                //if no error then classes shud be present.
                if (classes != null) {
                    String filePathName = canonicalFile.getPath();
                    String fileName = canonicalFile.getName();
                    // The output path mirrors the source layout: source /src and template
                    // /src/a/b.cfm give the relative part /a/b.cfm and so outDir/a/b.cfm, while a
                    // single-file source keeps only its file name.
                    if (srcDirFile.isDirectory() && filePathName.startsWith(new File(srcDir).getPath())) {
                        fileName = filePathName.substring(srcDir.length(), filePathName.length());
                    }
                    File outputFile = new File(outDir + File.separatorChar + fileName);
                    File parentFile = outputFile.getParentFile();
                    if (!parentFile.exists())
                        parentFile.mkdirs();

				    /*This case occurs when the src dir is passed in to the function.
					 * This is a check to remove the entry of main class in the map, because it doesnot 
					 * need to be compiled.*/
                    if (classes.containsKey("MainClassName")) {
                        classes.remove("MainClassName");
                    }
                    // Classes go under the template's mirrored path and are then load-tested; a
                    // failure in either step is recorded like a translation error.
                    translator.saveClasses(classes, outputFile);
                    verify(canonicalFile, classes);
                }
            } catch (ParseException ex) {
                Throwable t = unwrap(ex);
                if (t instanceof CFMLCompileError) {
                    Collection exceptions = ((CFMLCompileError) t).getValidationResult();
                    Iterator it = exceptions.iterator();
                    while (it.hasNext())
                        errors.add(new CompileError(canonicalFile, (Throwable) it.next()));

                } else {
                    errors.add(new CompileError(canonicalFile, t));
                }
                pw.println();
                t.printStackTrace();
            } catch (Throwable ex) {
                errors.add(new CompileError(canonicalFile, ex));
                pw.println();
                ex.printStackTrace();
            }
        }

        //if specified copy the other Files
        if (copyNonCompileFiles) {
            // Other files use the same relative-path mapping as templates, but an I/O error here
            // leaves the method and ends the batch instead of being recorded.
            for (Iterator copyIt = filesToCopy.iterator(); copyIt.hasNext();) {
                File canonicalFile = (File) copyIt.next();
                String filePathName = canonicalFile.getPath();
                String fileName = canonicalFile.getName();
                if (filePathName.startsWith(new File(srcDir).getPath())) {
                    fileName = filePathName.substring(srcDir.length(), filePathName.length());
                }
                File outputFile = new File(outDir + File.separatorChar + fileName);
                File parentFile = outputFile.getParentFile();
                if (!parentFile.exists())
                    parentFile.mkdirs();
                FileInputStream fin = new FileInputStream(canonicalFile);
                IOUtils.saveFile(outputFile, fin);
            }
        }

        // Templates that compiled have already been written even when errors exist; the count
        // passed along is every template attempted.
        if (errors.size() > 0) {
            throw new SourcelessDeployErrorsException(errors, templateCanonicalFiles.size());
        } else {
            return templateCanonicalFiles.size();
        }
    }

    /**
     * List of compile errors
     *
     */
    public static class SourcelessDeployErrorsException extends ApplicationException {
        /**
         * CompileError records, possibly several for one template, so its size can exceed the
         * number of failed templates.
         */
        private List errors;
        private int totalFiles = 0; //total number of files that were attempted to compile

        SourcelessDeployErrorsException(List errors, int totalFiles) {
            super();
            this.errors = errors;
            this.totalFiles = totalFiles;
        }

        public List getErrors() {
            return errors;
        }

        public int getTotalFiles() {
            return totalFiles;
        }

    }

    /**
     * One of the files that were specified for compilation does not exist
     *
     */
    public static class SourceDirectoryNonExistantException extends ApplicationException {
        private String srcDir;

        SourceDirectoryNonExistantException(String dir) {
            super();
            this.srcDir = dir;
        }

        public String getSourceDir() {
            return srcDir;
        }
    }

    /**
     * Raised when the output directory equals the source directory; both paths are kept for the
     * caller's message.
     */
    public static class InvalidOutputDirectoryException extends ApplicationException {
        private String srcDir;
        private String outDir;

        InvalidOutputDirectoryException(String dir, String outDir) {
            super();
            this.srcDir = dir;
            this.outDir = outDir;
        }

        public String getSourceDir() {
            return srcDir;
        }

        public String getOutputDir() {
            return outDir;
        }
    }


    /**
     * Load-tests translated bytecode: names with '$' (nested classes) are skipped, a
     * TemplateClassLoader is built over the whole map with the template's URL as code source, and
     * the first top-level class is loaded before the loop stops. A ClassNotFoundException is
     * rethrown as NoClassDefFoundError, which the callers' Throwable handlers record.
     */
    private static void verify(File canonicalFile, Map classMap) {
        for (Iterator i = classMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            String className = (String) entry.getKey();
            if (className.indexOf('$') != -1) {
                continue;
            }
            byte[] bytes = (byte[]) entry.getValue();
            try {
                CodeSource cs = new CodeSource(canonicalFile.toURL(), (Certificate[]) null);
                TemplateClassLoader tcl = new TemplateClassLoader(classMap, cs, canonicalFile.getPath());
                tcl.loadClass(className);
                break;
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            } catch (MalformedURLException e) {
            }
        }
    }

    /**
     * Paths come from getRealPath, so -webinf moves both WEB-INF/classes and the jar directory;
     * only files ending in .jar directly inside WEB-INF/lib are added, and a missing lib directory
     * leaves just the classes path.
     */
    private static ClassLoader getClassLoader(ServletContext application) {
        Vector paths = new Vector();
        paths.addElement(application.getRealPath("/WEB-INF/classes"));
        //look for  jar files
        String webInfPath = application.getRealPath("/WEB-INF/lib");

        if (webInfPath != null) {
            String[] jarNames = new File(webInfPath).list();

            for (int i = 0; jarNames != null && i < jarNames.length; i++) {
                if (jarNames[i].endsWith(".jar")) {
                    paths.addElement(application.getRealPath("/WEB-INF/lib/" + jarNames[i]));
                }
            }
        }
        URL[] urls = new URL[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            try {
                urls[i] = new File(paths.elementAt(i).toString()).toURL();
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
        }
        return new URLClassLoader(urls, Compiler.class.getClassLoader());
    }

    /**
     * Recursive scan using the fixed .cfm, .cfc and .cfr suffixes on the lower-cased path, so
     * Page.CFM is found too.
     */
    private static void addFiles(List templates, File dir, String webroot) throws IOException {

        File[] list = dir.listFiles();
        for (int i = 0; i < list.length; i++) {
            String lower = list[i].toString().toLowerCase();
            if (list[i].isDirectory()) {
                addFiles(templates, list[i], webroot);
            } else if (lower.endsWith(".cfm") || lower.endsWith(".cfc") || lower.endsWith(".cfr")) {
                templates.add(list[i]);
            }
        }
    }

    /**
     * Sorts every file under dir into templates or copy files by extension; exclusion is tested
     * before the directory check, so an excluded directory's whole subtree is skipped.
     */
    private static void addFiles(List templates, List copyFiles, File dir, Array extensions, File[] excludes) throws IOException {
        File[] list = dir.listFiles();
        for (int i = 0; i < list.length; i++) {
            if (excludes != null && isExcluded(list[i], excludes)) {
                continue; //skip this item
            }
            if (list[i].isDirectory()) {
                addFiles(templates, copyFiles, list[i], extensions, excludes);
            } else {
                String lower = list[i].toString().toLowerCase();
                boolean compileTemplate = false;
                for (int extIndex = 0; extIndex < extensions.size(); extIndex++) {
                    if (lower.endsWith((String) extensions.get(extIndex))) {
                        compileTemplate = true;
                        break;
                    }
                }
                //if its not a template to compile then we need to deploy the file
                if (compileTemplate)
                    templates.add(list[i]);
                else
                    copyFiles.add(list[i]);
            }
        }
    }

    /**
     * Exact File equality only, so an entry matches that one path and catches files beneath it
     * only through the directory skip in addFiles.
     */
    private static boolean isExcluded(File f, File[] excludes) {

        for (int i = 0; i < excludes.length; i++) {

            if (f.equals(excludes[i])) {
                return true;
            }

        }
        return false;
    }

    /**
     * Copies each context-param from the document found in attribute coldfusion.web.xml after
     * Utils.parseWebXml, trimming names and values; a param with an empty value stores null, which
     * removes that name.
     */
    private static void readInitParameters(CompilerContext application) {
        Utils.parseWebXml(application);
        Document webxml = (Document) application.getAttribute("coldfusion.web.xml");

        if (webxml != null) {
            NodeList nodes = webxml.getElementsByTagName("context-param");
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    if (node.getNodeName().equals("context-param")) {

                        String name = null;
                        String value = null;
                        NodeList list = node.getChildNodes();
                        for (int j = 0; j < list.getLength(); j++) {
                            node = list.item(j);
                            if (node.getNodeName().equals("param-name")) {
                                Node n = node.getFirstChild();
                                name = n != null ? n.getNodeValue().toString().trim() : null;
                            } else if (node.getNodeName().equals("param-value")) {
                                Node n = node.getFirstChild();
                                value = n != null ? n.getNodeValue().toString().trim() : null;
                            }
                        }
                        if (name != null)
                            application.setInitParameter(name, value);
                    }
                }
            }
        } else {
            // Without a parsed web.xml, class output defaults to /WEB-INF/cfclasses, replacing any
            // outputDir given as an argument.
            application.setInitParameter("coldfusion.compiler.outputDir", "/WEB-INF/cfclasses");
        }
    }

    /**
     * Look for WEB-INF/web.xml in this directory or a parent directory
     */
    private static String findWebRoot() throws IOException {
        // Walks from the canonical working directory up to the filesystem root, e.g. from
        // /srv/app/pages it returns /srv/app when /srv/app/WEB-INF/web.xml exists, and null when
        // no level has one.
        File cwd = new File(".").getCanonicalFile();
        do {
            if (new File(cwd + File.separator + "WEB-INF" + File.separatorChar + "web.xml").exists()) {
                return cwd.getPath();
            }
        } while ((cwd = cwd.getParentFile()) != null);
        return null;
    }

    /**
     * Nonzero codes print to standard error and zero to standard output; System.exit does not
     * return, so callers rely on nothing after a call running.
     */
    private static void exit(int code, String message) {
        if (code != 0)
            System.err.println(message);
        else
            System.out.println(message);
        System.exit(code);
    }

    /**
     * Recurses while the throwable is an AbstractParseException with a root cause, e.g. wrapper,
     * wrapper, CFMLCompileError yields the CFMLCompileError.
     */
    private static Throwable unwrap(Throwable ex) {
        if (ex instanceof AbstractParseException)
            if (((AbstractParseException) ex).getRootCause() != null)
                return unwrap(((AbstractParseException) ex).getRootCause());
        return ex;
    }

}
