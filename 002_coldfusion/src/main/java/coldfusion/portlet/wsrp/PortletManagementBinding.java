/*
 * Exposes the WSRP portlet-management port by using the wsrp4j binding implementation unchanged.
 */
package coldfusion.portlet.wsrp;

import oasis.names.tc.wsrp.v1.intf.WSRP_v1_PortletManagement_PortType;

import org.apache.wsrp4j.commons.producer.binding.WSRPPortletManagementBindingImpl;

public class PortletManagementBinding extends WSRPPortletManagementBindingImpl implements WSRP_v1_PortletManagement_PortType {
	//put any binding overrides here
}
