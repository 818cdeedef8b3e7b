/*
 * Turns CFML page files into maps of Java class bytes and keeps track of when each page must be
 * translated again. translateJava looks up or creates a PageState for the path in the shared pages
 * map. When the page is forced or out of date, it parses the source, validates it and runs the
 * tree passes, then assembles the classes, records the dependencies and writes the .class files on
 * a shared thread pool. Precompiled pages instead have their concatenated class bytes split back
 * into a map. The client flags must be set before translateJava, because each translation copies
 * them into its own context.
 */
package coldfusion.compiler;

import coldfusion.compiler.validation.CFMLCodeValidator;
import coldfusion.compiler.validation.CFMLCompileError;
import coldfusion.jsp.JRunTagLibraryInfo;
import coldfusion.log.CFLogs;
import coldfusion.runtime.CompilationEventListener;
import coldfusion.runtime.EventListeners;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tools.CFMLCodeAnalyzer;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.ServletContext;

/**
 * The NeoTranslator class provides a simple interface to the translation process.
 */
public final class NeoTranslator
{
	private boolean				saveClasses_	= true;

	private Vector				cftags;
	
    private static JRunTagLibraryInfo cftaglibInfo = null;
    
	private boolean clientCustomTag = false;
	private boolean clientIncludeTag = false;
	private boolean buildClientCFC = false;
	private Node clientCFCNode = null;
	
	/**
	 * Per-thread set of paths already checked in the current request, used only when the
	 * in-request template cache is on; removeFileCheckThreadLocal clears it.
	 */
	private static ThreadLocal<HashSet> fileCheckThreadLocal = new ThreadLocal<>();
	
	public Node getClientCFCNode() {
		return this.clientCFCNode;
	}
	
	public void setClientCFCNode(final Node clientCFCNode) {
		this.clientCFCNode = clientCFCNode;
	}
	
    
    /**
     * A tag library location together with the uri it was registered under.
     */
    class CfTagsElement {
        File tagFile;
        String uri;

        CfTagsElement(File f, String s) {
            this.tagFile = f; this.uri = s;
        }
    }


	/**
	 * One pool shared by all instances; both the static block and the constructor create it only
	 * while it is null.
	 */
	static ExecutorService executorService = null;
    
	/**
	 * Uses twice the processor count, capped at 10: 2 cores give 4 threads, 8 cores give 16, which
	 * the cap lowers to 10.
	 */
	public static ExecutorService initializeExecutorService()
	{
		int threads = 1;
		threads = Runtime.getRuntime().availableProcessors() * 2;
		if (threads > 10) {
		    threads = 10;
		}
		return Executors.newFixedThreadPool(threads);
		
	}
	
	public static void shutDownExecutorService()
	{
		if(executorService!=null)
		    executorService.shutdown();
	}
	
	/**
	* Creates a NeoTranslator.
	*
	* @param application	Current ServletContext.
	*/
	public NeoTranslator(ServletContext application) throws IOException {
		Utils.setupCompiler(application);
		Utils.parseWebXml(application);
        this.application = application;

		outputDir = (String) application.getAttribute("coldfusion.compiler.outputDir");
		scanTags();
	    for(int i=0; i<cftags.size(); i++)
	    {
	        CfTagsElement el = (CfTagsElement) cftags.elementAt(i);
	        if (el.uri.equalsIgnoreCase(application.getInitParameter("cftags")))
	            cftaglibInfo = JRunTagLibraryInfo.lookupTLI(el.tagFile, this.application, el.uri);
	    }
		if(executorService==null)
		{
		executorService = initializeExecutorService();
		}
		
	}

    private ServletContext application;
    
	/**
	* Location of the files written by the translator.
	*/
    public final String outputDir;

    /**
     * Registers the tag library named by the cftags init parameter.
     */
    private void scanTags() {
        // Holds at most one element, and none when the cftags init parameter is absent; the
        // constructor's lookup loop then does nothing and cftaglibInfo keeps its value.
        cftags = new Vector();
        String tagroot = application.getInitParameter("cftags");
        if (tagroot != null)
            cftags.addElement(new CfTagsElement(new File(application.getRealPath(tagroot)), tagroot));
    }

