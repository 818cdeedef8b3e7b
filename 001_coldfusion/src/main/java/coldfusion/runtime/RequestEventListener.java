package coldfusion.runtime;

/**
 * Callback pairs around a request and around each compiled template within it.
 */
public interface RequestEventListener {
    /*
     * Called when a request starts.
     */
    public void onRequestStart();

    /*
     * Called before a compiled template (CFM & CFC) is processed.
     */
    public void onPageRequestStart();

    /*
     * Called after the compiled CFML template has been processed.
     */
    public void onPageRequestEnd(Throwable e);

    /*
     * Called when a request ends.
     */
    public void onRequestEnd();

}
