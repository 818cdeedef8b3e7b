// Stand-in for oasis.names.tc.wsrp.v1.intf.WSRP_v1_Registration_PortType of Apache WSRP4J (the WSRP 1.0
// port types that Axis generates from the OASIS WSDL), served by no registry: the registration service,
// through which a consumer gets the handle it sends with every later request.
package oasis.names.tc.wsrp.v1.intf;

import java.rmi.Remote;
import java.rmi.RemoteException;

import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.RegistrationData;

public interface WSRP_v1_Registration_PortType extends Remote {

    RegistrationContext register(RegistrationData register) throws RemoteException;

    void deregister(RegistrationContext deregister) throws RemoteException;
}
