// Stand-in for oasis.names.tc.wsrp.v1.types.Contact of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: a user's home or business contact. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class Contact implements java.io.Serializable {
    private Postal postal;
    private Telecom telecom;
    private Online online;

    public Contact() {
    }

    public Postal getPostal() {
        return postal;
    }

    public void setPostal(Postal postal) {
        this.postal = postal;
    }

    public Telecom getTelecom() {
        return telecom;
    }

    public void setTelecom(Telecom telecom) {
        this.telecom = telecom;
    }

    public Online getOnline() {
        return online;
    }

    public void setOnline(Online online) {
        this.online = online;
    }
}
