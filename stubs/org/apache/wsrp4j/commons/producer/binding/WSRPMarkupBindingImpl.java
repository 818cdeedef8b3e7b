// Stand-in for org.apache.wsrp4j.commons.producer.binding.WSRPMarkupBindingImpl of Apache WSRP4J, served by no registry:
// the SOAP binding of the markup service; it hands each call to the WSRP engine.
package org.apache.wsrp4j.commons.producer.binding;

import java.rmi.RemoteException;

import oasis.names.tc.wsrp.v1.intf.WSRP_v1_Markup_PortType;
import oasis.names.tc.wsrp.v1.types.BlockingInteractionResponse;
import oasis.names.tc.wsrp.v1.types.GetMarkup;
import oasis.names.tc.wsrp.v1.types.MarkupResponse;
import oasis.names.tc.wsrp.v1.types.PerformBlockingInteraction;

import org.apache.wsrp4j.commons.producer.driver.WSRPEngine;

/**
 * Unlike the real binding, this stub lacks releaseSessions and initCookie.
 */
public class WSRPMarkupBindingImpl implements WSRP_v1_Markup_PortType {

    public MarkupResponse getMarkup(GetMarkup getMarkup) throws RemoteException {
        return WSRPEngine.getInstance().getMarkup(getMarkup);
    }

    public BlockingInteractionResponse performBlockingInteraction(PerformBlockingInteraction performBlockingInteraction)
            throws RemoteException {
        return WSRPEngine.getInstance().performBlockingInteraction(performBlockingInteraction);
    }
}
