/*
 * Turns a map of application settings into per-request state and uses it to bind the application,
 * session and client scopes into the FusionContext symbol table. The constructor reads every
 * setting at once, falling back to runtime-service defaults, and copies the secure JSON, form
 * validation and script protect values into the FusionContext. ValidateClientAndSession checks the
 * client and session settings and resolves the CFID/CFTOKEN pair, which setupClientScope, the
 * classic session path and computeURLToken all read, so it has to run before them.
 * connectApplication finds or creates the shared application scope, and applyAppSettings stores
 * the settings and timeouts on it. Static helpers read the current application's settings and run
 * cross-site filtering over the scopes listed for script protection.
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
import coldfusion.util.IPAddressUtils;
import coldfusion.util.URLDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/*
 * Sets up the application, session and client scopes of a request
 * from the application settings.
 */
public class AppHelper {

	private static RuntimeService runtime = ServiceFactory.getRuntimeService();
	private static ClientScopeService service = ServiceFactory.getClientScopeService();
	/**
	 * Placeholder scopes handed out when the application, session or client scope is turned off;
	 * they are static, so all AppHelper instances share the same three objects.
	 */
	private static NoOperScope NoOperAppScope = new NoOperScope("application");
	private static NoOperScope NoOperSessionScope = new NoOperScope("session");
	private static NoOperScope NoOperClientScope = new NoOperClientScope("client");
	/**
	 * Read once by setApplicationDefaults and later stored whole on the application scope by
	 * applyAppSettings, which also reads the timeout and customtagpaths keys from it.
	 */
	private Map m_Settings; // settings at parse time
	/**
	 * Set by getClientIDs or, for event gateway requests, by setupClientScope, and read by the
	 * classic session path, the client scope key and computeURLToken; stays null until one of
	 * those runs.
	 */
	private String m_cfid;
	private String m_cftoken;
	/**
	 * True only when the ids came from the URL scope, matched an existing session and differ from
	 * the COOKIE attribute values; passed on to the client and classic or event session scopes.
	 */
	private boolean m_IsClientIdFromUrl = false;
	private PageContext m_PageContext; // runtime only

	// Application settings
	private int m_ApplicationTimeOut;
	/**
	 * Separates an explicit timeout from the default, so that only an explicit value is capped
	 * against the server maximum in applyAppSettings.
	 */
	private boolean m_ApplicationTimeOutSet;
	private String m_ApplicationName;
	private boolean m_ClientManagement;
	private String m_ClientStorage;
	private boolean m_SetClientCookies;
	private boolean m_SessionManagement;
	private int m_SessionTimeout;
	/**
	 * An explicit session timeout of zero makes every session setup path drop the session instead
	 * of creating or refreshing one.
	 */
	private boolean m_SessionTimeoutSet;
	private boolean m_SetDomainCookies;
	private String m_LoginStorage;
	/**
	 * Stays null when the setting is absent or not a String; setupScriptProtect hands it to the
	 * FusionContext either way.
	 */
	private List m_ScriptProtect;

	/**
	 * These three are filled in by the session setup paths, connectApplication and
	 * setupClientScope; computeURLToken writes the token only into the non-null session and client
	 * scopes.
	 */
	private SessionScope m_SessionScope = null;
	private ApplicationScope m_ApplicationScope = null;
	private ClientScope m_ClientScope = null;
	/**
	 * Set only on the J2EE session path; when present computeURLToken appends it to the URL token.
	 */
	private String m_Jsessionid;
	private boolean m_isSecureJSON;
	private String m_secureJSONPrefix;
	private boolean m_serverSideFormValidation;

	private FusionContext fContext = null;

	// Keys of the application settings
	public static final String APP_NAME_NAME = "name";
	public static final String APP_TIMEOUT_NAME = "applicationtimeout";
	public static final String SESSION_MGMT_NAME = "sessionmanagement";
	public static final String SESSION_TIMEOUT_NAME = "sessiontimeout";
	public static final String DOMAIN_COOKIES_NAME = "setdomaincookies"; // shared by Client and Session
	public static final String CLIENT_MGMT_NAME = "clientmanagement";
	public static final String CLIENT_STORAGE_NAME = "clientstorage";
	public static final String CLIENT_COOKIES_NAME = "setclientcookies";
	public static final String LOGIN_STORAGE_NAME = "loginstorage";
	public static final String SCRIPT_PROTECT_NAME = "scriptprotect";
	public static final String SECURE_JSON_NAME = "securejson";
	public static final String SECURE_JSON_PREFIX_NAME = "securejsonprefix";

