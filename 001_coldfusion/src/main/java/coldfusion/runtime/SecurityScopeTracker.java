package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceFactory;
import coldfusion.wddx.Base64Encoder;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * This class manages a pool of Security objects. It associates a key with each
 * Security instance. This key is retrieved from the security cookie object.
 * This ensures that the same Security object is returned across multiple
 * requests corresponding to a login session
 */
public class SecurityScopeTracker {
	private static SecurityScopeTracker instance;

	static{
		instance = new SecurityScopeTracker();
	}

	private SecurityCleanUpAgent msecurityCleanUpAgent;
	private SchedulerService mScheduler;
	/**
	 * 1000 == 1 second
	 */
	public int mSweepInterval = 10000;
	private Hashtable<String, SecurityTable> msecurityPool = new Hashtable<String, SecurityTable>();

	public static final String SCOPED_SECURE_COOKIE_NAME = "COOKIE.CFAUTHORIZATION";
	public static final String SECURE_COOKIE_NAME = "CFAUTHORIZATION";
	public static final String APPLICATION_TOKEN = "_CFMX_AUTH_APPLICATION_TOKEN";
	public static final String SECURE_TABLE_NAME = "_CFMX_AUTH_";

	/**
		Singleton, and only one instance will exist.
	*/
	private SecurityScopeTracker() {
		msecurityCleanUpAgent = new SecurityCleanUpAgent();
		mScheduler = ServiceFactory.getSchedulerService();
		mScheduler.schedule(msecurityCleanUpAgent, System.currentTimeMillis() +
		mSweepInterval);
	}

	/**
		Gets the unique instance of this class.
	*/
	public static SecurityScopeTracker getInstance() {
		return instance;
	}//getInstance

    private boolean storeSecurityKeyInSession(PageContext pageContext, Scope _sessionScope){
	    boolean rc = false;
		Scope _applicationScope = FusionContext.getApplicationScope();
        if ( _sessionScope instanceof SessionScope
            && _applicationScope instanceof ApplicationScope
            && ((ApplicationScope)_applicationScope).getStoreloginCredentialInSession()){
            rc = true;
        }
        return rc;
    }
	/**
		Retrieves security information for the user identified by the key passed in
	*/
	public SecurityTable getSecurity(String key) {
		//verify autantication on each request.
		SecurityTable retval = msecurityPool.get(key);

        if(retval==null)
            return retval;

        String returnKey;
        // The security service re-validates the key on every lookup; null means the login is no
        // longer valid, and a different value means the key was rotated and the client must be
        // given the new one.
        returnKey = ServiceFactory.getSecurityService().verifyAuth(key);

		// Dropping the pool entry here means a later lookup with the same key finds nothing and
		// returns null without asking the security service again.
		if(returnKey == null) {
			msecurityPool.remove(key);
			retval = null;
		} else if(!returnKey.equals(key)) {
			FusionContext fContext = FusionContext.getCurrent();
			PageContext pageContext = fContext.pageContext;
			Scope _sessionScope = fContext.getCurrentSession();

			// The rotated key goes back where the client keeps it: into the session when the
			// application stores login credentials there, otherwise into a fresh cookie.
			if(storeSecurityKeyInSession(pageContext, _sessionScope)){
				_sessionScope.put(getAppSecureCookieName(), returnKey);

				//Update session scope Max InactiveInterval
				retval.setMaxInactiveInterval(((SessionScope)_sessionScope).getMaxInactiveInterval() + 1);
			}
			else{
				// if user is authenticated, set it in cookie
				Cookie cook = createSecurityCookie(pageContext, returnKey);
				setSecurityCookie(pageContext, cook);
			}
		}

		// Touching the access time on every successful lookup keeps an active login from being
		// swept by cleanUp.
		if(retval!=null)
		  retval.setLastAccess(new Date());

		return retval;
	}

    public int getSecurityScopeCount(){
      return msecurityPool.size();
    }


