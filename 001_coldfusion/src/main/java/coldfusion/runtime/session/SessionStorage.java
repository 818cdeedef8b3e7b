/*
 * Contract for a session store keyed by session key and application name. It covers reads and
 * writes of single sessions or whole per-key maps, live and expired counts, key listings, and a
 * cleanUp sweep. Several methods declare IOException for stores whose access can fail on I/O.
 */
package coldfusion.runtime.session;

import coldfusion.monitor.memory.SessionMemoryMonitor;
import coldfusion.runtime.SessionKeyObject;
import coldfusion.runtime.SessionScope;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

public interface SessionStorage {

    SessionScope getSession(String appName, String key)throws IOException;

    void setSession(String appName, String key, SessionScope session) throws IOException;

    void remove(String key, String appName);

    /**
     * Returns session-end invokers rather than firing the handlers; in the in-memory store, each
     * removed session also adds to the expired count.
     */
    List<SessionEndEventInvoker> cleanUp();

    int getActiveSessionCount(String appName) throws IOException;

    int getExpiredSessionCount() throws IOException;

    void clearExpiredSessionCount();

    ConcurrentMap<String, Object> getApplicationSessionMap(String key) throws IOException;

    ConcurrentMap<String, Object> getAppSessions(String appName) throws IOException;

    void setAppSession(String key, ConcurrentMap<String, Object> sessions) throws IOException;

    int getSessionCount() throws IOException;

    Set<SessionKeyObject> getSessionKeyObjects();

    Set<String> getSessionKeys();

    boolean sessionExists(String m_cfid, String m_cftoken);

    boolean isMomoryTrackingSupported();

    SessionMemoryMonitor getSessionMemoryMonitor();

    void updateLastAccess(SessionScope session) throws IOException;

    void test(String host, int port, String password, String... args);
}