	public static final boolean DefaultSessionMgmt = false;
	public static final boolean DefaultDomainCookies = false;
	public static final boolean DefaultClientMgmt = false;
	public static final boolean DefaultClientCookies = true;
	public static final String DefaultLoginStorage = "cookie";

	/**
	 * Reads all settings right away, so an unconvertible securejson or serverSideFormValidation
	 * value throws from the constructor itself.
	 */
	public AppHelper(PageContext pageContext, Map settings, FusionContext fContext) {
		this.m_PageContext = pageContext;
		this.m_Settings = settings;
		this.fContext = fContext;
		setApplicationDefaults(); // all creations are postpone to runtime
	}

	// CFID must be all digits, CFTOKEN identifier characters or '-'
	private boolean validateIDs(String CFID, String CFTOKEN) {

		// Empty strings are rejected up front, since the loops below would otherwise accept them.
		if (CFID.length() == 0 || CFTOKEN.length() == 0)
			return false;

		char c;
		int i;
		for (i = 0; i < CFID.length(); i++) {
			c = CFID.charAt(i);
			if (!Character.isDigit(c))
				return false;
		}

		// A '-' is allowed in CFTOKEN even though it is not a Java identifier character. For
		// example CFID "1203" with CFTOKEN "ab-12" passes, while CFID "12a" or a CFTOKEN holding
		// '.' fails.
		for (i = 0; i < CFTOKEN.length(); i++) {
			c = CFTOKEN.charAt(i);
			if (c == '-')
				continue;
			if (!Character.isJavaIdentifierPart(c))
				return false;
		}
		return true;
	}

	private String getDomain() {

		// null domain means cookies are not shared.
		String servername = m_PageContext.getRequest().getServerName();

		// Local host names yield null, so getClientIDs leaves the new cookies without a domain.
		if ((IPAddressUtils.isLocalHost(servername)))
			return null;

		// The domain is everything from the first '.' on;
		// a name without a '.' is not good for cookies.
		int startPos = servername.indexOf('.');
		String domainname = null;

		// For server name app.test.local the result is ".test.local", keeping the leading dot; a
		// name with no dot returns null.
		if (startPos != -1)
			domainname = servername.substring(startPos, servername.length());

		return domainname;
	}

