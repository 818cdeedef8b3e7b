// Stand-in for oasis.names.tc.wsrp.v1.intf.WSRP_v1_Markup_PortType of Apache WSRP4J (the WSRP 1.0 port
// types that Axis generates from the OASIS WSDL), served by no registry: the markup service. Only the
// operations the program implements.
package oasis.names.tc.wsrp.v1.intf;

import java.rmi.Remote;
import java.rmi.RemoteException;

import oasis.names.tc.wsrp.v1.types.BlockingInteractionResponse;
import oasis.names.tc.wsrp.v1.types.GetMarkup;
import oasis.names.tc.wsrp.v1.types.MarkupResponse;
import oasis.names.tc.wsrp.v1.types.PerformBlockingInteraction;

public interface WSRP_v1_Markup_PortType extends Remote {

    MarkupResponse getMarkup(GetMarkup getMarkup) throws RemoteException;

    BlockingInteractionResponse performBlockingInteraction(PerformBlockingInteraction performBlockingInteraction)
            throws RemoteException;
}
