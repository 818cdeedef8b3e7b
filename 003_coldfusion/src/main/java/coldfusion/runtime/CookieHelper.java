/*
 * Reads and writes client variables kept in two browser cookies: one per application, named from
 * the application name, and one shared globals cookie. Get scans the request cookies for both,
 * URL-decodes and unpacks them, seeds missing global entries, merges the globals into the client
 * data and wraps the result in a ClientScope. Store packs and URL-encodes the scope's client and
 * global tables into two cookies. Each has path "/", the cookie tag's maximum age and an optional
 * domain, and is recorded as a page context attribute.
 */
package coldfusion.runtime;

import coldfusion.tagext.net.CookieTag;
import coldfusion.util.URLDecoder;
import coldfusion.util.URLEncoder;

import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 *  This class reads and write client vars for cookies
 *  
 */

final class CookieHelper implements PersistenceHelperInterface
{
    private static String DataCookiePrefix = "CFCLIENT_";
    private static String GlobalCookie     = "CFGLOBALS";

    public ClientScope Get(NeoPageContext pageContext, ClientScopeKey key )
    {

	ClientScope             retval   = null;
	javax.servlet.http.HttpServletRequest request =
	(javax.servlet.http.HttpServletRequest)pageContext.getRequest();
	Cookie[] cookies = request.getCookies();
	String CookieName = GetCookieName(key.mApplicationName);
	String ClientVarStr = null;
	String GlobalVarStr = null;
	if ( cookies != null )
	{
	    for (int i = 0; i < cookies.length; i++)
	    {

		Cookie cookie = cookies[i]; 
		if( cookie.getName().equalsIgnoreCase(CookieName) )
		{
		    try
		    {
			// If the value has a malformed escape, decoding throws and the raw value is kept; the
			// globals cookie below is handled the same way.
			ClientVarStr = URLDecoder.decode(cookie.getValue());
		    }catch (IllegalArgumentException e)
		    {
			ClientVarStr = cookie.getValue();
		    }

		}
		if( cookie.getName().equalsIgnoreCase(GlobalCookie) )
		{
		    try
		    {
			GlobalVarStr = URLDecoder.decode(cookie.getValue());
		    }catch (IllegalArgumentException e)
		    {
			GlobalVarStr = cookie.getValue();
		    }

		}

	    }
	}
	Hashtable ClientData   = ClientUtil.UnPack(ClientVarStr);
	Hashtable ClientGlobal = ClientUtil.UnPack(GlobalVarStr);

        // Fewer than five global entries, for example when no globals cookie was sent, counts as a
        // first visit, so the five tracking keys are set, with a hit count of 1.
        if ( ClientGlobal.size() < 5 )
	{     
            Date now = new Date();
            ClientGlobal.put("timecreated",now);
            ClientGlobal.put("lastvisit",now);
	    ClientGlobal.put("hitcount", new Integer(1));
	    ClientGlobal.put("cfid", key.mCFID);
	    ClientGlobal.put("cftoken", key.mCFToken);
	}
	// Globals are added last, so they overwrite client entries with the same key.
	ClientData.putAll(ClientGlobal);
	
	retval = new ClientScope(pageContext, key, ClientData);
	// The scope is new only when neither cookie was present.
	retval.setIsNew(ClientVarStr==null && GlobalVarStr==null);
	return retval;
    }

    /**
     * Replaces spaces with underscores and adds the prefix, so "My App" gives "CFCLIENT_My_App".
     */
    private final String GetCookieName(String ApplicationName){
	StringBuffer strbuf = new StringBuffer(ApplicationName);
	int length = strbuf.length();
	
	for (int i =0 ; i < length; i++){
	    if(strbuf.charAt(i) == ' ')
		strbuf.setCharAt(i,'_');
	}
	strbuf.insert(0, DataCookiePrefix);
	return strbuf.toString();
    }

    public final void Store(NeoPageContext pageContext, ClientScope clientScope)
    {
	// Add client scope cookie
	Hashtable ClientVars = clientScope.getClientVars();
	Hashtable GlobalVars = clientScope.getGlobalVars();

	String ClientStr = ClientUtil.Pack(ClientVars); 
	String GlobalStr = ClientUtil.Pack(GlobalVars); 

	ClientScopeKey key = clientScope.getKey();
	String domain        = clientScope.getDomainForCookies();
	HttpServletResponse response = 
	(HttpServletResponse)pageContext.getResponse();
	{
	    // The name is written upper-cased; Get matches names ignoring case, so it still finds this
	    // cookie.
	    Cookie ClientDataCookie = new Cookie (
			GetCookieName(key.mApplicationName).toUpperCase(),
			URLEncoder.encode(ClientStr)
		);
	    if (domain != null)
	    {
		ClientDataCookie.setDomain(domain);
	    }
	    
	    ClientDataCookie.setPath("/");
	
	    ClientDataCookie.setMaxAge( CookieTag.Max_Cookie_Age );
	    pageContext.setAttribute
		("COOKIE." + ClientDataCookie.getName(),
		 ClientDataCookie);
	}
	    
	{
	    Cookie ClientGlobalCookie = new Cookie (
			GlobalCookie,URLEncoder.encode(GlobalStr)
	    );

	    if (domain != null)
	    {
		ClientGlobalCookie.setDomain(domain);
	    }
	    
	    ClientGlobalCookie.setPath("/");
	
	    ClientGlobalCookie.setMaxAge( CookieTag.Max_Cookie_Age );
	    pageContext.setAttribute
		("COOKIE." + ClientGlobalCookie.getName(),
		 ClientGlobalCookie);
	}
    }
}
