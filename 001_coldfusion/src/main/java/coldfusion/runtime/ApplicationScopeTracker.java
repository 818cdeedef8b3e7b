/*
 * Keeps each live application scope in a static map keyed by application name. It removes scopes
 * when they expire or when the server shuts down. Lookups and creation go through
 * getApplicationScope and createApplication, which also set the scope's isNew flag. A scheduled
 * agent runs the expiry sweep one minute after the previous sweep and reschedules itself at the
 * end of each sweep. A second agent, registered for shutdown, tears down every entry. Each
 * teardown goes through cleanUp(ApplicationScope), which notifies listeners and the application's
 * end handler, releases resources and then removes the map entry.
 */
package coldfusion.runtime;

import coldfusion.server.RuntimeService;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.cache.GenericCacheFactory;
import coldfusion.tagext.validation.UnnamedApplicationException;
import coldfusion.vfs.VFSFileSystemOptionFactory;

import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ApplicationScopeTracker 
{
	/**
	 * Request threads and the cleanup agent thread both use this map, so it is a concurrent map.
	 */
	private static ConcurrentHashMap<String,ApplicationScope> mApplications 
		= new ConcurrentHashMap<String,ApplicationScope>();
	private static AppCleanUpAgent mAppCleanUpAgent = new AppCleanUpAgent();
	private static SchedulerService mScheduler;
	// run every minute
	private static int mSweepInterVal = 60000;

	static {
		try
		{
			mScheduler = ServiceFactory.getSchedulerService();
			mScheduler.schedule(mAppCleanUpAgent, System.currentTimeMillis() + mSweepInterVal);
			mScheduler.scheduleForShutDown(new AppCleanUpAgent (true));
		} catch (Exception e)
		{
		}
	}

	public static ApplicationScope getApplicationScope(String AppName )
	{
		// Returns null for unknown names. An existing scope is marked as no longer new on every
		// lookup.
		ApplicationScope App = mApplications.get(AppName);
		if ( App != null )
			App.setIsNew(false);
		return App;
	}

	public static ApplicationScope createApplication(String AppName)
	{
		// Blank or null names are rejected only when the runtime disables unnamed applications.
		// Otherwise the scope is created under that name.
		if(AppName==null || AppName.trim().equals(""))
		{
			RuntimeService runtimeSvc = ServiceFactory.getRuntimeService() ;
			if(runtimeSvc.isDisableUnnamedApplication())
				throw new UnnamedApplicationException();
		}
		ApplicationScope App = new ApplicationScope(AppName);
		App.setIsNew(true);
		// put replaces any scope already registered under the same name without tearing the old
		// one down.
		mApplications.put(AppName,App);
		return App;
	}

	static void cleanUp() 
	{
		try {
			// Takes a snapshot of the keys, so the sweep walks a fixed list while requests may add
			// or remove applications.
			Object[] keys = mApplications.keySet().toArray();
			for (int i = 0 ; i < keys.length; i++)
			{
				String key = (String) keys[i];
				// Exceptions are caught for each application, so one failing scope does not stop
				// the rest of the sweep.
				try {
					ApplicationScope app = mApplications.get(key);
					if (app != null && app.expired())
					{
						// Expiry is checked again under the map's lock, so a scope used again
						// since the first check is skipped and concurrent sweeps run teardowns one
						// at a time.
						synchronized (mApplications) {
							if ( app.expired() )
								cleanUp(app);
						}
					}
				} catch (Exception e)
				{
				}
			}
		} finally {
			// reschedule
			mScheduler.schedule(mAppCleanUpAgent, System.currentTimeMillis() + mSweepInterVal);
		}
	}
	
	private static void invokeOnApplicationEnd(ApplicationScope app) {
		AppEventInvoker invoker = app.getEventInvoker();
		if ( invoker == null )
			return;
		try {
			// Handler failures are passed to onError, and an EventHandlerException also passes its
			// name. Anything thrown by onError itself is discarded.
			try {
				invoker.onApplicationEnd(new Object[]{app});
			} catch (EventHandlerException ex) {
				invoker.onError(new Object[]{ex, ex.name});
			} catch (Throwable te) {
				invoker.onError(new Object[]{te});
			}
		} catch (Throwable e) {
		}
	}

	public static void cleanUp(ApplicationScope appScope) 
	{
		String appName = appScope.getName();
		// Listeners and the onApplicationEnd handler run while the scope is still registered and
		// intact.
		fireBeforeApplicationStop(appScope);
		try {
			VFSFileSystemOptionFactory.cleanRAMFileSystem(appName, false);
            GenericCacheFactory.stopCacheManager(appName);
            appScope.cleanup();
		} finally {
			// The finally block removes the entry even if releasing resources throws. End
			// listeners then receive the instance actually removed, which is null if the name was
			// already gone.
			appScope = mApplications.remove(appName);
			fireOnApplicationEnd(appScope);
		}
	}

	public static void forceCleanUp() 
	{
		// The concurrent map's enumeration tolerates the removals that cleanUp makes during this
		// loop.
		Enumeration e = mApplications.keys();
		while (e.hasMoreElements()) 
		{
			String k = (String)e.nextElement();
			ApplicationScope app = mApplications.get(k);
			cleanUp(app);
		}
	}

	public static Enumeration getApplicationKeys()
	{
		return mApplications.keys();
	}
	
	public static void stopApplication(String appName) 
	{
		// Uses getApplicationScope, so the scope's isNew flag is cleared before teardown. Unknown
		// names are ignored.
		ApplicationScope appScope = getApplicationScope(appName);
		if (appScope == null)
			return;
		cleanUp(appScope);
	}

    private static void fireBeforeApplicationStop(final ApplicationScope appScope) {
        final List<ApplicationEventListener> listeners = EventListeners.getApplicationEventListeners();
        if ( listeners != null ) {
            for (ApplicationEventListener listener : listeners) {
                try {
                    listener.beforeApplicationStop(appScope);
                } catch (final Throwable e) {}
            }
        }
        invokeOnApplicationEnd(appScope);
    }

    private static void fireOnApplicationEnd(final ApplicationScope appScope) {
        final List<ApplicationEventListener> listeners = EventListeners.getApplicationEventListeners();
        if ( listeners == null )
            return;
        for (ApplicationEventListener listener : listeners) {
            try {
                listener.onApplicationStop(appScope);
            } catch (final Throwable e) {}
        }
    }

    // helper classes
	static final class AppCleanUpAgent implements Runnable
	{
		/**
		 * True only for the shutdown instance, which tears down every application whether or not
		 * it has expired. The default instance runs the expiry sweep, and that sweep reschedules
		 * itself.
		 */
		private boolean  mVMShutDown = false;
		public AppCleanUpAgent ()
		{}
		public AppCleanUpAgent (boolean vmdown)
		{
			mVMShutDown = vmdown;
		}
		public void run() 
		{
			if ( mVMShutDown == true )
				ApplicationScopeTracker.forceCleanUp();
			else
				ApplicationScopeTracker.cleanUp();
		}
	}

	public static class ApplicationNotFoundException extends ApplicationException {
        public String appName;

        public ApplicationNotFoundException(String appName) {
            super();
            this.appName = appName;
        }
    }
	
}
