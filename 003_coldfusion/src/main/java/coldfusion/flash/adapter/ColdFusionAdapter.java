/*
 * Connects Flash gateway calls to ColdFusion pages and components. invokeFunction builds a
 * FlashContext from the servlet request (getFlashContext), adds credentials and arguments, and
 * runs the template through FlashProxy. It then copies debug events, wraps or caches pageable
 * result sets in the session (testPageable), and adds an "AppendToGatewayUrl" response header when
 * the session URL changed (checkURLReWrite). supportsService accepts a service whose name avoids
 * WEB-INF/META-INF and whose resolved template path is a directory, and caches that answer.
 */
package coldfusion.flash.adapter;

import coldfusion.flash.FlashContext;
import coldfusion.flash.FlashProxy;
import coldfusion.util.RuntimeWrapper;

import flashgateway.action.ActionContext;
import flashgateway.action.ServiceMetadata;
import flashgateway.action.message.MessageHeader;
import flashgateway.adapter.ServiceAdapter;
import flashgateway.debug.DebugContext;
import flashgateway.debug.DebugEvent;
import flashgateway.io.ASObject;
import flashgateway.sql.PageableResultSet;
import flashgateway.sql.PagedResultSet;
import flashgateway.util.RB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.GenericServlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

public class ColdFusionAdapter extends ServiceAdapter
{
	/**
	 * These are the request attribute names the Servlet specification defines for included
	 * requests. Setting them makes the invoked page see itself as the included servlet.
	 */
	public static final String INC_CONTEXT_PATH = "javax.servlet.include.context_path";
	public static final String INC_SERVLET_PATH = "javax.servlet.include.servlet_path";
	public static final String INC_REQUEST_URI = "javax.servlet.include.request_uri";

	public ColdFusionAdapter() {
		name = "ColdFusion Adapter";
	}

	public Object invokeFunction(ActionContext context, String serviceName, String functionName, List arguments) throws Throwable
	{
		gateway.getLogger().logDebug(RB.getString(this,"CFAdapter.invoke",new StringBuffer().append(serviceName).append(":").append(functionName).toString()));
		FlashContext flashContext = getFlashContext( context, serviceName, functionName );
		if( flashContext != null )
		{
			String calledPage = FlashProxy.convertTemplateAddress( flashContext );
	        // getFlashContext sets contextPath to "", so for a called page "/app/svc.cfc" the
	        // request URI attribute is also "/app/svc.cfc".
	        flashContext.request.setAttribute( ColdFusionAdapter.INC_CONTEXT_PATH, flashContext.contextPath );
	        flashContext.request.setAttribute( ColdFusionAdapter.INC_SERVLET_PATH, calledPage);
	        flashContext.request.setAttribute( ColdFusionAdapter.INC_REQUEST_URI, new StringBuffer(  ).append(  flashContext.contextPath  ).append(  calledPage  ).toString()
	            );
			// Credential headers are applied in order. A later "Credentials" header wins, and an
			// absent userid or password keeps the earlier value.
			Iterator iter = context.getRequestMessage().getHeaders().iterator();
			while( iter.hasNext() ){
				MessageHeader header = (MessageHeader)iter.next();
				if( header.getName().equals( "Credentials" ) ){
					Map loginInfo = (Map)header.getData();
					if( loginInfo != null ){
						Object u = loginInfo.get( "userid" );
						Object p = loginInfo.get( "password" );
						if( u!= null ){
							flashContext.username = u.toString();
						}
						if( p!= null ){
							flashContext.password = p.toString();
						}
					}
				}
			}
			if( arguments != null ){
				flashContext.mappedArgs = processArguments( arguments );
				flashContext.args = arguments.toArray();
			}
			try{
		        FlashProxy fp = new FlashProxy();
		        fp.invokeTemplate( flashContext );
			} catch( RuntimeException ex ){
				if( ex instanceof RuntimeWrapper ){
					RuntimeWrapper rw = (RuntimeWrapper)ex;
					Throwable t = rw.getRootCause();
			    	if( t instanceof FileNotFoundException ){
			    		String err = RB.getString(this,"CFAdapter.noSuchMethod",serviceName, functionName);
			    		throw new Exception( err );
			    	} else {
			    		throw t;
			    	}
				} else {
					throw ex;
				}
			} finally{
				// This runs in finally, so debug events reach the gateway even when the template
				// call fails.
				processDebugEvents( context.getDebugContext(), flashContext );
			}
			if( flashContext.returnValue != null )
				gateway.getLogger().logDebug(RB.getString(this,"CFAdapter.return", flashContext.returnValue.toString(),flashContext.returnValue.getClass().getName()));
			else
				gateway.getLogger().logDebug(RB.getString(this,"CFCAdapter.returnNull"));
			// Post-processing needs a successful call. It may replace returnValue with a
			// PagedResultSet before the value is returned.
			testPageable( flashContext );
			checkURLReWrite( flashContext, context );
			return flashContext.returnValue;
        }
		return null;
	}
	
