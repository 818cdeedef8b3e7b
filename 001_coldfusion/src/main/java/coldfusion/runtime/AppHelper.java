/*
 * Resolves one request's application settings map into typed fields with defaults, then binds the
 * application, client and session scopes for that request into the current FusionContext. The
 * constructor copies the settings and fills the fields and appMetaData. Callers then use
 * connectApplication and applyAppSettings, and ValidateClientAndSession, which works out CFID and
 * CFTOKEN from form, URL or cookies or generates new ones. setupClientScope and setupSessionScope
 * read those IDs, so they must come after it, and computeURLToken joins the IDs into the urltoken
 * value. Static helpers look up the current application's settings, size the default query cache
 * and apply script protection, and a static map caches per-domain cookie hashes across instances.
 */
package coldfusion.runtime;

import coldfusion.eventgateway.EventContext;
import coldfusion.filter.FormScope;
import coldfusion.filter.FusionContext;
import coldfusion.filter.UrlScope;
import coldfusion.log.CFLogs;
import coldfusion.server.DataSourceService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.cache.CacheTagHelper;
import coldfusion.tagext.io.cache.GenericCache;
import coldfusion.tagext.io.cache.GenericCacheFactory;
import coldfusion.tagext.lang.ApplicationTag;
import coldfusion.tagext.lang.InvalidClientStorageException;
import coldfusion.tagext.validation.UnnamedApplicationException;
import coldfusion.tagext.validation.UnnamedApplicationMappingNotAllowed;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.FastHashtable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang3.StringUtils;

public class AppHelper {
	public static final String CFTOKEN = "CFTOKEN";
	public static final String CFID = "CFID";
	/**
	 * Shared by every instance: the no-op scopes are bound and returned whenever application,
	 * session or client management is off, so callers always receive a Scope rather than null.
	 */
	private static RuntimeService	runtime = ServiceFactory.getRuntimeService();
	private static ClientScopeService service = ServiceFactory.getClientScopeService();
	private static NoOperScope NoOperAppScope = new NoOperScope("application");
	private static NoOperScope NoOperSessionScope = new NoOperScope("session");
	private static NoOperScope NoOperClientScope = new NoOperClientScope("client");
	/**
	 * Filled by setApplicationDefaults with each resolved value under an upper-case key, then
	 * merged with the remaining settings in getApplicationMetaData.
	 */
	private Struct appMetaData;

	/**
	 * Private copy of the caller's settings, made by getSynchronizedSetting; every later lookup
	 * reads this copy, not the caller's map.
	 */
	private Map m_Settings;
	/**
	 * old_cfid and old_cftoken hold IDs that a session check or sessionRotate discarded, so
	 * setupClientScope can move the client store from the old key to the new one.
	 */
	private String m_cfid, m_cftoken, old_cfid, old_cftoken;
	/**
	 * Set in getClientIDs; note that it also becomes true when the form supplied both IDs, because
	 * it only tests that both are set after the URL step.
	 */
	private boolean m_IsClientIdFromUrl = false;
	private boolean m_IsClientIdFromForm = false;
	private PageContext m_PageContext;
	/**
	 * The *Set flags record whether the value came from the settings rather than a runtime
	 * default; only explicit values are capped against the runtime maximums.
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
	private List m_ScriptProtect;
	private SessionScope m_SessionScope = null;
	private ApplicationScope m_ApplicationScope = null;
	private ClientScope m_ClientScope = null;
	private String m_Jsessionid;
	private boolean m_isSecureJSON;
	private String m_secureJSONPrefix;
	private boolean m_serverSideFormValidation;
	private FusionContext fContext = null;
	private AppEventInvoker appProxy;
	private Scope appScope;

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
	public static final String SECURE_JSON_NAME = "securejson";
	public static final String SECURE_JSON_PREFIX_NAME = "securejsonprefix";
	public static final String SAME_NAME_FORM_FIELDS_AS_ARRAY = "sameformfieldsasarray";
	public static final boolean DefaultSessionMgmt = false;
	public static final boolean DefaultDomainCookies = false;
	public static final boolean DefaultClientMgmt = false;
	public static final boolean DefaultClientCookies = true;
	public static final String DefaultLoginStorage = "cookie";
	private static Object defaultQueryCache;
	private static final int DEFAULT_MAX_CACHED_QUERY_COUNT = 100;
	private static final String SESSIONFIXATION = "coldfusion.session.protectfixation";
	private static final String MAPPINGS = "MAPPINGS";
	/**
	 * Defaults to true and is overridden once at class load by the static block; it decides
	 * whether handleClientIDs or getClientIDs checks that presented IDs belong to a live session.
	 */
	public static boolean protectSessionFixation = true;
	/**
	 * Cache of domain name to base36 hash; reads are unsynchronized and inserts happen under a
	 * lock on the map in getAndCreateDomainHash.
	 */
	private static volatile Map<String, String> domainHashes = new HashMap<>();
	/**
	 * Read once at class load; Boolean.valueOf(String) is true only for "true" in any case, so any
	 * other value of the property turns the domain prefix off.
	 */
	private static final boolean addDomainHashToCookie = Boolean.valueOf(System.getProperty("coldfusion.cookie.prefixdomainhash", "true"));

	static {
		// If the session fixation system property is set in coldfusion, we use that.
		// The default is to turn protect session fixation
		String protectSession = System.getProperty(SESSIONFIXATION);
		// Only a non-empty property changes the default; parseBoolean gives false for everything
		// except "true", so a value such as "yes" turns fixation protection off.
		if(protectSession != null && protectSession.length() > 0) {
			protectSessionFixation = Boolean.parseBoolean(protectSession);
		}
	}

	/**
	 * setApplicationDefaults needs both m_Settings and fContext, because several defaults (script
	 * protect, secure JSON, form validation) are read from and written back to fContext, so both
	 * are assigned first.
	 */
	public AppHelper(PageContext pageContext, Map settings, FusionContext fContext) {
		m_PageContext = pageContext;
		if (settings != null) {
			m_Settings = getSynchronizedSetting(settings);
		}
		this.fContext = fContext;
		appMetaData = new Struct();
		setApplicationDefaults();
	}

	/**
	 * Keeps the kind of map it is given: a LocalScope is wrapped in SynchronizedLocalScope, a
	 * FastHashtable is copied entry by entry into a new FastHashtable, and any other map is copied
	 * into a CaseInsensitiveMap.CFConcurrentHashMap sized to the source.
	 */
	private Map getSynchronizedSetting(Map settings){
		if(settings instanceof LocalScope) {
			return new coldfusion.runtime.SynchronizedLocalScope((coldfusion.runtime.LocalScope) settings, true);
		} else {
			if(settings instanceof FastHashtable) {
				Map table = new FastHashtable(settings.size());
				settings.forEach(table::put);
				return table;
			} else {
				Map map = new CaseInsensitiveMap.CFConcurrentHashMap(settings.size());
				settings.forEach(map::put);
				return map;
			}
		}
	}
	public AppHelper(PageContext pageContext, AppEventInvoker appProxy,
            Map settings, FusionContext fContext) {
        // Delegates so that settings resolution runs before the proxy is stored.
        this(pageContext, settings,fContext);
        this.appProxy = appProxy;
    }

    public AppEventInvoker getAppProxy() {
        return appProxy;
    }

	public Scope getAppScope() {
    	return m_ApplicationScope;
    }

    protected String getDomain () {
		String domainname = null;
		if (m_SetDomainCookies) {
			String serverName = 
				((HttpServletRequest) m_PageContext.getRequest()).getServerName();

			if(coldfusion.util.IPAddressUtils.validateIPAdress(serverName)) { 
				return null; 
			}

			int startPos = serverName.indexOf('.');
			int lastPos = serverName.lastIndexOf('.');

			// The three checks reject hosts with no dot, a trailing dot or a leading dot; with
			// exactly one dot the whole name is used, otherwise everything from the first dot on.
			if (startPos != -1 && lastPos != serverName.length() - 1 && startPos != 0) {
				if (startPos == lastPos)
					domainname = serverName;
				else
					domainname = serverName.substring(startPos, serverName.length());
			}

		}
		return domainname;
	}

