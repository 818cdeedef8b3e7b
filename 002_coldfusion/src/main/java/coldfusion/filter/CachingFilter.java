/*
 * Captures the output of the rest of the chain in a response wrapper and, if that chain left a
 * cache configuration on the context, stores the page in the template cache. The wrapper has to be
 * installed before next.invoke so that every downstream write lands in it. After the chain
 * returns, the body bytes are read back, stripped of whitespace for HTML when configured, and
 * saved together with the status, content type, headers and cookies.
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

public class CachingFilter extends FusionFilter {
	
	private static Logger logger = CFLogs.SERVER_LOG;

    public CachingFilter(FusionFilter next)
	{
		super(next);
	}


	public void invoke(FusionContext context) throws Throwable {
		
		GenericResponseWrapper wrapper = new GenericResponseWrapper(
				context.getResponse());
		// Replaces only the response in the context and keeps the servlet and request, so
		// downstream filters write into the wrapper.
		context.setServletObjects(context.servlet, context.request, wrapper);
		
		next.invoke(context);
		
		// cacheConfig is checked only after the chain has run, because it is set downstream; when
		// it is null nothing is cached.
		if (context.cacheConfig != null)
		{
		    byte[] bodyInBytes = ((CachedBufferedOutputStream) wrapper.getOutputStream()).toByteArray();
            
			// indexOf also matches content types that carry parameters, such as "text/html;
			// charset=UTF-8".
			if(context.cacheConfig.stripWhitespace && wrapper.getContentType().indexOf("text/html")>-1)
			{
				try{
	                // Decoding and re-encoding with the same charset means the bytes change only
	                // by the stripped whitespace.
	                String tempBody = new String(bodyInBytes, wrapper.getCharacterEncoding());
	                
	                tempBody = CacheTagHelper.stripWhiteSpaces(tempBody); // Strip white spaces
	                bodyInBytes = tempBody.getBytes(wrapper.getCharacterEncoding());
				}
	            catch(Exception e)
	            {
	                // On any failure bodyInBytes still holds the unstripped body, which is what
	                // gets cached.
	                logger.error("Error occured while removing whitespace from response", e);
	            }
	        }
		
			EHcachePageInfo newPage = new EHcachePageInfo(wrapper.getStatus(), wrapper.getContentType(),
                    wrapper.getHeaders(), wrapper.getCookies(), bodyInBytes, false);
		
			GenericCache templateCache = GenericCacheFactory.getCache();
		
			// The entry is keyed by application name, the "TEMPLATE" kind and the configured key,
			// with the configured lifetime, idle time and directory.
			CacheTO cacheTO = new CacheTO(context.cacheConfig.applicationName, "TEMPLATE", context.cacheConfig.cacheKey,
				newPage, context.cacheConfig.cacheTimeSpan, context.cacheConfig.cacheIdleTime, null, false,
				context.cacheConfig.directory);
		
			templateCache.put(cacheTO);
		}
	}
	
}