    /**
     * flashContext.url starts as the gateway request URL (see getFlashContext). This method acts
     * only when it no longer matches the current request URL plus query string.
     */
    protected void checkURLReWrite( FlashContext flashContext, ActionContext context ){
       if( flashContext.url != null ){
            HttpServletRequest request = context.getHttpRequest(); 

            request.getSession(false);
            StringBuffer reqURL = HttpUtils.getRequestURL(request);
            if (request.getQueryString() != null) {
                reqURL.append("?").append(request.getQueryString());
            } 
            
            // The comparison trims both URLs and ignores case, so a URL that differs only in case
            // adds no header.
            if(!(reqURL.toString().trim()).equalsIgnoreCase(flashContext.url.trim())) {
                int posCFID, posCFToken, posJSessionID;
                StringBuffer appendString = new StringBuffer();

                // indexOf(...) > 0 treats a '?' or ';' at position 0 as absent.
                boolean newHasQuery = (flashContext.url.indexOf('?') > 0); // check it is of the form "foo?..."
                boolean newHasSemicolon = (flashContext.url.indexOf(';') > 0); // check it is of the form "foo;..."
                boolean oldHasQuery = (reqURL.toString().indexOf('?') > 0); // check it is of the form "foo?..."

                if ((newHasQuery || newHasSemicolon)) {                    

                    posCFID = flashContext.url.toLowerCase().indexOf( "cfid" );
                    posCFToken = flashContext.url.toLowerCase().indexOf( "cftoken" );
                    posJSessionID = flashContext.url.toLowerCase().indexOf( "jsessionid" );
                    
                    boolean addedParam = false; // true if cfid appended
                    if (posCFID > 0) {
                        if (!oldHasQuery) {
                            appendString.append("?");
                        } else {
                            appendString.append("&");
                        }
                        String cfid = flashContext.url.substring(posCFID);
                        int posNextParam;
                        posNextParam = cfid.indexOf('&');
                        if(posNextParam > -1) {
                            cfid = cfid.substring(0, posNextParam); //add only cfid and not other params till next "&"
                        }
                        appendString.append( cfid );
                        addedParam = true;
                    }

                    if (posCFToken > 0) {
                        // A '?' is used only when neither the request URL nor an earlier CFID has
                        // started a query string. Otherwise the token is joined with '&'.
                        if (!oldHasQuery && !addedParam) {
                            appendString.append("?");
                        } else {
                            appendString.append("&");
                        }
                        String cftoken = flashContext.url.substring(posCFToken);
                        int posNextParam;
                        posNextParam = cftoken.indexOf('&');
                        if(posNextParam > -1) {
                            cftoken = cftoken.substring(0, posNextParam); //add only cftoken and not other params till next "&"
                        }
                        appendString.append( cftoken );
                        addedParam = true;
                    }

                    // The session id is added as a ";jsessionid=..." path parameter, so it takes
                    // no '?' or '&'.
                    if (posJSessionID > 0) {
                        appendString.append(";");
                        String jsess = flashContext.url.substring(posJSessionID);
                        int posNextParam;
                        posNextParam = jsess.indexOf('&');
                        if(posNextParam > -1) {
                            jsess = jsess.substring(0, posNextParam); //add only jsess and not other params till next "&"
                        }
                        appendString.append( jsess );
                    }
                    
                    // The header is added only if at least one token was found, so a changed URL
                    // without these tokens sends nothing.
                    if (appendString.length() > 0) {
                        MessageHeader mh = new MessageHeader("AppendToGatewayUrl", false, appendString.toString());
                        context.getResponseMessage().addHeader( mh );
                    }
                }
            }
        }
    }
   
