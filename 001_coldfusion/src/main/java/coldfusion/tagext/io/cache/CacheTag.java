/*
 * Implements a JSP body tag that serves, stores and clears cached page output and cached objects,
 * and can send client-side caching headers. doStartTag validates the attribute combination, then
 * dispatches on the action: template actions look up the template cache, CLIENTCACHE writes
 * headers, FLUSH deletes, and PUT and GET work on the object cache through CacheTagHelper. A
 * template miss buffers the body so that doAfterBody can store it. A tag with no end tag caches
 * the whole page, so doEndTag records the caching settings on fContext instead, and it ends the
 * page after a hit. The template key is built once from the request, the page hash, the line and
 * any dependencies, and is then reused until release clears it.
 */
package coldfusion.tagext.io.cache;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.lang.IncludeTag;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class CacheTag extends GenericTag implements BodyTag, CachingConstants {

    /**
     * Port used in the fallback key prefix when the request has no URL; release restores it.
     */
    private static final int DEF_PORT = 80;

    private static final String HTTP_STRING = "http://"; //NOI18N.

    private static final String HTTPS_STRING = "https://"; //NOI18N.

    /**
     * Shared by every instance; SimpleDateFormat keeps mutable state, so addHTTPHeaders formats
     * under a lock on this object, and the static block below switches it to GMT as HTTP dates
     * require.
     */
    private static final SimpleDateFormat httpDateFormatter =
        new SimpleDateFormat("EE, dd MMM yyyy HH:mm:ss zz", Locale.ENGLISH); //NOI18N.

    private String action = STR_SERVERCACHE;

    private String directory = null;

    /**
     * Lifetime in seconds, filled from days by setTimespan; -1 marks it unset, which
     * getTimespanForHeader turns into one day while getTimespanForCache passes it through.
     */
    private Long timespan = -1L;

    private String expireURL = null;

    private String username = null;

    private String password = null;

    private String protocol = HTTP_STRING;

    private int port = DEF_PORT;

    /**
     * Idle time in seconds, converted from days by setIdleTime; the -1 default reaches
     * CachingParams unchanged through getIdleTime.
     */
    private Long idleTime = -1L;

    private Map cacheConfigmap = null;
    private String cacheid = null;
    private String cacheKey = null;
    private String region = null;

    /**
     * Set in doStartTag when the request is answered without running the body (template hit,
     * flush, put or get); doEndTag reads it to decide whether to record caching settings and
     * whether to skip the page.
     */
    private boolean foundCache = false;

    /**
     * Entries as left by setDependsOn, either a bare name or name=value; they are appended in
     * order to the template key.
     */
    private String[] dependsOn = null;

    private boolean useCache = true;

    private boolean stripWhiteSpace = false;

    private Object value = null;

    private String name = null;

    private String metadata = null;

    private boolean throwOnError = false;

    /**
     * When true, the lowercased query string becomes part of the template key, so different
     * queries get separate entries.
     */
    private boolean useURL = false;

    /**
     * Memo for getKey; release clears it so that each use of the tag builds its key again.
     */
    private String generatedKey = null;

    static {
        httpDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private static final GenericTagPermission tp =
        new GenericTagPermission("cfcache");

    protected Permission getPermission() {
        return tp;
    }

    public void setUseQueryString(boolean useURL) {
        this.useURL = useURL;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * Trims the value, rejects an empty one, and resolves it against the page with
     * Utils.getFileFullPath, so pageContext must already be set. Only a path that exists and is
     * not a regular file is accepted, and the resolved path is stored rather than the raw
     * attribute.
     */
    public void setDirectory(String directory) {
        directory = directory.trim();
        if ("".equals(directory)) { //NOI18N.
            CacheExceptions.throwEmptyAttributeException("directory");
        }
        File tempFile;
        directory = Utils.getFileFullPath(directory.trim(), pageContext, true);
        tempFile = VFSFileFactory.getFileObject(directory);
        if (!fileExists(directory) || tempFile.isFile()) {
            CacheExceptions.throwDirectoryNotFoundException("directory", directory); //NOI18N.
        }
        this.directory = directory;
    }

    /**
     * With a SecurityManager installed, the check runs inside doPrivileged, so it is decided by
     * this class's own permissions rather than by those of every caller on the stack; without one,
     * the VFS is queried directly.
     */
    static boolean fileExists(final String filename) {
        if (System.getSecurityManager() == null) {
            return VFSFileFactory.getFileObject(filename).exists();
        } else {
            Boolean bExists = (Boolean)AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        return VFSFileFactory.getFileObject(filename).exists();
                    }
                });
            return bExists.booleanValue();
        }
    }

    /**
     * Passes -1 through when no timespan was set; only null maps to 0.
     */
    public long getTimespanForCache() {
        return timespan != null ? timespan : 0;
    }

    private long getTimespanForHeader() {
        // Timespan in seconds for the Expires and max-age headers; an unset (null or -1) value
        // falls back to 86400 (one day).
        return timespan != null && timespan != -1L ? timespan : 86400;
    }

    /**
     * Converts days to whole seconds, truncating toward zero: 0.5 days gives 43200, and 0.00001
     * days (0.864 s) gives 0.
     */
    public void setTimespan(double days) {
        timespan = new Long((long)(days * 86400));
    }

    public long getIdleTime() {
        return idleTime != null ? idleTime : 0;
    }

    public void setIdleTime(double days) {
        idleTime = new Long((long)(days * 86400));
    }

    public String getExpireURL() {
        return expireURL;
    }

    public void setExpireURL(String expireURL) {
        this.expireURL = expireURL;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        if (!HTTP_STRING.equalsIgnoreCase(protocol) &&
            !HTTPS_STRING.equalsIgnoreCase(protocol)) {
            CacheExceptions.throwInvalidProtocolException(protocol);
        }
        this.protocol = protocol;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getCacheid() {
        return cacheid;
    }

    /**
     * Rejects null and stores the trimmed id; an id that is empty after trimming is refused only
     * in doStartTag, for FLUSH with throwOnError set.
     */
    public void setId(String cacheid) {
        if (cacheid == null)
            CacheExceptions.throwInvalidAttributeException("ID", cacheid, null); //NOI18N.
        this.cacheid = cacheid.trim();
    }

    public String getCacheKey() {
        // Region takes priority over key; doStartTag throws when both are given.
        return region != null? region:cacheKey;
    }

    public String getRegion() {
        return region;
    }

    public void setKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String[] getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(String dependsOn) {
        // Splits on commas and throws on any blank entry, such as the first entry of ",a". Each
        // name that findAttribute finds in any scope is rewritten as name=value, so the key
        // follows the variable's value: with a=5 and b unset, "a,b" becomes ["a=5", "b"].
        // String.split drops trailing empty pieces, so "a," yields ["a"]. Values are read when the
        // attribute is set.
        String[] dependencies = dependsOn.split(","); //NOI18N.
        for (int i = 0; i < dependencies.length; i++) {
            if ((dependencies[i] == null) || "".equals(dependencies[i].trim())) { //NOI18N.
                CacheExceptions.throwEmptyAttributeException("dependson"); // NOI18N.
            } else {
                final Object value = pageContext.findAttribute(dependencies[i]);
                if (value != null)
                    dependencies[i] = new StringBuffer().append(dependencies[i]).append("=").append(value).toString(); //NOI18N.
            }
        }
        this.dependsOn = dependencies;
    }

    public boolean getUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean getStripWhiteSpace() {
        return stripWhiteSpace;
    }

    public void setStripWhiteSpace(boolean stripWhiteSpace) {
        this.stripWhiteSpace = stripWhiteSpace;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public boolean isThrowOnError() {
        return throwOnError;
    }

    public void setThrowOnError(boolean throwOnError) {
        this.throwOnError = throwOnError;
    }

    public String getKey() {
        if (generatedKey == null) {
            generatedKey = generateTemplateKey();
        }
        return generatedKey;
    }

    /**
     * Builds the template cache key from the request URL, the page hash, the tag's
     * line number and its dependencies, or uses the tag id when one is set.
     */
    private String generateTemplateKey() {

        StringBuffer stringBuffer = new StringBuffer();

        HttpServletRequest httpRequest = fContext.getRequest();

        if (id == null) {
            if (httpRequest.getRequestURL() != null) {
                stringBuffer.append(httpRequest.getRequestURL());
            }
            else {
                stringBuffer.append(protocol).append(httpRequest.getServerName()).append(":").append(port).append("/");
            }
            if (useURL && httpRequest.getQueryString() != null) {
                // Lowercasing makes "Page=2" and "page=2" share one entry, as both append
                // "_query_page=2".
                stringBuffer.append("_query_").append(httpRequest.getQueryString().toLowerCase());
            }

            String strHash = null;
            try {
                // Hashing the page path ties the key to this template; when hashing fails, the
                // _pageid part is left out rather than failing the tag.
                strHash = CFPage.Hash(fContext.getPagePath());
            }
            catch (IOException e) {
                strHash = null;
            }

            if (strHash != null)
                stringBuffer.append(STR_PAGEID).append(strHash);

            // Only tags with a body add their line, which separates several cached regions in one
            // page; a whole-page tag adds none.
            if (hasEndTag && lineNo > 0) {
                stringBuffer.append(STR_LINE).append(lineNo);
            }

            if (dependsOn != null) {
                for (int i = 0; i < dependsOn.length; i++) {
                    stringBuffer.append(dependsOn[i]);
                }
            }
        }
        else {
            stringBuffer.append(id);
        }
        return stringBuffer.toString();
    }

    public HttpServletRequest getRequest() {
        return fContext.getRequest();
    }

    public HttpServletResponse getResponse() {
        return fContext.getResponse();
    }

    public Map getCacheConfigmap() {
        return cacheConfigmap;
    }

    public BodyContent getBodyContent() {
        return bodyContent;
    }

    public JspWriter getPageWriter() {
        return pageContext.getOut();
    }

    public String getAppName() {
        return fContext.getApplicationName();
    }

    public JspWriter getOut() {
        return out;
    }

    /**
     * Restores the listed fields to their initial values; doEndTag calls it on every pass, after
     * reading everything it needs from them.
     */
    public void release() {
        action = STR_SERVERCACHE;
        directory = null;
        timespan = -1L;
        expireURL = null;
        username = null;
        password = null;
        protocol = HTTP_STRING;
        port = DEF_PORT;
        useCache = true;
        dependsOn = null;
        value = null;
        generatedKey = null;
        throwOnError = false;
    }

    public int doStartTag() throws JspException {
        super.doStartTag();

        onTagStart();
        foundCache = false;

        // FLUSH with an empty id is an error only when throwOnError is set.
        if (STR_FLUSH.equalsIgnoreCase(action) && cacheid != null && throwOnError && "".equals(cacheid)) {
            CacheExceptions.throwInvalidAttributeException("ID", cacheid, null);
        }

        // Template actions without an end tag cache the whole page, and metadata is refused for
        // that form.
        if ((action == null || action.equalsIgnoreCase(STR_SERVERCACHE) || action.equalsIgnoreCase(STR_OPTIMAL) || action.equalsIgnoreCase(STR_CACHE)) &&
            (!hasEndTag && metadata != null)) {
            CacheExceptions.throwIllegalMetadataException("metadata");
        }

        if ((action == null || action.equalsIgnoreCase(STR_SERVERCACHE) || action.equalsIgnoreCase(STR_OPTIMAL) || action.equalsIgnoreCase(STR_CACHE))) {
            boolean isIncluded = false;
            Tag tag = this;
            // Walks up the parent tags; an enclosing include whose template is not this page means
            // the tag sits in an included file, where the whole-page form is refused.
            while ((tag = tag.getParent()) != null) {
                if (tag instanceof IncludeTag && ((IncludeTag)tag).getTemplate() != pageContext.getPage()) {
                    isIncluded = true;
                    break;
                }
            }
            if (isIncluded && !hasEndTag) {
                throw new CacheExceptions.InvalidCacheTagException();
            }
        }

        if (cacheKey != null && region != null) {
            throw new CacheExceptions.InvalidAttributeCombinationException();
        }

        // With useCache false, the template, client and flush branches are skipped and the body is
        // evaluated; PUT and GET below do not depend on useCache.
        if (useCache) {
            if (action == null || action.equalsIgnoreCase(STR_SERVERCACHE)) {
                return checkTemplatecache();
            }
            else if (action.equalsIgnoreCase(STR_OPTIMAL) || action.equalsIgnoreCase(STR_CACHE)) {
                return checkTemplatecache();
            }
            else if (action.equalsIgnoreCase(STR_CLIENTCACHE)) {
                // CLIENTCACHE only sets response headers, then falls through to evaluate the body.
                addHTTPHeaders();
            }
            else if (action.equalsIgnoreCase(STR_FLUSH)) {
                CacheTagHelper.deleteFromCache(this);
                foundCache = true;
                return SKIP_BODY;
            }
        }

        if (action.equalsIgnoreCase(STR_PUT)) {
            CacheTagHelper.addToObjectCache(this);
            foundCache = true;
            return SKIP_BODY;
        }
        else if (action.equalsIgnoreCase(STR_GET)) {
            // GET stores the cached object, or null on a miss, in page scope under name; metadata
            // receives the entry's metadata on a hit and an empty Struct on a miss.
            Object cachedObj = CacheTagHelper.
                               getFromCache(cacheid, STR_OBJECT, "CFCACHE tag",
                                                  cacheKey, true);
            pageContext.setAttribute(name, cachedObj);
            if (metadata != null) {
                if (cachedObj != null) {
                    pageContext.setAttribute(metadata, CacheTagHelper.getCacheMetadata(cacheid, cacheKey));
                } else {
                    pageContext.setAttribute(metadata, new Struct());
                }
            }
            foundCache = true;
            return SKIP_BODY;
        }

        // Buffering the body is what lets doAfterBody hand the rendered output to the template
        // cache.
        return EVAL_BODY_BUFFERED;
    }

    public int doAfterBody() throws JspException {
        // Runs once the body has been rendered into the buffer and stores it when there is body or
        // mobile content; returning SKIP_BODY prevents a second pass.
        if (bodyContent != null || mobileContent != null) {
            CacheTagHelper.addToTemplateCache(this);
        }
        if (metadata != null) {
            pageContext.setAttribute(metadata, CacheTagHelper.getTemplateCacheMetadata(this));
        }
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        super.doEndTag();

        if (!hasEndTag && !foundCache) {
            // A whole-page tag that found nothing has no body to capture, so it records the key,
            // the lifetimes in seconds, the directory and the region-or-key on
            // fContext.cacheConfig. getKey must run here, before release clears generatedKey.
            fContext.cacheConfig =
                    new CachingParams(getKey(),
                                      getAppName(),
                                      getIdleTime(),
                                      getTimespanForCache(),
                                      getStripWhiteSpace(),
                                      directory,
                                      getCacheKey());
        }

        // Computed before release, which resets action to SERVERCACHE and would hide FLUSH, GET or
        // PUT.
        boolean skip =  !STR_FLUSH.equalsIgnoreCase(action) && !STR_GET.equalsIgnoreCase(action) && !STR_PUT.equalsIgnoreCase(action);
        release();

        onTagEnd();

        // A whole-page tag that served a cached copy ends the page here, so the rest of the page
        // does not run again.
        if (!hasEndTag && foundCache && skip) {
            return SKIP_PAGE;
        }

        return EVAL_PAGE;
    }

    private int checkTemplatecache() {
        // A false result from checkFromTemplateCache is treated as a hit, so the body is skipped
        // and metadata is filled. Otherwise the body is buffered, and OPTIMAL or CACHE without an
        // end tag also send client headers, combining server and client caching.
        if (!CacheTagHelper.checkFromTemplateCache(this)) {
            foundCache = true;
            if (metadata != null) {
                pageContext.setAttribute(metadata, CacheTagHelper.getTemplateCacheMetadata(this));
            }
            return SKIP_BODY;
        }
        else {
            if (!hasEndTag &&
                (action.equalsIgnoreCase(STR_OPTIMAL) || action.equalsIgnoreCase(STR_CACHE))) {
                addHTTPHeaders();
            }
            return EVAL_BODY_BUFFERED;
        }
    }

    private void addHTTPHeaders() {
        HttpServletResponse res = (HttpServletResponse)pageContext.getResponse();

        // Expires is now plus the header timespan, and max-age carries the same seconds. With no
        // timespan set, this gives public,max-age=86400 and an Expires one day ahead in GMT.
        OleDateTime dateTime =
            new OleDateTime(System.currentTimeMillis() + getTimespanForHeader() * 1000);

        String dateTimeFormat = null;
        synchronized (httpDateFormatter) {
            dateTimeFormat = httpDateFormatter.format(dateTime);
        }

        res.setHeader(EXPIRES, dateTimeFormat);
        res.setHeader(CACHE_CONTROL, PUBLIC_MAX_AGE + getTimespanForHeader());
        res.setHeader(PRAGMA, PUBLIC);
    }
}
