/*
 * Turns the settings map given at construction into typed fields with defaults, then sets up the
 * application, client and session scopes for one request and registers each in the symbol table.
 * ValidateClientAndSession checks the client and session settings and resolves the CFID/CFTOKEN
 * pair into fields. The client and classic session setup key their scopes by that pair.
 * computeURLToken builds its token from the ids, the container session id and the scope fields
 * that the setup methods fill. protectScopes reads the scope list built during construction.
 */
package coldfusion.runtime;

import coldfusion.eventgateway.EventContext;
import coldfusion.filter.FormScope;
import coldfusion.filter.FusionContext;
import coldfusion.filter.UrlScope;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.lang.ApplicationTag;
import coldfusion.tagext.lang.InvalidClientStorageException;
import coldfusion.tagext.net.CookieTag;
import coldfusion.util.URLDecoder;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class AppHelper
{
    /**
     * Shared by every instance; the three no-op scopes are single placeholders handed out whenever
     * applications, sessions or client variables are turned off.
     */
    private static RuntimeService runtime = ServiceFactory.getRuntimeService();
    private static ClientScopeService service = ServiceFactory.getClientScopeService();
    private static NoOperScope NoOperAppScope = new NoOperScope("application"),
    NoOperSessionScope = new NoOperScope("session"), NoOperClientScope = new NoOperClientScope("client");

    public static final int DefaultApplicationTimeout = 172800; // 2 days in seconds (2 * 24 * 60 * 60)
    /**
     * One day in seconds; also the factor that turns a sessiontimeout given in days into seconds.
     */
    public static final int DefaultSessionTimeout = 86400;

    private Map m_Settings;

    /**
     * Filled by getClientIDs, or for gateway events by setupClientScope, and read by the client
     * and classic session setup and by computeURLToken.
     */
    private String m_cfid, m_cftoken;
    /**
     * True only when both ids were found in the form or URL scope, not in cookies or freshly
     * minted.
     */
    private boolean m_IsClientIdFromUrl = false;

    private PageContext m_PageContext;

    private String m_URLToken;

    /**
     * Held in seconds; the matching Set flag tells an explicit setting apart from the default.
     */
    private int m_ApplicationTimeOut;

    private boolean m_ApplicationTimeOutSet;

    private String m_ApplicationName;

    private boolean m_ClientManagement;

    private String m_ClientStorage;

    private boolean m_SetClientCookies;

    private boolean m_SessionManagement;

    private int m_SessionTimeout;

    private boolean m_SessionTimeoutSet;

    private boolean m_SetDomainCookies;

    private String m_LoginStorage;

    /**
     * Names of the built-in scopes that protectScopes filters.
     */
    private Array m_ScriptProtect;

    private SessionScope m_SessionScope = null;

    private ApplicationScope m_ApplicationScope = null;

    private ClientScope m_ClientScope = null;

    /**
     * Set only on the J2EE session path, and then appended to the URL token.
     */
    private String m_Jsessionid;

    private coldfusion.filter.FusionContext fContext = null;

    public static final String APP_NAME_NAME = "name";

    public static final String APP_TIMEOUT_NAME = "applicationtimeout";

    public static final String SESSION_MGMT_NAME = "sessionmanagement";

    public static final String SESSION_TIMEOUT_NAME = "sessiontimeout";

    public static final String DOMAIN_COOKIES_NAME = "setdomaincookies";

    public static final String CLIENT_MGMT_NAME = "clientmanagement";

    public static final String CLIENT_STORAGE_NAME = "clientstorage";

    public static final String CLIENT_COOKIES_NAME = "setclientcookies";

    public static final String LOGIN_STORAGE_NAME = "loginstorage";

    public static final String SCRIPT_PROTECT_NAME = "scriptprotect";

    public static final boolean DefaultSessionMgmt = false;

    public static final boolean DefaultDomainCookies = false;

    public static final boolean DefaultClientMgmt = false;

    public static final boolean DefaultClientCookies = true;

    public static final String DefaultLoginStorage = "cookie";

    public AppHelper(PageContext pageContext, Map settings, FusionContext fContext)
    {
        // The fields must be assigned before setApplicationDefaults, which reads m_Settings.
        m_PageContext = pageContext;
        m_Settings = settings;
        this.fContext = fContext;
        setApplicationDefaults();
    }

    /**
     * CFID must be all digits, and CFTOKEN may hold only Java identifier characters or '-'; for
     * example "123"/"a1-b2" pass, while "12a" fails. Empty strings pass both loops.
     */
    private boolean validateIDs(String CFID, String CFTOKEN)
    {
        char c;
        for (int i = 0; i < CFID.length(); i++)
        {
            c = CFID.charAt(i);
            if (!Character.isDigit(c))
                return false;
        }
        for (int i = 0; i < CFTOKEN.length(); i++)
        {
            c = CFTOKEN.charAt(i);
            if (!Character.isJavaIdentifierPart(c))
            {
                if (c != '-')
                    return false;
            }
        }
        return true;
    }

    /**
     * This Method Returns the Domain Name for a given Server
     */
    private String getDomain()
    {
        String hostname = m_PageContext.getRequest().getServerName();
        String domainname = null;
        int startPos = -1;
        if (!(hostname.equalsIgnoreCase("localhost") || hostname
                .equalsIgnoreCase("127.0.0.1")))
        {
            startPos = hostname.indexOf('.');
            if (startPos != -1)
            {
                domainname = hostname.substring(startPos, hostname.length());
            }
            return domainname;
        } else
        {
            return null;
        }
    }

    /**
     * Looks for the id pair in this order: form scope (upper-case names, then lower-case), URL
     * scope, page attributes, then request cookies. It trims and validates what it finds, and
     * mints a new pair when none is usable.
     */
    private void getClientIDs()
    {

        FormScope fs = this.fContext.getFormScope();
        HttpServletRequest request = (HttpServletRequest) m_PageContext.getRequest();

        UrlScope us = (UrlScope) this.fContext.hiddenScope.get("URL");

        if (fs != null)
        {
            m_cfid = (String) fs.get("CFID");
            m_cftoken = (String) fs.get("CFTOKEN");
            // If either upper-case name is missing, both values are re-read under the lower-case
            // names, replacing any half pair.
            if (m_cfid == null || m_cftoken == null)
            {
                m_cfid = (String) fs.get("cfid");
                m_cftoken = (String) fs.get("cftoken");
            }
        }
        // The URL scope is read only when both ids are still null after the form lookup.
        if (m_cfid == null && m_cftoken == null && us != null)
        {
            m_cfid = (String) us.get("CFID");
            m_cftoken = (String) us.get("CFTOKEN");
            if (m_cfid == null || m_cftoken == null)
            {
                m_cfid = (String) us.get("cfid");
                m_cftoken = (String) us.get("cftoken");
            }
        }

        m_IsClientIdFromUrl = (m_cfid != null && m_cftoken != null);
        
        if (!m_IsClientIdFromUrl) {
        
            // The pair is taken from page attributes only when both are present, so a lone CFID
            // attribute leaves the fields untouched.
            Object oCfid = m_PageContext.findAttribute("COOKIE.CFID");
            if (oCfid != null) {
            
                Object oCftoken = m_PageContext.findAttribute("COOKIE.CFTOKEN");
                if (oCftoken != null) {
                
                    m_cfid = oCfid.toString();
                    m_cftoken = oCftoken.toString();
                }
                        
            }
                    
            // Cookie names match case-insensitively and values are URL-decoded; if several cookies
            // share a name, the last one wins.
            if (m_cfid == null || m_cftoken == null)
            {
                Cookie[] cookies = request.getCookies();
                if (null != cookies)
                {
                    for (int i = 0; i < cookies.length; i++)
                    {
                        if (cookies[i].getName().equalsIgnoreCase("CFID"))
                            m_cfid = URLDecoder.decode(cookies[i].getValue());
                        if (cookies[i].getName().equalsIgnoreCase("CFTOKEN"))
                            m_cftoken = URLDecoder.decode(cookies[i].getValue());
                    }
                }
            } 
        }
        // Trimmed before validation, so stray spaces around a numeric CFID don't cause the digit
        // check to fail.
        if (m_cfid != null)
            m_cfid = m_cfid.trim();
        if (m_cftoken != null)
            m_cftoken = m_cftoken.trim();

        if (m_cfid != null && m_cftoken != null)
        {
            // Both ids are dropped together, so an invalid pair is always replaced by a complete
            // new one below.
            if (!validateIDs(m_cfid, m_cftoken))
            {
                m_cfid = null;
                m_cftoken = null;
            }
        }

        if (m_cfid == null || m_cftoken == null)
        {
            // A new id comes from the client scope service, and the token from the same service.
            int clientid = service.GetClientId((NeoPageContext) m_PageContext);
            m_cfid = Integer.toString(clientid) ;
            m_cftoken = service.GetCFTOKEN();

            Cookie cfidCookie = new Cookie("CFID", m_cfid);
            Cookie cftokenCookie = new Cookie("CFTOKEN", m_cftoken);

            cfidCookie.setMaxAge(CookieTag.Max_Cookie_Age);
            // Path "/" makes the browser send the cookies for every path on the host.
            cfidCookie.setPath("/");
            cftokenCookie.setMaxAge(CookieTag.Max_Cookie_Age);
            cftokenCookie.setPath("/");
            
            String domain = getDomain();
            // A domain is set only when setdomaincookies is on and getDomain found one, so it is
            // never set for localhost.
            if (m_SetDomainCookies && domain != null)
            {
                cftokenCookie.setDomain(domain);
                cfidCookie.setDomain(domain); 
            }

            // The new cookies are stored as page attributes under the names read earlier in this
            // method; when setclientcookies is off, the new pair exists only in the fields for
            // this request.
            if(m_SetClientCookies) {
            
                m_PageContext.setAttribute("COOKIE.CFID", cfidCookie);
                m_PageContext.setAttribute("COOKIE.CFTOKEN", cftokenCookie);
            }
            
        }

    }

    /**
     * Sets the application name on the context first; then either installs the shared no-op scope
     * when the runtime has applications off, or finds the scope for this name and creates it if
     * absent.
     */
    public Scope connectApplication(ServletContext context)
    {
        fContext.setApplicationName(m_ApplicationName);

        if (!runtime.isApplicationEnabled())
        {
            FusionContext.SymTab_setApplicationScope(NoOperAppScope);
            return NoOperAppScope;
        }
        m_ApplicationScope = ApplicationScopeTracker.getApplicationScope(m_ApplicationName);
        if (m_ApplicationScope == null)
            m_ApplicationScope = ApplicationScopeTracker.createApplication(
                    m_ApplicationName, context);
        
        FusionContext.SymTab_setApplicationScope(m_ApplicationScope);
        return m_ApplicationScope;
    }

    /**
     * Apply the settings specified with the application tag to the given
     * ApplicationScope.
     *
     * @param scope The ApplicationScope to apply the settings to.
     */
    public void applyAppSettings(ApplicationScope scope)
    {
    	// Both login storage checks run before the scope is touched, so bad settings throw without
    	// changing it; "session" storage also needs sessionmanagement on.
    	if (!m_LoginStorage.equalsIgnoreCase("session") && !m_LoginStorage.equalsIgnoreCase("cookie")) {
    		throw new ApplicationTag.InvalidLoginStorage(m_LoginStorage);
    	}
    	if (!m_SessionManagement && m_LoginStorage.equalsIgnoreCase("session")) {
    		throw new ApplicationTag.SessionNotEnabled();
    	}
    
        // Applying settings from the Application tag
        scope.setApplicationSettings(m_Settings);
        scope.setLastAccess();

        // Check to see if applicationtimeout is set. If it is set, then see if
        // it exceeds the setting in CF Admin.
        if (m_ApplicationTimeOutSet)
        {
            // Caps the requested timeout at the runtime maximum; with applicationtimeout 5 (432000
            // seconds) and a smaller maximum, the maximum is used.
            if (m_ApplicationTimeOut > runtime.getApplicationMaxTimeout())
                scope.SetMaxInactiveInterval(runtime
                        .getApplicationMaxTimeout());
            else
                scope.SetMaxInactiveInterval(m_ApplicationTimeOut);
        } else
            // applicationtimeout is not set -> use the setting in CF Admin
            scope.SetMaxInactiveInterval(runtime
                    .getApplicationTimeout());

        scope.setStoreloginCredentialInSession(
            m_LoginStorage.equalsIgnoreCase("session"));
    }

    /**
     * Validates the client storage settings specified with the application tag.
     */
    private void applyClientSettings()
    {
        // Client storage falls back to the default DSN. It fails when none exists, when storage is
        // an empty string, or when it is "cookie" while setclientcookies is off.
        if (m_ClientManagement)
        {
            if (m_ClientStorage == null)
            {
                m_ClientStorage = service.GetDefaultDSN();
            }
            
            if (m_ClientStorage == null)
            {
                throw new InvalidClientSettings(this);
            }
            else
            {
                if (m_ClientStorage.equals("") )
                {
                    throw new ClientStorageException();
                }
                
                if (m_ClientStorage.equalsIgnoreCase("cookie") && !m_SetClientCookies)
                {
                    throw new InvalidClientSettings(this);
                }
            }
        }
    }
    private void applySessionSettings()
    {
        // Asking for sessions while the runtime has them off is an error rather than a silent
        // fallback to the no-op scope.
        if (m_SessionManagement == true && runtime.isSessionEnabled() == false)
        {
            throw new coldfusion.tagext.lang.ApplicationTag.SessionScopeDisabledException();
        }
    }

    /**
     * Each absent key gets its default and leaves its Set flag false. Timeouts are days scaled to
     * seconds and truncated to int: applicationtimeout 0.5 gives 43200, and sessiontimeout 0.25
     * gives 21600.
     */
    private void setApplicationDefaults()
    {
        Object obj;

        // timeouts are given in days and stored in seconds
        obj = m_Settings.get(APP_TIMEOUT_NAME);
        m_ApplicationTimeOut = obj == null ? DefaultApplicationTimeout
                : (int) (86400.0 * Cast._double(obj));
        m_ApplicationTimeOutSet = obj != null;

        obj = m_Settings.get(APP_NAME_NAME);
        // A missing name becomes the empty string, so a name is always present for scope lookups
        // and toUpperCase calls.
        m_ApplicationName = Cast._String(obj == null ? "" : obj);

        obj = m_Settings.get(SESSION_MGMT_NAME);
        m_SessionManagement = obj == null ? DefaultSessionMgmt : Cast
                ._boolean(obj);

        obj = m_Settings.get(SESSION_TIMEOUT_NAME);
         m_SessionTimeout =  obj == null?  DefaultSessionTimeout 
                : (int) ((double) DefaultSessionTimeout * Cast._double(obj));
        m_SessionTimeoutSet = obj != null;

        obj = m_Settings.get(DOMAIN_COOKIES_NAME);
        m_SetDomainCookies = obj == null ? DefaultDomainCookies : Cast
                ._boolean(obj);

        obj = m_Settings.get(CLIENT_MGMT_NAME);
        m_ClientManagement = obj == null ? DefaultClientMgmt : Cast
                ._boolean(obj);

        obj = m_Settings.get(CLIENT_STORAGE_NAME);
        // The default DSN may itself be null; applyClientSettings retries it and rejects null.
        m_ClientStorage = obj == null? getDefaultClientStorage() : Cast._String(obj);

        obj = m_Settings.get(CLIENT_COOKIES_NAME);
        m_SetClientCookies = obj == null ? DefaultClientCookies : Cast
                ._boolean(obj);

        obj = m_Settings.get(LOGIN_STORAGE_NAME);
        m_LoginStorage = obj == null ? DefaultLoginStorage : Cast._String(obj);
        
        obj = m_Settings.get(SCRIPT_PROTECT_NAME);
        setupScriptProtect(obj);
    }

    static String getDefaultClientStorage() {
    	return service.GetDefaultDSN();
    }
    
    /**
     * "all" selects the form, URL, cookie and CGI scopes, and "none" selects no scope. Any other
     * string is split on commas. A non-string value, including an absent one, uses the runtime's
     * admin list.
     */
    private void setupScriptProtect(Object obj)
    {
        if (obj instanceof String)
        {
            String s = (String) obj;
            if (s.equalsIgnoreCase("all"))
            {
                m_ScriptProtect = new Array(1);
                m_ScriptProtect.add("FORM");
                m_ScriptProtect.add("URL");
                m_ScriptProtect.add("COOKIE");
                m_ScriptProtect.add("CGI");
            } else if (s.equalsIgnoreCase("none"))
                m_ScriptProtect = new Array(1);
            else
            {
                m_ScriptProtect = ListFunc.ListToArray(s, ",");
            }
        } else
            m_ScriptProtect = ListFunc.ListToArray(getScriptProtectList(), ",");
    }

    static String getScriptProtectList() {
        // get list from the admin setting
        return ServiceFactory.getRuntimeService().getScriptProtect();
    }

    /**
     * For each listed scope that exists, runs every String value through the security service's
     * cross-site filter and writes it back only when it changed. Scopes that aren't found are
     * skipped.
     */
    public void protectScopes()
    {
        for (int i = 0; i < m_ScriptProtect.size(); i++)
        {
            try
            {
                Scope scope = (Scope) ((NeoPageContext) m_PageContext)
                        .SymTab_findBuiltinScope(((String) m_ScriptProtect.get(i))
                                .toUpperCase());
                if (scope != null)
                {
                    String origValue;
                    Object value;
                    Iterator keys;
                    Set keySet = scope.keySet();
                    for (keys = keySet.iterator(); keys.hasNext(); )
                    {
                        Object key = keys.next();
                        value = scope.get(key);
                        if (value instanceof String)
                        {
                            origValue = (String)value;
                            value = ServiceFactory.getSecurityService().crossSiteProtectString(origValue);
                            if ( !origValue.equals(value) )
                                scope.put(key, value.toString());
                        }
                    }
                }
            }
            catch (UnsupportedOperationException ex)
            {
                throw new ScriptProtectReplaceException(this, m_ScriptProtect.get(i)
                        .toString());
            }
        }
    }

    /**
     * Carries the name of the scope whose values could not be replaced.
     */
    public static final class ScriptProtectReplaceException extends ExpressionException
    {
        public String scope;

        private final AppHelper owner;

        public ScriptProtectReplaceException(AppHelper owner, String scope)
        {
            this.owner = owner;
            this.scope = scope;
        }
    }

    /**
     * Returns the no-op client scope unless client management is on. In that case it validates the
     * storage DSN and fetches or creates the scope keyed by CFID, application name and CFTOKEN.
     */
    public Scope setupClientScope()
    {
        
        Scope scope = NoOperClientScope;
        
        EventContext ectxt = fContext.getEventContext();
        // A gateway event replaces the ids: CFID becomes the originator id, and CFTOKEN becomes
        // type and gateway id joined by "_", e.g. "SMS_g1".
        if (ectxt != null) {
        
            m_cfid = ectxt.originatorID;
            m_cftoken = ectxt.gwType + "_" + ectxt.gwID;
        }

        if (m_ClientManagement)
        {
            if (m_ClientStorage != null && !service.IsValidDSN(m_ClientStorage) )
                throw new InvalidClientStorageException(m_ClientStorage);
            
            Properties PersistSettings = new Properties();
            
            if (m_ClientStorage != null)
            {
                PersistSettings.setProperty(CLIENT_STORAGE_NAME, m_ClientStorage);
            }
            
            // Get the ClientScope for this client. If this is not present,
            // create a new one a return the associated ClientScope object.
            m_ClientScope = service.GetClientScope(
                    (NeoPageContext) m_PageContext, new ClientScopeKey(m_cfid,
                            m_ApplicationName, m_cftoken), PersistSettings);
            m_ClientScope.setIsClientIdFromUrl(m_IsClientIdFromUrl);
            
            // getDomain may return null here, for example on localhost.
            if (m_SetDomainCookies) {
            
                m_ClientScope.setUseDomainCookies(this.getDomain());
            }
            FusionContext.SymTab_setClientScope(m_ClientScope);
            scope = m_ClientScope;
        }
        else
        {
            FusionContext.SymTab_setClientScope(NoOperClientScope);
        }
        
        return scope;
    }

    /**
     * An explicit sessiontimeout of 0 only cleans up the session for this id pair and returns,
     * leaving m_SessionScope null.
     */
    private void setupClassicSessionScope()
    {
        if (m_SessionTimeoutSet == true && m_SessionTimeout == 0) {
            SessionTracker.cleanUp(m_ApplicationName, m_cfid, m_cftoken);
            return;
        }

        // Get the SessionScope for this session. If this is not present,
        // construct a new one and return the associated SessionScope object.
        m_SessionScope = SessionTracker.getSession(m_ApplicationName, m_cfid,
                m_cftoken);

        // The timeout is set only when the session is created, so an existing session keeps its
        // interval even if the settings change.
        if (m_SessionScope == null)
        {

            // Create new SessionScope for this client
            m_SessionScope = SessionTracker.createSession(m_ApplicationName,
                    m_cfid, m_cftoken);

            // Massaging session timeout settings from ApplicationTag and
            // CFADMIN
            if (m_SessionTimeoutSet)
            {
                if (m_SessionTimeout > runtime.getSessionMaxTimeout())
                    m_SessionScope.SetMaxInactiveInterval(runtime
                            .getSessionMaxTimeout());
                else
                    m_SessionScope.SetMaxInactiveInterval(m_SessionTimeout);
            } else
            {
                // sessiontimeout is not set -> use the setting in CF Admin
                long sessionTimeout = runtime.getSessionTimeout();
                m_SessionScope.SetMaxInactiveInterval(sessionTimeout);
            }

            //	Creating the Session Id by using the CFID and the CFTOKEN
            m_SessionScope.put("cfid", m_cfid);
            m_SessionScope.put("cftoken", m_cftoken);
            // For example, application "shop" with ids 100/abc gives "SHOP_100_abc".
            m_SessionScope.put("sessionid", (m_ApplicationName.toUpperCase()
                    + "_" + m_cfid + "_" + m_cftoken).toString());
        }
        m_SessionScope.setLastAccess();
        m_SessionScope.setIsIdFromURL(m_IsClientIdFromUrl); 
    }

    private void setupJ2eeSessionScope()
    {
        HttpServletRequest request = (HttpServletRequest)m_PageContext.getRequest();
        // Passing true makes the container create a session when the request has none.
        HttpSession session = request.getSession(true);

        if (m_SessionTimeoutSet == true && m_SessionTimeout == 0) {
            SessionTracker.cleanUp(session, m_ApplicationName);
            return;
        }

        m_SessionScope = SessionTracker.getSession(session, m_ApplicationName);
        
        if (m_SessionScope == null)
        {
            m_SessionScope = SessionTracker.createSession(session, m_ApplicationName);
            
            // Massaging session timeout settings from ApplicationTag and
            // CFADMIN
            if (m_SessionTimeoutSet)
            {
                if (m_SessionTimeout > runtime.getSessionMaxTimeout())
                    m_SessionScope.SetMaxInactiveInterval(runtime
                            .getSessionMaxTimeout());
                else
                    m_SessionScope.SetMaxInactiveInterval(m_SessionTimeout);
            }
            else
            {
                // sessiontimeout is not set -> use the setting in CF Admin
                long sessionTimeout = runtime.getSessionTimeout();
                m_SessionScope.SetMaxInactiveInterval(sessionTimeout);
            }

            //  Creating the Session Id 
            m_SessionScope.put("sessionid", session.getId());
        }
        // Recorded on every request that gets past the timeout check, so computeURLToken can
        // append it.
        m_Jsessionid = session.getId();
        m_SessionScope.setLastAccess();
        // Uses the container's view of whether the id came from the URL, not the CFID source flag.
        m_SessionScope.setIsIdFromURL(request.isRequestedSessionIdFromURL());    
    }

    /**
     * Used only for gateway events, and registers the scope itself. It acts only when sessions are
     * on and the event carries a session id; otherwise it returns the current m_SessionScope field
     * without registering anything. A sessiontimeout of 0 cleans up and returns the no-op scope.
     */
    private Scope setupEventSessionScope(EventContext ectxt)
    {
        String eventSessionid = ectxt.sessionId;

        if (m_SessionManagement && eventSessionid != null)
        {
            if (m_SessionTimeoutSet == true && m_SessionTimeout == 0) {
                SessionTracker.cleanUp(m_ApplicationName, eventSessionid);
                return NoOperSessionScope;
            }
            
            // Get the SessionScope for this session. If this is not present,
            // construct a new one and return the associated SessionScope object.
            m_SessionScope = SessionTracker.getSession(m_ApplicationName, eventSessionid);

            if (m_SessionScope == null)
            {
                // Create new SessionScope for this client
                m_SessionScope = SessionTracker.createSession(m_ApplicationName, eventSessionid);
                // Massaging session timeout settings from ApplicationTag and
                // CFADMIN
                if (m_SessionTimeoutSet)
                {
                    if (m_SessionTimeout > runtime.getSessionMaxTimeout())
                        m_SessionScope.SetMaxInactiveInterval(runtime.getSessionMaxTimeout());
                    else
                        m_SessionScope.SetMaxInactiveInterval(m_SessionTimeout);
                } 
                else
                {
                    // sessiontimeout is not set -> use the setting in CF Admin
                    long sessionTimeout = runtime.getSessionTimeout();
                    m_SessionScope.SetMaxInactiveInterval(sessionTimeout);
                }

                m_SessionScope.put("sessionid", (m_ApplicationName.toUpperCase() + "_" + eventSessionid).toString());
            }
            m_SessionScope.setLastAccess();
            m_SessionScope.setIsIdFromURL(m_IsClientIdFromUrl);
            FusionContext.SymTab_setSessionScope(m_SessionScope);
        }
        return m_SessionScope;
    }

    /**
     * Chooses the event, J2EE or classic path; with no event and sessions off, the no-op session
     * scope is registered and returned.
     */
    public Scope setupSessionScope()
    {
        Scope scope = NoOperSessionScope;
        
        EventContext ectxt = fContext.getEventContext();
        if (ectxt != null) {
            scope = setupEventSessionScope(ectxt);
        }
        else if (m_SessionManagement)
        {
            if (runtime.useJ2eeSession()) {
                setupJ2eeSessionScope();
            }
            else {
                setupClassicSessionScope();
            }
            FusionContext.SymTab_setSessionScope(m_SessionScope);
            
            scope =  m_SessionScope ;
        }
        else
        {
            FusionContext.SymTab_setSessionScope(NoOperSessionScope);
        }
        return scope;
    }

    /**
     * Builds "CFID=100&CFTOKEN=abc", adds "&jsessionid=xyz" when a container session id exists,
     * and stores it as "urltoken" in the session and client scopes. The token is an empty string
     * when neither part is present, and is left untouched when both kinds of management are off.
     */
    public final void computeURLToken()
    {
        if (m_ClientManagement || m_SessionManagement)
        {
            // Construct the urltoken 
            StringBuffer urltokenbuf = new StringBuffer();
            boolean cfid_cftoken_present = false;

            if (m_cfid != null && m_cftoken != null)
            {
                cfid_cftoken_present = true;
                urltokenbuf.append("CFID=");
                urltokenbuf.append(m_cfid);
                urltokenbuf.append('&');
                urltokenbuf.append("CFTOKEN=");
                urltokenbuf.append(m_cftoken);
            }

            if (m_Jsessionid != null)
            {
                if (cfid_cftoken_present)
                    urltokenbuf.append('&');
                urltokenbuf.append("jsessionid=");
                urltokenbuf.append(m_Jsessionid);
            }

            m_URLToken = urltokenbuf.toString();

            if (m_SessionScope != null)
                m_SessionScope.put("urltoken", m_URLToken);
            if (m_ClientScope != null)
                m_ClientScope.put("urltoken", m_URLToken);
        }
    }

    public void ValidateClientAndSession()
    {
        // Settings are checked before ids are read, so bad settings throw before any new ids or
        // cookies are made.
        applyClientSettings();
        
        applySessionSettings();
        
        if (m_SessionManagement || m_ClientManagement )
        {
            getClientIDs();
        }
    }

    /**
     * Keeps a reference to the helper whose client settings were rejected.
     */
    public static final class InvalidClientSettings extends ExpressionException
    {
        private final AppHelper owner;
        public InvalidClientSettings(AppHelper owner)
        {
            this.owner = owner;
        }
    }
}