	/**
	 * Order matters: IDs are read first, then, with fixation protection on, IDs with no live
	 * session are moved to old_* and cleared, and only then are fresh IDs generated for whatever
	 * is still missing.
	 */
	private void handleClientIDs() {
		HttpServletRequest request = (HttpServletRequest) m_PageContext.getRequest();
		getClientIDs(request);
		if (protectSessionFixation) {
			checkIfSessionExists();
		}
		if (m_cfid == null || m_cftoken == null) {
			generateNewClientIDs(request);
		}
	}

	/**
	 * Precedence for ordinary applications is form fields (upper-case names, then lower-case),
	 * then URL parameters only if the form gave neither ID, then COOKIE page attributes, then raw
	 * request cookies. Cookies are consulted only when the URL or form did not supply both IDs. At
	 * the end, IDs are trimmed and a pair that fails validation is cleared together.
	 */
	private void getClientIDs(HttpServletRequest request) {
		// We handle Client IDs for "cfadmin" differently from other app scripts.
		// Reading CFID and CFTOKEN for "cfadmin" from the new cookies which require
		// valid suffix.

		if (m_ApplicationName != null && 
				m_ApplicationName.equalsIgnoreCase("cfadmin")) {
			// for CFAdmin, we read the CFID & CFTOKEN from cookies with suffix
			String cookieSuffix = ((coldfusion.security.SecurityManager) ServiceFactory
			.getSecurityService()).getCFAdminCookieSuffix();
			// The "cfadmin" application reads only the suffixed cookie attributes; form, URL and
			// plain cookies are ignored for it.
			Object oCfid = m_PageContext.findAttribute("COOKIE." + CFID + cookieSuffix);
			Object oCftoken = m_PageContext.findAttribute("COOKIE." + CFTOKEN + cookieSuffix);

			if (oCfid != null && oCftoken != null) {
				m_cfid = oCfid.toString();
				m_cftoken = oCftoken.toString();
			}
		} else {
			FormScope fs = this.fContext.getFormScope();
			UrlScope us = (UrlScope) fContext.hiddenScope.get("URL");
			if (fs != null) {
				m_cfid = (String) fs.get("CFID");
				m_cftoken = (String) fs.get("CFTOKEN");

				if(m_cfid==null || m_cftoken==null) {
					m_cfid = (String) fs.get("cfid");
					m_cftoken = (String) fs.get("cftoken");
				}
			}
			m_IsClientIdFromForm = m_cfid != null && m_cftoken != null ;
			// Requires both to be null, so a form that sent only one ID also suppresses the URL
			// lookup.
			if (m_cfid == null && m_cftoken == null && us != null) {
				m_cfid = (String) us.get("CFID");
				m_cftoken = (String) us.get("CFTOKEN");
				if(m_cfid==null || m_cftoken==null) {
					m_cfid = (String) us.get("cfid");
					m_cftoken = (String) us.get("cftoken");
				}
				// Without fixation protection, URL IDs with no live classic session are discarded
				// here; with it, handleClientIDs checks all sources later through
				// checkIfSessionExists.
				if (!protectSessionFixation) {
					checkIfOldSessionExists();
				}
			}
			m_IsClientIdFromUrl = m_cfid != null && m_cftoken != null ;
			Object oCfid = m_PageContext.findAttribute("COOKIE." + CFID);
			Object oCftoken = m_PageContext.findAttribute("COOKIE." + CFTOKEN);
			// COOKIE attributes override any partial form value, and raw cookies fill in only when
			// a full pair is still missing.
			if (!m_IsClientIdFromUrl) {
				if (oCfid != null && oCftoken != null) {
					m_cfid = oCfid.toString();
					m_cftoken = oCftoken.toString();
				}
				
				if (m_cfid == null || m_cftoken == null) {
					Cookie[] cookies = request.getCookies();
					if (cookies != null) {
						String value;					
						boolean cfidFound = false;
						boolean cfTokenFound = false;
						
						// Stops once both names are seen; names match case-insensitively and only
						// the first cookie of each name that survives decoding, domain-hash
						// stripping and validation is used.
						for (int i = 0; i < cookies.length && (!cfidFound || !cfTokenFound); i++) {
							if (cookies[i].getName().equalsIgnoreCase(CFID)
									&& !cfidFound) {
								value = coldfusion.util.URLDecoder
										.decode(cookies[i].getValue());
								// A null result (wrong or missing domain prefix) fails
								// isValidCFID, so the field is left as it was.
								value = validateCookieValue(value, true);
								if (isValidCFID(value))
									m_cfid = value;
								if (m_cfid != null)
									cfidFound = true;
							}
							if (cookies[i].getName().equalsIgnoreCase(CFTOKEN)
									&& !cfTokenFound) {
								value = coldfusion.util.URLDecoder
										.decode(cookies[i].getValue());
								value = validateCookieValue(value, true);
								if (isValidCFTOKEN(value))
									m_cftoken = value;
								if (m_cftoken != null)
									cfTokenFound = true;
							}
						}
					}
				}
			} else if (m_cfid != null
					&& m_cfid.equals(oCfid)
					&& m_cftoken != null
					&& m_cftoken.equals(oCftoken)) {
				// this is not a new session.
				m_IsClientIdFromUrl = false;
			}
		}
		// Trimming comes before validation because the character checks reject spaces, so " 1234"
		// would otherwise be discarded.
		if (m_cfid != null)
			m_cfid=m_cfid.trim();

		if (m_cftoken != null)
			m_cftoken=m_cftoken.trim();
		
		// Only a complete pair is validated; if one ID is missing, handleClientIDs replaces both
		// with generated ones.
		if (m_cfid != null && m_cftoken != null && !validateIDs(m_cfid, m_cftoken)) {
			m_cfid = null;
			m_cftoken = null;
		}
	}
	
	/**
	 * With domain cookies and a resolvable domain, a value is accepted only if it starts with the
	 * "Z<hash>-" prefix for that domain and has characters after it. It then returns the remainder
	 * when stripDomainHash is true, or the whole value otherwise. If the prefix feature is off,
	 * the value passes unchanged; if it is on but the prefix does not match, the result is null.
	 * Without domain cookies, any value starting with "Z" is rejected and everything else passes
	 * through.
	 */
	protected String validateCookieValue(String cookieValue, boolean stripDomainHash) {
		String domain;
		
		if (m_SetDomainCookies && (domain = getDomain()) != null) {
			// If domain name is specified in application.cfc then cfid and cftoken should contain domain name in them
			// eg, Z0g4yggxtt-2004633393.123124132-
			if(addDomainHashToCookie && cookieValue.startsWith("Z") && domain != null) {
				String domainHashStart = getDomainHash(domain);
				int cookieRealValueStart = domainHashStart.length();
	
				// Example: prefix "ZH-" (length 3) and cookie "ZH-1234" gives "1234" when
				// stripping; a cookie of exactly "ZH-" is rejected by the length test.
				if (cookieValue.startsWith(domainHashStart) && cookieValue.length() > cookieRealValueStart) {
					if(stripDomainHash) {
						return cookieValue.substring(cookieRealValueStart);
					}
					
					return cookieValue;
				}
			}
	
			if(!addDomainHashToCookie) {
				return cookieValue;
			}
			
			return null;
		}
		/* If domain name is not specified in application.cfc then cfid and cftoken should not contain "Z" at the front
		 * which is added in case domain name is specified.
		 */
		if(!cookieValue.startsWith("Z")) {
			return cookieValue;
		}
			
		return null;
	}
	
	/**
	 * Builds the prefix as "Z", the cached base36 hash of the domain, then "-".
	 */
	private String getDomainHash(String domain) {
		StringBuilder domainHashBuilder = new StringBuilder();
		domainHashBuilder.append("Z");
		domainHashBuilder.append(getAndCreateDomainHash(domain));
		domainHashBuilder.append("-");
		
		return domainHashBuilder.toString();
	}
	
	/**
	 * Double-checked lookup: an unsynchronized get first, then a second get under the map's lock
	 * before computing the SHA-256 hash, converting it to base36 and caching it. If hashing throws
	 * IOException the result is null and nothing is cached, so a later call tries again.
	 */
	private static String getAndCreateDomainHash(String domainName) {
		String domainHash = null;
		
		try {
			domainHash = domainHashes.get(domainName);
			if(domainHash == null) {
				synchronized (domainHashes) {
					domainHash = domainHashes.get(domainName);
					if(domainHash == null) {
						domainHash = coldfusion.security.SecurityUtils.hash(domainName, "SHA-256", null, null);
						domainHash = coldfusion.util.Utils.toBase36(domainHash);
						domainHashes.put(domainName, domainHash);
					}
				}
			}
		} catch (IOException e) {
		}
		
		return domainHash;
	}
	
