// Stand-in for oasis.names.tc.wsrp.v1.types.RegistrationData of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: what a consumer tells the producer when it registers. Only the members the program calls, and those Axis maps the SOAP messages of the WSRP producer through (a repeated element through the indexed accessor).
package oasis.names.tc.wsrp.v1.types;

/**
 * Lacks the Axis-generated equals and hashCode, so instances compare by identity.
 */
public class RegistrationData implements java.io.Serializable {
    private String consumerName;
    private String consumerAgent;
    private boolean methodGetSupported;
    private Property[] registrationProperties;
    private String[] consumerModes;
    private String[] consumerWindowStates;

    public RegistrationData() {
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getConsumerAgent() {
        return consumerAgent;
    }

    public void setConsumerAgent(String consumerAgent) {
        this.consumerAgent = consumerAgent;
    }

    public boolean isMethodGetSupported() {
        return methodGetSupported;
    }

    public void setMethodGetSupported(boolean methodGetSupported) {
        this.methodGetSupported = methodGetSupported;
    }

    public Property[] getRegistrationProperties() {
        return registrationProperties;
    }

    public void setRegistrationProperties(Property[] registrationProperties) {
        this.registrationProperties = registrationProperties;
    }

    public void setRegistrationProperties(int i, Property value) {
        this.registrationProperties[i] = value;
    }

    public String[] getConsumerModes() {
        return consumerModes;
    }

    public void setConsumerModes(String[] consumerModes) {
        this.consumerModes = consumerModes;
    }

    public void setConsumerModes(int i, String value) {
        this.consumerModes[i] = value;
    }

    public String[] getConsumerWindowStates() {
        return consumerWindowStates;
    }

    public void setConsumerWindowStates(String[] consumerWindowStates) {
        this.consumerWindowStates = consumerWindowStates;
    }

    public void setConsumerWindowStates(int i, String value) {
        this.consumerWindowStates[i] = value;
    }
}
