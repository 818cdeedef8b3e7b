// Stand-in for org.apache.wsrp4j.commons.producer.provider.interfaces.Provider of Apache WSRP4J, served by
// no registry: the producer's provider, through which the WSRP engine reaches its parts. Only the
// members the engine calls.
package org.apache.wsrp4j.commons.producer.provider.interfaces;

public interface Provider {

    DescriptionHandler getDescriptionHandler();

    PortletInvoker getPortletInvoker();
}
