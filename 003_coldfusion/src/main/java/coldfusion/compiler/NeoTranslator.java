package coldfusion.compiler;

import coldfusion.compiler.validation.CFMLCodeValidator;
import coldfusion.compiler.validation.CFMLCompileError;
import coldfusion.tools.CFMLCodeAnalyzer;
import coldfusion.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;

/**
 * ColdFusion translator The Translator class is used to convert a ColdFusion
 * page into a series of Java class definitions. It also provides methods to
 * determine if a ColdFusion page needs to be translated again.
 */
public final class NeoTranslator {
    // Custom tag directory roots (CfTagsElement entries)
    private java.util.Vector cftags;

    // flag to determine if the Java classes should be saved to disk
    private boolean saveClasses = true;

    // servlet context used by the translator
    private ServletContext application;

    // output directory used for saving classes
    public final String outputDir;

    public NeoTranslator(ServletContext application) {
        Utils.setupCompiler(application);
        Utils.parseWebXml(application);
        // scanTags below reads this field, so it must be set before that call.
        this.application = application;
        outputDir = (String) application.getAttribute("coldfusion.compiler.outputDir");
        scanTags();
    }

    /**
     * Look at the context init parameters to see if there is a cftags
     * directory defined. If so, register it.
     */
    private void scanTags() {
        // Only one root is registered, taken from the "cftags" init parameter; without that
        // parameter the list stays empty.
        cftags = new java.util.Vector();
        String tagroot = application.getInitParameter("cftags");
        if (tagroot != null)
            cftags.addElement(new CfTagsElement(new File(application.getRealPath(tagroot)), tagroot));
    }

    // Describes a portion of the filesystem rooted at tagFile,
    // which represents the "above-the-docroot" domain identified by uri.
    // The Vector cftags contains all cf? tag directories.
    class CfTagsElement {
        File tagFile; // File object for absolute FS root

        String uri; // URI for the beneath-the-docroot alias

        CfTagsElement(File f, String s) {
            tagFile = f;
            uri = s;
        }
    }

    // cache of pages that have been translated
    private HashMap pages = new HashMap();

    /*
     * Non-null when the coldfusion.runtime.OEMUtils class is present; pages
     * are then not translated from source.
     */
    private static Object oemUtilsClass = null;
    static {

        try {
            oemUtilsClass = Class.forName("coldfusion.runtime.OEMUtils");
        } catch (Exception ex) {
            oemUtilsClass = null;
        }
    }

    /**
     * parses a ColdFusion page the ColdFusion page is translated into a byte
     * code sequence representing the Java class files that implement the
     * ColdFusion page. Returns null if the page does not need translating.
     */
    public Map translateJava(String pageCanonicalPath, boolean force) throws IOException {
        // Pages are translated only when forced or stale. A null result means either nothing to
        // do, or a source page skipped because OEMUtils is present.
        PageState ps = getPageState(pageCanonicalPath);
        if (force || needsTranslating(ps))
            return translateJava(ps);
        else
            return null;
    }

    /**
     * determines if the ColdFusion page needs to be re-comiled
     */
    public boolean needsTranslating(String pageCanonicalPath) throws IOException {
        return needsTranslating(getPageState(pageCanonicalPath));
    }

    /**
     * Gets the class name for a given page file.
     * 
     * @param pageFile the source file for the page, which is used to compute
     * the name
     * @return the name of the class containing the resulting code
     */
    public static String getClassName(File pageFile) {
        // Names are "cf" plus the escaped file name plus a hash. For example, "index.cfm" becomes
        // "cfindex2ecfm" followed by the hash; only the name, not its directory, is escaped.
        String fileName = pageFile.getName();
        StringBuffer buf = new StringBuffer(fileName.length() + 20);
        // A char is 16 bits, so it never needs more than four hex digits.
        char[] rep = new char[4];

        buf.append("cf");

        for (int i = 0; i < fileName.length(); i++) {
            char c = fileName.charAt(i);

            if (!Character.isJavaIdentifierPart(c)) {
                if (c == '/')
                    buf.append('_').append('_');
                else {
                    int len = getCharAsChars(c, rep);
                    buf.append(rep, 0, len);
                }
            } else
                buf.append(c);
        }

        // File.hashCode depends on the whole path, so pages with the same name in different
        // directories get different class names.
        int hc = pageFile.hashCode();
        // XOR with all ones is a bitwise NOT, mapping -1 to 0 and -5 to 4, so no '-' ends up in
        // the identifier.
        if (hc < 0)
            hc = hc ^ 0xFFFFFFFF;
        buf.append(hc);

        return buf.toString();
    }

