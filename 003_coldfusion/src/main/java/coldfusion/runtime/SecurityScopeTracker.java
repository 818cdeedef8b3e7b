/*
 * Keeps the server-wide pool of CFLOGIN security tables, keyed by the token stored in a
 * per-application authorization cookie, and sweeps out expired tables. One instance is built when
 * the class loads, and its constructor schedules a SecurityCleanUpAgent. The agent's run() calls
 * cleanUp(), which removes expired tables and schedules the agent again, so sweeps repeat every
 * mSweepInterval milliseconds. getSecurity refreshes a table's last-access time. logout removes
 * the token from the pool, clears the request's table, expires the cookie and drops any token held
 * in the session scope.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceFactory;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Main class for managing the CFLOGIN SecurityScope tracking.
 */
public class SecurityScopeTracker {

	/**
	 * Creating the instance eagerly means that loading this class obtains the scheduler service
	 * and starts the sweep cycle.
	 */
	private static SecurityScopeTracker instance = new SecurityScopeTracker();
	
	private SecurityCleanUpAgent msecurityCleanUpAgent;
	private SchedulerService mScheduler;
	/**
	 * Read at every rescheduling, so a change applies from the next sweep; the constructor uses
	 * the default of 10000 ms, which is 10 seconds.
	 */
	public int mSweepInterval = 10000;
	private Hashtable msecurityPool = new Hashtable();

	public final static String SCOPED_SECURE_COOKIE_NAME = "COOKIE." + "CFAUTHORIZATION";
	public final static String SECURE_COOKIE_NAME = "CFAUTHORIZATION";

	public final static String APPLICATION_TOKEN = "_CFMX_AUTH_APPLICATION_TOKEN";
	public final static String SECURE_TABLE_NAME = "_CFMX_AUTH_";

	private SecurityScopeTracker() {
		msecurityCleanUpAgent = new SecurityCleanUpAgent();
		mScheduler = ServiceFactory.getSchedulerService();
		mScheduler.schedule(msecurityCleanUpAgent, System.currentTimeMillis() + mSweepInterval);
	}

	public static SecurityScopeTracker getInstance() {
		return instance;
	}

	/**
	 * Touching the table on lookup makes expiry measure idle time since the last read; an unknown
	 * key returns null and changes nothing.
	 */
	public SecurityTable getSecurity(String key) {
		SecurityTable retval = (SecurityTable) msecurityPool.get(key);
		if (retval != null) {
			retval.setLastAccess(new Date());
		}	
		return retval;
	}

	public SecurityTable getSecurity(PageContext ctx) {
		String cook = getKey(ctx);
		if (cook == null) {
			return null;
		}
		return getSecurity(cook);
	}


	public void logout(PageContext context) {
		String key = getKey(context);
		if (key != null) {
			SecurityTable st = (SecurityTable) msecurityPool.get(key);
			if (st != null) {
			}
			msecurityPool.remove(key);	
		}
		
		FusionContext.getCurrent().setSecureTable(null);
		// An empty token with max age 0 expires the browser's cookie, which is stored as a page
		// attribute under the scoped name, e.g. COOKIE.CFAUTHORIZATION_shop for application shop.
		Cookie cookie = createSecurityCookie(context, ""); 
		cookie.setMaxAge(0);
		setSecurityCookie(context, cookie);

		// A token kept in the session scope under CFAUTHORIZATION is also removed from both the
		// session and the pool.
		Scope sessionScope  = (Scope)context.findAttribute("session");
		if(sessionScope instanceof SessionScope) {
			key = (String)sessionScope.get(SecurityScopeTracker.SECURE_COOKIE_NAME);
			if(key != null) {
				sessionScope.remove(SecurityScopeTracker.SECURE_COOKIE_NAME);
				msecurityPool.remove(key);
			}
		}
	}

	public String getKey(PageContext ctx) {
		String cook = getSecurityCookie(ctx);
	 	return cook;
	}

	public void setSecurity(String key, SecurityTable sMap) {
		msecurityPool.put(key, sMap);
	}

	public static String getSecurityCookie(PageContext context) {
		Map cookieScope = (Map)context.findAttribute("COOKIE");
		if (cookieScope == null) {
			return null;
		}
		
		return (String) cookieScope.get(getAppSecureCookieName());
	}

	public static void setSecurityCookie(PageContext context, Cookie cook) {
		context.setAttribute(getScopedAppSecureCookieName(), cook);
	}

	public static Cookie createSecurityCookie(PageContext context, String token) {
		Cookie cook = new Cookie(getAppSecureCookieName(), token);
		String path = ((HttpServletRequest) context.getRequest()).getContextPath();
		// The root application has an empty context path, so the cookie path falls back to "/".
		if(path.equals("")) {
			path ="/";
		}
		cook.setPath(path);
		return cook;
	}
	
	/**
	 * The name depends on the current application, e.g. CFAUTHORIZATION_shop, so each application
	 * reads its own token.
	 */
	public static String getAppSecureCookieName() {
		StringBuffer buf = new StringBuffer(SECURE_COOKIE_NAME);
		buf.append("_");
		buf.append(FusionContext.getCurrent().getApplicationName());
		return buf.toString();
	}
	
	public static String getScopedAppSecureCookieName() {
		StringBuffer buf = new StringBuffer(SCOPED_SECURE_COOKIE_NAME);
		buf.append("_");
		buf.append(FusionContext.getCurrent().getApplicationName());
		return buf.toString();
	}

	public void cleanUp() {
		Enumeration e = msecurityPool.keys();
	    while (e.hasMoreElements()) {
			Object key = e.nextElement();
			SecurityTable s = (SecurityTable) msecurityPool.get(key);
			// Each expired table gets its cleanUp() hook called before it is removed.
			if (s != null && s.expired()) {
				s.cleanUp();
				msecurityPool.remove(key);			
			}
		}
		mScheduler.schedule(msecurityCleanUpAgent, System.currentTimeMillis() + mSweepInterval);
	}
}
