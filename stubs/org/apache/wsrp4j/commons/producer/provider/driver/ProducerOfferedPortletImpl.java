// Stand-in for org.apache.wsrp4j.commons.producer.provider.driver.ProducerOfferedPortletImpl of Apache
// WSRP4J, served by no registry: a portlet the producer offers, known by its handle. Only the members the
// program calls.
package org.apache.wsrp4j.commons.producer.provider.driver;

import java.io.Serializable;

import org.apache.wsrp4j.commons.producer.provider.interfaces.Portlet;

public class ProducerOfferedPortletImpl implements Portlet, Serializable {

    private String portletHandle;

    public String getPortletHandle() {
        return portletHandle;
    }

    public void setPortletHandle(String portletHandle) {
        this.portletHandle = portletHandle;
    }
}
