/*
 * Takes the current request's session scope and derives the application name and normalized
 * session id through SessionTracker; the expiry callback normalizes its id the same way. Both
 * record paths return early when monitoring is disabled.
 */
package coldfusion.monitor.memory;

import coldfusion.filter.FusionContext;
import coldfusion.monitor.event.RequestEvent;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SessionKeyObject;
import coldfusion.runtime.SessionScope;
import coldfusion.runtime.SessionTracker;

public class SessionMemoryMonitor
{

	public void record(RequestEvent e)
	{
		if(!MemoryMonitor.isEnabled())
			return;
			
		// The hidden scope may hold no SESSION entry or a scope of another kind; both cases are
		// skipped.
		Scope scope = (Scope)FusionContext.getCurrent().hiddenScope.get("SESSION");
		if (scope != null && scope instanceof SessionScope)
			record((SessionScope)scope);
	}

	public void record(SessionScope sessionScope)
	{
		if(!MemoryMonitor.isEnabled())
			return;
	
		String appName = sessionScope.getAppName();
		String sessionId = SessionTracker.extractSessionId(appName, sessionScope.getSessionId());
		
		new SessionKeyObject(appName, sessionId);
	}
	
	public void onSessionExpired(String appName, String sessionId)
	{
		sessionId = SessionTracker.extractSessionId(appName, sessionId);
	}
}
