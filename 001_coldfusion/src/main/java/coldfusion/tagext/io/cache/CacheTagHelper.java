/*
 * Static helpers behind the cache tag and the cache functions. Most of them build a CacheTO
 * holding application name, object type, id, region key and an exact-match flag, then pass it to
 * the GenericCache from GenericCacheFactory.getCache() to get, put, remove or read metadata.
 * Template caching either replays a stored body or page snapshot into the response, or captures
 * the tag's rendered body and stores it. Region names are built from region, application and
 * object type with optional prefixes, and the monitoring helpers strip those prefixes off again.
 * Other helpers read and write cache property files in privileged blocks, manage a JCS cluster
 * table through the data source named in the shared static JCSDSNNAME, and turn objects into
 * Base64 serialized strings and back.
 */
package coldfusion.tagext.io.cache;

import coldfusion.centralconfig.client.CentralConfigClientUtil;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.MetadataUtils;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.StringFunc;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.CFDataSource;
import coldfusion.sql.CacheDetails;
import coldfusion.sql.DataSourceFactory;
import coldfusion.sql.QueryDetails;
import coldfusion.tagext.io.cache.ehcache.EHcachePageInfo;
import coldfusion.util.CaseInsensitiveHashtable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.BodyContent;

public class CacheTagHelper implements CachingConstants
{
	
	/**
	 * Shared, mutable data source name for the JCS cluster table. setJCSClusterDsnName sets it,
	 * isJCSClusterTablesCreated fills it lazily from the runtime service when it is null, and
	 * getDatasource reads it on every call.
	 */
	public static String JCSDSNNAME = null;
	/**
	 * Component interface name that a custom cache engine must declare. validateCustomCacheImpl
	 * matches component metadata against it and refuses the interface's own .cfc file.
	 */
	public static final String EVENTHANDLER_IFC = "ICustomCache";
	
	
	/**
	 * Returns whether the tag body still has to run. It looks up a TEMPLATE entry by the tag's key
	 * in the tag's region. A String hit is written to the page, and an EHcachePageInfo hit is
	 * replayed as a whole response. A hit returns false so the body is skipped. A miss returns
	 * true, and so does a hit whose writing threw. A hit of any other type writes nothing and
	 * still returns false.
	 */
	static	boolean checkFromTemplateCache(CacheTag tag)
	{
		boolean evaluate = true;
		GenericCache templateCache = GenericCacheFactory.getCache();
		CacheTO cacheTO = new CacheTO();
		cacheTO.setAppname(tag.getAppName());
		cacheTO.setObjecttype("TEMPLATE");
		cacheTO.setId(tag.getKey());
		cacheTO.setKey(tag.getCacheKey());
		Object cacheval = templateCache.get(cacheTO ,false);

		if(cacheval != null)
		{
			try
			{				
				if(cacheval instanceof String)
				{
					tag.getPageWriter().write((String)cacheval);
				}
				else if(cacheval instanceof EHcachePageInfo)
				{
					writeResponse(tag.getRequest() ,
												 tag.getResponse(),
												 (EHcachePageInfo)cacheval);
					// Drops whatever the page has already buffered, so it is not sent after the
					// replayed cached response.
					tag.getOut().clear();
				}

			}
			catch(Exception ce)
			{
				// A failed replay falls back to running the body, so the page still renders when
				// the cached copy cannot be written.
				return true;
			}

			return false; // don't execute the code inside cache tag.
			
		}

		return evaluate; // execute the code since template not found in the cache
	}

	/**
	 * Status, content type and headers have to be set before the body is written: once servlet
	 * content is written the response can be committed, and header changes made after that are
	 * ignored.
	 */
	private static void writeResponse(final HttpServletRequest request ,final HttpServletResponse response ,final EHcachePageInfo pageInfo) throws Exception
	{
		/**
		 * Write the status code, then the content type and headers, then the body.
		 */
	
		setStatus(response, pageInfo);

		setContentType(response, pageInfo);

		setHeaders(pageInfo, response);

		writeContent(request, response, pageInfo);
	}

	/**
	 * True when any Accept-Encoding header value contains "gzip" as a substring.
	 */
	private static boolean acceptsGzipEncoding(HttpServletRequest request) {
		return acceptsEncoding(request, "gzip");
	}

	private static boolean acceptsEncoding(final HttpServletRequest request, final String name) {
		return headerContains(request, "Accept-Encoding", name);
	}

	/**
	 * Checks every value of a multi-valued header by plain substring. For "deflate, gzip" and
	 * "gzip" it returns true. Quality values are not parsed, so "gzip;q=0" also matches. A missing
	 * header gives an empty enumeration and false.
	 */
	private static boolean headerContains(final HttpServletRequest request, final String header, final String value) {

		Enumeration accepted = request.getHeaders(header);
		while (accepted.hasMoreElements()) {
			final String headerValue = (String) accepted.nextElement();
			if (headerValue.indexOf(value) != -1) {
				return true;
			}
		}
		return false;
	}
	
	private static void setStatus(final HttpServletResponse response, final EHcachePageInfo pageInfo) {
		response.setStatus(pageInfo.getStatusCode());
	}

	 /**
	  * Each stored header is a two-element String array of name then value. addHeader is used
	  * instead of setHeader so that repeated headers such as several Set-Cookie lines are all
	  * replayed.
	  */
	 private static void setHeaders(final EHcachePageInfo pageInfo, final HttpServletResponse response) {
		 Collection headers = pageInfo.getHeaders();
		 int header = 0;
		 int value = 1;
		 for (Iterator iterator = headers.iterator(); iterator.hasNext();) {
		 	  String []headerPair = (String []) iterator.next();
		 	  response.addHeader(headerPair[header],headerPair[value]);
		 }
	 }	
	 private static void setContentType(final HttpServletResponse response, final EHcachePageInfo pageInfo)
	 {
		response.setContentType(pageInfo.getContentType());
	}	 
	 
	/**
	 * The caching service writes the body itself. It receives the request as well, so it can take
	 * the client's request headers into account.
	 */
	private static void writeContent(final HttpServletRequest request, final HttpServletResponse response, final EHcachePageInfo pageInfo)
			  throws Exception {
		 ServiceFactory.getCachingService().writeContent(request,response, pageInfo);
   }
	
	
	/**
	 * Stores the tag's rendered body as a TEMPLATE entry and writes it to the page. The body comes
	 * from the body content or, failing that, from the tag's mobile content. When both are null
	 * nothing is stored or printed. A failed put is swallowed, so a cache failure never stops the
	 * page from rendering.
	 */
	static void addToTemplateCache(CacheTag tag)
	{
		String body = null;
		BodyContent bodyContent = tag.getBodyContent();
		if(bodyContent!=null)
		{
			body = bodyContent.getString();
		}
		if(body==null) {
			//fall back to the mobile content
			body = tag.mobileContent;
		}
		if(body!=null)
		{
			try
			{				
				GenericCache templateCache = GenericCacheFactory.getCache();
				
				// Whitespace is stripped before the put, so the stored copy and the printed output
				// are identical.
				if(tag.getStripWhiteSpace())
				{
					body = stripWhiteSpaces(body);
				}
				
				CacheTO transferObj = new CacheTO(tag,"TEMPLATE",body);
				templateCache.put(transferObj, false);
			}
			catch (Exception ce)
			{
			}
			finally
			{
				try
				{
					// Printing in finally sends the body to the page whether or not the put above
					// succeeded.
					tag.getOut().print(body);
				}
				catch (IOException ce)
				{		
										
				}
			}
		}
	}
	

	/**
	 * Entry point for the put function. Timespan and idle time arrive in days, possibly
	 * fractional, and are converted to whole seconds. A blank string means -1. Null, or a value
	 * Cast cannot turn into a number, raises IllegalArgumentException naming the parameter. The
	 * catch re-creates that exception for the explicit null check too.
	 */
	public static void addToObjectCache(Object id,Object value,String key,Object timeSpan,Object idleTime,boolean throwOnError)
	{

		long timeSpanLong = 0;
		
		try
		{
			if(timeSpan==null)
			{
				throw new CacheExceptions.IllegalArgumentException("timespan",timeSpan);
			}
			
			if (!(timeSpan instanceof String && ((String)timeSpan).trim().equals(""))) {
				// Example: "0.25" gives 0.25*86400 = 21600 seconds. The long cast truncates, so
				// 0.00001 days (0.864 s) becomes 0.
				timeSpanLong = (long)(Cast._double(timeSpan)*86400d);
			} else { 
				//an empty value maps to -1
				timeSpanLong = -1;
			}
		}
		catch(Exception ex)
		{
			throw new CacheExceptions.IllegalArgumentException("timespan",timeSpan);
		}

		long idleTimeLong = 0;
		
		try
		{
			if(idleTime ==null)
			{
				throw new CacheExceptions.IllegalArgumentException("idletime",idleTime);
			}

			if (!(idleTime instanceof String && ((String)idleTime).trim().equals(""))) {
				idleTimeLong = (long)(Cast._double(idleTime)*86400d);				
			} else {
				//an empty value maps to -1
				idleTimeLong = -1;
			}
		}
		catch(Exception ex)
		{
			throw new CacheExceptions.IllegalArgumentException("idletime",idleTime);
		}


		addToObjectCacheIntr(id,value,key,timeSpanLong,idleTimeLong,"CACHEPUT function",throwOnError);
	}

