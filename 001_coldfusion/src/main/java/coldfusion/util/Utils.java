/*
 * Static helpers for the CFML runtime: reading request paths that prefer servlet include
 * attributes, canonicalizing and expanding file paths, finding temp directories and files,
 * normalizing URIs, comparing values loosely, parsing brace-delimited key=value strings, and
 * string, checksum and heap-size utilities. Path expansion runs from expandPath into
 * getBaseTemplatePath, which reads the servlet path through the include-aware getters, and then
 * through getCanonicalPath and a shared soft cache of canonical File objects. The shared static
 * state is the cached temp directory (kept only when it came from the servlet context), that
 * canonical cache, one time-seeded Random, and the heap size worked out on the first call.
 * parseWebXml stores its DTD mappings on the servlet context before parsing web.xml, and the parse
 * reads them back so that DTD references resolve to local files.
 */
package coldfusion.util;

import coldfusion.bootstrap.AppServerUtils;
import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CLIRequest;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.StringFunc;
import coldfusion.server.ServiceFactory;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.vfs.VFSFileFactory;

import com.google.common.primitives.Ints;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;

public final class Utils {

    /**
     * Heap size in megabytes; 0 means getMaxHeapSize has not worked it out yet.
     */
    private static int maxMemorySize = 0;

    /**
     * Read once at class load; when true, isBooleanOrNumericOrDateCandidate also accepts strings
     * that end in '.', which it otherwise rejects.
     */
    private static final boolean lastDecimalCheck = Boolean.valueOf(System.getProperty("coldfusion.number.allowdotsuffix", "false"));

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private Utils() {
    }

    /**
     * One generator shared by all callers, seeded with the clock; getTempFile uses it for names
     * when there is no page context, and getRandGen falls back to it.
     */
    private static Random rand = new Random(System.currentTimeMillis());

    // store temp dir in a class static so we don't have to look it up every time
    private static String tempDir;

    // used to say "This servlet included another servet"
    public static final String SERVLET_PATH = "javax.servlet.include.servlet_path";
    public static final String QUERY_STRING = "javax.servlet.include.query_string";

    /*
     * Request Getters
     */
    public static final String CONTEXT_PATH = "javax.servlet.include.context_path";
    /**
     * The servlet container sets these request attributes during an include, and the getters below
     * read them first so an included page sees its own path rather than the outer request's.
     */
    public static final String PATH_INFO = "javax.servlet.include.path_info";
    public static final String REQUEST_URI = "javax.servlet.include.request_uri";

    /// Linefeed
    private static final String LINEFEED = "\n";

    // LINE FEED URL ENCODED DATA
    private static final String LINEFEEDURLENC = "%0A";

    // Carriage Return
    private static final String CARRIAGE_RETURN = "\r";

    // Carriage Return URL ENCODED DATA
    private static final String CARRIAGE_RETURNURLENC = "%0D";

    /**
     * Returns the included servlet path if present, otherwise the request's
     * own servlet path.
     */
    public static String getServletPath(ServletRequest request) {
        // The cast requires an HttpServletRequest; any other ServletRequest fails with
        // ClassCastException.
        return getServletPath((HttpServletRequest) request);
    }

    /**
     * Falls through three sources: the include attribute, then the request's own servlet path,
     * then the same attribute name prefixed with "lambda." when the first two give null or "". The
     * result can still be null if none of them is set.
     */
    public static String getServletPath(HttpServletRequest request) {
        String sp = (String) request.getAttribute(SERVLET_PATH);
        if (sp == null) {
            sp = request.getServletPath();
        }
        // if servlet path is empty
        // get the path from lambda specific attribute
        if (sp == null || sp.length() == 0) {
            sp = (String) request.getAttribute("lambda." + SERVLET_PATH);
        }

        return sp;
    }

    /**
     * Returns the included query string if present, otherwise the request's
     * own query string.
     */
    public static String getQueryString(HttpServletRequest request) {
        String sp = (String) request.getAttribute(QUERY_STRING);
        if (sp == null) {
            sp = request.getQueryString();
        }
        return sp;
    }

    /**
     * Only a null attribute triggers the fallback, so an include that set the context path to ""
     * returns "" rather than the request's own path.
     */
    public static String getContextPath(HttpServletRequest request) {
        String sp = (String) request.getAttribute(CONTEXT_PATH);
        if (sp == null) {
            sp = request.getContextPath();
        }
        return sp;
    }

    public static String getPathInfo(HttpServletRequest request) {
        String sp = (String) request.getAttribute(PATH_INFO);
        if (sp == null) {
            sp = request.getPathInfo();
        }
        return sp;
    }

    public static String getRequestURI(HttpServletRequest request) {
        String sp = (String) request.getAttribute(REQUEST_URI);
        if (sp == null) {
            sp = request.getRequestURI();
        }
        return sp;
    }

    public static String getCanonicalPath(File f) {
        return Utils.getCanonicalFile(f).getPath();
    }

    /**
     * A null path yields null instead of reaching the cache.
     */
    public static String getCanonicalPath(final String path) {
        if (path == null) {
            return null;
        } else {
            return Utils.getCanonicalFile(path).getPath();
        }

    }
    /**
     * Cache of canonical File objects keyed by the String or File the caller passed, so "a" and
     * new File("a") are separate entries. String keys go through VFSFileFactory first so virtual
     * paths are handled. An IOException falls back to the absolute file, which means a lookup
     * still yields a File when canonicalization fails.
     */
    private static final SoftCache canonicalCache = new SoftCache(SoftCache.Stats.FALSE) {
        @Override
        protected Object fetch(Object file) {
            if (file instanceof String) {
                file = VFSFileFactory.getFileObject((String) file);
            }
            try {
                return ((File) file).getCanonicalFile();
            } catch (java.io.IOException ex) {
                return ((File) file).getAbsoluteFile();
            }
        }

        @Override
        public String toString() {
            return "Canonical cache";
        }
    };

    /**
     * With no security manager installed this is a plain lookup; otherwise the lookup runs inside
     * doPrivileged, so file-system permission checks use this class's permissions rather than
     * those of the calling code.
     */
    public static String _getCanonicalPath(final String path) {
        java.lang.SecurityManager manager = System.getSecurityManager();
        if (manager == null) {
            return Utils.getCanonicalPath(path);
        } else {
            return AccessController.doPrivileged(new PrivilegedAction<String>() {
                @Override
                public String run() {
                    return Utils.getCanonicalPath(path);
                }
            });
        }
    }

