package coldfusion.eventgateway;

import coldfusion.util.RB;

/**
 * The GenericGateway class contains other methods to start and stop the gateway.
 */
public abstract class GenericGateway implements Gateway {
	private String id;
	private GatewayServices svc = null;
	/**
	 * A gateway starts out STOPPED until start() is called.
	 */
	protected int status = STOPPED;
	protected String[] listeners = null;

	/**
	 * Returns the gateway id associated with the gateway
	 */
	public String getGatewayID() {
		return id;
	}
    /**
     * Sets the gateway id 
     * @param id Name of the gateway
     */
    public void setGatewayID(String id) {
		this.id = id;
	}

	/**
     * Sets the CFC listeners for the gateway
     * @param listeners Array of String 
     */
	public void setCFCListeners(String[] listeners) {
		this.listeners = listeners;
	}
	/**
	 * Returns a generic gateway's gateway helper method
	 */
	public GatewayHelper getHelper() {
		// Returns null here; subclasses that provide helpers override this.
		return null;
	}

	/**
	 * Returns status of the gateway
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Starts the gateway and sets the status to STARTING and then RUNNING
	 */
	public void start() {
		// Exceptions from startGateway leave the status FAILED instead of propagating, so callers
		// must check getStatus.
		status = STARTING;
		try {
			startGateway();
			status = RUNNING;
		} catch (Exception e) {
			svc.getLogger().error( RB.getString(this,"GenericGateway.errorStarting", id, e.getLocalizedMessage()) , e);
			// Only Exceptions are caught. An Error thrown from startGateway leaves the status at
			// STARTING.
			status = FAILED;
		}
	}

	/**
	 * Stops the gateway, sets the status to STOPPING and then STOPPED
	 */
	public void stop() {
		status = STOPPING;
		try {
			stopGateway();
			status = STOPPED;
		} catch (Exception e) {
			svc.getLogger().error( RB.getString(this,"GenericGateway.errorStopping", id, e.getLocalizedMessage()) , e);
			status = FAILED;
		}
	}

	/**
	 * Restarts the gateway
	 */
	public void restart() {
		// start runs even when stop ends in FAILED.
		stop();
		start();
	}
	/**
	 * Constructor of class GenericGateway
	 * @param gatewayID Name of the gateway
	 */
	public GenericGateway(String gatewayID) {
		// svc is set only here, so subclasses must call this constructor or start and stop fail on
		// logging.
		id = gatewayID;
		svc = GatewayServices.getGatewayServices();
	}
	
	protected abstract void startGateway() throws Exception;
	
	protected abstract void stopGateway() throws Exception;
	
	public abstract String outgoingMessage(CFEvent arg0);

	/**
	 * sendMessage function dispatches a CFEvent to a cfc
	 * @param msg CFEvent object containing the message
	 * @return boolean true if the message was added in the event queue 
	 */
	protected boolean sendMessage(CFEvent msg){
		// Returns false on a null message or when the queue refuses the event; nothing is thrown
		// to the gateway.
		return svc.addEvent(msg);
	}
	
	/**
	 * Returns the gatewayservices object which provides interface to all gateway services
	 */
	protected GatewayServices getGatewayServices() {
		return svc;
	}
	/**
	 * Returns the list of listeners registered for the gateway
	 */
	protected String[] getListeners() {
		return listeners;
	}
}