	/**
	 * Shared put path for the function and for the tag. The name argument is used only in the
	 * validateID error message. The application comes from the current FusionContext and stays
	 * null outside a request. Timespan and idle time are passed on in the units the caller
	 * supplies.
	 */
	private static void addToObjectCacheIntr(Object id,Object value,String key,long timeSpan,long idleTime,String name,boolean throwOnError)
	{
		id = validateID(id,name);
		
		FusionContext current = FusionContext.getCurrent();
		String appName = null;
		if(current != null)
		{
			appName = current.getApplicationName();
		}

		GenericCache templateCache = GenericCacheFactory.getCache();
		CacheTO cacheTO = new CacheTO(appName,"OBJECT",id,value,timeSpan,idleTime,key,false,null);
		
		templateCache.put(cacheTO, throwOnError);
		
	}

	/**
	 * Tag version of the put. The tag's own timespan and idle values are passed through
	 * unconverted, and put failures are never thrown.
	 */
	public static	void addToObjectCache( CacheTag tag)
	{
		addToObjectCacheIntr(tag.getCacheid(),tag.getValue(),tag.getCacheKey(),tag.getTimespanForCache(),tag.getIdleTime(),"CFCACHE tag",false);
	}

	public static Object getFromCache(Object id,String objectType,String funcName,String key,boolean throwErorr)
	{
		return getFromCache(id,objectType,funcName,key,throwErorr,false);
	}

	/**
	 * Normalizes the id first, so " a " and "a" find the same entry. It then looks it up by object
	 * type and region under the current application.
	 */
	public static Object getFromCache(Object id,String objectType,String funcName,String key,boolean throwErorr,boolean getMetadata)
	{
		id = validateID(id,funcName);

		GenericCache objCache = GenericCacheFactory.getCache();
		CacheTO cacheTO =  new CacheTO();
		cacheTO.setAppname(getCurrentApplicationName());
		cacheTO.setObjecttype(objectType);
		cacheTO.setId(id);
		cacheTO.setKey(key);
		
		return objCache.get(cacheTO, throwErorr);
	}

	/**
	 * Null when there is no current FusionContext or the application has no name. The cache calls
	 * below pass that null on as the application.
	 */
	public static String getCurrentApplicationName()
	{
		String appName = null;
		FusionContext current = FusionContext.getCurrent();
		if(current != null)
		{
			appName = current.getApplicationName();
		}
		return appName;
	}
	
	public static Map getCacheMetadata(Object id,String key)
	{
		return getCacheMetadata(id,key,"OBJECT");
	}

	/**
	 * The type is trimmed and upper-cased, then must be OBJECT, TEMPLATE or QUERY. The one
	 * exception is an empty type together with a non-null region, which passes. An empty type with
	 * no region is rejected. A null type skips the check entirely.
	 */
	public static Map getCacheMetadata(Object id,String region,String objType)
	{
		if(objType!= null)
		{
			objType = objType.trim().toUpperCase();
			if (!"OBJECT".equalsIgnoreCase(objType) && !"TEMPLATE".equalsIgnoreCase(objType) && !"QUERY".equalsIgnoreCase(objType)
				&& (region == null || !objType.equals("")))
			{
				CacheExceptions.throwInvalidAttributeException("OBJECTTYPE",objType,"CACHEGETMETADATA function");
			}
		}

		id = validateID(id,"CACHEGETMETADATA function");
		
		GenericCache templateCache = GenericCacheFactory.getCache();
		CacheTO cacheTO = new CacheTO();
		cacheTO.setAppname(getCurrentApplicationName());
		cacheTO.setObjecttype(objType);
		cacheTO.setId(id);
		cacheTO.setKey(region);
		return templateCache.getMetadata(cacheTO);

	}
	

	/**
	 * With isKey false, the argument is an object type. It must be OBJECT or TEMPLATE and is
	 * looked up under the current application. With isKey true, the same argument is passed as the
	 * third parameter, a region name, and the type and application are left null.
	 */
	public static Object getCacheSession(String objType, boolean isKey)
	{
		GenericCache cache = GenericCacheFactory.getCache();
		if(!isKey){
			if(objType!= null)
			{
				objType = objType.trim().toUpperCase();
				if (!"OBJECT".equalsIgnoreCase(objType) && !"TEMPLATE".equalsIgnoreCase(objType) )
				{
					CacheExceptions.throwInvalidAttributeException("OBJECTTYPE",objType,"CACHEGETSESSION function");
				}			
			}
			return cache.getCache(objType, getCurrentApplicationName(), null);
		}else{
			return cache.getCache(null, null, objType);
		}
	}
	

	public static Map getTemplateCacheMetadata(CacheTag tag)
	{
		GenericCache templateCache = GenericCacheFactory.getCache();
		// The tag supplies application, id and region, and the value is null because only the
		// metadata is read.
		CacheTO cacheTO = new CacheTO(tag,"TEMPLATE",null);
		return templateCache.getMetadata(cacheTO);
	}

	public static List getAllCacheIds(String type,String key,boolean accurate)
	{
		GenericCache objCache = GenericCacheFactory.getCache();
		CacheTO cacheTO =  new CacheTO();
		cacheTO.setKey(key);
		cacheTO.setAppname(getCurrentApplicationName());
		cacheTO.setObjecttype(type);
		return objCache.getAllCacheIds(cacheTO, accurate);
	}

	/**
	 * Collapses each run of two or more newline, carriage-return or tab characters into a single
	 * "\r". Spaces and lone line breaks are untouched. Example: "a\n\n\tb" becomes "a\rb", while
	 * "a\nb" stays as it is.
	 */
	public static String stripWhiteSpaces(String body)
	{
		body = StringFunc.REReplace(body, "[\n\r\t]{2,}", "\r", "ALL", true);
		return body;
	}

	/**
	 * Flush path of the tag. Giving both an expire URL and an id is an error. With an id, object
	 * entries are removed with exact matching. Otherwise template entries are removed by expire
	 * URL.
	 */
	static void deleteFromCache(CacheTag tag)
	{
		if(tag.getExpireURL() != null && tag.getCacheid() != null )
		{
			CacheExceptions.throwExpireUrlIdDefinedException("FLUSH");
		}
		if (tag.getCacheid() != null)
		{
			deleteFromObjectCache(tag.getCacheid(),tag.isThrowOnError(),null,tag.getCacheKey(),true);
		} else
		{
			deleteFromTemplateCache(tag);
		}
	}

