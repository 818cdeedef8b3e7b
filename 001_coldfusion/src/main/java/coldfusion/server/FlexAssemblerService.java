/*
 * Declares a Flex assembler service that, by extending Observer, also receives update
 * notifications from whatever Observable it is registered with. Implementations are switched on
 * and off through setEnable, start and stop; only setEnable and start declare
 * UnableToRegisterServerException and ServiceException. Several methods bridge servlet requests to
 * CFC invocation: they test filter or servlet objects, build a FusionContext from a request and
 * response, and supply a filter chain for a target. The data methods fill, sync, count and
 * fillContains each name a destination, take a header map and report failures as RemoteException.
 */
package coldfusion.server;

import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.runtime.UnableToRegisterServerException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract interface FlexAssemblerService
  extends Observer
{
  /**
   * Both the enable switch and start can fail while registering, so callers must handle both
   * checked exceptions.
   */
  public abstract void setEnable(boolean enable)
    throws UnableToRegisterServerException, ServiceException;
  
  public abstract void start()
    throws UnableToRegisterServerException, ServiceException;
  
  public abstract void stop();
  
  public abstract void setInstanceId(String instanceId);
  
  public abstract void setIP(String ip);
  
  public abstract Object get(String name, Map params, Map context);
  
  public abstract boolean isInstanceOfCFCInvokeFilter(Object obj);
  
  public abstract FusionContext initializeCFCFusionContext(Object filter, HttpServletRequest request, HttpServletResponse response);
  
  public abstract FusionFilter getComponentFilterChain(Object target, boolean flag);
  
  public abstract HttpServlet getColdFusionMessageBrokerServletInstance();
  
  public abstract Map<String, Object> getContextAttributes();
  
  public abstract FusionContext setUpFusionContextColdFusionPropertyProxy(String path, boolean firstFlag, boolean secondFlag)
    throws Throwable;
  
  public abstract boolean isInstanceOfIRDSServletInitFlex(Object obj);
  
  public abstract Map<String, Class> getServletCommandMap(Object servlet);
  
  /**
   * fill, count and fillContains share the same destination and fill-argument pair, so one query
   * can be listed, counted or probed for an item.
   */
  public abstract List fill(String destination, Object[] fillArgs, Map headers)
    throws RemoteException;
  
  public abstract List sync(String destination, List changes, Map headers)
    throws RemoteException;
  
  public abstract Integer count(String destination, Object[] fillArgs, Map headers)
    throws RemoteException;
  
  public abstract boolean fillContains(String destination, Object[] fillArgs, Object item, Boolean returnList, Map headers)
    throws RemoteException;
}
