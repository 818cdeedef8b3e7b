package coldfusion.eventgateway;

import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.Cast;
import coldfusion.server.EventGatewayService;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;

import java.io.File;
import java.util.Map;

/**
 *
 * EventRequestHandler on arrival of an event invokes the registered component.
 *
 */
public class EventRequestHandler {

  // primary incomming cfc maintenance
  private static FastHashtable cfcRegistry = new FastHashtable();

  /**
   * Static and set by init; getGateway and the outbound counter depend on it.
   */
  private static EventGatewayService eventService = null;

  // default cfcendpoint
  private static String default_cfcentrypoint = "onIncomingMessage";

  /**
   * inits the service by setting the event Manager.
   *
   * @param ep
   */
  public void init( EventGatewayService ep ) {
    eventService = ep;
    eventService.getLogger().info("Initializing EventRequestHandler" );
  }

  /**
   *
   * adds or replaces the listening cfc for the gatewayid.
   *
   * @param id
   * @param paths
   */
  public synchronized void setCFCPaths( String id , String[] paths ) {
    // Replaces any existing paths for the same ID.
    cfcRegistry.put( id , paths );
  }

  /**
   *
   * gets the listening cfcpaths for the given gatewayid
   *
   * @param id
   * @return String[]
   */
  public synchronized String[] getCFCPaths( String id ) {
    return (String[]) cfcRegistry.get( id );
  }

  /**
   *
   * removes the cfcpaths for the given gatewayid
   *
   * @param id
   */
  public synchronized void removeCFCPaths( String id ) {
    cfcRegistry.remove( id );
  }

  /**
   *
   * checks whether the id is already registered or not.
   *
   * @param id
   * @return true if registered else false.
   */
  public synchronized boolean isRegisteredGW( String id ) {
    return cfcRegistry.containsKey( id );
  }

  /**
   * gets the first cfcpath in the list of cfcpaths registered for thegateway id
   *
   * @param id
   * @return String cfcpath
   */
  public String getDefaultCFCPath(String id) {
    String[] paths = getCFCPaths(id);
    // Returns null both for an unregistered ID and for an empty path array.
    if( paths!= null && paths.length > 0 )
      return paths[0];
    return null;
  }

  /**
   *
   * invokes the registered component with the data of the event context.
   * callback method gets the defined cfc funtion ( or uses the default one ).
   *
   * @param msg
   */
  public boolean processRequest( CFEvent msg ) throws Throwable {
    boolean ret = false;
    if( isRegisteredGW( msg.getGatewayID() ) ) {
        // Monitoring start and end wrap only registered gateways; events for unknown IDs return
        // false and are not monitored.
        RequestMonitorEventProcessor.onRequestStart();
        
        try {
            ret = invokeCFC(msg.getGatewayID(),msg);
        } catch ( Throwable t ) {
        	RequestMonitorEventProcessor.onError(t);
        	// The error is reported to the monitor and then rethrown to the dispatcher.
        	throw t;
        } finally {
        	RequestMonitorEventProcessor.onRequestEnd();
        }
    }
    return ret;
  }

  /**
   *
   * invokes the configured CFC listener.
   *
   * @param id
   * @param msg
   */
  private boolean invokeCFC( String id , CFEvent msg ) throws Throwable {

    if ( msg == null )
      return false;

    String gwID = msg.getGatewayID();
    String cfcPath = msg.getCfcPath();
    if ( cfcPath == null ) {
      // When the event gives no path, the gateway's first registered path is used; an explicit
      // path is made canonical first.
      cfcPath = getDefaultCFCPath(id);
    } else
      cfcPath = Utils.getCanonicalPath(new File( cfcPath ) );

    String originatorID = msg.getOriginatorID();
    if (originatorID == null ) {
      // A missing originator is replaced by a fixed placeholder, so all such events share one
      // session ID.
      originatorID = "originatorID";
    }
    String gwType = msg.getGatewayType();
    String cfcEntryPoint = msg.getCfcMethod();
    if (cfcEntryPoint == null ) {
      cfcEntryPoint = default_cfcentrypoint;
    }

    Integer timeout = msg.getCfcTimeOut();

    StringBuffer sessionid = new StringBuffer();
    // For example, type "SMS", ID "gw1" and originator "555" give the session ID "SMS_gw1_555".
    sessionid.append(gwType).append("_").append(gwID).append("_").append(originatorID);
    EventProxy proxy = new EventProxy();
    EventContext eventContext = new EventContext();
    eventContext.data = msg;
    eventContext.cfcPath = cfcPath;
    eventContext.sessionId = sessionid.toString();
    eventContext.gwType = gwType;
    eventContext.cfcMethod = cfcEntryPoint;
    eventContext.originatorID = originatorID;
    eventContext.gwID = gwID;
    eventContext.cfcTimeout = timeout;
    // Runs synchronously on the calling pool thread; returnValue is read only after it returns.
    proxy.invokeComponent( eventContext );
    
    Map retValue = Cast._Map(eventContext.returnValue);
    // Only a non-empty map result is sent back through the same gateway and counted as outbound;
    // any other result sends nothing.
    if ( retValue != null && retValue.size() > 0 ) {
    	CFEvent retMsg = new CFEvent(gwID);
        retMsg.setData(retValue);
        retMsg.setOriginatorID(originatorID);
        retMsg.setGatewayType(gwType);
        eventService.getGateway(gwID).outgoingMessage(retMsg);
        eventService.incrementEventsOut(gwID);
    }
  
    // Returns true whether or not a reply was sent.
    return true;
  }

}
