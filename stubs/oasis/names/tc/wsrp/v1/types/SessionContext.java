// Stand-in for oasis.names.tc.wsrp.v1.types.SessionContext of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the producer session a reply refers to. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class SessionContext implements java.io.Serializable {
    private String sessionID;
    private int expires;

    public SessionContext() {
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }
}