    /**
     * Cuts the current page path after its last platform separator and keeps that separator. For
     * example, "/www/app/index.cfm" gives "/www/app/". The result is null when there is no page
     * path, when there is no separator, or when the only separator is at index 0, because of the
     * lastslash > 0 test.
     */
    public static String getTemplatePathBaseDir() {
        String baseDir = null;

        String pagePath = FusionContext.getCurrent().getPagePath();

        if (null == pagePath) {
            return null;
        }

        int lastslash = pagePath.lastIndexOf(File.separator);

        if (lastslash > 0) {
            baseDir = pagePath.substring(0, lastslash);
            baseDir += File.separator;
        }

        return baseDir;
    }

    public static String getFileFullPath(String path, PageContext pageContext) {
        return getFileFullPath(path, pageContext, false);
    }

    /**
     * A path counts as absolute when it is longer than one character and starts with '/' or "\\",
     * has ':' as its second character (a drive letter), or is a virtual file. Other paths are
     * appended to a base: the template's directory when useTemplateBasePath is set and that
     * directory exists, otherwise the temp directory. For example, "data.txt" with the flag off
     * becomes tempdir + "data.txt". The path must not be null.
     */
    public static String getFileFullPath(String path, PageContext pageContext, boolean useTemplateBasePath) {
        String filepath;
        if (path.length() > 1 && (path.charAt(0) == '/' || path.charAt(1) == ':' || path.startsWith("\\") || VFSFileFactory.checkIfVFile(path))) {
            filepath = path;
        } else {
            if (useTemplateBasePath) {
                String templatePathDir = Utils.getTemplatePathBaseDir();
                if (null != templatePathDir) {
                    filepath = Utils.getTemplatePathBaseDir() + path;
                } else {
                    filepath = Utils.getTempDir(pageContext) + path;
                }
            } else {
                filepath = Utils.getTempDir(pageContext) + path;
            }
        }
        return filepath;
    }

    /**
     * A null page context passes a null servlet context, so only the cached directory or
     * java.io.tmpdir can be returned.
     */
    public static String getTempDir(PageContext pageContext) {
        return getTempDir(pageContext == null ? (ServletContext) null : pageContext.getServletContext());
    }

    public static String getTempDir(ServletContext servletContext) {
        // The permission check runs on every call, including calls that return the cached value.
        ServiceFactory.getSecurityService().checkPermission(coldfusion.security.SecurityManager.TEMP_DIR);

        if (tempDir == null) {
            File myTempDir = null;
            // use the context attribute if the pageContext is not available
            // tempdirs are set on the contexts generally
            if (servletContext != null) {
                myTempDir = (File) servletContext.getAttribute("javax.servlet.context.tempdir");
            }
            // Without a context temp dir, the JVM's java.io.tmpdir system property is used.
            String stringTempDir = myTempDir != null ? myTempDir.getAbsolutePath() : System.getProperty("java.io.tmpdir");

            // Guarantees a trailing separator so callers can append a file name directly.
            if (!stringTempDir.endsWith("\\") && !stringTempDir.endsWith("/")) {
                stringTempDir += File.separator;
            }

            // only cache the temp dir when it came from the context
            if (myTempDir != null) {
                // Only a context-supplied directory is cached. A java.io.tmpdir result is
                // recomputed on each call, so a later call that has a servlet context can still
                // cache the context directory.
                tempDir = stringTempDir;
            }
            return stringTempDir;
        } else {
            return tempDir;
        }
    }

    /**
     * With a page context this delegates to the overload, which creates the file. Without one, it
     * only picks a name that does not exist yet under the cached tempDir, made of the prefix, the
     * random int in upper-case hex and ".tmp": nextInt() of 255 gives prefix + "FF.tmp", and -1
     * gives prefix + "FFFFFFFF.tmp". If tempDir has not been cached, File treats the null parent
     * as absent and the name resolves against the working directory.
     */
    public static String getTempFile(PageContext pageContext, String prefix) {
        if (pageContext != null) {
            return getTempFile(pageContext, getTempDir(pageContext), prefix);
        } else {
            File tempFile;
            do {
                int i = rand.nextInt();
                tempFile = new File(tempDir, prefix + Integer.toHexString(i).toUpperCase() + ".tmp");
            } while (tempFile.exists());
            return tempFile.getAbsolutePath();
        }
    }

    /**
     * The directory must already exist, or InvalidTempDirectoryException is raised with the dir
     * and prefix. File.createTempFile needs a prefix of at least three characters, so null becomes
     * "cftmp" and a short prefix such as "ab" becomes "abtmp". The file is created on disk and its
     * canonical path is returned; an IOException is rethrown wrapped in RuntimeWrapper.
     */
    public static String getTempFile(PageContext pageContext, String dir, String prefix) {

        ServiceFactory.getSecurityService().checkPermission(coldfusion.security.SecurityManager.TEMP_FILE);
        File tmpDir = new File(dir);
        if (!tmpDir.exists()) {
            throw new InvalidTempDirectoryException(dir, prefix);
        }
        try {
            if (prefix == null)
            prefix = "cftmp";
            else if (prefix.length() < 3)
            prefix += "tmp";

            return File.createTempFile(prefix, null, tmpDir).getCanonicalPath();
        } catch (java.io.IOException ex) {
            throw new RuntimeWrapper(ex);
        }
    }

    /**
     * Uses the page's own generator when the context is a NeoPageContext, and the shared rand
     * otherwise.
     */
    private static Random getRandGen(PageContext pageContext) {
        if (pageContext instanceof NeoPageContext) {
            return ((NeoPageContext) pageContext).getRandomNumberGenerator();
        } else {
            return rand;
        }
    }

    public static File getCanonicalFile(File f) {
        return (File) canonicalCache.get(f);
    }
    public static File getCanonicalFile(String p) {
        return (File) canonicalCache.get(p);
    }

    // For trivial paths only.
    public static String getDirectoryFromPath(String path) {

        // Takes whichever of '/' and '\' comes last and keeps everything up to and including it.
        // For example, "a/b\c.txt" gives "a/b\". A path with neither separator gives
        // File.separator.
        int separatorPos = path.lastIndexOf("/");
        int indexOfBackSlash = path.lastIndexOf("\\");

        if (indexOfBackSlash > separatorPos) {
            separatorPos = indexOfBackSlash;
        }

        return (separatorPos != -1) ? path.substring(0, separatorPos + 1) : File.separator;
    }

