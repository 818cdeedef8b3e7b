// Stand-in for oasis.names.tc.wsrp.v1.intf.WSRP_v1_PortletManagement_PortType of Apache WSRP4J (the
// WSRP 1.0 port types that Axis generates from the OASIS WSDL), served by no registry: the portlet
// management service. The program calls none of its operations, so none is declared.
package oasis.names.tc.wsrp.v1.intf;

import java.rmi.Remote;

public interface WSRP_v1_PortletManagement_PortType extends Remote {
}