    /**
     * determines if there is no cached state for the page yet
     */
    public boolean isNewPage(String pageCanonicalPath) {
        return !pages.containsKey(pageCanonicalPath);
    }

    /**
     * Used to set the "last modified" date of this particular template - so
     * that any template that includes this template will only need to be
     * compiled if they've changed since this template was compiled. Do not use
     * this unless you know what you are doing!
     */
    public void setSourceLastModified(String pageCanonicalPath, long lastModified) {
        synchronized (pages) {
            // Replaces any cached state. Later checks compare the source file's real timestamp
            // with lastModified, so any other value forces retranslation.
            PageState ps = new PageState(pageCanonicalPath);
            ps.pdi = new PageDependencyInfo(new File[] { ps.canonicalFile }, new long[] { lastModified });
            pages.put(pageCanonicalPath, ps);
        }
    }

    /**
     * creates a page state which is used to determine if a page needs to be
     * re-compiled
     */
    private PageState getPageState(String pageCanonicalPath) {
        synchronized (pages) {
            PageState ps;
            // Only the first lookup judges staleness from disk; later calls reuse this state until
            // deletePageState drops it.
            if ((ps = (PageState) pages.get(pageCanonicalPath)) == null) {
                ps = new PageState(pageCanonicalPath);
                // if there's a class and it's not out of date, we're good
                File f = new File(getBasePath(ps.className) + ".class");
                // With no class file, or one older than the source, pdi stays null and the page is
                // translated.
                if (f.isFile()) {
                    long lastModified = ps.canonicalFile.lastModified();
                    // An equal timestamp counts as up to date.
                    if (f.lastModified() >= lastModified)
                        ps.pdi = new PageDependencyInfo(new File[] { ps.canonicalFile }, new long[] { lastModified });
                    else
                        ps.pdi = null;
                }

                pages.put(pageCanonicalPath, ps);
            }

            return ps;
        }
    }

    /**
     * Creates a byte array representing a Java class file that implements a
     * template page
     */
    private Map translateJava(PageState pageState) throws ParseException, IOException {
        long before = System.currentTimeMillis();

        NeoTranslationContext tc = new NeoTranslationContext(cftags, application, pageState.canonicalFile,
                pageState.className);
        // Closed in the finally below on every path, including failures.
        TemplateReader in = tc.getPageReader();
        Map classes = null;

        try {
            // A precompiled class bundle is split and returned as is; it depends only on its own
            // file.
            if (in.isClasses()) {
                classes = parseClasses(tc);
                File pageFile = tc.getPageFile();
                pageState.pdi = new PageDependencyInfo(new File[] { pageFile }, new long[] { pageFile.lastModified() });
            } else {
                // With OEMUtils present, source pages are never compiled here.
                if (oemUtilsClass != null) return null;
                ASTstart startNode = parsePage(tc, in);
                tc.addPageDependency(tc.getPageFile());
                // Let's cycle through the tree
                if (verbose)
                    System.out.print(countNodes(startNode) + " nodes ");

                // Validation runs first; the passes below then walk the same tree in this fixed
                // order before assembly.
                validate(startNode);
                Treewalker.postorder(startNode, new SemanticAnalyzer(tc));
                Treewalker.postorder(startNode, new ExprVisitor(tc));
                Treewalker.postorder(startNode, new TemplateOptimizer());

                TemplateAssembler assembler = new TemplateAssembler();
                classes = assembler.assemble(startNode, tc);

                if (verbose) {
                    System.out.print("assembled " + tc.getPageFile().getName());
                }
                // This is recorded before saving, but if saving throws, the catch below drops the
                // state anyway.
                pageState.pdi = new PageDependencyInfo(toFileArray(tc.page_dependencies), toLongArray(tc.page_times));

                if (saveClasses)
                    saveClasses(classes);
                if (verbose) {
                    printInfo(classes);
                    System.out.println((System.currentTimeMillis() - before) + " millis");
                }
            }

        } catch (ParseException se) {
            // Dropping the cached state makes the next request recheck from disk instead of
            // trusting dependency info from a failed run.
            deletePageState(pageState.canonicalFile);
            throw se;
        } catch (IOException ioe) {
            deletePageState(pageState.canonicalFile);
            throw ioe;
        } catch (RuntimeException re) {
            deletePageState(pageState.canonicalFile);
            throw re;
        } finally {
            in.close();
        }

        return classes;
    }

