// Stand-in for oasis.names.tc.wsrp.v1.types.InteractionParams of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the interaction parameters of performBlockingInteraction. Only the members the program calls, and those Axis maps the SOAP messages of the WSRP producer through (a repeated element through the indexed accessor).
package oasis.names.tc.wsrp.v1.types;

public class InteractionParams implements java.io.Serializable {
    private NamedString[] formParameters;

    public InteractionParams() {
    }

    public NamedString[] getFormParameters() {
        return formParameters;
    }

    public void setFormParameters(NamedString[] formParameters) {
        this.formParameters = formParameters;
    }

    public void setFormParameters(int i, NamedString value) {
        this.formParameters[i] = value;
    }
}
