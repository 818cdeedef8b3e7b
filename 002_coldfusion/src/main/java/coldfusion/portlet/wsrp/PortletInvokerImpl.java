/*
 * Runs portlet phases by calling one dispatcher CFC under /CFIDE/portlets, passing it the
 * portlet's CFC name, the phase name, its PortletConfig and a request and response. For render and
 * action calls, the portlet is looked up in the provider's pool by handle. The current servlet
 * request and a dummy HTTP response are wrapped in JSR-286 style objects, and the response object
 * then yields the WSRP result. Init and destroy run with dummy servlet objects outside any
 * consumer request. One shared instance is created by the first getInstance call.
 */
package coldfusion.portlet.wsrp;

import coldfusion.cfc.CFCProxy;
import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.cfc.DummyHttpServletResponse;
import coldfusion.portlet.proxy.EmptySessionHttpRequestWrapper;
import coldfusion.portlet.wsrp.jsr286.WSRPActionRequest;
import coldfusion.portlet.wsrp.jsr286.WSRPActionResponse;
import coldfusion.portlet.wsrp.jsr286.WSRPRenderRequest;
import coldfusion.portlet.wsrp.jsr286.WSRPRenderResponse;

import javax.servlet.ServletContext;

import oasis.names.tc.wsrp.v1.types.BlockingInteractionResponse;
import oasis.names.tc.wsrp.v1.types.GetMarkup;
import oasis.names.tc.wsrp.v1.types.MarkupResponse;
import oasis.names.tc.wsrp.v1.types.PerformBlockingInteraction;

import org.apache.wsrp4j.commons.exception.WSRPException;
import org.apache.wsrp4j.commons.producer.provider.interfaces.PortletInvoker;
import org.apache.wsrp4j.commons.producer.util.ServletAccess;

public class PortletInvokerImpl implements PortletInvoker {
  private static PortletInvokerImpl instance;
  
  private ProviderImpl provider;
  
  private ServletContext servletContext = null;
  
  /**
   * The provider from the first call is kept. Later calls get the same instance, whatever provider
   * they pass.
   */
  public static PortletInvokerImpl getInstance(ProviderImpl provider) {
    if (instance == null)
      instance = new PortletInvokerImpl(provider); 
    return instance;
  }
  
  private PortletInvokerImpl(ProviderImpl provider) {
    this.provider = provider;
  }
  
  public MarkupResponse invokeGetMarkup(GetMarkup markupRequest) throws WSRPException {
    System.out.println("PortletInvokerImpl::invokeGetMarkup - portletHandle=" + markupRequest.getPortletContext().getPortletHandle());
    try {
      // An unknown handle gives null here, and the failure that follows is caught below and
      // reported like any other.
      PortletImpl portlet = (PortletImpl)this.provider.getPortletPool().get(markupRequest.getPortletContext().getPortletHandle());
      WSRPRenderRequest request = new WSRPRenderRequest(ServletAccess.getServletRequest(), portlet, markupRequest);
      request.setAttribute("coldfusion.portlet.cfc.name", portlet.getPortletClass());
      DummyHttpServletResponse httpResponse = new DummyHttpServletResponse();
      WSRPRenderResponse response = new WSRPRenderResponse(httpResponse, request);
      CFCProxy cfc = new CFCProxy(getDispatcherCFCPath());
      // The dispatcher receives its arguments in this order: CFC name, phase name, portlet config,
      // request, response. The same request and response are also passed as the servlet pair for
      // the invocation.
      Object[] args = { portlet.getPortletClass(), "render", portlet.getPortletConfig(), request, response };
      cfc.invoke("dispatch", args, request, response);
      return response.getMarkupResponse();
    } catch (Throwable e) {
      e.printStackTrace();
      throw new WSRPException(1200, e);
    } 
  }
  
  public BlockingInteractionResponse invokePerformBlockingInteraction(PerformBlockingInteraction actionRequest) throws WSRPException {
    System.out.println("PortletInvokerImpl::invokePerformBlockingInteraction");
    try {
      PortletImpl portlet = (PortletImpl)this.provider.getPortletPool().get(actionRequest.getPortletContext().getPortletHandle());
      WSRPActionRequest request = new WSRPActionRequest(ServletAccess.getServletRequest(), portlet, actionRequest);
      request.setAttribute("coldfusion.portlet.cfc.name", portlet.getPortletClass());
      DummyHttpServletResponse httpResponse = new DummyHttpServletResponse();
      WSRPActionResponse response = new WSRPActionResponse(httpResponse, request);
      CFCProxy cfc = new CFCProxy(getDispatcherCFCPath());
      // Follows the same flow as invokeGetMarkup with the processAction phase, and the result
      // comes from the action response.
      Object[] args = { portlet.getPortletClass(), "processAction", portlet.getPortletConfig(), request, response };
      cfc.invoke("dispatch", args, request, response);
      return response.getBlockingInteractionResponse();
    } catch (Throwable e) {
      e.printStackTrace();
      throw new WSRPException(1200, e);
    } 
  }
  
  public void initPortlet(PortletImpl portlet) throws Throwable {
    String cfcPath = getDispatcherCFCPath();
    CFCProxy cfc = new CFCProxy(cfcPath);
    // Empty strings fill the request and response argument slots. The call runs on a dummy request
    // built on the dispatcher path and wrapped by EmptySessionHttpRequestWrapper, and failures
    // propagate to the caller.
    Object[] args = { portlet.getPortletClass(), "init", portlet.getPortletConfig(), "", "" };
    EmptySessionHttpRequestWrapper req = new EmptySessionHttpRequestWrapper(new DummyHttpServletRequest(cfcPath));
    cfc.invoke("dispatch", args, req, new DummyHttpServletResponse());
  }
  
  public void destroyPortlet(PortletImpl portlet) {
    try {
      String cfcPath = getDispatcherCFCPath();
      CFCProxy cfc = new CFCProxy(cfcPath);
      Object[] args = { portlet.getPortletClass(), "destroy", portlet.getPortletConfig(), "", "" };
      EmptySessionHttpRequestWrapper req = new EmptySessionHttpRequestWrapper(new DummyHttpServletRequest(cfcPath));
      cfc.invoke("dispatch", args, req, new DummyHttpServletResponse());
    } catch (Throwable throwable) {}
  }
  
  private String getDispatcherCFCPath() {
    // Locks the shared instance while caching the servlet context. getRealPath maps the web path
    // to a file path and may return null when the container cannot translate it.
    synchronized (instance) {
      if (this.servletContext == null)
        this.servletContext = ServletAccess.getServletContext(); 
      return this.servletContext.getRealPath("/CFIDE/portlets/PortletDispatcher.cfc");
    } 
  }
}
