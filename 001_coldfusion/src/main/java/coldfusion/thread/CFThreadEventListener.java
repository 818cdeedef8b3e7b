/*
 * Callbacks for cfthread start and end; end receives the failure or null.
 */
package coldfusion.thread;

public interface CFThreadEventListener
{
    void onCFThreadStart();

    void onCFThreadEnd(Throwable e);
}
