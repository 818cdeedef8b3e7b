// Stand-in for org.apache.wsrp4j.commons.producer.provider.interfaces.PortletStateManager of Apache WSRP4J, served by
// no registry: keeps the portlets' persistent state. The program calls none of its members.
package org.apache.wsrp4j.commons.producer.provider.interfaces;

public interface PortletStateManager {
}
