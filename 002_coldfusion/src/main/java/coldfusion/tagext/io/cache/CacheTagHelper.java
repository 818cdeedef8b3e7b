package coldfusion.tagext.io.cache;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.CachedBufferedOutputStream;
import coldfusion.runtime.StringFunc;
import coldfusion.tagext.io.cache.ehcache.EHcachePageInfo;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.BodyContent;

import net.sf.ehcache.constructs.web.ResponseHeadersNotModifiableException;
import net.sf.ehcache.constructs.web.ResponseUtil;

/**
 * Helper class to simplify the parsing and intrepreting the tag attributes.
 * Provides functions to do CF tag related operations.
 *
 */
public class CacheTagHelper implements CachingConstants {

    /**
     * Returns true when the tag body must still be evaluated, and false only when a cached entry
     * was found and written out. A String entry is written to the page writer, while an
     * EHcachePageInfo entry is replayed as a full HTTP response.
     */
    static boolean checkFromTemplateCache(CacheTag tag) {

        boolean evaluate = true; //default evaluate=true.

        GenericCache templateCache = GenericCacheFactory.getCache();
        CacheTO cacheTO = new CacheTO();
        cacheTO.setAppname(tag.getAppName());
        cacheTO.setObjecttype(STR_TEMPLATE);
        cacheTO.setId(tag.getKey());
        cacheTO.setKey(tag.getCacheKey());
        Object cacheval = templateCache.get(cacheTO);
        if (cacheval != null)
        {
			try {
                if (cacheval instanceof String) {
                    tag.getPageWriter().write((String) cacheval);
                } else if(cacheval instanceof EHcachePageInfo) {
					writeResponse(tag.getRequest(), tag.getResponse(), (EHcachePageInfo) cacheval);
					// The whole response was already written through, so anything buffered in the
					// tag's out would otherwise be sent after the cached page.
					tag.getOut().clear();
				}
            } catch (IOException e) {
                // A write failure falls back to evaluating the body, so the page is still produced
                // even though the cached copy could not be sent.
                return evaluate;
            }
			// Any other non-null entry type also ends with false, so the body is skipped even
			// though nothing was written.
			evaluate = false;
		}
        return evaluate;

    }

	/**
	 * Status, then content type, then headers are set before the body, because once the body is
	 * written the response may be committed and later header changes would be lost.
	 */
	private static void writeResponse(HttpServletRequest request, HttpServletResponse response,
				EHcachePageInfo pageInfo) throws IOException, ResponseHeadersNotModifiableException {
        // Set up the response object

        // Status Code
        setStatus(response, pageInfo);

        // ContentType
        setContentType(response, pageInfo);

        // Cached Headers
        setHeaders(pageInfo, response);

        // BODY CONTENT
        writeContent(request, response, pageInfo);

    }

	private static boolean acceptsGzipEncoding(HttpServletRequest request) {
        return acceptsEncoding(request, "gzip");
    }

	private static boolean acceptsEncoding(HttpServletRequest request, String name) {
        return headerContains(request, "Accept-Encoding", name);
    }

	private static boolean headerContains(HttpServletRequest request, String header, String value) {
        Enumeration accepted = request.getHeaders(header);
        while (accepted.hasMoreElements()) {
            String headerValue = (String) accepted.nextElement();
            // This is a substring match, so a header value such as "x-gzip" also counts as
            // containing "gzip".
            if (headerValue.indexOf(value) != -1) {
                return true;
            }
        }
        return false;
    }

	private static void setStatus(HttpServletResponse response, EHcachePageInfo pageInfo) {
        response.setStatus(pageInfo.getStatusCode());
    }

	private static void setHeaders(EHcachePageInfo pageInfo, HttpServletResponse response) {
        // add the cached headers to the response.
        Collection headers = pageInfo.getHeaders();
        // These two indices are not used; the loop below reads each header pair as [name, value]
        // by position.
        int header = 0;
        int value = 1;

        for (Iterator iterator = headers.iterator(); iterator.hasNext();) {
            String[] headerPair = (String[]) iterator.next();
            // addHeader is used rather than setHeader, so a header cached more than once, such as
            // Set-Cookie, keeps all of its values.
            response.addHeader(headerPair[0], headerPair[1]);
        }
    }

	private static void setContentType(HttpServletResponse response, EHcachePageInfo pageInfo) {
        response.setContentType(pageInfo.getContentType());
    }

	private static void writeContent(HttpServletRequest request, HttpServletResponse response,
				EHcachePageInfo pageInfo)
            throws IOException, ResponseHeadersNotModifiableException {
        // The body is always sent uncompressed, whatever the request's Accept-Encoding says.
        byte[] body = pageInfo.getUngzippedBody();
        // For responses that must carry no body, an empty array is sent and Content-Length becomes
        // 0.
        boolean shouldBodyBeZero = ResponseUtil.shouldBodyBeZero(request, pageInfo.getStatusCode());
        if (shouldBodyBeZero) {
            body = new byte[0];
        }
        // The cast assumes the container's output stream is a CachedBufferedOutputStream; any
        // other stream type raises ClassCastException here.
        response.setContentLength(body.length);
		((CachedBufferedOutputStream) response.getOutputStream()).writeThrough(body);
    }

