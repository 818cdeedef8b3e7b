package coldfusion.eventgateway;

import coldfusion.server.EventGatewayService;
import coldfusion.util.IOUtils;
import coldfusion.util.RB;
import coldfusion.util.SimpleThreadPool;

/**
 *
 * EventRequestDispatcher schedules and invokes the Coldfusion component represents EventContext.
 *
 */
public class EventRequestDispatcher {

  /**
   * Static state is shared by all instances, so init replaces the pool, logger and handler for
   * every dispatcher.
   */
  private static SimpleThreadPool stp  = null;
  private static Logger logger = null;
  private static EventRequestHandler handler = null;
  private static EventGatewayService service = null;
  /**
   * Stays -1 until init is called.
   */
  private static int maxQueueSize = -1;

  /**
   * Creates a new thread pool and sets up its size based the parameter's threadpoolsize and Max processed request queue size.
   *
   * @param threadpoolsize
   */
  public void init( EventGatewayService ep , int threadpoolsize , int maxqueuesize ) {
    service = ep;
    logger = ep.getLogger();
    handler = ep.getEventRequestHandler();
    maxQueueSize = maxqueuesize;
    stp = new SimpleThreadPool ( threadpoolsize , maxqueuesize );
    // Logs only the thread pool size, not the queue limit.
    logger.info(RB.getString(this, "EventService.InitThreadPool", new Integer(threadpoolsize).toString()));
  }

  /**
   *
   * stops the pool and releases all of its resources..
   *
   */
  public void stop() {
    if( stp != null )
      stp.shutdown();
  }

  /**
   * Adds an event context into the queue and schedule the invoker from thread pool.
   *
   * @param msg
   */
  public boolean addEvent( CFEvent msg ) {
    // A null event is rejected without being queued or counted.
    if (msg == null) return false;
    try {
      // The inbound counter is only incremented after the pool accepts the task; a full queue logs
      // an error and returns false instead.
      stp.assign( new Task( msg ) );
      service.incrementEventsIn(msg.getGatewayID());
      return true;
    } catch (SimpleThreadPool.QueueSizeExceeded e) {
      logger.error(RB.getString(this, "EventService.AddEvent", msg.getGatewayID(), e.getLocalizedMessage()));
      return false;
    }
  }
  
  public int getQueueSize() {
    // Calling this before init throws, since the pool is still null.
    return stp.getQueueSize(); 
  }
  
  public int getMaxQueueSize() {
    return maxQueueSize;
  }
  
  /**
   *
   * A runnable object for invoking the component.
   *
   */
  private class Task implements Runnable {

    private CFEvent msg = null;

    public Task( CFEvent msg ) {
      this.msg = msg;
    }

    public void run() {
      if( msg == null )
        return;
      
      try {
        // A false result means the gateway ID had no registered listener, so nothing ran.
        boolean ok = handler.processRequest( msg );
        if( !ok ) {
          logger.warn(RB.getString(this, "EventService.NotExecuted", msg.getGatewayID()));
        }
      } catch ( Throwable t ) {
        logger.error(RB.getString(this, "EventService.InvokeError",
        		                   msg.getGatewayID(),
                                   t.getLocalizedMessage() + IOUtils.lineSeparator
                                   + msg.toString()
                                   ),
                     t);
      }
    }
  }
}
