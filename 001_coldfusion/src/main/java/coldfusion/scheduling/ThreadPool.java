/*
 * Groups WorkerThreads that loop asking this pool for a Runnable, which it obtains from the
 * wrapped factory while counting threads waiting (listening), newly started (justSpawned), running
 * a task (busy) and alive (total). It spawns threads to keep at least minHandlers waiting, up to
 * maxHandlers in total. A thread that gets no task while enough others wait ends. run() lets at
 * most activeHandlers tasks execute at once. The counters are guarded by the pool's own monitor,
 * which run() also waits on, and shutdown() interrupts the workers and stops replacing them.
 */
package coldfusion.scheduling;

import coldfusion.security.SandBoxSecurityContext;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class ThreadPool extends ThreadGroup
        implements ThreadPoolInterface, RunnableFactory
{
    protected RunnableFactory factory;
    protected int minHandlers;
    protected int activeHandlers;
    protected int maxHandlers;
    protected int listeningMetric;
    protected int listening;
    /**
     * Threads started but not yet inside createRunnable; counted as future listeners so spawning
     * does not overshoot the minimum.
     */
    protected int justSpawned;
    protected int busyMetric;
    protected int busy;
    protected int waitingMetric;
    protected int delayMetric;
    protected int idleMetric;
    protected int totalMetric;
    protected int total;
    protected int gotDelayed;
    protected int gotDropped;
    private long handlerId = 0L;
    private boolean shutdown = false;
    private SandBoxSecurityContext threadSandboxContext;

    public ThreadPool(String groupName, RunnableFactory factory)
    {
        this(groupName, factory, SandBoxSecurityContext.INHERITED);
    }

    public ThreadPool(String groupName, RunnableFactory factory, SandBoxSecurityContext threadSandboxContext)
    {
        super(groupName);
        this.factory = factory;
        this.threadSandboxContext = threadSandboxContext;
        this.listening = 0;
        this.justSpawned = 0;
        this.busy = 0;

        // minHandlers is still 0 at this point, so no thread starts here; setMinThreads spawns
        // them later.
        int i = 0;
        while (i < this.minHandlers) {
            spawnHandler();

            i++;
        }
    }

    /**
     * Names come from the group name and a running id, e.g. "scheduler-0", "scheduler-1".
     */
    protected void spawnHandler() {
        String threadName = getName() + '-' + this.handlerId;
        Thread t = getNewThread(threadName);
        synchronized (this) {
            this.handlerId += 1L;
            this.total += 1;
            this.justSpawned += 1;
        }

        t.start();
    }

    /**
     * With a security manager and a PRIVILEGED context, the thread is created inside doPrivileged,
     * so creation uses this pool code's permissions instead of those of the whole calling stack.
     */
    private Thread getNewThread(final String threadName) {
        if ((System.getSecurityManager() != null) && (this.threadSandboxContext == SandBoxSecurityContext.PRIVILEGED)) {
            final ThreadPool that = this;

            return (Thread) AccessController.doPrivileged(new PrivilegedAction() {
                public Thread run() {
                    return new WorkerThread(that, threadName);
                }
            });
        }

        return new WorkerThread(this, threadName);
    }

    /**
     * Called from each WorkerThread's final block; replaces the exiting thread if total drops
     * below minHandlers, unless shutdown() has run.
     */
    public void cleanupHandler(WorkerThread th) {
        synchronized (this) {
            this.total -= 1;
            if ((this.total < this.minHandlers) && (!this.shutdown))
                spawnHandler();
        }
    }

    public Runnable createRunnable()
            throws InterruptedException
    {
        WorkerThread wt = (WorkerThread) Thread.currentThread();
        Runnable r = null;

        synchronized (this) {
            if (wt.isNew) {
                this.justSpawned -= 1;
                wt.isNew = false;
            }
            this.listening += 1;
        }
        try
        {
            r = this.factory.createRunnable();

            // A thread interrupted while waiting does not run the task it just got; the task goes
            // to destroyRunnable with reason 3.
            if ((r != null) && (wt.isInterrupted())) {
                this.factory.destroyRunnable(r, 3);
                r = null;

                throw new InterruptedException();
            }

            return r;
        }
        finally
        {
            boolean destroy = false;
            synchronized (this) {
                this.listening -= 1;
                // Example: minHandlers 2, listening 1 after the decrement, justSpawned 0 gives 1,
                // so with total below maxHandlers one thread is spawned. With no task and
                // willListen at or above the minimum, the thread ends by the InterruptedException
                // below.
                int willListen = this.listening + this.justSpawned;

                if (r != null) {
                    if ((willListen < this.minHandlers) && (this.total < this.maxHandlers)) {
                        spawnHandler();
                    }
                } else if (willListen >= this.minHandlers) {
                    destroy = true;
                }
            }

            if (destroy)
                throw new InterruptedException();
        }
    }

    public Runnable swapRunnable(Runnable r)
            throws InterruptedException
    {
        WorkerThread currentThread = (WorkerThread) Thread.currentThread();

        // Checked before and after the factory call, since shutdown can arrive while the factory
        // is working.
        if (currentThread.isShutdown()) {
            this.factory.destroyRunnable(r, 2);

            throw new InterruptedException();
        }
        r = this.factory.swapRunnable(r);

        if ((r != null) && (currentThread.isShutdown())) {
            this.factory.destroyRunnable(r, 2);

            throw new InterruptedException();
        }

        return r;
    }

    public void destroyRunnable(Runnable r, int reason) {
        this.factory.destroyRunnable(r, reason);
    }

    public void run(Runnable r) {
        boolean delayed = false;

        long before = System.currentTimeMillis();
        WorkerThread wt = (WorkerThread) Thread.currentThread();

        synchronized (this) {
            // Throttles concurrency to activeHandlers; an interrupt ends the wait.
            while (this.busy >= this.activeHandlers) {
                delayed = true;
                try {
                    wait();
                } catch (InterruptedException localInterruptedException1) {
                    // A worker interrupted at the cap does not run its task; swapRunnable then
                    // gives it back.
                    wt.interrupt();
                    return;
                }
            }

            this.busy += 1;
        }
        try
        {
            // before was read ahead of the throttle wait, so the recorded start time includes any
            // delay; markStart also clears the previous task's removable attributes.
            wt.markStart(before);

            r.run();
        } finally {
            synchronized (this) {
                this.busy -= 1;
                if (this.busy < 0) this.busy = 0;

                // Wakes all threads held at the cap; each rechecks busy, so only as many as there
                // are free slots proceed.
                notifyAll();
            }
        }
    }

    /**
     * Clamped to 1..maxHandlers. Raising it from 1 to 3 spawns up to two threads, one per step,
     * while listening stays below the new value; lowering it spawns or stops nothing here.
     */
    public void setMinThreads(int threads) {
        if (threads < 1) threads = 1;
        if (threads > this.maxHandlers) threads = this.maxHandlers;
        while (this.minHandlers < threads) {
            this.minHandlers += 1;
            if ((this.listening < this.minHandlers) && (this.total <= this.maxHandlers))
                spawnHandler();
        }
    }

    public void setActiveThreads(int threads) {
        if (threads < 1) threads = 1;
        if (threads > this.maxHandlers) threads = this.maxHandlers;
        this.activeHandlers = threads;
    }

    /**
     * Lowers minHandlers and activeHandlers to fit the new maximum but starts or stops no thread.
     */
    public void setMaxThreads(int threads) {
        if (threads < 1) threads = 1;
        if (this.minHandlers > threads) this.minHandlers = threads;
        if (this.activeHandlers > threads) this.activeHandlers = threads;
        this.maxHandlers = threads;
    }

    public synchronized void shutdown() {
        Thread[] list = new Thread[activeCount()];
        // enumerate with recurse false collects only threads directly in this group, up to the
        // length sized by activeCount.
        int nHandlers = enumerate(list, false);

        this.shutdown = true;

        while (nHandlers-- > 0)
            list[nHandlers].interrupt();
    }

    /**
     * A snapshot under the monitor; busy can change as soon as the lock is released.
     */
    public boolean allThreadsBusy()
    {
        boolean allBusy = false;

        synchronized (this) {
            if (this.busy >= this.activeHandlers) allBusy = true;
        }

        return allBusy;
    }
}
