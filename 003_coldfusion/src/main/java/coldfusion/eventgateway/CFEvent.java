package coldfusion.eventgateway;

import coldfusion.util.FastHashtable;

import java.util.Map;

/**
 * Object passed as a message parameter to an CFC instance or cfm page via an
 * Event Gateway instance. The object passed by an application that hosts the
 * Event Gateway to an Event Gateway instance or returned from an Event Gateway
 * instance to the application is of the type CFEvent. Event Gateway instances
 * use a CFEvent in the implement of the OutgoingMessage and IncomingMessage
 * interface methods
 */
public class CFEvent extends FastHashtable {
	
	/**
	 * The gateway ID is always stored first, so every event carries the key that processRequest
	 * uses to look up its CFC registration.
	 */
	public CFEvent(String gwID) {
		super();
		put("GATEWAYID", gwID);
	}

	/**
	 * Sets the gateway type
	 * @param gwType
	 */
	public void setGatewayType(String gwType) {
		put("GATEWAYTYPE", gwType);
	}

	/**
	 * setOriginatorID used on return value CFEvent object 
	 * @param id OriginatorID to be set
	 */
	public void setOriginatorID(String id) {
		put("ORIGINATORID", id);
	}

	/**
	 * Sets the CFC Method to invoke on incoming message for a particular gateway
     * @param cfcMethod Name of the CFC method.  Defaults to "onIncomingMessage".
	 */
	public void setCfcMethod(String cfcMethod) {
		put("CFCMETHOD", cfcMethod);
	}

	/**
	 * Sets the event data of the CFEvent object that is send to an Event Gateway
	 * instance or returned from an Event Gateway instance to a client application
	 * @param data Map class type
	 */
	public void setData(Map data) {
		// A FastHashtable argument is stored as is, so later changes the caller makes to it show
		// up in this event; any other Map is copied into a new FastHashtable.
		FastHashtable ht = null ;
		
		if( data instanceof FastHashtable )
			ht = (FastHashtable) data ;
		else {
			ht = new FastHashtable() ;
			// putAll on a null map throws, so a null argument fails here instead of storing a null
			// DATA entry.
			ht.putAll(data) ;
		}
		
		put("DATA", ht);
	}
	
	/**
	 * Sets the cfc path for a particular gateway's CFEvent
	 * @param cfcPath
	 */
	public void setCfcPath(String cfcPath) {
		put("CFCPATH", cfcPath);
	}
	
	/**
	 * Sets the cfc timeout for a particular gateway's CFEvent
	 * @param timeout Time out value.
	 */
	public void setCfcTimeOut(int timeout) {
		// The timeout is boxed so that getCfcTimeOut can return null when no timeout was ever set.
		put("CFCTIMEOUT", new Integer(timeout));
	}
	
	/**
	 * Returns the gateway type of the CFEvent object
	 */
	public String getGatewayType() {
		return (String) get("GATEWAYTYPE");
	}
	
	/**
	 * Returns the Originator ID of the CFEvent object
	 */
	public String getOriginatorID() {
		return (String) get("ORIGINATORID");
	}
	
	/**
	 * Returns a CFEvent's gateway ID.
	 */
	public String getGatewayID() {
		return (String) get("GATEWAYID");
	}
	
	/**
	 * Return a CFEvent's CFC Method to invoke. 
	 */
	public String getCfcMethod() {
		return (String) get("CFCMETHOD");
	}
	
	/**
	 * Returns the message data of the CFEvent object. 
	 */
	public Map getData() {
		// Holds whatever setData stored, or null if setData was never called.
		return (Map) get("DATA"); 
	}
	
	/**
	 * Returns the CFC path name of a CFEvent. 
	 */
	public String getCfcPath() {
	    return (String) get("CFCPATH");
	}
	
	/**
	 * Returns the CFC timeout of a CFEvent. 
	 */
	public Integer getCfcTimeOut() {
	    return (Integer) get("CFCTIMEOUT"); 
	}
}
