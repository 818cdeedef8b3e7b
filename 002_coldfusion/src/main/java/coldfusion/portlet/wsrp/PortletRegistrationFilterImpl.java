/*
 * Answers which portlets a consumer registration may use by consulting the portlet pool. Every
 * registration sees the same set: all producer-offered portlets. One shared instance is created by
 * the first getInstance call.
 */
package coldfusion.portlet.wsrp;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.wsrp4j.commons.exception.WSRPException;
import org.apache.wsrp4j.commons.producer.provider.interfaces.PortletRegistrationFilter;
import org.apache.wsrp4j.commons.producer.provider.interfaces.PortletRegistrationFilterWriter;

public class PortletRegistrationFilterImpl implements PortletRegistrationFilter, PortletRegistrationFilterWriter {
  private static PortletRegistrationFilterImpl instance;
  
  private ProviderImpl provider;
  
  public static PortletRegistrationFilterImpl getInstance(ProviderImpl provider) {
    if (instance == null)
      instance = new PortletRegistrationFilterImpl(provider); 
    return instance;
  }
  
  private PortletRegistrationFilterImpl(ProviderImpl provider) {
    this.provider = provider;
  }
  
  /**
   * The registration handle is not consulted. The result lists each offered portlet's handle in
   * the pool map's iteration order, which HashMap leaves unspecified.
   */
  public Iterator getAvailable(String regHandle) {
    Iterator all = this.provider.getPortletPool().getAllProducerOfferedPortlets();
    LinkedList list = new LinkedList();
    while (all.hasNext()) {
      PortletImpl p = (PortletImpl)all.next();
      list.add(p.getPortletHandle());
    } 
    return list.iterator();
  }
  
  /**
   * Returns true when the pool maps the handle to a portlet. A WSRPException from the lookup
   * counts as unavailable.
   */
  public boolean isAvailable(String regHandle, String portletHandle) {
    try {
      return (this.provider.getPortletPool().get(portletHandle) != null);
    } catch (WSRPException e) {
      return false;
    } 
  }
  
  public void makeAvailable(String regHandle, String portletHandle) throws WSRPException {}
  
  public void makeAvailable(String regHandle, Iterator portletHandles) throws WSRPException {}
  
  public void remove(String regHandle) {}
  
  public void remove(String regHandle, String portletHandle) throws WSRPException {}
  
  public void remove(String regHandle, Iterator portletHandles) throws WSRPException {}
}
