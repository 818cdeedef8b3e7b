/*
 * Keeps a process-wide table of live session scopes, keyed by strings built from an application
 * name plus either a cfid/cftoken pair or a session id. Three create/get pairs build and find
 * three scope kinds: memory sessions, sessions tied to an HttpSession, and event sessions. Each
 * create marks its new scope as new, and each get marks a found scope as not new. Loading the
 * class schedules the first sweep. Each cleanUp sweep runs the application's onSessionEnd handler
 * for every expired scope, removes those scopes, and then schedules the next sweep.
 */
package coldfusion.runtime;

import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceFactory;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

public class SessionTracker
{
	private static SessionCleanUpAgent mSessionCleanUpAgent =
	                                 new SessionCleanUpAgent();

	private static SchedulerService mScheduler =
	                                ServiceFactory.getSchedulerService();

	/**
	 * Public and read at each reschedule, so a new value takes effect from the next sweep.
	 */
	public static int mSweepInterval = 10000; // 10 seconds

	/**
	 * A Hashtable, so each single get, put or remove is synchronized; it holds the sessions of all
	 * applications.
	 */
	private static Hashtable mSessionPool = new Hashtable();

	static
	{
		// Runs when the class is first initialized, so the first sweep comes 10 seconds after
		// that.
		mScheduler.schedule(mSessionCleanUpAgent,
                    	    System.currentTimeMillis() + SessionTracker.mSweepInterval);
	}

	/**
	 * For example, app, 1 and 2 give the key app_1_2.
	 */
	private final static String getSessionKey(String appName, String cfid, String cftoken)
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append(appName);
		buffer.append("_");
		buffer.append(cfid);
		buffer.append("_");
		buffer.append(cftoken);

