package coldfusion.eventgateway;

import coldfusion.runtime.Cast;
import coldfusion.server.EventGatewayService;
import coldfusion.util.FastHashtable;

import java.io.File;
import java.util.Map;

/**
 * EventRequestHandler is used by Event Gateway Adaptor to invoke the configured Cfc(s) when they receive events.
 */
public class EventRequestHandler {
	/**
	 * Maps each gateway ID to its registered CFC paths. The first path is the default target.
	 */
	private static FastHashtable cfcRegistry = new FastHashtable(); // <String, String[]>
	private static EventGatewayService eventService = null;
	private static String default_cfcentrypoint="onIncomingMessage";

    /**
     * Init of EventRequestHandler
     * @param ep EventGatewayService object
     * @exclude
     */
	protected void init(EventGatewayService ep) {
		eventService = ep;
		eventService.getLogger().info("Initializing EventRequestHandler");
    }

    /**
     * Register the various CFCs from the paths mentioned in the gateway config file. 
     * @param id Name of the gateway
     * @param paths Path of the associated cfcs
     */
	public synchronized void setCFCPaths(String id, String[] paths) {
		// A second registration under the same id replaces the earlier paths.
		cfcRegistry.put(id, paths);		
	}

    /**
     * Get the registered cfcs
     * @param id Name of the gateway
     */
	public synchronized String[] getCFCPaths(String id) {
		return (String []) cfcRegistry.get(id);
	}
	
    /**
     * remove registration of cfcs from the paths mentioned in the gateway config file.
     * @param id Name of the gateway
     */
	public synchronized void removeCFCPaths(String id) {
		cfcRegistry.remove(id);
	}

	/**
	 * Return true if the id is already registered 
	 */
	public synchronized boolean isRegisteredGW(String id) {
		return cfcRegistry.containsKey(id);
	}

	/**
	 * Return the first cfc path registered for an id
	 */
	public String getDefaultCFCPath(String id) {
		String [] paths = getCFCPaths(id);
		if(paths != null && paths.length>0) return paths[0];
		return null;
	}

	/**
	 * Invokes the Cfcs associated with the gateways to route events. Returns true, if the request is processed successfully.
	 * @param msg CFEvent object passed to the invokeCFC function which makes call to the associated CFC
	 */
	public boolean processRequest(CFEvent msg) throws Throwable {
			if( isRegisteredGW( msg.getGatewayID()) )
			{
				return invokeCFC( msg.getGatewayID(), msg );
			}
			else {
				return false; 
			}
	}

	/**
	 * Only the first registered path is used when the event names no CFC; an explicit path is made
	 * canonical, which may throw an IOException.
	 */
	private boolean invokeCFC(String id, CFEvent msg) throws Throwable {
		if (msg==null) return false;
		
		String gwID = msg.getGatewayID();
		
		String cfcPath = // path to the cfc 
			(msg.getCfcPath()==null) ? getDefaultCFCPath(id)
									   : (new File(msg.getCfcPath())).getCanonicalPath();
		
		String originatorID = // Originator ID.  
			(msg.getOriginatorID()==null) ? "originatorID"
									   : msg.getOriginatorID();

		String gwType = msg.getGatewayType();
		
		String cfcEntryPoint = // cfc entry point (i.e. method which needs to be invoked).
			(msg.getCfcMethod()==null) ? default_cfcentrypoint 
									   : msg.getCfcMethod();

		Integer timeout = // timeout.
			msg.getCfcTimeOut();
		

		StringBuffer sessionid=new StringBuffer();
		// Example: type "SMS", gateway "gw1" and originator "555" give the session id
		// "SMS_gw1_555". A null type is appended as "null".
		sessionid.append(gwType).append("_").append(gwID).append("_").append(originatorID);
		
        EventProxy proxy = new EventProxy() ;
        
		EventContext eventContext = new EventContext() ;
		
		eventContext.data = msg ;
		eventContext.cfcPath = cfcPath ;
		eventContext.sessionId  = sessionid.toString() ;
		eventContext.gwType = gwType; 
		eventContext.cfcMethod = cfcEntryPoint; 
		eventContext.originatorID = originatorID; 
		eventContext.gwID = gwID ;
		eventContext.cfcTimeout = timeout;

		proxy.invokeComponent(eventContext) ;
		
		Map retValue = Cast._Map(eventContext.returnValue) ;

		// A null or empty return value sends nothing back. Otherwise the data goes out through the
		// same gateway ID.
		if( retValue != null && retValue.size() > 0 ) {
			
			CFEvent retMsg = new CFEvent( gwID ) ;

			retMsg.setData( retValue ) ;
			retMsg.setOriginatorID( originatorID ) ;
			retMsg.setGatewayType(gwType);
            
			// now give this back to continue the transaction with the 
			// appropriate gateway
			eventService.getGateway( gwID ).outgoingMessage( retMsg ) ;
            eventService.incrementEventsOut( gwID );
		}
        
		return true;
	}
}
