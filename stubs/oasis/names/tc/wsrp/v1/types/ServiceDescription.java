// Stand-in for oasis.names.tc.wsrp.v1.types.ServiceDescription of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the getServiceDescription reply. Only the members the program calls, and those Axis maps the SOAP messages of the WSRP producer through (a repeated element through the indexed accessor).
package oasis.names.tc.wsrp.v1.types;

/**
 * Lacks the Axis-generated equals and hashCode; compares by identity.
 */
public class ServiceDescription implements java.io.Serializable {
    private boolean requiresRegistration;
    private PortletDescription[] offeredPortlets;
    private CookieProtocol requiresInitCookie;

    public ServiceDescription() {
    }

    public boolean isRequiresRegistration() {
        return requiresRegistration;
    }

    public void setRequiresRegistration(boolean requiresRegistration) {
        this.requiresRegistration = requiresRegistration;
    }

    public PortletDescription[] getOfferedPortlets() {
        return offeredPortlets;
    }

    public void setOfferedPortlets(PortletDescription[] offeredPortlets) {
        this.offeredPortlets = offeredPortlets;
    }

    public PortletDescription getOfferedPortlets(int i) {
        return offeredPortlets[i];
    }

    public CookieProtocol getRequiresInitCookie() {
        return requiresInitCookie;
    }

    public void setRequiresInitCookie(CookieProtocol requiresInitCookie) {
        this.requiresInitCookie = requiresInitCookie;
    }
}
