// Stand-in for oasis.names.tc.wsrp.v1.types.RuntimeContext of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the consumer's runtime data of a request. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class RuntimeContext implements java.io.Serializable {
    private String userAuthentication;
    private String portletInstanceKey;
    private String namespacePrefix;
    private String sessionID;

    public RuntimeContext() {
    }

    public String getUserAuthentication() {
        return userAuthentication;
    }

    public void setUserAuthentication(String userAuthentication) {
        this.userAuthentication = userAuthentication;
    }

    public String getPortletInstanceKey() {
        return portletInstanceKey;
    }

    public void setPortletInstanceKey(String portletInstanceKey) {
        this.portletInstanceKey = portletInstanceKey;
    }

    public String getNamespacePrefix() {
        return namespacePrefix;
    }

    public void setNamespacePrefix(String namespacePrefix) {
        this.namespacePrefix = namespacePrefix;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}
