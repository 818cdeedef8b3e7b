// Stand-in for oasis.names.tc.wsrp.v1.types.Online of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: a contact's online addresses. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class Online implements java.io.Serializable {
    private String email;
    private String uri;

    public Online() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
