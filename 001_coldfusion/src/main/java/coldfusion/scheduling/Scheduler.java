/*
 * Keeps a queue of Runnables tagged with due times and hands each one to a worker thread of its
 * ThreadPool once that time has passed. createRunnable() holds the worker until the head of the
 * queue is due, and schedule() wakes a waiting worker when a task is added. start() must run
 * before any scheduling: it creates the queue and the shutdown list, registers a JVM shutdown hook
 * that runs this object, and builds the pool from the ThreadPoolService sizes. restart() rebuilds
 * the queue, so anything pending is lost.
 */
package coldfusion.scheduling;

import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.PriorityQueue;

public class Scheduler
        extends ThreadPoolService
        implements RunnableFactory, Runnable, SchedulerService
{
    /**
     * Entries pair a Runnable with its due time in milliseconds, ordered by PriorityComparator;
     * peek() and poll() in createRunnable work on that order.
     */
    private PriorityQueue _tasks;
    /**
     * Monitor that guards _tasks; idle workers wait on it and schedule() notifies it.
     */
    private final Object lock = new Object();
    private ThreadPool threadPool;
    /**
     * Run in list order by run() from the shutdown hook; a new empty list is made on each start().
     */
    private ArrayList shutDownObjects;
    private Thread shutdownHook;

    public void stop() throws ServiceException {
        destroy();
    }

    public void restart() throws ServiceException {
        // start() calls initTaskQueue, so tasks and shutdown objects registered before the restart
        // are dropped.
        stop();
        start();
    }

    public void cancel(Runnable task) {
        _cancel(task);
    }

    public void start() throws ServiceException {
        try {
            initTaskQueue();
            // The hook thread calls run(), so shutdown objects execute when the JVM exits; the
            // hook is registered only on the first start() call.
            if (shutdownHook == null) {
                shutdownHook = new Thread(this);
                Runtime.getRuntime().addShutdownHook(shutdownHook);
            }
            threadPool = new ThreadPool("scheduler", this);
            // The maximum is set first because setActiveThreads and setMinThreads clamp to the
            // pool's current maximum, which starts at 0; setMinThreads is also the call that
            // starts the first handler threads.
            threadPool.setMaxThreads(getMaxHandlerThreads());
            threadPool.setActiveThreads(getActiveHandlerThreads());
            threadPool.setMinThreads(getMinHandlerThreads());
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }

    private void initTaskQueue() {
        shutDownObjects = new ArrayList();
        _tasks = new PriorityQueue(new PriorityComparator());
    }

    public void destroy() throws ServiceException {
        try {
            threadPool.shutdown();
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }

    private void insert(Runnable r, long when) {
        _tasks.add(new task(r, when));
    }

    /**
     * Each pool worker reaches this through ThreadPool.createRunnable; lock.wait releases the
     * monitor, so schedule() and other workers can proceed while it sleeps.
     */
    public Runnable createRunnable()
            throws InterruptedException
    {
        synchronized (lock) {
            Runnable r = null;

            while (r == null) {
                long now = System.currentTimeMillis();
                while (true) {
                    if (_tasks.isEmpty()) {
                        lock.wait();
                    } else {
                        task t = (task) _tasks.peek();

                        // Example: head due at 1500 and now 1000 gives a 500 ms wait; afterwards
                        // now is re-read and the head re-checked, and a notify from schedule()
                        // ends the wait early so an earlier task just added is seen.
                        long timeout = t.getWhen() - now;

                        if (timeout <= 0) {
                            task polled = (task) _tasks.poll();
                            r = polled.getRunnable();
                            break;
                        }

                        lock.wait(timeout);
                    }
                    now = System.currentTimeMillis();
                }

            }
            return r;
        }
    }

    /**
     * Returning null ends the worker's inner loop, so it goes back to createRunnable for the next
     * due task.
     */
    public Runnable swapRunnable(Runnable r)
            throws InterruptedException
    {
        return null;
    }

    /**
     * Only CronTabEntry tasks are logged; any other Runnable passes through with no action.
     */
    public void destroyRunnable(Runnable r) {
        if ((r instanceof CronTabEntry)) {
            CronTabEntry entry = (CronTabEntry) r;
            entry.log("Interrupt task " + entry.getTask() + " scheduled at " +
                    entry.getStartDate() + " " + entry.getStartTime() + " " +
                    entry.getEndDate() + " " + entry.getEndTime());
        }
    }

    public void destroyRunnable(Runnable r, int reason) {
        destroyRunnable(r);
    }

    public void schedule(Runnable r, long when) {
        synchronized (lock) {
            insert(r, when);
            // Wakes one waiting worker, which recomputes its timeout against the possibly new
            // head.
            lock.notify();
        }
    }

    /**
     * when is a delay: 5000 makes the task due about five seconds after this call.
     */
    public void scheduleFromNow(Runnable r, long when) {
        schedule(r, System.currentTimeMillis() + when);
    }

    public void scheduleForShutDown(Runnable object) {
        shutDownObjects.add(object);
    }

    /**
     * Removes every queued entry whose runnable equals r; a task already polled by a worker is not
     * affected.
     */
    public int _cancel(Runnable r) {
        int n = 0;

        synchronized (lock) {
            Iterator it = _tasks.iterator();

            while (it.hasNext()) {
                task t = (task) it.next();

                if (t.getRunnable().equals(r)) {
                    it.remove();
                }
            }
        }

        return n;
    }

    /**
     * Prints queued tasks whose due time has already passed but which no worker has taken yet.
     */
    protected void dump() {
        long now = System.currentTimeMillis();

        synchronized (lock) {
            Iterator it = _tasks.iterator();

            while (it.hasNext()) {
                task t = (task) it.next();

                if (t.getWhen() - now < 0L) {
                    System.out.println("Hold on! This one needs to run: " + t.getWhen() + " (due " + (t.getWhen() - now) + "ms from now) " + t.getRunnable().getClass().getName());
                }
            }
        }
    }

    /**
     * Executed on the shutdown hook thread when the JVM exits.
     */
    public void run() {
        Iterator iter = shutDownObjects.iterator();
        while (iter.hasNext()) {
            ((Runnable) iter.next()).run();
        }
    }
}