		return buffer.toString();
	}
	
        /**
         * For example, app and abc give the key app_abc.
         */
        private final static String getSessionKey(String appName, String sessionid)
        {
        	StringBuffer buffer = new StringBuffer();

        	buffer.append(appName);
        	buffer.append("_");
        	buffer.append(sessionid);

        	return buffer.toString();
        }

        public static SessionScope getSession(String appName, String cfid, String cftoken)
	{
		String key = getSessionKey(appName, cfid, cftoken);

		SessionScope retval = (SessionScope)mSessionPool.get(key);
		if(retval != null){
			retval.setIsNew(false);
		}
		return retval;
	}

	public static SessionScope createSession(String appName, String cfid, String cftoken)
	{
		String key = getSessionKey(appName, cfid, cftoken);

		SessionScope scope = new MemorySessionScope(appName);

		scope.setIsNew(true);
		mSessionPool.put(key, scope);

		return scope;
	}

        public static SessionScope getSession(HttpSession session, String appName)
	{
                // The key is built from the HttpSession's own id, so each application gets its own
                // scope within one servlet session.
                String key = getSessionKey(appName, session.getId());
		SessionScope sScope =  (SessionScope)mSessionPool.get(key);
		
		// For a named application, the stub stored in the HttpSession under the application name
		// wins over the pool entry: if the stub holds a different scope, that scope is re-linked
		// to the stub and replaces the pool entry.
		if(!(appName.equals("")))
		{
                	J2eeSessionScopeStub scopeStub = (J2eeSessionScopeStub)session.getAttribute(appName);
                	if(scopeStub != null)
                	{
                	    SessionScope stubScope = (SessionScope) scopeStub.getJ2eeSessionScope();
                	    if (stubScope != sScope)
                	    {
                    		sScope = stubScope; 
                    		((J2eeSessionScope)sScope).setJ2eeSessionScopeStub(scopeStub);
                    		mSessionPool.put(getSessionKey(appName, session.getId()), sScope);
                    	    }
                	}

		}
		if( sScope != null ) {
			sScope.setIsNew(false);
		}
		return sScope;
	}

	public static SessionScope createSession(HttpSession session, String appName)
	{
		SessionScope scope = null;

		// An empty application name gets the no-name scope kind.
		if(!(appName.equals("")))
                   scope = new J2eeSessionScope(session, appName);
		else
                   scope = new NoNameJ2eeSessionScope(session);

		scope.setIsNew(true);
        String key = getSessionKey(appName, session.getId());
    	mSessionPool.put(key, scope);


		return scope;
	}

        public static SessionScope getSession(String appName, String sessionid)
	{
		String key = getSessionKey(appName,sessionid);
		SessionScope retval = (SessionScope)mSessionPool.get(key);
		if(retval != null){
			retval.setIsNew(false);
		}
		return retval;
	}

	public static SessionScope createSession(String appName, String sessionid)
	{
		String key = getSessionKey(appName,sessionid);

		SessionScope scope = new EventSessionScope(appName);

		scope.setIsNew(true);
		((EventSessionScope)scope).setSessionId(sessionid);

		mSessionPool.put(key, scope);

		return scope;
	}

	public static AppSessionCollection getSessionCollection(String appName)
	{
        // The collection is given the whole pool itself, not a copy made here.
        return new AppSessionCollection(appName, mSessionPool);
	}

	public static void cleanUp()
	{
		 // Each key is looked up again before use, and keys whose entry is already gone are
		 // skipped.
		 Enumeration e = mSessionPool.keys();
		 while(e.hasMoreElements())
		 {
			Object key = e.nextElement();
			SessionScope session = (SessionScope)mSessionPool.get(key);

			if(session != null && session.expired())
			{
                               // The session's application scope is fetched so that its event
                               // invoker, if it has one, can run onSessionEnd with the session and
                               // the application scope.
                               Scope scope = ApplicationScopeTracker.getApplicationScope(session.getAppName());
				AppEventInvoker invoker = null;
				if (scope != null && scope instanceof ApplicationScope )
				{
					invoker = ((ApplicationScope)scope).getEventInvoker();
				}
				
				if (invoker != null )
				{
					// Handler errors go to onError, with the handler name added for an
					// EventHandlerException; if onError itself throws, the outer catch discards
					// it, so the session is still cleaned up and the sweep goes on.
					try
					{
						try
						{								        
							invoker.onSessionEnd(
								new Object[] {session, scope });
        					}
        					catch (EventHandlerException ex)
        					{
							invoker.onError(new Object[] { ex, ex.name});
        					}
        					catch (Throwable te)
        					{
                                           	invoker.onError(new Object[] { te });

        					}
					}
					catch (Throwable tex)
					{
					}
				}
				
				// The scope's CleanUp runs before the scope is removed from the pool.
				session.CleanUp();
				mSessionPool.remove(key);
			}
		 }

		 // Rescheduling at the end of every sweep is what keeps the sweeps going.
		 mScheduler.schedule(mSessionCleanUpAgent, System.currentTimeMillis() + 
		   mSweepInterval);
	}

	public static void cleanUp(String name, String cfid, String cftoken)
	{
                String key = getSessionKey(name, cfid, cftoken);
                // Looks up by the raw key, so isNew is left unchanged.
                SessionScope session = getSession(key);

		if(session != null)
		{
			session.CleanUp();
			mSessionPool.remove(key);
		}
	}
        public static void cleanUp(HttpSession httpSession, String appName)
        {
                String key = getSessionKey(appName, httpSession.getId());
                // Uses the HttpSession lookup, which may first replace the pool entry with the
                // scope held by the session's stub; the key computed above is the same one that
                // lookup stores under.
                SessionScope session = getSession(httpSession, appName);

                if(session != null)
                {
                        session.CleanUp();
                        mSessionPool.remove(key);
                }
        }
        public static void cleanUp(String appName, String sessionId)
        {
                String key = getSessionKey(appName, sessionId);
                SessionScope session = getSession(key);

                if(session != null)
                {
                        session.CleanUp();
                        mSessionPool.remove(key);
                }
        }


	public static Enumeration getSessionKeys()
	{
		return mSessionPool.keys();
	}

	/**
	 * A raw lookup by a full key, such as one from getSessionKeys; unlike the other getSession
	 * forms, it does not change isNew.
	 */
	public static SessionScope getSession(String key)
	{
		return (SessionScope)mSessionPool.get(key);
	}

	public static int getSessionCount()
	{
		return mSessionPool.size();
	}

}
