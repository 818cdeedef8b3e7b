package coldfusion.eventgateway;

/**
 * <p>The Gateway interface defines the methods for interacting with the event gateway instance. 
 * To create gateway, your custom gateway class must implement this interface.</p>
 * <p>To interact with the Gateway class, use the following methods:</p>
 * <ul>
 * <li>Use the setGatewayID() method to set the ID of the gateway.</li>
 * <li>Use the setCFCListeners() method to set the CFC listeners of the gateway.</li>
 * <li>Use the getHelper() method to return gateway-specific helper functions.</li>
 * <li>Use the getStatus() method to return the operating status of the gateway.</li>
 * <li>Use the start() method to start the gateway.</li>
 * <li>Use the stop() method to stop the gateway</li>
 * <li>Use the restart() method to restart the gateway instance.</li>
 * <li>Use the getGatewayID() method to return the ID of the gateway.</li>
 * <li>Use the outgoingMessage() method to perform an outgoing message processing operation.</li>

 * </ul>
 */
public interface Gateway {
    
    /** STATUS STARTING */
	final public static int STARTING = 1;
	
    /** STATUS RUNNING */
	final public static int RUNNING = 2;
    
    /** STATUS STOPPING */
	final public static int STOPPING = 3;
    
    /** STATUS STOPPED */
	final public static int STOPPED = 4;
    
    /** STATUS FAILED */
	final public static int FAILED = 5;

    /** 
     * Sets the gateway identifier.
     * @param id - Name of the gateway.
     */
	public  void setGatewayID(String id);

	/** 
     * Sets the cfc listeners for the gateway.
     * @param cfcPaths - list of cfc paths that should receive messages from this gateway. 
     */
	public void setCFCListeners(String[] cfcPaths);

    /** 
     * Returns the gateway helper.
     * @return GatewayHelper object
     */
	public GatewayHelper getHelper();

    /** 
     * Returns gateway's status.
     * @return status
     */
	public int getStatus();

    /** 
     * Starts the gateway. 
     */
	public void start();

    /** 
     * Stops the gateway. 
     */
	public void stop();
	
    /** 
     * Restarts the gateway. 
     */
	public void restart();
	
    /**
     * Returns the gateway's id.
     */
    public String getGatewayID();

    /** 
     * Does the outgoing message processing.
     * @param arg0 - outgoing gateway Event object.
     */
    //The following function might not be used for some type of outgoing Gateways. Check return value before using.
    public String outgoingMessage(CFEvent arg0);

}
