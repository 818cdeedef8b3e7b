// Stand-in for oasis.names.tc.wsrp.v1.types.UpdateResponse of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the changes an interaction makes. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class UpdateResponse implements java.io.Serializable {
    private SessionContext sessionContext;
    private String navigationalState;
    private String newWindowState;
    private String newMode;

    public UpdateResponse() {
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    public void setSessionContext(SessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }

    public String getNavigationalState() {
        return navigationalState;
    }

    public void setNavigationalState(String navigationalState) {
        this.navigationalState = navigationalState;
    }

    public String getNewWindowState() {
        return newWindowState;
    }

    public void setNewWindowState(String newWindowState) {
        this.newWindowState = newWindowState;
    }

    public String getNewMode() {
        return newMode;
    }

    public void setNewMode(String newMode) {
        this.newMode = newMode;
    }
}
