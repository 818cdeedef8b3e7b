// Stand-in for org.apache.wsrp4j.commons.producer.provider.interfaces.PortletInvoker of Apache WSRP4J, served by
// no registry: runs a portlet for a markup or interaction request. Only the members the engine calls.
package org.apache.wsrp4j.commons.producer.provider.interfaces;

import oasis.names.tc.wsrp.v1.types.BlockingInteractionResponse;
import oasis.names.tc.wsrp.v1.types.GetMarkup;
import oasis.names.tc.wsrp.v1.types.MarkupResponse;
import oasis.names.tc.wsrp.v1.types.PerformBlockingInteraction;

import org.apache.wsrp4j.commons.exception.WSRPException;

public interface PortletInvoker {

    MarkupResponse invokeGetMarkup(GetMarkup markupRequest) throws WSRPException;

    BlockingInteractionResponse invokePerformBlockingInteraction(PerformBlockingInteraction actionRequest)
            throws WSRPException;
}