    public static String getFileFromPath(String path) {

        // CF is overly tolerant of path-seps which are backwards
        // Handle by just normalizing both paths seps to the local
        // Normalize: first backwards then forwards

        path = path.replace('\\', '/');
        // After these two replacements every separator is the platform's, so the endsWith checks
        // below see a single separator style.
        path = path.replace('/', File.separatorChar);

        // Tested before the single-dot case because ".." also ends with '.' and would otherwise
        // yield "".
        if (path.endsWith("..")) {
            return ".";
        }

        if (path.endsWith(".") || path.endsWith("/") || path.endsWith("\\")) {
            return "";
        }

        // For example, "dir\file.cfm" becomes "file.cfm" after separator normalization.
        return new java.io.File(path).getName();
    }

    /**
     * Returns the text after the extension dot, so "a/b.tar.gz" gives "gz". It returns "" when
     * there is no extension and null for null. It can throw IllegalArgumentException through
     * indexOfExtension on Windows.
     */
    public static String getExtension(final String fileName) throws IllegalArgumentException {

        if (fileName == null) {
            return null;
        }

        int index = indexOfExtension(fileName);

        if (index == -1) {
            return "";
        } else {
            return fileName.substring(index + 1);
        }
    }

    /**
     * On Windows, a ':' after the last separator of either kind is rejected, so "C:\dir\f.txt"
     * passes while "f.txt:stream" throws. A dot only counts when no separator follows it: "a.b/c"
     * has its dot at 1 and a separator at 3, so the result is -1.
     */
    public static int indexOfExtension(final String fileName) throws IllegalArgumentException {

        if (fileName == null) {
            return -1;
        }
        if (File.separatorChar == '\\') {
            int offset = fileName.indexOf(':', getAdsCriticalOffset(fileName));
            if (offset != -1) {
                throw new IllegalArgumentException("NTFS ADS separator (':') in file name is forbidden.");
            }
        }
        int extensionPos = fileName.lastIndexOf('.');
        int lastSeparator = indexOfLastSeparator(fileName);
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }
    private final static char UNIX_SEPARATOR = '/';

    private final static char WINDOWS_SEPARATOR = '\\';

    private final static char SYSTEM_SEPARATOR = File.separatorChar;

    /**
     * Set in the static block below to whichever of '/' and '\' is not the platform separator, so
     * both kinds of separator are considered.
     */
    private static char OTHER_SEPARATOR;

    static {
        if (File.separatorChar == '\\') {
            OTHER_SEPARATOR = UNIX_SEPARATOR;
        } else {
            OTHER_SEPARATOR = WINDOWS_SEPARATOR;
        }
    }
    /**
     * Index just past the last separator of either kind, or 0 if there is none; the ':' scan
     * starts there. For example, "C:\x\y.txt" has its last '\' at 4, so the result is 5 and the
     * drive colon at 1 is skipped.
     */
    private static int getAdsCriticalOffset(final String fileName) {
        int offset1 = fileName.lastIndexOf(SYSTEM_SEPARATOR);
        int offset2 = fileName.lastIndexOf(OTHER_SEPARATOR);
        if (offset1 == -1) {
            if (offset2 == -1) {
                return 0;
            } else {
                return offset2 + 1;
            }
        } else {
            if (offset2 == -1) {
                return offset1 + 1;
            }
            return Math.max(offset1, offset2) + 1;
        }
    }
    /**
     * Position of the last '/' or '\', whichever is later; -1 when neither appears or the name is
     * null.
     */
    public static int indexOfLastSeparator(final String fileName) {

        if (fileName == null) {
            return -1;
        }
        int lastUnixPos = fileName.lastIndexOf('/');
        int lastWindowsPos = fileName.lastIndexOf('\\');
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    /**
     * Replaces every "#server.coldfusion.rootDir#" placeholder with rootDir, then canonicalizes.
     * If canonicalization throws, the error is logged and the substituted but uncanonicalized path
     * is returned.
     */
    public static String getResolvedPath(String path, String rootDir) {

        if (path != null) {
            path = path.replace("#server.coldfusion.rootDir#", rootDir);
            try {
                path = new File(path).getCanonicalPath();
            } catch (IOException e) {
                CFLogs.SERVER_LOG.error("Unable to resolve path", e);
            }
        }

        return path;
    }

    /**
     * When unique is set, appends a counter to the base name until no file
     * with that name exists.
     */
    public static File getFullName(String path, String filename, boolean unique) {
        // The name is split at its first dot, so "a.tar.gz" gives the candidates "a.tar.gz",
        // "a1.tar.gz", "a2.tar.gz" and so on until one does not exist. Nothing is created here;
        // the returned File only named a free path at the time of the check.
        if (unique) {
            int idx = filename.indexOf(".");
            String name;
            String extension;
            if (idx == -1) {
                name = filename;
                extension = "";
            } else {
                name = filename.substring(0, idx);
                extension = filename.substring(idx);
            }
            int num = 1;
            String newname = filename;
            File fullname;
            while ((fullname = VFSFileFactory.getFileObject(path, newname)).exists()) {
                newname = name + num + extension;
                num++;
            }
            return fullname;
        } else {
            return VFSFileFactory.getFileObject(path, filename);
        }
    }

    /**
     * Resolution order: a CFC servlet request with a CFC path returns that path; dummy and CLI
     * requests return the raw servlet path with no real-path mapping; otherwise the context maps
     * the servlet path to a real path. A REST service call then replaces the result with the
     * FusionContext page path. The CFC and REST branches require pageContext to be a
     * NeoPageContext.
     */
    public static String getBaseTemplatePath(PageContext pageContext) {
        ServiceFactory.getSecurityService().checkPermission(coldfusion.security.SecurityManager.BASE_TEMPLATE_PATH);
        ServletRequest request = pageContext.getRequest();
        String cfcPath;

        if (pageContext.getServletConfig() != null &&
                pageContext.getServletConfig().getServletName().equalsIgnoreCase("CFCServlet") &&
                (cfcPath = ((NeoPageContext) pageContext).getFusionContext().getCfcPath()) != null) {

            return cfcPath;
        }

        if (request instanceof DummyHttpServletRequest || request instanceof CLIRequest) {
            return getServletPath((HttpServletRequest) request);
        }

        ServletContext application = pageContext.getServletContext();
        String servletPath = getServletPath(request);

        String realPath = application.getRealPath(servletPath);

        // When the container cannot map the path and the app server type is 10, the real path of
        // "/" is joined with the servlet path, with '/' turned into '\' on Windows.
        if (null == realPath && AppServerUtils.getAppServerType() == 10) {
            if (File.separatorChar == '\\') {
                servletPath = servletPath.replace('/', '\\');
            }
            realPath = application.getRealPath("/") + servletPath;
        }
        if(((NeoPageContext) pageContext).getFusionContext().isRestServiceCall()){
            realPath = ((NeoPageContext) pageContext).getFusionContext().getPagePath();
        }
        return realPath;
    }

    /**
     * Relative paths (not starting with the platform separator) resolve against the directory of
     * the base template and are canonicalized; separator-led and empty paths go to
     * FusionContext.getRealPath with forward slashes. For example, with base "/www/app/index.cfm",
     * "img/" becomes "/www/app/img", and the trailing-separator step then gives "/www/app/img/".
     */
    public static String expandPath(String path, PageContext pageContext) {
        ServiceFactory.getSecurityService().checkPermission(coldfusion.security.SecurityManager.EXP_PATH);
        path = fixSeparatorChars(path);

        String expPath;
        if (path.length() > 0 && path.charAt(0) != File.separatorChar) {
            String basePath = getBaseTemplatePath(pageContext);
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath.substring(0, basePath.lastIndexOf(File.separatorChar));
            }
            expPath = getCanonicalPath(basePath + File.separatorChar + path);
        } else {
            expPath = FusionContext.getCurrent().getRealPath(path.replace('\\', '/'), true);
        }

        // sanity fix
        if (path.endsWith(File.separator)) {
            // The result's trailing separator mirrors the input's: it is added when the path ends
            // with one and removed when it does not.
            if (!expPath.endsWith(File.separator)) {
                expPath += File.separator;
            }
        } else if (expPath.endsWith(File.separator)) {
            expPath = expPath.substring(0, expPath.length() - 1);
        }

        return expPath;
    }

