package coldfusion.orm;

/**
 * Keeps the ORM session of the current thread (one request or cfthread). The implementation
 * (hibernate.HibernateSessionManager) opens, flushes, clears and closes the sessions; this class
 * binds the one in use to the thread: getCurrentSession opens it on first use, closing it
 * unbinds it.
 */
public abstract class SessionManager {

    /**
     * There is one slot per thread, so requests and cfthreads never share a session. A session
     * that is left bound stays with the thread for whatever runs on it next.
     */
    private static final ThreadLocal<Object> currentSession = new ThreadLocal<Object>();

    /** The session bound to this thread, or null when none is open. */
    public static Object getCurrentSessionFromThreadLocal() {
        return currentSession.get();
    }

    /** Unbinds the thread's session without closing it (it was closed or failed). */
    public static void discardCurrentSession() {
        currentSession.remove();
    }

    /**
     * The thread's session; a new one is opened and bound when there is none. Null when the
     * current application has no ORM configuration.
     */
    public Object getCurrentSession() {
        Object session = currentSession.get();
        if (session == null) {
            session = createNewSession();
            // A null session (no ORM configuration) is not bound, so the next call tries to open
            // one again.
            if (session != null)
                currentSession.set(session);
        }
        return session;
    }

    /** Flushes and closes the thread's session, if one is open. */
    public void closeCurrentSession() {
        closeCurrentSession(true);
    }

    /**
     * Closes the thread's session, if one is open, flushing it first when flush is true. The
     * session is unbound even when flushing or closing fails.
     */
    public void closeCurrentSession(boolean flush) {
        Object session = currentSession.get();
        if (session == null)
            return;
        // The finally block unbinds the session even when the flush or close fails. Otherwise the
        // thread would keep a broken session for later calls.
        try {
            closeSession(session, flush);
        } finally {
            currentSession.remove();
        }
    }

    public void flushCurrentSession() {
        // A session is never opened only to flush it.
        Object session = currentSession.get();
        if (session != null)
            flushSession(session);
    }

    public abstract Object createNewSession();

    public abstract void closeSession(Object session, boolean flush);

    public abstract void flushSession(Object session);

    public abstract void clearSession(Object session);
}
