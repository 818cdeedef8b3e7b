/*
 * Keeps the live application scopes in a static map keyed by name and ends them when idle or on
 * demand. The static initializer schedules a sweep agent that runs cleanUp, which ends expired
 * scopes and reschedules itself one interval later, and registers a second agent for shutdown that
 * ends every scope through forceCleanUp. Ending a scope fires listeners' beforeApplicationStop,
 * runs the scope's cleanup, drops it from the map and then fires onApplicationEnd and
 * onApplicationStop. The sweep removes the scope after cleanup, while the direct path removes it
 * first. Exceptions from handlers and listeners are swallowed so one failing application does not
 * stop the others.
 */
package coldfusion.runtime;

import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceFactory;

import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

public final class ApplicationScopeTracker
{

    private static ConcurrentHashMap<String, ApplicationScope>    mApplications = new ConcurrentHashMap<String, ApplicationScope>();
    private static AppCleanUpAgent                                mAppCleanUpAgent = new AppCleanUpAgent();
    private static SchedulerService                               mScheduler;
    /**
     * 60,000 ms between sweeps, also the delay before the first one.
     */
    private static int                                            mSweepInterVal = 60000;

    /**
     * Runs on first use of the class; if the scheduler lookup or scheduling throws, the exception
     * is swallowed and no sweep is scheduled.
     */
    static
    {
        try
        {
            mScheduler = ServiceFactory.getSchedulerService();
            mScheduler.schedule(mAppCleanUpAgent, System.currentTimeMillis() + mSweepInterVal);
            mScheduler.scheduleForShutDown(new AppCleanUpAgent(true));
        }
        catch (Exception e) {}
    }

    /**
     * Marks an existing scope as not new, so isNew stays true only until the next lookup after
     * createApplication. Unknown names give null.
     */
    public static ApplicationScope getApplicationScope(final String AppName)
    {
        ApplicationScope App = mApplications.get(AppName);
        if (App != null)
        {
            App.setIsNew(false);
        }
        return App;
    }

    public static ApplicationScope createApplication(final String AppName,
            final ServletContext context)
    {
        ApplicationScope App = new ApplicationScope(context, AppName);
        App.setIsNew(true);
        // Overwrites any scope already under this name without firing its end events; a null name
        // passes the constructor but makes this put throw.
        mApplications.put(AppName, App);
        return App;
    }

    private static void cleanUp()
    {
        try
        {
            // Iterates a snapshot of the keys so the map can change during the sweep.
            Object[] keys = mApplications.keySet().toArray();
            for (int i = 0; i < keys.length; i++)
            {
                String key = (String) keys[i];
                try
                {
                    ApplicationScope app = mApplications.get(key);
                    if (app != null && app.expired())
                    {
                        synchronized (mApplications)
                        {
                            // Rechecked under the lock so a request that touched the scope since
                            // the first check keeps it alive.
                            if (app.expired())
                            {
                                fireBeforeApplicationStop(app);
                                try
                                {
                                    app.cleanup();
                                }
                                finally
                                {
                                    // In finally so a failing cleanup still drops the scope from
                                    // the map before the end events fire.
                                    app = mApplications.remove(key);
                                    fireOnApplicationEnd(app);
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {}
            }
        }
        finally
        {
            // In finally so the next sweep is scheduled even if this one throws; the agent thus
            // re-arms itself every 60 s.
            mScheduler.schedule(mAppCleanUpAgent, System.currentTimeMillis() + mSweepInterVal);
        }
    }

    private static void invokeOnApplicationEnd(final ApplicationScope app)
    {
        // Calls the application's end handler with the scope as its only argument. Failures go to
        // onError, an EventHandlerException with its name, and anything thrown by onError itself
        // is dropped.
        AppEventInvoker invoker = app.getEventInvoker();
        if (invoker == null)
            return;

        try
        {
            try
            {
                invoker.onApplicationEnd(new Object[]
                { app });
            }
            catch (EventHandlerException ex)
            {
                invoker.onError(new Object[]
                { ex, ex.name });
            }
            catch (Throwable te)
            {
                invoker.onError(new Object[]
                { te });
            }
        }
        catch (final Throwable tex) {}
    }

    public static void cleanUp(final ApplicationScope appScope)
    {
        final String appName = appScope.getName();
        // Removing first means that when two callers race for the same name, only the one that got
        // the scope back fires the events.
        ApplicationScope app = mApplications.remove(appName);
        if (app != null)
        {
            fireBeforeApplicationStop(app);
            app.cleanup();
            fireOnApplicationEnd(app);
        }
    }

    public static void forceCleanUp()
    {
        // Ends every scope regardless of expiry; the ConcurrentHashMap enumeration tolerates the
        // removals that cleanUp makes during the loop.
        final Enumeration e = mApplications.keys();

        while (e.hasMoreElements())
        {
            final String k = (String) e.nextElement();
            final ApplicationScope app = (ApplicationScope) mApplications.get(k);
            cleanUp(app);
        }
    }
    
    public static Enumeration getApplicationKeys() {
        return mApplications.keys();
    }

    static final class AppCleanUpAgent implements Runnable
    {
        /**
         * Picks between the full shutdown cleanup and the periodic sweep of expired scopes.
         */
        private boolean mVMShutDown = false;

        public AppCleanUpAgent()
        {

        }

        public AppCleanUpAgent(boolean vmdown)
        {
            mVMShutDown = vmdown;
        }

        public void run()
        {
            if (mVMShutDown)
            {
                ApplicationScopeTracker.forceCleanUp();
            }
            else
            {
                ApplicationScopeTracker.cleanUp();
            }
        }
    }

    public static void stopApplication(String appName) {
        // The lookup also sets the scope's isNew to false before it is ended.
        ApplicationScope appScope = getApplicationScope(appName);
        if (appScope == null) {
            throw new ApplicationNotFoundException(appName);
        }
        cleanUp(appScope);
    }

    public static class ApplicationNotFoundException extends ApplicationException {
        public String appName;
        public ApplicationNotFoundException(String appName) {
            this.appName = appName;
        }
    }

    private static void fireBeforeApplicationStop(final ApplicationScope appScope) {
        List<ApplicationEventListener> listeners = EventListeners.getApplicationEventListeners();
        // A null list means no listeners are registered. Each listener runs in its own try so one
        // that throws does not skip the rest.
        if (listeners == null) {
            return;
        }
        for (ApplicationEventListener listener: listeners) {
            try {
                listener.beforeApplicationStop(appScope);
            } catch (Throwable t) {
                //ignore the throwable
            }
        }
    }

    private static void fireOnApplicationEnd(final ApplicationScope appScope) {
        // The application's own onApplicationEnd handler runs before the listeners'
        // onApplicationStop.
        invokeOnApplicationEnd(appScope);
        List<ApplicationEventListener> listeners = EventListeners.getApplicationEventListeners();
        if (listeners == null) {
            return;
        }
        for (ApplicationEventListener listener: listeners) {
            try {
                listener.onApplicationStop(appScope);
            }
            catch (Throwable t) {
                //ignore the throwable
            }
        }
    }
}