	/**
	 * Prefixes a non-blank value with the domain hash when the prefix feature is on and a domain
	 * resolves; null, blank values and requests without a domain come back unchanged. With
	 * checkBeforeDomainHashInsert true, a value that already carries the prefix is not prefixed
	 * twice.
	 */
	protected String prepareDomainCookie(String value, boolean checkBeforeDomainHashInsert) {
		if(addDomainHashToCookie && StringUtils.isNotBlank(value)) {
			String domain = getDomain();
			
			if(domain != null) {
				String domainHash = getDomainHash(domain);
				if(!checkBeforeDomainHashInsert || !value.startsWith(domainHash)) {
					return domainHash.concat(value); 
				}
			}
		}
	
		return value;
	}

	private static boolean validateIDs(String CFID, String CFTOKEN) {
		return isValidCFID(CFID) && isValidCFTOKEN(CFTOKEN);
	}

	/**
	 * A CFID must be non-empty and all digits as judged by Character.isDigit: "1234" passes,
	 * "12a4" and "" fail.
	 */
	static boolean isValidCFID(String CFID) {
		if (CFID == null || CFID.length() == 0)	return false;

		for(int i = 0; i<CFID.length(); i++){
			char c = CFID.charAt(i);
			if(!Character.isDigit(c)){
				return false;
			}
		}
		return true;
	}

	/**
	 * A CFTOKEN needs at least 8 characters, each one '-', '%' or a Java identifier part (letters,
	 * digits, '_', '$' and similar): "abcd-567" passes, "abc-123" fails on length.
	 */
	static boolean isValidCFTOKEN(String CFTOKEN) {
		if (CFTOKEN == null || CFTOKEN.length() < 8) return false;

		for(int i = 0; i<CFTOKEN.length(); i++){
			char c = CFTOKEN.charAt(i);
			if(c != '-' && c != '%'	&& !Character.isJavaIdentifierPart(c)) return false;
		}
		return true;
	}

	/**
	 * Runs only for URL-supplied IDs when fixation protection is off. If no classic session exists
	 * for the pair, the IDs move to old_* and are cleared, so new ones are generated and the
	 * client store can later be moved to them. It is skipped when sessions are off or J2EE
	 * sessions are in use.
	 */
	private void checkIfOldSessionExists() {
		if (m_cfid == null || m_cftoken == null || !m_SessionManagement|| runtime.useJ2eeSession())
			return;

		SessionScope session = SessionTracker.getSession(m_ApplicationName, m_cfid, m_cftoken);
		if (session == null) {
			old_cfid = m_cfid;
			old_cftoken = m_cftoken;
			m_cfid = null;
			m_cftoken = null;
		}
	}

	/**
	 * Form-supplied IDs are kept if getSession finds their session, and IDs from any source are
	 * kept if sessionExists reports one. Otherwise the pair moves to old_* and is cleared. It is
	 * skipped under the same conditions as checkIfOldSessionExists.
	 */
	private void checkIfSessionExists() {
		if (m_cfid == null || m_cftoken == null || !m_SessionManagement || runtime.useJ2eeSession()) {
			return;
		}
		SessionScope session = null;
		boolean tokensInvalid = true;
		if(m_IsClientIdFromForm){
			session = SessionTracker.getSession(m_ApplicationName, m_cfid, m_cftoken);
			if(session != null){
				tokensInvalid = false;
			}
		}
        if(SessionTracker.sessionExists(m_ApplicationName, m_cfid, m_cftoken)){
            tokensInvalid = false;
        }
		if (tokensInvalid) {
			old_cfid = m_cfid;
			old_cftoken = m_cftoken;
			m_cfid = null;
			m_cftoken = null;
		}
	}

	/**
	 * Always replaces both IDs from the client scope service. Cookies are staged only when
	 * setclientcookies is on, and they are stored as "COOKIE.<name>" page attributes rather than
	 * written here.
	 */
	private void generateNewClientIDs(HttpServletRequest  request) {
		int clientid = service.GetClientId((NeoPageContext) m_PageContext);
		m_cfid = Integer.toString(clientid);

		m_cftoken = service.GetCFTOKEN();
		if (!m_SetClientCookies) {
			return;
		}

		String path = request.getContextPath();

		// Ensures a trailing slash: "" becomes "/" and "/app" becomes "/app/"; "/app/" is left
		// alone.
		if (path != null) {
			if (path.equals("") || !path.endsWith("/")) {
				path = path + "/";
			}
		}

		String domain = getDomain();
		String cfid = CFID;
		String cftoken = CFTOKEN;

		// Matches the suffixed cookie names that getClientIDs reads for the "cfadmin" application.
		if (m_ApplicationName != null && 
				m_ApplicationName.equalsIgnoreCase("cfadmin")) {
			String cookieSuffix = 
				((coldfusion.security.SecurityManager) ServiceFactory
						.getSecurityService()).getCFAdminCookieSuffix();
			cfid = cfid + cookieSuffix;
			cftoken = cftoken + cookieSuffix;
		}

		CFCookie cfidCookie = new CFCookie(cfid, m_cfid, domain);
		CFCookie cftokenCookie = new CFCookie(cftoken, m_cftoken, domain);
		String samesite = FusionContext.getApplicationSettings().getSessionCookieSamesite(); 

		// An application-level SameSite value wins; a null or blank one falls back to the
		// runtime-wide setting.
		if(samesite == null || samesite.trim().length() == 0) {
			samesite = ServiceFactory.getRuntimeService().getSessionCookieSamesite();
		}

		cfidCookie.setSamesite(samesite);
		cftokenCookie.setSamesite(samesite);

		if (path != null) {
			cfidCookie.setPath(path);
			cftokenCookie.setPath(path);
		}
		m_PageContext.setAttribute("COOKIE." + cfid, cfidCookie);
		m_PageContext.setAttribute("COOKIE." + cftoken, cftokenCookie);
	}
	
	/**
	 * The application name is set on the context first, even when applications are disabled and
	 * the no-op scope is returned. A null or blank name is rejected only when the runtime disables
	 * unnamed applications. A missing scope is created under a lock on
	 * ApplicationScopeTracker.class after a second lookup, so concurrent first requests share one
	 * scope.
	 */
	public Scope connectApplication() {
		fContext.setApplicationName (m_ApplicationName); 

		if (!runtime.isApplicationEnabled()) {
			FusionContext.SymTab_setApplicationScope(NoOperAppScope);
			return NoOperAppScope;
		}
		
		if (!(m_ApplicationName != null && !m_ApplicationName.trim().equals("")) && runtime.isDisableUnnamedApplication()) {
			throw new UnnamedApplicationException();
		}
		
		m_ApplicationScope = ApplicationScopeTracker.getApplicationScope(m_ApplicationName);
		ServletContext context = FusionContext.getCurrent().getServletContext();
		
		if(m_ApplicationScope == null) {
			synchronized(ApplicationScopeTracker.class) {
				m_ApplicationScope = ApplicationScopeTracker. getApplicationScope(m_ApplicationName);
				if(m_ApplicationScope == null)
					m_ApplicationScope = ApplicationScopeTracker.createApplication(m_ApplicationName);
			}
		} else if(context.getAttribute(m_ApplicationName) == null && (m_ApplicationName != null && 
				m_ApplicationName.length() == 0 || ServiceFactory.getRuntimeService().isAllowAppVarInServContext())) {
			context.setAttribute(m_ApplicationName, m_ApplicationScope.getAttributeMap());
		}

		FusionContext.SymTab_setApplicationScope(m_ApplicationScope);
		return m_ApplicationScope;
	}
	
	/**
	 * The context argument is ignored; the servlet context comes from the current FusionContext.
	 */
	public Scope connectApplication(ServletContext context) {
		return connectApplication();
	}