    /**
     * Information about the state of a specific page. There is only one instance of a PageState
     * object for each page.
     */
    static class PageState
    {
    	/**
    	 * Null means there is no usable compiled output, and needsTranslating then always answers
    	 * true.
    	 */
    	PageDependencyInfo pdi;
    	final File canonicalFile;
    	final String className;

    	PageState(String pageCanonicalPath)
		{
            canonicalFile = VFSFileFactory.getFileObject(pageCanonicalPath);
            className = getClassName(canonicalFile);
    	}
    }
    
    /**
     * A context with this translator's tag libraries for code compiled outside a page translation,
     * as Evaluate compiles a closure.
     */
    NeoTranslationContext newTranslationContext(File pageFile, String className) throws IOException {
        return new NeoTranslationContext(cftags, application, pageFile, className);
    }

    public static JRunTagLibraryInfo getCftaglibInfo() {
        return cftaglibInfo;
    }
    
	/**
	 * This hashtable stores the PageState for each page. This is the only instance of a page state
	 * within this NeoTranslator.
	 */
	private ConcurrentHashMap<String, PageState> pages 	= new ConcurrentHashMap();
	
	/**
	 * force skips the timestamp check. Listeners are notified only when a translation ran; null is
	 * returned when the page is up to date.
	 */
	public Map translateJava(String pageCanonicalPath, boolean force) throws IOException
	{
	    PageState ps = getPageState(pageCanonicalPath);

	    if(force || needsTranslating(ps))
	    {
	        Map result = translateJava(ps);
	        
	        fireCompilationEvent(ps.canonicalFile);
	        
	        return result;
	    }
	    
		return null;
	}
	
	
	/**
	 * Parses with a throwaway class name and returns the raw tree; no validation or tree passes
	 * run and no page state is recorded.
	 */
	public ASTstart translateToASTNode(String pageCanonicalPath) throws IOException
	{
	    
	    NeoTranslationContext tc = new NeoTranslationContext(cftags, this.application, new File(pageCanonicalPath), "dummy");

		ASTstart startNode = parsePage(tc);
		
		return(startNode);	    	    
	}	
	
	public boolean needsTranslating(String pageCanonicalPath)
	{
        RuntimeService runtimeService = null;
        try {
            runtimeService = ServiceFactory.getRuntimeService();
        }
        catch (Exception ex) { 
        }
        // With the request cache on, the first check of a path in a thread falls through to the
        // real timestamp test, and any later check of the same path in that thread returns false
        // until the thread-local set is removed.
        if (runtimeService != null && runtimeService.isInRequestTemplateCacheEnabled()) {
            HashSet fileCheckset = fileCheckThreadLocal.get();
            if (fileCheckset == null) {
                fileCheckset = new HashSet();
                fileCheckThreadLocal.set(fileCheckset);
            }
            else {
                if (fileCheckset.contains(pageCanonicalPath)) {
                    return false;
                }
            }
            fileCheckset.add(pageCanonicalPath);
        }
		return needsTranslating(getPageState(pageCanonicalPath));
	}
    
    public static void removeFileCheckThreadLocal()  
    {	       
       fileCheckThreadLocal.remove();
    }	
    
    
	/**
	* Builds a java class name for a given file from its name and hash code.
	*/
	public static String getClassName(File pageFile)
	{
		// For "index.cfm", the '.' (0x2e) becomes "2e", which gives "cfindex2ecfm" followed by the
		// file's hash code.
		String fileName 	= pageFile.getName();
		StringBuffer buf 	= new StringBuffer(fileName.length() + 20);
		char[] rep 			= new char[4];
		buf.append("cf");
		for (int i = 0; i < fileName.length(); i++)
		{
			char c = fileName.charAt(i);
			// Characters that are illegal in identifiers become lowercase hex digits with no
			// padding; a '/' becomes a double underscore instead.
			if (!Character.isJavaIdentifierPart(c))
			{
                if (c == '/') {
                    buf.append('_');
                    buf.append('_');
                }
                else
                {
				int len = getCharAsChars(c, rep);
				buf.append(rep, 0, len);
                }
			}
			else
				buf.append(c);
		}
		int hc = pageFile.hashCode();
		// XOR with all ones is bitwise NOT, so a negative hash turns into a non-negative one with
		// no minus sign: -5 becomes 4.
		if (hc < 0) hc ^= 0xffffffff;
		buf.append(hc);
		return buf.toString();
	}