	/**
	 * The expire URL goes in as the id with exact set to false, so the cache is not limited to an
	 * entry whose id equals the URL. When no URL is given the id is null.
	 */
	private static	void deleteFromTemplateCache(CacheTag tag)
	{
		CacheTO cacheTO = new CacheTO();
		cacheTO.setAppname(tag.getAppName());
		cacheTO.setObjecttype("TEMPLATE");
		cacheTO.setId(tag.getExpireURL());
		cacheTO.setKey(tag.getCacheKey()); 
		cacheTO.setExact(false);
		
		GenericCache templateCache = GenericCacheFactory.getCache();
		templateCache.remove(cacheTO);
	}
	/**
	 * Accepts a comma-separated string, a List of Strings and QueryDetails, or a single
	 * QueryDetails. Any other type is rejected. A null id clears every OBJECT entry of the current
	 * application. For strings and lists, ids that could not be removed are collected and reported
	 * in one exception, and only when throwError is set. Example: "a, b,,c" is tried as "a", "b",
	 * "", "c", and the empty piece raises an error only when throwError is true.
	 */
	public static void deleteFromObjectCache(Object id,boolean throwError,String functionName ,String key , boolean exact)
	{		
		GenericCache objCache = GenericCacheFactory.getCache();
		if(id != null)
		{
			StringBuilder failedIDs = new StringBuilder();
			if(id instanceof String)
			{
				String[] ids = ((String)id).split(",");
				for(int i = 0; i < ids.length; i++) 
				{
					removeStringId(ids[i].trim(),throwError,functionName,key,exact,objCache,failedIDs);
		 		}
				if(throwError && failedIDs.length() != 0)
				  CacheExceptions.throwNotRemovedIDException(failedIDs.toString());
			}
			else if(id instanceof List)
			{
				List idList = (List)id;
				Object temp = null;
				for(int i = 0; i < idList.size(); i++)
				{
					temp = idList.get(i);
					// List elements that are neither String nor QueryDetails are skipped without
					// error.
					if(temp instanceof String)
					  removeStringId(((String)temp).trim(),throwError,functionName,key,exact,objCache,failedIDs);
					else if (temp instanceof QueryDetails)
					  removeQueryDetailsId(temp,key,exact,objCache,failedIDs);
				}
				if(throwError && failedIDs.length() != 0)
				   CacheExceptions.throwNotRemovedIDException(failedIDs.toString());
			}
			else if(id instanceof QueryDetails)
			{
				// A single QueryDetails gets no failure buffer, so a failed removal is never
				// reported, even with throwError set.
				removeQueryDetailsId(id,key,exact,objCache,null);
			}
			else
			{
				CacheExceptions.throwInvalidAttributeException("ID",id.toString(),functionName);
			}
		}
		else
		{
			CacheTO cacheTO = new CacheTO();
			cacheTO.setAppname(getCurrentApplicationName());
			cacheTO.setObjecttype("OBJECT");
			cacheTO.setId(null);
			cacheTO.setExact(true);
			objCache.remove(cacheTO);
		}
	}
	/**
	 * Removes one QUERY entry in the given region. failedIDs may be null, and then a failed
	 * removal is ignored.
	 */
	public static void removeQueryDetailsId(Object id , String key , boolean exact, GenericCache objCache , StringBuilder  failedIDs)
	{	
		CacheTO cacheTO = new CacheTO();
		cacheTO.setKey(key);
		cacheTO.setAppname(getCurrentApplicationName());
		cacheTO.setObjecttype("QUERY");
		cacheTO.setId(id);
		cacheTO.setExact(exact);
		if(!objCache.remove(cacheTO))
			if(failedIDs !=null)
				failedIDs.append(cacheTO.id);	
	}
	/**
	 * Blank ids are skipped quietly unless throwError is set. A failed removal appends the id to
	 * failedIDs, so callers must pass a non-null buffer.
	 */
	public static void removeStringId(String id,boolean throwError ,String functionName, String key , boolean exact, GenericCache objCache , StringBuilder failedIDs)
	{
		if(id!=null && !id.equals(""))
		{					
			CacheTO cacheTO = new CacheTO();
			cacheTO.setKey(key);
			cacheTO.setAppname(getCurrentApplicationName());
			cacheTO.setObjecttype("OBJECT");
			cacheTO.setId(id);
			cacheTO.setExact(exact);
			
			if(!objCache.remove(cacheTO))
				failedIDs.append(cacheTO.id);
		}
		else if(throwError)
		{
			CacheExceptions.throwInvalidAttributeException("ID",id.toString(),functionName);
		}
	}

	/**
	 * Turns an id into a canonical key. Null or blank strings are rejected. Strings are trimmed.
	 * Numbers go through their double value, so Integer 5 and Double 5.0 produce the same key.
	 * Booleans become strings. Any other object is returned as it is.
	 */
	private static Object validateID(Object id,String functionName)
	{
		if(id == null)
		{
			CacheExceptions.throwInvalidAttributeException("ID",null,functionName);
		}
		if(id instanceof String)
		{
			String temp = (String)id;
			if(temp.trim().equals(""))
			{
				CacheExceptions.throwInvalidAttributeException("ID",id.toString(),functionName);
			}
			return temp.trim();
		}
		if(id instanceof Number)
		{
			return Cast._String(((Number)id).doubleValue());
		}
		if(id instanceof Boolean)
		{
			return Cast._String(((Boolean)id).booleanValue());
		}
		
		return id;
	}

	
	public static List getObjectCacheMetadata(String appName)
	{
		GenericCache templateCache = GenericCacheFactory.getCache();
		return templateCache.getObjectCacheMetadata(appName);
	}
	
	public static List getTemplateCacheMetadata(String appName)
	{

		GenericCache templateCache = GenericCacheFactory.getCache();
		return templateCache.getTemplateCacheMetadata(appName);

	}
	
	/**
	 * Region properties are applied by the current cache implementation. The map is passed through
	 * unchanged.
	 */
	public static void setCacheProperties(Map prop,String region)
	{

		GenericCache templateCache = GenericCacheFactory.getCache();
		templateCache.setCacheProperties(prop,region);

	}

	public static List getCacheProperties(String region)
	{

		GenericCache templateCache = GenericCacheFactory.getCache();
		return templateCache.getCacheProperties(region);

	}

	public static List getAllServerCacheMetatdata()
	{
		return GenericCacheFactory.getAllServerCacheMetadata();

	}

	/**
	 * Returns null, not an empty list, when the application has no registered cache. Otherwise it
	 * returns a one-element list holding a struct with APPNAME and that cache's CACHEREGIONLIST.
	 */
	public static List getApplicationCacheMetadata(String appName)
	{
	
		ArrayList result = null;
		Map<String,GenericCache> appMap = GenericCacheFactory.getCacheManagerMap();

		if(appMap != null && appName != null && appMap.containsKey(appName))
		{
			result = new ArrayList();
			GenericCache gecache = appMap.get(appName);
			ArrayList appr = gecache.getAllCacheMetadataForMonitoring(false);

			Struct r = new Struct();
			r.put("APPNAME",appName);
			r.put("CACHEREGIONLIST", appr);
			result.add(r);

		}
			
		return result;

	}

	/**
	 * One APPNAME/CACHEREGIONLIST struct for each registered cache manager. It is an empty list
	 * when the factory map is null.
	 */
	public static List getAllApplicationCacheMetadata()
	{
	
		ArrayList result = new ArrayList();
		Map<String,GenericCache> appMap = GenericCacheFactory.getCacheManagerMap();

		if(appMap != null)
		{
			for(Iterator<Map.Entry<String,GenericCache>> i = appMap.entrySet().iterator(); i.hasNext(); ) 
			{
				Map.Entry namecache = (Map.Entry) i.next();
				String appName = namecache.getKey().toString();					
				GenericCache gecache = (GenericCache)namecache.getValue();						
				ArrayList appr = gecache.getAllCacheMetadataForMonitoring(false);
				
				Struct r = new Struct();
				r.put("APPNAME",appName);
				r.put("CACHEREGIONLIST", appr);
				result.add(r);
			}
		}
		
		return result;

	}

	

	/**
	 * Sorted names of the registered caches that report being application-specific, leaving out
	 * "cfadmin".
	 */
	public static List getAllApplicationList()
	{
		ArrayList result = new ArrayList();
		Map<String,GenericCache> appMap = GenericCacheFactory.getCacheManagerMap();

		if(appMap != null)
		{
			for(Iterator<Map.Entry<String,GenericCache>> i = appMap.entrySet().iterator(); i.hasNext(); ) 
			{
				Map.Entry namecache = (Map.Entry) i.next();
				String appName = namecache.getKey().toString();	
				boolean isApp = ((GenericCache)namecache.getValue()).isApplicationSpecificCache();
				boolean isAdmin = "cfadmin".equals(appName);
				if(isAdmin==false && isApp==true) result.add(appName);

			}
		}
		Collections.sort(result);
		return result;
	}
	
	/**
	 * A null id gives false without any lookup. getQuiet is set on the lookup, and existence means
	 * only that get returned something non-null.
	 */
	public static boolean cacheExists(Object id,String region)
	{
		if(id != null)
		{
			GenericCache cache = GenericCacheFactory.getCache();
			CacheTO cacheTO = new CacheTO(getCurrentApplicationName(),"OBJECT",id,null,-1,-1,region,false,null);
			cacheTO.getQuiet = true;
			Object obj =  cache.get(cacheTO,true);	
			return obj != null;
		}
		return false;
	}
	