	/**
	 * loginstorage must be "session" or "cookie", in any case, and "session" requires session
	 * management. The application timeout is capped: an explicit 7200 with a runtime maximum of
	 * 3600 gives 3600, and with no explicit value the runtime default is used. customtagpaths is
	 * applied only when it is a String.
	 */
	public void applyAppSettings(ApplicationScope scope) {

		if (!m_LoginStorage.equalsIgnoreCase("session") && ! m_LoginStorage.equalsIgnoreCase("cookie"))
			throw new ApplicationTag.InvalidLoginStorage(m_LoginStorage);

		if(!m_SessionManagement && m_LoginStorage.equalsIgnoreCase("session"))
			throw new ApplicationTag.SessionNotEnabled();

		scope.setApplicationSettings(m_Settings);
		overrideReqTimeout();
		Object appCustomTagPaths = m_Settings.get("customtagpaths");
		if( appCustomTagPaths  != null  && appCustomTagPaths instanceof String)
			scope.setApplicationCustomTagPaths((String)appCustomTagPaths);
		scope.setLastAccess();
		if (m_ApplicationTimeOutSet) {
			if(m_ApplicationTimeOut > runtime.getApplicationMaxTimeout()) {
				scope.SetMaxInactiveInterval(runtime.getApplicationMaxTimeout());
			} else {
				scope.SetMaxInactiveInterval(m_ApplicationTimeOut);
			}
		} else {
			scope.SetMaxInactiveInterval(runtime.getApplicationTimeout());
		}
		
		scope.setStoreloginCredentialInSession(m_LoginStorage.equalsIgnoreCase("session") ? true : false);

	}

	/**
	 * Rejects an unnamed (null or blank) application whose mappings struct defines "/CFIDE"; named
	 * applications are not checked.
	 */
	public void validateMappings() {
		if (m_ApplicationName == null || m_ApplicationName.trim().length() == 0) {
			Object mappings = m_Settings.get(MAPPINGS);
			if (mappings instanceof Struct) {
				Struct obj = (Struct) mappings;
				if (obj.get("/CFIDE") != null) {
					throw new UnnamedApplicationMappingNotAllowed();
				}
			}
		}
	}

	/**
	 * Passes a "timeout" setting to RequestMonitor as a long; no setting leaves the request
	 * timeout untouched.
	 */
	public void overrideReqTimeout() {
		if(m_Settings.get("timeout") != null)
			RequestMonitor.overrideRequestTimeout(Cast._long(m_Settings.get("timeout")));
	}

	/**
	 * Applies only with client management. A null storage falls back to the default DSN, and if
	 * that is also null the settings are invalid. An empty storage name raises
	 * ClientStorageException, and "cookie" storage requires client cookies.
	 */
	private void applyClientSettings() {

		if(!m_ClientManagement)
			return;

		if(m_ClientStorage == null) {
			m_ClientStorage = service.GetDefaultDSN();
		}

		if( m_ClientStorage == null) {
			throw new InvalidClientSettings();
		}
		if (m_ClientStorage.length() == 0)
			throw new ClientStorageException();
		if (m_ClientStorage.equalsIgnoreCase("cookie") && !m_SetClientCookies)
			throw new InvalidClientSettings();
	}

	/**
	 * Fails only when the application asks for sessions while the runtime has the session scope
	 * disabled.
	 */
	private void applySessionSettings() {
		if(!m_SessionManagement || runtime.isSessionEnabled())
			return;
		throw new ApplicationTag.SessionScopeDisabledException();
	}

	/**
	 * Each key falls back to a default when absent; a present value is converted with Cast, which
	 * fails on values that cannot be converted. The name defaults to "", the case that
	 * connectApplication treats as unnamed.
	 */
	private void setApplicationDefaults() {
		Object obj = m_Settings.get("applicationtimeout");
		m_ApplicationTimeOut = obj == null ? getDefaultApplicationTimeout() : Cast._int(obj);
		m_ApplicationTimeOutSet = (obj != null) ;
		appMetaData.put("APPLICATIONTIMEOUT", new Integer(m_ApplicationTimeOut));

		obj = m_Settings.get("name");
		m_ApplicationName = Cast._String(obj == null ? "" : obj);
		appMetaData.put("NAME", m_ApplicationName);

		obj = m_Settings.get("sessionmanagement");
		m_SessionManagement = obj == null ? DefaultSessionMgmt : Cast._boolean(obj);
		appMetaData.put("SESSIONMANAGEMENT", new Boolean(m_SessionManagement));

		obj = m_Settings.get("sessiontimeout");
		m_SessionTimeout = obj == null ? getDefaultSessionTimeout() : Cast._int(obj);
		m_SessionTimeoutSet = (obj != null) ;
		appMetaData.put("SESSIONTIMEOUT", new Integer(m_SessionTimeout));

		obj = m_Settings.get("setdomaincookies");
		m_SetDomainCookies = obj == null ? DefaultDomainCookies : Cast._boolean(obj);
		appMetaData.put("SETDOMAINCOOKIES", new Boolean(m_SetDomainCookies));

		obj = m_Settings.get("clientmanagement");
		m_ClientManagement = obj == null ? DefaultClientMgmt : Cast._boolean(obj);
		appMetaData.put("CLIENTMANAGEMENT", new Boolean(m_ClientManagement));

		obj = m_Settings.get("clientstorage");
		m_ClientStorage = obj == null ? getDefaultClientStorage() : Cast._String(obj);
		appMetaData.put("CLIENTSTORAGE", m_ClientStorage);

		obj = m_Settings.get("setclientcookies");
		m_SetClientCookies = obj == null ? DefaultClientCookies : Cast._boolean(obj);
		appMetaData.put("SETCLIENTCOOKIES", new Boolean(m_SetClientCookies));

		obj = m_Settings.get("loginstorage");
		m_LoginStorage = obj == null ? DefaultLoginStorage : Cast._String(obj);
		appMetaData.put("LOGINSTORAGE", m_LoginStorage);

		obj = m_Settings.get("scriptprotect");
		if(obj != null) {
			setupScriptProtect(obj);
		}else {
			// With no scriptprotect setting the application inherits the list already on fContext.
			m_ScriptProtect = fContext.getScriptProtect();
		}
		appMetaData.put("SCRIPTPROTECT", m_ScriptProtect);
			

		// JSON Settings
		obj = m_Settings.get("securejson");
		// A value that does not convert to boolean is reported as InvalidSecureJSONSetting; the
		// resolved value is written back to fContext so the rest of the request sees it.
		try {
			m_isSecureJSON = (obj == null ? fContext.isSecureJSON() : Cast._boolean(obj)); 
		} catch (Exception ex) {
			throw new InvalidSecureJSONSetting(obj);
		}
		fContext.setSecureJSON(m_isSecureJSON);
		appMetaData.put("SECUREJSON", new Boolean(m_isSecureJSON));

		obj = m_Settings.get("serverSideFormValidation");
		try {
			m_serverSideFormValidation = (obj == null ? fContext.isServerSideFormValidation() : Cast._boolean(obj));
		} catch (Exception ex) {
			throw new InvalidServerSideFormValidationSetting(obj);
		}
		fContext.setServerSideFormValidation(m_serverSideFormValidation);
		appMetaData.put("SERVERSIDEFORMVALIDATION", new Boolean(m_serverSideFormValidation));

		obj = m_Settings.get("securejsonprefix");
		m_secureJSONPrefix = obj == null ? fContext.getSecureJSONPrefix() : Cast._String(obj);
		fContext.setSecureJSONPrefix(m_secureJSONPrefix);
		appMetaData.put("SECUREJSONPREFIX", m_secureJSONPrefix);

		obj = m_Settings.get("compileextforinclude");
		appMetaData.put("COMPILEEXTFORINCLUDE", (String)(obj == null ? runtime.getCompileExtForInclude() : obj));

		obj = m_Settings.get("STRICTNUMBERVALIDATION");
		// STRICTNUMBERVALIDATION defaults to true and is only recorded in the metadata here.
		appMetaData.put("STRICTNUMBERVALIDATION", new Boolean(obj == null ? true : Cast._boolean(obj)));
		
		obj = m_Settings.get("PASSARRAYBYREFERENCE");
		// Autoboxes false when absent, so the Boolean cast on the next line always has a value.
		obj = obj == null ? false : Cast._boolean(obj);
		fContext.setPassArrayByReference((Boolean)obj);
		appMetaData.put("PASSARRAYBYREFERENCE", obj);
		
	}

	/**
	 * Returns null if the client scope service is not available; applyClientSettings then retries
	 * the default DSN and raises InvalidClientSettings if it is still null.
	 */
	static String getDefaultClientStorage() {
		try {
			return service.GetDefaultDSN();
		} catch(ServiceFactory.ServiceNotAvailableException e) {
			return null;
		}
	}

