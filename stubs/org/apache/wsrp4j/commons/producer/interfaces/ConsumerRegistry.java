// Stand-in for org.apache.wsrp4j.commons.producer.interfaces.ConsumerRegistry of Apache WSRP4J, served
// by no registry: the consumers registered with the producer, by registration handle. Only the members
// the WSRP engine calls.
package org.apache.wsrp4j.commons.producer.interfaces;

import oasis.names.tc.wsrp.v1.types.RegistrationData;

import org.apache.wsrp4j.commons.exception.WSRPException;

public interface ConsumerRegistry {

    boolean isRegistrationRequired();

    Registration register(RegistrationData registrationData) throws WSRPException;

    Registration get(String regHandle);

    void deregister(String regHandle);

    boolean check(String regHandle);
}
