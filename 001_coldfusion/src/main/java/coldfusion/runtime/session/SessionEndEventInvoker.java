/*
 * Bundles a session with its application's event invoker and scope, so cleanUp can queue
 * session-end calls to be fired later.
 */
package coldfusion.runtime.session;

import coldfusion.runtime.AppEventInvoker;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SessionScope;

public class SessionEndEventInvoker {

    public SessionScope sessionScope;
    public AppEventInvoker invoker;
    public Scope appScope;

    public SessionEndEventInvoker(SessionScope sessionScope, AppEventInvoker invoker, Scope appScope) {
        this.sessionScope = sessionScope;
        this.invoker = invoker;
        this.appScope = appScope;
    }
}
