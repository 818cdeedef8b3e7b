/*
 * Keeps every live session scope in one static Hashtable keyed by application name joined with
 * client ids, and sweeps it on a scheduler. Three get/create pairs serve cookie-id sessions
 * (MemorySessionScope), HttpSession-backed sessions (J2eeSessionScope or NoNameJ2eeSessionScope)
 * and id-only sessions (EventSessionScope). The getSession lookups taking an app name mark a found
 * scope as not new, and each create marks its scope new and registers it under its tracker key.
 * The static initializer schedules SessionCleanUpAgent, whose run removes expired scopes,
 * reschedules itself and then fires onSessionEnd handlers, while the public cleanUp overloads
 * remove one session at once.
 */
package coldfusion.runtime;

import coldfusion.monitor.memory.SessionMemoryMonitor;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

public class SessionTracker {

    private static SessionCleanUpAgent mSessionCleanUpAgent;
    private static SchedulerService mScheduler;
    /**
     * Sweep delay in milliseconds; it is read each time the agent is rescheduled, so a change
     * takes effect from the following sweep on.
     */
    public static int mSweepInterval = 10000;

    /**
     * Shared by all lookups, creates and the sweeper; Hashtable methods lock individually, and the
     * sweep also locks the table itself so that its expiry recheck and removal form one step.
     */
    private static Hashtable mSessionPool = new Hashtable();

    static {
        // Runs once at class load: the first sweep fires mSweepInterval ms later, and each sweep
        // schedules the next one in its finally block.
        mSessionCleanUpAgent = new SessionCleanUpAgent();
        mScheduler = ServiceFactory.getSchedulerService();
        mScheduler.schedule(mSessionCleanUpAgent, System.currentTimeMillis() + mSweepInterval);
        // This assignment survives because the later field declaration has no initializer.
        mSessionMemoryMonitor = ServiceFactory.getMonitoringService().getMemoryMonitor().getSessionMemoryMonitor();
    }

    private static SessionMemoryMonitor mSessionMemoryMonitor;

    /**
     * Example: appName shop, cfid 1001 and cftoken abc give shop_1001_abc, the string used for
     * pool lookups, removals and memory monitor events.
     */
    private final static String getSessionKey(String appName, String cfid, String cftoken){
        StringBuffer buffer = new StringBuffer();
        buffer.append(appName);
        buffer.append('_');
        buffer.append(cfid);
        buffer.append('_');
        buffer.append(cftoken);
        return buffer.toString();
    }

