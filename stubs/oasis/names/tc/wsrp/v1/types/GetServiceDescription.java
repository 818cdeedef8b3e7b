// Stand-in for oasis.names.tc.wsrp.v1.types.GetServiceDescription of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the getServiceDescription request. Only the members the program calls, and those Axis maps the SOAP messages of the WSRP producer through (a repeated element through the indexed accessor).
package oasis.names.tc.wsrp.v1.types;

public class GetServiceDescription implements java.io.Serializable {
    private RegistrationContext registrationContext;
    private String[] desiredLocales;

    public GetServiceDescription() {
    }

    public RegistrationContext getRegistrationContext() {
        return registrationContext;
    }

    public void setRegistrationContext(RegistrationContext registrationContext) {
        this.registrationContext = registrationContext;
    }

    public String[] getDesiredLocales() {
        return desiredLocales;
    }

    public void setDesiredLocales(String[] desiredLocales) {
        this.desiredLocales = desiredLocales;
    }

    public void setDesiredLocales(int i, String value) {
        this.desiredLocales[i] = value;
    }
}
