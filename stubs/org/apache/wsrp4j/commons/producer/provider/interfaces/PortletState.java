// Stand-in for org.apache.wsrp4j.commons.producer.provider.interfaces.PortletState of Apache WSRP4J, served by
// no registry: the persistent state of one portlet. Only the members the program calls.
package org.apache.wsrp4j.commons.producer.provider.interfaces;

import java.util.HashMap;

import oasis.names.tc.wsrp.v1.types.ModelDescription;

public interface PortletState {

    String getPortletHandle();

    void setPortletHandle(String handle);

    String getAsString();

    void setAsString(String state);

    void setPropertyMap(HashMap properties);

    ModelDescription getModelDescription();
}
