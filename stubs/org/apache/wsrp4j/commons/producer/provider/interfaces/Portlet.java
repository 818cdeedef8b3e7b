// Stand-in for org.apache.wsrp4j.commons.producer.provider.interfaces.Portlet of Apache WSRP4J, served by
// no registry: a portlet the producer offers, known by its handle. Only the members the program calls.
package org.apache.wsrp4j.commons.producer.provider.interfaces;

public interface Portlet {

    String getPortletHandle();

    void setPortletHandle(String portletHandle);
}
