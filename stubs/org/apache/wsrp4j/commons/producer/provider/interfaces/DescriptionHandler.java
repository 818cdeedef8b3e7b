// Stand-in for org.apache.wsrp4j.commons.producer.provider.interfaces.DescriptionHandler of Apache WSRP4J, served by
// no registry: describes the service and its portlets. Only the members the engine calls.
package org.apache.wsrp4j.commons.producer.provider.interfaces;

import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.ServiceDescription;

import org.apache.wsrp4j.commons.exception.WSRPException;

public interface DescriptionHandler {

    ServiceDescription getServiceDescription(RegistrationContext regContext, String[] desiredLocales)
            throws WSRPException;
}
