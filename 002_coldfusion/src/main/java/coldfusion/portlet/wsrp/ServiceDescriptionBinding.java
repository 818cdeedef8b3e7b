/*
 * Service description endpoint for Axis that delegates to the WSRP4J binding and narrows its
 * failures. Remote exceptions pass through as thrown, and any other exception is printed and
 * reported as an OperationFailedFault.
 */
package coldfusion.portlet.wsrp;

import java.rmi.RemoteException;

import oasis.names.tc.wsrp.v1.types.GetServiceDescription;
import oasis.names.tc.wsrp.v1.types.InvalidRegistrationFault;
import oasis.names.tc.wsrp.v1.types.OperationFailedFault;
import oasis.names.tc.wsrp.v1.types.ServiceDescription;

import org.apache.wsrp4j.commons.producer.binding.WSRPServiceDescriptionBindingImpl;

/**
 * This class is required purely for Axis bindings.
 *  
 */
public class ServiceDescriptionBinding extends WSRPServiceDescriptionBindingImpl {

    @Override
    public ServiceDescription getServiceDescription(GetServiceDescription serviceDesc) throws RemoteException,
            InvalidRegistrationFault, OperationFailedFault {
        try {
            return super.getServiceDescription(serviceDesc);
        } catch (RemoteException re) {
            // re-throw remote exceptions unchanged
            throw re;
        } catch (Exception e) {
            // The exception's details go only to standard error; the fault returned to the
            // consumer carries none of them.
            e.printStackTrace();
            throw new OperationFailedFault();
        }

    }
}
