// Stand-in for org.apache.wsrp4j.commons.producer.interfaces.Registration of Apache WSRP4J, served by
// no registry: one registered consumer, its registration data and the context (handle) it was given.
package org.apache.wsrp4j.commons.producer.interfaces;

import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.RegistrationData;

public interface Registration {

    RegistrationData getRegistrationData();

    void setRegistrationData(RegistrationData data);

    RegistrationContext getRegistrationContext();

    void setRegistrationContext(RegistrationContext context);
}
