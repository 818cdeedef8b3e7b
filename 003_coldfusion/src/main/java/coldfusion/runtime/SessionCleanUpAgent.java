/*
 * Runnable that triggers one sweep of expired sessions through SessionTracker.cleanUp.
 */
package coldfusion.runtime;

final class SessionCleanUpAgent implements Runnable {

  public SessionCleanUpAgent() {
    return;
  }

  public void run() {
    SessionTracker.cleanUp();
  }

}