	/**
	 * <p> Determine the ColdFusion context based on the server platform
	 * being run on.
	 *
	 */
	protected ServletContext findColdFusion( ServletContext servletContext, String defaultContextPath ) throws ServletException {
		// On platforms other than "ColdFusion on J2EE", the context comes from the
		// CFSERVLET_CONTEXT init parameter, or from defaultContextPath when that parameter is
		// absent. ServletContext.getContext may return null for a path the container won't expose.
		// When both paths are null, the gateway's own context is returned.
		ServletContext cfmServletContext = servletContext;
    	//If we're running on J2EE cfmServletContext is our servletContext
    	//if we're not running on j2ee we should have context listed in our context-params
    	if( !gateway.getServerPlatform().equals( "ColdFusion on J2EE" ) ){
    		String contextPath  = servletContext.getInitParameter( "CFSERVLET_CONTEXT" );
    		if( contextPath  == null ){
    			contextPath  = defaultContextPath;
    		}
    		if( contextPath  != null	){
    			cfmServletContext = servletContext.getContext( contextPath );
    		}
    	}
    	return cfmServletContext;
    }


	/**
	 * <p> Wrap the returned resultset in a pageable resultset if necessary,
	 * and store it in the Flash User's Session so it can be used by other public methods.</p>
	 * @param context
	 */
	protected void testPageable( FlashContext context ){
		// Wrapping happens only when makePageable is set and pageSize is positive. If the wrap
		// throws SQLException, the method returns early, leaving the plain ResultSet as the result
		// and caching nothing. Any PageableResultSet, wrapped here or returned that way, is stored
		// in a session that is created if needed.
		Object result = context.returnValue;
		if( result != null && result instanceof ResultSet ){
			if( context.makePageable && context.pageSize > 0 ){
				try{
					result = new PagedResultSet( (ResultSet)result, context.pageSize );
				} catch( SQLException ex ){
					return;
				}
			}
		}
		if( result instanceof PageableResultSet ){
			HttpSession session = context.request.getSession( true );
			cachePageableResultSet( session, (PageableResultSet)result );
		}
		context.returnValue = result;
	}

	protected Map processArguments( List arguments )
	{
		Map map = null;
		// Only a lone ASObject argument becomes the named-argument map. Every other shape yields
		// null, and callers still get the positional args array.
		if( arguments.size() == 1 && (arguments.get(0) instanceof ASObject) ){
			map = (Map)arguments.get(0);
		}
		return map;
	}

	/**
	 * No metadata is produced, so callers get null for every address.
	 */
	public ServiceMetadata describeService(ActionContext context, String serviceAddress)
	{
		return null;
	}

	/**
	 * The URL is rebuilt from the request URL plus any query string. That baseline is what
	 * checkURLReWrite later compares the post-call URL against.
	 */
	protected FlashContext getFlashContext( ActionContext actionContext, String serviceAddress, String functionName ){
		ServletContext gatewayServletContext = ((GenericServlet)actionContext.getServlet()).getServletContext();
        FlashContext flashContext;

		flashContext = new FlashContext();
		flashContext.functionName = functionName;
		flashContext.address = serviceAddress;
		flashContext.contextPath = "";
        flashContext.servletContext = gatewayServletContext;
        flashContext.request = actionContext.getHttpRequest();
        flashContext.response = actionContext.getHttpResponse();
        
		flashContext.url = HttpUtils.getRequestURL(flashContext.request).toString();
		if (flashContext.request.getQueryString() != null) {
		    flashContext.url = flashContext.url + "?" + flashContext.request.getQueryString();
		}
        return flashContext;
	}