	/**
	 * Clears the QUERY region of every registered application cache and then of the server-wide
	 * cache. After that it removes each entry in cachedQueryMap. Each application cache is cleared
	 * inside its own catch, so one failing cache does not stop the rest.
	 */
	public static void purgeAllQueryCache(Map<Integer , CacheDetails> cachedQueryMap)
	{
		GenericCache cache;
		Iterator<Map.Entry<String, GenericCache>> itr;
		Map<String, GenericCache> appCachemanagerMap = GenericCacheFactory.getCacheManagerMap();
		
		if (appCachemanagerMap != null) 
		{
			itr = appCachemanagerMap.entrySet().iterator();
			String[] cacheNames = null;
	
			CacheTO queryTO = new CacheTO();
			queryTO.setObjecttype("QUERY");
			queryTO.setKey("QUERY");			
			
			Map.Entry<String, GenericCache> entry;
			cache = null;
			while (itr.hasNext()) 
			{
				entry = itr.next();
				cache = entry.getValue();
	
				if (cache != null) 
				{
					try 
					{
						clearQueryCache(cache);
					} 
					catch (Throwable t) 
					{
					}
				}
			}
		}

		clearQueryCache(GenericCacheFactory.getServerWideCache());
		
		remove(cachedQueryMap);

	}
	
	
    /**
     * Non-exact removal of the given region and object type under the current application.
     */
    public  static void clearCache(String region , String objType)
    {
    	CacheTO cacheTo = new CacheTO();
    	cacheTo.setKey(region);
    	cacheTo.setObjecttype(objType);
    	cacheTo.setAppname(getCurrentApplicationName());
    	cacheTo.setExact(false);
		GenericCacheFactory.getCache().remove(cacheTo);
    }
    
	
	private static void clearQueryCache(GenericCache cache)
	{
		if(cache != null)
			cache.clearCache("QUERY");
		
	}	
	

	/**
	 * For each CacheDetails, picks the cache registered under its application name. It falls back
	 * to the server-wide cache when the name is empty or has no registered cache. The entry is
	 * removed only if a get finds it first.
	 */
	public static void remove(Map<Integer , CacheDetails> cachedQueryMap)
	{
		if(cachedQueryMap != null)
		{
			String appName = getCurrentApplicationName();
			appName = appName == null ? "" : appName;
			
			Iterator<CacheDetails> itr = cachedQueryMap.values().iterator();
			
			GenericCache cacheMgr = null;
			
			CacheDetails details = null;
				
			while(itr.hasNext())
			{
				details = itr.next();

				cacheMgr = null;
				if(details.getApplicationName() != null && !details.getApplicationName().equals(""))
				{			
					Map<String,GenericCache> cacheManagerMap = GenericCacheFactory.getCacheManagerMap();
					if(cacheManagerMap != null)
						cacheMgr = cacheManagerMap.get(details.getApplicationName());
				}

				if(cacheMgr == null)
				{
					cacheMgr = GenericCacheFactory.getServerWideCache();
				}
	
				if(cacheMgr != null)
				{	
					CacheTO xObj = new CacheTO();
					xObj.setId(details.getCacheId());
					xObj.setKey(details.getCacheRegion());
					xObj.setObjecttype("QUERY");
					xObj.setAppname(details.getApplicationName());
					
					if(null != cacheMgr.get(xObj ,false) ){
						cacheMgr.remove(xObj);
					}
				}
			}
			
		}
	}
    

	/**
	 * Works out the region name. The application name is taken in this order: the argument, the
	 * context's application name, the context's cache config, then "". OBJECT, QUERY, TEMPLATE and
	 * NOSQL_QUERY are upper-cased and, when there is no config file, prefixed with the
	 * application. Any other region is returned unchanged. With no region, the upper-cased objType
	 * is used, prefixed in the same way. objType must be non-null in that case. Example: region
	 * "query", app "shop", no config gives "shopQUERY".
	 */
	public static String getCacheKey(String region,String appName,String objType,String configFilePath)
	{

		FusionContext context = FusionContext.getCurrent();
		if(appName == null && context != null)
    	{
    		appName = context.getApplicationName();
    		if(appName == null)
    		{
    			if(context.cacheConfig != null)
    			{
    				appName = context.cacheConfig.applicationName;
    			}
    		}    		
    	}  
		appName = appName != null ? appName : "";		
		
		if(region != null) 
		{
    		if(isStandardCacheRegion(region))
			{
					region = region.toUpperCase();
					if ( ! isApplicationSpecificCache(configFilePath) ){ //adds the appname prefix to standard regions if config file is not defined
						region = appName + region;    
					}
			}
			return region;
		}	


		if(isApplicationSpecificCache(configFilePath)) //if config file is defined, the appname is not added as prefix
		{
			return objType.toUpperCase();
		}
		else
		{
			return appName + objType.toUpperCase();
		}
	}
	
	/**
	 * Same resolution as getCacheKey, but the prefix is "servercache___" plus application plus
	 * "___". Example: region "object", app "shop", no config gives "servercache___shop___OBJECT".
	 * With an empty application it gives "servercache___OBJECT". A config file suppresses the
	 * prefix.
	 */
	public static String getCacheKey2(String region,String appName,String objType,String configFilePath)
	{

		FusionContext context = FusionContext.getCurrent();
		if(appName == null && context != null)
    	{
    		appName = context.getApplicationName();
    		if(appName == null)
    		{
    			if(context.cacheConfig != null)
    			{
    				appName = context.cacheConfig.applicationName;
    			}
    		}    		
    	}  
		appName = appName != null ? appName : "";		
		
		if(region != null) 
		{
    		if(isStandardCacheRegion(region))
			{
					region = region.toUpperCase();
					if ( ! isApplicationSpecificCache(configFilePath) ) { //adds servercache___ appname prefix to standard regions if config file is not defined
						if (appName.length() > 0)
						{
							region= "servercache___"+appName+"___"+region;
						}
						else
						{
							region= "servercache___"+region;
						}
					}
			}
			return region;
		}	


		if(isApplicationSpecificCache(configFilePath)) //no prefix if config file is defined
			return objType.toUpperCase();
		else{
			if (appName.length() > 0)
			{
				return "servercache___"+appName+"___"+objType.toUpperCase(); //adds servercache___ appname prefix as default
			} 
			else
			{
				return "servercache___"+objType.toUpperCase();
			}
		}
	}
	
	/**
	 * Variant that does no context lookup. The caller states whether the cache is
	 * application-specific, and a null application becomes "".
	 */
	public static String getCacheKey(String region,String appName,String objType,boolean isApplicationSpecificCache)
	{
		appName = appName != null ? appName : "";		
		
		if(region != null) 
		{
    		if(isStandardCacheRegion(region))
			{
					region = region.toUpperCase();
					if ( !isApplicationSpecificCache ) { //adds the appname prefix to standard regions if config file is not defined
						region = appName + region;
					}
			}
			return region;
		}	

		if(isApplicationSpecificCache)
			return objType.toUpperCase();
		else
			return appName + objType.toUpperCase();
	}
	
	/**
	 * Only the presence of a path counts, so even an empty string makes the cache
	 * application-specific.
	 */
	public static boolean isApplicationSpecificCache(String configFilePath)
	{
		
		 if (configFilePath != null )
			 return true;
		 return false;
		
	}
		
