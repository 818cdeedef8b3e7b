/*
 * Keeps sessions in memory as a two-level map: the outer key is the session key, the inner key is
 * the application name, and the value is the SessionScope. Lookups, counts and listings walk the
 * outer keys and read each inner map. cleanUp sweeps both levels and removes expired sessions
 * under a lock on the outer map. It counts them and returns invokers for their applications'
 * session-end handlers instead of firing them. The expired count keeps growing across sweeps until
 * clearExpiredSessionCount resets it.
 */
package coldfusion.runtime.session;

import coldfusion.monitor.memory.MemoryMonitor;
import coldfusion.monitor.memory.SessionMemoryMonitor;
import coldfusion.runtime.AppEventInvoker;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.NoNameJ2eeSessionScope;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SessionKeyObject;
import coldfusion.runtime.SessionScope;
import coldfusion.runtime.SessionTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class InMemorySessionStorage implements SessionStorage{

    /**
     * Each inner map holds at most one SessionScope per application, so one session key can carry
     * sessions for several applications.
     */
    private ConcurrentMap<String, ConcurrentMap<String, Object>> mSessionPool = new ConcurrentHashMap<String, ConcurrentMap<String, Object>>();

    /**
     * Running total of sessions removed by cleanUp; only clearExpiredSessionCount sets it back to
     * zero.
     */
    private int expiredSessionCount = 0;
    /**
     * Static, so every instance shares it; it is filled lazily on the first call to
     * getSessionMemoryMonitor.
     */
    private static SessionMemoryMonitor mSessionMemoryMonitor;

    @Override
    public SessionScope getSession(String appName, String key) {
        // Returns null when the key has no inner map, or when the inner map has no entry for
        // appName.
        ConcurrentMap<String, Object> keySessions = mSessionPool.get(key);

        if(keySessions != null) {
            return (SessionScope)keySessions.get(appName);
        }
        return null;
    }

    @Override
    public int getActiveSessionCount(String appName) {
        // A null appName counts live sessions over all applications instead of one.
        if (appName == null) {
            return getSessionCount();
        }
        int count = 0;
        Set<String> keys = mSessionPool.keySet();
        SessionScope sessionScope = null;
        if (keys != null && !keys.isEmpty()) {
            Iterator<String> sessionKeys = keys.iterator();
            while(sessionKeys.hasNext()) {
                // Each key from the key set is looked up again; an entry removed in between gives
                // null and is skipped.
                ConcurrentMap<String, Object> appSessions = mSessionPool.get(sessionKeys.next());
                if (appSessions != null && !appSessions.isEmpty()) {
                    sessionScope = (SessionScope) appSessions.get(appName);
                    // Expired sessions still held until the next cleanUp are not counted. Example:
                    // key A holds a live session for app X and key B an expired one for X, so X
                    // counts 1.
                    if (sessionScope != null && !sessionScope.expired()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public ConcurrentMap<String, Object> getApplicationSessionMap(String key) {
        // A fresh empty map is returned for a null or unknown key, so callers never get null; a
        // found inner map is returned itself, so writes to it change the pool.
        ConcurrentMap<String, Object> toReturnAppSessions = new ConcurrentHashMap<String, Object>();

        if(key == null) {
            return toReturnAppSessions;
        }
        ConcurrentMap<String, Object> applicationSessionMap = mSessionPool.get(key);

        if(applicationSessionMap != null) {
            return applicationSessionMap;
        }

        return toReturnAppSessions;
    }

    @Override
    public ConcurrentMap<String, Object> getAppSessions(String appName) {
        ConcurrentMap<String, Object> toReturnAppSessions = new ConcurrentHashMap<String, Object>();
        if (appName == null) {
            return toReturnAppSessions;
        }
        Set<String> keys = mSessionPool.keySet();
        SessionScope session = null;
        if (keys != null && !keys.isEmpty()) {
            Iterator<String> sessionKeys = keys.iterator();
            while (sessionKeys.hasNext()) {
                ConcurrentMap<String, Object> appSessions = mSessionPool.get(sessionKeys.next());
                if (appSessions != null && !appSessions.isEmpty()) {
                    session = (SessionScope) appSessions.get(appName);
                    if (session != null) {
                        // The result is keyed by each session's tracker session id rather than by
                        // the pool key, and expired sessions are included too.
                        toReturnAppSessions.put(session.getTrackerSessionId(), session);
                    }
                }
            }
        }
        return toReturnAppSessions;
    }

    @Override
    public int getSessionCount() {
        // Counts every non-expired session across all keys and applications. Example: key A with
        // live apps X and Y, plus key B with X expired, gives 2.
        int count = 0;
        Set<String> keys = mSessionPool.keySet();
        if (keys != null && !keys.isEmpty()) {
            Iterator<String> sessionKeys = keys.iterator();
            SessionScope sessionScope = null;
            while(sessionKeys != null && sessionKeys.hasNext()) {
                ConcurrentMap<String, Object> appSessions = mSessionPool.get(sessionKeys.next());
                if (appSessions != null && !appSessions.isEmpty()) {
                    Set<String> appKeySet = appSessions.keySet();
                    if (appKeySet != null) {
                        Iterator<String> appKeys = appKeySet.iterator();
                        while(appKeys.hasNext()) {
                            sessionScope = (SessionScope)appSessions.get(appKeys.next());
                            if (sessionScope != null && !sessionScope.expired()){
                                count++;
                            }
                        }
                    }
                }
            }
        }
        return count;
    }

    @Override
    public int getExpiredSessionCount() {
        return expiredSessionCount;
    }

    @Override
    public Set<SessionKeyObject> getSessionKeyObjects() {
        // One SessionKeyObject is built per stored session; in the HashSet, duplicates collapse as
        // judged by SessionKeyObject's equals and hashCode.
        Set<SessionKeyObject> sessionKeyObjects = new HashSet<SessionKeyObject>();
        Set<String> keys = mSessionPool.keySet();
        if (keys != null && !keys.isEmpty()) {
            Iterator<String> sessionKeys = keys.iterator();
            while(sessionKeys != null && sessionKeys.hasNext()) {
                ConcurrentMap<String, Object> appSessions = mSessionPool.get(sessionKeys.next());
                if (appSessions != null && !appSessions.isEmpty()) {
                    Set<String> appKeySet = appSessions.keySet();
                    if (appKeySet != null) {
                        Iterator<String> appKeys = appKeySet.iterator();
                        while(appKeys.hasNext()){
                            SessionScope session = (SessionScope)appSessions.get(appKeys.next());
                            if (session != null) {
                                String appName = session.getAppName();
                                String sessionId = SessionTracker.extractSessionId(appName, session.getSessionId());
                                // The null-to-empty swap happens after extractSessionId, so that
                                // call still receives the original null app name.
                                appName =  (appName == null) ? "" : appName;
                                SessionKeyObject sessionKeyObj = new SessionKeyObject(appName, sessionId);
                                sessionKeyObjects.add(sessionKeyObj);
                            }
                        }
                    }
                }
            }
        }
        return sessionKeyObjects;
    }

    @Override
    public Set<String> getSessionKeys() {
        // Returns the map's live key-set view, so it reflects later adds and removals.
        return mSessionPool.keySet();
    }

    @Override
    public boolean sessionExists(String m_cfid, String m_cftoken) {
        boolean sessionExists = false;

        // Existence is judged by the outer key alone, whether or not any session under it has
        // expired.
        String sessionKey = SessionTracker.getSessionKey(m_cfid, m_cftoken);
        if (mSessionPool.containsKey(sessionKey)) {
            sessionExists = true;
        }
        return sessionExists;
    }

    @Override
    public void setSession(String appName, String key, SessionScope session) {
        // A missing entry is added with computeIfAbsent, so concurrent first writes for one key
        // share one inner map.
        ConcurrentMap<String, Object> keySessions = mSessionPool.computeIfAbsent(key, k -> new ConcurrentHashMap<String, Object>());
        // A later call with the same key and appName replaces the earlier session.
        keySessions.put(appName, session);
        mSessionPool.put(key, keySessions);
    }

    @Override
    public void remove(String key, String appName) {
        // Drops the whole inner map for the key, so the sessions of every application under that
        // key go, not only those of appName.
        mSessionPool.remove(key);
    }

    @Override
    public void setAppSession(String key, ConcurrentMap<String, Object> sessions) {
        // Replaces whatever inner map was stored for the key with the given map.
        mSessionPool.put(key, sessions);
    }

    @Override
    public boolean isMomoryTrackingSupported() {
        // Paired with getSessionMemoryMonitor below, which supplies the monitor this store reports
        // to.
        return true;
    }

    @Override
    public SessionMemoryMonitor getSessionMemoryMonitor() {
        if(mSessionMemoryMonitor == null) {
            mSessionMemoryMonitor = MemoryMonitor.getInstance().getSessionMemoryMonitor();
        }
        return mSessionMemoryMonitor;
    }

    @Override
    public void test(String host, int port, String password, String... args) {
    }

    @Override
    public List<SessionEndEventInvoker> cleanUp() {
        List<SessionEndEventInvoker> endEventInvokerList = new ArrayList<SessionEndEventInvoker>();
        // Keys are copied to an array so the sweep runs over a snapshot while other threads add or
        // remove entries.
        Object[] sessionKeys = mSessionPool.keySet().toArray();

        for (int i = 0; i < sessionKeys.length; i++) {
            String sessionKey = (String) sessionKeys[i];
            ConcurrentMap<String, Object> appSessions = mSessionPool.get(sessionKey);
            if (appSessions != null) {
                // An empty inner map is dropped under the same lock on mSessionPool that the
                // expiry removal below uses.
                synchronized (mSessionPool) {
                    if (appSessions.isEmpty()) {
                        mSessionPool.remove(sessionKey);
                        continue;
                    }
                }
                // The application names are also snapshotted, since removals happen while the loop
                // runs.
                Object[] keys = appSessions.keySet().toArray();
                for (int j = 0; j < keys.length; ++j) {
                    String key = (String) keys[j];

                    try {
                        SessionScope s = (SessionScope) appSessions.get(key);
                        if (s != null && s.expired()) {
                            ++expiredSessionCount;
                            // A NoNameJ2eeSessionScope is looked up under the empty app name. An
                            // invoker is taken only when the found scope is an ApplicationScope.
                            String appName = s instanceof NoNameJ2eeSessionScope ? "" : s.getAppName();
                            String sessionId = s.getSessionId();
                            Scope scope = ApplicationScopeTracker.getApplicationScope(appName);
                            AppEventInvoker invoker = null;

                            if (scope != null && scope instanceof ApplicationScope) {
                                invoker = ((ApplicationScope)scope).getEventInvoker();
                            }
                            synchronized (mSessionPool) {
                                // Expiry is checked again under the lock, since state may change
                                // between the first check and taking it; if the session no longer
                                // reports expired, s is cleared and nothing below runs for it.
                                if (s.expired()) {
                                    try {
                                        s.CleanUp();
                                    } finally {
                                        // The remove in finally takes the session out even when
                                        // CleanUp throws, though the exception then skips the
                                        // invoker and monitor steps. s becomes what remove
                                        // returned, which is null if another thread removed it
                                        // first.
                                        s = (SessionScope) appSessions.remove(key);
                                    }

                                    if (s != null && invoker != null) {
                                        // Invokers are collected for the caller to fire; an
                                        // application without an event invoker gets no session-end
                                        // call.
                                        endEventInvokerList.add(new SessionEndEventInvoker(s, invoker, scope));
                                    }

                                } else {
                                    // Session is not expired
                                    s = null;
                                }
                            }

                            // Session is expired.
                            if (s != null && s.expired()) {
                                // The app name and id were captured before removal. The session is
                                // asked expired() once more, so one that stopped reporting expired
                                // skips the monitor.
                                getSessionMemoryMonitor().onSessionExpired(appName, sessionId);
                            }
                        }
                    } catch (Exception e) {
                        // Ignore any exception while cleanUp.
                    }
                }
            }
        }
        // The list is empty when nothing expired or when no expired session's application had an
        // invoker.
        return endEventInvokerList;
    }

    @Override
    public void updateLastAccess(SessionScope session) {
    }

    @Override
    public void clearExpiredSessionCount() {
        // Resets the running total that cleanUp increments.
        expiredSessionCount = 0;
    }
}
