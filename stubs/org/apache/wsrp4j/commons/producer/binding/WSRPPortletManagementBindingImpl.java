// Stand-in for org.apache.wsrp4j.commons.producer.binding.WSRPPortletManagementBindingImpl of Apache WSRP4J, served by no registry:
// the SOAP binding of the portlet management service. The program calls none of its operations.
package org.apache.wsrp4j.commons.producer.binding;

import oasis.names.tc.wsrp.v1.intf.WSRP_v1_PortletManagement_PortType;

/**
 * Empty, unlike the real binding.
 */
public class WSRPPortletManagementBindingImpl implements WSRP_v1_PortletManagement_PortType {
}
