/*
 * Serves the WSRP markup port by handing getMarkup and performBlockingInteraction to the wsrp4j
 * markup binding it extends, and controls which exceptions can escape. A RemoteException is
 * rethrown as is, and any other exception is printed and turned into an OperationFailedFault.
 */
package coldfusion.portlet.wsrp;

import java.rmi.RemoteException;

import oasis.names.tc.wsrp.v1.intf.WSRP_v1_Markup_PortType;
import oasis.names.tc.wsrp.v1.types.AccessDeniedFault;
import oasis.names.tc.wsrp.v1.types.BlockingInteractionResponse;
import oasis.names.tc.wsrp.v1.types.GetMarkup;
import oasis.names.tc.wsrp.v1.types.InconsistentParametersFault;
import oasis.names.tc.wsrp.v1.types.InvalidCookieFault;
import oasis.names.tc.wsrp.v1.types.InvalidHandleFault;
import oasis.names.tc.wsrp.v1.types.InvalidRegistrationFault;
import oasis.names.tc.wsrp.v1.types.InvalidSessionFault;
import oasis.names.tc.wsrp.v1.types.InvalidUserCategoryFault;
import oasis.names.tc.wsrp.v1.types.MarkupResponse;
import oasis.names.tc.wsrp.v1.types.MissingParametersFault;
import oasis.names.tc.wsrp.v1.types.OperationFailedFault;
import oasis.names.tc.wsrp.v1.types.PerformBlockingInteraction;
import oasis.names.tc.wsrp.v1.types.PortletStateChangeRequiredFault;
import oasis.names.tc.wsrp.v1.types.UnsupportedLocaleFault;
import oasis.names.tc.wsrp.v1.types.UnsupportedMimeTypeFault;
import oasis.names.tc.wsrp.v1.types.UnsupportedModeFault;
import oasis.names.tc.wsrp.v1.types.UnsupportedWindowStateFault;

import org.apache.wsrp4j.commons.producer.binding.WSRPMarkupBindingImpl;

public class MarkupBinding extends WSRPMarkupBindingImpl implements WSRP_v1_Markup_PortType {
  /**
   * Delegates to the inherited getMarkup and returns its result untouched, so only the failure
   * path differs from the superclass.
   */
  public MarkupResponse getMarkup(GetMarkup getMarkup) throws RemoteException, InconsistentParametersFault, InvalidRegistrationFault, MissingParametersFault, OperationFailedFault, UnsupportedMimeTypeFault, UnsupportedModeFault, UnsupportedLocaleFault, InvalidUserCategoryFault, InvalidSessionFault, InvalidCookieFault, AccessDeniedFault, InvalidHandleFault, UnsupportedWindowStateFault {
    try {
      return super.getMarkup(getMarkup);
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      OperationFailedFault fault = new OperationFailedFault();
      // The fault reason is the exception's message, which is null for exceptions built without
      // one, so the consumer can get a fault with no reason text.
      fault.setFaultReason(e.getMessage());
      throw fault;
    } 
  }
  
  /**
   * Uses the same delegation and fault mapping as getMarkup, and also prints console messages on
   * entry and on each failure path. A RemoteException is printed here before it is rethrown.
   */
  public BlockingInteractionResponse performBlockingInteraction(PerformBlockingInteraction performBlockingInteraction) throws RemoteException, InconsistentParametersFault, InvalidRegistrationFault, MissingParametersFault, OperationFailedFault, UnsupportedMimeTypeFault, UnsupportedModeFault, UnsupportedLocaleFault, InvalidUserCategoryFault, InvalidSessionFault, InvalidCookieFault, PortletStateChangeRequiredFault, AccessDeniedFault, InvalidHandleFault, UnsupportedWindowStateFault {
    try {
      System.out.println("performBlockingInteraction binding invoked");
      return super.performBlockingInteraction(performBlockingInteraction);
    } catch (RemoteException e) {
      System.out.println("performBlockingInteraction had a RemoteException");
      e.printStackTrace();
      throw e;
    } catch (Exception e) {
      System.out.println("performBlockingInteraction had an Unhandled Exception");
      e.printStackTrace();
      OperationFailedFault fault = new OperationFailedFault();
      fault.setFaultReason(e.getMessage());
      throw fault;
    } 
  }
}
