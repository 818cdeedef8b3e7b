package coldfusion.thread;

import coldfusion.featurerouter.EFRContext;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.DefaultScope;
import coldfusion.runtime.EventListeners;
import coldfusion.runtime.ExceptionScope;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.runtime.UDFMethod;
import coldfusion.sql.DataSrcImpl;
import coldfusion.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.BodyContent;

/**
 * Task class represents a job given for a cfthread request.
 * It also contains supporting variables and methods to be followed
 * during thread life time.
 */
public class Task implements Runnable
{

    private NeoPageContext pageContext;
    private String functionName;
    private String userThreadName;
    private int priority;
    private FusionContext fusionContext;
    private FusionContext originalFusionContext;
    private Map taskAttributes;
    public static final int NOT_STARTED = 0;
    public static final int RUNNING = 1;
    public static final int WAITING = 2;
    public static final int TERMINATED = 3;
    public static final int FINISHED = 4;
    public static final int FORCE_ABORTED = 5;
    private ThreadScope threadscope;
    private volatile int status = NOT_STARTED;
    private boolean cancel = false;
    private ExceptionScope error = null;
    private String output = "";
    private long startTime;
    private long elapsedTime;
    private Thread thread;
    private RequestMonitorData rmd;
    private EFRContext efrContext = null;

