package coldfusion.orm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The session bound to the current thread by SessionManager.
 */
public class OrmSessionManagerTest {

    /** Records what the manager asks of its sessions. */
    static class RecordingSessionManager extends SessionManager {
        /**
         * Calls in the order they were made; the tests compare the whole sequence.
         */
        final List<String> calls = new ArrayList<String>();
        boolean failClose;
        /**
         * What createNewSession returns; null stands for an application without ORM configuration.
         */
        Object next = "session-1";

        public Object createNewSession() {
            calls.add("open");
            return next;
        }
        public void closeSession(Object session, boolean flush) {
            calls.add("close " + session + " flush=" + flush);
            if (failClose)
                throw new IllegalStateException("close failed");
        }
        public void flushSession(Object session) {
            calls.add("flush " + session);
        }
        public void clearSession(Object session) {
            calls.add("clear " + session);
        }
    }

    @AfterEach
    void unbind() {
        // The current session is kept per thread, not per manager, so it is dropped after each
        // test to keep one test's session out of the next.
        SessionManager.discardCurrentSession();
    }

    @Test
    void sessionIsOpenedOnceAndClosedAtTheEnd() {
        RecordingSessionManager mgr = new RecordingSessionManager();

        Object first = mgr.getCurrentSession();
        // The second call returns the bound session without opening another, which is why "open"
        // appears only once.
        assertSame(first, mgr.getCurrentSession());
        mgr.flushCurrentSession();
        mgr.closeCurrentSession(false);

        assertEquals(List.of("open", "flush session-1", "close session-1 flush=false"), mgr.calls);
        assertNull(SessionManager.getCurrentSessionFromThreadLocal());
    }

    @Test
    void failedCloseStillUnbindsTheSession() {
        RecordingSessionManager mgr = new RecordingSessionManager();
        mgr.getCurrentSession();
        mgr.failClose = true;

        // The no-argument close flushes, as "flush=true" below shows; index 1 because index 0 is
        // "open".
        assertThrows(IllegalStateException.class, () -> mgr.closeCurrentSession());
        assertEquals("close session-1 flush=true", mgr.calls.get(1));
        assertNull(SessionManager.getCurrentSessionFromThreadLocal());
    }

    @Test
    void noSessionIsBoundWithoutOrmConfiguration() {
        RecordingSessionManager mgr = new RecordingSessionManager();
        mgr.next = null;

        assertNull(mgr.getCurrentSession());
        // With nothing bound, closing must not reach closeSession.
        mgr.closeCurrentSession(true);
        assertEquals(List.of("open"), mgr.calls);
    }
}