	static int getDefaultApplicationTimeout() {
		return (int) runtime.getApplicationTimeout();
	}

	static int getDefaultSessionTimeout() {
		return (int) runtime.getSessionTimeout();
	}

	
	/**
	 * "all" selects FORM, URL, COOKIE and CGI, and "none" selects an empty list. Any other string
	 * is split on commas, trimmed, and filtered to those four names in any case: "form, foo ,CGI"
	 * keeps "form" and "CGI" as written, and protectScopes upper-cases them later. A list with no
	 * valid names becomes empty. A non-String value leaves m_ScriptProtect unchanged, which is
	 * null when called from setApplicationDefaults, and that value is still pushed to fContext.
	 */
	private void setupScriptProtect(Object obj) {
		if(obj instanceof String) {
			String s = (String) obj;
			if (s.equalsIgnoreCase("all")) {
				m_ScriptProtect = new ArrayList<>(4);
				m_ScriptProtect.add("FORM");
				m_ScriptProtect.add("URL");
				m_ScriptProtect.add("COOKIE");
				m_ScriptProtect.add("CGI");
			} else if (s.equalsIgnoreCase("none")) {
				m_ScriptProtect = Collections.EMPTY_LIST;
			} else {
				StringTokenizer st = new StringTokenizer(s, ",");
				Array newScriptProtect = new Array();
				while (st.hasMoreTokens()) {
					String item = st.nextToken().trim();
					if (item.equalsIgnoreCase("FORM")
							|| item.equalsIgnoreCase("URL")
							|| item.equalsIgnoreCase("COOKIE")
							|| item.equalsIgnoreCase("CGI")) {
						newScriptProtect.add(item);
					}
				}
				if(newScriptProtect.size() == 0) {
					m_ScriptProtect = Collections.EMPTY_LIST;
				} else {
					m_ScriptProtect = newScriptProtect;
				}
			}
		}
		fContext.setScriptProtect(m_ScriptProtect);
	}

	static String getScriptProtectList() {
		return ServiceFactory.getRuntimeService().getScriptProtect();
	}
	
	/**
	 * Thrown by protectScopes and carries the name of the scope whose values could not be
	 * replaced.
	 */
	public final static class ScriptProtectReplaceException extends ExpressionException {
		public String scope;
		public ScriptProtectReplaceException(String scope) {
			this.scope = scope;
		}
	}
	
        
	/**
	 * Relies on IDs from ValidateClientAndSession, except for event gateway requests, whose IDs
	 * come from the event context: originatorID, and gwType, '_' and gwID. The storage DSN is
	 * checked before use. When a session check or rotation left old_* IDs and this is not an event
	 * request, the existing store is moved to the new IDs instead of opening a new one.
	 */
	public Scope setupClientScope() {
		Scope scope = NoOperClientScope;
		EventContext ectxt = this.fContext.getEventContext();
		if (ectxt != null) {
			m_cfid = ectxt.originatorID;
			m_cftoken = ectxt.gwType + '_' + ectxt.gwID;
		}
		if (m_ClientManagement) {
			if( (m_ClientStorage != null) && !service.IsValidDSN(m_ClientStorage)) {
				throw  new InvalidClientStorageException(m_ClientStorage);
			}
			Properties persistSettings = new Properties();
			if (m_ClientStorage != null){
				persistSettings.setProperty("clientstorage", m_ClientStorage);
			}
			// Example: an event request, or a request whose IDs were never discarded, loads the
			// client scope by the current key.
			if ((ectxt != null) || (old_cfid == null || old_cftoken == null)) {
				m_ClientScope = service.GetClientScope((NeoPageContext) m_PageContext,
									new ClientScopeKey(m_cfid, m_ApplicationName, m_cftoken), persistSettings, null, null);
			} else {
			  updateClientStore(persistSettings);
			}
			m_ClientScope.setIsClientIdFromUrl(m_IsClientIdFromUrl);
			if (m_SetDomainCookies) {
				m_ClientScope.setUseDomainCookies(getDomain());
			}
			FusionContext.SymTab_setClientScope(m_ClientScope);
			scope = m_ClientScope;
		} else {
			FusionContext.SymTab_setClientScope(NoOperClientScope);
		}
		return scope;
	}

	/**
	 * Loads the client scope under the old key while passing the new IDs, forces the load through
	 * getKey, binds the new IDs, and refreshes urltoken. It then marks the scope dirty so it is
	 * stored again, queues the old key for removal, and clears old_* so a repeated call does not
	 * move the store again.
	 */
	private void updateClientStore(Properties persistSettings) {
		m_ClientScope = service.GetClientScope((NeoPageContext) m_PageContext,
								new ClientScopeKey(old_cfid, m_ApplicationName, old_cftoken), persistSettings, m_cfid, m_cftoken);
		m_ClientScope.getKey();//to load from the storage
		m_ClientScope.bind("cfid", m_cfid);
		m_ClientScope.bind("cftoken", m_cftoken);
		computeURLToken();
		m_ClientScope.markDirty();
		queueCSKeyForRemoval();
		old_cfid = null;
		old_cftoken = null;
	}

	/**
	 * Under the shared list's lock, a queued key matching the old IDs, application name and
	 * storage (all case-insensitive) gets its time to live refreshed. Otherwise a new wrapper is
	 * added after the lock is released, and any exception during the scan also ends in an add.
	 */
	private void queueCSKeyForRemoval() {
		try {
			boolean oldMatchFound = false;
			synchronized(ClientScopeService.removableClientScopeKeys) {
				ListIterator<ClientScopeKeyWrapper> listIterator = ClientScopeService.removableClientScopeKeys.listIterator();
				while(listIterator.hasNext()) {
					ClientScopeKeyWrapper removableCSKey = listIterator.next();
					ClientScopeKey csk = removableCSKey.getClientScopeKey();
					if(csk.mCFID.equalsIgnoreCase(old_cfid) &&
							csk.mCFToken.equalsIgnoreCase(old_cftoken) && 
							csk.mApplicationName.equalsIgnoreCase(m_ApplicationName) &&
							removableCSKey.getClientStorage().equalsIgnoreCase(m_ClientStorage)) {
						oldMatchFound = true;
						removableCSKey.updateTimeToLive();
						break;
					}
				}
			}
			if(!oldMatchFound) {
				ClientScopeService.removableClientScopeKeys.add(new ClientScopeKeyWrapper(
						new ClientScopeKey(old_cfid, m_ApplicationName, old_cftoken), m_ClientStorage));
			}
		} catch(Exception e) {
			ClientScopeService.removableClientScopeKeys.add(new ClientScopeKeyWrapper(
					new ClientScopeKey(old_cfid, m_ApplicationName, old_cftoken), m_ClientStorage));
		}
	}

	/**
	 * An explicit session timeout of 0 ends the session for these IDs and binds nothing. A new
	 * session gets the client IP, the runtime default timeout when none is set, the IDs, and a
	 * sessionid: app "shop", CFID "1234" and CFTOKEN "abcd-5678" give "SHOP_1234_abcd-5678". An
	 * explicit timeout is capped by the runtime maximum on every request, whether the session is
	 * new or existing.
	 */
	private void setupClassicSessionScope() {
		if (m_SessionTimeoutSet && m_SessionTimeout == 0) {
			SessionTracker.cleanUp(m_ApplicationName,m_cfid,m_cftoken);
			return;
		}
		if (!ServiceFactory.getRuntimeService().isCommandLineCompile()) {
			m_SessionScope = SessionTracker.getSession(m_ApplicationName, m_cfid, m_cftoken);
			if (m_SessionScope == null) {
				m_SessionScope = SessionTracker.createSession(m_ApplicationName, m_cfid, m_cftoken);
				m_SessionScope.setClientIp(((HttpServletRequest)this.m_PageContext.getRequest()).getRemoteAddr());
				if (!m_SessionTimeoutSet) {
					long sessionTimeout = runtime.getSessionTimeout();
					m_SessionScope.SetMaxInactiveInterval (sessionTimeout);
				}
				m_SessionScope.put("cfid", m_cfid);
				m_SessionScope.put("cftoken", m_cftoken);
				m_SessionScope.put("sessionid",m_ApplicationName.toUpperCase() + '_' + m_cfid + '_' + m_cftoken);
				SessionTracker.setSessionScope(m_ApplicationName,SessionTracker.getSessionKey(m_cfid, m_cftoken),m_SessionScope);
			}
			if(m_SessionTimeoutSet) {
				if (m_SessionTimeout > runtime.getSessionMaxTimeout()) {
					m_SessionScope.SetMaxInactiveInterval(runtime.getSessionMaxTimeout());
				} else {
				    m_SessionScope.SetMaxInactiveInterval( m_SessionTimeout);
				}
			}
			m_SessionScope.setLastAccess();
			m_SessionScope.setIsIdFromURL(m_IsClientIdFromUrl);
			FusionContext.getCurrent().setCurrentSession(m_SessionScope);
		}
	}

