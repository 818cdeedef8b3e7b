// Stand-in for org.apache.wsrp4j.commons.producer.interfaces.ConsumerRegistryFactory of Apache WSRP4J,
// served by no registry: hands out the consumer registry of a provider.
package org.apache.wsrp4j.commons.producer.interfaces;

import org.apache.wsrp4j.commons.exception.WSRPException;
import org.apache.wsrp4j.commons.producer.provider.interfaces.Provider;

public interface ConsumerRegistryFactory {

    ConsumerRegistry getConsumerRegistry(Provider provider) throws WSRPException;
}