    protected void processDebugEvents( DebugContext debugContext, FlashContext flashContext ) {
		// Events are copied only when debugging is shown and the "coldfusion" flag is on. Non-Map
		// entries are skipped. A debugData value that is not a List reports ColdFusion debugging
		// as disabled.
		if(debugContext.getShowDebug()){
			if( debugContext.getShowDebugFlag("coldfusion") ){
				Object o = flashContext.debugData;
				if( o != null && o instanceof List ) {
					List events = (List)o;
					gateway.getLogger().logDebug(RB.getString(this,"CFAdapter.debugEvents",new Integer(events.size()).toString()));
					for(int i =0; i <events.size();i++ ){
						if( events.get(i) instanceof Map )
							debugContext.addEventRaw(new DebugEvent((Map)events.get(i)));
					}
				} else {
					debugContext.informColdFusionDebugDisabled();
				}
			}
		}
	}


	/**
	 * A non-null type must match serviceType case-insensitively. A service is then accepted when
	 * its name passes isLegalService and its template path resolves to a directory. Any Throwable
	 * on the way counts as unsupported.
	 */
	public boolean supportsService( ActionContext actionContext, String serviceName, String functionName, List parameters, String type ) throws Exception{
		boolean supports = false;

		//If this service type is in use make sure we support it as a type
		boolean supportedType = true;
		if( type != null && super.serviceType != null ){
			supportedType = type.equalsIgnoreCase( super.serviceType );
		}
		if( supportedType ){
			super.supportsService( actionContext, serviceName, functionName, parameters, type );
			//Attempt to see if the component actually exists.
			if( !supports ){
				//Catch everything as this service will not exist otherwise...
				try{
					if( isLegalService( serviceName ) ){
						FlashContext flashContext = getFlashContext( actionContext, serviceName, null );
						File f = FlashProxy.resolveTemplatePath( flashContext );
						// A plain file or missing path leaves supports false, and only a directory
						// is cached.
						if( f.isDirectory()	){
							supports = true;
						}
						//It does so cache it for later
						if( supports ){
							cacheService( serviceName, functionName, parameters, super.serviceType );
						}
					}
				} catch( Throwable ex ){
					supports = false;
				}
			}
		}

		return supports;
	}


	/**
	 * The check is case-insensitive. For example, "/app/web-inf/secret" uppercases to contain
	 * "WEB-INF" and is rejected, and a null name is never legal.
	 */
	protected boolean isLegalService( String serviceName ){
		boolean isLegal = false;
		if( serviceName != null ){
			String upcaseService = serviceName.toUpperCase();
			if(	upcaseService.indexOf( "WEB-INF" ) == -1 &&
				upcaseService.indexOf( "META-INF" ) == -1 ){
	   			isLegal = true;
			}
		}
		return isLegal;
	}

	class OnlyCfm implements FilenameFilter {
		/**
		 * The suffix match is case-sensitive, so "page.cfm" is accepted and "page.CFM" is not.
		 */
		public boolean accept( File dir, String s )
		{
			if( s.endsWith( ".cfm" ) )
				return true;
			else
				return false;
		}
	}

	/**
	 * <p>
	 * Stores the PageableResultSet in the session under its ID so it can
	 * be retrieved on later requests.
	 * </p>
	 *
	 * @param session
	 * @param prs
	 * @throws IllegalStateException
	 */
	protected void cachePageableResultSet( HttpSession session, PageableResultSet prs )
	throws IllegalStateException	{
		// With a null session nothing is stored. An IllegalStateException from setAttribute, which
		// an invalidated session throws, reaches the caller.
		if( session != null ){
			try{
				session.setAttribute( prs.getID(), prs );
			}catch( IllegalStateException ex ){
				throw ex;
			}
		}
	}
}
