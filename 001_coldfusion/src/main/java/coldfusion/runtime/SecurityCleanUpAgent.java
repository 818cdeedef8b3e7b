/*
 * A Runnable that calls cleanUp on SecurityScopeTracker.getInstance() each time it runs.
 */
package coldfusion.runtime;

final class SecurityCleanUpAgent
		implements Runnable {
	public SecurityCleanUpAgent() {
	}

	public void run() {
		SecurityScopeTracker.getInstance().cleanUp();
	}
}
