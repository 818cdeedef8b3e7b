/*
 * Non-J2EE session scope whose id comes from the tracker session id and whose CleanUp does
 * nothing.
 */
package coldfusion.runtime;

final class MemorySessionScope extends SessionScope
{
	MemorySessionScope(String appName )
	{
		super( appName );
	}

    public boolean IsJ2eeSession() { return false; }

    public String getSessionId ()
    {
        return getTrackerSessionId ();
    }

    public void CleanUp() {}
}
