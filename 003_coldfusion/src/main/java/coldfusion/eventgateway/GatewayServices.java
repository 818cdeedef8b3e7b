package coldfusion.eventgateway;

import coldfusion.server.ServiceFactory;

/**
 * GatewayServices class provides the interface to all gateway services
 */
public class GatewayServices {
	
	/**
	 * Created eagerly when the class loads, so every caller shares this one instance.
	 */
	private static GatewayServices gws = new GatewayServices();
	
	private GatewayServices() {
	}

	/**
     * Returns the singleton instance of GatewayServices
	 */
	public static GatewayServices getGatewayServices(){
		return gws;
	}
	
	/**
	 * This is to append the CFEvent to the queue.
	 * The message is dispatched to the CFC as per the registrations and routed to the gateway from which it was sent out.
	 * @param msg The CFEvent to enqueue.
	 * @return true if the event is successfully queued.
	 */
	public boolean addEvent(CFEvent msg){
		// Each call looks the dispatcher up again through ServiceFactory, so the instance is never
		// cached here.
		return ServiceFactory.getEventProcessorService().getEventRequestDispatcher().addEvent(msg);
	}
	
	/**
	 * Returns the number of Waiting jobs in the queue.
	 */
	public int getQueueSize() {
		// Counts only jobs that are waiting, not jobs the pool threads are running.
		return ServiceFactory.getEventProcessorService().getEventRequestDispatcher().getQueueSize();
	}
	
	/**
	 * Returns the maximum size of the queue.
	 */
	public int getMaxQueueSize() {
		return ServiceFactory.getEventProcessorService().getEventRequestDispatcher().getMaxQueueSize();
	}
	
	/**
	 * Return a handle to the ColdFusion Logger service.
	 */
	public Logger getLogger() {
		// With no file name, this returns the shared event gateway log.
		return ServiceFactory.getEventProcessorService().getLogger();
	}
	
	/**
	 * Return a handle to the ColdFusion Logger service and initializes the logFile for a particular gateway.
	 */
	public Logger getLogger(String logFileName) {
		// Each gateway can log to its own named file through this overload.
		return ServiceFactory.getEventProcessorService().getLogger(logFileName);
	}
}
