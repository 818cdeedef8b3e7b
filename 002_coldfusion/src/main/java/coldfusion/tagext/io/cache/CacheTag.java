package coldfusion.tagext.io.cache;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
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

/**
 * The <code>CacheTag</code> class implements the functionality of the cfcache tag. 
 */
public class CacheTag extends GenericTag implements BodyTag, CachingConstants {
		
	/**
	 * Port 80 default value.
	 */
	private static final int DEF_PORT = 80;

	/**
	 * The http protocol string.
	 */
	private static final String HTTP_STRING = "http://";

	/**
	 * The https protocol string.
	 */
	private static final String HTTPS_STRING = "https://";
	
	/**
     * Formatter for HTTP date strings.
     */
    private static final SimpleDateFormat httpDateFormatter = 
		new SimpleDateFormat("EE, dd MMM yyyy HH:mm:ss zz", Locale.ENGLISH);

	static {
		// HTTP dates must be in GMT; without this the formatter would use the server's default
		// zone. The formatter is shared and static, and SimpleDateFormat is not thread-safe.
		httpDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	} 
	
	/**
	 * The action slected by the user.
	 */
	private String action = "SERVERCACHE";
	
	/**
	 * The diectory in which the pages are cached.
	 */
	private String directory = null;
	
	/**
	 * The time span for the cache, in seconds.
	 */
	private Long timespan = null;
	
	/**
	 * The expiry URL.
	 */
	private String expireURL = null;
	
	/**
	 * The user name for HTTP authentication.
	 */
	private String username = null;
	
	/**
	 * The password for HTTP authentication.
	 */
	private String password = null;
	
	/**
	 * The protocol to be used by the cache tag.
	 */
	private String protocol = HTTP_STRING;
	
	/**
	 * The port number to use for the caching protocol.
	 */
	private int port = DEF_PORT;
	
	/**
	 * The time idle timeout for the cache.
	 */
	private Long idleTime = null;
	
	/**
	 * THe caching configuration mapping.
	 */
	private Map cacheConfigmap = null;
	
	/**
	 * The id for the cache.
	 */
	private String cacheid = null;
	
	/**
	 * The key for the cache.
	 */
	private String cacheKey = null;
	
	/**
	 * Whether we have found the cache.
	 */
	private boolean foundCache = false;
	
	/**
	 * List of dependencies set by the user.
	 */
	private String[] dependsOn = null;
	
	/**
	 * Use caching flag.
	 */
	private boolean useCache = true;
	
	/**
	 * boolean to strip white space.
	 */
	private boolean stripWhiteSpace = false;
	
	/**
	 * Value of the object to be cached.
	 */
	private Object value = null;
	
	/**
	 * Name of the variable to be stored to which the object is to be stored.
	 */
	private String name = null;
	
	/**
	 * Name of the variable to be stored to which metadata is to be stored.
	 */
	private String metadata = null;
	
	/**
	 * Flag to skip cf error handling.
	 */
	private boolean throwOnError = false;
	
	/**
	 * Flag to add the query string to the key if no id given.
	 */
	private boolean useURL = false;
	
	/**
	 * Generated key for the template.
	 */
	private String generatedKey = null;
	
	
	 /**
     * Instance of permission class used for tag.
     */
    private static final GenericTagPermission tp = new GenericTagPermission("cfcache");

	/**
	 * Method used to retrieve permission for this tag.
	 *
	 * @return Instance fo GenericTagPermission class.
	 */
	@Override
	protected Permission getPermission() {
		return tp;
	}
	
	public void setUseQueryString(boolean useURL) {
		this.useURL = useURL;
	}
	
	/**
	 * @return the cache action.
	 */
	public String getAction() { return action; }
	
	/**
	 * Sets the cache action.
	 * @param action the action to perform
	 */
	public void setAction(String action) {
		this.action = action;
	}
	
	/**
	 * @return the directory in which the cache is stored.
	 */
	public String getDirectory() { return directory; }
	
	/**
	 * The function sets the directory in which the cache is to be stored.	
	 * @param directory
	 */
	public void setDirectory(String directory) {
		// A null directory throws NullPointerException here, before the empty check.
		directory = directory.trim();
		if("".equals(directory)){
			CacheExceptions.throwEmptyAttributeException("directory");
		}
		directory = Utils.getFileFullPath(directory.trim(), pageContext, true);
		File tempFile = VFSFileFactory.getFileObject(directory);
		// Rejects a path that is missing or that is a regular file, so only an existing directory
		// is accepted.
		if(!fileExists(directory)
			|| tempFile.isFile()) {
			CacheExceptions.throwDirectoryNotFoundException("directory", directory);
		}
		this.directory = directory;
	}
    