    /**
     * Must run on the requesting thread: it reads that thread's FusionContext and EFR context, and
     * registers the task under userThreadName.
     */
    public Task(NeoPageContext pageContext, Map taskAttrs, String functionName, String userThreadName)
    {
        FeatureRouter.getInstance().onCFThreadCreated();
        this.efrContext = EFRContext.getThreadLocal();

        taskAttributes = taskAttrs;
        this.functionName = functionName;
        this.userThreadName = userThreadName;
        originalFusionContext = FusionContext.getCurrent();
        originalFusionContext.putUserThreadTask(userThreadName, this);
        threadscope = new ThreadScope(userThreadName, this);
        threadscope.setBaseTemplatePath(Utils.getBaseTemplatePath(pageContext));
        threadscope.setWebRootPath(Utils.expandPath("/", pageContext));

        Scope cfthreadScope = (Scope) originalFusionContext.hiddenScope.get("CFTHREAD");
        // Makes the thread scope reachable by name from the parent request's CFTHREAD scope before
        // the task is queued.
        cfthreadScope.put(userThreadName, threadscope);

        try
        {
            // Clones are taken so the worker thread gets its own page and fusion contexts. If
            // cloning fails, both fields stay null and run will fail.
            this.pageContext = (NeoPageContext) pageContext.clone();
            fusionContext = (FusionContext) originalFusionContext.clone();
        }
        catch (CloneNotSupportedException cnse)
        {

        }

        // The monitoring data is captured on the creating thread so the worker can report against
        // the parent request.
        rmd = RequestMonitorData.getCurrent(true); 

    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * This task has been sleeping at threadpool request queue
     * and now thread has considered it for execution, as it has
     * restored proper thread context for executing in this worker thread.
     * The complete flow is executed one by one and once done attempted to
     * perform resource cleanup and triggers callbacks before thread dies.
     */
    public void run()
    {

        //Restore thread context in the worker thread.
        if (this.efrContext != null){
            EFRContext.setThreadLocal(this.efrContext);
        }

        //The thread has been asked to cancel.
        //But the actual termination of thread happens only
        //after the execution request is received.
        if (cancel)
        {
            // A task cancelled while queued never runs user code. Waiters are still woken and
            // resources released.
            status = TERMINATED;
            synchronized (this)
            {
                this.notifyAll();
            }

            doResourceCleanup();
            return;
        }

        /**
         * for thread callback support
         */
        fireThreadStartEvent();

        startTime = System.currentTimeMillis();
        // The worker's thread-local must point at the cloned context before the page is cloned and
        // invoked.
        FusionContext.setCurrent(fusionContext);

        fusionContext.pageContext = pageContext;
        thread = Thread.currentThread();
        //Registers this cfthread with the fusion context of the request that created it.
        originalFusionContext.putUserThreadName(thread, userThreadName);

        Throwable errorThrown = null;

        try
        {
            // Each run gets its own page instance, so variables in the cloned page are not shared
            // with the parent's live page object.
            CFPage loadPageReference = (CFPage) ((CFPage) pageContext.getPage())._clone();

            //In original request screen, pageContext object was not local to page instance.
            //While cloning and saving a page object here we need to enforce the same rule.
            loadPageReference.pageContext = pageContext;
            pageContext.setFusionContext(fusionContext);
            pageContext.initializeWith(loadPageReference, pageContext, pageContext.getVariableScope());

            if (taskAttributes != null)
            {
                pageContext.setThreadAttributeScope(new DefaultScope(taskAttributes));
            }

            ThreadScope.setCurrent(threadscope);

            status = RUNNING;
            if(rmd != null)
            {
                RequestMonitorEventProcessor.onCFThreadStart(rmd, userThreadName, pageContext.getCurrentLineNo(), this);
            }

            invokeFunction(functionName);

            status = FINISHED;

            elapsedTime = System.currentTimeMillis() - startTime;
        }
        catch (Throwable e)
        {
            errorThrown = e;

            // ThreadDeath comes from cancel() calling thread.stop. It is logged at info level and
            // reported as ThreadTerminatedException.
            if (e instanceof ThreadDeath)
            {
                CFLogs.APPLICATION_LOG.info(userThreadName + ": Terminated", e);
                e = new ThreadTerminatedException();
            }
            else
            {
                CFLogs.APPLICATION_LOG.error(userThreadName + ": " + e.getMessage(), e);
            }

            // Clears a pending interrupt so it does not leak into the next task on this pooled
            // worker.
            if (Thread.currentThread().isInterrupted())
                Thread.interrupted();

            error = new ExceptionScope(e);
            status = TERMINATED;
            threadscope.bindInternal("ERROR", error);
            // The return happens only after the finally block runs, so cleanup and notification
            // always take place.
            return;
        }
        finally
        {
            try
            {
                fireThreadEndEvent(errorThrown);
            }
            catch (Throwable te)
            {
                // A listener failure is recorded only when the task itself succeeded, so it never
                // hides the task's own error.
                if (error == null)
                {
                    error = new ExceptionScope(te);
                    status = TERMINATED;
                    threadscope.bindInternal("ERROR", error);
                }
                //otherwise, ignore it as we will not hide the original error.
            }

            originalFusionContext.removeUserThread(Thread.currentThread());
            // Wakes threads waiting on this task, as in a join. This must happen after status has
            // its final value.
            synchronized (this)
            {
                this.notifyAll();
            }

            // A null thread freezes getElapsedTime at its stored value.
            thread = null;
            CFThreadManager.getThreadPool().removeTask(this);

            doResourceCleanup();
            // The fields are cleared last because cleanupForCFThread still needs pageContext. The
            // thread-locals are reset so the pooled worker does not keep this request's state.
            pageContext.cleanupForCFThread();

            //Release the references held by this task.
            threadscope = null;
            ThreadScope.setCurrent(null);
            pageContext = null;
            fusionContext = null;
            taskAttributes = null;
            FusionContext.setCurrent(null);
        }
    }

    /**
     * *********************************************************
     * Listener support for cfthread events
     * **********************************************************
     */
    private void fireThreadStartEvent()
    {
        List<CFThreadEventListener> l = EventListeners.getCFThreadEventListeners();

        if (l == null)
            return;

        for (CFThreadEventListener el : l)
            try
            {
                el.onCFThreadStart();
            }
            catch (Exception e)
            {

            }
    }

    private void fireThreadEndEvent(Throwable t)
    {
        //handle CF monitoring here
        RequestMonitorEventProcessor.onThreadEnd(pageContext);

        List<CFThreadEventListener> l = EventListeners.getCFThreadEventListeners();

        if (l == null)
            return;

        for (CFThreadEventListener el : l)
        {
            // End listeners are not guarded one by one. The first exception skips the rest and is
            // handled by run's finally block.
            el.onCFThreadEnd(t);
        }
    }

    /**
     * *************************************************************
     * End of listener support for cfthread events
     * *************************************************************
     */
    /**
     * Do reference cleanup after task finishes execution.
     */
    private void doResourceCleanup()
    {
        try
        {
            // Runs on both the cancelled path and the normal path, and nulls the parent context so
            // it is not retained.
            originalFusionContext.threadEnd();
            originalFusionContext = null;
            DataSrcImpl.clearSqlProxy();
        }
        catch (Throwable e)
        {
        } //cannot do anything here

    }

    /**
     * Cancels the task altogether. If task has already finished
     * or terminated, the cancel request is simply ignored.
     * If a task is cancelled while it is waiting in Request Queue,
     * the task is only marked for cancellation. Once it's executed
     * by a worker thread the actual cancellation takes place.
     */
    public synchronized void cancel()
    {
        // Synchronized so that the status check and the marking or stopping are atomic with
        // respect to other cancel callers.
        if (status == TERMINATED || status == FINISHED)
        {
            // Cannot cancel if already aborted or finished

        }
        else if (status == NOT_STARTED)
        {
            // Mark for cancellation
            cancel = true;
        }
        else
        {
            // Stop if running
            if (thread != null && thread.isAlive())
                thread.stop();
        }
    }

    public Thread getOwnerThread()
    {
        return thread;
    }

    /**
     * Updates status of this task e.g. running, terminated etc
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * Gets the current status of this task
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * Invoke cfthread function
     * @param fn Function name
     * @throws Throwable
     */
    private void invokeFunction(String fn) throws Throwable
    {
        CFPage page = (CFPage) pageContext.getPage();
        UDFMethod meth = (UDFMethod) page._get(fn);

        // Retrieve cfthread output
        BodyContent current;
        current = null;
        try
        {
            current = pageContext.pushBody();

            // A thread with no attributes receives an empty map rather than null.
            Map args = taskAttributes == null ? new HashMap() : taskAttributes;

            meth.invokeCFThread(fn, page, args);
        }
        finally
        {
            // The output is captured even when the function throws. popBody always runs so the
            // body stack stays balanced.
            if (current != null)
            {
                output = current.getString();
            }

            pageContext.popBody();
        }
    }

    /**
     * Getters
     */
    public int getPriority()
    {
        return priority;
    }

    public String getOutput()
    {
        return output;
    }

    public Scope getError()
    {
        return error;
    }

    public long getElapsedTime()
    {
        // While the task is running, the time is measured live. Once thread is cleared, the stored
        // value is returned, which stays 0 when the task failed.
        if (thread == null)
            return elapsedTime;
        else
            return System.currentTimeMillis() - startTime;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public static class ThreadTerminatedException extends ApplicationException
    {

    }

    public RequestMonitorData getRmd() {
        return rmd;
    }

}
