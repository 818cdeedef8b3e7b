/*
 * Captures the page output produced by the rest of the filter chain and stores it in the template
 * cache. invoke first swaps the response for a buffering wrapper and then runs the next filter.
 * Afterwards, only when downstream code has set context.cacheConfig and the output was not
 * auto-flushed, it takes the buffered bytes, optionally strips whitespace from HTML, and stores a
 * page record under the "TEMPLATE" type. On a normal return cacheConfig is reset and the wrapper
 * is cleared, so the next caching decision on this context starts empty.
 */
package coldfusion.filter;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.CachedBufferedOutputStream;
import coldfusion.tagext.io.cache.CacheTO;
import coldfusion.tagext.io.cache.CacheTagHelper;
import coldfusion.tagext.io.cache.GenericCache;
import coldfusion.tagext.io.cache.GenericCacheFactory;
import coldfusion.tagext.io.cache.ehcache.EHcachePageInfo;
import coldfusion.tagext.io.cache.ehcache.GenericResponseWrapper;

/**
 * Filter that puts the template output into the template cache
 */
public class CachingFilter extends FusionFilter{
    private static Logger logger = CFLogs.SERVER_LOG;

    public CachingFilter(FusionFilter next) {
        super(next);
    }
    /* (non-Javadoc)
     * @see coldfusion.filter.FusionFilter#invoke(coldfusion.filter.FusionContext)
     */
    public void invoke(FusionContext context) throws Throwable {
        GenericResponseWrapper wrapper = null;
        try{
            wrapper = new GenericResponseWrapper(context.getResponse());
            //Replace response object. Any object that is calling getResponse.getOutputStream will
            //use wrapper object which caches response
            context.setServletObjects(context.servlet, context.request, wrapper);
        }catch(IllegalStateException e){
            //This might happen if response is already commited.
        }
        // If building the wrapper threw, wrapper is still null, so the request runs against the
        // original response and the caching block below is skipped.
        this.next.invoke(context);
        // Auto-flushed output has already gone out to the client, so the buffer would not hold the
        // whole page, and such output is never cached.
        if(context.cacheConfig != null && wrapper != null && !wrapper.isOutputAutoFlushed()){
            byte[] bodyInBytes = ((CachedBufferedOutputStream)wrapper.getOutputStream()).toByteArray();
            if(context.cacheConfig.stripWhitespace && wrapper.getContentType().indexOf("text/html") > -1){
                //Remove whitespace from response if necessary
                try{
                    // The bytes are decoded and re-encoded with the response's own charset so that
                    // multibyte text keeps its form; if any step fails, the error is logged and
                    // the unstripped bytes are cached instead.
                    String tempBody = new String(bodyInBytes, wrapper.getCharacterEncoding());
                    tempBody = CacheTagHelper.stripWhiteSpaces(tempBody);
                    bodyInBytes = tempBody.getBytes(wrapper.getCharacterEncoding());
                }catch(Exception e){
                    logger.error("Error occurred while removing whitespace from response", e);
                }
            }
            EHcachePageInfo newPage = new EHcachePageInfo(wrapper.getStatus(), wrapper.getContentType(), wrapper.getHeaders(), wrapper.getCookies(), bodyInBytes, false);
            // The cache entry keeps the status, content type, headers and cookies with the body,
            // so a cache hit can replay the full response and not just its text.
            GenericCache templateCache = GenericCacheFactory.getCache();
            CacheTO cacheTO = new CacheTO(context.cacheConfig.applicationName, 
                                                                     "TEMPLATE", 
                                                                      context.cacheConfig.cacheKey, 
                                                                      newPage, 
                                                                      context.cacheConfig.cacheTimeSpan, 
                                                                      context.cacheConfig.cacheIdleTime, 
                                                                      context.cacheConfig.cacheRegionKey, 
                                                                      false, 
                                                                      context.cacheConfig.directory);
            templateCache.put(cacheTO);
        }
        // This and the clear below run only when next.invoke returns normally; an exception from
        // the chain skips them.
        context.cacheConfig = null;//Clearing up the cache config information
        if(wrapper != null)
            wrapper.clear();
    }
}