	/**
     * The function sets the directory in which the cache is to be stored.
     * @param directory
     */
    public void setCacheDirectory(String directory) {
        // Same rules as setDirectory; only the attribute name in the error is different.
        directory = directory.trim();
        if("".equals(directory)){
            CacheExceptions.throwEmptyAttributeException("directory");
        }
        directory = Utils.getFileFullPath(directory.trim(), pageContext, true);
        File tempFile = VFSFileFactory.getFileObject(directory);
        if(!fileExists(directory)
                || tempFile.isFile()) {
            CacheExceptions.throwDirectoryNotFoundException("cachedirectory", directory);
        }
        this.directory = directory;
    }

	/**
	 * The function checks if the file exists.
	 *
	 * @param filename	The filename to be checked for existance.
	 * @return			The result of the existance of the file.
	 */
	static boolean fileExists(final String filename) {
		// With a security manager present, the existence check runs privileged, so the caller's
		// page code needs no file permission.
		if(System.getSecurityManager() == null) {
			return VFSFileFactory.getFileObject(filename).exists();
		} 
		else {
            Boolean bExists = ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
                                public Object run() {
                                    return VFSFileFactory.getFileObject(filename).exists();
                                }
                            }));
			return bExists.booleanValue();
		}
	}
	
	/**
	 * Getter for property timespanForCache.
	 * @return Value of property timespanForCache.
	 */
	public long getTimespanForCache() {	
		// With no timespan set, the cache lifetime is 0, while the header lifetime below defaults
		// to one day.
		return timespan != null ? (timespan).longValue() : 0L; 
	}
    
	/**
	 * Getter for property timespanForheader.
	 * @return Value of property timespanForheader.
	 */
	private long getTimespanForHeader() { 
		// The default is 86400 seconds, one day, used for Expires and max-age.
		return timespan != null ? (timespan).longValue() : 86400L; 
	}
    
	/**
	 * @param days the time span in days
	 */
	public void setTimespan(double days) {
		// Days are converted to whole seconds, truncated; for example 0.5 days gives 43200.
		timespan = new Long((long)(days * 86400.0));
	}
	
	/**
	 * @param days the time span in days
	 */
	public void setTimeout(double days) {
		// Alias of setTimespan; both attributes write the same field.
		timespan = new Long((long)(days * 86400.0));
	}
	
	/**
	 * @return the idle time in seconds
	 */
	public long getIdleTime() {
		return idleTime != null ? idleTime.longValue() : 0L;
	}
	
	/**
	 * The function sets the time idle timeout of the cache.
	 * @param days the idle time in days
	 */
	public void setIdleTime(double days) {
		// Days are converted to whole seconds, truncated; for example 0.25 days gives 21600.
		idleTime = new Long((long)(days * 86400.0));
	}
	
	/**
	 * @return the expiry URL
	 */
	public String getExpireURL() {
		return expireURL;
	}
	
	/**
	 * Sets the expiry URL
	 *
	 * @param	expireURL	The expiry URL.
	 */
	public void setExpireURL(String expireURL) {
		this.expireURL = expireURL;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}
	
	/**
	 * The fuction sets the username required in case of HTTP authentication
	 *
	 * @param	username	
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * The fuction sets the password required in case of HTTP authentication
	 *
	 * @param	password	
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the protocol
	 */
	public String getProtocol() {
		return protocol;
	}
	
	/**
	 * @param protocol to set 
	 */
	public void setProtocol(String protocol) {
		if(!HTTP_STRING.equalsIgnoreCase(protocol)
			&& !HTTPS_STRING.equalsIgnoreCase(protocol)) {
			CacheExceptions.throwInvalidProtocolException(protocol);
		}
		this.protocol = protocol;
	}
	
	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}
	
	/**
	 * @param port to set 
	 */
	public void setPort(int port) {
		this.port = port;
	}
	
	/**
	 * Gets the cache id in case of the page cache and the object cache.
	 * 
	 * @return cacheid
	 */
	public String getCacheid() {
		return cacheid;
	}
	
	@Override
	public void setId(String cacheid) {
		// The stored id is trimmed; an id that is only whitespace is rejected, and a null id
		// throws NullPointerException.
		String trimID = cacheid.trim();
		if("".equals(trimID)) {
			CacheExceptions.throwInvalidAttributeException("ID", cacheid, null);
		}
		this.cacheid = trimID;
	}

	/**
	 * Gets the cache key for an object.
	 * 
	 * @return cacheKey
	 */
	public String getCacheKey() {
		return cacheKey;
	}

	/**
	 * The function sets the cache key for the object.
	 * @param cacheKey to set
	 */
	public void setKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
	
	/**
	 * Gets the dependencies on which the cache is maintained.
	 * @return dependsOn
	 */
	public String[] getDependsOn() {
		return dependsOn;
	}
	
	/**
	 * The function sets the dependencies on which the cache is maintained.
	 *
	 * @param dependsOn to set
	 */
	public void setDependsOn(String dependsOn) {
		// Each name that resolves to a page attribute becomes "name=value", so the template key
		// changes whenever that value changes.
		String[] dependencies = dependsOn.split(",");
		for (int i = 0; i < dependencies.length; i++) {
			// A blank entry such as in "a,,b" is rejected; trailing empty entries are already
			// dropped by split.
			if(dependencies[i] == null || "".equals(dependencies[i].trim())) {
				CacheExceptions.throwEmptyAttributeException("dependson");
			}
			Object value = pageContext.findAttribute(dependencies[i]);
			if(value != null) {
				dependencies[i] = dependencies[i] + "=" + value;
			}
		}
		this.dependsOn = dependencies;
	}

	/**
	 * @return the useCache.
	 */
	public boolean getUseCache() {
		return useCache;
	}

	/**
	 * The function sets whether the cache is to be used for performance improvement.
	 * @param useCache to set
	 */
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}
    
	/**
     * @return the stripWhiteSpace.
     */
    public boolean getStripWhiteSpace() {
        return stripWhiteSpace;
    }

    /**
     * The function sets whether white space is to be stripped.
     * @param stripWhiteSpace to set
     */
    public void setStripWhiteSpace(boolean stripWhiteSpace) {
        this.stripWhiteSpace = stripWhiteSpace;
    }

    /**
     * @return the value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * The function sets the value of the object to be cached.
     * @param value to set
     */
    public void setValue(Object value) {
        this.value = value;
    }
    
    /**
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * The function sets the name of the variable that receives the cached object.
     * @param name to set
     */
    public void setName(String name) {
        this.name = name;
    }

	 /**
     * @return the metadata.
     */
    public String getMetadata() {
        return metadata;
    }

    /**
     * The function sets the name of the variable that receives the metadata.
     * @param metadata to set
     */
    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }
    
    /**
     * @return the throwOnError.
     */
    public boolean isThrowOnError() {
        return throwOnError;
    }

    /**
     * The function sets whether errors are thrown.
     * @param throwOnError to set
     */
    public void setThrowOnError(boolean throwOnError) {
        this.throwOnError = throwOnError;
    }
    /**
	 * @return key
	 */
	public String getKey() {
		// The key is computed once and kept until release, so later changes to dependsOn or the
		// query-string flag do not change it.
		if (generatedKey == null) {
			generatedKey = generateTemplateKey();
		}
		return generatedKey;
	}

	/**
	 * Create the cache key for the template.
	 *
	 * @return the generated key.
	 */
	private String generateTemplateKey() {
		StringBuffer stringBuffer = new StringBuffer();
		HttpServletRequest httpRequest = fContext.getRequest();
		// Uses the inherited id field, not cacheid; when it is set, it replaces the whole derived
		// key.
		if(id == null) {
			if (httpRequest.getRequestURL() != null) {
                stringBuffer.append(httpRequest.getRequestURL());
            }
            else {
                stringBuffer.append(protocol).append(httpRequest.getServerName()).append(":").append(port).append("/");
            }
            if (useURL && httpRequest.getQueryString() != null) {
                stringBuffer.append("_query_").append(httpRequest.getQueryString());
			}
			String strHash = null;
			try {
				strHash = CFPage.Hash(fContext.getPagePath());
			}
			catch (IOException e) {
				strHash = null;
			}
			if(strHash != null) {
				stringBuffer.append("_pageid:").append(strHash);
			}
			// The line number keeps several paired cfcache blocks on one page from sharing a key.
			if(hasEndTag && lineNo > 0) {
				stringBuffer.append("_line:").append(lineNo);
			}
			if (dependsOn != null) {
				for (int i = 0; i < dependsOn.length; i++) {
					// Entries are appended with no separator between them.
					stringBuffer.append(dependsOn[i]);				
				}
			}		
		}
		else {
			stringBuffer.append(id);
		}
		return stringBuffer.toString(); 
	}
	
	/**
	 * @return request
	 */
	public HttpServletRequest getRequest() {
		return fContext.getRequest();
	}

	/**
	 * @return response
	 */
	public HttpServletResponse getResponse() {
		return fContext.getResponse();
	}
	
	/**
	 * @return the cache configuration mapping
	 */
	public Map getCacheConfigmap() {
		return cacheConfigmap;
	}	
	
	/**
	 * @return body content
	 */
	public BodyContent getBodyContent() {
		return bodyContent;
	}
	
	/**
	 * @return JspWriter
	 */
	public JspWriter getPageWriter() {
		return pageContext.getOut();
	}

	/**
	 * @return application name
	 */
	public String getAppName() {
		return fContext.getApplicationName();
	}

    /**
     * Method returns current JspWriter.
     *
     * @return the writer
     */
    public JspWriter getOut() {
        return out;
    }
    
	/**
	 * Public release function to reset the values for this class
	 * when it is pooled for further use.
	 * It is called upon doEndTag().
	 */
	@Override
	public void release() {
		// Resets the fields to their defaults for pooled reuse.
		action = "SERVERCACHE";
		directory = null;
		timespan = null;
		expireURL = null;
		username = null;
		password = null;
		protocol = HTTP_STRING;
		port = DEF_PORT;
        useCache = true;
		dependsOn = null;
		value = null;
		generatedKey = null;
		cacheid = null;
		cacheKey = null;
		name = null;
		metadata = null;
		idleTime = null;
		useURL = false;
		stripWhiteSpace = false;
		throwOnError = false;
	}
	
	/**
   	 * Method called when the JSP engine encounters the start tag for this tag.
   	 *
   	 * <ul>
   	 * <li>If the action is SERVERCACHE, OPTIMAL, CACHE it checks the template cache.
	 * <li>If the action is CLIENTCACHE, it adds the HTTP headers to the client.
	 * <li>If the actions is FLUSH, it removes entries from the cache.
   	 * <li>If the actions is PUT, it adds the object to the cache.
   	 * <li>If the actions is GET, it gets the object from the cache.
   	 * </ul>
   	 *
   	 * @return SKIP_BODY or EVAL_BODY_BUFFERED
   	 * @exception JspException
   	 */
	@Override
	public int doStartTag() throws JspException {
		super.doStartTag();
		onTagStart();
		foundCache = false;
		// When useCache is false, the caching actions are skipped, and only PUT and GET still run
		// below.
		if(useCache) {
			if(action == null 
				|| action.equalsIgnoreCase("SERVERCACHE")) {
				return checkTemplatecache();
			}
			else if (action.equalsIgnoreCase("OPTIMAL")
				|| action.equalsIgnoreCase("CACHE")) {
				return checkTemplatecache();
			}
			else if (action.equalsIgnoreCase("CLIENTCACHE")) {
				addHTTPHeaders();
			}
			else if (action.equalsIgnoreCase("FLUSH")) {
				// FLUSH, PUT and GET are standalone actions; using them with an end tag is an
				// error.
				if(hasEndTag) {
					CacheExceptions.throwInvalidEndTagException("FLUSH");
				}
				CacheTagHelper.deleteFromCache(this);
				foundCache = true;
				return Tag.SKIP_BODY;
			}
		}
		// A null action reaches here only when useCache is false, and then throws
		// NullPointerException.
		if (action.equalsIgnoreCase("PUT")) {
			if(hasEndTag) {
				CacheExceptions.throwInvalidEndTagException("PUT");
			}
			CacheTagHelper.addToObjectCache(this);
			foundCache = true;
			return Tag.SKIP_BODY;
		}
		else if (action.equalsIgnoreCase("GET")) {
			if(hasEndTag) {
				CacheExceptions.throwInvalidEndTagException("GET");
			}
			Object cachedObj = CacheTagHelper.getFromCache(cacheid, "OBJECT", "CFCACHE tag", cacheKey);
			// A cache miss stores null under name; metadata then gets an empty Struct, so it is
			// never left unset.
			pageContext.setAttribute(name, cachedObj);
			if(metadata != null) {
				if(cachedObj != null) {
					pageContext.setAttribute(metadata, CacheTagHelper.getCacheMetadata(cacheid, cacheKey));
				}
				else {
					pageContext.setAttribute(metadata, new Struct());
				}
			}
			foundCache = true;
			return Tag.SKIP_BODY;
		}
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	/**
	 * The function is called when it encounters the after body.
	 *
	 * @return	The value SKIP_BODY to continue.
	 * @throws	JspException
	 * @see		javax.servlet.jsp.tagext.BodyTag#doAfterBody()
	 */ 
	@Override
	public int doAfterBody() throws JspException {
		// The buffered body output is what goes into the template cache.
		if(bodyContent != null) { 
			CacheTagHelper.addToTemplateCache(this);
		}
		return Tag.SKIP_BODY;
	}
	
	/**
	 * This function is called when the JSP page encounters the cfcache end tag.
	 *
	 * @return	SKIP_PAGE if the cached page was served, otherwise EVAL_PAGE.
	 * @throws	JspException
	 * @see		javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	@Override
	public int doEndTag() throws JspException {
		super.doEndTag();
		// A tag with no end tag and no cache hit caches the rest of the page, which is handled
		// later through fContext.cacheConfig.
		if(!hasEndTag && !foundCache) {
			fContext.cacheConfig = new CachingParams(getKey(), getAppName(),
                getIdleTime(), getTimespanForCache(), getStripWhiteSpace(), directory);
		}
		// Computed before release, because release resets action to SERVERCACHE.
		boolean skip = !"FLUSH".equalsIgnoreCase(action)
				&& !"GET".equalsIgnoreCase(action)
				&& !"PUT".equalsIgnoreCase(action);
		release();
		onTagEnd();
		// Only a template-cache hit with no end tag stops the page; the cached output has already
		// been served.
		if(!hasEndTag && foundCache && skip) {
			return Tag.SKIP_PAGE;
		}
		return Tag.EVAL_PAGE;
	}
	
	/**
	 * Function to check if the template exists in the cache.
	 *
	 * @return	int	The value of BodyTag to indicate doStartTag result.
	 */
	private int checkTemplatecache() {
		// A false result from the helper is treated as a hit: the body is skipped and foundCache
		// is set.
		if(!CacheTagHelper.checkFromTemplateCache(this)) {
			foundCache = true;
			return Tag.SKIP_BODY;
		}
		if(!hasEndTag && 
			(action.equalsIgnoreCase("OPTIMAL")
		|| (action.equalsIgnoreCase("CACHE")))) {
			addHTTPHeaders();
		}
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	/**
	 * Adds the HTTP headers to the response object.
	 */
	private void addHTTPHeaders() { 
		HttpServletResponse res = (HttpServletResponse)pageContext.getResponse(); 
		HttpServletRequest req = (HttpServletRequest)pageContext.getRequest(); 
		boolean bLastModified = false; 
		long filelastmodified = TemplateClassLoader.getLastModifiedTime(FusionContext.getCurrent().getPagePath());
		SimpleDateFormat formatter;
		synchronized (httpDateFormatter) { formatter = (SimpleDateFormat) httpDateFormatter.clone(); }
		String filelastmodifieddate = formatter.format(new OleDateTime(filelastmodified));
		Enumeration e = req.getHeaderNames(); 
		while(e.hasMoreElements()) {
			if(e.nextElement().toString().equalsIgnoreCase("If-Modified-Since")) {
				long headerlastmodified = req.getDateHeader("If-Modified-Since");
				// Compares at whole-second resolution through the same formatter, so differences
				// smaller than a second still count as a match.
				bLastModified = formatter.format(new OleDateTime(headerlastmodified)).equals(filelastmodifieddate); 
				break;
			}
		}
		res.setHeader("Expires", formatter.format(new OleDateTime(System.currentTimeMillis() + getTimespanForHeader() * 1000L)));
		res.setHeader("Cache-Control", "public,max-age=" + getTimespanForHeader()); 
		res.setHeader("Pragma", "public"); 
		res.setHeader("Last-Modified", filelastmodifieddate); 
		if(bLastModified) {
			// 304 is set only when If-Modified-Since matches the file time; the caching headers
			// above are still sent with it.
			res.setStatus(304); 
		}
	}
}