	/**
		Retrieves security information for the current user
	*/
	public SecurityTable getSecurity(PageContext ctx) {
		String cook = getKey(ctx);

		if(cook==null)
			return null;

		return getSecurity(cook);
	}

	/**
		Removes security information for the current user
	*/
	public void logout(PageContext context, String session) {
		FusionContext ctx = FusionContext.getCurrent();
		if (ctx.isAdminAPI()) {
			ServiceFactory.getSecurityService().removeAuthenticated();
		} else {
			String key = getKey(context);
			if (key == null) {// try looking for session variables
				Scope sessionScope = ctx.getCurrentSession();
				if (sessionScope instanceof SessionScope) {
					// When the key is not in the cookie, it is looked up in the session under the
					// same application-specific name used when storing it.
					key = (String)sessionScope.get(getAppSecureCookieName());
				}
			}
			if (key != null) {
				ServiceFactory.getSecurityService().processLogoutAuth(key, session);
				if (msecurityPool.get(key) == null) {
				}
				// Logging out "others" keeps this client's own entry and cookie; any other value
				// removes both.
				if (!session.equalsIgnoreCase("others")) {
					msecurityPool.remove(key);
					// now we need to clear the cookie so that it becomes
					// unauthenticated finally
					finishLogoutProcesss(context, key);
				}

			} else {// new request and this user does not have a cookie set

				// With no key there is nothing in the pool to drop, but the cookie is still
				// cleared and the session is still checked for a key.
				finishLogoutProcesss(context, key);

			}
		}
	}

    public void logout(PageContext context)
    {
        // The cookie value and the key stored in the session may differ, so both are removed from
        // the pool.
        String key = getKey(context);
        if (key!=null) {
            msecurityPool.remove(key);
        }
        // Clears the current request's table even when no cookie key was found.
        FusionContext.getCurrent().setSecureTable(null);
        
        // Now handle the information related to the cookie
        Cookie cookie = createSecurityCookie(context,"");
        // An empty value with max age 0 tells the browser to drop the cookie.
        cookie.setMaxAge(0);
        setSecurityCookie(context, cookie);
        
        Scope _sessionScope = (Scope)context.findAttribute("session");
        if(_sessionScope instanceof SessionScope) {
	        // The session holds the pool key under the same per-application cookie name.
	        key = (String)_sessionScope.get(getAppSecureCookieName());
	        if (key!=null) {
	            _sessionScope.remove(getAppSecureCookieName());
	            msecurityPool.remove(key);
	        }
      }
    }

	private void finishLogoutProcesss(PageContext context, String key) {
		FusionContext.getCurrent().setSecureTable(null);
		// An empty value combined with max age zero asks the browser to delete the cookie; the
		// session copy of the key is removed as well, because it would otherwise restore the
		// login.
		Cookie cookie = createSecurityCookie(context, "");

		// set maxAge to zero, just in case the client honors this, we
		// will more quickly remove things
		cookie.setMaxAge(0);
		setSecurityCookie(context, cookie);
		Scope sessionScope = FusionContext.getCurrent().getCurrentSession();
		if (sessionScope instanceof SessionScope) {
			key = (String)sessionScope.get(getAppSecureCookieName());
			if (key != null) {
				sessionScope.remove(getAppSecureCookieName());
				msecurityPool.remove(key);
			}
		}
	}

	public String getKey(PageContext ctx){
		return getSecurityCookie(ctx);
	}

	/**
		Sets security information for the user identified by the key passed in
	*/
	public void setSecurity(String key, SecurityTable sMap) {
		if (key != null && sMap != null) {
			msecurityPool.put(key, sMap);
		}
	}

	/**
	 * This method removes the SecurityTable corresponding to the token key
	 *
	 * @return SecurityTable corresponding to key.
	 */
	public SecurityTable removeSecurity(String key){
		if(key != null){
			return msecurityPool.remove(key);
        }
		return null;
	}

