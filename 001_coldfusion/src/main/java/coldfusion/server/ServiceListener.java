/*
 * Callback that ServiceBase.notifyServiceListeners invokes on every registered listener, in
 * registration order.
 */
package coldfusion.server;

public interface ServiceListener {
    public void serviceModified();
}
