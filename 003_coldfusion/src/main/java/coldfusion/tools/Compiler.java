/*
 * Compiles CFML templates into Java classes from the command line. It can check templates in place
 * under a web root, or build a source-less deployment tree. main turns the arguments into a
 * CompilerContext, adds web.xml context params, installs a class loader over WEB-INF classes and
 * jars, and makes a FusionContext current before it creates the NeoTranslator that does the
 * translation. Each template is translated, then loaded once through verify, and failures are
 * collected as CompileError records so the batch keeps going. In deploy mode
 * compileForSourcelessDeploy mirrors a source directory into an output directory and reports
 * failures by throwing SourcelessDeployErrorsException, and main finishes through exit with status
 * 1 when any error was recorded.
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
 * The CFML template compiler.  This can either be run standalone or from the
 * ColdFusion context.
 */

public class Compiler
{
    public static void main(String[] args)
        throws IOException
    {
        // Holds canonical File objects for the templates to translate in the non-deploy path,
        // filled from file arguments, scanned directories and -list files.
        List templateCanonicalFiles = new ArrayList();
        CompilerContext application = new CompilerContext();
        // Set before the arguments are read, so a name=value argument can change it later.
        application.setInitParameter("coldfusion.compiler.errorAggregate", "true");

        // Turns false at the first plain file argument; after that, name=value pairs and most
        // flags are taken as file paths.
        boolean optionsOK = true;
        String webroot = null, webinf = null;
        boolean debug = false, force = false;
        boolean deploy = false;
        String deployDir = null, srcDir = null;
        String cf_root = null;
        
        List errors = new ArrayList();
        for (int i=0; i<args.length; i++) {
            // While options are still allowed, any argument containing '=' becomes an init
            // parameter, split at the first '='; for example "a=b=c" sets a to "b=c".
            int equals = args[i].indexOf("=");
            if (optionsOK && equals != -1) {
                String name = args[i].substring(0, equals);
                String value = args[i].substring(equals + 1);
                application.setInitParameter(name, value);
            } else if (optionsOK && args[i].equals("-help")) {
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
            } else if (optionsOK && args[i].equals("-webroot")) {
                // The path must come as the next argument; args[++i] consumes it so the loop does
                // not treat it as a file.
                File tempWebRoot = new File(args[++i]);
                if (!tempWebRoot.exists())
                	exit( 1, "Webroot specified does not exist" );
                
                // Stored canonical so that the prefix test against each template's canonical path
                // compares resolved forms.
                webroot = tempWebRoot.getCanonicalPath();
                application.setWebRoot(webroot);
            } else if (optionsOK && args[i].equals("-webinf")) {
                webinf = new File(args[++i]).getCanonicalPath();
                application.setWebInf(webinf);
            } else if (optionsOK && (args[i].equals("-v") || args[i].equals("-verbose"))) {
                // A static flag, so it applies to every NeoTranslator in this JVM.
                NeoTranslator.verbose = true;
            } else if (optionsOK && (args[i].equals("-g") || args[i].equals("-debug"))) {
                debug = true;
            } else if (optionsOK && (args[i].equals("-f") || args[i].equals("-force"))) {
                force = true;
            } else if (optionsOK && args[i].equals("-list")) {
                System.out.println( "list: " + args[i] );
    
                // The list file holds one template path per line, each resolved against the
                // working directory; these entries skip the web-root prefix check that file
                // arguments get.
                String fileName = args[++i];
                File list = new File(fileName);
                if (!list.exists()) {
                    throw new FileNotFoundException(fileName);
                }
    
                FileReader in = new FileReader(list);
                BufferedReader rin = new BufferedReader(in);
    
                String line = rin.readLine();
    
                while (line != null) {
                    File file = new File(line);
                    templateCanonicalFiles.add(file.getCanonicalFile());
    
                    line = rin.readLine();
                }
            } else if ((optionsOK && args[i].equals("-d")) || args[i].equals("-deploy")) {
            	deploy = true;
            } else if ( optionsOK && args[i].equals( "-deploydir" ) ) {
            	deployDir = new File( args[++i] ).getCanonicalPath();
            } else if ( optionsOK && args[i].equals( "-srcdir" ) ) {
            	srcDir = new File( args[++i] ).getCanonicalPath();
            } else if ( optionsOK && args[i].equals( "-cfroot" ) ) {
            	cf_root = new File( args[++i] ).getCanonicalPath();
            } else {
                // The web root is settled at the first file argument: from -webroot, else the
                // nearest ancestor of the working directory holding WEB-INF/web.xml, else the
                // working directory when -webinf was given, otherwise the run stops.
                if (webroot == null) {
                    if ((webroot = findWebRoot()) != null) {
                        application.setWebRoot(webroot);
                    } else if (webinf != null) {
                        webroot = new File(".").getCanonicalPath();
                        // A canonical path ends with a separator only for a filesystem root, and
                        // that separator is dropped here.
                        if (webroot.endsWith(File.separator)) {
                            webroot = webroot.substring(0, webroot.length()-1);
                        }
                        application.setWebRoot(webroot);
                    } else {
                        exit(1, "Error: web root was not set and could not be found.");
                    }
                }
    
                optionsOK = false;
    
                File f = new File(args[i]);
                String template = f.getCanonicalPath();
                // A plain string prefix test on canonical paths.
                if (!template.startsWith(webroot)) {
                    exit(1, "error: " + template + " is not under the web root: " + webroot);
                }
    
                // Directories are scanned recursively for .cfm, .cfc and .cfr files.
                if (f.isDirectory()) {
                    addFiles(templateCanonicalFiles, f, webroot);
                } else {
                    templateCanonicalFiles.add(f.getCanonicalFile());
                }
            }
        }
        
        // Runs after argument parsing, once the web root and WEB-INF location are known, because
        // it reads web.xml through the context.
        readInitParameters(application);

        if (debug) {
            application.setInitParameter("neodebug", "true");
        }

        // Makes classes in WEB-INF/classes and the WEB-INF/lib jars reachable through the thread's
        // context class loader before any translation starts.
        Thread.currentThread().setContextClassLoader(getClassLoader(application));

        // A current FusionContext must exist before translation; the public
        // compileForSourcelessDeploy overload also reads its application.
        FusionContext context = new FusionContext();
        context.application = application;
        FusionContext.setCurrent(context);
        
        NeoTranslator translator = new NeoTranslator(application);
        long batchStart = System.currentTimeMillis();

        int totalFiles = 0;
        int successFiles = 0;
        
        // Only the non-deploy path needs explicit templates; deploy mode finds its files under
        // -srcdir.
        if ( !deploy ) {
        	if (templateCanonicalFiles.size() == 0) {
        		exit(1, "error: no source files given");
        	}
			
	        int successCount = 0;
	        for (Iterator i = templateCanonicalFiles.iterator(); i.hasNext();) {
	            File canonicalFile = (File)i.next();
	            try {
	                if (templateCanonicalFiles.size() > 0) {
	                    System.out.print(canonicalFile + "... ");
	                }
	
	                // translate the template; the classes are saved only when forced
	                Map classes = translator.translateJava(canonicalFile.getPath(), force);
	                // A null map skips saving and verify, yet the file still counts as a success.
	                if (classes != null) {
	                    if (force) {
	                        translator.saveClasses(classes);
	                    }
	
	                    // Loads one class from the freshly generated bytecode; a failure surfaces
	                    // as NoClassDefFoundError and is caught by the Throwable handler below.
	                    verify(canonicalFile, classes);
	                }
	            	successCount++;
	            } catch (ParseException ex) {
	                // The exception is unwrapped to its deepest parse root cause. A
	                // CFMLCompileError adds one CompileError per validation result, so a single
	                // template can add several entries and errors.size() can exceed the number of
	                // failed files.
	                Throwable t = unwrap(ex);
	                if (t instanceof CFMLCompileError) {
		                Collection exceptions = ((CFMLCompileError)t).getValidationResult();
						for(Iterator it = exceptions.iterator(); it.hasNext(); ) {
		                	errors.add( new CompileError( canonicalFile, (Throwable)it.next() ) );
		                }
	                } else {
	                	errors.add( new CompileError( canonicalFile, t ) );
	                }
	                
	                System.out.println();
	                t.printStackTrace();
	            } catch (Throwable ex) {                
	            	// Any other Throwable, including Errors, is recorded and the loop moves on to
	            	// the next template.
	            	errors.add( new CompileError( canonicalFile, ex ) );
                    System.out.println();
	                ex.printStackTrace();
	            }
	        }
	        if (templateCanonicalFiles.size() > 0) {
	        	successFiles = successCount;
	        	totalFiles = templateCanonicalFiles.size();
	        } 
        } else {
        	// If a cf_root is given, start the runtime service from its configuration
        	if ( cf_root != null ) {
				// With -cfroot, a runtime service is built from lib/neo-runtime.xml under that
				// root and registered before compiling; a failed start exits with status 1.
				RuntimeServiceImpl rtm = new RuntimeServiceImpl(new File(cf_root + 
										 File.separatorChar + "lib/neo-runtime.xml" ),  
										 cf_root, true );
				try {
					rtm.start();
				} catch ( ServiceException ex ) {
					exit( 1, ex.getMessage() );
				}
				ServiceFactory.setRuntimeService( rtm );
			}
        	try {
        		// Deploy mode compiles the three template extensions, copies every other file, and
        		// excludes nothing.
        		totalFiles = compileForSourcelessDeploy( srcDir, deployDir, ".cfm,.cfc,.cfr", true, translator, null, "" );
        		successFiles = totalFiles;
        	} catch ( SourcelessDeployErrorsException ex ) {
        		errors = ex.getErrors();
        		totalFiles = ex.getTotalFiles();
				// The success count subtracts errors, not failed files; for example, 10 templates
				// where one yields 3 validation errors report 7 successful.
				successFiles = totalFiles - errors.size();
        	} catch ( LicenseManager.LicenseIllegalAccessException licEx ) {
				exit( 1, licEx.getMessage() + ":  " + licEx.getDetail() );
        	}
		}

        // The totals are printed only when at least one template was counted.
        if (totalFiles > 0) {
            System.out.println("successful " + successFiles );
            System.out.println("total " + totalFiles);
        }

        // Milliseconds are kept as a double so the seconds show a fraction; for example 2345 ms
        // prints 2.345 sec.
        double elapsed = (System.currentTimeMillis() - batchStart);
        System.out.println("elapsed " + (elapsed/1000.0) + " sec");

        // Each error is printed with its template path and message on stderr, while a validation
        // error's location goes to stdout.
        if (errors.size() > 0) {
        	System.err.println();
        	System.err.println("Errors found: " + errors.size());
        	for (int i=0; i < errors.size(); i++) {
        		CompileError e = (CompileError)errors.get(i);
        		System.err.println( "Error " + (i+1) + ": " + e.templateFile);
                if (e.ex instanceof CFMLValidationException) {
                    System.out.println("Location: " + ((CFMLValidationException)e.ex).location);
                }
        		System.err.println(e.ex.getMessage());
        		System.err.println();
        	}
            // Status 1 whenever any error was recorded; otherwise status 0 with an empty stdout
            // line.
            exit(1, "Errors found in " + errors.size() + " of " + totalFiles + " templates");
        } else {
            exit(0, "");
        }
    }
    
    
    /**
     * Entry point for callers already inside a FusionContext: it builds a translator from the
     * current context's application, so FusionContext.getCurrent() must be set. It returns the
     * number of templates compiled or throws SourcelessDeployErrorsException.
     */
    public static int compileForSourcelessDeploy( String srcDir, String outDir, 
    											  String extensions, boolean
    											  copyNonCompileFiles, Writer
    											  out, String excludes )
    	throws IOException
    {
    	NeoTranslator translator = new NeoTranslator( FusionContext.getCurrent().application );
    	return compileForSourcelessDeploy( srcDir, outDir, extensions, copyNonCompileFiles, translator, out, excludes );
    }
    
    
    private static int compileForSourcelessDeploy( String srcDir, String outDir, 
    											   String extensions, boolean
    											   copyNonCompileFiles, NeoTranslator
    											   translator, Writer out,
											   	   String excludes  )
    	throws IOException
    {		
    	
		// With a null writer, progress lines go to standard output; stack traces go to stderr
		// either way.
		if ( out == null ) {
			out = new OutputStreamWriter( System.out );
		}
		PrintWriter pw = new PrintWriter( out );
    	
    	File srcDirFile = new File( srcDir );
    	File outDirFile = new File( outDir );
    	
    	// The source must exist, and an output directory equal to it is rejected; File.equals
    	// compares the paths as given.
    	if ( !srcDirFile.exists() )
    		throw new SourceDirectoryNonExistantException( srcDir );
    	
    	if ( srcDirFile.equals( outDirFile ) )
    		throw new InvalidOutputDirectoryException( srcDir, outDir );
    		
    	List templateCanonicalFiles = new ArrayList();
    	List filesToCopy = new ArrayList();
    	List errors = new ArrayList();
    	
    	// The comma list is split into entries matched against lowercased full paths, so
    	// ".cfm,.cfc,.cfr" gives three suffixes, and entries must be lowercase to match.
    	Array extens = ListFunc.ListToArray( extensions, "," );
    	File[] xclds = null;
    	    	
    	// Each exclude entry is trimmed. An absolute path is kept, and a relative one is resolved
    	// against the canonical source directory; for example "tmp" with source /src becomes
    	// /src/tmp. A matching directory drops its whole subtree.
    	if ( excludes != null && !excludes.trim().equals( "" ) ) {
			Array xcld = ListFunc.ListToArray( excludes, ",");
	   		    		
	    	String srcDirPath = srcDirFile.getCanonicalPath();
			if ( !srcDirPath.endsWith( File.separator ) ) 
				srcDirPath += File.separator;
			
			xclds = new File[xcld.size()];
	    	
			for ( int i = 0; i < xcld.size(); ++i ) {
				String curExcld = (String)xcld.get(i);
				File curFile = new File( curExcld.trim() );
				if ( curFile.isAbsolute() )
					xclds[i] = curFile;
				else {
					xclds[i] = new File( srcDirPath + curExcld.trim() );
				}
			}
		}
    	
    	// A single-file source is compiled on its own and no files are copied.
    	if ( srcDirFile.isDirectory() ) {
    		addFiles( templateCanonicalFiles, filesToCopy, srcDirFile, extens, xclds );
    	} else {
    		templateCanonicalFiles.add( srcDirFile.getCanonicalFile() );
    	}
    	
    	// Classes are written below only by the saveClasses call that names an output file in the
    	// mirrored tree.
    	translator.setSaveClasses( false );
        
	        for (Iterator i = templateCanonicalFiles.iterator(); i.hasNext();) {
	            File canonicalFile = (File)i.next();
	            try {
	                if (templateCanonicalFiles.size() > 0) {
	                    pw.println(canonicalFile + "... ");
	                }

	                // Always forced, so each template is retranslated whatever its current
	                // compiled state.
	                Map classes = translator.translateJava(canonicalFile.getPath(), true);
	                if (classes != null) {
	                	String filePathName = canonicalFile.getPath();
	                	String fileName = canonicalFile.getName();
	                	// The output path mirrors the source layout by cutting srcDir's length off
	                	// the file path; for example srcDir /src and /src/a/b.cfm give
	                	// outDir/a/b.cfm. srcDir must be written the way canonical paths are for
	                	// the prefix to match.
	                	if ( srcDirFile.isDirectory() && filePathName.startsWith( new File( srcDir ).getPath() ) ) {
	                		fileName = filePathName.substring( srcDir.length(), filePathName.length() );
	                	}
	                	File outputFile = new File( outDir + File.separatorChar + fileName);
	                	File parentFile = outputFile.getParentFile();
	                	
	                	if ( !parentFile.exists() ) parentFile.mkdirs();
	                	// The MainClassName entry is dropped so only class entries reach
	                	// saveClasses; verify skips that key anyway.
	                	if ( classes.containsKey( "MainClassName" ) ) {
	                		classes.remove( "MainClassName" );
	                	}
	                		// The compiled output is stored under the template's own relative file
	                		// name, not under a class name.
	                		translator.saveClasses(classes, outputFile);
	
			            verify(canonicalFile, classes);
	                }
	            } catch (ParseException ex) {
	                // Errors are gathered the same way as in main, with blank progress lines going
	                // to the writer.
	                Throwable t = unwrap(ex);
	                if (t instanceof CFMLCompileError) {
		                Collection exceptions = ((CFMLCompileError)t).getValidationResult();
						for(Iterator it = exceptions.iterator(); it.hasNext(); ) {
		                	errors.add( new CompileError( canonicalFile, (Throwable)it.next() ) );
		                }
	                } else {
	                	errors.add( new CompileError( canonicalFile, t ) );
	                }
	                
	                pw.println();
	                t.printStackTrace();
	            } catch (Throwable ex) {                
	            	errors.add( new CompileError( canonicalFile, ex ) );
                    pw.println();
	                ex.printStackTrace();
	            }
	        }
    		
		// Non-template files are copied to the same relative path under outDir, with missing
		// parent directories created first.
		if ( copyNonCompileFiles ) {
			for (Iterator i = filesToCopy.iterator(); i.hasNext();) {
				File canonicalFile = (File)i.next();
				String filePathName = canonicalFile.getPath();
				String fileName = canonicalFile.getName();
		        	if ( filePathName.startsWith( new File( srcDir ).getPath() ) ) {
		        		fileName = filePathName.substring( srcDir.length(), filePathName.length() );
		        	}
				File outputFile = new File( outDir + File.separatorChar + fileName );
				File parentFile = outputFile.getParentFile();
		            
				if ( !parentFile.exists() ) parentFile.mkdirs();
		            
				FileInputStream fin = new FileInputStream( canonicalFile );
				Utils.saveFile( outputFile, fin );
		        }
		}
		
		// Failures are reported by throwing, carrying the template count; copied files are not
		// counted in the total.
		if ( errors.size() > 0 ) {
			throw new SourcelessDeployErrorsException( errors, templateCanonicalFiles.size() );
		} 
		return templateCanonicalFiles.size();
	}
    
