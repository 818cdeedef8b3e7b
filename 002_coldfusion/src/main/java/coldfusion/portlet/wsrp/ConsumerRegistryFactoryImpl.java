/*
 * Gives WSRP4J the consumer registry held by a provider; the provider passed in must be a
 * ProviderImpl, or the cast throws ClassCastException.
 */
package coldfusion.portlet.wsrp;

import org.apache.wsrp4j.commons.exception.WSRPException;
import org.apache.wsrp4j.commons.producer.interfaces.ConsumerRegistry;
import org.apache.wsrp4j.commons.producer.interfaces.ConsumerRegistryFactory;
import org.apache.wsrp4j.commons.producer.provider.interfaces.Provider;

public class ConsumerRegistryFactoryImpl implements ConsumerRegistryFactory {

	public ConsumerRegistry getConsumerRegistry(Provider provider) 
	throws WSRPException {
		return ((ProviderImpl)provider).getConsumerRegistry();
	}

}
