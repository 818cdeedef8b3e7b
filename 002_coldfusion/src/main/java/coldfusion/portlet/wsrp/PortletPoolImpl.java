/*
 * Keeps the producer's offered portlets, read once from WEB-INF/cf-wsrp-portlet.xml and keyed by
 * portlet handle. It runs the init phase on each portlet as it is loaded, and destroyAll runs the
 * destroy phase on all of them. When the pool is first built, the provider must already return a
 * PortletInvokerImpl.
 */
package coldfusion.portlet.wsrp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.wsrp4j.commons.exception.WSRPException;
import org.apache.wsrp4j.commons.producer.provider.interfaces.Portlet;
import org.apache.wsrp4j.commons.producer.provider.interfaces.PortletPool;

public class PortletPoolImpl implements PortletPool {
  private static PortletPoolImpl pool = null;
  
  private ProviderImpl provider = null;
  
  private HashMap portlets = new HashMap();
  
  private HashMap consumerPortlets = new HashMap();
  
  public static PortletPoolImpl getInstance(ProviderImpl provider) {
    if (pool == null)
      pool = new PortletPoolImpl(provider); 
    return pool;
  }
  
  private PortletPoolImpl(ProviderImpl provider) {
    this.provider = provider;
    String xmlPath = this.provider.getServletContext().getRealPath("/WEB-INF/cf-wsrp-portlet.xml");
    PortletDescriptorParser parser = new PortletDescriptorParser(xmlPath);
    // A missing or unparseable descriptor yields an empty array, which leaves the pool empty.
    PortletImpl[] portletArray = parser.getPortlets();
    PortletInvokerImpl invoker = (PortletInvokerImpl)provider.getPortletInvoker();
    for (int i = 0; i < portletArray.length; i++) {
      // Each portlet is registered before init, so a portlet whose init fails stays in the pool.
      // If two portlets share a handle, only the later one stays mapped, though both are
      // initialized.
      this.portlets.put(portletArray[i].getPortletHandle(), portletArray[i]);
      try {
        invoker.initPortlet(portletArray[i]);
      } catch (Throwable e) {
        e.printStackTrace();
      } 
    } 
  }
  
  public Portlet clone(String portletHandle) throws WSRPException {
    // Returns the pooled portlet itself, or null for an unknown handle.
    return get(portletHandle);
  }
  
  public Iterator getAllProducerOfferedPortlets() {
    return this.portlets.values().iterator();
  }
  
  public Iterator getAllConsumerConfiguredPortlets() {
    return this.consumerPortlets.values().iterator();
  }
  
  public Portlet get(String portletHandle) throws WSRPException {
    return (Portlet)this.portlets.get(portletHandle);
  }
  
  public boolean destroy(String portletHandle) throws WSRPException {
    return true;
  }
  
  public Iterator destroySeveral(Iterator portletHandles) {
    LinkedList tmp = new LinkedList();
    return tmp.iterator();
  }
  
  /**
   * Runs the destroy phase for each offered portlet and leaves the map itself unchanged.
   */
  public void destroyAll() {
    PortletInvokerImpl invoker = (PortletInvokerImpl)this.provider.getPortletInvoker();
    Iterator all = this.portlets.values().iterator();
    while (all.hasNext()) {
      PortletImpl p = (PortletImpl)all.next();
      invoker.destroyPortlet(p);
    } 
  }
}
