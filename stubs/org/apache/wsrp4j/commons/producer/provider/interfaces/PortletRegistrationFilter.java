// Stand-in for org.apache.wsrp4j.commons.producer.provider.interfaces.PortletRegistrationFilter of Apache WSRP4J, served by
// no registry: which portlets a registered consumer may use. The program calls none of its
// members.
package org.apache.wsrp4j.commons.producer.provider.interfaces;

public interface PortletRegistrationFilter {
}
