/*
 * Compiles .cfm, .cfc and .cfr templates in a batch, either from the command line or from callers
 * that already run inside a context. main turns its arguments into init parameters on a
 * CompilerContext and settles the web root. It then installs a class loader over WEB-INF classes
 * and jars as the thread's context loader and makes a FusionContext current. After that it either
 * translates the listed templates in place or runs the sourceless deploy, which writes compiled
 * classes under an output directory and can copy every other file there. Failures are gathered as
 * CompileError entries so one bad template does not stop the batch, and main reports them and
 * exits with status 1. removeAndGetBuildPathIfAdminPage is a separate helper that shortens source
 * paths of pages under CFIDE or WEB-INF when a system property enables it.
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
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.VariableScope;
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
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Compiler {

    /**
     * Read once when the class loads through Boolean.getBoolean. When the property is not "true",
     * removeAndGetBuildPathIfAdminPage returns its argument untouched and never builds the path
     * remover.
     */
    private static final boolean stripBuildPathFromAdminPages = Boolean.getBoolean("coldfusion.build.stripbuildpathfromadminpages");

    /**
     * A value object, not something that is thrown: it pairs a template file with the throwable
     * raised for it, and the batch loops collect these in lists. getMessage returns only what
     * setMessage stored, or null if nothing was set. main never sets it and prints the wrapped
     * exception's message instead.
     */
    public static class CompileError extends Exception {
    	private File templateFile;
    	private Throwable ex;
        private String msg;
    	/**
    	 * The superclass constructor gets no message, so the overridden getMessage is the only
    	 * source of text for this error.
    	 */
    	CompileError(File templateFile, Throwable ex) {
    		this.templateFile = templateFile;
    		this.ex = ex;
    	}
    	public String getTemplateFile() { return templateFile.getPath(); }
    	public Throwable getException() { return ex; }
        public void setMessage(String msg) { this.msg = msg; }
        public String getMessage() { return msg; }
    }

	/**
	 * Arguments are handled left to right. Options and name=value pairs are recognised only until
	 * the first positional argument, and every later argument is taken as a template path, so
	 * options must come before files. Every path through this method ends in exit, which calls
	 * System.exit.
	 */
	public static void main(String[] args) throws IOException
	{
		List templateCanonicalFiles = new ArrayList();
		CompilerContext application = new CompilerContext();
        // Set before the arguments are parsed. The pgbuild entry point sets this same parameter to
        // "false" instead.
        application.setInitParameter("coldfusion.compiler.errorAggregate", "true");
		
		boolean optionsOk = true;
		String  webroot   = null;
		String  webinf    = null;
		boolean debug     = false;
		boolean force     = false;
		boolean deploy    = false;
        String  deployDir = null;
        String  srcDir = null;
        String cf_root = null;
        List errors = new ArrayList();
        
		for (int i=0; i < args.length; i++)
		{

			// Splits at the first '=', so "neodebug=true" gives name "neodebug" and value "true",
			// and "a=b=c" gives name "a" and value "b=c".
			int equals = args[i].indexOf("=");
			if (optionsOk && equals != -1)
			{
				String name  = args[i].substring(0, equals);
				String value = args[i].substring(equals +1);
				application.setInitParameter(name, value);
			}
			else if (optionsOk && args[i].equals("-help"))
			{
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
			}
			else if (optionsOk && args[i].equals("-webroot"))
			{
                // Takes the next argument as the path and skips over it. The canonical form is
                // stored so that the later startsWith test against canonical template paths
                // compares like with like.
                File tempWebRoot = new File(args[++i]);
                if (!tempWebRoot.exists()){
                    exit(1, "Webroot specified does not exist");
                }
                webroot = tempWebRoot.getCanonicalPath();
				application.setWebRoot(webroot);
			}
			else if (optionsOk && args[i].equals("-webinf"))
			{
				// Unlike -webroot, the WEB-INF path is canonicalised but not checked for
				// existence.
				webinf = new File(args[++i]).getCanonicalPath();
				application.setWebInf(webinf);
			}
			else if (optionsOk && (args[i].equals("-v") || args[i].equals("-verbose")))
			{
				// A static flag, so it affects every NeoTranslator in the JVM and not only the one
				// built below.
				NeoTranslator.verbose = true;
            }
			else if (optionsOk && (args[i].equals("-g") || args[i].equals("-debug")))
			{
				debug = true;
			}
			else if (optionsOk && (args[i].equals("-f") || args[i].equals("-force")))
			{
				force = true;
			}
            else if (optionsOk && args[i].equals("-list")){
                System.out.println("list: "+args[i]);
                i++;
                String fileName = args[i];
                File list = new File(fileName);
                if (!list.exists()) {
                    throw new FileNotFoundException(fileName);
                }
                FileReader in = new FileReader(list);
                BufferedReader rin = new BufferedReader(in);
                for (String line = rin.readLine(); line != null; line=rin.readLine()){
                    File file = new File(line);
                    templateCanonicalFiles.add(file.getCanonicalFile());
                }
            }
            else if (optionsOk && args[i].equals("-d") || args[i].equals("-deploy"))
            {
                deploy = true;
            }
            else if (optionsOk && args[i].equals("-deploydir"))
            {
                deployDir = new File(args[++i]).getCanonicalPath();
            }
            else if (optionsOk && args[i].equals("-srcdir"))
            {
                srcDir = new File(args[++i]).getCanonicalPath();
            }
            else if (optionsOk && args[i].equals("-cfroot"))
            {
                cf_root = new File(args[++i]).getCanonicalPath();
            }
			else
			{
				// The web root is resolved at the first positional argument if -webroot was not
				// given. The search walks up from the working directory for WEB-INF/web.xml, then
				// falls back to the working directory if -webinf was given, and otherwise exits.
				if (webroot == null)
				{
    				if ((webroot = findWebRoot()) != null)
    				{
    					application.setWebRoot(webroot);
    				}
    				else if (webinf != null)
    				{
    					webroot = new File(".").getCanonicalPath();
    					// Canonical paths keep a trailing separator only for filesystem roots. For
    					// example "C:\" becomes "C:", which keeps the startsWith test below
    					// consistent.
    					if (webroot.endsWith(File.separator)){
                            webroot = webroot.substring(0, webroot.length()-1);
                        }
                        application.setWebRoot(webroot);
    				}
    				else
    				{
                        exit(1, "Error: web root was not set and could not be found.");
    				}
				}

				// From here on, no argument is read as an option.
				optionsOk = false;
                File f = new File(args[i]);
				String template = f.getCanonicalPath();
				if (template.startsWith(webroot))
				{	
                    // A directory is expanded recursively to its .cfm, .cfc and .cfr files. A file
                    // named directly is added whatever its extension.
                    if(f.isDirectory()) {
                        addFiles(templateCanonicalFiles, f, webroot);
                    }
                    else {
                        templateCanonicalFiles.add(f.getCanonicalFile());
                    }
				}
				else
				{
					exit(1, "error: " + template + " is not under the web root: " + webroot);
				}
			}
		}

		// Runs after all arguments are parsed, so for a name set both on the command line and in
		// web.xml the web.xml value is written last.
		readInitParameters(application);
		if (debug)
		{
			// Written after readInitParameters, so -g takes effect even if web.xml sets neodebug.
			application.setInitParameter("neodebug", "true");
		}

		// getClassLoader resolves WEB-INF through the context's getRealPath, so this has to come
		// after the web root and WEB-INF are settled above.
		Thread.currentThread().setContextClassLoader(getClassLoader(application));

		// Made current for this thread because the public six-argument compileForSourcelessDeploy
		// and AdminPagesSourceFileBuildPathRemover read the context back through
		// FusionContext.getCurrent.
		FusionContext context = new FusionContext();
		context.application = application;
        FusionContext.setCurrent(context);
        
        NeoTranslator translator = new NeoTranslator(application);

		long batchStart = System.currentTimeMillis();
        
        int totalFiles = 0;
        int successFiles = 0;
        // Deploy mode ignores the collected template list and compiles srcDir into deployDir
        // instead.
        if (deploy){
            if(cf_root != null){
                // With -cfroot, a runtime service built from lib/neo-runtime.xml under that root
                // is started and registered with ServiceFactory before compiling. If it fails to
                // start, the program exits with status 1.
                RuntimeServiceImpl rtm = new RuntimeServiceImpl(new File (cf_root + File.separatorChar + "lib/neo-runtime.xml"), cf_root, true);
                try {
                    rtm.start();
                }
                catch (ServiceException ex){
                    exit(1, ex.getMessage());
                }
                ServiceFactory.setRuntimeService(rtm);
            }

            try {
                // Counts entries, not files: with 10 templates where one template yields 3
                // validation errors, the catch below reports 10 - 3 = 7 successes even though 9
                // files compiled.
                totalFiles = compileForSourcelessDeploy(srcDir, deployDir, ".cfm,.cfc,.cfr", true, translator, null, "");
                successFiles = totalFiles;
            } catch (SourcelessDeployErrorsException ex) {
                errors = ex.getErrors();
                totalFiles = ex.getTotalFiles();
                successFiles = totalFiles - errors.size();
            }
            catch (LicenseManager.LicenseIllegalAccessException licEx)
            {
                exit(1, licEx.getMessage() + ":  " + licEx.getDetail());
            }
        }else{
            // Non-deploy mode needs at least one template from a positional argument or -list.
            if (templateCanonicalFiles.size() == 0){
                exit(1, "error: no source files given");
            }
            int successCount = 0;
            for (Iterator i = templateCanonicalFiles.iterator(); i.hasNext(); ){
                File canonicalFile = (File) i.next();
                try
                {
                    if (templateCanonicalFiles.size() > 0){
                        System.out.print(canonicalFile + "... ");
                    }
                    // A null map skips saving and verification but still counts as a success.
                    // saveClasses is called here only under -force.
                    Map classes = translator.translateJava(canonicalFile.getPath(), force);
                    if (classes != null)
                    {
                        if (force)
                        {
                            translator.saveClasses(classes);
                        }
                        verify(canonicalFile, classes);
                    }
                    ++successCount;
                }
                catch (ParseException ex)
                {
                    // unwrap digs through nested parse exceptions to the root cause. A
                    // CFMLCompileError is expanded into one CompileError per validation result, so
                    // one template can add several entries.
                    Throwable t = unwrap(ex);
                    if (t instanceof CFMLCompileError){
                        Collection exceptions = ((CFMLCompileError)t).getValidationResult();
                        for(Iterator it = exceptions.iterator(); it.hasNext(); ){
                            errors.add(new CompileError(canonicalFile, (Throwable)it.next()));
                        }
                    }
                    else {
                        errors.add(new CompileError(canonicalFile, t));
                    }
                    System.out.println();
                    t.printStackTrace();
                }
                catch (Throwable ex){
                    errors.add(new CompileError(canonicalFile, ex));
                    System.out.println();
                    ex.printStackTrace();
                }
            }
            if (templateCanonicalFiles.size() > 0){
                successFiles = successCount;
                totalFiles = templateCanonicalFiles.size();
            }
            
        }
        if (totalFiles > 0){
            System.out.println("successful " + successFiles);
            System.out.println("total " + totalFiles);
        }

		// Held as a double so the division keeps fractions: 1234 ms prints as 1.234 sec.
		double elapsed = System.currentTimeMillis() - batchStart;
		System.out.println("elapsed " + (elapsed/1000) + " sec");

		if (errors.size() > 0)
		{
			System.err.println();
            System.err.println("Errors found: " + errors.size());
			for (int i=0; i < errors.size(); i++)
			{
				CompileError e = (CompileError) errors.get(i);
				System.err.println("Error " + (i+1) + ": " + e.templateFile);
                // Validation exceptions also carry a location, which is printed before the
                // message.
                if (e.ex instanceof CFMLValidationException){
                    System.out.println("Location: "+((CFMLValidationException)e.ex).location);
                }
				System.err.println(e.ex.getMessage());
				System.err.println();
			}
			// errors.size() counts entries, which can exceed the number of failed templates, while
			// totalFiles counts templates.
			exit(1, "Errors found in " + errors.size() + " of " + totalFiles + " templates");
		}
		else
		{
			exit(0, "");
		}
	}

    /**
     * Entry point for callers that already have a current FusionContext; its application becomes
     * the translator's context. No error list is passed down, so any failure surfaces as a
     * SourcelessDeployErrorsException after all files are processed.
     */
    public static int compileForSourcelessDeploy(String srcDir, String outDir, String extensions, boolean copyNonCompileFiles, Writer out, String excludes) throws IOException {
        NeoTranslator translator = new NeoTranslator(FusionContext.getCurrent().application);
        return compileForSourcelessDeploy(srcDir, outDir, extensions, copyNonCompileFiles, translator, out, excludes);
    }
    
    /**
     * Builds its own CompilerContext and resolves the web root in this order: the given webroot,
     * which must exist, then an upward search for WEB-INF/web.xml, then the working directory if
     * webinf is given, and otherwise an exception. Each entry of files is compiled on its own into
     * the shared outDir, with one shared error list.
     */
    public static void compileForPhoneGapBuild(File[] files, String outDir, String extensions, boolean copyNonCompileFiles, Writer out, String excludes, boolean debug, String webroot, String webinf, String appRootDir, String baseServerURL, ServletRequest req, ServletResponse resp) throws Exception {
        CompilerContext application = new CompilerContext();

        if (webinf != null) {
            webinf = new File(webinf).getCanonicalPath();
            application.setWebInf(webinf);
        }

        if (webroot != null) {
            File tempWebRoot = new File(webroot);
            if (!tempWebRoot.exists()){
                throw new Exception("Webroot specified does not exist");
            }
            webroot = tempWebRoot.getCanonicalPath();
            application.setWebRoot(webroot);
        }
        else if ((webroot = findWebRoot()) != null) {
            application.setWebRoot(webroot);
        }
        else if (webinf != null) {
            webroot = new File(".").getCanonicalPath();
            if (webroot.endsWith(File.separator)){
                webroot = webroot.substring(0, webroot.length()-1);
            }
            application.setWebRoot(webroot);
        }
        else {
            throw new Exception("Error: web root was not set and could not be found.");
        }

        readInitParameters(application);
        // Written after readInitParameters, so these pgbuild values win over any web.xml
        // context-param of the same name.
        application.setInitParameter("coldfusion.compiler.errorAggregate", "false");
        application.setInitParameter("coldfusion.compiler.phonegapBuild", "true");
        application.setInitParameter("coldfusion.compiler.baseserverurl", baseServerURL);
        application.setInitParameter("coldfusion.compiler.pgbuildOutdir", outDir);
        application.setInitParameter("coldfusion.compiler.appRootDir", appRootDir);

        if (debug) {
            application.setInitParameter("neodebug", "true");
        }

        Thread.currentThread().setContextClassLoader(getClassLoader(application));

        FusionContext context = new FusionContext();
        // Unlike main, the context here is given the request, the response and a NeoPageContext.
        context.setServletObjects(application, req, resp);
        context.pageContext = new NeoPageContext(context.getServletContext(), null, new VariableScope(), context);
        FusionContext.setCurrent(context);

        NeoTranslator translator = new NeoTranslator(application);

        List errors = new ArrayList();
        
        for (File file : files) {
            // The shared list is passed as returnErrors, so the worker only appends to it and
            // never throws on compile errors.
            compileForSourcelessDeploy(file.getAbsolutePath(), outDir, extensions, copyNonCompileFiles, translator, out, excludes, true, webroot, appRootDir, errors, application);
        }
        
        if (errors.size() > 0) {
            // The count passed is the number of errors, not the number of files.
            throw new SourcelessDeployErrorsException(errors, errors.size());
        }
    }
    
    /**
     * Non-pgbuild form with no caller-supplied error list, so the worker throws
     * SourcelessDeployErrorsException if anything fails.
     */
    private static int compileForSourcelessDeploy(String srcDir, String outDir, String extensions, boolean copyNonCompileFiles, NeoTranslator translator, Writer writer, String excludes) throws IOException {
        return compileForSourcelessDeploy(srcDir, outDir, extensions, copyNonCompileFiles, translator, writer, excludes, false, null, null, null, null);
    }
    
    /**
     * Sorts the files under srcDir, or srcDir itself if it is a file, into templates to translate
     * and files to copy. It then translates each template and writes its classes under outDir at
     * the same relative path, and copies the rest if asked. srcDir must exist and must not equal
     * outDir, and the comparison is by File path, not by canonical path. Returns the number of
     * templates found, not the number that succeeded.
     */
    private static int compileForSourcelessDeploy (String srcDir, String outDir, String extensions, boolean copyNonCompileFiles, NeoTranslator translator, Writer writer, String excludes, boolean pgbuild, String webroot, String appRootDir, List returnErrors, ServletContext application) throws IOException
    {
        // The PrintWriter is flushed but never closed, so System.out stays usable when it is the
        // target.
        if (writer == null) writer = new OutputStreamWriter(System.out);
        PrintWriter pw = new PrintWriter(writer);

        File srcDirFile = new File(srcDir);
        File outDirFile = new File(outDir);

        if (!srcDirFile.exists()) throw new SourceDirectoryNonExistantException( srcDir );
        if (srcDirFile.equals(outDirFile)) throw new InvalidOutputDirectoryException( srcDir, outDir );

        List templateCanonicalFiles = new ArrayList();
        List filesToCopy = new ArrayList();
        // A caller-supplied list is appended to and never thrown. Otherwise a local list is used
        // and thrown at the end if it is not empty.
        List errors = returnErrors;
        if (errors == null) errors = new ArrayList();
        // Extensions are matched with endsWith against the lowercased file name, so
        // ".cfm,.cfc,.cfr" gives three entries, and an entry with uppercase letters never matches.
        Array extens = ListFunc.ListToArray(extensions, ",");
        File[] xclds = null;
        // Relative entries are resolved against the canonical srcDir, so srcDir "/app" with entry
        // "temp" gives "/app/temp". Absolute entries are used as written. Matching later uses
        // File.equals, so an entry must spell the path exactly as listFiles produces it.
        if (excludes != null && !excludes.trim().equals("")){
            Array xcld = ListFunc.ListToArray(excludes, ",");
            // turn all relative paths into absolute paths
            // check to see if has trailing slash
            String srcDirPath = srcDirFile.getCanonicalPath();
            if (!srcDirPath.endsWith(File.separator)) srcDirPath += File.separator;
            xclds = new File[xcld.size()];
            for (int i=0; i<xcld.size(); i++){
                String curExcld = (String)xcld.get(i);
                File curFile = new File(curExcld.trim());
                if (curFile.isAbsolute()){
                    xclds[i] = curFile;
                }
                else {
                    xclds[i] = new File(srcDirPath + curExcld.trim());
                }
            }
        }
 
        if (srcDirFile.isDirectory())
        {
            // A matching excluded directory is skipped before recursion, so its whole subtree is
            // left out.
            addFiles(templateCanonicalFiles, filesToCopy, srcDirFile, extens, xclds);
        }
        else
        {
            // When excludes is empty, xclds stays null; the short-circuit test keeps isExcluded
            // from being called with it.
            if (excludes == null || excludes.trim().equals("") || !isExcluded(srcDirFile, xclds)){
	            String lower = srcDirFile.getName().toLowerCase();
	            boolean compileTemplate = false;
	            for (int q=0; q<extens.size(); q++)
	            {
	                if (lower.endsWith( (String)extens.get(q) ))
	                {
	                    compileTemplate = true;
	                    break;
	                }
	            }
	            if ( compileTemplate )
	            {
	                templateCanonicalFiles.add(srcDirFile.getCanonicalFile());
	            }
	            else
	            {
	                filesToCopy.add(srcDirFile.getCanonicalFile());
                }
            }
        }

        // Turns off the translator's own saving before translating, and this setting stays on the
        // translator after return. Output is written explicitly below through saveClasses(classes,
        // outputFile).
        translator.setSaveClasses(false);

  		String srcPath = new File(srcDir).getPath();
        for (Iterator i = templateCanonicalFiles.iterator(); i.hasNext(); )
        {
            File canonicalFile = (File) i.next();
            try
            {
                if (templateCanonicalFiles.size() > 0)
                {
                    pw.println(canonicalFile + "... ");
                }

                // Always forced, so every template is translated whatever its timestamp.
                Map classes = translator.translateJava(canonicalFile.getPath(), true);
                if (classes != null)
                {
                    String filePathName = canonicalFile.getPath();
                    String fileName = canonicalFile.getName();

                    // Output names are taken relative to appRootDir, or else to webroot, and .cfm
                    // becomes .html while .cfc becomes .js. For example, appRootDir "/w/app" and
                    // file "/w/app/m/index.cfm" give "/m/index.html".
                    if (pgbuild) {
                        if (filePathName.startsWith(appRootDir)) {
                            fileName = filePathName.substring(appRootDir.length(), filePathName.length());
                        }
                        else if (filePathName.startsWith(webroot)) {
                            fileName = filePathName.substring(webroot.length(), filePathName.length());
                        }
                        if(fileName.endsWith(".cfm")) {
                            fileName = fileName.substring(0, fileName.length()-3) + "html";
                        }
                        if (fileName.endsWith(".cfc")) {
                            fileName = fileName.substring(0, fileName.length()-3) + "js";
                        }
                    }
                    else if (srcDirFile.isDirectory() && filePathName.startsWith(srcPath))
                    {
                        fileName = filePathName.substring(srcDir.length(), filePathName.length());
                    }

                    File outputFile = new File(outDir + File.separatorChar + fileName);
                    File parentFile = outputFile.getParentFile();
                    if (!parentFile.exists())
                    {
                        parentFile.mkdirs();
                    }
                    
                    // Drops the marker entry so that only class bytes remain for the size test and
                    // for saving.
                    if(classes.containsKey("MainClassName")) {
                        classes.remove("MainClassName");
                    }

                    if (classes.size() > 0) {
                        translator.saveClasses(classes, outputFile);
                    } else if (pgbuild) {
                        if (filePathName.startsWith(appRootDir)) {
                            String message = canonicalFile.getName() + " could not be compiled. Check " + filePathName + " for errors or code outside cfclient block";
                            application.log(message);
                            throw new InvalidFileException(canonicalFile.getName(), filePathName);
                        }
                    }

                    // verify loads the first top-level class to check that it defines. pgbuild
                    // output skips this check.
                    if (!pgbuild) {
                        verify(canonicalFile, classes);
                    }                    
                }
            }
            catch (ParseException ex)
            {
                Throwable t = unwrap(ex);
                if (t instanceof CFMLCompileError){
                    Collection exceptions = ((CFMLCompileError)t).getValidationResult();
                    for (Iterator it = exceptions.iterator(); it.hasNext(); )
                    {
                        // Each entry takes the outer CFMLCompileError's message, not the
                        // individual validation result's message, so getMessage on all of them
                        // returns the same text.
                        CompileError ce = new CompileError(canonicalFile, (Throwable)it.next());
                        ce.setMessage(t.getMessage());
                        errors.add(ce);
                    }
                }
                else {
                    CompileError ce = new CompileError(canonicalFile, t);
                    ce.setMessage(t.getMessage());
                    errors.add(ce);
                }
                pw.println();
                // Stack traces go straight to System.err whatever writer was given; only the
                // progress lines use pw.
                t.printStackTrace();
            }
            catch (Throwable ex)
            {
                CompileError e = new CompileError(canonicalFile, ex);
                e.setMessage(ex.getMessage());
                errors.add(e);
                pw.println();
                ex.printStackTrace();
            }
        }
        // Flushed once after the loop, so buffered progress lines reach the writer even if copying
        // fails afterwards.
        pw.flush();

        if (copyNonCompileFiles)
        {
            for (Iterator i = filesToCopy.iterator(); i.hasNext(); )
            {
                File canonicalFile = (File) i.next();
                String filePathName = canonicalFile.getPath();
                String fileName = canonicalFile.getName();
                
                if (pgbuild) {
                    // In pgbuild, .cfc files are never copied; the test is case-sensitive on the
                    // name.
                    if (fileName.endsWith(".cfc")) {
                        continue;
                    }
                    if (filePathName.startsWith(appRootDir)) {
                        fileName = filePathName.substring(appRootDir.length(), filePathName.length());
                    }
                    else if (filePathName.startsWith(webroot)) {
                        fileName = filePathName.substring(webroot.length(), filePathName.length());
                    }
                }
                else if (filePathName.startsWith(srcPath))
                {
                    fileName = filePathName.substring(srcDir.length(), filePathName.length());
                }
                
                File outputFile = new File(outDir + File.separatorChar + fileName);
                File parentFile = outputFile.getParentFile();
                if (!parentFile.exists())
                {
                    parentFile.mkdirs();
                }
                FileInputStream fin = new FileInputStream(canonicalFile);
                // The bytes are copied unchanged into the mirrored path under outDir.
                IOUtils.saveFile(outputFile, fin);
            }
        }

        // Thrown only when errors went to the local list. The total passed is the number of
        // templates found.
        if ( (returnErrors == null) && errors.size() > 0)
        {
            throw new SourcelessDeployErrorsException(errors, templateCanonicalFiles.size());
        }

        return templateCanonicalFiles.size();
    }

    /**
     * Carries the CompileError entries and the template count, so callers can compute how many
     * templates succeeded.
     */
    public static class SourcelessDeployErrorsException extends ApplicationException {
        private List errors;
        private int totalFiles = 0;
        SourcelessDeployErrorsException(List errors, int totalFiles) {
            this.errors = errors;
        	this.totalFiles = totalFiles;	
        }
        public List getErrors() { return errors; }
        public int getTotalFiles() { return totalFiles; }
    }

    /**
     * Raised before any file is scanned when srcDir does not exist.
     */
    public static class SourceDirectoryNonExistantException extends ApplicationException {
        private String srcDir;
        SourceDirectoryNonExistantException(String dir) {
            this.srcDir = dir;
        }
        public String getSourceDir() { return srcDir; }
    }

    /**
     * Raised when srcDir and outDir are the same File, because output would be written into the
     * source tree.
     */
    public static class InvalidOutputDirectoryException extends ApplicationException {
        private String srcDir;
        private String outDir;

        InvalidOutputDirectoryException(String dir, String outDir) {
            this.srcDir = dir;
            this.outDir = outDir;
        }
        public String getSourceDir() { return srcDir; }
        public String getOutputDir() { return outDir; }
    }

    /**
     * Holds the file name and full path of a pgbuild template that produced no classes.
     */
    public static class InvalidFileException extends ApplicationException {
        private String canonicalFileName;
        private String filePathName;

        InvalidFileException(String canonicalFileName, String filePathName) {
            this.canonicalFileName = canonicalFileName;
            this.filePathName = filePathName;
        }
        public String getCanonicalFileName() { return canonicalFileName; }
        public String getFilePathName() { return filePathName; }
    }


	/**
	 * Builds a TemplateClassLoader over the whole class map, with a CodeSource for the template's
	 * URL, and loads the first top-level name in iteration order, then returns. Names with '$' and
	 * the marker entry are skipped. A ClassNotFoundException is rethrown as NoClassDefFoundError,
	 * which the callers' Throwable catches record as a CompileError. A MalformedURLException moves
	 * on to the next entry.
	 */
	private static void verify(File canonicalFile, final Map classMap)
	{
        // Loads the first top level class to check that it is valid
        for (Iterator it=classMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            String className = (String)entry.getKey();
            if (className.indexOf('$') != -1 || className.equals("MainClassName")) {
                // inner class or main class marker
                continue;
            }
            byte[] bytes = (byte[])entry.getValue();
            try {
                    CodeSource cs = new CodeSource(canonicalFile.toURL(), (Certificate[])null);
                    TemplateClassLoader loader = new TemplateClassLoader(classMap, cs, canonicalFile.getPath());
                    loader.loadClass(className);
            }
            catch (ClassNotFoundException e)  {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            catch (MalformedURLException e) {
                    continue;
            }
            return;
        }
	}

	/**
	 * URLs are WEB-INF/classes followed by each .jar directly inside WEB-INF/lib; subdirectories
	 * are not searched. With Compiler's own loader as parent, standard delegation checks the
	 * parent first, and then the URLs in this order.
	 */
	private static ClassLoader getClassLoader(ServletContext application)
	{
		Vector v = new Vector();
		v.addElement(application.getRealPath("/WEB-INF/classes"));
		String webInfPath = application.getRealPath("/WEB-INF/lib");
		if (webInfPath != null)
		{
			String[] list = new File(webInfPath).list();
			for (int i=0; (list!= null) && (i < list.length); i++)
			{
				if (list[i].endsWith(".jar"))
				{
					v.addElement(application.getRealPath("/WEB-INF/lib/" + list[i]));
				}
			}
		}

		URL[] urls = new URL[v.size()];
		for (int i=0; i < v.size(); i++)
		{
			try
			{
				urls[i] = new File(v.elementAt(i).toString()).toURL();
			}
			catch (java.net.MalformedURLException ex)
			{
				ex.printStackTrace();
			}
		}

		return new URLClassLoader(urls, Compiler.class.getClassLoader());
	}

	/**
	 * Recursive scan that matches the three template extensions against the lowercased full path,
	 * so ".CFM" also matches. Directories themselves are never added.
	 */
	private static void addFiles(List templates, File dir, String webroot) throws IOException
	{
		File[] list = dir.listFiles();
		if (list != null)
		{
			for (int i=0; i < list.length; i++)
			{
				String lower = list[i].toString().toLowerCase();
				if (list[i].isDirectory())
				{
					addFiles(templates, list[i], webroot);
				}
				else if (lower.endsWith(".cfm") || lower.endsWith(".cfc") || lower.endsWith(".cfr"))
				{
					templates.add(list[i]);
				}
			}
		}
	}

    /**
     * Recursive scan used by the deploy path. Excluded entries are skipped before the directory
     * test, so excluding a directory drops its subtree. Non-matching files go to copyFiles. It is
     * only called with directories, so listFiles is expected to return an array.
     */
    private static void addFiles(List templates, List copyFiles, File dir, Array extensions, File[] excludes) throws IOException
    {
        File[] list = dir.listFiles();
        for (int i=0; i < list.length; i++)
        {
            if (excludes==null || !isExcluded(list[i], excludes)){
	            if (!list[i].isDirectory()){
	                String lower = list[i].toString().toLowerCase();
	                boolean compileTemplate = false;
	                for (int q=0; q<extensions.size(); q++)
	                {
	                    if (lower.endsWith( (String)extensions.get(q) ))
	                    {
	                        compileTemplate = true;
	                        break;
	                    }
	                }
	                if ( compileTemplate )
	                {
	                    templates.add(list[i]);
	                }
	                else
	                {
	                    copyFiles.add(list[i]);
                    }
                }
                else{
                    addFiles(templates, copyFiles, list[i], extensions, excludes);
                }
            }
        }
    }

    /**
     * Linear scan using File.equals, which compares abstract paths, not canonical ones.
     */
    private static boolean isExcluded(File f, File[] excludes){
        for (int i=0; i<excludes.length; i++){
            if (f.equals(excludes[i])){
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Utils.parseWebXml is expected to leave the parsed web.xml as the "coldfusion.web.xml"
	 * attribute. Each context-param becomes an init parameter, with trimmed name and value text. A
	 * param without a name is skipped, and a param without a value is set to null. If no document
	 * is found, only the default output directory is set.
	 */
	private static void readInitParameters(CompilerContext application)
	{
		Utils.parseWebXml(application);
		Document webxml = (Document) application.getAttribute( "coldfusion.web.xml" );
        if (webxml != null)
        {
        	NodeList nodes = webxml.getElementsByTagName("context-param");
        	for (int i=0; i < nodes.getLength(); i++)
        	{
        		Node node = nodes.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE)
       			{
        			if (node.getNodeName().equals("context-param"))
        			{
    					String name = null;
    					String value = null;
    					
    					NodeList list = node.getChildNodes();
    					for (int j=0; j < list.getLength(); j++)
    					{
		        			// Reuses node inside the inner loop; the outer loop fetches
		        			// nodes.item(i) again on each pass, so iteration is not affected.
		        			node = list.item(j);
		        			if (node.getNodeName().equals("param-name"))
		        			{
		        				Node n = node.getFirstChild();
								// Only the first child is read, so an empty <param-name/> gives
								// null and the param is skipped.
								name = (n != null) ? n.getNodeValue().toString().trim() : null;
							}
		        			else if (node.getNodeName().equals("param-value"))
		        			{
		        				Node n = node.getFirstChild();
								value = (n != null) ? n.getNodeValue().toString().trim() : null;
							}
		        		}
		        		
		        		// If a context-param repeats param-name, the last one read is used.
		        		if (name != null)
		        		{
							application.setInitParameter(name, value);
						}
        			}
        		}
        	}
        }
        else
        {
			application.setInitParameter("coldfusion.compiler.outputDir", "/WEB-INF/cfclasses");
        }
	}

    /**
     * Walks from the canonical working directory up to the filesystem root and returns the first
     * directory holding WEB-INF/web.xml. From /srv/site/app with /srv/site/WEB-INF/web.xml
     * present, it returns "/srv/site".
     */
    private static String findWebRoot() throws IOException
    {
        File cwd = new File(".").getCanonicalFile();
        do
        {
            if ( new File(cwd + File.separator + "WEB-INF" + File.separatorChar +"web.xml").exists() )
            {
                return cwd.getPath();
            }
            cwd = cwd.getParentFile();
        }
        while (cwd != null);
        return null;
    }

    /**
     * Non-zero codes print to stderr and zero prints to stdout. It never returns, which is what
     * lets main continue after validation checks without an else.
     */
    private static void exit(int code, String message)
    {
        if (code != 0)
        {
            System.err.println(message);
        }
        else
        {
            System.out.println(message);
        }
        System.exit(code);
    }
	
	/**
	 * Recurses while the throwable is an AbstractParseException with a non-null root cause. It
	 * returns the first throwable that breaks that chain, which may be a non-parse exception.
	 */
	private static Throwable unwrap(Throwable ex)
	{
		if (ex instanceof AbstractParseException && ((AbstractParseException)ex).getRootCause() != null){
			return unwrap(((AbstractParseException)ex).getRootCause());
		}
		return ex;
	}

    /*
    Removes the web root from source file paths of admin pages (under CFIDE or WEB-INF),
    leaving a web-relative path with forward slashes.
    */
    static class AdminPagesSourceFileBuildPathRemover {
        /**
         * The CFIDE and WEB-INF prefixes, each ending in a separator. It stays null when the
         * current servlet context is not a CompilerContext.
         */
        private String[] paths;
        /**
         * Singleton built on the first call to getInstance.
         */
        private static AdminPagesSourceFileBuildPathRemover adjuster;
        /**
         * Static and set by the constructor; removeBuildPath uses its length to decide where to
         * cut.
         */
        private static String webRootPath;

        /**
         * Needs a current FusionContext. When canonicalisation throws, the path is kept as the
         * CompilerContext returned it.
         */
        public AdminPagesSourceFileBuildPathRemover() {
            FusionContext context = FusionContext.getCurrent();
            ServletContext servletContext = context.getServletContext();
            if (servletContext instanceof CompilerContext) {
                 CompilerContext compilerContext = (CompilerContext) servletContext;
                 webRootPath = compilerContext.getWebRoot();

                try {
                    webRootPath = new File(webRootPath).getCanonicalPath();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (webRootPath != null) {
                    if(!webRootPath.endsWith(File.separator)){
                        webRootPath += File.separator;
                    }
                    String CFIDEPath = webRootPath + "CFIDE" + File.separator;
                    String webInfPath = webRootPath + "WEB-INF"+ File.separator;
                    paths = new String[]{CFIDEPath, webInfPath};
                }
            }
        }

        /**
         * Created lazily on the first call, and later calls reuse it even if the current context
         * has changed since.
         */
        static AdminPagesSourceFileBuildPathRemover getInstance() {
            if(adjuster == null) {
                adjuster = new AdminPagesSourceFileBuildPathRemover();
            }
            return adjuster;
        }

        /**
         * An admin path keeps one leading separator and is switched to forward slashes. With
         * webRootPath "C:\w\", "C:\w\CFIDE\a.cfm" is cut at index 5 - 1 = 4, giving
         * "/CFIDE/a.cfm". Other paths come back canonicalised, and the input is returned unchanged
         * only if canonicalisation fails.
         */
        String removeBuildPath(String sourceFileName) {
            try {
                sourceFileName = new File(sourceFileName).getCanonicalPath();
            } catch (IOException e) {
                return sourceFileName;
            }

            if (paths != null) {
                for (String adminPath: paths) {
                    if(sourceFileName.startsWith(adminPath)) {
                        sourceFileName = sourceFileName.substring(webRootPath.length()-1);
                        sourceFileName = sourceFileName.replace("\\", "/");
                        return sourceFileName;
                    }
                }
            }
            return sourceFileName;
        }
    }

    /**
     * A no-op unless the coldfusion.build.stripbuildpathfromadminpages system property was true
     * when the class loaded.
     */
    public static String removeAndGetBuildPathIfAdminPage(String sourceFileName) {
        if (!stripBuildPathFromAdminPages) return sourceFileName;
        return AdminPagesSourceFileBuildPathRemover.getInstance().removeBuildPath(sourceFileName);
    }
}