    /**
     * Example: appName shop and session id XYZ give shop_XYZ.
     */
    private final static String getSessionKey(String appName, String sessionid) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(appName);
        buffer.append('_');
        buffer.append(sessionid);
        return buffer.toString();
    }

    /**
     * Returns null when nothing is registered under the key; it never creates a scope.
     */
    public static SessionScope getSession(String appName, String cfid, String cftoken) {
        SessionScope retval = null;

        String key = getSessionKey(appName, cfid, cftoken);
         retval = (SessionScope)mSessionPool.get(key);

        if (retval != null) {
            retval.setIsNew(false);
        }


        return retval;
    }

    /**
     * Replaces any scope already stored under the same key without cleaning that scope up.
     */
    public static SessionScope createSession(String appName, String cfid, String cftoken) {
        String key = getSessionKey(appName, cfid, cftoken);
        SessionScope s = null;
        s = new MemorySessionScope (appName);
        s.setTrackerSessionId(key);
        s.setIsNew(true);
        mSessionPool.put(key, s);
        return s;
    }

    /**
     * For a named app the HttpSession attribute named after the app wins over the pool: its stub's
     * scope is rebound to this HttpSession and key and re-registered, otherwise the pool entry,
     * possibly null, is returned. For an empty name a new NoNameJ2eeSessionScope is built and
     * registered on every call.
     */
    public static SessionScope getSession(HttpSession session, String appName) {
        SessionScope sScope = null;
        String key = getSessionKey(appName, session.getId());
        sScope = (SessionScope) mSessionPool.get(key);
        if (!appName.equals("")) {
            J2eeSessionScopeStub scopeStub = (J2eeSessionScopeStub) session.getAttribute(appName);
            if (scopeStub != null) {
                sScope = (SessionScope) scopeStub.getJ2eeSessionScope();
                ((J2eeSessionScope) sScope).setJ2eeSessionScopeStub(scopeStub);
                sScope.setTrackerSessionId(key);
                ((J2eeSessionScope) sScope).setHttpServletSession(session);
                mSessionPool.put(key, sScope);
            }
        } else {
            sScope = new NoNameJ2eeSessionScope(session);
            sScope.setTrackerSessionId(key);
            mSessionPool.put(key, sScope);
        }
        if (sScope != null) {
            sScope.setIsNew(false);
        }
        return sScope;
    }


    /**
     * The empty app name selects NoNameJ2eeSessionScope, matching the branch in
     * getSession(HttpSession, String).
     */
    public static SessionScope createSession(HttpSession session, String appName) {
            SessionScope s = null;
            if (!appName.equals("")) {
                s = new J2eeSessionScope(session, appName);
            } else {
                s = new NoNameJ2eeSessionScope(session);
            }
            s.setIsNew(true);
            String key = getSessionKey(appName, session.getId());
            s.setTrackerSessionId(key);
            mSessionPool.put(key, s);
            return s;
        }

    /**
     * Same lookup as the cfid form, but keyed by appName_sessionid.
     */
    public static SessionScope getSession(String appName, String sessionid) {
        SessionScope retval = null;
        String key = getSessionKey(appName, sessionid);
        retval = (SessionScope)mSessionPool.get(key);
         if (retval != null) {
             retval.setIsNew(false);
         }
        return retval;
    }

    public static SessionScope createSession(String appName, String sessionid) {
        SessionScope s = null;
        String key = getSessionKey(appName, sessionid);
        // The raw id is stored on the EventSessionScope as well as inside the tracker key.
        s = new EventSessionScope (appName);
        s.setIsNew(true);
        ((EventSessionScope)s).setSessionId(sessionid);
        s.setTrackerSessionId(key);
        mSessionPool.put(key, s);
        return s;
    }


    public static AppSessionCollection getSessionCollection(String appName){
    	
    	return new AppSessionCollection(appName,mSessionPool);
    }

    /**
     * Walks a snapshot of the keys so entries added or removed during the sweep do not disturb the
     * loop.
     */
    private static void cleanUp(){

        ArrayList endEvents = new ArrayList();

        // Holds what onSessionEnd needs, so handlers run only after the lock is released and the
        // next sweep is scheduled.
        class EndEventArgs {
            SessionScope sessionScope;
            AppEventInvoker invoker;
            Scope appScope;

            EndEventArgs(SessionScope s, AppEventInvoker i, Scope p){
                sessionScope = s;
                invoker = i;
                appScope = p;
            }
        }

         try {
             Object[] keys = mSessionPool.keySet().toArray();

             for (int i = 0; i < keys.length; ++i) {
                 String key = (String) keys[i];
                 try {
                     SessionScope s = (SessionScope)mSessionPool.get(key);
                     if (s != null && s.expired()){
                         // NoNameJ2eeSessionScope sessions belong to the application registered
                         // under the empty name.
                         String appName = (s instanceof NoNameJ2eeSessionScope ? "" : s.getAppName());
                         Scope scope = ApplicationScopeTracker.getApplicationScope(appName);
                         AppEventInvoker invoker = null;
                         // Without an ApplicationScope there is no invoker, so the session is
                         // still removed but no end event is queued.
                         if (scope != null && scope instanceof ApplicationScope)
                             invoker = ((ApplicationScope)scope).getEventInvoker();

                         synchronized (mSessionPool) {
                             // Rechecks under the pool lock, as the session may have been touched
                             // since the first check; if it no longer is expired, s is cleared and
                             // nothing more happens for it.
                             if (s.expired()) {
                                 try {
                                     s.CleanUp();
                                 } finally {
                                     // Removal happens even when CleanUp throws; the exception
                                     // then reaches the per-key catch, so that session gets no end
                                     // event or monitor notice.
                                     s = (SessionScope) mSessionPool.remove(key);
                                 }
                                 if (s != null && invoker != null)
                                     endEvents.add(new EndEventArgs(s, invoker, scope));
                             } else
                                 s = null;
                         }
                         // s is null here when another caller removed the entry first, so only the
                         // sweep that removed it notifies the monitor.
                         if (s != null && s.expired()) {
                             mSessionMemoryMonitor.onSessionExpired(key);
                         }
                     }
                 } catch (Exception ex) {}
             }
         } finally {
             // Rescheduling in finally keeps the sweep cycle running even when the key loop
             // throws.
             mScheduler.schedule(mSessionCleanUpAgent, System.currentTimeMillis() + mSweepInterval);
         }

         // An EventHandlerException goes to onError with its name, any other failure with the
         // throwable alone, and a failing onError is ignored so the remaining events still fire.
         for (Iterator i = endEvents.iterator(); i.hasNext( );){
             EndEventArgs eArgs = (EndEventArgs) i.next();
             try {
                 try {
                     eArgs.invoker.onSessionEnd(new Object[] {eArgs.sessionScope, eArgs.appScope});
                 } catch (EventHandlerException ex) {
                     eArgs.invoker.onError(new Object[] {ex, ex.name});
                 } catch (Throwable te){
                     eArgs.invoker.onError(new Object[] {te});
                 }
             } catch (Throwable tex){}
         }
    }
    /**
     * Removes the session at once whether or not it has expired, and does nothing when no scope is
     * registered under the key.
     */
    public static void cleanUp(String name, String cfid, String cftoken) {
        String key = getSessionKey(name, cfid, cftoken);
        SessionScope session = getSession(key);
        if (session != null) {
            session.CleanUp();
            mSessionPool.remove(key);
            mSessionMemoryMonitor.onSessionExpired(key);
        }
    }

    public static void cleanUp(HttpSession httpSession, String appName) {
        String key = getSessionKey(appName, httpSession.getId());
        // Uses the HttpSession-aware lookup, so for an empty appName a fresh
        // NoNameJ2eeSessionScope is registered and then cleaned up and removed here.
        SessionScope session = getSession(httpSession, appName);
        if (session != null) {
            session.CleanUp();
            mSessionPool.remove(key);
            mSessionMemoryMonitor.onSessionExpired(key);
        }
    }

    public static void cleanUp(String appName, String sessionId) {
        String key = getSessionKey(appName, sessionId);
        SessionScope session = getSession(key);
        if (session != null) {
            session.CleanUp();
            mSessionPool.remove(key);
            mSessionMemoryMonitor.onSessionExpired(key);
        }
    }

    public static Enumeration getSessionKeys(){

        // Enumerates the shared table itself rather than a copy.
        return mSessionPool.keys();
    }

    /**
     * Raw lookup by tracker key; unlike the other getSession forms it leaves the isNew flag alone.
     */
    public static SessionScope getSession(String sKey){
        return (SessionScope)mSessionPool.get(sKey);
    }

    public static int getSessionCount(){
    	
    	return mSessionPool.size();
    }

    static final class SessionCleanUpAgent implements Runnable {
        public SessionCleanUpAgent() {}

        public void run() {
            cleanUp();
        }
    }

    public static Hashtable getMSessionPool(){
        // Hands out the shared table itself, so changes made through it skip the tracker's key
        // building and monitor calls.
        return mSessionPool;
    }
}
