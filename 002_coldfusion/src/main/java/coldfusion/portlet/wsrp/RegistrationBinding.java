package coldfusion.portlet.wsrp;

import oasis.names.tc.wsrp.v1.intf.WSRP_v1_Registration_PortType;

import org.apache.wsrp4j.commons.producer.binding.WSRPRegistrationBindingImpl;

/**
 * This class is required purely for Axis bindings.
 *  
 */
public class RegistrationBinding extends WSRPRegistrationBindingImpl implements WSRP_v1_Registration_PortType {
    // simply serves to tie Axis to WSRP4J Java-based producer
}