	public boolean isNewPage(String pageCanonicalPath)
	{
		return !pages.containsKey(pageCanonicalPath);
	}

	/**
	 * Replaces any existing state, so needsTranslating will later compare the file against the
	 * supplied time rather than the class file's time.
	 */
	public void setSourceLastModified(String pageCanonicalPath, long lastModified)
	{
		PageState ps 		= new PageState(pageCanonicalPath);
		ps.pdi 				= new PageDependencyInfo(ps.canonicalFile, lastModified);
		pages.put(pageCanonicalPath, ps);
	}

	private PageState getPageState(final String pageCanonicalPath)
	{
		/* If there is a SecurityManager installed try with AccessController. */
		PageState result = null;
		if(System.getSecurityManager()==null)
		    return _getPageState(pageCanonicalPath);
		   
		try
		{
			result = (PageState)AccessController.doPrivileged(new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					return(_getPageState(pageCanonicalPath));
				}
			});
		}
		catch (PrivilegedActionException e)
		{
		}
		
		return(result);
		
	}
	
	/**
	 * On first sight of a page, an existing class file at least as new as the source counts as
	 * already translated. The source's current time is recorded, so only a later change to the
	 * page triggers translation; an older class file, or none, leaves pdi null.
	 */
	private PageState _getPageState(String pageCanonicalPath)
	{
	    PageState ps;
	    if ((ps = pages.get(pageCanonicalPath)) == null)
		{
			ps = new PageState(pageCanonicalPath);
			File classFile = new File(getBasePath(ps.className) + ".class");
			if (classFile.isFile()) {
			    long lastModified = ps.canonicalFile.lastModified();
			    if(classFile.lastModified() >= lastModified)
			        ps.pdi = new PageDependencyInfo(ps.canonicalFile, lastModified);
				else
				    ps.pdi = null;
            }
			pages.put(pageCanonicalPath, ps);
		}
		return(ps);
	}

	/**
	* Actually performs the translation. parseAndTransform builds the parse tree and TemplateAssembler
	* turns it into a set of java classes for this page. parseClasses reads the bytes of a class for a precompiled page.
	*/
	private Map translateJava(PageState pageState) throws IOException
	{
		long 				before 	= System.currentTimeMillis();
		// The client flags are copied into the new context before the reader is opened, so
		// changing them later does not affect a translation already running.
		NeoTranslationContext 	tc 		= new NeoTranslationContext(cftags, application, pageState.canonicalFile, pageState.className);

		tc.getJSTranslationContext().setClientCustomTag(this.clientCustomTag);
		tc.getJSTranslationContext().setClientIncludeTag(this.clientIncludeTag);
		tc.getJSTranslationContext().setBuildClientCFC(this.buildClientCFC);
		tc.getJSTranslationContext().setClientCFCNode(this.clientCFCNode);

		TemplateReader in 	= tc.getPageReader();
		
		try
		{
    		// The page file already holds compiled classes; the whole file's current modification
    		// time is recorded as its only dependency.
    		if (in.isClasses())
    		{
    			if(this.buildClientCFC) {
    				return new TemplateAssembler().assembleSourcelessClientCFC(tc);
    			}
    			Map classes 	= parseClasses(tc);
    			File pageFile 	= tc.getPageFile();
                pageState.pdi 	= new PageDependencyInfo(pageFile, pageFile.lastModified());
    			return(classes);
    		}
    		else if (oc == null)
    		{	
    			ASTstart 	startNode	 = parseAndTransform(tc, in);

				boolean isClientOrCustomTag = tc.getJSTranslationContext().isClientCustomTag() || tc.getJSTranslationContext().isClientIncludeTag();
    			Map 		classes 	 = tc.getJSTranslationContext().isBuildClientCFC() ? new TemplateAssembler().assembleClient(startNode, tc) :
				 															   new TemplateAssembler().assemble(startNode, tc, isClientOrCustomTag);
    			
    			if(verbose)
    				System.out.print("assembled " + tc.getPageFile().getName());
    			
                // With exactly one dependency, the context's lastModified is stored against that
                // file; otherwise the whole dependency list is recorded.
                pageState.pdi 	= (tc.dependency.size()==1)?new PageDependencyInfo(tc.dependency.get(0), tc.lastModified):new PageDependencyInfo(tc.dependency);
    			
    			if (saveClasses_ )
    			{
					final Map classes1 	= classes;
    				// Writing happens off the calling thread after the map is returned. If a write
    				// fails, the page state is dropped so the next request builds it again from
    				// scratch.
    				executorService.execute( () -> {
    					try
    					{
    						saveClasses(classes1);
    					}
    					catch (IOException ioe)
    					{
                            deletePageState(pageState.canonicalFile);
    						CFLogs.SERVER_LOG.error(ioe);
    					}
    				});

    			}
    			
    			if(verbose)
    			{
                    printInfo(classes);
    				System.out.println(System.currentTimeMillis() - before + " millis");
    			}			
    			return classes;
    		} /* if (oc == null) ends here */
		}
		catch (RuntimeException re) {
            // A failed translation also drops the page state, so a stale or partial entry is never
            // reused.
            deletePageState(pageState.canonicalFile);
		    throw re;
		}
		finally {
		    try {
            in.close();
            }
		    catch(IOException e){}
		}
		return null;
	}

	private ASTstart parseAndTransform(NeoTranslationContext tc, TemplateReader in)
	{
      	// The page adds itself to the dependency list after parsing; dependencies the parser
      	// recorded come first.
      	ASTstart startNode = parsePage(tc, in);
        if(startNode.parser.supportStatic())
            tc.setStaticSupport(true);
    	tc.setPageDependency(tc.getPageFile()); // add this page in the dependency list
    	if(verbose)
    		System.out.print(countNodes(startNode) + " nodes ");
    	
		// Validation runs on the raw tree before any pass rewrites it; the three post-order passes
		// then run in a fixed order, each seeing the previous one's output.
		validate(startNode);
		Treewalker.postorder(startNode, new SemanticAnalyzer(tc));
		Treewalker.postorder(startNode, new ExprVisitor(tc));
		Treewalker.postorder(startNode, new TemplateOptimizer());
		Iterator<Map.Entry<String, Node>> itr = tc.getClosureTable().entrySet().iterator();
		while(itr.hasNext()){
			Map.Entry<String, Node> entry = itr.next();
			String closureName = entry.getKey();
			// Closures with this name prefix (the sides of a ?: b) get the same three passes
			// separately, in the same order.
			if(closureName.startsWith("_CF_ANONYMOUSCLOSURE_ELVIS")){
				Node closure = entry.getValue();
				Treewalker.postorder(closure, new SemanticAnalyzer(tc));
				Treewalker.postorder(closure, new ExprVisitor(tc));
				Treewalker.postorder(closure, new TemplateOptimizer());
			}
		}
		return startNode;
    }
	
	/**
    * Reads the classes stored in a precompiled page file.
    */
    private Map parseClasses(NeoTranslationContext tc) throws IOException
    {
    	File 			classFile 	= tc.getPageFile();
    	FileInputStream fin 		= null;
    	byte[] 			b 			= null;

    	try
    	{
    		fin = new FileInputStream(classFile);
    		int len = (int)classFile.length();
    		b 		= new byte[len];
    		// Reads until the whole file length is filled; a read of 0 or -1 before that counts as
    		// early end of file and throws.
    		for (int off = 0, n;off < len; off += n, len -= n)
    		{
    			n = fin.read(b, off, len);
    			if (n < 1)
    			{
    				System.out.println("early eof " + n + " " + classFile);
    				throw new IOException("Error reading file");
    			}
    		}
    	}
    	finally
    	{
    		if(fin!=null)
    			fin.close();
    	}

    	Map 		classes = new Hashtable();
    	ClassReader reader 	= new ClassReader(b);

    	// The file holds class files back to back; findEndOfClass gives each boundary. Each slice
    	// is keyed by its own class name, and the single name without '$' is also stored under
    	// "MainClassName".
    	for (int pos = 0, end_of_class; pos < b.length; pos = end_of_class)
    	{
    		end_of_class 			= reader.findEndOfClass(pos);
    		int len 				= end_of_class - pos;
    		byte[] newClass 		= new byte[len];
    		System.arraycopy(b, pos, newClass, 0, len);
    		String className 		= new ClassReader(newClass).getClassName();

    		classes.put(className, newClass);

    		if (className.indexOf("$") == -1)
    			classes.put("MainClassName", className);
    	}

    	return(classes);
	}
	
    private int countNodes(final ASTstart startNode)
    {
        // Counts every node visited in post-order and returns each node unchanged, so the tree is
        // not altered.
        class NodeCounter implements TreeTransformer
        {
            int count = 0;

            public Node preTransform(Node n)
            {
                return(n);
            }
            
            public Node transform(Node n)
            {
                count++;
                return(n);
            }
        }

        NodeCounter counter = new NodeCounter();
        Treewalker.postorder(startNode, counter);
        return(counter.count);
        
    }    
    
    void validate(ASTstart root) throws ParseException
    {
    	JJTreeVisitor validator 		= null;
    	CFMLCompileError errors    		= null;

        try{
            // Only the value "true", in any case, turns on aggregation: errors are collected over
            // the whole walk and thrown together as one CFMLCompileError afterwards.
            String aggregateError 		= application.getInitParameter("coldfusion.compiler.errorAggregate");

            if(aggregateError != null && aggregateError.equalsIgnoreCase("true"))
            {
            	errors 		= new CFMLCompileError();
            	validator 	= new CFMLCodeValidator(errors);
            }
            else
            {
            	validator 	= new CFMLCodeValidator();
            }
        }
        catch(RuntimeException ex)
        {
            // If building the validator throws a RuntimeException, a plain JJTreeVisitor walks the
            // tree instead.
            validator = new JJTreeVisitor();
        }    	
    	
        root.accept(validator);
        
        if(errors!=null && !errors.getValidationResult().isEmpty())
        	throw errors;
    }
    
    /**
     * Opens the page reader from the context and always closes it, even when parsing throws.
     */
    private ASTstart parsePage(NeoTranslationContext tc) throws IOException
    {
        ASTstart startNode = null;
    	TemplateReader in 	= tc.getPageReader();
        try
        {
    	    startNode = parsePage(tc, in);
        }
        finally
        {
            in.close();
        }
        return startNode;
    } 
	ASTstart parsePage(NeoTranslationContext tc, TemplateReader in) {
        return parsePage(tc, in, false);
    }

    private ASTstart parsePage(NeoTranslationContext tc, TemplateReader in, boolean script)
    {
    	ASCII_CharStream	charStream	= new ASCII_CharStream(in);
    	cfml40 			parser 		= new cfml40(charStream);

        // In script mode the token manager starts in lexical state 4 rather than the default.
        if (script) {
            parser.token_source.SwitchTo(4);
        }
    	parser.setTranslationContext(tc);
    	parser.setInputEncoding(in.getEncoding());
    	tc.setPageEncoding(in.getEncoding());
        ASTstart result;
        try {
    	    result = parser.start();
        }
        catch (ConflictingEncodingSpecificationException cex) {
            // When the page declares a different encoding and none was set explicitly, the reader
            // is reset to that encoding, the property table is cleared and the page is parsed
            // again from the start; an explicit encoding makes the conflict fatal.
            if (!in.explicitEncodingSet()) {
                in.resetEncoding(cex.desiredEncoding, tc);
                tc.setPageEncoding(cex.desiredEncoding);
                tc.resetPropertyTable();
                result = parsePage(tc, in);
            } else {
                throw cex;
            }
        }
        catch (ChangeToComponentStateException ex) {
            // The parser asked to restart in state 4: a fresh reader is taken from the context,
            // falling back to the current one if opening fails, and the whole page is parsed again
            // in that state.
            TemplateReader pageReader;
            try {
                pageReader = tc.getPageReader();
            }
            catch(IOException e) {
                pageReader = in;
            }
            charStream	= new ASCII_CharStream(pageReader);
            parser 		= new cfml40(charStream);
            parser.token_source.SwitchTo(4);
            parser.setTranslationContext(tc);
            parser.setInputEncoding(pageReader.getEncoding());
            tc.setPageEncoding(pageReader.getEncoding());
            try {
                result = parser.start();
            }
            catch (ConflictingEncodingSpecificationException cex) {
                if (!pageReader.explicitEncodingSet()) {
                    pageReader.resetEncoding(cex.desiredEncoding);
                    tc.setPageEncoding(cex.desiredEncoding);
                    tc.resetPropertyTable();
                    // The reparse after an encoding change passes script true, so it stays in
                    // state 4.
                    result = parsePage(tc, pageReader, true);
                } else {
                    throw cex;
                }
            }
            finally {
                // Both the fresh reader and the original one are closed here, whether the
                // component parse succeeded or failed.
                try {
                    pageReader.close();
                    in.close();
                } 
                catch (IOException e) {}
            }            
        }
    	if(verbose) 
    		System.out.print(charStream.getEndLine() + " lines ");
    	
    	return(result);
    }
    
    private long[] toLongArray(Vector v)
    {
        if (v == null) return null;
        long[] longs = new long[v.size()];
        for (int i = 0; i < longs.length; i++)
            longs[i] = ((Long) v.elementAt(i)).longValue();
        return longs;
	}
	
    private File[] toFileArray(Vector v)
    {
        if (v == null) return null;
        File[] files = new File[v.size()];
        for (int i = 0; i < files.length; i++)
            files[i] = (File) v.elementAt(i);
        return files;
	}
	
	
	/**
	* Outputs the size of all the .class files to stdout.
	*/
    private void printInfo(Map bytes)
	{
		if (bytes != null)
		{
			Iterator i 		= bytes.keySet().iterator();
			int total 		= 0;
			while (i.hasNext())
			{
				String classname= (String)i.next();
				byte[] b 		= (byte[])bytes.get(classname);
				if (b != null)
					total 		+= b.length;
			}
			System.out.print(" " + total + " bytes ");
		}
	}

    public boolean isClientCustomTag() {
        return clientCustomTag;
    }

    public void setClientCustomTag(boolean clientCustomTag) {
        this.clientCustomTag = clientCustomTag;
    }

    public boolean isClientIncludeTag() {
        return clientIncludeTag;
    }

    public void setClientIncludeTag(boolean clientIncludeTag) {
        this.clientIncludeTag = clientIncludeTag;
    }

    public void setBuildClientCFC(boolean buildClientCFC) {
        this.buildClientCFC = buildClientCFC;
    }
	/**
	 * Any difference in modification time, older as well as newer, makes a dependency stale: a
	 * recorded 1000 against a current 1005 returns true.
	 */
	private boolean needsTranslating(PageState ps)
	{
	    if(ps.pdi==null)
	        return true;

	    File[] dependency  = ps.pdi.dependency;
	    // When a dependency list is present it takes precedence, and the single page time is not
	    // checked.
	    if(dependency!=null)
	    {
	        for (int i = 0; i < dependency.length; i++)
	            if (dependency[i].lastModified() != ps.pdi.lastModified[i])
	                return true;
	    }
	    else if (ps.pdi.page != null)
	    {
	        long last_modified = ps.pdi.page.lastModified();
	        if(last_modified!=ps.pdi.pageLastModified)
	            return true;
	    }

		return false;
	}

    protected void deletePageState(File canonicalFile)
    {
        pages.remove(canonicalFile.getPath());
    }
	
	protected String getBasePath(String className)
	{
		return outputDir + File.separatorChar + className;
	}
	
	public synchronized void setSaveClasses(boolean b)
	{
		saveClasses_ = b;
	}

	public void _saveClasses(Map classBytes) throws IOException
	{
		Iterator i = classBytes.keySet().iterator();
		while (i.hasNext())
		{
			String name 	= (String)i.next();
			// The "__JSCLASS__" entry is never written as a class file.
			if (name.equals("__JSCLASS__"))
				continue;

			// Each class goes to outputDir/<name>.class, replacing any file already there.
			String file 	= getBasePath(name) + ".class";
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				out.write((byte[])classBytes.get(name));
			}
			finally
			{
				out.close();
			}
		}
	}

	public void saveClasses(final Map classBytes) throws IOException
	{
		/* If there is a SecurityManager installed try with AccessController. */
		if(System.getSecurityManager()==null)
		{
			_saveClasses(classBytes);
		}
		else
		{
			try
			{
				// Runs the write with this code's own permissions; an IOException raised inside is
				// unwrapped and rethrown.
				AccessController.doPrivileged(new PrivilegedExceptionAction()
				{
					public Object run() throws Exception
					{
						_saveClasses(classBytes);
						return(null);
					}
				});
			}
			catch (PrivilegedActionException e)
			{
				if (e.getException() instanceof IOException)
					throw (IOException)e.getException();
			}
			
		}
	}
	
	/**
	 * Writes every value in the map's iteration order into a single file, the back-to-back layout
	 * that parseClasses splits apart again.
	 */
	public void saveClasses(Map classBytes, File saveFile) throws IOException
	{
		Iterator i = classBytes.keySet().iterator();
		FileOutputStream out = new FileOutputStream(saveFile);
		try
		{
			while (i.hasNext())
			{
				String name = (String)i.next();
				out.write((byte[])classBytes.get(name));
			}
		}
		finally
		{
			out.close();
		}
	}	
	
    /**
     * Writes the character's hex digits, most significant first, into ca and returns how many were
     * written. A char has at most 4 digits, which fits the 4-slot buffer; '.' gives 2 digits
     * ("2e"), and char 0 gives none.
     */
    private static int getCharAsChars(char c, char[] ca)
    {
        char    tmp = c;
        int     len = 0;
        while (tmp > 0)
        {
            tmp >>= 4;
            len++;
        }

        for (int i = 0; i < len; i++)
            ca[i] = hexDigits[(c >> (((len - 1) - i) * 4)) & 0xF];
        return len;
    }
    
    private static Object oc = null;

	static 
	{
	    if (executorService == null) {
	        executorService = initializeExecutorService();
	    }
		try
		{
			// oc records only whether this class could be loaded; translateJava parses source only
			// when it is null.
			oc = Class.forName("coldfusion.runtime.OEMUtils");
		}
		catch (Exception ex)
		{
			oc = null;
		}
	}	    

    /**
     * When true, translation prints node, line, byte and timing counts to standard output.
     */
    public static boolean verbose = false;
    
    private final static char[] hexDigits = {
        '0', '1',  '2',  '3',  '4',  '5',  '6',  '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    
    // Methods supporting the page analyzer.
    public void analyzePage(final File canonicalPageFile) throws IOException {
        // Requires a CodeAnalyzer attribute in the servlet context; the parsed tree is handed to
        // it without validation.
        NeoTranslationContext tc = new NeoTranslationContext(cftags, this.application, canonicalPageFile, "dummy");
        ASTstart startNode = parsePage(tc);
        
        CFMLCodeAnalyzer analyzer = (CFMLCodeAnalyzer) application.getAttribute("CodeAnalyzer");        
        analyzer.analyze(startNode, canonicalPageFile.getAbsolutePath());
    }
    
    /**
     * Returns 0 for a page never seen, otherwise the source file's current time rather than a
     * recorded one.
     */
    public long getLastModifiedTime(String canonicalPagePath) {
        Object psObj = pages.get(canonicalPagePath);
        if (psObj == null) {
            return 0;
        }
        PageState ps = (PageState)psObj;
        return ps.canonicalFile.lastModified();
    }
    
    /**
     * Returns the time recorded in the dependency info when the page was last translated or
     * registered, or 0 for an unknown page.
     */
    public long getLastCompiledTime(String canonicalPagePath) {
        Object psObj = pages.get(canonicalPagePath);
        if (psObj == null) {
        	return 0;
        }
        PageState ps = (PageState)psObj;
        return ps.pdi.pageLastModified;
    }
    
    private void fireCompilationEvent(File file) {
        List<CompilationEventListener> listeners = EventListeners.getCompilationEventListeners();
        if(listeners != null){
            for(CompilationEventListener listener : listeners) {
                try{
                    listener.afterCompilation(file);
                }
                catch(RuntimeException rte)  {
                    throw rte;
                }
                catch(Exception e){
                    // Error while executing this listener. Ignore.
                }
            }
        }
    }
}
