package coldfusion.scheduling;

/**
 * Top-level thread-pool class
 *
 */
public class ThreadPool extends ThreadGroup implements ThreadPoolInterface,RunnableFactory
{
    protected RunnableFactory factory;

    // no. of threads each group initially starts with.
    protected int minHandlers;
    // Maximum number of threads that can simultaneously execute
    protected int activeHandlers;
    // Maximum number of threads this ThreadPool object can contain.
    protected int maxHandlers; 
    protected int listeningMetric;
    protected int listening;
    protected int justSpawned ;
    protected int busyMetric;
    protected int busy;
    protected int waitingMetric;
    protected int delayMetric;
    protected int idleMetric;
    protected int totalMetric;
    protected int total;
    protected int gotDelayed;
    protected int gotDropped;
    private long handlerId = 0;

    /**
     * minHandlers is still zero while the constructor runs, so the loop below spawns no handlers;
     * handlers appear only once setMinThreads raises the minimum.
     */
    public ThreadPool(String groupName, RunnableFactory rf) {
        super(groupName);
        factory = rf;
        listening = 0;
        justSpawned = 0;
        busy = 0;
        
        // start up the initial set of handlers.
        for (int i = 0; i < minHandlers; i++) {
            spawnHandler();
        }
    }

    /**
     * Creates a thread handler with a name
     */
    protected void spawnHandler() {
        
        // construct a name for the handler
       String threadName = getName() + '-' + handlerId;
        // Create and start a new handler.
        Thread t = new WorkerThread(this, threadName);
        // Using synchronized block here so that we don't have two threads
        // spawn more threads. This could possibly occur when thread a is
        // about to exit and thread b is in the verge of finding that it
        // is the last thread. Then both these threads can conspire with
        // each other to spawn more threads which we don't want.
        synchronized(this) {
            // The counter bump sits inside the lock so two threads spawning at once never reuse an
            // id, though the name above was built from the value read before locking.
            handlerId++;
            total++;
            // justSpawned counts threads started but not yet listening, so createRunnable can
            // treat them as future listeners and avoid over-spawning.
            justSpawned++;
        }
        
        t.start();
    }

    /**
     * Invoked by a worker thread when it's about to die
     */
    public void cleanupHandler(WorkerThread th) {
        synchronized(this) {
            // Only total is lowered here; listening and busy are already balanced by the finally
            // blocks in createRunnable and run.
            total--;
        }
    }

    /**
     * Returns a Runnable object
     */

    public Runnable createRunnable() throws InterruptedException {
        // Get this thread
        WorkerThread wt = (WorkerThread)Thread.currentThread();
        boolean destroy;
        Runnable r = null;
        
        // update when a thread is listening- even before it gets a Runnable
        synchronized (this) {
        	// A thread leaves the justSpawned count exactly once, on its first call here, which is
        	// what isNew guards.
        	if(wt.isNew){
                justSpawned--;
                wt.isNew = false;
            }
            listening++;
        }

        try {
            // we can't use this handler as another thread may have gotten the r
            // then it should start up another thread.
            r = factory.createRunnable();
            // An interrupt that arrives while waiting for work hands the Runnable back to the
            // factory with reason 3 instead of running it.
            if (r != null && wt.isInterrupted()) {
                factory.destroyRunnable(r, 3);
                r = null;
                throw new InterruptedException();
            }

        }
        finally {
            destroy = false;
            synchronized (this) {
                // update stats once a listener or worker thread gets its instance
                listening--;
                // Threads about to listen: current listeners plus started threads not yet
                // listening. For example, 1 listening plus 1 just spawned against a minimum of 3
                // gives 2, so one more handler is spawned.
                int willListen = listening + justSpawned;
                // if we got one try spawning more
                if (r != null) {
                     // Having taken work leaves one fewer listener, so a replacement is started
                     // only while listeners would fall below the minimum and the pool is below its
                     // maximum.
                     if (willListen < minHandlers) {
                        if ( total < maxHandlers) {
                            spawnHandler();
                        }
                     }
                }
                else 
                    // If we did not get one and if we have not reached 
                    // the minimum idle threads we should
                    // throw an Interrupted Exception which is properly
                    // handled by WorkerThread. Otherwise, simply return
                    // null, which will cause the Worker Thread to exit.
                    if (willListen >= minHandlers) {
                        // With no Runnable and enough listeners left, this thread is surplus; the
                        // exception replaces any earlier one from the try block.
                        throw new InterruptedException();
                    }
            }
        }
        return r;
    }

