/*
 * Session scope not backed by a J2EE session: its id comes from the tracker session id, and
 * cleanup only clears the CSRF map.
 */
package coldfusion.runtime;

final class MemorySessionScope extends SessionScope
{
    MemorySessionScope(String appName)
    {
        super(appName);
    }

    public boolean IsJ2eeSession()
    {
        return false;
    }

    public String getSessionId()
    {
        return getTrackerSessionId();
    }

    public void CleanUp()
    {
        clearCSRFMap();
    }

    private static final long serialVersionUID = 1L;
}
