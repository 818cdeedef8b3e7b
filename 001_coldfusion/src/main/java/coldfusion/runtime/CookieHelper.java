/*
 * Keeps client-scope variables in browser cookies. Get reads a per-application data cookie and the
 * shared CFGLOBALS cookie from the request, unpacks both and merges them into one ClientScope.
 * Store packs the scope's client and global tables back into URL-encoded cookies. Store does not
 * write to the response itself; it puts each cookie in the page context under a "COOKIE." prefixed
 * attribute. GetCookieName derives the data cookie's name from the application name, so Get and
 * Store find the same cookie only when they use the same key.
 */
package coldfusion.runtime;

import coldfusion.tagext.net.CookieTag;

import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

final  class CookieHelper implements PersistenceHelperInterface 
{
private static String DataCookiePrefix = "CFCLIENT_";
static String GlobalCookie = "CFGLOBALS";


	/**
	 * Builds the data-cookie name by turning each space into an underscore and prefixing
	 * CFCLIENT_; for example "My App" gives "CFCLIENT_My_App".
	 */
	private String GetCookieName(String ApplicationName)
	{
		StringBuilder strbuf = new StringBuilder(ApplicationName);
		int length = strbuf.length();

		for (int i = 0; i < length; i++)
		{
			if (strbuf.charAt(i) == ' ')
			{
				strbuf.setCharAt(i, '_');
			}
		}

		//prepend the data cookie prefix
		strbuf.insert(0, DataCookiePrefix);
		return strbuf.toString();
	}

	public ClientScope Get(NeoPageContext pageContext, ClientScopeKey key)
	{
		/*
		 * get the cookie, get the data for this application
		 */
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		Cookie[] cookies = request.getCookies();
		String cookieName = GetCookieName(key.mApplicationName);
		String clientVarStr = null, globalVarStr = null;

		if (cookies != null)
		{
			// The loop has no break, so if several cookies share a name the last one in the array
			// wins; names match case-insensitively, which lets Get find the upper-cased name that
			// Store writes.
			for (int i = 0; i < cookies.length; i++)
			{

				Cookie cookie = cookies[i];

				if (cookie.getName().equalsIgnoreCase(cookieName))
				{
					try {
					clientVarStr = coldfusion.util.URLDecoder.decode(cookie.getValue());
				}
				catch (IllegalArgumentException e)
				{
					//not decodable, fall back to the raw value
					clientVarStr = cookie.getValue();
				}
				}

				if (cookie.getName().equalsIgnoreCase(GlobalCookie))
				{
				try {
					globalVarStr = coldfusion.util.URLDecoder.decode(cookie.getValue());
				}
				catch (IllegalArgumentException e)
				{
					//not decodable, fall back to the raw value
					globalVarStr = cookie.getValue();
				}
				}
			}
		}

		Hashtable clientData = ClientUtil.UnPack(clientVarStr);
		Hashtable clientGlobal = ClientUtil.UnPack(globalVarStr);

		// Fewer than five global entries is treated as missing or incomplete globals, and all five
		// are reset: hitcount starts at 1, and cfid and cftoken come from the key.
		if (clientGlobal.size() < 5)
		{
			Date now = new Date();
			// global vars are incomplete, initialize them
			clientGlobal.put("timecreated", now);
			clientGlobal.put("lastvisit", now);
			clientGlobal.put("hitcount", new Integer(1));
			clientGlobal.put("cfid", key.mCFID);
			clientGlobal.put("cftoken", key.mCFToken);
		}
		//put together all data together in one hashtable
		clientData.putAll(clientGlobal);
		ClientScope retval = new ClientScope(pageContext, key, clientData);
		// The scope counts as new only when neither cookie arrived with the request.
		retval.setIsNew(clientVarStr == null && globalVarStr == null);
		return retval;

	}

public final void Store(NeoPageContext pageContext, ClientScope clientScope, boolean globalUpdateDisabled)
{
	Hashtable clientVars = clientScope.getClientVars();
	Hashtable globalVars = clientScope.getGlobalVars();
	String clientStr = ClientUtil.Pack(clientVars);
	String globalStr = ClientUtil.Pack(globalVars);
	ClientScopeKey key = clientScope.getKey();
	String domain=clientScope.getDomainForCookies();
	HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
    String path = ((HttpServletRequest)pageContext.getRequest()).getContextPath();
	// Ensures a trailing slash: an empty context path becomes "/" and "/app" becomes "/app/".
	if(path.equals("") || !path.endsWith("/"))
		path += "/";
 	// The data cookie is rewritten only when the scope has changed.
 	if (clientScope.isDirty())
	{
		CFCookie ClientDataCookie = new CFCookie(GetCookieName(key.mApplicationName).toUpperCase(), coldfusion.util.URLEncoder.encode(clientStr));
		if(domain != null)
		ClientDataCookie.setDomain(domain);
		
			ClientDataCookie.setPath(path);
		
		ClientDataCookie.setMaxAge(CookieTag.Max_Cookie_Age);
		pageContext.setAttribute("COOKIE." + ClientDataCookie.getName(), ClientDataCookie);

	}

	// The globals cookie is refreshed on each request unless global updates are disabled; even
	// then it is written when the scope is dirty.
	if (!globalUpdateDisabled || clientScope.isDirty())
	{
		CFCookie ClientGlobalCookie = new CFCookie(GlobalCookie, coldfusion.util.URLEncoder.encode(globalStr), domain);
		
			ClientGlobalCookie.setPath(path);
		
		ClientGlobalCookie.setMaxAge(CookieTag.Max_Cookie_Age);
		pageContext.setAttribute("COOKIE." + ClientGlobalCookie.getName(), ClientGlobalCookie);
	}
}

public void remove(LinkedList<ClientScopeKey> clientScopeKey) {

}


}