	/**
	 * Retrieves security information for the user identified by the key passed in
	 */
	public SecurityTable getSecurityTable(String key) {
		if(key != null){
			return msecurityPool.get(key);
		}
		return null;
	}


	/**
	 * In the case of session binding, copy the SecurityTable corresponding to the old
	 * token to the new one
	 */
	public void copySecurityTableIfAbsent(String oldKey, String newKey) {
		if(oldKey != null && newKey != null){
			SecurityTable sTab = getSecurityTable(newKey);
			if(sTab == null){
				sTab = getSecurityTable(oldKey);
				if(sTab != null){
					setSecurity(newKey, sTab);
				}
			}
		}
	}

	/**
		Retrieves the security cookie value from the cookie scope
	*/
	public static String getSecurityCookie(PageContext context) {
		Map cookieScope = FusionContext.getCookieScope();
		if(cookieScope == null)
			return null;

		String authCookie = (String)cookieScope.get(getAppSecureCookieName());
		// The cookie value may have lost its trailing Base64 padding in transit, so padding is
		// restored before it is used as a pool key.
		authCookie = Base64Encoder.fixPadding(authCookie);
		return authCookie;
	}


	/**
	 * Binds secure cookie to the PageContext object
	 */
	public static void setSecurityCookie(PageContext context, Cookie cook) {
		// The cookie is parked as a page attribute under the scoped name rather than added to the
		// response here.
		context.setAttribute( getScopedAppSecureCookieName(), cook);
	}


	/**
		Creates a new CFCookie object using the key passed in (user to build the cookie
		value).
	*/
	public static Cookie createSecurityCookie(PageContext context, String token) {

		CFCookie cook = new CFCookie(getAppSecureCookieName(), token, "");

		// fix path
		String path = ((HttpServletRequest)context.getRequest()).getContextPath();
		if (path != null) {
			// The path always ends in "/", e.g. context "/app" becomes "/app/" and the root
			// context "" becomes "/", so the cookie covers the whole application.
			if (path.equals("") || (!path.endsWith("/"))) {
				path = path+"/";
			}
			cook.setPath(path);
		}
		return cook;
	}

	public static String getAppSecureCookieName() {
		// The application token is appended so that applications on one server do not share a
		// login cookie or session entry.
		StringBuilder buf = new StringBuilder(SECURE_COOKIE_NAME);
		buf.append("_");
		// Add unique application token
		buf.append(FusionContext.getCurrent().getApplicationToken());
		return buf.toString();
	}

	public static String getScopedAppSecureCookieName() {
		StringBuilder buf = new StringBuilder(SCOPED_SECURE_COOKIE_NAME);
		buf.append("_");
		// Add unique application token
		buf.append(FusionContext.getCurrent().getApplicationToken());
		return buf.toString();
	}

	public void cleanUp() {
		SecurityTable s;
		Enumeration<String> e = msecurityPool.keys();

		while(e.hasMoreElements()) {
			String key = e.nextElement();
			s = msecurityPool.get(key);
			// The sweep removes entries through the map while enumerating its keys; Hashtable
			// enumerations do not fail fast, so this does not throw.
			if(s != null && s.expired()) {
				s.cleanUp();
				msecurityPool.remove(key);
			}
		}

		// Each sweep schedules the next one, so an exception thrown above stops all further
		// sweeps.
		mScheduler.schedule(msecurityCleanUpAgent, System.currentTimeMillis() + mSweepInterval);
	}

	public SecurityTable getSecurityTableFromSession(PageContext pageContext){
		Scope _sessionScope = FusionContext.getCurrent().getCurrentSession();

		// A missing session or a NoOperScope means sessions are off, so there is no key to look
		// up.
		if (_sessionScope == null || _sessionScope instanceof NoOperScope) return null;
		String key = (String)_sessionScope.get(getAppSecureCookieName());
		if(key != null){
			// The lookup goes through getSecurity so the key is verified and refreshed, not just
			// read from the pool.
			return getInstance().getSecurity(key);
		}
		return null;
	}
}
