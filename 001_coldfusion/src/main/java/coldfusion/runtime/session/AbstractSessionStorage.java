/*
 * Gives session stores a shared way to fire an application's session-end handler. invokeSessionEnd
 * looks up the application scope by name and takes its event invoker, then hands both, with the
 * session, to a guarded call that routes handler failures to the error handler.
 */
package coldfusion.runtime.session;

import coldfusion.runtime.AppEventInvoker;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.EventHandlerException;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SessionScope;

public abstract class AbstractSessionStorage implements SessionStorage {

    protected void invokeSessionEnd(SessionScope sessionScope, String appName) {
        AppEventInvoker invoker = null;
        Scope appScope = ApplicationScopeTracker.getApplicationScope(appName);

        // Nothing is fired for a null session, or when the looked-up scope is absent or is not an
        // ApplicationScope, because getAppEventInvoker then yields null.
        if(sessionScope == null || (invoker = getAppEventInvoker(appScope)) == null) {
            return;
        }
        invokeOnSessionEnd(new SessionEndEventInvoker(sessionScope, invoker, appScope));
    }

    protected AppEventInvoker getAppEventInvoker(Scope scope) {
        if (scope == null || !(scope instanceof ApplicationScope)) {
            return null;
        }
        return ((ApplicationScope)scope).getEventInvoker();
    }

    /**
     * Errors from onSessionEnd go to onError, with the handler name added for an
     * EventHandlerException; the outer catch drops any failure of onError itself, so this never
     * throws to its caller.
     */
    private static void invokeOnSessionEnd(SessionEndEventInvoker eArgs) {
        try {
            try {
                eArgs.invoker.onSessionEnd(new Object[] { eArgs.sessionScope, eArgs.appScope });
            } catch(EventHandlerException ex) {
                eArgs.invoker.onError(new Object[] { ex, ex.name });
            } catch(Throwable te) {
                eArgs.invoker.onError(new Object[] { te });
            }
        } catch (Throwable archterr) {
        }
    }
}
