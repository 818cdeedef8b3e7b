/*
 * Session scope whose id is whatever setSessionId last stored, null until then. It reports itself
 * as not a J2EE session, and its cleanup only clears the CSRF token map.
 */
package coldfusion.runtime;

public final class EventSessionScope extends SessionScope
{
	private String session_id = null;
	
	public EventSessionScope(String appName)
	{
		super(appName);
	}
	
	@Override
	public boolean IsJ2eeSession()
	{
		return false;
	}
	public void setSessionId(String id)
	{
		session_id = id;
	}
	@Override
	public String getSessionId()
	{
		return session_id;
	}

	@Override
	public void CleanUp()
	{	
		// Clear the CSRF token map
		clearCSRFMap();
	}
}