    // Reads a file of concatenated .class definitions and maps each class
    // name to its bytes.
    private Map parseClasses(NeoTranslationContext tc) throws IOException {
        File classFile = tc.getPageFile();

        FileInputStream fin = null;
        byte[] b = null;
        try {
            fin = new FileInputStream(classFile);
            int len = (int) classFile.length();
            b = new byte[len];
            int off = 0;
            int n;
            // read may return fewer bytes than asked for, so loop until the whole file is in.
            while (len > 0) {
                n = fin.read(b, off, len);
                // A return of -1 means the file ended before the length taken above.
                if (n < 1) {
                    System.out.println("early eof " + n + " " + classFile);
                    throw new IOException("Error reading file");
                }
                len -= n;
                off += n;
            }
        } finally {
            if (fin != null)
                fin.close();
        }

        // Split the file into its individual class definitions; the top-level
        // class is also recorded under "MainClassName".
        Map classes = new Hashtable();
        ClassReader reader = new ClassReader(b);
        int pos = 0;
        int end_of_class = 0;
        while (pos < b.length) {
            // Each pass takes exactly one class definition, so pos lands on the start of the next
            // one.
            end_of_class = reader.findEndOfClass(pos);
            int len = end_of_class - pos;
            byte[] newClass = new byte[len];
            System.arraycopy(b, pos, newClass, 0, len);
            String className = (new ClassReader(newClass)).getClassName();
            classes.put(className, newClass);
            // A name without '$' is a top-level class; if several are present, the last one read
            // wins.
            if (className.indexOf("$") == -1) classes.put("MainClassName", className);
            pos = end_of_class;
        }
        return classes;
    }

    private int countNodes(ASTstart startNode) {
        // Each node is returned unchanged, so counting leaves the tree as it was.
        class NodeCounter implements TreeTransformer {
            int count = 0;

            public Node transform(Node n) {
                count++;
                return n;
            }
        }
        NodeCounter counter = new NodeCounter();
        Treewalker.postorder(startNode, counter);
        return counter.count;
    }

    void validate(ASTstart root) throws ParseException {
        CFMLCompileError errors = null;
        JJTreeVisitor validator = null;

        try {
            // Errors are collected and thrown together only when this init parameter is "true",
            // ignoring case.
            String aggregateError = application.getInitParameter("coldfusion.compiler.errorAggregate");
            if (aggregateError != null && aggregateError.equalsIgnoreCase("true")) {
                errors = new CFMLCompileError();
                validator = new CFMLCodeValidator(errors);
            } else
                validator = new CFMLCodeValidator();
        } catch (RuntimeException e) {
            // If the validator cannot be built, the base JJTreeVisitor is used instead.
            validator = new JJTreeVisitor();
        }
        root.accept(validator);

        // An empty collector means the page passed.
        if (errors != null && !errors.getValidationResult().isEmpty()) throw errors;
    }

    /**
     * This overload opens and always closes its own reader; the two-argument form leaves closing
     * to the caller.
     */
    private ASTstart parsePage(NeoTranslationContext tc) throws IOException {
        TemplateReader in = tc.getPageReader();
        ASTstart startNode = null;

        try {
            startNode = parsePage(tc, in);
        } finally {
            in.close();
        }
        return startNode;
    }

    ASTstart parsePage(NeoTranslationContext tc, TemplateReader in) {
        // Built fresh on every call, so a reparse reads the input with the reset encoding.
        ASCII_CharStream charStream = new ASCII_CharStream(in);
        cfml40 parser = new cfml40(charStream);

        parser.setTranslationContext(tc);
        parser.setInputEncoding(in.getEncoding());
        ASTstart result;

        try {
            result = parser.start();
        } catch (ConflictingEncodingSpecificationException cex) {
            // If the encoding is explicitly specified, we
            // can't override it... otherwise we reparse the page
            // with the new encoding
            if (in.explicitEncodingSet()) throw cex;
            // Each retry recurses and stops once parsing raises no further conflict.
            in.resetEncoding(cex.desiredEncoding);
            result = parsePage(tc, in);
        }
        if (verbose) System.out.print(charStream.getEndLine() + " lines ");
        return result;
    }

    private long[] toLongArray(Vector v) {
        // A null vector yields null; every element must be a Long.
        if (v == null) return null;
        long[] longs = new long[v.size()];
        for (int i = 0; i < longs.length; i++)
            longs[i] = ((Long) v.elementAt(i)).longValue();
        return longs;
    }

    private File[] toFileArray(Vector v) {
        if (v == null) return null;
        File[] files = new File[v.size()];
        for (int i = 0; i < files.length; i++)
            files[i] = (File) v.elementAt(i);
        return files;
    }

    private void printInfo(Map bytes) {
        if (bytes != null) {
            Iterator i = bytes.keySet().iterator();
            String classname;
            int total = 0;
            while (i.hasNext()) {
                classname = (String) i.next();
                byte[] b = (byte[]) bytes.get(classname);
                if (b != null) total += b.length;
            }
            System.out.print(" " + total + " bytes ");
        }
    }