    /**
     * Called from CFCACHE tag's doEndTag()
     */
    static void addToTemplateCache(CacheTag tag) {
        BodyContent bodyContent = tag.getBodyContent();
        if (bodyContent != null) {
            String body = bodyContent.getString();
            if (body != null) {
                try {
                    GenericCache templateCache = GenericCacheFactory.getCache();
                    // If stripwhitespace then strip template body.
                    if (tag.getStripWhiteSpace()) {
                        body = stripWhiteSpaces(body);
                    }

                    CacheTO transferObj = new CacheTO(tag, STR_TEMPLATE, body);


                    // A put that fails is ignored, but the finally block still prints the body, so
                    // the page output never depends on the cache.
                    templateCache.put(transferObj);
                } catch (Exception e) {
                    // A caching failure must not keep the body from being written.
                } finally {
                    try {
                        // What is printed is the stripped body when stripping is on, so cached and
                        // live output match.
                        tag.getOut().print(body);
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * CACHEPUT function.
     *
     * <br>CACHEPUT( <id>,<value>,<timespan>, <idletime>* , <key>* )<br>
     *
     *
     * <br>* Optional params
     *
     * @param id 		Cache identifier
     * @param value		value of the object
     * @param key		aliases - Different RegEx	 which signifies similar element
     * @param timeSpan 	Timespan - to remove item after this much time
     * @param idleTime	IdleTime - Remove this item after this much IdleTime
     *
     */
    public static void addToObjectCache(String id, Object value, String key, long timeSpan, long idleTime) {
        // Validate ID, Throw cacheput failed if string is null or empty
        id = validateID(id, "CACHEPUT function");
        FusionContext current = FusionContext.getCurrent();
        GenericCache templateCache = GenericCacheFactory.getCache();

        // The cache key is scoped by the current application name, so the same id used in two
        // applications gives two separate entries.
        CacheTO cacheTO = new CacheTO(current.getApplicationName(), STR_OBJECT, id, value, timeSpan, idleTime, key, false, null);
        templateCache.put(cacheTO);
    }
	
	/**
	 * @see #addToObjectCache(String, Object, String, long, long)
	 */
	public static void addToObjectCache(CacheTag tag) {
		addToObjectCache(tag.getCacheid(), tag.getValue(), tag.getCacheKey(), tag
					.getTimespanForCache(), tag.getIdleTime());
	}

    /**
     * <br>CACHEGET(id* , defaultValue*, <key>*)
     */
    public static Object getFromCache(String id, String objectType, String funcName, String key) {
        // The trimmed id is used, so " a " and "a" refer to the same entry.
        id = validateID(id, funcName);
        FusionContext current = FusionContext.getCurrent();
        GenericCache objCache = GenericCacheFactory.getCache();

        CacheTO cacheTO = new CacheTO();
        cacheTO.setAppname(current.getApplicationName());
        cacheTO.setObjecttype(objectType);
        cacheTO.setId(id);
        cacheTO.setKey(key);

        return objCache.get(cacheTO);
    }


    /**
     * <br/>CACHEGETMETADATA (<id>*,<key>*)
     */
    public static Map getCacheMetadata(String id, String key) {
        id = validateID(id, "CACHEGETMETADATA function");
        FusionContext current = FusionContext.getCurrent();
        GenericCache templateCache = GenericCacheFactory.getCache();
        CacheTO cacheTO = new CacheTO();
        cacheTO.setAppname(current.getApplicationName());
        cacheTO.setObjecttype(STR_OBJECT);
        cacheTO.setId(id);
        cacheTO.setKey(key);

        return templateCache.getMetadata(cacheTO);
    }

    /**
     * Returns the ids of the given object type for the current application.
     */
    public static List getAllCacheIds(String type) {

        FusionContext current = FusionContext.getCurrent();
        GenericCache objCache = GenericCacheFactory.getCache();
        CacheTO cacheTO = new CacheTO();
        cacheTO.setAppname(current.getApplicationName());
        cacheTO.setObjecttype(type);
        return objCache.getAllCacheIds(cacheTO);
    }

    /**
     * Replaces every run of two or more newline, carriage return or tab
     * characters with a single carriage return.
     */
    public static String stripWhiteSpaces(String body) {
        // Example: "a\n\n\tb" becomes "a\rb". A single newline is left unchanged.
        body = StringFunc.REReplace(body, "[\n\r\t]{2,}", "\r", "ALL", true);
        return body;
    }


	/**
     * Removes the given ids from the object cache if an id is
     * provided in the cfcache tag, otherwise removes the pages
     * matching the expire url from the template cache.
     */
    static void deleteFromCache(CacheTag tag) {
        // Setting both the expire url and the id is an error. The id is checked first below, so it
        // wins only if the thrower returns.
        if (tag.getExpireURL() != null && tag.getCacheid() != null) {
            // Both expire url and id are defined. Only one should
            // be defined.
            CacheExceptions.throwExpireUrlIdDefinedException(STR_FLUSH);
        }

        if (tag.getCacheid() != null) {
            // If cacheid is not null then remove from object cache
            deleteFromObjectCache(tag.getCacheid(), tag.isThrowOnError(), null);
        } else {
            // Delete only from template cache
            deleteFromTemplateCache(tag);
        }
    }


    private static void deleteFromTemplateCache(CacheTag tag) {

        CacheTO cacheTO = new CacheTO();
        cacheTO.setAppname(tag.getAppName());
        cacheTO.setObjecttype(STR_TEMPLATE);
        cacheTO.setId(tag.getExpireURL());
        cacheTO.setKey(tag.getCacheKey());
        // A non-exact removal, so the expire url can match more than one template entry.
        cacheTO.setExact(false);

        GenericCache templateCache = GenericCacheFactory.getCache();
        templateCache.remove(cacheTO);
    }


    /**
     * Removes the cache elements from the object cache.
     * Usage : CACHEREMOVE(<id>,<throwOnError>)
     *
     * @param id if null then remove all else the comma separated elements specified.
     * @param throwError if true then throw exception if cache id is not removed.
     * @param functionName name of the calling function, used in error messages.
     */
    public static void deleteFromObjectCache(String id, boolean throwError, String functionName) {
        GenericCache objCache = GenericCacheFactory.getCache();
        String failedIDs = "";
        if(id != null) {
            // Case where cacheId is set

            String[] ids = id.split(",");

            for(int i = 0; i < ids.length; i++) {
                // IDs can be comma separated with parse it.
                if(ids[i] == null || ids[i].trim().equals("")) {
                    CacheExceptions.throwInvalidAttributeException("ID", id, functionName);
                } else {
                    CacheTO cacheTO = new CacheTO();
                    cacheTO.setAppname(FusionContext.getCurrent().getApplicationName());
                    cacheTO.setObjecttype("OBJECT");
                    cacheTO.setId(ids[i].trim());
                    cacheTO.setExact(true);
                    // remove from object cache
                    if(!objCache.remove(cacheTO)) {
                        // Append the IDs to the failedIDs string which is not deleted.
                        failedIDs += cacheTO.id;
                    }
                }
            }


            if(throwError && !"".equals(failedIDs)) {
                CacheExceptions.throwNotRemovedIDException(failedIDs);
            }
        }
        else {
            // clear the cache for current application with null id
            CacheTO cacheTO = new CacheTO();
            cacheTO.setAppname(FusionContext.getCurrent().getApplicationName());
            cacheTO.setObjecttype("OBJECT");
            // A null id with exact=true clears every object entry of the current application.
            cacheTO.setId(null);
            cacheTO.setExact(true);
            // As cacheid is null it will delete from current application cache.
            objCache.remove(cacheTO);
        }
    }

    /**
     * Returns the valid ID after checking for null or empty string
     */
    private static String validateID(String id, String functionName) {
        // On a null or blank id the thrower is expected not to return; if it did, id.trim() would
        // throw a NullPointerException for null.
        if (id == null || id.trim().equals("")) {
            CacheExceptions.throwInvalidAttributeException("ID", id, functionName);
        }
        return id.trim();
    }

    /**
     * Get Object cache metadata.
     */
    public static List getObjectCacheMetadata(String appName) {
        GenericCache templateCache = GenericCacheFactory.getCache();
        return templateCache.getObjectCacheMetadata(appName);
    }

    /**
     * Get Template cache metadata
     */
    public static List getTemplateCacheMetadata(String appName) {
        GenericCache templateCache = GenericCacheFactory.getCache();
        return templateCache.getTemplateCacheMetadata(appName);
    }

    /**
     * Sets the cache properties in the cache.
     */
    public static void setCacheProperties(Map prop) {
        GenericCache templateCache = GenericCacheFactory.getCache();
        templateCache.setCacheProperties(prop);
    }

    /**
     * Gets the cache properties.
     */
    public static List getCacheProperties(String objType) {
        // if cache type is mentioned then it should be template or object.
        // otherwise throw an exception.
        if (objType != null) {
            // The value is upper-cased before validation, so the cache receives "TEMPLATE" or
            // "OBJECT" whatever case was passed. A null type skips the check and goes through as
            // null.
            objType = objType.toUpperCase();
			boolean valid = STR_OBJECT.equalsIgnoreCase(objType);
            // Check if template is entered then its fine
            if (!valid) {
               valid = STR_TEMPLATE.equalsIgnoreCase(objType);
            }

            if (!valid) {
                CacheExceptions.throwInvalidAttributeException("OBJECTTYPE", objType, "CACHEGETPROPERTIES function");
            }
        }

        // get the cache properties for the cache
        GenericCache templateCache = GenericCacheFactory.getCache();
        return templateCache.getCacheProperties(objType);
    }
}