    /**
     * Conforms the path-seps in path to the local filesystem.
     *
     */
    public static String fixSeparatorChars(String path) {
        // For example, "a\b/c" becomes "a/b/c" on Unix and "a\b\c" on Windows.
        if (File.separatorChar == '/') {
            path = path.replace('\\', '/');
        } else {
            path = path.replace('/', '\\');
        }

        return path;
    }

    /**
     * Converts the path-seps to "/".
     *
     */
    public static String normalizeSeparator(String path) {
        // Converts backslashes, then collapses every run of slashes. For example, "a\\b//c"
        // becomes "a/b/c", and a leading "//host" becomes "/host".
        path = path.replace('\\', '/');

        // remove duplicate slashes
        while (true) {
            int i = path.indexOf("//");
            if (i < 0) {
                break;
            }

            // Each pass removes a single slash, so a run of three slashes takes two passes.
            path = path.substring(0, i) + path.substring(i + 1);
        }

        return path;
    }

    // the expanded path of the context root
    public static String getContextRootRealPath(PageContext pageContext) {
        // "/" takes expandPath's mapped branch and keeps its trailing separator because the input
        // ends with one.
        return expandPath("/", pageContext);
    }

    /**
     * Sets the compiler output directory attribute, falling back to
     * javax.servlet.context.tempdir.
     *
     */
    public static void setupCompiler(ServletContext application) {
        // Runs only while the attribute is unset, so the first value set stays. It defaults to the
        // context temp dir. A configured outputDir is mapped through getRealPath, or used as given
        // under Lambda. If that directory is missing and mkdirs fails, it falls back to the temp
        // dir, except under Lambda, where the uncreated path is kept.
        if (application.getAttribute("coldfusion.compiler.outputDir") == null) {
            File tempdir = (File) application.getAttribute("javax.servlet.context.tempdir");
            File f = tempdir;
            String outputDir = application.getInitParameter("coldfusion.compiler.outputDir");
            
            if (outputDir != null) {
                String rp = application.getRealPath(outputDir);
                if (ServerlessUtil.isLambdaEnv()) {
                    rp = outputDir;
                }
                if (rp != null) {
                    f = new File(rp);
                    if (!f.exists() && !f.mkdirs()) {
                        if (tempdir != null && !ServerlessUtil.isLambdaEnv()) {
                            f = tempdir;
                        }
                    }
                }
            }

            application.setAttribute("coldfusion.compiler.outputDir", f.getAbsolutePath());
        }
    }

    /**
     * Synchronized so that concurrent initialisations do not both build the attributes. Under
     * Lambda it does nothing. Each attribute is built only while it is unset. A failed parse is
     * only logged and leaves "coldfusion.web.xml" unset, so a later call tries again.
     */
    public static synchronized void parseWebXml(ServletContext application) {

        if (ServerlessUtil.isLambdaEnv()) {
            return;
        }
        if (application.getAttribute("coldfusion.dtdmappings") == null) {
            Properties p = new Properties();
            // Each DTD is registered under its public identifier and its bare file name, both
            // mapped to the copy under /WEB-INF.
            p.setProperty("-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN", application.getRealPath("/WEB-INF/web-app_2_2.dtd"));
            p.setProperty("web-app_2_2.dtd", application.getRealPath("/WEB-INF/web-app_2_2.dtd"));
            p.setProperty("-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN", application.getRealPath("/WEB-INF/web-app_2_3.dtd"));
            p.setProperty("web-app_2_3.dtd", application.getRealPath("/WEB-INF/web-app_2_3.dtd"));
            p.setProperty("-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN",
                    application.getRealPath("/WEB-INF/web-jsptaglibrary_1_1.dtd"));
            p.setProperty("web-jsptaglibrary_1_1.dtd", application.getRealPath("/WEB-INF/web-jsptaglibrary_1_1.dtd"));
            p.setProperty("-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN",
                    application.getRealPath("/WEB-INF/web-jsptaglibrary_1_2.dtd"));
            p.setProperty("web-jsptaglibrary_1_2.dtd", application.getRealPath("/WEB-INF/web-jsptaglibrary_1_2.dtd"));

            application.setAttribute("coldfusion.dtdmappings", p);
        }

        if (application.getAttribute("coldfusion.web.xml") == null) {
            try {
                DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder();

                // Depends on the mappings stored above, which is why that block runs first.
                Properties p = (Properties) application.getAttribute("coldfusion.dtdmappings");
                docBuilder.setEntityResolver(new WebEntityResolver(p));

                Document webxml = docBuilder.parse(application.getResourceAsStream(Utils.getWebXmlPath(application)));
                application.setAttribute("coldfusion.web.xml", webxml);
            } catch (Throwable e) {
                CFLogs.SERVER_LOG.error("Unable to read web.xml", e);
            }
        }
    }