    private boolean needsTranslating(PageState ps) {
        PageDependencyInfo pdi = ps.pdi;
        // With no recorded dependencies the page is always translated.
        if (pdi == null) return true;
        for (int i = 0; i < ps.pdi.dependencies.length; i++) {
            File realFile = ps.pdi.dependencies[i];
            // A null entry ends the check and reports the page as up to date, ignoring later
            // entries.
            if (realFile == null) return false;
            long last_modified = realFile.lastModified();
            // times[i] pairs with dependencies[i]; any change, older or newer, triggers
            // translation.
            if (last_modified != ps.pdi.times[i]) return true;
        }
        return false;
    }

    protected void deletePageState(File canonicalFile) {
        synchronized (pages) {
            // The key is canonicalFile.getPath(), which must match the string the state was stored
            // under for the entry to be removed.
            pages.remove(canonicalFile.getPath());
        }
    }

    public static boolean verbose = false;

    static class PageState {
        PageState(String pageCanonicalPath) {
            this.canonicalFile = new File(pageCanonicalPath);
            this.className = NeoTranslator.getClassName(canonicalFile);
        }

        PageDependencyInfo pdi;

        final File canonicalFile;

        final String className;
    }

    protected String getBasePath(String className) {
        // For example, outputDir "/out" and class "cfindex2ecfm123" give "/out/cfindex2ecfm123";
        // callers append ".class".
        return outputDir + File.separatorChar + className;
    }

    public synchronized void setSaveClasses(boolean b) {
        saveClasses = b;
    }

    /**
     * Saves classes to the default location (outputDir).
     */
    public void saveClasses(Map classBytes) throws IOException {
        // Writes one file per map entry, replacing any existing file. Every value must be a
        // byte[].
        Iterator i = classBytes.keySet().iterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            String file = getBasePath(name) + ".class";
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write((byte[]) classBytes.get(name));
            } finally {
                out.close();
            }
        }
    }

    /**
     * Writes all classes, one after another, into a single file.
     */
    public void saveClasses(Map classBytes, File saveFile) throws IOException {
        Iterator i = classBytes.keySet().iterator();

        // This produces the concatenated layout that parseClasses splits back apart, in map
        // iteration order.
        FileOutputStream out = new FileOutputStream(saveFile);
        try {
            while (i.hasNext()) {
                String name = (String) i.next();
                out.write((byte[]) classBytes.get(name));
            }
        } finally {
            out.close();
        }
    }

    // translate a character into a series of hex digits the count of hex
    // digits is returned
    private static int getCharAsChars(char c, char[] digits) {
        // compute the length of the string
        char tmp = c;
        // For c == 0 no digits are produced; '.' (0x2e) yields two digits, "2e".
        int len = 0;
        while (tmp > 0) {
            tmp >>= 4;
            len++;
        }

        // now generate the HEX digits
        for (int i = 0; i < len; i++)
            digits[i] = hexDigits[(c >> (4 * (len - 1 - i))) & 0xF];

        return len;
    }

    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f' };

    /**
     * <p>
     * Performs an analysis of the given CFML source file. The result of the
     * analysis will depend on the particular implementation of
     * CFMLCodeAnalyzer in use. Note that this particular utility uses the
     * CFMLCodeAnalyzer instance stored as the "CodeAnalyzer" context attribute.
     * </p>
     * <p>
     * Any analysis must involve an input file; the results of the analysis are
     * assumed to be accessible either through the actual implementation of the
     * CFMLCodeAnalyzer or through the state of the objects this class
     * constructs.
     * </p>
     * 
     * @param canonicalPageFile the page to analyze
     * @throws java.io.IOException if there is an error reading the file
     * @see coldfusion.tools.CFMLCodeAnalyzer
     */
    public void analyzePage(File canonicalPageFile) throws IOException {
        // first parse the input for a tree
        NeoTranslationContext tc = new NeoTranslationContext(cftags, application, canonicalPageFile, "dummy");
        // The "dummy" class name is fine because the tree is only analyzed, never assembled.
        ASTstart startNode = parsePage(tc);

        // now hand off to a CFMLCodeAnalyzer implementation
        CFMLCodeAnalyzer analyzer = (CFMLCodeAnalyzer) application.getAttribute("CodeAnalyzer");
        // Requires a CFMLCodeAnalyzer under the "CodeAnalyzer" attribute; if it is missing, this
        // fails with NullPointerException.
        analyzer.analyze(startNode);
    }
}
