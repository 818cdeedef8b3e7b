/*
 * Queues runnables with their due times in a heap guarded by one lock, and hands each one out,
 * once due, to a thread pool that is built with this object as its runnable factory. schedule
 * inserts an entry and wakes a waiter; createRunnable blocks until the head entry's time has
 * passed, then pops it; _cancel removes entries. start must run before schedule or
 * scheduleForShutDown, since it creates both the heap and the shutdown list. A JVM shutdown hook
 * calls run, which executes the registered shutdown objects.
 */
package coldfusion.scheduling;

import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceException;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.collections.BinaryHeap;

/**
 * Keeps runnables ordered by their due time and hands them to a thread pool when due.
 * Also runs registered objects on JVM shutdown.
 */

public class Scheduler extends ThreadPoolService implements RunnableFactory,
        Runnable, SchedulerService {
    /**
     * Heap of task wrappers, ordered by PriorityComparator and replaced on every start.
     */
    private BinaryHeap _tasks;
    /**
     * Every method here that touches _tasks does so while holding this monitor, and threads
     * waiting in createRunnable are woken through it.
     */
    private final Object lock = new Object();

    private ThreadPool threadPool;

    private ArrayList shutDownObjects;
    private Thread shutdownHook;

    public void stop() throws ServiceException {
        destroy();
    }


    public void restart() throws ServiceException {
        stop();
        start();
    }

    public void cancel(Runnable r) {
        this._cancel(r);
    }


    public void start() throws ServiceException {
        try {
            // Builds a fresh heap and shutdown list on each call, so anything queued before a
            // restart is dropped.
            initTaskQueue();
            // The hook is registered at most once, so restart does not add a second one; run reads
            // whichever shutdown list is current at exit.
            if (shutdownHook == null) {
                shutdownHook = new Thread(this);
                Runtime.getRuntime().addShutdownHook(shutdownHook);
            }
            threadPool = new ThreadPool("scheduler", this);
            threadPool.setMaxThreads(getMaxHandlerThreads());
            threadPool.setActiveThreads(getActiveHandlerThreads());
            threadPool.setMinThreads(getMinHandlerThreads());
        }
        catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }

    }

    private void initTaskQueue() {
        shutDownObjects = new ArrayList();
        _tasks = new BinaryHeap(true, new PriorityComparator());
    }

    public void destroy() throws ServiceException {
        try {
            this.threadPool.shutdown();
        }
        catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }


    private void insert(Runnable r, long when) {
        _tasks.insert(new task(r, when));
    }

    public Runnable createRunnable() throws InterruptedException {
        synchronized (lock) {
            for (Runnable r = null; r == null;) {
                long now = System.currentTimeMillis();
                for (;;) {
                    if (_tasks.isEmpty()) {
                        lock.wait();
                    } else {
                        task t = (task) _tasks.peek();
                        long timeout = t.getWhen() - now;
                        // Example: with now at 1200, a head due at 1000 gives timeout -200 and is
                        // popped at once, while a head due at 6000 gives 4800 and the thread waits
                        // up to that long.
                        if (timeout <= 0) {
                            task t1 = (task) _tasks.pop();
                            r = t1.getRunnable();
                            break;
                        } else {
                            // A notify from schedule can end this wait early; now is then re-read
                            // and the head re-peeked, so a newly inserted earlier entry is taken
                            // first.
                            lock.wait(timeout);
                        }
                    }
                    now = System.currentTimeMillis();
                }
            }
            return r;
        }
    }

    public Runnable swapRunnable(Runnable objToSwap)
            throws InterruptedException {
        return null;
    }

    public void destroyRunnable(Runnable r) {
        // Only CronTabEntry runnables produce output, through the entry's own log method, which
        // writes only when that entry's log flag is set.
        if (r instanceof CronTabEntry) {
            CronTabEntry entry = (CronTabEntry) r;
            entry.log("Interrupt task "
                    + entry.getTask() + " " + "scheduled at "
                    + entry.getStartDate() + " " + entry.getStartTime() + " "
                    + entry.getEndDate() + " " + entry.getEndTime());

        }
    }

    public void destroyRunnable(Runnable r, int reason) {
        destroyRunnable(r);
    }


    public void schedule(Runnable r, long when) {
        synchronized (lock) {
            insert(r, when);
            // Wakes a single waiting thread, which then re-checks the heap head against the new
            // entry.
            lock.notify();
        }
    }

    public void scheduleFromNow(Runnable r, long when) {
        // when is a delay in milliseconds, so 60000 queues the runnable for about one minute after
        // the call.
        schedule(r, System.currentTimeMillis() + when);
    }


    /**
     * scheduleForShutDown
     * 
     * @param obj
     */
    public void scheduleForShutDown(Runnable obj) {
        // Objects run in insertion order when the shutdown hook fires.
        shutDownObjects.add(obj);
    }

    /**
     * Removes every queued entry for the given runnable.
     * 
     * @param r
     * @return always 0
     */

    public int _cancel(Runnable r) {
        int n = 0;
        synchronized (lock) {
            for (Iterator it = _tasks.iterator(); it.hasNext();) {
                task t = (task) it.next();
                // Matching uses equals, so for a CronTabEntry every queued entry whose task name
                // matches, ignoring case, is removed.
                if (t.getRunnable().equals(r)) {
                    it.remove();
                }
            }
        }
        return (n);
    }

    protected void dump() {
        long now = System.currentTimeMillis();
        synchronized (lock) {
            for (Iterator it = _tasks.iterator(); it.hasNext();) {
                task t = (task) it.next();
                // Prints only entries whose due time has already passed.
                if (t.getWhen() - now < 0)
                {
                    System.out.println("Hold on! This one needs to run: "
                            + t.getWhen() + " (due " + (t.getWhen() - now)
                            + "ms from now) "
                            + t.getRunnable().getClass().getName());
                }
            }
        }
    }

    /**
     * Runs the objects registered for shutdown.
     */
    public void run() {
        for (Iterator iter = shutDownObjects.iterator(); iter.hasNext();) {
            ((Runnable) iter.next()).run();
        }
    }
}