    /**
     * Under Lambda, web.xml is read from below "/cfusion/wwwroot" instead of the context root.
     */
    private static String getWebXmlPath(ServletContext context) {
        String webXmlLoc = "/WEB-INF/web.xml";
        if (ServerlessUtil.isLambdaEnv()) {
            webXmlLoc = "/cfusion/wwwroot" + webXmlLoc;
        }
        return webXmlLoc;
    }

    /**
     * Literal, left-to-right, non-overlapping replacement of every occurrence, with no regular
     * expressions. The string is returned unchanged when from is null or empty or to is null. For
     * example, substitute("aaa", "aa", "b") gives "ba".
     */
    public static String substitute(String str, String from, String to) {
        if (from == null || from.length() == 0 || to == null)
        return str;
        int index = str.indexOf(from);
        if (index == -1)
        return str;
        StringBuffer buf = new StringBuffer(str.length());
        int lastIndex = 0;
        while (index != -1) {
            buf.append(str.substring(lastIndex, index));
            buf.append(to);
            lastIndex = index + from.length();
            index = str.indexOf(from, lastIndex);
        }
        buf.append(str.substring(lastIndex));
        return buf.toString();
    }

    /**
     * Strip CRLF CRLF data
     *
     */
    public static String stripCRLF(final String input) {

        // Removes raw '\n' and '\r' and their encoded forms "%0A" and "%0D" in any letter case;
        // null and "" are returned as given.
        String returnStr = input;

        if (returnStr != null && returnStr.length() > 0) {
            returnStr = returnStr.replace(LINEFEED, "");
            returnStr = StringFunc.ReplaceNoCase(returnStr, LINEFEEDURLENC, "", "ALL");

            returnStr = returnStr.replace(CARRIAGE_RETURN, "");
            returnStr = StringFunc.ReplaceNoCase(returnStr, CARRIAGE_RETURNURLENC, "", "ALL");
        }

        return returnStr;
    }

    // make sure something is relative to our root
    public static String canonicalizeURI(String uri) {
        // Example: "\a\\b\..\c\." becomes "/a//b/../c/.", then "/a/b/../c/.", then "/a/c/.". On
        // Windows the trailing dot is then trimmed, giving "/a/c/"; on Unix the "/." suffix is
        // removed, giving "/a/c".
        if (uri == null || uri.length() == 0) {
            return uri;
        }

        uri = uri.replace('\\', '/');

        // remove duplicate slashes
        uri = trimDuplicateSlashes(uri);
        uri = collapseDotDots(uri);

        uri = trimTrailingDotsSpacesNull(uri);

        // Removes a single leading dot, so "./x" becomes "/x" and ".hidden" becomes "hidden".
        if (uri.charAt(0) == '.') {
            uri = uri.substring(1);
        }

        // A single pass of substitute, so overlapping runs such as "/././" leave "/./" behind.
        uri = substitute(uri, "/./", "/");
        if (uri.endsWith("/.")) {
            uri = uri.substring(0, uri.length() - 2);
        }

        // an empty result becomes the root
        if (uri.length() == 0) {
            // Collapsing or trimming can empty the URI, and an empty result is mapped to the root.
            uri = "/";
        }

        return uri;
    }

    /**
     * Cuts the string at its first NUL character. On Windows it then strips trailing spaces and
     * dots, so "a.cfm. " becomes "a.cfm".
     */
    public static String trimTrailingDotsSpacesNull(String uri) {
        int checkNull = uri.indexOf("\0");
        if (checkNull != -1 && checkNull < uri.length()) {
            uri = uri.substring(0, checkNull);
        }

        if (File.separatorChar == '\\') {
            while (uri.endsWith(" ") || uri.endsWith(".")) {
                uri = uri.substring(0, uri.length() - 1);
            }
        }

        return uri;
    }

    /**
     * Each "/.." is removed together with the segment before it. "/a/b/../c" becomes "/a/c", and a
     * leading "/../x" becomes "/x", because segmentStart is clamped to 0. A name that merely
     * begins with "/.." also matches. An emptied string becomes "/".
     */
    public static String collapseDotDots(String str) {
        if (str.indexOf("/..") == -1) {
            return str;
        }

        StringBuffer sb = new StringBuffer(str);
        while (true) {
            int i = str.indexOf("/..");
            if (i == -1) {
                break;
            }

            // Start of the previous segment: the slash before index i, or 0 when there is none.
            int segmentStart = Math.max(0, str.lastIndexOf('/', i - 1));
            sb.delete(segmentStart, i + 3);

            str = sb.toString();
        }

        if (str.length() == 0) {
            str = "/";
        }

        return str;
    }

    // remove duplicate slashes.
    public static String trimDuplicateSlashes(String path) {
        // Also shrinks every run of three or more dots to two, so "a....b" becomes "a..b"; null is
        // returned as null.
        if (path == null)
        return null;
        int index;
        while ((index = path.indexOf("//")) >= 0) {
            path = path.substring(0, index) + path.substring(index + 1);
        }
        while ((index = path.indexOf("...")) >= 0) {
            path = path.substring(0, index) + path.substring(index + 1);
        }
        return path;
    }

    /**
     * Unchecked cast: a non-List throws ClassCastException, and null passes through.
     */
    public static List castToList(Object lst) {
        return (List) lst;
    }

    /**
     * Reads the whole stream in 128-byte chunks so that CheckedInputStream feeds every byte to
     * Adler32. Returns 0 if opening or reading throws an IOException.
     */
    public static long getFileCheckSum(File file) {
        long checksum = 0;
        try (CheckedInputStream cis = new CheckedInputStream(VFSFileFactory.getInputStream(file), new Adler32())) {
            byte[] tempBuf = new byte[128];
            while (cis.read(tempBuf) >= 0)
            {
                ;
            }
            checksum = cis.getChecksum().getValue();
        } catch (IOException e) {
        }

        return checksum;
    }

    /**
     * Adler-32 over the whole array; an empty array gives 1, the initial Adler-32 value. The reset
     * does not affect the value already read.
     */
    public static long getByteArrayCheckSum(byte[] bytes) {
        Checksum checksumEngine = new Adler32();
        checksumEngine.update(bytes, 0, bytes.length);
        long checksum = checksumEngine.getValue();
        checksumEngine.reset();
        return checksum;
    }

