/*
 * Scheduled task that sweeps expired login tables out of the shared tracker.
 */
package coldfusion.runtime;

final class SecurityCleanUpAgent implements Runnable {
    public SecurityCleanUpAgent() {}
    public void run() {
        SecurityScopeTracker.getInstance().cleanUp();
    }
}