	/**
	 * request.getSession(true) creates the servlet session if needed; only a null result falls
	 * back to the classic scope. An existing scope is reattached to the current HttpSession. The
	 * timeout is applied on every request, and the servlet session ID becomes sessionid and is
	 * kept for computeURLToken.
	 */
	private void setupJ2eeSessionScope() {
		HttpServletRequest request = (HttpServletRequest) m_PageContext.getRequest();
		HttpSession session = request.getSession(true);
		if (session == null) {
			setupClassicSessionScope();
			return;
		}

		if (m_SessionTimeoutSet && m_SessionTimeout == 0) {
			SessionTracker.cleanUp(session, m_ApplicationName);
			return;
		}

		m_SessionScope = SessionTracker.getSession(session, m_ApplicationName);
		if (m_SessionScope == null) {
			m_SessionScope = SessionTracker.createSession(session, m_ApplicationName);
			m_SessionScope.setClientIp(request.getRemoteAddr());
		} else {
			if (m_SessionScope instanceof J2eeSessionScope) {
				((J2eeSessionScope) m_SessionScope).setHttpServletSession(session);
			} else if (m_SessionScope instanceof NoNameJ2eeSessionScope) {
				((NoNameJ2eeSessionScope) m_SessionScope).setHttpServletSession(session);
			}
		}
		if(m_SessionTimeoutSet){
			if (m_SessionTimeout > runtime.getSessionMaxTimeout()) {
				m_SessionScope.SetMaxInactiveInterval(runtime.getSessionMaxTimeout());
			} else {
				m_SessionScope.SetMaxInactiveInterval(m_SessionTimeout);
			}
		} else {
			long sessionTimeout = runtime.getSessionTimeout();
			m_SessionScope.SetMaxInactiveInterval(sessionTimeout);
		}
		m_SessionScope.put("sessionid", session.getId());
		m_Jsessionid = session.getId();
		m_SessionScope.setLastAccess();
		m_SessionScope.setIsIdFromURL(request.isRequestedSessionIdFromURL());
		FusionContext.getCurrent().setCurrentSession(m_SessionScope);
	}

	/**
	 * Without session management or a session ID on the event, it returns whatever m_SessionScope
	 * already holds. A timeout of 0 ends the session and returns the no-op scope. Timeouts are set
	 * only when a session is created, and sessionid is the upper-cased application name, '_' and
	 * the event's session ID.
	 */
	private Scope setupEventSessionScope(EventContext eventContext) {
		String eventSessionid = eventContext.sessionId;
		if (!m_SessionManagement || eventSessionid == null) {
			return m_SessionScope;
		}
		if (m_SessionTimeoutSet && m_SessionTimeout == 0) {
			SessionTracker.cleanUp(m_ApplicationName, eventSessionid);
			return NoOperSessionScope;
		}
		m_SessionScope = SessionTracker.getSession(m_ApplicationName, eventSessionid);
		if (m_SessionScope == null) {
			m_SessionScope = SessionTracker.createSession(m_ApplicationName, eventSessionid);
			if (m_SessionTimeoutSet) {
				if (m_SessionTimeout > runtime.getSessionMaxTimeout()) {
					m_SessionScope.SetMaxInactiveInterval(runtime.getSessionMaxTimeout());
				} else {
				    m_SessionScope.SetMaxInactiveInterval( m_SessionTimeout);
				}
			} else {
				long sessionTimeout = runtime.getSessionTimeout();
				m_SessionScope.SetMaxInactiveInterval(sessionTimeout);
			}
			m_SessionScope.put("sessionid", m_ApplicationName.toUpperCase() + '_' + eventSessionid);
		}
		m_SessionScope.setLastAccess();
		m_SessionScope.setIsIdFromURL(m_IsClientIdFromUrl);
		FusionContext.SymTab_setSessionScope(m_SessionScope);
		return m_SessionScope;
	}

	/**
	 * Scheduler events always get the no-op scope. Event gateway requests use
	 * setupEventSessionScope, and other requests pick J2EE or classic sessions by runtime setting
	 * when session management is on.
	 */
	public Scope setupSessionScope() {
	    Scope scope = NoOperSessionScope;

	    EventContext ectxt = this.fContext.getEventContext();
		if (fContext.isSchedulerEvent()){
			FusionContext.SymTab_setSessionScope(NoOperSessionScope);
			return scope;
		}

		if (ectxt != null) {
		    scope = setupEventSessionScope(ectxt);
		} else {
		    if (m_SessionManagement) {
		        if (runtime.useJ2eeSession()) {
					setupJ2eeSessionScope();
				} else {
					setupClassicSessionScope();
				}
		        FusionContext.SymTab_setSessionScope(m_SessionScope);
		        scope = m_SessionScope;
		    } else {
		        FusionContext.SymTab_setSessionScope(NoOperSessionScope);
		    }
		}
		return scope;
	}
/**
 * Builds the URL token from CFID, CFTOKEN and jsessionid
 * ("CFID=...&CFTOKEN=...&jsessionid=...") and stores it in the session and client scopes.
 */
	public final void computeURLToken() {
		// Nothing is written when neither client nor session management is on. Example: CFID
		// "1234", CFTOKEN "abcd-5678" and jsessionid "xyz" give
		// "CFID=1234&CFTOKEN=abcd-5678&jsessionid=xyz". With only a jsessionid there is no leading
		// '&', and with no IDs the token is "".
		if (!m_ClientManagement && !m_SessionManagement) {
			return;
		}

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
			if (cfid_cftoken_present) {
				urltokenbuf.append('&');
			}
			urltokenbuf.append("jsessionid=");
			urltokenbuf.append(m_Jsessionid);
		}
		
		String m_URLToken = urltokenbuf.toString();

		// Scopes not yet set up are skipped, so this gives a full result only after
		// setupSessionScope and setupClientScope.
		if (m_SessionScope != null) {
			m_SessionScope.put("urltoken", m_URLToken);
		}

