// Stand-in for org.apache.wsrp4j.commons.producer.binding.WSRPServiceDescriptionBindingImpl of Apache WSRP4J, served by no registry:
// the SOAP binding of the service description service; it hands the call to the WSRP engine.
package org.apache.wsrp4j.commons.producer.binding;

import java.rmi.RemoteException;

import oasis.names.tc.wsrp.v1.types.GetServiceDescription;
import oasis.names.tc.wsrp.v1.types.ServiceDescription;

import org.apache.wsrp4j.commons.producer.driver.WSRPEngine;

/**
 * Unlike the real class, this implements no port type.
 */
public class WSRPServiceDescriptionBindingImpl {

    public ServiceDescription getServiceDescription(GetServiceDescription serviceDesc) throws RemoteException {
        return WSRPEngine.getInstance().getServiceDescription(serviceDesc);
    }
}
