/*
 * Keeps a process-wide pool of SecurityTable objects keyed by a per-application authorization
 * token, which reaches the tracker either as a cookie in the COOKIE scope or as a value in the
 * session scope. The single instance is created at class load and schedules a cleanup agent on the
 * scheduler service; cleanUp drops expired tables and schedules the agent again, so sweeps repeat
 * every mSweepInterval milliseconds. Cookie and session key names join a fixed prefix with the
 * current request's application token, giving each application its own name. logout removes the
 * pool entry, clears the request's secure table, expires the cookie and removes the session-held
 * key.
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
 * This class handles all the security tracking - to be be also used wherever the
 * SecurityTable is to be handled in run-time.
 * This is a singleton class
 */
public class SecurityScopeTracker
{
 
    /**
     * Created eagerly, so the scheduler service must be available when this class is first loaded.
     */
    private static SecurityScopeTracker instance = new SecurityScopeTracker();
    private SecurityCleanUpAgent msecurityCleanUpAgent;

    private Hashtable msecurityPool;
    
    public static final String SCOPED_SECURE_COOKIE_NAME = "COOKIE.CFAUTHORIZATION";
    /**
     * Sweep period in milliseconds: 10000 means a sweep every 10 seconds.
     */
    public int mSweepInterval = 10000;   // Hard coded for now
    
    private SecurityScopeTracker()
    {
        msecurityPool = new Hashtable();
        msecurityCleanUpAgent = new SecurityCleanUpAgent();
        
        mScheduler = ServiceFactory.getSchedulerService();
        // Schedules the first sweep one interval from now; cleanUp schedules the same agent again
        // after each sweep.
        mScheduler.schedule(msecurityCleanUpAgent,System.currentTimeMillis()+mSweepInterval);
    }
    
    public static SecurityScopeTracker getInstance()
    {
        return instance;
    }
    
    public SecurityTable getSecurity(String key)
    {
        SecurityTable retval = (SecurityTable)msecurityPool.get(key);
        if (retval!=null) {
            // Each successful lookup stamps the table's last access time before returning it.
            retval.setLastAccess(new Date());
        }
        return retval;
    }

    /**
     * @return Returns the securityScopeCount.
     */
    public int getSecurityScopeCount() {
        return msecurityPool.size();
    }

    
    public SecurityTable getSecurity(PageContext ctx)
    {
        String cook = getKey(ctx);
        if (cook==null) return null;
        return getSecurity(cook);
    }
    
    
    /**
     * Removes the security scope from the Session Manager
     * and deletes the cookie. This method does not call the 
     * application logout through SecurityManager. 
     * If required the client should make sure to call
     * both the methods. 
     * 
     * @param context PageContext object
     * 
     */
    public void logout(PageContext context)
    {
        String key = getKey(context);
        if (key!=null) {
            Object removed = msecurityPool.get(key);
            if (removed == null) {
            }
            
            // The key is removed from the pool whether or not a table was stored under it.
            msecurityPool.remove(key);
        }
        FusionContext.getCurrent().setSecureTable(null);
        
        // Now handle the information related to the cookie
        Cookie cookie = createSecurityCookie(context,"");
        // An empty token with max age 0 tells the browser to delete the cookie.
        cookie.setMaxAge(0);
        setSecurityCookie(context, cookie);
        
        // A key kept in a session scope under the application cookie name is removed from both the
        // session and the pool.
        Scope _sessionScope = (Scope)context.findAttribute("session");
        if(_sessionScope instanceof SessionScope) {
	        key = (String)((Scope)_sessionScope).get(getAppSecureCookieName());
	        if (key!=null) {
	            ((Scope)_sessionScope).remove(getAppSecureCookieName());
	            msecurityPool.remove(key);
	        }
      }
    }
    

    public String getKey(PageContext ctx) 
    {
        String cook = SecurityScopeTracker.getSecurityCookie(ctx);
        return cook;
    }

    public void setSecurity(String key, SecurityTable sMap)
    {
        msecurityPool.put(key,sMap);
    }
    public static final String SECURE_COOKIE_NAME = "CFAUTHORIZATION";

    public static final String APPLICATION_TOKEN = "_CFMX_AUTH_APPLICATION_TOKEN";

    public static final String SECURE_TABLE_NAME = "_CFMX_AUTH_";

    public static String getSecurityCookie(PageContext context) 
    {
        Map cookieScope = (Map)context.findAttribute("COOKIE");
        if (cookieScope==null) return null;

        return (String)cookieScope.get(getAppSecureCookieName());
    }

    public static void setSecurityCookie(PageContext context, Cookie cook) 
    {
        // Stored as a page-context attribute under the scoped name, e.g. "COOKIE.CFAUTHORIZATION_"
        // plus the application token.
        context.setAttribute(getScopedAppSecureCookieName(), cook);
    }

    public static Cookie createSecurityCookie(PageContext context, String token) 
    {
        Cookie cook = new Cookie(getAppSecureCookieName(),token);
        String path = ((HttpServletRequest)context.getRequest()).getContextPath();
        // A root application has an empty context path, so "/" is used to make the cookie cover
        // the whole site.
        if (path.equals("")) 
            path = "/";
        cook.setPath(path);
        return cook;
    }

    
    public static String getAppSecureCookieName()
    {
        // With application token "app1" the name is "CFAUTHORIZATION_app1"; the token comes from
        // the current FusionContext, so this needs a current request context.
        StringBuffer buf = new StringBuffer(SecurityScopeTracker.SECURE_COOKIE_NAME);
        buf.append("_");
        buf.append(FusionContext.getCurrent().getApplicationToken());
        return buf.toString();
    }
    
    public static String getScopedAppSecureCookieName()
    {
        StringBuffer buf = new StringBuffer(SecurityScopeTracker.SCOPED_SECURE_COOKIE_NAME);
        buf.append("_");
        buf.append(FusionContext.getCurrent().getApplicationToken());
        return buf.toString();
    }
    
    
    
    
    
    public void cleanUp()
    {
        // Hashtable key enumerations are not fail-fast, so removing entries while walking them
        // does not throw.
        Enumeration e = msecurityPool.keys();
        while (e.hasMoreElements()){
            Object key = e.nextElement();
            SecurityTable s = (SecurityTable)msecurityPool.get(key);
            // The null check covers a key removed between enumeration and lookup; only expired
            // tables are cleaned up and dropped.
            if (s != null && s.expired()) {
                s.cleanUp();
                msecurityPool.remove(key);
            }
        }
        mScheduler.schedule(msecurityCleanUpAgent,System.currentTimeMillis()+mSweepInterval);
    }
    
    private SchedulerService mScheduler;

    
    
    public SecurityTable getSecurityTableFromSession(PageContext pageContext) {
        
        Scope _sessionScope = (Scope)pageContext.findAttribute("session");
        
        // A NoOperScope session holds no values, so it is skipped and null is returned.
        if (_sessionScope!=null && !(_sessionScope instanceof NoOperScope) ) {
            String key = (String)_sessionScope.get(getAppSecureCookieName());
            if (key!=null)
                return getInstance().getSecurity(key);
            
        }
        return null;
    }
}
