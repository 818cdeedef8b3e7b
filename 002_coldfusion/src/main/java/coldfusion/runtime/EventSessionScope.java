package coldfusion.runtime;

//
// Session scope used when scripts are run inside an event gateway.
// It extends SessionScope but keeps no J2EE session and does no clean up.
//
public final class EventSessionScope extends SessionScope
{
    private String session_id;

    public EventSessionScope(String appName)
    {
	super(appName);
	session_id = null;
    }

	public boolean IsJ2eeSession() {
		return false;
	}
	
    public void setSessionId(String id){
	session_id = id;
    }

    public String getSessionId(){
	return session_id;
    }

    /**
     * No clean up is done here, because no J2EE session backs this scope.
     */
    public void CleanUp(){
    }

}
