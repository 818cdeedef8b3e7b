/*
 * In-memory session scope that reports itself as not a J2EE session and has an empty CleanUp.
 */
package coldfusion.runtime;

final class MemorySessionScope  extends SessionScope {
	
    MemorySessionScope(String appName) {
    	super(appName);
    }

    public boolean IsJ2eeSession() {
        return false;
    }

	
    /**
     * @see SessionScope for documentation.
     */
    public void CleanUp (){
		
	} // CleanUp ()

} // class
