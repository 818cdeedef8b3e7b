/*
 * Turns CFML templates and components into maps from class name to class bytes, and keeps a cache
 * of PageState records, keyed by path, that decides when a template must be rebuilt. A request
 * path goes through getPageState, which seeds the record from any class file already in the output
 * directory. needsTranslating then compares the recorded timestamps with the files on disk.
 * translateJava either splits a precompiled class file or parses, validates, transforms and
 * assembles the source as a page or a strict component. Successful assembly replaces the record's
 * dependency info, and a failure removes the record so the next call starts fresh; translated
 * classes can be written back to disk, and listeners are told after each translation done through
 * translateJava(String, boolean).
 */
package coldfusion.compiler;

import coldfusion.compiler.validation.CFMLCodeValidator;
import coldfusion.compiler.validation.CFMLCompileError;
import coldfusion.jsp.JRunTagLibraryInfo;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

/**
 * Class NeoTranslator
 *
 *
 */
public final class NeoTranslator {

    /**
     * Tag library roots found by scanTags; it holds at most one CfTagsElement, built from the
     * cftags init parameter.
     */
    private Vector  cftags;
    /**
     * Default for writing assembled page classes to disk; strict components ignore it and follow
     * the coldfusion.cfcbean.saveclasses system property instead.
     */
    private boolean saveClasses = true;
    /**
     * Static, so the value set by the most recently constructed translator is what getCftaglibInfo
     * returns for every instance.
     */
    private static JRunTagLibraryInfo cftaglibInfo = null;
    /**
     * Per-thread set of paths already checked by needsTranslating(String) while the in-request
     * template cache is on; it lives until removeFileCheckThreadLocal clears it.
     */
    private static ThreadLocal<HashSet> fileCheckThreadLocal = new ThreadLocal<HashSet>();

    private ServletContext application;
    /**
     * Directory under which getBasePath places class files, read from the
     * coldfusion.compiler.outputDir servlet context attribute.
     */
    public final String     outputDir;

    /**
     * Constructor NeoTranslator
     *
     *
     * @param application
     *
     */
    public NeoTranslator(ServletContext application) throws IOException {
        Utils.setupCompiler(application);
        Utils.parseWebXml(application);

        this.application = application;

        outputDir = (String) application.getAttribute("coldfusion.compiler.outputDir");
        scanTags();

        // Looks up tag library info for the element whose uri matches the cftags init parameter.
        // Since scanTags builds its only element from that same parameter, the match happens
        // whenever the parameter is set, and no lookup happens when it is absent.
        for (int i = 0; i < cftags.size(); i++) {
            CfTagsElement el = ((CfTagsElement) cftags.elementAt(i));

            if (el.uri.equalsIgnoreCase(
                    application.getInitParameter("cftags"))) {
                cftaglibInfo = JRunTagLibraryInfo.lookupTLI(el.tagFile, this.application, el.uri);
            }
        }
    }

    private void scanTags() {
        cftags = new Vector();

        String tagroot = application.getInitParameter("cftags");

        // Without a cftags init parameter the vector stays empty, and translation contexts receive
        // an empty vector.
        if (tagroot != null) {
            // The real path resolves the web-relative tag root to a file on disk, while the uri
            // keeps the original string for matching in the constructor.
            cftags.addElement(
                new CfTagsElement(
                    new File(application.getRealPath(tagroot)), tagroot));
        }
    }

    /**
     * Pairs a tag library file with the uri it was configured under.
     */
    class CfTagsElement {

        java.io.File tagFile;
        String       uri;

        /**
         * Constructor CfTagsElement
         *
         *
         * @param f
         * @param s
         *
         */
        CfTagsElement(java.io.File f, String s) {
            tagFile = f;
            uri     = s;
        }
    }

    /**
     * Cache of translation state keyed by the path string given by callers; entries are added by
     * getPageState and setSourceLastModified and dropped by deletePageState.
     */
    private ConcurrentHashMap<String, PageState> pages = new ConcurrentHashMap<String, PageState>();
    /**
     * Holds the OEMUtils Class when it can be loaded, else null; only its nullness is used, as a
     * flag that skips source assembly.
     */
    private static Object                        oemUtilsClass = null;