		if (m_ClientScope != null) {
			m_ClientScope.put("urltoken", m_URLToken);
		}
	}
	
	/**
	 * Must run before setupClientScope and setupSessionScope. An application scope whose maximum
	 * inactive interval is 0 is cleaned up, the client and session settings are checked, and then
	 * the IDs are resolved for non-event requests when either management is on.
	 */
	public void ValidateClientAndSession () {

		if ( m_ApplicationScope != null && m_ApplicationScope.getMaxInactiveInterval() == 0) {
			ApplicationScopeTracker.cleanUp( m_ApplicationScope);
		}
		applyClientSettings();

		applySessionSettings();

		if ((m_SessionManagement || m_ClientManagement) && fContext.getEventContext() == null) {
			handleClientIDs();
		}
	}
	/**
	 * Raised by applyClientSettings when no storage can be found or cookie storage is used without
	 * client cookies.
	 */
	public static final class InvalidClientSettings extends ExpressionException {
	}

	/**
	 * Carries the raw securejson value that could not be converted to boolean.
	 */
	public static final class InvalidSecureJSONSetting extends ExpressionException {
		public Object secureJSONSetting;

		public InvalidSecureJSONSetting(Object secureJSONSetting) {
			this.secureJSONSetting = secureJSONSetting;
		}
	}

	public static final class InvalidServerSideFormValidationSetting extends ExpressionException {
		public Object serverSideFormValidation;

		public InvalidServerSideFormValidationSetting(Object serverSideFormValidation) {
			this.serverSideFormValidation = serverSideFormValidation;
		}
	}

	/**
	 * Resolves through the current request's application name; null when there is no context, no
	 * tracked application or no such key.
	 */
	public static Object getApplicationSetting(String propertyName) {
		Map appSettings = (Map) getApplicationSetting();
		if (appSettings != null) {
			return appSettings.get(propertyName);
		}
		return null;
	}

	/**
	 * Returns the settings map of the application tracked under the current context's name, or
	 * null when any step finds nothing.
	 */
	public static Object getApplicationSetting() {
		FusionContext context = FusionContext.getCurrent();
		if (context == null) {
			return null;
		}
		String appName = context.getApplicationName();

		if (appName != null) {
			ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);

			if (appScope != null) {
				Map appSettings = appScope.getApplicationSettingsMap();
				return appSettings;
			}
		}
		return null;
	}

	/**
	 * An application scope supplies its own cache. Without one, a server-wide "QUERY" cache is
	 * created on first use and sized through setMaxQueryCount(-1, true); resetDefaultQueryCache
	 * clears it so the next call builds it again.
	 */
	public static Object getDefaultCache(ApplicationScope appScope) {
		if (appScope != null) {
			return appScope.getDefaultQueryCache();
		}
		if (defaultQueryCache == null) {
			GenericCache cacheMgr = GenericCacheFactory.getCache();
			synchronized (cacheMgr) {
				defaultQueryCache = cacheMgr.createCache("QUERY", "QUERY", null, null);
			}
			// apply the default limit of cached query objects
			setMaxQueryCount(-1, true);
		}
		return defaultQueryCache;
	}
        
	/**
	 * An application scope decides for itself; otherwise the runtime's server-wide flag is used.
	 */
	public static boolean useInternalQueryCache(ApplicationScope appScope){
		if(appScope != null) {
			return appScope.useInternalQueryCache();
		}else {
			return isServerWideInternalQueryCacheEnabled();
		}
	}
        
        /**
         * False when no runtime service is available.
         */
        public static boolean isServerWideInternalQueryCacheEnabled(){
            RuntimeService runtimeService = ServiceFactory.getRuntimeService();
    		if(runtimeService != null){
    			return runtimeService.isInternalCacheForQueryEnabled();
    		}
    		
    		return false;
        }

	/**
	 * A count of -1 asks for the default. For an application-specific cache that is 100,
	 * overridden by the application's cache.querysize: "250" gives 250, while "abc" is ignored and
	 * leaves 100. Otherwise -1 takes the administrator's maximum query count from the data source
	 * service. The limit is applied only when forced or no cache exists, and only if the count is
	 * non-negative and a cache exists by then.
	 */
	public static void setMaxQueryCount(int count, boolean forceSet) {
		String appName = null;
		if (FusionContext.getCurrent() != null) {
			appName = FusionContext.getCurrent().getApplicationName();
		}
		ApplicationScope appScope = null;

		if (appName != null) {
			appScope = ApplicationScopeTracker.getApplicationScope(appName);
		}
		
		if (getDefaultCache(appScope) == null || forceSet) {
			GenericCache cacheMgr = GenericCacheFactory.getCache();
			if (cacheMgr.isApplicationSpecificCache()) {
				// default limit for an application-specific cache
				if (count == -1) {
					count = DEFAULT_MAX_CACHED_QUERY_COUNT;
				}
				if (appName != null && !appName.equals("") && appScope != null) {
					Map settingsMap = appScope.getApplicationSettingsMap();
					Map cacheSettings = (Map) settingsMap.get("cache");
					if (cacheSettings != null) {
						String querySize = null;
						// querysize in the application's cache settings overrides the default
						if (cacheSettings.get("querysize") != null)
							querySize = cacheSettings.get("querysize").toString();
						if (querySize != null) {
							try {
								count = Integer.parseInt(querySize);
							} catch (NumberFormatException e) {
								// do nothing
							}
						}
					}
				}
			} else {
                if (count == -1) {
                    // run time admin max number of cached query
                    ServiceFactory.getRuntimeService();
                    DataSourceService dsSvc = ServiceFactory.getDataSourceService();
                    if (dsSvc != null)
                        count = dsSvc.getMaxQueryCount().intValue();
                }
			}

			if (count >= 0 && getDefaultCache(appScope) != null) {
				GenericCacheFactory.getCache().setMaxElementsInMemory(
						CacheTagHelper.getCacheKey("QUERY", appName, "QUERY", null), count);
			}
		}
	}

	/**
	 * Starts from the values resolved in setApplicationDefaults and copies the remaining keys of
	 * the current application's settings. Keys matching the resolved ones are skipped, a check
	 * that is case-sensitive. inmemoryfilesystem is updated in place with live values,
	 * sessioncookie and authcookie are rebuilt from ApplicationSettings, and UDFMethod values are
	 * left out. It works from the context's application name, not m_ApplicationName.
	 */
	public Struct getApplicationMetaData() {
		Map appSettings = (Map) getApplicationSetting();
		String appName = FusionContext.getCurrent().getApplicationName();
		ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
		ApplicationSettings applicationSettings = null;
		if (appScope != null) {
			applicationSettings =  appScope.getApplicationSettings();
		}
		if (appSettings != null) {
			Object obj = null;
			Iterator itr = appSettings.keySet().iterator();
			while (itr.hasNext()) {
				String key = (String) itr.next();
				if(key.equals(APP_TIMEOUT_NAME) ||
				    key.equals(SESSION_MGMT_NAME) ||
				    key.equals(SESSION_TIMEOUT_NAME) ||
				    key.equals(DOMAIN_COOKIES_NAME) ||
				    key.equals(CLIENT_MGMT_NAME) ||
				    key.equals(CLIENT_STORAGE_NAME) ||
				    key.equals(CLIENT_COOKIES_NAME) ||
				    key.equals(LOGIN_STORAGE_NAME) ||
				    key.equals(APP_NAME_NAME) ||
				    key.equals(SECURE_JSON_NAME) ||
				    key.equals(SECURE_JSON_PREFIX_NAME) ||
					key.equals("serverSideFormValidation"))
					continue;
				if(key.equalsIgnoreCase("inmemoryfilesystem")) {
					Map inmemoryfilesystem = (Map) appSettings.get(key);
					if (applicationSettings != null) {
						// Writes into the map held by the application settings, so the stored
						// settings see these values too.
						inmemoryfilesystem.put("enabled", new Boolean(applicationSettings.isInMemoryEnabled()));
						inmemoryfilesystem.put("size", new Integer(applicationSettings.getInMemorySize()));
					}
					appMetaData.put(key, inmemoryfilesystem);
					continue;
				} 
				else if(key.equalsIgnoreCase("SESSIONCOOKIE")) {
					if(applicationSettings!=null) {
						Map sessioncookie = new Struct();
						sessioncookie.put("HTTPONLY", new Boolean(applicationSettings.isHttpOnlySessionCookie()));
						sessioncookie.put("SECURE", new Boolean(applicationSettings.isSecureSessionCookie()));
						sessioncookie.put("TIMEOUT", new Integer(applicationSettings.getSessionCookieTimeout()));
						String domain = applicationSettings.getSessionCookieDomain();
						if(domain != null && !"".equalsIgnoreCase(domain))
							sessioncookie.put("DOMAIN", domain);
						sessioncookie.put("DISABLEUPDATE" , new Boolean(applicationSettings.isSessionCookieUpdateDisabled()));
						appMetaData.put(key, sessioncookie);
					}
					continue;
				}
				else if(key.equalsIgnoreCase("AUTHCOOKIE")) {
					if(applicationSettings !=null) {
						Map authcookie = new Struct();					
						authcookie.put("TIMEOUT", new Integer(applicationSettings.getAuthCookieTimeout()));
						authcookie.put("DISABLEUPDATE", new Boolean(applicationSettings.isAuthCookieUpdateDisabled()));
						appMetaData.put(key, authcookie);
					}					
					continue;
				}
				else if (key.equalsIgnoreCase(SCRIPT_PROTECT_NAME)) {
					obj = appMetaData.get(key);
					// An empty script-protect list is reported as "none".
					if (obj == null || obj.equals(Collections.EMPTY_LIST)) {
						obj = "none";
					}
					appMetaData.put(key, obj);
					continue;
				} 
				else {
					obj = appSettings.get (key);
					boolean appMetadataMappingsPresent = false;
					// If the metadata already holds non-empty mappings, they are written back into
					// the application settings and the settings value is not copied. Otherwise a
					// Struct of mappings is cloned, so later changes to the metadata do not reach
					// the settings.
					if (MAPPINGS.equalsIgnoreCase(key) ) {
						Object mappingsObj = appMetaData.get(MAPPINGS);
						if (mappingsObj != null && mappingsObj instanceof Struct) {
							Struct mappings = (Struct) mappingsObj;
							if (!mappings.isEmpty()) {
								appMetadataMappingsPresent = true;
								appSettings.put(key, mappingsObj);
							}
						}
						if(obj instanceof Struct && MAPPINGS.equalsIgnoreCase(key) && !appMetadataMappingsPresent) {
							obj =  ((Struct) obj).clone();
								
						}
					}
					if(!(obj instanceof UDFMethod) && !appMetadataMappingsPresent) {
						appMetaData.put(key,obj);
					}
				}
			}
			if (appMetaData != null) {
				// Missing flags get fixed defaults (null support false, implicit scope search
				// true, same-name form fields as array false); present ones are replaced by the
				// live ApplicationSettings values.
				if (appMetaData.get("ENABLENULLSUPPORT") == null) {
					appMetaData.put("ENABLENULLSUPPORT", Boolean.valueOf(false));
				} else {
					Boolean value = applicationSettings.getEnableNullSupport();
					if (value == null) value = Boolean.valueOf(false);
					appMetaData.put("ENABLENULLSUPPORT", value);
				}
				if (appMetaData.get("SEARCHIMPLICITSCOPES") == null) {
					appMetaData.put("SEARCHIMPLICITSCOPES", Boolean.valueOf(true));
				} else {
					appMetaData.put("SEARCHIMPLICITSCOPES", new Boolean(applicationSettings.isSearchImplicitScope()));
				}
				if (appMetaData.get("SAMEFORMFIELDSASARRAY") == null) {
					appMetaData.put("SAMEFORMFIELDSASARRAY" , Boolean.valueOf(false));
				} else {
					Boolean value = applicationSettings.getSameFormFieldsArray();
					if (value == null) value = Boolean.valueOf(false);
					appMetaData.put("SAMEFORMFIELDSASARRAY", value);
				}
			}
			return appMetaData;
		}
		return null;
	}

	/**
	 * Returns the struct stored under MAPPINGS in the metadata, or null when none was recorded.
	 */
	public Struct getApplicationMappings() {
		return (Struct) appMetaData.get(MAPPINGS);
	}

	/**
	 * Each listed name is upper-cased and looked up as a built-in scope. Missing scopes and the
	 * CGI scope are skipped, so "CGI" in the list has no effect here. String values are passed
	 * through the security service's cross-site filter and written back only when changed. A scope
	 * that refuses writes raises ScriptProtectReplaceException naming it.
	 */
	public static void protectScopes(FusionContext context) {
		List scriptProtectList = context.getScriptProtect();
		if (scriptProtectList != null) {
			for(int i=0; i < scriptProtectList.size(); ++i) {
				try {
					Scope scope = (Scope) context.pageContext.SymTab_findBuiltinScope(((String)scriptProtectList.get(i)).toUpperCase());
					if(scope == null || scope instanceof CgiScope) {
						continue;
					}
					Set keySet = scope.keySet();
					Iterator keys = keySet.iterator();
					while (keys.hasNext()) {
						Object key = keys.next();
						Object value = scope.get(key);
						if (value instanceof String) {
							String origValue = (String) value;
							value = ServiceFactory.getSecurityService().crossSiteProtectString(origValue);
							if (!origValue.equals(value)) {
								scope.put(key, value.toString());
							}
						}
					}
				} catch (UnsupportedOperationException ex) {
					throw new ScriptProtectReplaceException(scriptProtectList.get(i).toString());
				}
			}
		}
	}

	/**
	 * Event gateway requests only log and return, and without session management the call fails
	 * with SessionManipulationException. Current IDs move to old_* and new ones are generated,
	 * with cookies when enabled. A J2EE session's data is copied out, the scope is cleaned up, and
	 * the data is restored into a fresh HttpSession. A classic session has the new IDs and
	 * sessionid written into it, and the tracker key is recomputed from the new IDs.
	 */
	public void sessionRotate()	{
		EventContext ectxt = this.fContext.getEventContext();

		if (ectxt != null) {
			// Ignore serverside calls
			CFLogs.APPLICATION_LOG.info(coldfusion.util.RB.getString(this, "SessionRotateNoOp"));
			return;
		}

		if (m_SessionManagement) {
			HttpServletRequest request = (HttpServletRequest) m_PageContext.getRequest();
			SessionScope sessionScope = null;
			boolean isJ2ee = runtime.useJ2eeSession();
			String newTrackerKey = "";
			String oldTrackerKey = "";

			if (m_cfid != null && m_cftoken != null) {
				old_cfid = m_cfid;
				old_cftoken = m_cftoken;
				m_cfid = null;
				m_cftoken = null;
				generateNewClientIDs(request);
			}
			if (isJ2ee) {
				HttpSession httpSession = request.getSession(false);
				sessionScope = SessionTracker.getSession(httpSession, m_ApplicationName);
				if(sessionScope != null){
					oldTrackerKey = sessionScope.getTrackerSessionId();
					HashMap<String, Object> attributes = sessionScope.getSessionData();
					sessionScope.CleanUp();
					HttpSession sess = request.getSession(true);
					sessionScope.setSessionData(sess, attributes);
					newTrackerKey = SessionTracker.getSessionTrackerId(m_ApplicationName, sess.getId());
				}
			} else {
				// With external session storage the session already bound to the request is used;
				// otherwise it is looked up by the IDs just moved to old_*.
				if(SessionTracker.isExternalSessionStorage) {
					sessionScope = FusionContext.getCurrent().getCurrentSession();
				}
				if (sessionScope == null){
					sessionScope = SessionTracker.getSession(m_ApplicationName, old_cfid, old_cftoken);
				}
				if(sessionScope != null){
					oldTrackerKey = sessionScope.getTrackerSessionId();
					if (!m_SessionTimeoutSet) {
						long sessionTimeout = runtime.getSessionTimeout();
						sessionScope.SetMaxInactiveInterval (sessionTimeout);
					}
					sessionScope.put("cfid", m_cfid);
					sessionScope.put("cftoken", m_cftoken);
					sessionScope.put("sessionid",m_ApplicationName.toUpperCase() + '_' + m_cfid + '_' + m_cftoken);
					newTrackerKey = SessionTracker.getSessionTrackerId(m_ApplicationName, m_cfid, m_cftoken);
				}
			}
			finishSessionRotate(request, sessionScope, oldTrackerKey, newTrackerKey);
			CFLogs.APPLICATION_LOG.info(coldfusion.util.RB.getString(this, "SessionRotateSuccess"));
		} else {
			CFLogs.APPLICATION_LOG.info(coldfusion.util.RB.getString(this, "SessionRotateFailure"));
			throw new coldfusion.security.SecurityUtils.SessionManipulationException();
		}
	}

	/**
	 * Does nothing if no session was found. The tracker is re-keyed from the old key to the new
	 * one before setupSessionScope, whose classic path looks the session up by the new m_cfid and
	 * m_cftoken. setupClientScope sees the old_* IDs left by sessionRotate and moves the client
	 * store, and computeURLToken then refreshes urltoken in both scopes.
	 */
	private void finishSessionRotate(HttpServletRequest request, SessionScope sessionScope,
											String oldTrackerKey, String newTrackerKey) {
		if(sessionScope != null) {
			sessionScope.setTrackerSessionId(newTrackerKey);
			sessionScope.setIsNew(true);
			sessionScope.setClientIp(request.getRemoteAddr());

			SessionTracker.updateSessionScope(sessionScope.getAppName(), oldTrackerKey, newTrackerKey,
					m_cfid, m_cftoken, sessionScope);

			// Setup ClientScope : CFID,CFTOKEN
			setupClientScope();

			// Setup SessionScope : add in session timeout
			setupSessionScope();

			// Reset URLToken in ClientScope & SessionScope
			computeURLToken();
		}
	}

	protected boolean isSetDomainCookies() {
		return m_SetDomainCookies;
	}

	public int getSessionTimeout() {
		return m_SessionTimeout;
	}
	
	/**
	 * Clears the server-wide cache reference; the next getDefaultCache(null) creates and sizes a
	 * new one.
	 */
	public static void resetDefaultQueryCache(){
	    defaultQueryCache = null;
	}

	public boolean isSessionManagmentEnabled() {
		return m_SessionManagement;
	}
}
