/*
 * Maps gateway IDs to their listener CFC paths and runs each event against a CFC. Any map that the
 * CFC returns is sent back out through the same gateway. processRequest acts only for registered
 * gateway IDs and wraps the call in request-monitor start, error and end hooks. invokeCFC fills an
 * EventContext with the path, method, timeout and a session ID, hands it to an EventProxy, and
 * turns a non-empty Map result into a reply CFEvent. init must set the static service before any
 * reply can be sent.
 */
package coldfusion.eventgateway;

import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.Cast;
import coldfusion.server.EventGatewayService;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;

import java.io.File;
import java.util.Map;

public class EventRequestHandler
{
   /**
    * Shared by all instances and keyed by gateway ID; each value is the array of CFC paths set for
    * that gateway.
    */
   private static FastHashtable cfcRegistry = new FastHashtable();
   private static EventGatewayService eventService = null;
   private static String default_cfcentrypoint = "onIncomingMessage";

   protected void init(EventGatewayService ep)
   {
      eventService = ep;
      eventService.getLogger().info("Initializing EventRequestHandler");
   }

   public synchronized void setCFCPaths(String id, String[] paths) { cfcRegistry.put(id, paths); }
   public synchronized String[] getCFCPaths(String id) { return (String[])cfcRegistry.get(id); }
   public synchronized void removeCFCPaths(String id) { cfcRegistry.remove(id); }
   public synchronized boolean isRegisteredGW(String id) { return cfcRegistry.containsKey(id); }

   /**
    * Returns the first registered path, or null when the ID is unknown or its array is empty.
    */
   public String getDefaultCFCPath(String id)
   {
      String[] paths = getCFCPaths(id);

      if(paths != null && paths.length > 0) {
         return paths[0];
      }
      return null;
   }

   public boolean processRequest(CFEvent msg) throws Throwable
   {
      boolean ret = false;

      // An unregistered gateway ID skips the call entirely, and the method returns false.
      if(isRegisteredGW(msg.getGatewayID()))
      {
         // invoke onRequestStart
         RequestMonitorEventProcessor.onRequestStart();

         try {
            ret = invokeCFC(msg.getGatewayID(), msg);
         } catch(Throwable t) {
            //invoke onError
            RequestMonitorEventProcessor.onError(t);
            // The error is rethrown after the error hook so the dispatcher still logs it, and the
            // finally block runs the end hook on both paths.
            throw t;
         } finally {
            //invoke onRequestEnd
            RequestMonitorEventProcessor.onRequestEnd();
         }

      }

      return ret;
   }

   private boolean invokeCFC(String id, CFEvent msg) throws Throwable
   {
      if(msg == null) return false;

      String gwID = msg.getGatewayID();
      String cfcPath = msg.getCfcPath();

      // A path carried by the event is made canonical. Without one, the gateway's first listener
      // path is used, and that may be null.
      if(cfcPath == null)
      {
         cfcPath = getDefaultCFCPath(id);
      }
      else
      {
         cfcPath = Utils.getCanonicalPath(new File(cfcPath));
      }

      // get callers originator ID if any
      String originatorID = msg.getOriginatorID();
      // The fixed fallback means that all events without an originator share one session ID per
      // gateway.
      if(originatorID == null) originatorID = "originatorID";

      String gwType = msg.getGatewayType();
      String cfcEntryPoint = msg.getCfcMethod();

      if (cfcEntryPoint == null) cfcEntryPoint = default_cfcentrypoint;

      Integer timeout = msg.getCfcTimeOut();

      //Create a unique sessin ID to be passed to the EventProxy for session management
      StringBuffer sessionid = new StringBuffer();
      // For example, type SMS with gateway g1 and no originator gives SMS_g1_originatorID, so
      // every event with the same type, gateway and originator gets the same session ID.
      sessionid.append(gwType).append("_").append(gwID).append("_").append(originatorID);

      EventProxy proxy = new EventProxy();

      EventContext eventContext    = new EventContext();

      eventContext.data            = msg;
      eventContext.cfcPath         = cfcPath;
      eventContext.sessionId       = sessionid.toString();
      eventContext.gwType          = gwType;
      eventContext.cfcMethod       = cfcEntryPoint;
      eventContext.originatorID    = originatorID;
      eventContext.gwID            = gwID;
      eventContext.cfcTimeout      = timeout;

      proxy.invokeComponent(eventContext);

      // Only a non-empty map produces a reply; the reply goes out on the gateway that received the
      // event and is counted as outgoing.
      Map retValue = (Map)Cast._Map(eventContext.returnValue);

      if(retValue != null && retValue.size() > 0)
      {
         CFEvent retMsg = new CFEvent(gwID);

         retMsg.setData(retValue);
         retMsg.setOriginatorID(originatorID);
         retMsg.setGatewayType(gwType);

         eventService.getGateway(gwID).outgoingMessage(retMsg);

         eventService.incrementEventsOut(gwID);
      }

      // Returns true once the CFC call completes, whether or not a reply was sent.
      return true;
   }
}
