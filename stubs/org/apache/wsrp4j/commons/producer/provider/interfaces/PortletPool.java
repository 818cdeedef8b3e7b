// Stand-in for org.apache.wsrp4j.commons.producer.provider.interfaces.PortletPool of Apache WSRP4J, served by
// no registry: the producer's portlets by handle. Only the members the program calls.
package org.apache.wsrp4j.commons.producer.provider.interfaces;

import java.util.Iterator;

import org.apache.wsrp4j.commons.exception.WSRPException;

public interface PortletPool {

    Iterator getAllProducerOfferedPortlets();

    Portlet get(String portletHandle) throws WSRPException;
}
