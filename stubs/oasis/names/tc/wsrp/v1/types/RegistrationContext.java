// Stand-in for oasis.names.tc.wsrp.v1.types.RegistrationContext of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the handle a producer gave a registered consumer. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class RegistrationContext implements java.io.Serializable {
    private String registrationHandle;

    public RegistrationContext() {
    }

    public String getRegistrationHandle() {
        return registrationHandle;
    }

    public void setRegistrationHandle(String registrationHandle) {
        this.registrationHandle = registrationHandle;
    }
}
