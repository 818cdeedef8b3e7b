// Stand-in for org.apache.wsrp4j.commons.producer.binding.WSRPRegistrationBindingImpl of Apache WSRP4J, served by no registry:
// the SOAP binding of the registration service; it hands each call to the WSRP engine.
package org.apache.wsrp4j.commons.producer.binding;

import java.rmi.RemoteException;

import oasis.names.tc.wsrp.v1.intf.WSRP_v1_Registration_PortType;
import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.RegistrationData;

import org.apache.wsrp4j.commons.producer.driver.WSRPEngine;

/**
 * The real binding also serves modifyRegistration; this stub omits it.
 */
public class WSRPRegistrationBindingImpl implements WSRP_v1_Registration_PortType {

    public RegistrationContext register(RegistrationData register) throws RemoteException {
        return WSRPEngine.getInstance().register(register);
    }

    public void deregister(RegistrationContext deregister) throws RemoteException {
        WSRPEngine.getInstance().deregister(deregister);
    }
}