	public static boolean isStandardCacheRegion(String region)
	{
		if(region != null && 
				(	region.equalsIgnoreCase("OBJECT")|| 
					region.equalsIgnoreCase("QUERY") ||
  					region.equalsIgnoreCase("TEMPLATE") ||
  					region.equalsIgnoreCase("NOSQL_QUERY")
 				)
			)	
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the path unchanged if the file exists. Otherwise it resolves the path against the
	 * current application's path. A path ending in .cfc or .cfm that is longer than 16 characters
	 * loses its last 16 characters. A leading slash or backslash is dropped before joining. If the
	 * joined file is missing, CacheConfigFileNotFoundException escapes to the caller, because
	 * doPrivileged wraps only checked exceptions. With no application scope or an empty base path,
	 * the original path is returned even though it does not exist.
	 */
	public static String resolveConfigFilePath(final String configFilePath)
	{
		
		try
		{ 
				return (String)  AccessController.doPrivileged( 
    																new PrivilegedExceptionAction ()
    																{ 
    																	public Object run() 
    																	{   
    																		String path = configFilePath;    																	
		
    																		File configFile = new File(path);
    																	
    																		if (configFile.exists() )
    																			return path;
    																	
																			String appName = getCurrentApplicationName();
																			String baseDir;
																			ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
																			if (appScope  != null)
																			{
																				baseDir = appScope.getApplicationPath();
																				if (baseDir != null && baseDir.length() > 0)
																				{
																					if (baseDir.endsWith(".cfc") || baseDir.endsWith(".cfm") )
																					{
																						if (baseDir.length() > 16)
																							baseDir = baseDir.substring(0, baseDir.length() - 16);
																					}
																					if (path.startsWith("/") || path.startsWith("\\"))
																						path = path.substring(1, path.length());
																					String resolvedPath = baseDir + File.separator + path;
																				
																					configFile = new File(resolvedPath);
																					if ( configFile.exists() )
																						return resolvedPath;
	    																			throw new CacheExceptions.CacheConfigFileNotFoundException(path);
																				}																			
																			}
    																	    return path;
    																	} 
    						  								} 
				  									);
		}
		catch(PrivilegedActionException pe)
		{   
			 		CFLogs.APPLICATION_LOG.error( "Error reading application level properties from file : " + configFilePath, pe); 
			 		return configFilePath;
		}
	}
	
	/**
	 * Turns a user pattern into a regular expression. "+" and "?" each become "_query_", and "*"
	 * becomes ".*". Example: "user*" becomes "user.*", and "a+b" becomes "a_query_b".
	 */
	public static String createMatchCriteria(String criteria)
	{
		criteria = StringFunc.REReplace(criteria, "([+?])", "_query_", "ALL", true);
		criteria = StringFunc.Replace(criteria, "*", ".*","ALL");
		return criteria;
	}
	
	/**
	 * The key must be a String, or the cast throws. Slashes become underscores, so "a/b/c" becomes
	 * "a_b_c".
	 */
	public static String calculateKeyHash(Object key)
	{
		return ((String)key).replaceAll("/", "_");
	}	

	/**
	 * Size estimate in bytes. A non-serializable value gives 0. A String gives its byte length in
	 * the platform default charset. Long gives 8 and Integer gives 4. Anything else is measured by
	 * Java serialization, stream header included. If serialization fails, the caching service's
	 * estimate is used, and 0 if that throws too.
	 */
	public static long getSerializedSize(Object obj)
	{
		if(!isSerializable(obj))
			return 0L;
		if(obj instanceof String)
			return ((String)obj).getBytes().length;
		if(obj instanceof Long)
			return 8L;
		if(obj instanceof Integer)
			return 4L;
		
		long size = 0L;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		ObjectOutputStream oos = null;
		try
		{
			oos = new ObjectOutputStream(bout);
			oos.writeObject(obj);
			size = bout.size();
			return size;
		}
		catch(IOException e)
		{
			try
			{
				return ServiceFactory.getCachingService().getObjectSize(obj);
			}
			catch (Throwable t)
			{
				CFLogs.APPLICATION_LOG.error(t);
				return 0L;
			}
		}
		finally
		{
			try
			{
				if(oos != null)
					oos.close();
			}
			catch(Exception e)
			{}		
		}		
	}

	/**
	 * Null counts as serializable. isKeySerializable applies the same test to a single object.
	 */
	public final static boolean isSerializable(Object value)
	{
		return (isKeySerializable(value) && ((value instanceof Serializable) || value==null));
	}

	public final static boolean isKeySerializable(Object key)
	{
		return (key instanceof Serializable || key==null);
	}	
	

	/**
	 * Switches the cluster data source and creates its table. On failure the previous name is
	 * restored and the exception is rethrown, so the cache is not reset. Only a successful
	 * creation reaches resetCache.
	 */
	public static void setJCSClusterDsnName(String dsn , boolean override) throws Exception
	{
		String temp = JCSDSNNAME;
		JCSDSNNAME = dsn;
		try
		{
			createTablesForJCSCluster(override);
		}
		catch(Exception e)
		{
			JCSDSNNAME = temp;
			CFLogs.APPLICATION_LOG.error(e);
			throw e;
		}
		GenericCacheFactory.resetCache(1);
	}
	
	/**
	 * Unless override is set, returns early when the table can already be queried. The statements
	 * run in order: drop, create, two alters, then index. Each failure is logged and the next
	 * statement still runs, so a drop that fails on a missing table does not prevent the create.
	 */
	public static void createTablesForJCSCluster(boolean override) throws Exception
	{
		if(override==false && isJCSClusterTablesCreated())
			return;
		CFDataSource datasource = getDatasource();
			
		Connection con = datasource.getConnection();		
		String commands[] = {"drop TABLE JCS_STORE;",
	   			 "CREATE TABLE JCS_STORE( CACHE_KEY VARCHAR(250) NOT NULL, REGION VARCHAR(250) NOT NULL, ELEMENT  BLOB, CREATE_TIME   DATETIME, CREATE_TIME_SECONDS         BIGINT, MAX_LIFE_SECONDS  BIGINT, SYSTEM_EXPIRE_TIME_SECONDS  BIGINT,UPDATE_TIME_SECONDS  BIGINT, IS_ETERNAL  CHAR(1), PRIMARY KEY (CACHE_KEY, REGION));",
	   			 "alter table JCS_STORE MAX_ROWS = 10000000;",
	   			 "alter table JCS_STORE AVG_ROW_LENGTH = 2100;",
	   			 "create index JCS_STORE_DELETE_IDX on JCS_STORE (SYSTEM_EXPIRE_TIME_SECONDS,IS_ETERNAL,REGION);"}; 
		// Both the connection and the statement are closed by this try-with-resources, even if a
		// statement throws something other than an Exception.
		try (con; Statement st = con.createStatement())
		{
			for(String command : commands )
			{
				try
				{
					st.executeUpdate(command);
				}
				catch(Exception e)
				{
					CFLogs.SERVER_LOG.error(e);
				}
			}
		}
		
	}

	/**
	 * Gets getDataSource(String) from the factory's class by reflection, opens it with
	 * setAccessible, and calls it with the current JCSDSNNAME.
	 */
	private static CFDataSource getDatasource() throws Exception
	{
		Class[] paramclass = new Class[1];
		paramclass[0] = String.class;
		Method m = DataSourceFactory.getInstance().getClass().getDeclaredMethod("getDataSource", paramclass);
		m.setAccessible(true);
		Object[] params = new Object[1];
		params[0] = JCSDSNNAME;
		CFDataSource datasource = (CFDataSource)m.invoke(DataSourceFactory.getInstance(), params);
		m.setAccessible(false);
		return datasource;
	}
	
	/**
	 * Loads the data source name from the runtime service on first use and keeps it in the static
	 * field. It then probes the table with a count query. No name, or any failure to connect or
	 * query, gives false.
	 */
	public static boolean isJCSClusterTablesCreated()
	{
		if(null==JCSDSNNAME)
			JCSDSNNAME = ((RuntimeServiceImpl)ServiceFactory.getRuntimeService()).getJCSClusterDsnName();
		if(null==JCSDSNNAME)
		{
			return false;
		}
		try
		{
			CFDataSource datasource = getDatasource();
			Connection con = datasource.getConnection();		
			String command = "select count(*) from jcs_store";
			try (con; Statement st = con.createStatement())
			{
				st.executeQuery(command).close();
			}
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Turns a cache key or value into a string. Non-serializable objects use toString. A String
	 * ending in ":" has that last character replaced by "$", so "key:" becomes "key$". Other
	 * serializable objects are Java-serialized and Base64-encoded. If serialization fails, the
	 * error is logged and toString is used.
	 */
	public static String objectToString(Object o) {
        if(!(o instanceof Serializable))
        	return o.toString();
        if(o instanceof String) {
        	String str = (String)o;
        	if(str.endsWith(":"))
        		str = str.substring(0, str.length()-1) + "$";
        	return str;
        }
        o.hashCode();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            try {
            	oos.writeObject(o);
            	String encoded = Base64.getEncoder().encodeToString(baos.toByteArray());
            	return encoded;
            } finally {
                if (oos != null) oos.close();
            }
        } catch(Exception e) {
            CFLogs.APPLICATION_LOG.error("Not able to serialize", e);
        	return o.toString();
        }
	}
	
	/**
	 * Reverse of the Base64 branch of objectToString. Any failure returns the input unchanged,
	 * whether it is not Base64, not a serialized stream, or of an unknown class. Plain strings
	 * therefore pass through. The "$" substitution is not undone.
	 */
	public static Object stringToObject(String s) {
		try {
            byte data[] = Base64.getDecoder().decode(s);
            ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream(data));
            try {
            	Object o = ois.readObject();
            	ois.close();
            	return o;
            } finally {
                if (ois != null) ois.close();
            }
        } catch(Throwable e) {
        	return s;
        }
	}
	
	
	
	/**
	 * Scans webroot/CFIDE/cache/ and keeps each entry whose CFIDE.cache.<name>.cache.cfc passes
	 * validateCustomCacheImpl. Each kept name maps to its 1-based position among the kept ones, in
	 * listing order. Example: "foo" then "redis", with only "redis" valid, gives {redis=1}. Any
	 * error is logged and the map built so far is returned.
	 */
	public static Map getCachingEngines() throws IOException {
		Map engines = new HashMap();
		try {
			String dir = ServiceFactory.getRuntimeService().getWebRoot() + File.separator + "CFIDE" + File.separator +"cache"+ File.separator;
		  	int count = engines.size();	
		  	List<Path> files = Files.list(Paths.get(dir))
                    .map(Path::getFileName)
                    .collect(Collectors.toList());
                    
		  	for (Path file : files) {
		  		String fileName = file.normalize().toString();
		  		if(validateCustomCacheImpl("CFIDE.cache." + fileName + ".cache.cfc")) {
		  			count = count + 1;	
		  			engines.put(fileName,count); 
		  		}
			}
        } catch(Exception e) {
            CFLogs.APPLICATION_LOG.error(e);
        }
		return engines;
	}
	
	/**
	 * Requires a .cfc path that is not the interface file itself. It removes the extension,
	 * resolves the component against the current page context and reads its metadata. Resolution
	 * or metadata errors are logged and return false. A current FusionContext is required.
	 */
	public static boolean validateCustomCacheImpl(String eventhandler) {
		if(!(eventhandler.toLowerCase().endsWith(".cfc")) || eventhandler.contains(EVENTHANDLER_IFC + ".cfc"))
			return false;
		
		eventhandler = eventhandler.substring(0, (eventhandler.length() - 4));

		FusionContext fusionContext = FusionContext.getCurrent();
    	NeoPageContext pageContext = fusionContext.pageContext;
    	AttributeCollection metaData = null;

    	String cfc = eventhandler;
    	try {
    		File cfcFile = TemplateProxyFactory.getResolvedFile(eventhandler, pageContext);
            eventhandler = cfcFile.getAbsolutePath();
            metaData = (AttributeCollection) MetadataUtils.getComponentMetadata(new File(eventhandler), pageContext, eventhandler, true);
        } catch (Throwable t) {
        	CFLogs.APPLICATION_LOG.error(t);
        	return false;
        }
        
    	Object implement = metaData.get("IMPLEMENTS");
    	boolean isImplemented = false;
    	if(null != implement) {
    		if(implement instanceof String) {
    			// A string IMPLEMENTS value matches by case-insensitive substring, so
    			// "my.ICustomCache" counts. A collection value needs the exact key.
    			if (((String) implement).toLowerCase().indexOf(EVENTHANDLER_IFC.toLowerCase()) >= 0)
    				isImplemented = true;
    		} else if(implement instanceof AttributeCollection) {
    			isImplemented = ((AttributeCollection) implement).containsKey(EVENTHANDLER_IFC);
    		}
    	}
    	if(!isImplemented) {
    		CFLogs.APPLICATION_LOG.error(eventhandler + " does not implement " + EVENTHANDLER_IFC);
    		return false;
    	}
    	
    	return true;
	}
	
	
	/**
	 * Creates the "customcache" OBJECT region. Server-wide caches get fixed values: 720 seconds
	 * idle and live, not eternal, 1000 elements. Application-specific caches take their values
	 * from cacheConfig. A creation error is logged, not thrown.
	 */
	public static void createDefaultCache( GenericCache cache, CacheConfig cacheConfig)
	{
		Map prop = new CaseInsensitiveHashtable();
		
		if(!cache.isApplicationSpecificCache())
		{
			prop.put("TIMETOIDLESECONDS", "720");				
			prop.put("TIMETOLIVESECONDS", "720");				
			prop.put("ETERNAL", "false");								
			prop.put("MAXELEMENTSINMEMORY", "1000");
		}
		else
		{			
			prop.put("TIMETOIDLESECONDS", cacheConfig.getCacheIdleTime()+"");				
			prop.put("TIMETOLIVESECONDS", cacheConfig.getCacheTimeSpan()+"");				
			prop.put("ETERNAL", cacheConfig.isCacheEternal()+"");								
			prop.put("MAXELEMENTSINMEMORY", cacheConfig.getCacheMaxElements()+"");
		}
			
		try
		{
			cache.createCache("customcache", "OBJECT", null, prop);
		}
		catch (Exception e) 
		{
			CFLogs.APPLICATION_LOG.error("Error creating default cache",e);
		}
	}
	
	public static void readApplicationLevelProperties(String configFilePath, CacheConfig cacheConfig)
	{
		readApplicationLevelProperties(configFilePath, cacheConfig, null);
	}
	
	/**
	 * Loads the properties file and copies known keys into cacheConfig. For each key the file
	 * value is applied first, then a value in the config map overrides it. A bad map value resets
	 * that setting to its default. A bad file value resets it to its default and skips the map for
	 * that key, because the outer catch is reached first. If the file cannot be read, the error is
	 * logged and only map values apply.
	 */
	public static void readApplicationLevelProperties(final String configFilePath, CacheConfig cacheConfig, Map config)
	{
		final Properties properties = new Properties();	
		
		try
		{ 
				 AccessController.doPrivileged( 
    																new PrivilegedExceptionAction ()
    																{ 
    																	public Object run() 
    																	{   
   																		 try 
   																		 { 
   																			 try (FileInputStream fis = new FileInputStream(configFilePath)) 
   																			 { 
   																				 properties.load( fis );
   																			 }
   																		 } 
   																		 catch( Exception p_e ) 
   																		 {
																				 // Thrown inside run, this unchecked exception leaves
																				 // doPrivileged as it is and is caught and logged by
																				 // the outer catch.
																				 throw new CacheExceptions.InvalidCacheConfigFileException();    																						
   																		 }
   																		 return null;
    																	} 
    						  							} 
				  							);
		}
		catch(Exception pe)
		{
			 CFLogs.APPLICATION_LOG.error( "Error reading application level properties from file : " + configFilePath, pe);
		}
	
		CaseInsensitiveHashtable props = new CaseInsensitiveHashtable(properties);
		
		try
		{
			if(props.containsKey("TIMETOIDLESECONDS"))
			{
				// Example: TIMETOIDLESECONDS=abc fails Long.valueOf, the outer catch sets 86400
				// seconds, and any TIMETOIDLESECONDS in the config map is then ignored.
				cacheConfig.setCacheIdleTime(Long.valueOf((String)props.get("TIMETOIDLESECONDS")));
			}
			try
			{
				if(config != null && config.containsKey("TIMETOIDLESECONDS"))
				{
					// Map values are cast to String. A non-String value throws ClassCastException
					// and falls into the inner catch, which sets the default.
					cacheConfig.setCacheIdleTime(Long.valueOf((String)config.get("TIMETOIDLESECONDS")));
				}
			}
			catch (Exception e)
			{
				CFLogs.APPLICATION_LOG.error("Error reading TIMETOIDLESECONDS defined in application config settings " );
				CFLogs.APPLICATION_LOG.error(e);
				cacheConfig.setCacheIdleTime(86400L);
			}
		}
		catch(Exception e)
		{
			CFLogs.APPLICATION_LOG.error("Error reading TIMETOIDLESECONDS in file "+ configFilePath);
			CFLogs.APPLICATION_LOG.error(e);
			cacheConfig.setCacheIdleTime(86400L);
		}
		
		try
		{
			if(props.containsKey("TIMETOLIVESECONDS"))
			{
				cacheConfig.setCacheTimeSpan(Long.valueOf((String)props.get("TIMETOLIVESECONDS")));
			}
			try
			{
				if(config != null && config.containsKey("TIMETOLIVESECONDS"))
				{
					cacheConfig.setCacheTimeSpan(Long.valueOf((String)config.get("TIMETOLIVESECONDS")));
				}
			}
			catch (Exception e)
			{
				CFLogs.APPLICATION_LOG.error("Error reading TIMETOLIVESECONDS defined in application config settings " );
				CFLogs.APPLICATION_LOG.error(e);
				cacheConfig.setCacheTimeSpan(86400L);

			}
		}
		catch(Exception e)
		{
			CFLogs.APPLICATION_LOG.error("Error reading TIMETOLIVESECONDS in file "+ configFilePath);
			CFLogs.APPLICATION_LOG.error(e);
			cacheConfig.setCacheTimeSpan(86400L);
		}
		
		try
		{
			if(props.containsKey("ETERNAL"))
			{			
				cacheConfig.setCacheEternal(Cast._boolean(props.get("ETERNAL")));
			}
			try
			{
				if(config != null && config.containsKey("ETERNAL"))
				{
					cacheConfig.setCacheEternal(Cast._boolean(config.get("ETERNAL")));
				}
			}
			catch (Exception e)
			{
				CFLogs.APPLICATION_LOG.error("Error reading ETERNAL defined in application config settings " );
				CFLogs.APPLICATION_LOG.error(e);
				cacheConfig.setCacheEternal(false);
			}
		}
		catch(Exception e)
		{
			CFLogs.APPLICATION_LOG.error("Error reading ETERNAL in file "+ configFilePath);
			CFLogs.APPLICATION_LOG.error(e);
			cacheConfig.setCacheEternal(false);
		}
		
		try
		{
			if(props.containsKey("MAXELEMENTSINMEMORY"))
			{
				cacheConfig.setCacheMaxElements(Integer.valueOf((String)props.get("MAXELEMENTSINMEMORY")));
			}	
			try
			{
				if(config != null && config.containsKey("MAXELEMENTSINMEMORY"))
				{
					cacheConfig.setCacheMaxElements(Integer.valueOf((String)config.get("MAXELEMENTSINMEMORY")));
				}
			}
			catch (Exception e)
			{
				CFLogs.APPLICATION_LOG.error("Error reading MAXELEMENTSINMEMORY defined in application config settings " );
				CFLogs.APPLICATION_LOG.error(e);
				cacheConfig.setCacheMaxElements(10000);
			}
		}
		catch(Exception e)
		{
			CFLogs.APPLICATION_LOG.error("Error reading MAXELEMENTSINMEMORY in file "+ configFilePath);
			CFLogs.APPLICATION_LOG.error(e);
			cacheConfig.setCacheMaxElements(10000);
		}

		
		try
		{
			if(props.containsKey("EVICTIONCHUNKSIZE"))
			{
				cacheConfig.setCacheSpoolChunkSize(Integer.valueOf((String)props.get("EVICTIONCHUNKSIZE")));
			}	
			try
			{
				if(config != null && config.containsKey("EVICTIONCHUNKSIZE"))
				{
					cacheConfig.setCacheSpoolChunkSize(Integer.valueOf((String)config.get("EVICTIONCHUNKSIZE")));
				}
			}
			catch (Exception e)
			{
				CFLogs.APPLICATION_LOG.error("Error reading EVICTIONCHUNKSIZE defined in application config settings " );
				CFLogs.APPLICATION_LOG.error(e);
				cacheConfig.setCacheSpoolChunkSize(100);
			}
		}
		catch(Exception e)
		{
			CFLogs.APPLICATION_LOG.error("Error reading EVICTIONCHUNKSIZE in file "+ configFilePath);
			CFLogs.APPLICATION_LOG.error(e);
			cacheConfig.setCacheSpoolChunkSize(100);
		}

		
		try
		{
			if(props.containsKey("METADATA"))
			{
				cacheConfig.setCacheMetadata(Cast._boolean(props.get("METADATA")));
			}
			try
			{
				if(config != null && config.containsKey("METADATA"))
				{
					cacheConfig.setCacheMetadata(Cast._boolean(config.get("METADATA")));
				}
			}
			catch (Exception e)
			{
				CFLogs.APPLICATION_LOG.error("Error reading METADATA defined in application config settings " );
				CFLogs.APPLICATION_LOG.error(e);
				cacheConfig.setCacheMetadata(true);
			}
		}
		catch(Exception e)
		{
			CFLogs.APPLICATION_LOG.error("Error reading METADATA in file "+ configFilePath);
			CFLogs.APPLICATION_LOG.error(e);
			cacheConfig.setCacheMetadata(true);
		}

		try
		{
			if(props.containsKey("MAXIDLELAZYEVICTION"))
			{
				cacheConfig.setCacheMaxIdleLazyEviction(Cast._boolean(props.get("MAXIDLELAZYEVICTION")));
			}
			try
			{
				if(config != null && config.containsKey("MAXIDLELAZYEVICTION"))
				{
					cacheConfig.setCacheMaxIdleLazyEviction(Cast._boolean(config.get("MAXIDLELAZYEVICTION")));
				}
			}
			catch (Exception e)
			{
				CFLogs.APPLICATION_LOG.error("Error reading MAXIDLELAZYEVICTION defined in application config settings " );
				CFLogs.APPLICATION_LOG.error(e);
				cacheConfig.setCacheMaxIdleLazyEviction(true);
			}
		}
		catch(Exception e)
		{
			CFLogs.APPLICATION_LOG.error("Error reading MAXIDLELAZYEVICTION in file "+ configFilePath);
			CFLogs.APPLICATION_LOG.error(e);
			cacheConfig.setCacheMaxIdleLazyEviction(true);
		}
		
		try
		{
			if(props.containsKey("MAXELEMENTSCHECK"))
			{
				cacheConfig.setCacheMaxElementsCheck(Cast._boolean(props.get("MAXELEMENTSCHECK")));
			}
			try
			{
				if(config != null && config.containsKey("MAXELEMENTSCHECK"))
				{
					cacheConfig.setCacheMaxElementsCheck(Cast._boolean(config.get("MAXELEMENTSCHECK")));
				}
			}
			catch (Exception e)
			{
				CFLogs.APPLICATION_LOG.error("Error reading MAXELEMENTSCHECK defined in application config settings " );
				CFLogs.APPLICATION_LOG.error(e);
				cacheConfig.setCacheMaxElementsCheck(true);
			}
		}
		catch(Exception e)
		{
			CFLogs.APPLICATION_LOG.error("Error reading MAXELEMENTSCHECK in file "+ configFilePath);
			CFLogs.APPLICATION_LOG.error(e);
			cacheConfig.setCacheMaxElementsCheck(true);
		}
		
	}
		
	/**
	 * Removes a leading "servercache___", then the application name plus three more characters
	 * when the name starts with it. Example: "servercache___shop___OBJECT" with app "shop" becomes
	 * "shop___OBJECT", then "OBJECT".
	 */
	public static String getTrimmedCacheName(String cacheName, String appname)
	{
		//trim "servercache___" from region name
		if(cacheName.startsWith("servercache___")) 
		{
			cacheName = cacheName.substring(cacheName.indexOf("servercache")+"servercache".length()+"___".length());
		}
		//trim appname from region name
		if(appname != null && appname.length() > 0 && cacheName.startsWith(appname))
		{
			cacheName = cacheName.substring(cacheName.indexOf(appname)+appname.length()+"___".length());
		}

		return cacheName;
	}
	
	/**
	 * Decides whether a region is hidden from monitoring. Stats and authentication regions, and
	 * everything for "cfadmin", are always hidden. For server=true, only servercache___ regions
	 * are kept, and they must contain the application name when one is given. For server=false
	 * without a config file, both servercache___ and other regions are skipped, so nothing is
	 * kept. With a config file, the region must start with the application name.
	 */
	public static boolean skipRegionForMonitoring(String region, String confgiFile, String applicationName, boolean server)
	{
		if(region.endsWith("stats_region"))
		{
			return true;
		}

		//authentication regions are not monitored
		if(region.endsWith("authtokenmappingcache") || region.endsWith("authcache"))
		{
			return true;
		}
		
		if(applicationName != null && applicationName.equals("cfadmin"))
		{
			return true;
		}

		if(region.startsWith("servercache___") && !server)
		{
			return true;
		}
		
		if(server && !region.startsWith("servercache___"))
		{
			return true;
		}
		
		if(server && applicationName!=null && !region.contains(applicationName))
		{
			return true;
		}

		if(confgiFile == null && !region.startsWith("servercache___"))
		{
			return true;
		}
			
		// Reached only for server=true with no application. A region with more than two "___"
		// parts carries an application segment and is hidden. Example:
		// "servercache___shop___OBJECT" splits into 3 parts and is skipped, while
		// "servercache___OBJECT" is kept.
		if(confgiFile == null && applicationName == null && region.split("___").length > 2 )
		{
			return true;
		}
		
		if(confgiFile != null && !region.startsWith(applicationName))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Display name for a region. For caches that are not application-specific it drops the first
	 * 14 characters, the length of "servercache___". It then drops the application name and "___"
	 * when present. For server views it puts the application back in front with no separator.
	 * Example: "servercache___shop___OBJECT", app "shop", server true gives "shopOBJECT".
	 */
	public static String getRegionNameForMonitoring(String region, String applicationName, GenericCache cache, boolean server)
	{		
		String metaname = region;


		if(!cache.isApplicationSpecificCache())
		{
			metaname = region.substring(("servercache".length()+ "___".length()), region.length());
		}

		if(applicationName != null && applicationName.length() > 0 && metaname.startsWith(applicationName))
		{
			metaname = metaname.substring(applicationName.length() + "___".length(), metaname.length());
		}

		if(server && applicationName != null)
		{
			metaname = applicationName.concat(metaname);
		}
		return metaname;
	}

	/**
	 * Reads one setting from <libdir>/<type>cache.properties. For type "jcs" it reads cache.ccf
	 * instead and maps the four generic key names, matched case-insensitively, to their JCS
	 * property names. A copy from the central config service takes precedence over the local file.
	 * A read failure is logged, and the result is then null.
	 */
	public static String getServerSetting(String key,String type)
	{
		String fileName = type+"cache.properties";
		String file = ServiceFactory.getRuntimeService().getLibDir()+"/"+fileName;
		if(type.equalsIgnoreCase("jcs"))
		{
			file = ServiceFactory.getRuntimeService().getLibDir()+"/cache.ccf";
			fileName = "cache.ccf";
			if(key.equalsIgnoreCase("timeToIdleSeconds"))
				key = "jcs.default.elementattributes.IdleTime";
			if(key.equalsIgnoreCase("timeToLiveSeconds"))
				key = "jcs.default.elementattributes.MaxLife";
			if(key.equalsIgnoreCase("eternal"))
				key = "jcs.default.elementattributes.IsEternal";
			if(key.equalsIgnoreCase("maxElementsInMemory"))
				key = "jcs.default.cacheattributes.MaxObjects";
		}
		final String finalFile = file;
		final String finalFileName = fileName;
		final Properties prop = new Properties();
		
		try
		{			
			 AccessController.doPrivileged( new PrivilegedExceptionAction ()
					 						{
				 								public Object run()
				 								{
				 									try{
				 										File fileFromCCS = CentralConfigClientUtil.pullFromCCSFile(finalFileName);
				 										if(fileFromCCS != null)
				 											prop.load(new FileInputStream(fileFromCCS));
				 										else
				 											prop.load(new FileInputStream(finalFile));
				 									}catch(Exception ce){
				 										throw new CacheException();
				 									}
				 							
				 									return null;
				 								}
				 							});
		}
		catch(Exception e)
		{
			CFLogs.APPLICATION_LOG.error("Error reading server level properties for cache engine : " + type, e);
		}
		
		return prop.getProperty(key);
	}
	
	/**
	 * Read-modify-write of the same file that getServerSetting reads. A missing local file with no
	 * central copy starts from empty properties. The value is stored as value+"", so null is
	 * stored as "null". After writing the file, the new contents are pushed to the central config
	 * service.
	 */
	public static void setServerSetting(String key,String type, Object value)
	{
		String fileName = type+"cache.properties";
		String file = ServiceFactory.getRuntimeService().getLibDir()+"/"+fileName;
		if(type.equalsIgnoreCase("jcs"))
		{
			file = ServiceFactory.getRuntimeService().getLibDir()+"/cache.ccf";
			fileName = "cache.ccf";
			if(key.equalsIgnoreCase("timeToIdleSeconds"))
				key = "jcs.default.elementattributes.IdleTime";
			if(key.equalsIgnoreCase("timeToLiveSeconds"))
				key = "jcs.default.elementattributes.MaxLife";
			if(key.equalsIgnoreCase("eternal"))
				key = "jcs.default.elementattributes.IsEternal";
			if(key.equalsIgnoreCase("maxElementsInMemory"))
				key = "jcs.default.cacheattributes.MaxObjects";
		}
		final Properties prop = new Properties();
		final String finalFile = file;
		final String finalFileName = fileName;
		
		try
		{			
			 AccessController.doPrivileged( new PrivilegedExceptionAction ()
					 						{
				 								public Object run()
				 								{
				 									try{
				 										File fileFromCCS = CentralConfigClientUtil.pullFromCCSFile(finalFileName);
				 										if(fileFromCCS != null)
				 											prop.load(new FileInputStream(fileFromCCS));
				 										else if(new File(finalFile).exists())
				 											prop.load(new FileInputStream(finalFile));
				 									}catch(Exception ce){
				 										throw new CacheException();
				 									}	 							
				 									return null;
				 								}
				 							});
		}
		catch(Exception e)
		{
			CFLogs.APPLICATION_LOG.error("Error setting server level properties for cache engine : " + type, e);
			// the settings that could not be read would be lost by writing the file again
			return;
		}
		
		try
		{
			prop.put(key, value+"");
			//writes the keys in sorted order
			final Properties tmp = new Properties() {
				public synchronized Enumeration<Object> keys() {
			           return Collections.enumeration(new TreeSet<Object>(super.keySet()));
			       }
			};
			tmp.putAll(prop);
			AccessController.doPrivileged( new PrivilegedExceptionAction() 
			{
				public Object run()
				{
					try {
						try (FileOutputStream fos = new FileOutputStream(finalFile)) {
							tmp.store( fos, null );
						}
					} catch (Exception ce) {
						CFLogs.APPLICATION_LOG.error(ce);
					}
					// Runs after the write attempt whether or not the write succeeded, and the
					// push below is attempted as well.
					CentralConfigClientUtil.modifyFileMetadata(new File(finalFile));
					try {
						CentralConfigClientUtil.pushToCCS(finalFileName, tmp);
					} catch (Exception ce) {
						CFLogs.APPLICATION_LOG.error(ce);
					}
					return null;				
				}
			});
		} catch (Exception ex) {
			CFLogs.APPLICATION_LOG.error(ex);
		}
	}
	

	
	/**
	 * Reads only the local <libdir>/<engine>cache.properties, with no central config lookup. A
	 * read failure prints a stack trace and yields an empty struct. Recognised keys are converted
	 * to boolean or int. A value that cannot be converted ends in a bare CacheException.
	 */
	public static Struct getCacheServerSettings (String engine)
	{
		final Properties properties = new Properties();	
		final String serverPropFile = ServiceFactory.getRuntimeService().getLibDir()+"/" + engine + "cache.properties";
		try
		{ 
				 AccessController.doPrivileged( 
    																new PrivilegedExceptionAction ()
    																{ 
    																	public Object run() 
    																	{   
   																		 try 
   																		 { 
   																			 try (FileInputStream fis = new FileInputStream(serverPropFile)) 
   																			 { 
   																				 properties.load( fis );
   																			 }
   																		 } 
   																		 catch( Exception p_e ) 
   																		 {
    																		p_e.printStackTrace();
   																	     }
   																		 return null;
    																	} 
    						  							} 
				  							);
		
			
			CaseInsensitiveHashtable props = new CaseInsensitiveHashtable(properties);
			Struct s = new Struct();
			if(props.containsKey("MAXIDLELAZYEVICTION"))
				s.put("MAXIDLELAZYEVICTION", Cast._boolean(props.get("MAXIDLELAZYEVICTION")));
			if(props.containsKey("MAXELEMENTSCHECK"))
				s.put("MAXELEMENTSCHECK", Cast._boolean(props.get("MAXELEMENTSCHECK")));
			if(props.containsKey("METADATA"))
			{					
				s.put("METADATA", Cast._boolean(props.get("METADATA")));
			}		
			if(props.containsKey("EVICTIONCHUNKSIZE"))
			{
				s.put("EVICTIONCHUNKSIZE", Cast._int(props.get("EVICTIONCHUNKSIZE")));			
			}
			
			if(props.containsKey("IDLETIMECHECKTHREADINTERVAL"))
			{
				s.put("IDLETIMECHECKTHREADINTERVAL", Cast._int(props.get("IDLETIMECHECKTHREADINTERVAL")));			
			}
			
			return s;
		}
		catch(Exception pe)
		{
			throw new CacheException();
		}
	}
	
	/**
	 * Delegates to the caching service, which formats the result string for the given server.
	 */
	public static String verifyMemcachedConnection(String server)
	{
		return ServiceFactory.getCachingService().verifyMemcachedConnection(server);
	}
}