    /**
     * Skips inner classes (names with '$') and the MainClassName key, then loads the first
     * remaining class through a new TemplateClassLoader over the whole map. The loader's code
     * source is the template file. The break stops after one load, and a malformed URL moves on to
     * the next entry instead.
     */
    private static void verify(File canonicalFile, Map classMap) {
        for(Iterator i = classMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            String className = (String)entry.getKey();
            if (className.indexOf('$') != -1 || "MainClassName".equals(className)) {
                continue;
            }
            byte[] bytes = (byte[])entry.getValue();
            try {
                CodeSource cs = new CodeSource(canonicalFile.toURL(), (Certificate[]) null);
                new TemplateClassLoader(classMap, cs, canonicalFile.getPath()).loadClass(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            } catch (MalformedURLException e) {
                continue;
            }
            break;
        }
    }

    private static ClassLoader getClassLoader(ServletContext application) {
        Vector paths = new Vector();
        // The loader covers WEB-INF/classes plus every .jar directly in WEB-INF/lib, resolved
        // through the context's getRealPath, with this class's loader as parent.
        paths.addElement(application.getRealPath("/WEB-INF/classes"));
        String webInfPath = application.getRealPath("/WEB-INF/lib");
        if (webInfPath != null) {
            String[] list = new File(webInfPath).list();
            // File.list returns null when the path is not a readable directory; the loop guard
            // then adds no jars.
            for (int i=0; list != null && i<list.length; i++) {
                if (list[i].endsWith(".jar")) {
                    paths.addElement(application.getRealPath("/WEB-INF/lib/" + list[i]));
                }
            }
        }

        URL[] urls = new URL[paths.size()];
        for (int i=0; i<paths.size(); i++) {
            try {
                urls[i] = (new File(paths.elementAt(i).toString())).toURL();
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
        }

        return new URLClassLoader(urls, Compiler.class.getClassLoader());
    }

    /**
     * Recursive scan for the non-deploy path; the suffix test lowercases the whole path, so
     * INDEX.CFM is included.
     */
    private static void addFiles(List templates, File dir, String webroot)
        throws IOException
    {
        File[] list = dir.listFiles();
        for (int i=0; i<list.length; i++) {
            String lower = list[i].toString().toLowerCase();
            if (list[i].isDirectory()) {
                addFiles(templates, list[i], webroot);
            } else if (lower.endsWith(".cfm") || lower.endsWith(".cfc") || lower.endsWith(".cfr")) {
                templates.add(list[i]);
            }
        }
    }

    /**
     * Deploy-mode scan: excluded entries are skipped before the directory test, so an excluded
     * folder is never entered. Files whose lowercased path ends with a listed extension are
     * compiled, and every other file goes to copyFiles.
     */
    private static void addFiles(List templates, List copyFiles, File dir, Array extensions, File[] excludes )
        throws IOException
    {
        File[] list = dir.listFiles();
        for (int i=0; i<list.length; i++) {
        	if ( excludes == null || !isExcluded( list[i], excludes ) ) {
        		if ( !list[i].isDirectory() ) {
        			String lower = list[i].toString().toLowerCase();
        				boolean compileTemplate = false;
        			for ( int extIndex = 0; extIndex <  extensions.size(); ++extIndex ) {
        				if ( lower.endsWith( (String)extensions.get( extIndex ) ) ) {
        					compileTemplate = true;
        					break;
					}
        			}
	    				if ( compileTemplate ) {
	    					templates.add( list[i] );
	    				} else {
	    					copyFiles.add( list[i] );
	    				}
        		} else {
        			addFiles( templates, copyFiles, list[i], extensions, excludes );
        		}
        	}
        }
    }
    
    /**
     * A linear scan using File.equals, so a match needs the same path spelling as the built
     * exclude entry.
     */
    private static boolean isExcluded( File f, File[] excludes ) {
    	for ( int i = 0; i < excludes.length; ++i ) {
    		if ( f.equals( excludes[i] ) ) {
    			return true;
    		}	
    	}
    	return false;
    }


    /**
     * Utils.parseWebXml is expected to store the parsed web.xml under the "coldfusion.web.xml"
     * attribute. Each context-param's trimmed param-name and param-value text becomes an init
     * parameter, and an empty value passes null. The default output directory is set only when no
     * web.xml document was found.
     */
    private static void readInitParameters(CompilerContext application) {
        Utils.parseWebXml(application);
        Document webxml = (Document)application.getAttribute("coldfusion.web.xml");
        if (webxml != null) {
            NodeList nodes = webxml.getElementsByTagName("context-param");
            for (int i=0; i<nodes.getLength(); i++) {
                Node node = nodes.item(i);
                // getElementsByTagName returns only elements with that name, so this test adds an
                // extra guard.
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("context-param")) {
                    String name = null;
                    String value = null;
                    NodeList list = node.getChildNodes();
                    for (int j=0; j<list.getLength(); j++) {
                        // Reusing node here does not affect the outer loop, which re-reads
                        // nodes.item(i) on each pass.
                        node = list.item(j);
                        if (node.getNodeName().equals("param-name")) {
                            Node n = node.getFirstChild();
                            name = (n != null ? n.getNodeValue().toString().trim() : null);
                        } else if (node.getNodeName().equals("param-value")) {
                            Node n = node.getFirstChild();
                            value = (n != null ? n.getNodeValue().toString().trim() : null);
                        }
                    }
                    // A context-param without a param-name is ignored.
                    if (name != null) {
                        application.setInitParameter(name, value);
                    }
                }
            }
            return;
        }

        application.setInitParameter("coldfusion.compiler.outputDir", "/WEB-INF/cfclasses");
    }

    /**
     * Walks from the working directory up to the filesystem root and returns the first directory
     * holding WEB-INF/web.xml. For example, from /site/app/pages with /site/WEB-INF/web.xml
     * present, it returns /site, and it returns null when none is found.
     */
    private static String findWebRoot()
        throws IOException
    {
        File cwd = new File(".").getCanonicalFile();
        do {
            File file = new File(cwd + File.separator + "WEB-INF" + File.separatorChar + "web.xml");
            if (file.exists()) {
                return cwd.getPath();
            }
            cwd = cwd.getParentFile();
        } while (cwd != null);

        return null;
    }

    /**
     * Nonzero codes print to stderr and zero to stdout; System.exit then ends the JVM, so no code
     * after a call to this method runs.
     */
    private static void exit(int code, String message) {
        if (code != 0) {
            System.err.println(message);
        }
        else {
            System.out.println(message);
        }
        System.exit(code);
    }

    /**
     * Follows getRootCause while the exception is an AbstractParseException with a cause,
     * returning the first exception that is not one or has no cause.
     */
    private static Throwable unwrap(Throwable ex) {
        if (ex instanceof AbstractParseException && ((AbstractParseException)ex).getRootCause() != null) {
            return unwrap(((AbstractParseException)ex).getRootCause());
        }
        return ex;
    }
    
    /**
     *  Holds the file that was being compiled and the 
     *  Exception or Error generated for it.
     */
    public static class CompileError extends Exception {
    
    	/**
    	 * Used as a plain record in the errors lists rather than thrown; main reads these fields
    	 * directly.
    	 */
    	private File   templateFile;
    	private Throwable  ex;
    	
    	CompileError( File templateFile, Throwable ex ) {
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
     *  Exception raised if Source Directory does not exist
     *
     */
    public static class SourceDirectoryNonExistantException
    	extends ApplicationException
    {
    	/**
    	 * The source directory path exactly as it was passed in, not canonicalized.
    	 */
    	private String srcDir;
     
     	SourceDirectoryNonExistantException( String dir ) {
     		srcDir = dir;
     	}
     	
     	public String getSourceDir() {
     		return srcDir;
     	}
    }
    
    /**
     *  Exception raised if Output directory is the same as the source directory
     *
     */
    public static class InvalidOutputDirectoryException 
    	extends ApplicationException 
    {
    	/**
    	 * Both paths are kept as given to compileForSourcelessDeploy, so callers can report them.
    	 */
    	private String srcDir;
    	private String outDir;
    	
    	InvalidOutputDirectoryException( String dir, String outDir ) {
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
     *  Exception raised if Compilation errors occur
     *
     */
    public static class SourcelessDeployErrorsException
    	extends ApplicationException
    {
    	/**
    	 * The CompileError list, which can hold several entries for one template.
    	 */
    	private List errors;
    	/**
    	 * The number of templates attempted, including those that failed; copied files are not
    	 * counted.
    	 */
    	private int totalFiles = 0;
    
    	SourcelessDeployErrorsException( List errors, int totalFiles ) {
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

}
