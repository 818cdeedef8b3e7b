// Stand-in for org.apache.wsrp4j.commons.producer.provider.interfaces.ProviderFactory of Apache WSRP4J, served by
// no registry: makes the provider. The program calls none of its members.
package org.apache.wsrp4j.commons.producer.provider.interfaces;

public interface ProviderFactory {
}