    // Detect whether the OEM runtime is present
    static {
        // Any failure to load the class, not only ClassNotFoundException, leaves the flag null.
        try {
            oemUtilsClass = Class.forName("coldfusion.runtime.OEMUtils");
        } catch (Exception ex) {
            oemUtilsClass = null;
        }
    }

    /**
     * Method translateJava
     *
     *
     * @param pageCanonicalPath
     * @param force
     *
     * @return
     *
     * @throws IOException
     *
     */
    public Map translateJava(String pageCanonicalPath, boolean force) throws IOException {
		
        // Looking up the state also creates and caches it on first use, so after this call
        // isNewPage reports false for the path.
        PageState ps = getPageState(pageCanonicalPath);

        // With force set, the timestamp check is skipped and the page is rebuilt even when it is
        // up to date.
        if (force || needsTranslating(ps)) {
	    Map result = translateJava(ps);	
            // Listeners run only after translation returned normally; an exception from
            // translateJava skips them. The event also fires when the OEM branch returns null.
            fireCompilationEvent(ps.canonicalFile);
	    return result; 
        } 

	// Null here means the page was current and nothing was translated.
	return null;
    }

    /**
     * Check to see if a given page needs to be translated.
     *
     * @param pageCanonicalPath - Canonical path to template of interest
     *
     * @return true if the template needs compilation
     *
     */
    public boolean needsTranslating(String pageCanonicalPath) {
        // If the runtime service cannot be obtained, the exception is dropped and the per-thread
        // shortcut is simply not used.
        RuntimeService runtimeService = null;
        try{
            runtimeService = ServiceFactory.getRuntimeService();
        }catch(Exception ex){}
        if(runtimeService != null && runtimeService.isInRequestTemplateCacheEnabled()){
            HashSet fileCheckset = fileCheckThreadLocal.get();
            if(fileCheckset == null){
                fileCheckset = new HashSet();
                fileCheckThreadLocal.set(fileCheckset);
            }else if(fileCheckset.contains(pageCanonicalPath)) {
                return false;
            }
            // The path is recorded before the real check, so even a page reported stale now will
            // read as current on its next check in the same thread.
            fileCheckset.add(pageCanonicalPath);
        }
        return needsTranslating(getPageState(pageCanonicalPath));
    }

    /**
     * Clears this thread's set; without it, paths recorded during one request would still read as
     * current in later work on the same thread.
     */
    public static void removeFileCheckThreadLocal(){
        fileCheckThreadLocal.remove();
    }
    /**
     * Method getClassName
     *
     *
     * @param pageFile
     *
     * @return
     *
     */
    public static String getClassName(File pageFile) {

        // Only the last path element is used; the file's hash code appended at the end makes names
        // of same-named pages in different directories differ unless their hashes collide.
        String name =pageFile.getName();

        StringBuffer buf    = new StringBuffer(name.length() + 20);

        // Four slots suffice because a char is at most 0xFFFF, which is four hex digits.
        char[]       rep    = new char[4];

        buf.append("cf");

        // Each character that cannot appear in a Java identifier is replaced: '/' by two
        // underscores and anything else by its hex code without leading zeros. For example,
        // index.cfm becomes cfindex2ecfm followed by the hash, since '.' is 0x2e.
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);

