package coldfusion.util;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.security.SecurityManager;
import coldfusion.server.ServiceFactory;
import coldfusion.vfs.VFSFileFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.lang.management.ManagementFactory;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Set;
import java.util.TreeSet;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import coldfusion.runtime.ApplicationException;
import java.nio.charset.Charset;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class Utils {
    public static final String SERVLET_PATH   = "javax.servlet.include.servlet_path";
    public static final String QUERY_STRING   = "javax.servlet.include.query_string";
    public static final String CONTEXT_PATH   = "javax.servlet.include.context_path";
    public static final String PATH_INFO      = "javax.servlet.include.path_info";
    public static final String REQUEST_URI    = "javax.servlet.include.request_uri";

    private static String tempDir;
    private Utils(){}

    private static Random rand=new Random(System.currentTimeMillis());

    public static String getServletPath(ServletRequest request){
        return getServletPath((HttpServletRequest)request);
    }

    public static String getServletPath(HttpServletRequest request){
        String sp = (String)request.getAttribute(SERVLET_PATH);
        if (sp == null)
            sp = request.getServletPath();
        return sp;
    }

    public static String getQueryString(HttpServletRequest request){
        String sp = (String)request.getAttribute(QUERY_STRING);
        if (sp == null)
            sp = request.getQueryString();
        return sp;
    }

    public static String getContextPath(HttpServletRequest request){
        String sp = (String)request.getAttribute(CONTEXT_PATH);
        if (sp == null)
            sp = request.getContextPath();
        return sp;
    }

    public static String getPathInfo(HttpServletRequest request){
        String sp = (String)request.getAttribute(PATH_INFO);
        if (sp == null)
            sp = request.getPathInfo();
        return sp;
    }

    public static String getRequestURI(HttpServletRequest request){
            String sp = (String)request.getAttribute(REQUEST_URI);
            if (sp == null)
                sp = request.getRequestURI();
        return sp;
    }

    public static String getCanonicalPath(File f){
        return getCanonicalFile(f).getPath();
    }

    public static String getCanonicalPath(String path){
        if (path == null) {
            return null;
        }
        return getCanonicalFile(path).getPath();
    }

    public static String getTemplatePathBaseDir(){
        String baseDir = null;
        String pagePath = FusionContext.getCurrent().getPagePath();
        int lastslash = pagePath.lastIndexOf(File.separator);
        if (lastslash > 0) {
            baseDir = pagePath.substring(0, lastslash);
            baseDir += File.separator;
        }

        return baseDir;
    }

    public static String getFileFullPath(String path,PageContext pageContext){
        return getFileFullPath(path,pageContext,false);
    }

    public static String getFileFullPath(String path,PageContext pageContext,boolean useTemplateBasePath){
        String filepath;
        if (path.length() > 1 &&
               (path.charAt(0) == '/' || path.charAt(1) == ':' || path.startsWith("\\") || VFSFileFactory.checkIfVFile(path))) {
            filepath = path;
        }
        else if (useTemplateBasePath) {
            filepath = getTemplatePathBaseDir() + path;
        }
        else {
            filepath = getTempDir(pageContext) + path;
        }
        return filepath;
    }

    public static String getTempDir(PageContext pageContext){
        ServiceFactory.getSecurityService().checkPermission( SecurityManager.TEMP_DIR );

        if (tempDir == null) {
            File myTempDir = null;
            if (pageContext != null )
                myTempDir = (File)pageContext.getServletContext().getAttribute(ServletContext.TEMPDIR);
            String stringTempDir =  myTempDir != null ? myTempDir.getAbsolutePath() : System.getProperty("java.io.tmpdir");
            if (!stringTempDir.endsWith("\\") && !stringTempDir.endsWith("/")) {
                stringTempDir += File.separator;
            }

            if (myTempDir != null)
            {
                tempDir = stringTempDir;
            }
            else
            {
                return stringTempDir;
            }
        }
        return tempDir;
    }

    public static String getTempFile(PageContext pageContext, String prefix){
        if (pageContext != null )
            return getTempFile(pageContext, getTempDir(pageContext), prefix);

        for (;;) {
            int i = rand.nextInt();
            File tmpFile = new File(tempDir, prefix+Integer.toHexString(i).toUpperCase()+".tmp");
            if (!tmpFile.exists())
                return tmpFile.getAbsolutePath();
        }
    }

    public static String getTempFile(PageContext pageContext, String dir, String prefix){
        ServiceFactory.getSecurityService().checkPermission( SecurityManager.TEMP_FILE );

        File tmpDir = new File(dir);
        if (!tmpDir.exists())
        {
            throw new InvalidTempDirectoryException(dir, prefix);
        }
        try {
            if ( prefix == null ) {
                prefix = "cftmp";
            }else if( prefix.length() < 3 ) {
                prefix = prefix + "tmp";
            }
            return File.createTempFile( prefix, null, tmpDir ).getCanonicalPath();
        }
        catch (IOException ex) {
            throw new RuntimeWrapper(ex);
        }
    }

    private static Random getRandGen(PageContext pageContext){
        if (pageContext instanceof NeoPageContext)
            return ((NeoPageContext)pageContext).getRandomNumberGenerator();
        else
            return rand;
    }

    private static final SoftCache canonicalCache = new SoftCache (SoftCache.Stats.FALSE)
    {
        protected Object fetch(Object file)
        {
            if(file instanceof String)  file = VFSFileFactory.getFileObject ((String)file);
            try
            {
                return ((File)file).getCanonicalFile ();
            }
            catch(IOException ex)
            {
            }
            return ((File)file).getAbsoluteFile ();
        }
        public String toString ()
        {
            return "Canonical cache";
        }

    };

    public static File getCanonicalFile(File f)
    {
        return (File) canonicalCache.get (f);
    }

    public static File getCanonicalFile(String p)
    {
        return (File) canonicalCache.get (p);
    }

    public static String getDirectoryFromPath(String path){

        ServiceFactory.getSecurityService().checkPermission( SecurityManager.DIR_FROM_PATH );

        int separatorPos = path.lastIndexOf("/");
        int indexOfBackSlash = path.lastIndexOf("\\");
        if(indexOfBackSlash > separatorPos)
            separatorPos = indexOfBackSlash;

        String retPath;

        // A path without any separator yields the platform separator.
        if(separatorPos != -1) {
            retPath = path.substring(0, separatorPos +1);
        } else if( (!path.equals(".")) && (!path.equals("..")) && (path.startsWith(".")) ) {
            retPath = File.separator;
        } else {
            retPath = File.separator;
        }
        return retPath;
    }

    public static String getFileFromPath(String path)
    {
        ServiceFactory.getSecurityService().checkPermission( SecurityManager.FILE_FROM_PATH );

        String normpath = path.replace('\\', '/');
        normpath = normpath.replace('/', File.separatorChar);
        if (normpath.endsWith(".."))
            return ".";
        if (normpath.endsWith(".") || normpath.endsWith("/") || normpath.endsWith("\\"))
            return "";

        return new File(normpath).getName();
    }

    public static File getFullName(String a_path, String filename, boolean unique)
    {

        if(unique)
        {
            int idx=filename.indexOf(".");

            String name, extension;
            if(idx == -1)
            {
                name = filename;
                extension = "";
            }
            else
            {
                name = filename.substring(0,idx);
                extension = filename.substring(idx);
            }

            String newname = filename;
            int num = 1;

            File fullname;
            while( (fullname = VFSFileFactory.getFileObject(a_path, newname)).exists() )
            {
                newname = name + num + extension;
                num++;
            }
            return fullname;
        }
        else
            return VFSFileFactory.getFileObject(a_path, filename);
    }

    public static String getBaseTemplatePath(PageContext pageContext) {
        ServiceFactory.getSecurityService().checkPermission( SecurityManager.BASE_TEMPLATE_PATH );

        ServletRequest request = pageContext.getRequest();
        String cfcPath;
        if (pageContext.getServletConfig() != null && pageContext.getServletConfig().getServletName().equalsIgnoreCase("CFCServlet") &&
                (cfcPath = ((NeoPageContext)pageContext).getFusionContext().getCfcPath()) != null ) {

            return cfcPath;
        }
        else if (request instanceof DummyHttpServletRequest) {
            return getServletPath((HttpServletRequest)request);
        }
        else {

            ServletContext application = pageContext.getServletContext();

           return application.getRealPath(getServletPath(request));
        }

    }

    public static String expandPath(String path, PageContext pageContext)
    {
        ServiceFactory.getSecurityService().checkPermission( SecurityManager.EXP_PATH );

        String expPath;
        path = fixSeparatorChars(path);
        if (path.length() > 0 && path.charAt(0) != File.separatorChar) {
            String basePath = getBaseTemplatePath(pageContext);
            // If the basePath does not point to a directory, then get the
            // directory containing the file pointed to in basePath
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath.substring(0, basePath.lastIndexOf(File.separatorChar));
            }
            expPath = getCanonicalPath(basePath + File.separatorChar + path);
        }
        else {
            expPath = FusionContext.getCurrent().getRealPath(path.replace('\\', '/'));
        }

        if (path.endsWith(File.separator)) {
            if (!expPath.endsWith(File.separator))
                expPath += File.separator;
        }
        else if (expPath.endsWith(File.separator)) {
            expPath = expPath.substring(0, expPath.length() - 1);
        }

        return expPath;
    }

    public static String fixSeparatorChars(String path)
    {
        if (File.separatorChar == '/')
            path = path.replace('\\','/');
        else
            path = path.replace('/','\\');
        return path;
    }

    public static String getContextRootRealPath(PageContext pageContext) {
        return expandPath("/", pageContext);
    }

    public static void setupCompiler(ServletContext application){
        if (application.getAttribute("coldfusion.compiler.outputDir") == null) {
            File tempdir = (File)application.getAttribute(ServletContext.TEMPDIR);
            File f = tempdir;
            String outputDir = application.getInitParameter("coldfusion.compiler.outputDir");
            if (outputDir != null) {
                String rp = application.getRealPath(outputDir);
                if (rp != null) {
                    f = new File(rp);
                    if (!f.exists()) {
                        if (!f.mkdirs())
                            f = tempdir;
                    }
                }
            }

            application.setAttribute("coldfusion.compiler.outputDir", f.getAbsolutePath());
        }
    }

    public static synchronized void parseWebXml(ServletContext application){
        if (application.getAttribute("coldfusion.dtdmappings") == null) {
            Properties p = new Properties();
            p.setProperty("-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN",
                          application.getRealPath("/WEB-INF/web-app_2_2.dtd"));
            p.setProperty("web-app_2_2.dtd",
                          application.getRealPath("/WEB-INF/web-app_2_2.dtd"));
            p.setProperty("-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN",
                          application.getRealPath("/WEB-INF/web-app_2_3.dtd"));
            p.setProperty("web-app_2_3.dtd",
                          application.getRealPath("/WEB-INF/web-app_2_3.dtd"));
            p.setProperty("-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN",
                          application.getRealPath("/WEB-INF/web-jsptaglibrary_1_1.dtd"));
            p.setProperty("web-jsptaglibrary_1_1.dtd",
                          application.getRealPath("/WEB-INF/web-jsptaglibrary_1_1.dtd"));
            p.setProperty("-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN",
                          application.getRealPath("/WEB-INF/web-jsptaglibrary_1_2.dtd"));
            p.setProperty("web-jsptaglibrary_1_2.dtd",
                          application.getRealPath("/WEB-INF/web-jsptaglibrary_1_2.dtd"));
            application.setAttribute("coldfusion.dtdmappings", p);
        }
        if (application.getAttribute("coldfusion.web.xml") == null) {
            try {
                DocumentBuilder docBuilder = DocumentBuilderFactory.
                    newInstance().newDocumentBuilder();
                Properties p = (Properties) application.getAttribute(
                    "coldfusion.dtdmappings");
                docBuilder.setEntityResolver(new WebEntityResolver(p));
                Document webxml = docBuilder.parse(application.getResourceAsStream("/WEB-INF/web.xml"));
                application.setAttribute("coldfusion.web.xml", webxml);
            }
            catch(Exception e){
                CFLogs.SERVER_LOG.error("Unable to read web.xml", e);
            }
        }
    }

    // Utility function to perform string substitution
    public static String substitute(String str, String from, String to ) {
        if ( (from==null) || (from.length()==0) ) {
            return str;
        }
        if (to == null) {
            return str;
        }

        int index = str.indexOf( from );
        if ( index==-1 ) {
            return str;
        }

        StringBuffer buf = new StringBuffer( str.length() );
        int lastIndex = 0;
        while (index != -1) {
            buf.append( str.substring(lastIndex, index) );
            buf.append( to );
            lastIndex=index + from.length();
            index = str.indexOf( from, lastIndex );
        }
        buf.append( str.substring(lastIndex) );
        return buf.toString();
    }

    private static final String LINEFEED = "\n";
    private static final String LINEFEEDURLENC = "%0A";
    private static final String CARRIAGE_RETURN = "\r";
    private static final String CARRIAGE_RETURNURLENC = "%0D";

    /**
     * Strip CRLF CRLF data
     *
     */
    public static String stripCRLF(final String input) {

        String returnStr = input;

        // Removes literal LF and CR, and their encoded forms "%0A" and "%0D" in any letter case.
        if (returnStr != null && returnStr.length() > 0) {
            returnStr = returnStr.replace(LINEFEED, "");
            returnStr = coldfusion.runtime.StringFunc.ReplaceNoCase(returnStr, LINEFEEDURLENC, "", "ALL");

            returnStr = returnStr.replace(CARRIAGE_RETURN, "");
            returnStr = coldfusion.runtime.StringFunc.ReplaceNoCase(returnStr, CARRIAGE_RETURNURLENC, "", "ALL");
        }

        return returnStr;
    }

    /** Normalize a URI to resolve all "." and ".." in the URI.
    *
    */
    public static String canonicalizeURI(String uri) {
        // Nothing to normalize, return if no url or blank string
        if ((uri == null) || (uri.length() == 0)) {
            return uri;
        }
        uri = uri.replace('\\', '/');
        uri = trimDuplicateSlashes(uri);
        uri = collapseDotDots(uri);
        uri = trimTrailingDotsSpacesNull(uri);

        if (uri.charAt(0) == '.') {
            uri = uri.substring(1);
        }
        uri = substitute(uri, "/./", "/");

        if (uri.endsWith("/.")) {
            uri = uri.substring(0, uri.length() - 2);
        }

        if (uri.length() == 0) {
            uri = "/";
        }
        return uri;
    }

    // NT/UNIX specific check for trailing . and NULL char
    public static String trimTrailingDotsSpacesNull(String uri) {

        // Cut the string at the first NULL (U+0000) char
        int checkNull = uri.indexOf('\u0000');
        if (checkNull != -1 && checkNull < uri.length())
            uri = uri.substring(0, checkNull);

        if (File.separatorChar == '\\') {
            // Remove all trailing dots and spaces
            while (uri.endsWith(" ") || uri.endsWith(".")) {
                uri = uri.substring(0, uri.length() - 1);
            }
        }
        return uri;
    }

    public static String collapseDotDots(String str) {
        if (str.indexOf("/..") == -1) {
            return str;
        }
        int i;
        StringBuffer sb = new StringBuffer(str);

        /* look for "/.." */
        while ((i = str.indexOf("/..")) != -1) {
            int segmentStart = Math.max(0, str.lastIndexOf('/', i - 1));
            sb.delete(segmentStart, i + 3);
            str = sb.toString();
        }

        if (str.length() == 0) {
            str = "/";
        }

        return str;
    }


    public static String trimDuplicateSlashes(String path) {
        if (path == null)
            return null;
        int index;
        while ((index = path.indexOf("//")) >= 0) {
            path = path.substring(0,index) + path.substring(index + 1);
        }
        while ((index = path.indexOf("...")) >= 0) {
            path = path.substring(0,index) + path.substring(index + 1);
        }
        return path;
    }

    public static List castToList(Object lst)
    {
        return (List)lst;
    }

    public static long getFileCheckSum(File file)
    {
        long checksum = 0;
        try (CheckedInputStream cis = new CheckedInputStream(VFSFileFactory.getInputStream(file), new Adler32()))
        {
            byte[] tempBuf = new byte[128];
            while(cis.read(tempBuf) >= 0) {}
            checksum = cis.getChecksum().getValue();
        }catch (IOException ioe)
        {
        }

        return checksum;
    }

    public static long getByteArrayCheckSum(byte[] bytes)
    {
        Checksum checksumEngine = new Adler32();   // could also be a CRC32 object
        checksumEngine.update(bytes, 0, bytes.length);
        long checksum = checksumEngine.getValue();    // here is your checksum value
        checksumEngine.reset();        // reset the engine to be used again
        return checksum;
    }


    public static String arrayToString(Object[] objs, String delimiter, boolean sort, boolean toUpperCase){
        if (objs == null)
            return "";

        delimiter = (delimiter == null) ? "," : delimiter;

        String []strArray = null;
        StringBuffer b = new StringBuffer();
        if (sort) {
            strArray = new String[objs.length];
        }
        for (int i = 0; i < objs.length; i++) {
            String tmpStr;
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
                if (i != 0) {
                    b.append(delimiter);
                }
                b.append(tmpStr);
            }
        }

        if (!sort) {
            return b.toString();
        }

        Arrays.sort(strArray);

        for (int i = 0; i < strArray.length; i++) {
            if (i != 0) {
                b.append(delimiter);
            }
            b.append(strArray[i]);
        }
        return b.toString();
    }

    /* If recurse parameter is false, the message is prefixed with "ROOT CAUSE"
    *  unless the exception message already starts with that prefix.
    */

    public static String getMessage(Throwable throwable){
        return getMessage(throwable,false);
    }

    public static String getMessage(Throwable throwable, boolean recurse){
        String prefix = recurse ? "" : "ROOT CAUSE: \n";
        if ( throwable == null ) throwable =
                                      new Throwable("NULL exception");

        String message = throwable.getMessage();
        if (!recurse && message != null && throwable.getMessage().startsWith(prefix))
            return message;

        if (throwable instanceof SQLException) {
            return prefix + nextSqlExceptionToString((SQLException)throwable);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        throwable.printStackTrace(new PrintStream(bos));
        return prefix + bos.toString();
    }

    public static boolean cfobjectEquals(Object obj1, Object obj2){
        return cfobjectEquals(obj1,obj2,false);
    }

    public static boolean cfobjectEquals(Object obj1, Object obj2, boolean ignorecase){
        if (obj1 instanceof String){
            return cfobjectEquals((String)obj1,obj2,ignorecase);
        }
        else if (obj2 instanceof String){
            return cfobjectEquals((String)obj2, obj1, ignorecase);
        }
        if ((obj1 instanceof Boolean || obj1 instanceof CFBoolean) && (obj2 instanceof Boolean || obj2 instanceof CFBoolean))
            return Cast._boolean(obj1) == Cast._boolean(obj2);
        return obj1.equals(obj2);
    }

    /* This function performs a comparison between a String and any other object.
    *  If both strings are boolean, numeric or dates, then perform a double value comparison.
    *  If one of the strings is NOT a boolean, numeric or date string, or if the other object
    *  is NOT a String, Number, Boolean or Date then fall back to a String comparison
    */

    private static boolean cfobjectEquals(String str, Object obj, boolean ignorecase) {
        boolean castToDouble = true;
        if (obj instanceof String) {
            castToDouble = isBooleanOrNumericOrDateCandidate( str ) &&
                                isBooleanOrNumericOrDateCandidate( (String)obj );
        }

        if ( castToDouble ) {
            try {
                double d1 = Cast._double( str );
                double d2 = Cast._double( obj );
                return ( d1 == d2 );
            } catch( Exception ex ) {
                //fall through to string comparison
            }
        }

        if ((obj instanceof String) || (obj instanceof Number) || (obj instanceof Boolean) || (obj instanceof Date)) {
            if (ignorecase)
                return str.equalsIgnoreCase(obj.toString());
            else
                return str.equals(obj.toString());
        }
        return false;
    }

    public static boolean isBooleanOrNumericOrDateCandidate( String str ) {
        str = str.trim();
        if ( str.length() == 0 ) return false;
        switch (str.charAt(0)) {
            case '-':
            case '+':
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
            case '.':
                //boolean identifiers
            case 'y':
            case 'Y':
            case 'o':
            case 'O':
            case 'n':
            case 'N':
            case 't':
            case 'T':
            case 'F':
            case 'f':
                //date identifiers
            case 'j':
            case 'J':
            case 'D':
            case 'd':
            case 'M':
            case 'm':
            case 'S':
            case 's':
            case 'A':
            case 'a':
                //json
            case '{':
                return true;
            default:
                return false;
        }
    }

    private static String nextSqlExceptionToString(SQLException sqlEx){
        if (sqlEx == null)
            return "";

        StringBuffer buf = new StringBuffer();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        sqlEx.printStackTrace(new PrintStream(bos));
        buf.append(bos.toString());
        buf.append(nextSqlExceptionToString(sqlEx.getNextException()));
        return buf.toString();
    }

    public static Map<String,String> parseStructString(String paramsStr){

        paramsStr = paramsStr.trim();
        if ( paramsStr.length() == 0 || paramsStr.charAt(0) != '{' || paramsStr.charAt(paramsStr.length()-1) != '}' )
            throw new StructParseException();
        //remove {} of paramsStr
        paramsStr = paramsStr.substring(1,paramsStr.length()-1);
        String []pairs = paramsStr.split(",");
        Map<String,String> params = new CaseInsensitiveMap();
        for (String pair : pairs) {
            pair = pair.trim();
            int index = pair.indexOf('=');
            if ( index == -1
                )
                throw new StructParseException();

            String key = pair.substring(0,index).trim();
            key = removeQuotes(key);
            String val = pair.substring(index+1).trim();
            val = removeQuotes(val);
            params.put(key, val);
        }
        return params;
    }

    private static String removeQuotes(String key) {
        if ( key.length() == 0 ) return key;
        if (( key.charAt(0) == '\'' &&  key.charAt(key.length()-1) == '\'') ||
                ( key.charAt(0) == '"' &&  key.charAt(key.length()-1) == '"') )
            key = key.substring(1,key.length()-1);
        return key;
    }

    public static String toUpperCase(String str)
    {
        return toUpperCase(str, false);
    }

    public static String toUpperCase(String str, boolean ascii)
    {
        int len = str.length ();

        for(int i = 0; i < len; i++)
        {
            char c = str.charAt (i);

            if( (c < 'A' || c > 'Z') && (c < '0' || c > '9') )
            {
                return ascii ? _toupperCase(str) : str.toUpperCase();
            }
        }
        return str;
    }

    private static String _toupperCase(String str)
    {
        char[] result = new char[str.length()];

        for(int i=0; i < result.length; i++)
        {
            char c = str.charAt (i);

            if(c >= 'a' && c <= 'z')
            {
                result[i] = (char)(c - 'a' + 'A');
            }
            else
            {
                result[i] = c;
            }
        }

        return new String(result);
    }

    public static class StructParseException extends RuntimeException{
    }

    public static class InvalidTempDirectoryException extends ExpressionException
    {
        public String prefix;
        public String tempDir;

        InvalidTempDirectoryException(String tempDir, String prefix)
        {
            this.tempDir = tempDir;
            this.prefix = prefix;
        }
    }

    /**
     * Replaces the #server.coldfusion.rootDir# placeholder of a path with rootDir and makes the
     * path canonical; when that fails, the error is logged and the substituted path is returned.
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

    public static void checkEncoding(String encoding) {
        try {
            // Null or illegal names throw inside isSupported and are reported with the same
            // exception.
            if (!Charset.isSupported(encoding)) {
                throw new Utils.UnSupportedCharEncodingException(encoding);
            }

        } catch (Exception e) {
            throw new Utils.UnSupportedCharEncodingException(encoding);
        }
    }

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
     * Searches str inside source[fromIdx..toIdx], both ends inclusive, and returns the start index
     * or -1. toIdx past the end is clamped to the last index. For example, contains("abcabc",
     * "ca", 0, 5) finds 'c' at 2, matches 'a' at 3, and returns 2. str must not be empty, because
     * charAt(0) is read unguarded.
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
                // On a mismatch the inner loop jumps ahead to the next occurrence of the first
                // character. If none is left, i ends past max and the check below fails.
                if (source.charAt(i) != first) {
                        while (++i <= max && source.charAt(i) != first);
                }
                // got first character ?
                if (i <= max) {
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

    private static int maxMemorySize = 0;

    public static long getMaxHeapSize() {
        // Zero means not yet computed. The first "-Xmx" argument wins. If there is none, or
        // parsing fails and the exception is swallowed, the value falls back to
        // Runtime.maxMemory() in megabytes.
        if (maxMemorySize == 0) {
            try {
            	// Reading the JVM input arguments runs privileged so it works when a security
            	// manager is installed.
            	AccessController.doPrivileged(new PrivilegedAction<Integer>(){
					@Override
					public Integer run() {
						List<String> aList = ManagementFactory.getRuntimeMXBean().getInputArguments();
						String val = null;
						for (int i = 0; i < aList.size(); i++) {
							val = aList.get(i).trim();
							if (val.startsWith("-Xmx")) {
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

    public static int getMemoryInMB(String jvmFlagValue) {
        // Strips the four-character "-Xmx" prefix and the unit letter. "-Xmx2g" gives 2048 and
        // "-Xmx512m" gives 512. "-Xmx512k" gives 0 because of integer division.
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
            // If there is no unit letter, the value is in bytes: "-Xmx1073741824" gives 1024.
            jvmFlagValue = jvmFlagValue.substring(4);
            return (int) (Long.parseLong(jvmFlagValue) / (1024 * 1024));
        }
    }

    public static String removeDuplicates(String input, String delimiter) {

        if (input == null || delimiter == null) {
            return null;
        }

        input = input.trim();

        Set<String> values = new TreeSet<>();
        // The delimiter is a regex for split but is appended literally when joining. The TreeSet
        // sorts and removes duplicates: ("b, a, b", ",") gives "a,b".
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

    public static boolean hasSurrogateCharacters(String s) {

        for (int i = 0; i < s.length(); ++i) {

            char c = s.charAt(i);

            // Any surrogate counts, paired or lone, so any character outside the Basic
            // Multilingual Plane makes this true.
            if (c >= 0xD800 && c <= 0xDFFF) {
                return true;
            }
        }

        return false;
    }

    public static String getExtension(final String fileName) throws IllegalArgumentException {

        if (fileName == null) {
            return null;
        }

        // Only the last dot counts, so "a.tar.gz" gives "gz" and "file." gives "".
        int index = indexOfExtension(fileName);

        if (index == -1) {
            return "";
        } else {
            return fileName.substring(index + 1);
        }
    }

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
        // A dot before the last separator is not an extension: "dir.d/file" gives -1.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }
    private final static char UNIX_SEPARATOR = '/';

    private final static char WINDOWS_SEPARATOR = '\\';

    private final static char SYSTEM_SEPARATOR = File.separatorChar;

    private static char OTHER_SEPARATOR;

    static {
        if (File.separatorChar == '\\') {
            OTHER_SEPARATOR = UNIX_SEPARATOR;
        } else {
            OTHER_SEPARATOR = WINDOWS_SEPARATOR;
        }
    }
    private static int getAdsCriticalOffset(final String fileName) {
        // The ':' check starts after the last separator of either kind. A drive prefix such as
        // "C:\dir\f.txt" passes, while "f.txt:stream" throws.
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
    public static int indexOfLastSeparator(final String fileName) {

        if (fileName == null) {
            return -1;
        }
        int lastUnixPos = fileName.lastIndexOf('/');
        int lastWindowsPos = fileName.lastIndexOf('\\');
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    public static String toBase36(String hexString) {
        // Parses hex and prints it in base 36: "ff" (255) gives "73". Text that is not hex throws
        // NumberFormatException.
        java.math.BigInteger value = new java.math.BigInteger(hexString, 16);
        return String.valueOf(value.toString(36));
    }

    public static boolean checkSystemHTTPProxyIsSet() {

        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");

        if (org.apache.commons.lang3.StringUtils.isNotBlank(proxyHost)) {
            try {
                // The port must parse as an int. A null or malformed port makes the result false.
                Integer.parseInt(proxyPort);
                return true;

            } catch (NumberFormatException e) {
                return false;
            }
        }

        return false;
    }
}
