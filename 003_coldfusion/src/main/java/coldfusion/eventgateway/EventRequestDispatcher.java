package coldfusion.eventgateway;

import coldfusion.server.EventGatewayService;
import coldfusion.util.RB;
import coldfusion.util.SimpleThreadPool;

/**
 * EventRequestDispatcher uses a thread pool to enqueue and service the incoming events
 */
public class EventRequestDispatcher {
	/**
	 * The state is static, so init on any instance reconfigures the one pool that all instances
	 * share.
	 */
	private static SimpleThreadPool stp=null;
	private static Logger logger = null;
	private static EventRequestHandler handler = null;
	private static EventGatewayService service = null;
	private static int maxQueueSize = -1;
	
	
    /**
     * Initialize 
     * @param ep EventGatewayService reference that maintains all the services
     * @param threadpoolsize Max number of threads that can be running
     * @param maxqueuesize Size of the thread pool queue
     * @exclude
     */
	protected void init(EventGatewayService ep, int threadpoolsize, int maxqueuesize) {
        service = ep;
		logger = ep.getLogger();
		handler = ep.getEventRequestHandler();
		maxQueueSize = maxqueuesize;
		// The pool is created last. addEvent or getQueueSize called before init fails on the null
		// pool.
		stp = new SimpleThreadPool(threadpoolsize, maxqueuesize);
		logger.info(RB.getString(this,"EventService.InitThreadPool", (new Integer(threadpoolsize)).toString()));
    }	
	
	/**
	 * Add an event to the queue. The message is dispatched to the appropriate CFC as
     * per the registrations, and the response from the CFC is routed to the 
     * appropriate gateway. 
     * @param msg CFEvent
     * @return True, if the event is queued successfully.
	 */
	public boolean addEvent(CFEvent msg) {
		if (msg==null) return false;
		
		try	{
            // A rejected assign, for example when the queue is full, throws and skips the incoming
            // count below.
            stp.assign(new Task(msg));
            service.incrementEventsIn( msg.getGatewayID() ) ;
            return true;
        } catch (Exception e) {
			// Failures are logged and reported as false instead of being thrown back to the
			// gateway.
			logger.error( RB.getString(this,"EventService.AddEvent", msg.getGatewayID(), e.getLocalizedMessage() ) );
			return false;
        }
	}
    
	/**
	 * Returns the Number of waiting jobs in the queue
	 */
	public int getQueueSize() {
		return stp.getQueueSize();
	}
	
	/**
	 * Returns the max size of the queue.
	 */
	public int getMaxQueueSize() {
		return maxQueueSize;
	}
	
	
    // The task the threadpool picks up and hands to the request handler to invoke the CFC method.
    private class Task implements Runnable
    {

    	private CFEvent msg = null;
    	public Task(CFEvent msg) {
			this.msg = msg;
		}
		public void run()
		{
			// Throwables are caught below so one failed event does not end the pool thread. An
			// unregistered gateway only produces a warning.
			if (msg==null) return;
			
			try	{
				boolean ok = handler.processRequest( this.msg );

				if( !ok )
				{
					logger.warn( RB.getString(this,"EventService.NotExecuted", this.msg.getGatewayID()) );
					return ;
				}
			} 
			catch (Throwable t) {
				logger.error( RB.getString(this,"EventService.InvokeError",this.msg.getGatewayID(), t.getLocalizedMessage()), t );
			}
		}		
	}
}