            if (!Character.isJavaIdentifierPart(c)) {
                if (c == '/') {
                    buf.append('_');
                    buf.append('_');
                } else {
                    int len = getCharAsChars(c, rep);

                    buf.append(rep,0,len);
                }
            }
            else{
                buf.append(c);
            }
        }
        int hc = pageFile.hashCode();
        // XOR with all bits set is bitwise NOT, which maps a negative hash to a non-negative one,
        // for example -5 to 4, so no minus sign enters the class name.
        if(hc < 0) hc = hc ^ 0xffffffff;
        buf
            .append(hc);
        return buf.toString();
    }

    /**
     * Check if page is already translated.
     *
     * @param pageCanonicalPath - Canonical path to template of interest
     *
     * @return true if the page has never been compiled, false otherwise
     *
     */
    public boolean isNewPage( String pageCanonicalPath ) {
        // Only says whether a state record is cached; a record created by a mere timestamp check
        // also makes this false, even if nothing was compiled.
        return !pages.containsKey(pageCanonicalPath);
    }

    /**
     * Set the last modified time of the source page.
     *
     * @param pageCanonicalPath - Canonical path to template of interest
     * @param lastModified - Last modified time to be set for the source page
     *
     */
    public void setSourceLastModified( String pageCanonicalPath, long lastModified ) {
        // Replaces any cached record with one that trusts the given time for the page alone, so
        // needsTranslating reports stale only once the file's current timestamp differs from it.
        PageState ps = new PageState(pageCanonicalPath);
        ps.pdi = new PageDependencyInfo(ps.canonicalFile, lastModified);
        pages.put(pageCanonicalPath, ps);
    }

    /**
     * Method getPageState
     *
     *
     * @param pageCanonicalPath
     *
     * @return
     *
     */
    private PageState getPageState(String pageCanonicalPath) {
        PageState ps;
        if ((ps = pages.get(pageCanonicalPath)) == null) {
            ps = new PageState(pageCanonicalPath);

            // Do a quick check to see whether the class file already exists
            // and is newer than the source file.
            File classFile = new File(
                                 getBasePath(ps.className) + ".class");

            // When no class file exists, pdi stays null and the first needsTranslating call
            // reports the page stale.
            if (classFile.isFile()) {
                long lastModified = ps.canonicalFile.lastModified();

                // A class file at least as new as the source makes the page count as current, and
                // records the source time so later edits are detected; a class file older than the
                // source leaves the page to be rebuilt.
                if (classFile.lastModified() >= lastModified) { // lets assume a single class here
                    ps.pdi = new PageDependencyInfo(ps.canonicalFile,
                            lastModified);
                } else {
                    ps.pdi = null;  // invalidate the page
                }
            }

            pages.put(pageCanonicalPath, ps);
        }

        return ps;
    }

    /**
     * Method translateJava
     *
     *
     * @param pageState
     *
     * @return
     *
     * @throws IOException
     *
     */
    private Map translateJava(PageState pageState) throws IOException {

        // Start time, used only for the verbose timing output.
        long                   before = System.currentTimeMillis();
        NeoTranslationContext  tc     = new NeoTranslationContext(cftags, application,
                pageState.canonicalFile, pageState.className);

        // The reader is closed in the finally block whichever branch is taken.
        TemplateReader         in      = tc.getPageReader();

        try {
            // A reader over precompiled class bytes skips parsing; the page file becomes the sole
            // dependency, with its current timestamp.
            if (in.isClasses()) {
                Map parsedClasses = parseClasses(tc);
                File pageFile = tc.getPageFile();
                pageState.pdi = new PageDependencyInfo(pageFile, pageFile.lastModified());
                return parsedClasses;
            }else if (oemUtilsClass != null) {	// OEM runtime: nothing is assembled here
		return null;
	    }
            ASTstart startNode = parseAndTransform(tc, in);

            // Only .cfc files with a literal strict attribute of true or yes are assembled as
            // beans; every other page, including ordinary components, goes through
            // TemplateAssembler.
            boolean isbean = isBean(startNode, tc);

            // assemble CFML page or CFC
            Map      classes;

            if (isbean) {
                classes = (new BeanAssembler(application, this)).assemble(
                    startNode, tc, null, null);
            } else {
                classes = (new TemplateAssembler()).assemble(startNode, tc);
            }

            if (verbose) {
                System.out.print("assembled " + tc.getPageFile().getName());
            }

            // With one dependency, the time captured by the context is stored for it; otherwise
            // PageDependencyInfo is built from the whole list.
            pageState.pdi =
                (tc.dependency.size() == 1)
                ? new PageDependencyInfo(tc.dependency.get(0),
                                         tc.lastModified)
                  : new PageDependencyInfo(tc.dependency);

            boolean save = saveClasses;

            if (isbean) {
                // For beans the instance setting is overridden: classes are saved only when the
                // system property equals true, ignoring case.
                save = System.getProperty("coldfusion.cfcbean.saveclasses",
                                          "false").equalsIgnoreCase("true");
            }

            if (save) {
                saveClasses(classes);
            }

            if (verbose) {
                printInfo(classes);
                System.out.println(System.currentTimeMillis() - before
                                   + " millis");
            }

            return classes;
        } catch (IOException ioe) {
            // Removing the record on any IOException or RuntimeException makes the next request
            // rebuild it from disk, even when saving failed after pdi had already been replaced.
            deletePageState(pageState.canonicalFile);
            throw ioe;
        } catch (RuntimeException re) {
            deletePageState(pageState.canonicalFile);

            throw re;
        } finally {
            try {
                // Close failures are ignored so they cannot replace the result or the exception
                // already in flight.
                in.close();
            } catch (IOException e) {}
        }
    }
    private ASTstart parseAndTransform(NeoTranslationContext tc, TemplateReader in){
        // Steps run in order: parse, record the page file as a dependency, validate, then three
        // postorder passes, each over the tree left by the previous one.
        ASTstart startNode = parsePage(tc,in);

        tc.setPageDependency(tc.getPageFile());

        if (verbose) {
            System.out.print(countNodes(startNode) + " nodes ");
        }

        // Validation runs before semantic analysis, so a page rejected here never reaches the
        // transforming passes.
        this.validate(startNode);

        Treewalker.postorder(startNode,
                             new SemanticAnalyzer(tc));

        Treewalker.postorder(startNode,
                             new ExprVisitor(tc));

        Treewalker.postorder(startNode,
                             new TemplateOptimizer());
	return startNode;
    }

    /**
     * Method isBean
     *
     *
     * @param startNode
     * @param tc
     *
     * @return
     *
     */
    private boolean isBean(ASTstart startNode, NeoTranslationContext tc) {
        // Is a component
        if (tc.getPageFile().getName().toLowerCase().endsWith(".cfc")) {
            // strict is read from the component's root attributes; a non-literal value, such as an
            // expression, is not treated as strict.
            Object val = startNode.attrMap.get("strict");            // Get strict attribute

            if (val instanceof ASTliteral) {
                Vector tokens = ((ASTliteral) val).tokens;
                // Only the first token decides, compared to true or yes without regard to case.
                Object cfcType = tokens.get(0);            // If strict is set to 'yes' or 'true' return true
				
                if ((cfcType != null)
                        && (cfcType.toString().equalsIgnoreCase("true")
                            || cfcType.toString().equalsIgnoreCase("yes"))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Method translateCFBean
     *
     *
     * @param pageCanonicalPath
     * @param childSet
     * @param dependencies
     *
     * @return
     *
     * @throws IOException
     *
     */
    public Map translateCFBean(String pageCanonicalPath, Set childSet,
                               List dependencies)
            throws IOException {
        // Works like translateJava, but every source is assembled as a bean with the caller's
        // child set and dependency list, no timestamp check is made, and no compilation event is
        // fired.
        PageState pageState = getPageState(pageCanonicalPath);
        NeoTranslationContext tc = new NeoTranslationContext(cftags, application,
                                       pageState.canonicalFile,
                                       pageState.className);
        TemplateReader in = tc.getPageReader();

        try {
            if (in.isClasses()) {
                Map parsedClasses = parseClasses(tc);
                File pageFile = tc.getPageFile();
                pageState.pdi = new PageDependencyInfo(pageFile, pageFile.lastModified());
                return parsedClasses;
            }
            else if (oemUtilsClass != null) {	// OEM runtime: nothing is assembled here
		return null;
            }
            ASTstart startNode = parseAndTransform(tc,in);

            Map      classes   = (new BeanAssembler(application, this)).assemble(
                                     startNode, tc, childSet, dependencies);

            // Unlike translateJava, the list form is used even when there is a single dependency.
            pageState.pdi = new PageDependencyInfo(tc.dependency);

            // The saveClasses field is ignored here; only the system property decides.
            if (System.getProperty("coldfusion.cfcbean.saveclasses",
                                   "false").equalsIgnoreCase("true")) {
                saveClasses(classes);
            }

            return classes;
        } catch (IOException ioe) {
            deletePageState(pageState.canonicalFile);
            throw ioe;
        } catch (RuntimeException re) {
            deletePageState(pageState.canonicalFile);

            throw re;
        } finally {
            try {
                in.close();
            } catch (IOException e) {}
        }
    }

    /**
     * Method parseClasses
     *
     *
     * @param tc
     *
     * @return
     *
     * @throws IOException
     *
     */
    private Map parseClasses(NeoTranslationContext tc)
            throws IOException {
        // The page file here holds class bytes, possibly several classes written back to back, as
        // saveClasses(Map, File) produces.
        File         classFile = tc.getPageFile();
        FileInputStream fin    = null;
        byte[] bytes = null;
								
        try {
            fin = new FileInputStream(classFile);

            int len = (int) classFile.length();

            bytes       = new byte[len];

            int off     = 0;
            int n;

            // read may return fewer bytes than asked, so it loops until the file's full length is
            // in; a return below 1 before then is treated as a truncated file.
            while (len > 0) {
                n = fin.read(bytes, off, len);

                if (n < 1) {
                    System.out.println("early eof " + n + " " + classFile);
                    throw new IOException("Error reading file");
                }

                off += n;
                len -= n;
            }
        } finally {
            if (fin != null) {
                fin.close();
            }
        }

        java.util.Map    classes=new java.util.Hashtable();
        ClassReader   reader = new ClassReader(bytes);
        int pos;
        int end_of_class;
        String mainClassCandidate=null;
        // findEndOfClass gives the offset just past the class that starts at pos, so each pass
        // copies one class and continues from there until the buffer is used up.
        for (pos=0; pos<bytes.length; pos=end_of_class) {
            end_of_class = reader.findEndOfClass(pos);
            int len = end_of_class-pos;
            byte[] newClass = new byte[len];
            System.arraycopy(bytes, pos, newClass, 0, len);
            ClassReader rdr = new ClassReader(newClass);
            String className = rdr.getClassName();
            classes.put(className,newClass);
            // A name without '$' is taken as a top-level class; if several qualify, the last one
            // in the file becomes MainClassName.
            if (className.indexOf("$")==-1) // not full proof but better than nothing
                mainClassCandidate=className;
        }
        // MainClassName is a String entry mixed in with the byte arrays, so callers treating the
        // values as class bytes have to skip this key.
        classes.put("MainClassName", mainClassCandidate);
        return classes;

    }

    /**
     * Method countNodes
     *
     *
     * @param startNode
     *
     * @return
     *
     */
    private int countNodes(ASTstart startNode) {
        // transform is called once per node during the postorder walk and returns each node
        // unchanged, so counting leaves the tree as it was.
        class NodeCounter implements TreeTransformer {
            int count = 0;

            public Node preTransform(Node n) {
                return n;
            }

            public Node transform(Node n) {
                count++;
                return n;
            }
        }

        NodeCounter counter = new NodeCounter();

        Treewalker.postorder(startNode, counter);

        return counter.count;
    }

    /**
     * Method validate
     *
     *
     * @param root
     *
     * @throws ParseException
     *
     */
    void validate(ASTstart root) throws ParseException {
        JJTreeVisitor validator;
        CFMLCompileError errors = null;
        try {
            // With errorAggregate set to true, errors are collected across the whole tree and
            // thrown together after the walk.
            String aggregateError = application.getInitParameter("coldfusion.compiler.errorAggregate");
            if (aggregateError != null && aggregateError.equalsIgnoreCase("true")){
                validator = new CFMLCodeValidator(errors = new CFMLCompileError());
            }else{
                validator = new CFMLCodeValidator();
            }
        } catch (RuntimeException ex) {
            // If building the validator throws a RuntimeException, a base JJTreeVisitor is used
            // instead and the walk still runs.
            validator = new JJTreeVisitor();
        }
        root.accept(validator);
        // The collected error object is itself thrown; an empty result means the page passed.
        if(errors != null && !errors.getValidationResult().isEmpty()) throw errors;
    }

    /**
     * Method parsePage
     *
     *
     * @param tc
     *
     * @return
     *
     * @throws IOException
     *
     */
    private ASTstart parsePage(NeoTranslationContext tc) throws IOException {
        // Opens its own reader and closes it even if parsing throws, which lets analyzePage parse
        // without managing a reader.
        TemplateReader in = tc.getPageReader();
        ASTstart startNode = null;
        try{
            startNode = parsePage(tc, in);
        }finally{
            in.close();
        }
		
        return startNode;
    }

    /**
     * Method parsePage
     *
     *
     * @param tc
     * @param in
     *
     * @return
     *
     */
    ASTstart parsePage(NeoTranslationContext tc, TemplateReader in) {
        // Parses in normal template mode.
        return parsePage(tc,in,false);
    }
	
    private ASTstart parsePage(final NeoTranslationContext tc, TemplateReader in, boolean script) {
        ASCII_CharStream charStream = new ASCII_CharStream(in);
        cfml40             parser     = new cfml40(charStream);

        if(script){
            // Switching the token manager to lexical state 4 before start is how script parsing is
            // selected, the same switch the component retry below uses.
            parser.token_source.SwitchTo(4);
        }
        parser.setTranslationContext(tc);
        parser.setInputEncoding(in.getEncoding());
        ASTstart result = null;
        try {
            result = parser.start();
        }
        catch (ConflictingEncodingSpecificationException cex){
            // An encoding named inside the page conflicts with the reader's. If the caller set the
            // encoding explicitly, the conflict is an error; otherwise the reader is reset to the
            // requested encoding and parsing restarts.
            if(in.explicitEncodingSet()){
                throw cex;
            }
            in.resetEncoding(cex.desiredEncoding);
            // The restart begins from an empty property table, not from what the aborted parse
            // gathered.
            tc.resetPropertyTable();
            // This retry uses normal mode even when the current call was in script mode.
            result = parsePage(tc, in);
        }
        catch(ChangeToComponentStateException ex){
            // The parser asked to switch to component state, so the page is reread from the start
            // with a fresh reader in lexical state 4.
            TemplateReader pageReader = null;
		
            try{
                pageReader = tc.getPageReader();
            }
            catch(IOException e){
                // If a fresh reader cannot be opened, the reader already in hand is reused.
                pageReader = in;
            }
            charStream = new ASCII_CharStream(pageReader);
            parser     = new cfml40(charStream);
            parser.token_source.SwitchTo(4);
            parser.setTranslationContext(tc);
            parser.setInputEncoding(pageReader.getEncoding());
            try{
                result = parser.start();
            }
            catch (ConflictingEncodingSpecificationException cex){
                if(!pageReader.explicitEncodingSet()){
                    pageReader.resetEncoding(cex.desiredEncoding);
                    tc.resetPropertyTable();
                    // Unlike the first encoding retry, this one keeps script mode.
                    result = parsePage(tc, pageReader, true);
                }
                else{
                    throw cex;
                }
            }
            finally{
                // Both readers are closed here, so the caller's own finally close later runs on an
                // already closed reader.
                try{
                    pageReader.close();
                    in.close();
                }
                catch (IOException e){
                }
            }
        }
        if (verbose) {
            System.out.print(charStream.getEndLine() + " lines ");
        }
        return result;
    }

    /**
     * Method toLongArray
     *
     *
     * @param v
     *
     * @return
     *
     */
    private long[] toLongArray(Vector v) {
        // Null in gives null out; every element must be a Long, or the cast throws
        // ClassCastException.
        if (v == null) {
            return null;
        }

        long[] longs = new long[v.size()];

        for (int i = 0; i < longs.length; i++) {
            longs[i] = ((Long) v.elementAt(i)).longValue();
        }

        return longs;
    }

    /**
     * Method toFileArray
     *
     *
     * @param v
     *
     * @return
     *
     */
    private File[] toFileArray(Vector v) {
        // Null in gives null out; every element must be a File, or the cast throws
        // ClassCastException.
        if (v == null) {
            return null;
        }

        File[] files = new File[v.size()];

        for (int i = 0; i < files.length; i++) {
            files[i] = (File) v.elementAt(i);
        }

        return files;
    }

    //----------------------------------------------------------------------
    // Debugging

    public static boolean verbose = false;

    /**
     * Method printInfo
     *
     *
     * @param bytes
     *
     */
    private void printInfo(Map bytes) {
        // Sums the lengths of all non-null values as class bytes; keys must be Strings.
        if (bytes != null) {
            Iterator i = bytes.keySet().iterator();

            int      total = 0;

            while (i.hasNext()) {
                String classname = (String) i.next();
                byte b[]=(byte[])(byte[])bytes.get(classname);
                if(b!=null){
                    total += b.length;
                }
            }

            System.out.print(" " + total + " bytes ");
        }
    }

    /**
     * Method needsTranslating
     *
     *
     * @param ps
     *
     * @return
     *
     */
    private boolean needsTranslating(PageState ps) {
        // No dependency info means the page was never compiled here, or its class file is missing
        // or older than the source.
        if (ps.pdi == null) {
            return true;
        }

        File[] dependency = ps.pdi.dependency;
        if(dependency!=null){
            for (int i = 0; i < dependency.length; i++) {
                // Arrays are matched by index, and any difference counts, older or newer: a
                // recorded 1000 against a current 2000 is stale, and so is a file restored to an
                // earlier time.
                if (dependency[i].lastModified() != ps.pdi.lastModified[i]) {
                    return true;
                }
            }
        }
        else if(ps.pdi.page!=null){
            long last_modified=ps.pdi.page.lastModified();
            if(last_modified!=ps.pdi.pageLastModified){
                return true;
            }
        }
        return false;
    }

    /**
     * Method deletePageState
     *
     *
     * @param canonicalFile
     *
     */
    protected void deletePageState(File canonicalFile) {
        // Removal works only when getPath returns the same string the record was cached under.
        pages.remove(canonicalFile.getPath());
    }

    /**
     * Method getBasePath
     *
     *
     * @param className
     *
     * @return
     *
     */
    protected String getBasePath(String className) {
        // For example, class cfindex2ecfm123 with output dir /out gives /out/cfindex2ecfm123 where
        // the separator is '/'; callers add .class themselves.
        return outputDir + File.separatorChar + className;
    }

    /**
     * Method setSaveClasses
     *
     *
     * @param b
     *
     */
    public synchronized void setSaveClasses(boolean b) {
        // Affects only non-bean pages assembled in translateJava.
        saveClasses = b;
    }

    /**
     * Method saveClasses
     *
     *
     * @param classBytes
     *
     * @throws IOException
     *
     */
    public void saveClasses(Map classBytes)
            throws IOException {
        // Each entry becomes its own file in the output directory, named after its key,
        // overwriting any file already there; a failure part way leaves the earlier files written.
        Iterator i = classBytes.keySet().iterator();

        while (i.hasNext()) {
            String         name = (String) i.next();
            String         file = getBasePath(name) + ".class";

            FileOutputStream out = new FileOutputStream(file);

            try {
                // Values must be byte arrays; the stream is closed even if the write fails.
                out.write((byte[])(byte[])classBytes.get(name));
            } finally {
                out.close();
            }
        }
    }

    /**
     * Method saveClasses
     *
     *
     * @param classBytes
     * @param saveFile
     *
     * @throws IOException
     *
     */
    public void saveClasses(Map classBytes, File saveFile) throws IOException {
        Iterator i = classBytes.keySet().iterator();

        // All classes go into one file, back to back, in the map's iteration order; parseClasses
        // can split such a file again.
        FileOutputStream out = new FileOutputStream(saveFile);

        try {
            while (i.hasNext()) {
                String name = (String) i.next();

                out.write((byte[])(byte[])classBytes.get(name));
            }
        } finally {
            out.close();
        }
    }

    /**
     * Lowercase digits used by getCharAsChars.
     */
    private static final char[] hexDigits = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
        'f' };

    /**
     * Method getCharAsChars
     *
     *
     * @param c
     * @param ca
     *
     * @return
     *
     */
    private static int getCharAsChars(char c, char[] ca) {
        char tmp=c;
        int len=0;
        // Counts the hex digits needed: each shift drops four bits, so 0x2e takes two rounds and
        // len ends at 2.
        while (tmp >0) {
            tmp=(char)(tmp>>4);
            len++;
        }
        for(int i=0; i<len; i++){
            // Writes the most significant digit first, so for 0x2e slot 0 gets '2' and slot 1 gets
            // 'e'.
            ca[i]=hexDigits[(c>>((len-1-i)*4))&0x0F];
        }
        return len;
    }

    public void analyzePage(File canonicalPageFile) throws IOException {
	// No class is generated, so a fixed class name is enough for the context.
	NeoTranslationContext tc = new NeoTranslationContext( cftags, application, canonicalPageFile, "dummy");
        ASTstart startNode = parsePage(tc);
	// The analyzer is taken from the CodeAnalyzer context attribute, which must have been set
	// beforehand.
	CFMLCodeAnalyzer analyzer = (CFMLCodeAnalyzer)application.getAttribute("CodeAnalyzer");
	analyzer.analyze(startNode, canonicalPageFile.getAbsolutePath());
    }
	
    public long getLastModifiedTime(String canonicalPagePath) {
	// Returns 0 for an untracked path; otherwise the file's current timestamp, read from disk on
	// each call.
	Object psObj = pages.get(canonicalPagePath);	
	if( psObj == null ) return 0;	
	PageState ps = (PageState)psObj;
	return ps.canonicalFile.lastModified();
    }

    public long getLastCompiledTime(String canonicalPagePath) {
	Object psObj = pages.get(canonicalPagePath);	
	if( psObj == null ) return 0;	
	PageState ps = (PageState)psObj;
	// Unlike getLastModifiedTime, this returns the source time recorded in the dependency info
	// when the record was last built.
	return ps.pdi.pageLastModified;
    }

    /**
     * Inner class PageState
     *
     *
     */
    static class PageState {

        /**
         * Null means the page must be translated before use.
         */
        PageDependencyInfo pdi;

        final File         canonicalFile;
        final String       className;

        /**
         * Constructor PageState
         *
         *
         * @param pageCanonicalPath
         *
         */
        PageState(String pageCanonicalPath) {
			
            canonicalFile = VFSFileFactory.getFileObject(pageCanonicalPath);
			
            // Derived from the file object, so it depends on its name and its hashCode.
            className     = NeoTranslator.getClassName(canonicalFile);
        }
    }

    /**
     * Null until a translator is constructed with a matching cftags entry.
     */
    public static JRunTagLibraryInfo getCftaglibInfo() {
        return cftaglibInfo;
    }
    
    /**
     * fireCompilationEvent
     * @param file
     */
    private void fireCompilationEvent(File file){        
        List<CompilationEventListener> listeners = EventListeners.getCompilationEventListeners();
        
        if(listeners != null){
            for(CompilationEventListener listener : listeners){
                try{
                	// A RuntimeException from a listener propagates and the remaining listeners
                	// are skipped; checked exceptions are ignored and the loop goes on.
                	listener.afterCompilation(file);
                }catch(RuntimeException rte){
                	throw rte;
                }catch(Exception e){
                	// eat the nastiness...
                }
            }
        }
    }    
    
}
