/*
 * Keeps client variables in two browser cookies: one named CFCLIENT_ plus the application name,
 * holding that application's data, and CFGLOBALS, holding the global values. Get decodes and
 * unpacks both into one table for a new ClientScope; Store packs the scope's two tables and places
 * the cookies as page-context attributes named "COOKIE." plus the cookie name.
 */
package coldfusion.runtime;

import coldfusion.tagext.net.CookieTag;
import coldfusion.util.URLDecoder;
import coldfusion.util.URLEncoder;

import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

final class CookieHelper implements PersistenceHelperInterface {

    private static String DataCookiePrefix = "CFCLIENT_";
    private static String GlobalCookie = "CFGLOBALS";

    public ClientScope Get(NeoPageContext pageContext, ClientScopeKey key) {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        //Find the application-specific client cookie and the global cookie;
        //their absence marks the client scope as new
        Cookie[] cookies = request.getCookies();
        String cookieName = GetCookieName(key.mApplicationName);
        String clientVarStr = null, globalVarStr = null;
        if(cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                Cookie cookie = cookies[i];
                if(cookie.getName().equalsIgnoreCase(cookieName)) {
                    try {
                        // A value that is not valid URL encoding is used as it is.
                        clientVarStr = URLDecoder.decode(cookie.getValue());
                    } catch(IllegalArgumentException e) {
                        clientVarStr = cookie.getValue();
                    }
                }
                if(cookie.getName().equalsIgnoreCase(GlobalCookie)) {
                    try {
                        globalVarStr = URLDecoder.decode(cookie.getValue());
                    } catch(IllegalArgumentException e) {
                        globalVarStr = cookie.getValue();
                    }
                }
            }
        }
        Hashtable clientData = ClientUtil.UnPack(clientVarStr);
        Hashtable clientGlobal = ClientUtil.UnPack(globalVarStr);
        // Fewer than five global entries count as missing globals, so the five standard values are
        // filled in; on a first visit both tables are empty.
        if(clientGlobal.size() < 5) {
            Date now = new Date();
            clientGlobal.put("timecreated", now);
            clientGlobal.put("lastvisit", now);
            clientGlobal.put("hitcount", new Integer(1));
            clientGlobal.put("cfid", key.mCFID);
            clientGlobal.put("cftoken", key.mCFToken);
        }
        // Global values overwrite application keys with the same name.
        clientData.putAll(clientGlobal);//always clientglobal is preloaded
        ClientScope retval = new ClientScope(pageContext, key, clientData);
        // A scope counts as new only when neither cookie came with the request.
        retval.setIsNew(((clientVarStr == null) && (globalVarStr == null)));
        return retval;
    }

    /**
     * For example "My App" becomes "CFCLIENT_My_App".
     */
    private String GetCookieName(String ApplicationName) {
        // Replace spaces in the cookie name with underscores
        StringBuffer strbuf = new StringBuffer(ApplicationName);
        int length = strbuf.length();
        for (int i = 0; i < length; i++)
            if (strbuf.charAt(i) == ' ') {
                strbuf.setCharAt(i,'_');
            }
        strbuf.insert(0, DataCookiePrefix);
        return strbuf.toString();
    }

    /**
     * Both cookies use path "/" and CookieTag.Max_Cookie_Age; the domain is set only when the
     * scope supplies one.
     */
    public final void Store(NeoPageContext pageContext, ClientScope clientScope, boolean globalUpdateDisabled) {
        // Grab the composite hashtables from the clientScope object
        Hashtable clientVars = clientScope.getClientVars();
        Hashtable globalVars = clientScope.getGlobalVars();
        // Turn them into strings for cookie storage
        String clientStr = ClientUtil.Pack(clientVars);
        String globalStr = ClientUtil.Pack(globalVars);
        // Grab the client application name from the clientScope key object
        ClientScopeKey key = clientScope.getKey();
        String domain = clientScope.getDomainForCookies() ;
        HttpServletResponse response = (HttpServletResponse)pageContext.getResponse();

        // Only write the client data cookie when a client scope variable was changed
       if (clientScope.isDirty())
        {

            // Make a cookie for the client var cookie
            Cookie ClientDataCookie = new Cookie(GetCookieName(key.mApplicationName).toUpperCase(),
                    URLEncoder.encode(clientStr));
            if(null != domain) {
                ClientDataCookie.setDomain(domain);
            }
            ClientDataCookie.setPath("/");
            ClientDataCookie.setMaxAge(coldfusion.tagext.net.CookieTag.Max_Cookie_Age);
            pageContext.setAttribute("COOKIE." + ClientDataCookie.getName(),
                    ClientDataCookie);

        }
        // Same condition the service uses before storing: the globals are skipped only when global
        // updates are disabled and the scope is unchanged.
        if(!globalUpdateDisabled || clientScope.isDirty()) {
            // Make another for the global variables
            Cookie ClientGlobalCookie = new Cookie(GlobalCookie,
                        URLEncoder.encode(globalStr));
            if(null != domain) {
                ClientGlobalCookie.setDomain(domain);
            }
            ClientGlobalCookie.setPath("/");
            ClientGlobalCookie.setMaxAge(coldfusion.tagext.net.CookieTag.Max_Cookie_Age);
            pageContext.setAttribute("COOKIE." + ClientGlobalCookie.getName(),
                    ClientGlobalCookie);

        }
    }
}
