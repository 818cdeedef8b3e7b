/*
 * Session scope that reports itself as not a J2EE session, keeps a settable session id and does
 * nothing on cleanup.
 */
package coldfusion.runtime;

public final class EventSessionScope extends SessionScope {

    public EventSessionScope(String appName) {
	super(appName);
    }

    public boolean IsJ2eeSession() {
	return false;
    }

    public void setSessionId(String id) {
	session_id = id;
    }

    private String session_id = null;

    public String getSessionId() {
	return session_id;
    }

public void CleanUp() {}
}