	// Reads the incoming cfid + cftoken from form, cookies or URL and
	// creates new ones if none are valid
	private void getClientIDs() {

		// Sources are tried in the order form, COOKIE page attributes, request cookies, URL; each
		// later source overwrites earlier values only under the conditions below.
		FormScope fs = (FormScope) fContext.getFormScope();
		HttpServletRequest request = (HttpServletRequest) m_PageContext.getRequest();
		UrlScope us = (UrlScope) fContext.hiddenScope.get("URL"); // can be null

		if (fs != null) {
			m_cfid = (String) fs.get("CFID");
			m_cftoken = (String) fs.get("CFTOKEN");
			// Upper-case field names win; the lower-case pair is read only when either upper-case
			// value is missing, and it then replaces both values.
			if (m_cfid == null || m_cftoken == null) {
				m_cfid = (String) fs.get("cfid");
				m_cftoken = (String) fs.get("cftoken");
			}
		}

		// Attributes found through findAttribute as COOKIE.CFID and COOKIE.CFTOKEN override any
		// form values, but only when both are present.
		Object oCfid = m_PageContext.findAttribute("COOKIE.CFID");
		Object oCftoken = m_PageContext.findAttribute("COOKIE.CFTOKEN");

		if (oCfid != null && oCftoken != null) {
			m_cfid = oCfid.toString();
			m_cftoken = oCftoken.toString();
		}

		if (m_cfid == null || m_cftoken == null) {
			// Request cookies are scanned only while the pair is still incomplete; names match
			// case-insensitively, values are URL-decoded, and a later duplicate cookie overwrites
			// an earlier one.
			Cookie cookies[] = request.getCookies();

			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					if (cookies[i].getName().equalsIgnoreCase("CFID")) {
						m_cfid = URLDecoder.decode(cookies[i].getValue());
					}
					if (cookies[i].getName().equalsIgnoreCase("CFTOKEN")) {
						m_cftoken = URLDecoder.decode(cookies[i].getValue());
					}
				}
			}
		}

		// Try the URL only if nothing was found so far
		if (m_cfid == null && m_cftoken == null) {
			// The URL is used only when both ids are still null. A URL pair is kept only if it
			// names an existing session of this application; otherwise both are cleared so new ids
			// are made below.
			if (us != null) {
				m_cfid = (String) us.get("CFID");
				m_cftoken = (String) us.get("CFTOKEN");

				if (m_cfid == null || m_cftoken == null) {
					m_cfid = (String) us.get("cfid");
					m_cftoken = (String) us.get("cftoken");
				}

				// if they pass incorrect this could also be null
				if (m_cfid != null && m_cftoken != null) {
					// This lookup also leaves the found session in m_SessionScope before any
					// session setup method runs.
					m_SessionScope = SessionTracker.getSession(m_ApplicationName, m_cfid, m_cftoken);
					if (m_SessionScope != null)
						m_IsClientIdFromUrl = true;
					else
						m_cfid = m_cftoken = null;

				}
			}

		}

		// Ids that match the cookie ones do not count as coming from the URL
		if (m_IsClientIdFromUrl && m_cfid!=null && m_cfid.equals(oCfid) && m_cftoken!=null && m_cftoken.equals(oCftoken)  )
			m_IsClientIdFromUrl = false;

		// Trimming happens before validation, so ids with surrounding spaces still pass
		// validateIDs.
		if (m_cfid != null)
			m_cfid = m_cfid.trim();
		if (m_cftoken != null)
			m_cftoken = m_cftoken.trim();

		if (m_cfid != null && m_cftoken != null) {

			// An invalid pair is dropped as a whole, which leads to new ids being created below.
			if (!validateIDs(m_cfid, m_cftoken)) {
				m_cfid = null;
				m_cftoken = null;
			}
		}

		// Ids that only name a session must belong to an existing session
		if (m_cfid != null && m_cftoken != null && m_SessionManagement && !m_ClientManagement
				&& !runtime.useJ2eeSession()
				&& SessionTracker.getSession(m_ApplicationName, m_cfid, m_cftoken) == null) {
			// With classic sessions and no client management, a pair without a live session is
			// replaced here, so the classic session path never creates a session under an id the
			// client chose.
			m_cfid = null;
			m_cftoken = null;
		}

		// NO IDS IN REQUEST so create new ones
		if ((m_cfid == null) || (m_cftoken == null)) {
			// CFID is the numeric client id from the client scope service as a decimal string;
			// CFTOKEN is whatever GetCFTOKEN returns.
			int clientid = service.GetClientId((NeoPageContext) m_PageContext);
			m_cfid = Integer.toString(clientid);
			m_cftoken = service.GetCFTOKEN();

			Cookie cfidCookie = new Cookie("CFID", m_cfid);
			Cookie cftokenCookie = new Cookie("CFTOKEN", m_cftoken);

			// Both cookies use path "/" and CookieTag.Max_Cookie_Age; a domain is added only when
			// domain cookies are enabled and getDomain found one.
			cfidCookie.setMaxAge(CookieTag.Max_Cookie_Age);
			cfidCookie.setPath("/");
			cftokenCookie.setMaxAge(CookieTag.Max_Cookie_Age);
			cftokenCookie.setPath("/");

			String domain = getDomain();
			if (m_SetDomainCookies && domain != null) {
				cftokenCookie.setDomain(domain);
				cfidCookie.setDomain(domain);
			}

			// With setclientcookies false the cookie objects are built but not stored as page
			// attributes.
			if (m_SetClientCookies) {
				// We need to set cookie manually instead of calling
				// service.SetClientCookie(), As for new cfid and cftoken,
				// session scope is not created yet.
				m_PageContext.setAttribute("COOKIE.CFID", cfidCookie);
				m_PageContext.setAttribute("COOKIE.CFTOKEN", cftokenCookie);
			}
		}

	}

	public Scope connectApplication(javax.servlet.ServletContext context) {

		// The name is published before the enabled check, so the FusionContext carries it even
		// when the placeholder scope is returned.
		fContext.setApplicationName(m_ApplicationName);

		// If runtime settings mean application is disabled.
		if (!runtime.isApplicationEnabled()) {
			FusionContext.SymTab_setApplicationScope(NoOperAppScope);
			return NoOperAppScope;
		}

		// Looks up without a lock first; only on a miss does it lock on the tracker class and look
		// again, so concurrent first requests through this method do not each create a scope.
		m_ApplicationScope = ApplicationScopeTracker.getApplicationScope(m_ApplicationName);

		if (m_ApplicationScope == null) { // double lock
			synchronized (ApplicationScopeTracker.class) {
				m_ApplicationScope = ApplicationScopeTracker.getApplicationScope(m_ApplicationName);
				if (m_ApplicationScope == null) {
					m_ApplicationScope = ApplicationScopeTracker.createApplication(m_ApplicationName, context);
				}
			}
		} else {
			// Connect a servlet context that does not know the application
			// to the ApplicationScope stored in ApplicationScopeTracker.
			if (context.getAttribute(m_ApplicationName) == null) {
				context.setAttribute(m_ApplicationName, m_ApplicationScope.getAttributeMap());
			}
		}
		FusionContext.SymTab_setApplicationScope(m_ApplicationScope);
		return m_ApplicationScope;
	}

	public void applyAppSettings(ApplicationScope scope) {

		// Login storage must be session or cookie, compared case-insensitively, and session
		// storage needs session management; both checks throw before the scope is changed.
		if (!m_LoginStorage.equalsIgnoreCase("session") && !m_LoginStorage.equalsIgnoreCase("cookie")) {
			throw new ApplicationTag.InvalidLoginStorage(m_LoginStorage);
		}
		if (!m_SessionManagement && m_LoginStorage.equalsIgnoreCase("session")) {
			throw new ApplicationTag.SessionNotEnabled();
		}

		scope.setApplicationSettings(m_Settings);
		// request timeout of the application
		if (m_Settings.get("timeout") != null) {
			RequestMonitor.overrideRequestTimeout(Cast._long(m_Settings.get("timeout")));
		}

		// custom tag paths of the application
		Object appCustomTagPaths = m_Settings.get("customtagpaths");
		// Only a String value is applied; custom tag paths of any other type are ignored without
		// error.
		if(appCustomTagPaths!=null && appCustomTagPaths instanceof String){
			scope.setApplicationCustomTagPaths((String)appCustomTagPaths); 
		}
	
		scope.setLastAccess(); // get one now
		// The application timeout is capped at the server maximum
		if (m_ApplicationTimeOutSet) {
			// For example with a server maximum of 172800 and a setting of 259200 the scope gets
			// 172800, while a setting of 3600 is kept as is.
			if (m_ApplicationTimeOut > runtime.getApplicationMaxTimeout())
				scope.SetMaxInactiveInterval(runtime.getApplicationMaxTimeout());
			else
				scope.SetMaxInactiveInterval(m_ApplicationTimeOut);
		} else {
			scope.SetMaxInactiveInterval(runtime.getApplicationTimeout());
		}

		scope.setStoreloginCredentialInSession(m_LoginStorage.equalsIgnoreCase("session"));
	}

	/**
	 * When client management is on, a null storage falls back to the default DSN, a still null
	 * storage throws InvalidClientSettings, an empty name throws ClientStorageException, and
	 * cookie storage requires client cookies.
	 */
	private void applyClientSettings() {

		if (this.m_ClientManagement) {
			if (m_ClientStorage == null)
				m_ClientStorage = service.GetDefaultDSN();
			// No default storage configured either
			if (m_ClientStorage == null)
				throw new InvalidClientSettings();

			if (m_ClientStorage.length() == 0) {
				throw new ClientStorageException();
			}
			if (this.m_ClientStorage.equalsIgnoreCase("cookie")) {
				// We can't set Client Management for cookie if Client Cookie is
				// disabled.
				if (!m_SetClientCookies) {
					throw new InvalidClientSettings();
				}
			}
		}

	}

	/**
	 * Fails when the application asks for sessions but the server has them turned off;
	 * ValidateClientAndSession calls it before the ids are read.
	 */
	private void applySessionSettings() {
		if (m_SessionManagement) { // check to see if allowed
			if (!runtime.isSessionEnabled()) {
				throw new ApplicationTag.SessionScopeDisabledException();
			}
		}

	}

	// Reads the application settings, falling back to the server defaults
	private void setApplicationDefaults() {

		// Each setting is read by its lower-case key; an absent key takes the static default or
		// the runtime service value, and for this timeout also leaves the Set flag false.
		Object obj = m_Settings.get(APP_TIMEOUT_NAME);
		m_ApplicationTimeOut = obj == null ? getDefaultApplicationTimeout() : Cast._int(obj);
		m_ApplicationTimeOutSet = obj != null;

		obj = m_Settings.get(APP_NAME_NAME);
		m_ApplicationName = Cast._String(obj == null ? "" : obj);

		obj = m_Settings.get(SESSION_MGMT_NAME);
		m_SessionManagement = (obj == null ? DefaultSessionMgmt : Cast._boolean(obj));

		obj = m_Settings.get(SESSION_TIMEOUT_NAME);
		m_SessionTimeout = (obj == null ? getDefaultSessionTimeout() : Cast._int(obj));
		m_SessionTimeoutSet = obj != null;

		obj = m_Settings.get(DOMAIN_COOKIES_NAME);
		m_SetDomainCookies = obj == null ? DefaultDomainCookies : Cast._boolean(obj);

		obj = m_Settings.get(CLIENT_MGMT_NAME);
		m_ClientManagement = (obj == null ? DefaultClientMgmt : Cast._boolean(obj));

		obj = m_Settings.get(CLIENT_STORAGE_NAME);
		m_ClientStorage = (obj == null ? getDefaultClientStorage() : Cast._String(obj));

		obj = m_Settings.get(CLIENT_COOKIES_NAME);
		m_SetClientCookies = obj == null ? DefaultClientCookies : Cast._boolean(obj);

		obj = m_Settings.get(LOGIN_STORAGE_NAME);
		m_LoginStorage = obj == null ? DefaultLoginStorage : Cast._String(obj);

		obj = m_Settings.get(SCRIPT_PROTECT_NAME);
		// Called even when the setting is absent, so the FusionContext always receives the
		// resulting list or null.
		setupScriptProtect(obj);
		obj = m_Settings.get(SECURE_JSON_NAME);

		// An absent securejson falls back to the FusionContext's current value; any exception
		// while converting becomes InvalidSecureJSONSetting carrying the raw value.
		try {
			m_isSecureJSON = obj == null ? fContext.isSecureJSON() : Cast.
			_boolean(obj);
		}
		catch (Exception ex){
			throw new InvalidSecureJSONSetting(obj);
		}
		// The resolved value is written back to the FusionContext so the rest of the request sees
		// it.
		fContext.setSecureJSON(m_isSecureJSON);
		
		// Unlike the other settings this key has no constant and is looked up with the mixed-case
		// name shown here.
		obj = m_Settings.get("serverSideFormValidation");
		try {
			m_serverSideFormValidation = obj == null ? fContext
			.isServerSideFormValidation() : Cast
			._boolean(obj);
		}
		catch (Exception ex){
			throw new InvalidServerSideFormValidationSetting(obj);
		}
		fContext.setServerSideFormValidation(m_serverSideFormValidation);

		// The prefix is converted with Cast._String without a wrapping exception, unlike the two
		// boolean settings above.
		obj = m_Settings.get(SECURE_JSON_PREFIX_NAME);
		m_secureJSONPrefix = obj == null ? fContext
				.getSecureJSONPrefix() : Cast
				._String(obj);
		fContext.setSecureJSONPrefix(m_secureJSONPrefix);

	}

	static String getDefaultClientStorage() {
		return service.GetDefaultDSN();
	}

	/**
	 * Both timeout defaults come from the runtime service and are narrowed to int.
	 */
	static int getDefaultApplicationTimeout() {
		return (int) runtime.getApplicationTimeout();
	}

	static int getDefaultSessionTimeout() {
		return (int) runtime.getSessionTimeout();
	}

	/**
	 * "all" expands to FORM, URL, COOKIE and CGI; "none" gives an empty list; any other string is
	 * split on commas by ListFunc.getList, so "FORM,URL" names two scopes. A non-String value,
	 * including null, leaves m_ScriptProtect unchanged.
	 */
	private void setupScriptProtect(Object obj) {
		if (obj instanceof String) {
			String s = (String) obj;
			if (s.equalsIgnoreCase("all")) {
				m_ScriptProtect = new ArrayList(4);
				m_ScriptProtect.add("FORM");
				m_ScriptProtect.add("URL");
				m_ScriptProtect.add("COOKIE");
				m_ScriptProtect.add("CGI");
			} else if (s.equalsIgnoreCase("none")) {
				m_ScriptProtect = Collections.EMPTY_LIST;
			} else {
				m_ScriptProtect = ListFunc.getList(s, ",");
			}
		}
		fContext.setScriptProtect(m_ScriptProtect); 
	}

	/**
	 * Returns the server-wide script protect setting straight from the runtime service.
	 */
	static String getScriptProtectList() {
		return ServiceFactory.getRuntimeService().getScriptProtect();
	}

	/**
	 * Thrown by protectScopes when a listed scope refuses a write; scope holds the name as it
	 * appeared in the list.
	 */
	public static final class ScriptProtectReplaceException extends coldfusion.runtime.ExpressionException {
		public String scope;

		public ScriptProtectReplaceException(String scope) {
			this.scope = scope;
		}
	}

	/**
	 * For event gateway requests the ids are replaced: CFID becomes the originator id and CFTOKEN
	 * is built from the gateway type and gateway id around '_'.
	 */
	public Scope setupClientScope() {
		Scope retVal = NoOperClientScope;

		EventContext ectxt = fContext.getEventContext();
		if (ectxt != null) {
			m_cfid = ectxt.originatorID;
			m_cftoken = ectxt.gwType + '_' + ectxt.gwID;
		}
		if (m_ClientManagement) {
			// Fails if the client storage is not a valid storage.
			if ((m_ClientStorage != null) && (!service.IsValidDSN(m_ClientStorage))) {
				throw new InvalidClientStorageException(m_ClientStorage);
			}
			Properties PersistSettings = new Properties();
			if (m_ClientStorage != null)
				PersistSettings.setProperty("clientstorage", m_ClientStorage);

			// The key combines CFID, application name and CFTOKEN, so the same ids under another
			// application name give a different client scope.
			m_ClientScope = service.GetClientScope((NeoPageContext) m_PageContext, new ClientScopeKey(m_cfid, m_ApplicationName, m_cftoken),
					PersistSettings);

			m_ClientScope.setIsClientIdFromUrl(m_IsClientIdFromUrl);
			if (m_SetDomainCookies) {
				m_ClientScope.setUseDomainCookies(getDomain());
			}
			FusionContext.SymTab_setClientScope(m_ClientScope);
			retVal = m_ClientScope;
		} else {
			FusionContext.SymTab_setClientScope(NoOperClientScope);
		}
		return retVal;
	}

	/**
	 * An explicit timeout of zero removes any tracked session for these ids and returns without
	 * looking one up.
	 */
	private void setupClassicSessionScope() {
		if (m_SessionTimeoutSet && m_SessionTimeout == 0) {
			SessionTracker.cleanUp(m_ApplicationName, m_cfid, m_cftoken);
			return;
		}

		m_SessionScope = SessionTracker.getSession(m_ApplicationName, m_cfid, m_cftoken);
		
		if (m_SessionScope == null) { // create the coldfusion session
			// A new session gets the client IP and, with no timeout setting, the server default;
			// cfid, cftoken and sessionid are written only at creation. With application shop,
			// CFID 1203 and CFTOKEN abc, sessionid is SHOP_1203_abc.
			m_SessionScope = SessionTracker.createSession(m_ApplicationName, m_cfid, m_cftoken);
			m_SessionScope.setClientIp(m_PageContext.getRequest().getRemoteAddr());
			if (!m_SessionTimeoutSet) {
				// no it is not set so set it to ColdFusion default
				long sessionTimeout = runtime.getSessionTimeout();
				m_SessionScope.SetMaxInactiveInterval(sessionTimeout);
			}
			m_SessionScope.put("cfid", m_cfid);
			m_SessionScope.put("cftoken", m_cftoken);
			m_SessionScope.put("sessionid", m_ApplicationName.toUpperCase() + '_' + m_cfid + '_' + m_cftoken);
		}
		
		// An explicit timeout is applied on every request, capped at the server maximum, so it
		// also reaches sessions that already exist.
		if (m_SessionTimeoutSet) {
			if (m_SessionTimeout > runtime.getSessionMaxTimeout())
				m_SessionScope.SetMaxInactiveInterval(runtime.getSessionMaxTimeout());
			else
				m_SessionScope.SetMaxInactiveInterval(m_SessionTimeout);
		}

		m_SessionScope.setLastAccess();
		m_SessionScope.setIsIdFromURL(m_IsClientIdFromUrl);
	}

	private void setupJ2eeSessionScope() {
		HttpServletRequest request = (HttpServletRequest) m_PageContext.getRequest();

		// getSession(true) asks the container to create a session if needed; the null check falls
		// back to a ColdFusion session if none comes back.
		HttpSession session = request.getSession(true);
		if (session == null) {
			// No container session available, use a ColdFusion session
			setupClassicSessionScope();
			return;
		}

		// A zero timeout removes the tracked session for this HttpSession and returns before
		// sessionid or m_Jsessionid are set.
		if (m_SessionTimeoutSet && m_SessionTimeout == 0) {
			SessionTracker.cleanUp(session, m_ApplicationName);
			return;
		}

		m_SessionScope = SessionTracker.getSession(session, m_ApplicationName);

		if (m_SessionScope == null) {
			m_SessionScope = SessionTracker.createSession(session, m_ApplicationName);
			m_SessionScope.setClientIp(request.getRemoteAddr());
		}

		// Unlike the classic path, a timeout is set on every request here, the server default
		// included.
		if (m_SessionTimeoutSet) {
			if (m_SessionTimeout > runtime.getSessionMaxTimeout()) // mark down to CF max
				m_SessionScope.SetMaxInactiveInterval(runtime.getSessionMaxTimeout());
			else
				m_SessionScope.SetMaxInactiveInterval(m_SessionTimeout);
		} else {
			// no it is not set so set it to ColdFusion default
			long sessionTimeout = runtime.getSessionTimeout();
			m_SessionScope.SetMaxInactiveInterval(sessionTimeout);
		}

		// The sessionid is the container's id and is also kept for computeURLToken; isIdFromURL
		// comes from the container, not from m_IsClientIdFromUrl.
		m_SessionScope.put("sessionid", session.getId());
		m_Jsessionid = session.getId();
		m_SessionScope.setLastAccess(); // get one now
		m_SessionScope.setIsIdFromURL(request.isRequestedSessionIdFromURL());
	}

	/**
	 * Returns the placeholder for a zero timeout; when sessions are off or the event carries no
	 * session id it returns m_SessionScope as it stands and leaves the symbol table untouched.
	 */
	private Scope setupEventSessionScope(EventContext eventContext) {
		String eventSessionid = eventContext.sessionId;
		if (m_SessionManagement && eventSessionid != null) {
			if (m_SessionTimeoutSet && m_SessionTimeout == 0) {
				SessionTracker.cleanUp(m_ApplicationName, eventSessionid);
				return NoOperSessionScope;
			}

			m_SessionScope = SessionTracker.getSession(m_ApplicationName, eventSessionid);
			if (m_SessionScope == null) {
				m_SessionScope = SessionTracker.createSession(m_ApplicationName, eventSessionid);
				if (m_SessionTimeoutSet) {
					if (m_SessionTimeout > runtime.getSessionMaxTimeout()) // mark down
						m_SessionScope.SetMaxInactiveInterval(runtime.getSessionMaxTimeout());
					else
						m_SessionScope.SetMaxInactiveInterval(m_SessionTimeout);
				} else {
					// no it is not set so set it to ColdFusion default
					long sessionTimeout = runtime.getSessionTimeout();
					m_SessionScope.SetMaxInactiveInterval(sessionTimeout);
				}

				// CAPS to be consistent with regular session
				m_SessionScope.put("sessionid", (m_ApplicationName.toUpperCase() + '_' + eventSessionid));
			}
			m_SessionScope.setLastAccess();
			m_SessionScope.setIsIdFromURL(m_IsClientIdFromUrl);
			FusionContext.SymTab_setSessionScope(m_SessionScope);
		}
		return m_SessionScope;
	}

	/**
	 * Event requests take the event path whatever the session setting; otherwise the J2EE or
	 * classic choice follows the runtime setting, not the application.
	 */
	public Scope setupSessionScope() {
		Scope retVal = NoOperSessionScope;

		EventContext ectxt = fContext.getEventContext();
		if (ectxt != null) { // event requests use the event session id
			retVal = setupEventSessionScope(ectxt);
		} else if (m_SessionManagement) {
			if (runtime.useJ2eeSession()) {
				setupJ2eeSessionScope();
			} else {
				setupClassicSessionScope();
			}
			FusionContext.SymTab_setSessionScope(m_SessionScope);
			retVal = m_SessionScope;
		} else {
			FusionContext.SymTab_setSessionScope(NoOperSessionScope);
		}
		return retVal;

	}

	/**
	 * Must run after the scopes are set up, since it writes into the held scopes. With CFID 1203,
	 * CFTOKEN abc and jsessionid xyz the token is CFID=1203&CFTOKEN=abc&jsessionid=xyz; with only
	 * a jsessionid it is jsessionid=xyz, and with neither it is the empty string.
	 */
	public final void computeURLToken() {
		if (m_ClientManagement || m_SessionManagement) {
			String m_URLToken;
			StringBuffer urltokenbuf = new StringBuffer();
			boolean cfid_cftoken_present = false;
			if (m_cfid != null && m_cftoken != null) {
				cfid_cftoken_present = true;
				urltokenbuf.append("CFID=");
				urltokenbuf.append(m_cfid);
				urltokenbuf.append('&');
				urltokenbuf.append("CFTOKEN=");
				urltokenbuf.append(m_cftoken);
			}
			if (m_Jsessionid != null) {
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

	/**
	 * m_ApplicationScope is set only by connectApplication, so the zero-interval cleanup applies
	 * only after that call; then the settings are checked and, for non-event requests with session
	 * or client management, ids are read or created.
	 */
	public void ValidateClientAndSession() {
		if (m_ApplicationScope != null && m_ApplicationScope.getMaxInactiveInterval() == 0)
			ApplicationScopeTracker.cleanUp(m_ApplicationScope);

		applyClientSettings();
		applySessionSettings();
		if (m_SessionManagement || m_ClientManagement) {
			if (fContext.getEventContext() == null) {
				getClientIDs();
			}
		}
	}

	/**
	 * Thrown by applyClientSettings when no storage can be found or cookie storage is chosen
	 * without client cookies.
	 */
	public final static class InvalidClientSettings extends ExpressionException {
	}
	
	/**
	 * Carries the raw securejson value that failed to convert.
	 */
	public static final class InvalidSecureJSONSetting extends
			ExpressionException {
		public Object secureJSONSetting;

		public InvalidSecureJSONSetting(Object secureJSONSetting) {
			this.secureJSONSetting = secureJSONSetting;
		}
	}

	/**
	 * Carries the raw serverSideFormValidation value that failed to convert.
	 */
	public static final class InvalidServerSideFormValidationSetting extends
			ExpressionException {
		public Object serverSideFormValidation;


		public InvalidServerSideFormValidationSetting(Object serverSideFormValidation) {
			this.serverSideFormValidation = serverSideFormValidation;
		}
	}

	/**
	 * Looks the property up in the current application's settings map; returns null when there is
	 * no current context, application or settings, or when the key is absent.
	 */
	public static Object getApplicationSetting(String propertyName) {		
		Map appSettings = (Map) AppHelper.getApplicationSetting();
		if(appSettings!=null){
			String propertyValue = (String) appSettings.get(propertyName); 
			return propertyValue;
		}
		return null;
	}

	/**
	 * Goes from the current FusionContext to its application name and then to the tracked
	 * application scope's settings, returning null if any step is missing.
	 */
	public static Object getApplicationSetting() {
		FusionContext context = FusionContext.getCurrent();
		if(context==null) return null;
		String appName = context.getApplicationName();
		if(appName != null){
			ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
			if(appScope!=null){
				Map appSettings = appScope.getApplicationSettings();
				return appSettings;
			}
		}
		return null;
	}

	/**
	 * For each name in the FusionContext's list, upper-cased, every String value in that scope is
	 * passed through the security service's crossSiteProtectString and written back only if it
	 * changed; missing scopes, CGI and non-String values are skipped. A write that throws
	 * UnsupportedOperationException ends the pass with ScriptProtectReplaceException naming that
	 * scope.
	 */
	public static void protectScopes(FusionContext context){
		List scriptProtectList = (List) context.getScriptProtect();

		if (scriptProtectList != null) {
			for (int i = 0; i < scriptProtectList.size(); i++) {
				// A scope that cannot be modified throws UnsupportedOperationException.
				try {
					Scope scope = (Scope) context.pageContext.SymTab_findBuiltinScope(((String) scriptProtectList.get(i)).toUpperCase());

					// CGI is an immutable Map, its contents cannot be modified
					if ( (scope != null) && !(scope instanceof CgiScope) ) {
						Object value;
						Object key;
						Set keySet = scope.keySet();
						for (Iterator keys = keySet.iterator(); keys.hasNext();) {
							key = keys.next();
							value = scope.get(key);
							if (value instanceof String) {
								String origValue = (String) value;
								value = ServiceFactory.getSecurityService().crossSiteProtectString(origValue);
								if (!origValue.equals(value)) {
									scope.put(key, value.toString());
								}
							}
						}
					}
				} catch (UnsupportedOperationException ue) {
					throw new AppHelper.ScriptProtectReplaceException(scriptProtectList.get(i).toString());
				}
			}
		}
	}
}
