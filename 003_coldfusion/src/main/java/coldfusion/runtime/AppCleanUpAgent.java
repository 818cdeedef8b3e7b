package coldfusion.runtime;

/**
* Agent Class for triggering the cleanup of the application
* variables; the cleanup is forced when the VM is shut down.
*/
final class AppCleanUpAgent implements Runnable {
    private boolean mVMShutDown = false;
    
    public AppCleanUpAgent() {}
    
    public AppCleanUpAgent(boolean vmdown) { mVMShutDown=vmdown; }
    
    /**
     * Forced cleanup only for an agent constructed with true; otherwise ordinary cleanup.
     */
    public void run() { 
        if (mVMShutDown)  
            ApplicationScopeTracker.forceCleanUp();
        else
            ApplicationScopeTracker.cleanUp();
    }
}
