package coldfusion.runtime;

import java.io.Serializable;

/**
 * Names one session by its application name and session id, the two keys under which the
 * session storages keep it (SessionTracker.getSession(appName, sessionId)). Two are equal when
 * both keys are, so a set of them holds each session once even when collected from several
 * storages.
 */
public class SessionKeyObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String appName;
    private final String sessionId;

    public SessionKeyObject(String appName, String sessionId) {
        this.appName = appName;
        this.sessionId = sessionId;
    }

    public String getAppName() {
        return appName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean equals(Object o) {
        if (!(o instanceof SessionKeyObject)) {
            return false;
        }
        SessionKeyObject other = (SessionKeyObject) o;
        // A null appName or sessionId compares without error, and two nulls count as equal.
        return java.util.Objects.equals(appName, other.appName) && java.util.Objects.equals(sessionId, other.sessionId);
    }

    public int hashCode() {
        // The hash uses the same two fields as equals, as HashSet and HashMap require.
        return java.util.Objects.hash(appName, sessionId);
    }

    public String toString() {
        // For display only: "a_b" with "c" and "a" with "b_c" both print "a_b_c".
        return appName + "_" + sessionId;
    }
}