    /**
     * A null array gives "" and a null delimiter becomes ",". Null elements become "".
     * Upper-casing happens before sorting, so the sort sees upper-cased text. Sorting uses natural
     * String order, which is case-sensitive: {"b", null, "A"} sorted gives ",A,b".
     */
    public static String arrayToString(Object[] objs, String delimiter, boolean sort, boolean toUpperCase) {
        if (objs == null) {
            return "";
        }
        delimiter = (delimiter == null) ? "," : delimiter;
        String[] strArray = null;
        StringBuffer b = new StringBuffer();
        if (sort) {
            strArray = new String[objs.length];
        }
        String tmpStr = null;

        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == null) {
                tmpStr = "";
            } else if (toUpperCase) {
                tmpStr = objs[i].toString().toUpperCase();
            } else {
                tmpStr = objs[i].toString();
            }
            if (sort) {
                strArray[i] = tmpStr;
            } else {
                if (i != 0)
                b.append(delimiter);
                b.append(tmpStr);
            }
        }
        if (sort) {
            Arrays.sort(strArray);
            for (int i = 0; i < strArray.length; i++) {
                if (i != 0)
                b.append(delimiter);
                b.append(strArray[i]);

            }
        }

        return b.toString();
    }

    public static String getMessage(Throwable throwable) {
        return getMessage(throwable, false);
    }

    public static String getMessage(Throwable throwable, boolean recurse) {
        // Top-level calls prefix "ROOT CAUSE: \n" and return a message that already starts with it
        // unchanged, so the prefix is never doubled; recursive calls use no prefix. A SQLException
        // contributes the stack traces of its whole next-exception chain, and any other throwable
        // contributes its printed stack trace. A null throwable is replaced by a placeholder.
        String prefix = recurse ? "" : "ROOT CAUSE: \n";

        if (throwable == null) {
            throwable = new Throwable("NULL exception");
        }
        String message = throwable.getMessage();
        if (!recurse && message != null && throwable.getMessage().startsWith(prefix)) {
            return message;
        }

        if (throwable instanceof SQLException) {
            return prefix + nextSqlExceptionToString((SQLException) throwable);
        }

        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            throwable.printStackTrace(new PrintStream(bos));
            return prefix + bos.toString();
        }

    }

    public static boolean cfobjectEquals(Object obj1, Object obj2) {
        return cfobjectEquals(obj1, obj2, false);
    }

    /**
     * Loose equality: a String on either side goes to the String comparison with that String
     * first. Otherwise equals is tried, and if that fails and either side is a Number, the numeric
     * comparison is used. obj1 must not be null unless obj2 is a String, since obj1.equals would
     * throw.
     */
    public static boolean cfobjectEquals(Object obj1, Object obj2, boolean ignorecase) {
        if (obj1 instanceof String) {
            return cfobjectEquals((String) obj1, obj2, ignorecase);
        } else if (obj2 instanceof String) {
            return cfobjectEquals((String) obj2, obj1, ignorecase);
        }

        boolean equal = obj1.equals(obj2);
        if (!equal) {
            if (obj1 instanceof Number) {
                return cfobjectEquals((Number) obj1, obj2, ignorecase);
            } else if (obj2 instanceof Number) {
                return cfobjectEquals((Number) obj2, obj1, ignorecase);
            }
        }

        return equal;
    }

    /**
     * Two Numbers compare as doubles, so Integer 1 equals Long 1. A String that passes the
     * candidate test is parsed, and if that works it is compared as a Double, which compares bit
     * patterns. Otherwise only a String, Boolean or Date is compared by text: Integer 1 against
     * Boolean true compares "1" with "true" and gives false.
     */
    private static boolean cfobjectEquals(Number num, Object obj, boolean ignorecase) {

        if (obj instanceof Number) {
            return num.doubleValue() == ((Number) obj).doubleValue();
        } else if (obj instanceof String && isBooleanOrNumericOrDateCandidate((String) obj)) {
            // Not going to try most exotic number formats
            Double d1 = Cast._double((String) obj, true, true, false);
            if (d1 != null) {
                return d1.equals(num.doubleValue());
            }
        }

        if (!((obj instanceof String) || (obj instanceof Boolean) || (obj instanceof Date))) {
            return false;
        }
        // compare as strings
        String str = String.valueOf(num);

        if (ignorecase) {
            return str.equalsIgnoreCase(obj.toString());
        } else {
            return str.equals(obj.toString());
        }
    }

    /**
     * When both sides are Strings, numeric parsing is tried only if both pass the candidate test;
     * for other types it is always tried. If both sides parse, the doubles decide, so "01" equals
     * "1". Otherwise a String, Number, Boolean or Date is compared by text, optionally ignoring
     * case.
     */
    private static boolean cfobjectEquals(String str, Object obj, boolean ignorecase) {
        boolean castToDouble = true;
        if (obj instanceof String) {
            castToDouble = isBooleanOrNumericOrDateCandidate(str) && isBooleanOrNumericOrDateCandidate((String) obj);
        }

        if (castToDouble) {
            // Not going to try most exotic number formats
            Double d1 = Cast._double(obj, true, false);
            if (d1 != null) {
                Double d2 = Cast._double(str, true, true, false); // dot-suffix
                // check
                if (d2 != null) {
                    return d1.equals(d2);
                }
            }
        }

        if (!((obj instanceof String) || (obj instanceof Number) || (obj instanceof Boolean) || (obj instanceof Date))) {
            return false;
        }

        if (ignorecase) {
            return str.equalsIgnoreCase(obj.toString());
        } else {
            return str.equals(obj.toString());
        }
    }

    /**
     * A cheap first-character filter used before numeric parsing: the string is trimmed, then it
     * must start with a sign, a dot, a digit, '{' or one of a fixed set of letters. A trailing '.'
     * fails unless the system property allows it, so "12." is false by default. Passing does not
     * mean the string parses.
     */
    public static boolean isBooleanOrNumericOrDateCandidate(String str) {
        str = str.trim();
        if (str.length() == 0) {
            return false;
        }

        if (lastDecimalCheck || str.charAt(str.length() - 1) != '.') {
            switch (str.charAt(0)) {
            case '+':
            case '-':
            case '.':
            case 'A':
            case 'D':
            case 'F':
            case 'J':
            case 'M':
            case 'N':
            case 'O':
            case 'S':
            case 'T':
            case 'Y':
            case 'a':
            case 'd':
            case 'f':
            case 'j':
            case 'm':
            case 'n':
            case 'o':
            case 's':
            case 't':
            case 'y':
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '{':
                return true;
            default:
                return false;
            }
        }
        return false;
    }

    /**
     * Appends this exception's stack trace, then recurses down getNextException until null, which
     * contributes "".
     */
    private static String nextSqlExceptionToString(SQLException sqlEx) {
        if (sqlEx == null) {
            return "";
        }

        StringBuffer buf = new StringBuffer();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        sqlEx.printStackTrace(new PrintStream(bos));
        buf.append(bos.toString());

        buf.append(nextSqlExceptionToString(sqlEx.getNextException()));
        return buf.toString();
    }

    // This function takes struct formatted string and returns Map<String,
    // String>. It fails with java.lang.RuntimeException if string is not
    // formatted correctly.
    public static Map<String, String> parseStructString(String paramsStr) {
        paramsStr = paramsStr.trim();

        if (paramsStr.length() == 0 || paramsStr.charAt(0) != '{' || paramsStr.charAt(paramsStr.length() - 1) != '}') {
            throw new StructParseException();
        }

        paramsStr = paramsStr.substring(1, paramsStr.length() - 1); // remove
        // curly
        // braces

        // split the string for comma (,) as comma is the parameter delimiter.
        // Comma is allowed in values provided by single or double quote marks.
        // Example:  {p1="abc,xyz", p2= 'ab,cd', p3=xyz} will be split in three garbs.
        // p1="abc,xyz".  When comma (,) is present inside key value string, it is enclosed in either
        // single or double quote mark, regular expression handles comma inside quote marks.
        String[] pairs = paramsStr.split(",(?=([^\"']*[\"'][^\"']*[\"'])*[^\"']*$)");

        Map<String, String> params = new CaseInsensitiveMap();

        for (String pair : pairs) {
            pair = pair.trim();
            int index = pair.indexOf('=');
            if (index == -1) {
                throw new StructParseException();
            }
            String key = pair.substring(0, index).trim();
            key = removeQuotes(key);

            String val = pair.substring(index + 1).trim();
            val = removeQuotes(val);

            params.put(key, val);
        }

        return params;
    }

    /**
     * Removes a single surrounding pair only when both ends are the same kind of quote, so "'a\""
     * is left unchanged.
     */
    private static String removeQuotes(String key) {

        if (key.length() == 0) {
            return key;
        }

        if (key.charAt(0) == '\'' && key.charAt(key.length() - 1) == '\'' || (key.charAt(0) == '"' && key.charAt(key.length() - 1) == '"')) {
            key = key.substring(1, key.length() - 1);
        }
        return key;
    }

    public static class StructParseException extends RuntimeException {
    }


    /**
     * Carries the rejected directory and the requested prefix in public fields; getTempFile raises
     * it when the directory does not exist.
     */
    public static class InvalidTempDirectoryException extends ExpressionException {
        public String prefix, tempDir;

        InvalidTempDirectoryException(String tempDir, String prefix) {
            this.tempDir = tempDir;
            this.prefix = prefix;
        }
    }

    /**
     * Unsupported names, and names for which Charset.isSupported itself throws (illegal or null
     * names), all surface as UnSupportedCharEncodingException.
     */
    public static void checkEncoding(String encoding) {
        try {
            boolean result = Charset.isSupported(encoding);
            if (!result) {
                throw new Utils.UnSupportedCharEncodingException(encoding);
            }

        } catch (Exception e) {
            throw new Utils.UnSupportedCharEncodingException(encoding);
        }
    }

    /**
     * Keeps the rejected encoding name, which getEncoding returns.
     */
    public static class UnSupportedCharEncodingException extends ApplicationException {
        private static final long serialVersionUID = 1L;
        String encoding;

        public UnSupportedCharEncodingException(Throwable ex, String encoding) {
            super(ex);
            this.encoding = encoding;
        }

        public UnSupportedCharEncodingException(String encoding) {
            super();
            this.encoding = encoding;
        }

        public String getEncoding() {
            return encoding;
        }
    }

    /**
     * Computed lazily and without locking, so concurrent first calls may each work it out; they
     * reach the same value. The first -Xmx argument is parsed inside a privileged block. If
     * parsing throws (the exception is swallowed) or gives 0, for example "-Xmx512k", which is 512
     * / 1024 = 0 MB, Runtime.maxMemory converted to megabytes is used instead.
     */
    public static long getMaxHeapSize() {
        if (maxMemorySize == 0) {
            try {
            	AccessController.doPrivileged(new PrivilegedAction<Integer>(){
					@Override
					public Integer run() {
						RuntimeMXBean runtimemxBean = ManagementFactory.getRuntimeMXBean();
						List<String> aList = runtimemxBean.getInputArguments();
						String val = null;
						for (int i = 0; i < aList.size(); i++) {
							val = aList.get(i).trim();
							if (val.startsWith("-Xmx")) {
								// The result is written to the static field from inside the
								// action; the value doPrivileged returns is ignored.
								maxMemorySize = getMemoryInMB(val);
								return maxMemorySize;
							}
						}	
						return null;
					}
            	});
					
            } catch (Exception e) {
            }
			
			if (maxMemorySize == 0) {
				maxMemorySize = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
			}
        }

        return maxMemorySize;
    }

    /**
     * Expects a "-Xmx" prefix and an optional unit. "-Xmx2g" gives 2048, "-Xmx1536m" gives 1536
     * and "-Xmx1048576k" gives 1024, with integer division truncating. With no unit the rest is
     * read as bytes, so "-Xmx1073741824" gives 1024. A bad number throws NumberFormatException.
     */
    public static int getMemoryInMB(String jvmFlagValue) {
        String val = (jvmFlagValue).substring(4, jvmFlagValue.length() - 1);
        char memoryUnit = Character.toUpperCase(jvmFlagValue.charAt(jvmFlagValue.length() - 1));
        switch (memoryUnit) {
        case 'G':
            return (Integer.parseInt(val) * 1024);
        case 'M':
            return Integer.parseInt(val);
        case 'K':
            return Integer.parseInt(val) / 1024;
        default:
            jvmFlagValue = jvmFlagValue.substring(4);
            return (int) (Long.parseLong(jvmFlagValue) / (1024 * 1024));
        }
    }
    /**
     * Null or no inputs give null. A null element adds nothing but still gets its delimiter, so
     * ("-", "a", null, "b") gives "a--b".
     */
    public static String joinStrings(String delimiter, String... inputs) {

        if (inputs == null || inputs.length == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < inputs.length; i++) {
            if (i > 0) {
                builder.append(delimiter);
            }

            if (inputs[i] != null) {
                builder.append(inputs[i]);
            }
        }

        return builder.toString();
    }

    /**
     * A null delimiter or iterable gives null, and an empty iterable gives "". StringBuilder
     * appends a null element as the text "null".
     */
    public static String join(String delimiter, Iterable<String> elements) {

        if (delimiter == null || elements == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        Iterator<String> iterator = elements.iterator();

        if (iterator.hasNext()) {
            result.append(iterator.next());
        }

        while (iterator.hasNext()) {
            result.append(delimiter);
            result.append(iterator.next());
        }

        return result.toString();
    }

    /**
     * True only when http.proxyHost is non-blank and http.proxyPort parses as an int. A missing
     * port makes Integer.parseInt(null) throw NumberFormatException, which gives false.
     */
    public static boolean checkSystemHTTPProxyIsSet() {

        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");

        if (StringUtils.isNotBlank(proxyHost)) {
            try {
                Integer.parseInt(proxyPort);
                return true;

            } catch (NumberFormatException e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Parses the input as base 16 and prints it in base 36, so "ff" (255) gives "73". Input that
     * is not hex throws NumberFormatException.
     */
    public static String toBase36(String hexString) {
        BigInteger value = new BigInteger(hexString, 16);
        return String.valueOf(value.toString(36));
    }


    /**
     * split treats the delimiter as a regular expression, while the join appends it literally, so
     * the two only match for delimiters with no regex meaning. Items are trimmed, empties are
     * dropped, and the TreeSet removes duplicates case-sensitively and sorts the rest: ("b,
     * a,b,,c", ",") gives "a,b,c".
     */
    public static String removeDuplicates(String input, String delimiter) {

        if (input == null || delimiter == null) {
            return null;
        }

        input = input.trim();

        Set<String> values = new TreeSet<>();
        String[] valuesArray = input.split(delimiter);

        if (valuesArray != null) {

            for (String value : valuesArray) {

                value = value.trim();

                if (value.length() > 0) {
                    values.add(value);
                }
            }
        }

        StringBuilder result = new StringBuilder();
        int counter = 0;

        for (String value : values) {

            if (counter > 0) {
                result.append(delimiter);
            }

            result.append(value);
            ++counter;
        }

        return result.toString();
    }

    /**
     * True if any UTF-16 char is a high or low surrogate, which covers both characters outside the
     * Basic Multilingual Plane and lone surrogates. A null string throws.
     */
    public static boolean hasSurrogateCharacters(String s) {

        for (int i = 0; i < s.length(); ++i) {

            char c = s.charAt(i);

            if (c >= 0xD800 && c <= 0xDFFF) {
                return true;
            }
        }

        return false;
    }
    /**
     * Returns the first index in source[fromIdx..toIdx] where str fully fits and matches, or -1.
     * toIdx is clamped to the last index. Example: ("abcabc", "ca", 0, 10) clamps to 5, finds 'c'
     * at 2 and matches 'a' at 3, so it returns 2. An empty str throws at charAt(0).
     */
    public static int contains(final String source, final String str, 
            final int fromIdx, final int toIdx) {

        int sLength = source.length();
        int vLength = str.length();
        int max = (toIdx > sLength-1) ? sLength-1 : toIdx;

        if ((max - fromIdx + 1) < vLength) {
                return -1; // source string range is less in length
        }

        char first = str.charAt(0); // first character to compare
        for(int i = fromIdx; i <= max; i++) {
                // Skips ahead to the next occurrence of the first character; if none remains, i
                // passes max and the match block is skipped.
                if (source.charAt(i) != first) {
                        while (++i <= max && source.charAt(i) != first);
                }
                // got first character ?
                if (i <= max) {
                        // Later starting points leave even less room, so returning here cannot
                        // miss a match.
                        if (max - i + 1 < vLength) {
                                return -1; // remaining length is less than value to find
                        }

                        // check in remaining 
                        int toReturn = i;
                        int j, k;
                        for(j = i+1, k = 1; 
                                (k < vLength) && (source.charAt(j) == str.charAt(k)); 
                                j++,k++);

                        // value found 
                        if (k == vLength) {
                                return toReturn;
                        }
                }
        }
        return -1;
}
	/**
	 * Bit j of i upper-cases character j of the lower-cased word, giving 2^n strings: "ab" gives
	 * ab, Ab, aB, AB. Because the count is an int shift, the word must stay under 31 characters.
	 * Characters that are not letters produce repeated entries.
	 */
	public static String[] upperLowerCaseCombinations(String word) {
		word = word.toLowerCase();
		int combinations = 1 << word.length();
		String[] res = new String[combinations];

		int k = 0;

		for (int i = 0; i < combinations; i++) {

			char[] result = word.toCharArray();

			for (int j = 0; j < word.length(); j++) {
				if (((i >> j) & 1) == 1) {
					result[j] = Character.toUpperCase(word.charAt(j));
				}
			}
			res[k++] = new String(result);
		}
		return res;
	}

	public static String toUpperCase(String str) {
		return toUpperCase(str, false);
	}

	/**
	 * Fast path: a string made only of 'A' to 'Z' and '0' to '9' is returned as is. Otherwise the
	 * whole string is converted, ASCII-only when ascii is set, or else by Character.toUpperCase
	 * per char. That uses no locale and never changes the length, so "ß" stays "ß".
	 */
	public static String toUpperCase(String str, boolean ascii) {
		int len = str.length();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if (c < 'A' || c > 'Z') {
				if (c < '0' || c > '9') {
					return ascii ? _toupperCase(str) : getUcaseString(str);
				}
			}
		}
		return str;
	}

	private static String getUcaseString(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			sb.append((Character.toUpperCase(s.charAt(i))));
		}
		return sb.toString();
	}

	/**
	 * Maps only 'a' to 'z'; every other char, including accented letters, is copied unchanged.
	 */
	private static String _toupperCase(String str) {	
		// ASCII-only upper-casing
		char[] result = new char[str.length()];
		for (int i = 0; i < result.length; i++) {
			char c = str.charAt(i);
			if (c >= 'a' && c <= 'z') {
				result[i] = (char) (c - 'a' + 'A');
			}else{
				result[i] = c;
			}
		}	
		return new String(result);
	}
    /**
     * Guava's tryParse returns null instead of throwing for text that is not an int or that
     * overflows, so "12.0" gives null. A null val throws at toString.
     */
    public static Integer parseInteger(Object val) {
        return Ints.tryParse(val.toString());
    }
}