    public Runnable swapRunnable(Runnable r) throws InterruptedException {
        WorkerThread currentThread = (WorkerThread)Thread.currentThread(); 

        // A shutting-down thread hands back the Runnable it holds with reason 2 instead of
        // swapping it.
        if(currentThread.isShutdown())
        {
            factory.destroyRunnable(r,2);
            throw new InterruptedException();
        }

        r = factory.swapRunnable(r);

        // if shutdown destroy the swapped runnable and throw interruptedException
        if(r != null && currentThread.isShutdown())
        {
            factory.destroyRunnable(r,2);
            throw new InterruptedException();
        }

        return r;
    }

    /**
     * Destroys a Runnable
     */
    public void destroyRunnable(Runnable r, int reason) {
        factory.destroyRunnable(r, reason);
    }

    /**
     * Runs a Runnable. This should be called by the wrapper
     */
    public void run(Runnable r) {

        // do not user getTime as it should be used to indicate
        // when other interesting events (scheduling) have occured.
        boolean delayed = false;
        long before = System.currentTimeMillis();

        WorkerThread wt = (WorkerThread)Thread.currentThread();

        synchronized (this) {
            // At most activeHandlers Runnables execute at once; extra threads block here. An
            // interrupt ends the wait.
            while (busy >= activeHandlers) {
                delayed = true;
                try {
                    wait();
                }
                catch (InterruptedException ie) {
                    // A worker interrupted at the cap does not run its task; swapRunnable then
                    // gives it back.
                    wt.interrupt();
                    return;
                }
            }
            // Incremented under the same lock as the wait test, so the check and the claim of a
            // slot cannot interleave with another thread.
            busy++;
        }

        try {
            wt.markStart(before);
            r.run();
        }
        finally {
            synchronized (this) {
                busy--;
                // somehow we got a request and suddenly the active thread
                // count changed. just ignore. don't want the total busy to be
                // a negative number
                if (busy < 0) busy = 0;
                // Wakes all waiters because any of them may take the freed slot.
                notifyAll();
            }
        }
    }

    public void setMinThreads(int i) {

        // The minimum is clamped to the range 1..maxHandlers.
        if (i < 1) i = 1;
        if (i > maxHandlers)  i = maxHandlers; 
        // Increase some handlers if the reqd. number of 
        // minimum handlers is achieved by this and if we
        // are below maximum threads. Spawn one handler
        // for each setMinThreads(). This could possibly be
        // optimized.
        while( minHandlers < i) {
            minHandlers++;
            // At most one handler is spawned per step of the minimum. The check uses total <=
            // maxHandlers, so one thread beyond the maximum can be started.
            if( listening < minHandlers  && total <= maxHandlers) {
                spawnHandler();
            }
        }

     
    }

    public void setActiveThreads(int i) {
        
        if (i < 1) i = 1;
        if (i > maxHandlers) i = maxHandlers;
        // Clamped to 1..maxHandlers, so it should be set after setMaxThreads.
        activeHandlers = i;
    }

    public void setMaxThreads(int i) {

        if (i < 1) i = 1;
        // Decrement minimum handlers value if it 
        // equals more than the cfg file's max threads value.
        // This might result in less than min number
        // of handlers for a while but it will eventually
        // reach if the load is kept off.
        if (minHandlers > i) 
            minHandlers = i;
        // do active handlers as well.
        if( activeHandlers > i)
            activeHandlers = i;
        maxHandlers = i;
    }

    public synchronized void shutdown() {
        // Only direct threads of this group are interrupted (recurse is false); threads started
        // after the snapshot are missed.
        Thread[] list = new Thread[activeCount()];
        int i = enumerate(list, false);

        while (i-- > 0) {
            list[i].interrupt();
        }
    }

    public boolean allThreadsBusy() {
        synchronized(this) {
            // Compares against activeHandlers, the most runnables run() lets execute at once.
            if(busy >= activeHandlers){
                return true;
            }
        }
        return false;
    }
}
