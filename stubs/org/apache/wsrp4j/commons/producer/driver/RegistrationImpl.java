// Stand-in for org.apache.wsrp4j.commons.producer.driver.RegistrationImpl of Apache WSRP4J, served by
// no registry: a registration held in memory.
package org.apache.wsrp4j.commons.producer.driver;

import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.RegistrationData;

import org.apache.wsrp4j.commons.producer.interfaces.Registration;

public class RegistrationImpl implements Registration {

    private RegistrationData registrationData;
    private RegistrationContext registrationContext;

    public RegistrationData getRegistrationData() {
        return registrationData;
    }

    public void setRegistrationData(RegistrationData data) {
        registrationData = data;
    }

    public RegistrationContext getRegistrationContext() {
        return registrationContext;
    }

    public void setRegistrationContext(RegistrationContext context) {
        registrationContext = context;
    }
}
