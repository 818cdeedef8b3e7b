/*
 * Queues incoming gateway events on a bounded thread pool and runs each one through the shared
 * request handler on a worker thread. init must run first, because it fills the static pool,
 * logger, handler and service fields that addEvent and the worker tasks read. addEvent wraps an
 * event in a Task and counts it against its gateway only once the pool accepts it. A full queue is
 * logged and reported as false. Each Task calls the handler, logs a warning when the handler
 * returns false, and logs any thrown error along with the event text.
 */
package coldfusion.eventgateway;

import coldfusion.server.EventGatewayService;
import coldfusion.util.IOUtils;
import coldfusion.util.RB;
import coldfusion.util.SimpleThreadPool;

public class EventRequestDispatcher
{
    private static SimpleThreadPool stp = null;
    private static Logger logger = null;
    private static EventRequestHandler handler = null;
    private static EventGatewayService service = null;
    /**
     * Stays -1 until init runs, and getMaxQueueSize returns it unchanged.
     */
    private static int maxQueueSize = -1;

    protected void init(EventGatewayService ep, int threadpoolsize, int maxqueuesize)
    {
        service =  ep;
        logger = ep.getLogger();
        handler = ep.getEventRequestHandler();
        maxQueueSize = maxqueuesize;

        // These fields are static, so a second init replaces the pool used by every dispatcher
        // instance.
        stp = new SimpleThreadPool(threadpoolsize, maxqueuesize);

        logger.info(RB.getString(this, "EventService.InitThreadPool", new Integer(threadpoolsize).toString()));
    }

    /**
     *  add event message to queue
     *  @param msg CFEvent
     *  @return true  event message was queued
     *          false event message was null or the queue is full
     */
    public boolean addEvent(CFEvent msg)
    {
        if(msg == null) return false;

        try
        {
            Task task = new Task(msg);
            stp.assign(task);

            // The count is raised only after assign succeeds, so rejected events are never counted
            // as incoming.
            service.incrementEventsIn(msg.getGatewayID());

            return true;

        }catch (SimpleThreadPool.QueueSizeExceeded e) {

            logger.error(RB.getString(this, "EventService.AddEvent", msg.getGatewayID(), e.getLocalizedMessage()));

            return false;
        }
    }

    public int getQueueSize()
    {
        return stp.getQueueSize();
    }

    public int getMaxQueueSize()
    {
        return maxQueueSize;
    }

    private class Task implements Runnable
    {
        private CFEvent msg = null;
        public Task(CFEvent msg) { this.msg = msg; }

        public void run()
        {
            if(msg == null) return;

            try
            {
                boolean ok = handler.processRequest(msg);

                if(!ok) {
                    logger.warn(RB.getString(this, "EventService.NotExecuted", msg.getGatewayID()));
                }

            }catch(Throwable t) {
                // Catching Throwable keeps a failing event from escaping the worker's run method;
                // the error is logged with the event's own text.
                logger.error(RB.getString(this, "EventService.InvokeError", msg.getGatewayID(), t.getLocalizedMessage() + IOUtils.lineSeparator + msg.toString()), t);
            }
        }
    }
}
