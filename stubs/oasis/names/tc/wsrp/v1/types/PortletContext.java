// Stand-in for oasis.names.tc.wsrp.v1.types.PortletContext of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the portlet a request addresses. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class PortletContext implements java.io.Serializable {
    private String portletHandle;

    public PortletContext() {
    }

    public String getPortletHandle() {
        return portletHandle;
    }

    public void setPortletHandle(String portletHandle) {
        this.portletHandle = portletHandle;
    }
}
