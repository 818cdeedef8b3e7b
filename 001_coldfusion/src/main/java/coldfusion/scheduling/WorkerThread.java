/*
 * Runs pool tasks in a loop on a thread whose group implements ThreadPoolInterface: it gets a task
 * from createRunnable, executes it through pool.run, and then calls swapRunnable, going back to
 * createRunnable when that gives null. When the thread stops, cleanupHandler is called so the pool
 * can update its count. Per-task state also lives here: the start time read by the static
 * currentTimeMillis, a servlet request, paired filter stacks, and attributes, where those marked
 * removable are cleared at each markStart.
 */
package coldfusion.scheduling;

import coldfusion.util.FastHashtable;
import coldfusion.util.IntStack;

import java.util.Enumeration;
import java.util.Stack;

public class WorkerThread extends Thread
{
    private boolean methodTimingEnabled = true;
    private long startTime;
    private Object request;
    private boolean shutdown = false;
    private IntStack filterIndexStack = new IntStack();
    private Stack filterTargetStack = new Stack();
    /**
     * Cleared by ThreadPool.createRunnable on this thread's first call, which also decrements
     * justSpawned.
     */
    boolean isNew;
    /**
     * Lets removeAttributes skip work when no removable attribute has been recorded.
     */
    boolean hasRemovableAttributes;
    private FastHashtable attrTable = new FastHashtable();
    private FastHashtable removeTable = new FastHashtable();
    String[] messages = { "creating", "running", "swapping" };

    public WorkerThread(ThreadGroup threadGroup, String threadName) {
        super(threadGroup, threadName);
        this.isNew = true;
    }

    public void run()
    {
        // The constructor's group must implement ThreadPoolInterface or this cast fails at
        // startup.
        ThreadPoolInterface pool = (ThreadPoolInterface) getThreadGroup();
        try
        {
            do
            {
                Runnable r = null;
                // 0 while obtaining a task, 1 while running it, 2 while swapping it for the next.
                int messageIndex = 0;
                try {
                    for (r = pool.createRunnable(); r != null; r = pool.swapRunnable(r)) {
                        messageIndex = 1;
                        pool.run(r);
                        messageIndex = 2;
                    }
                }
                catch (InterruptedException ex)
                {
                    if (messageIndex == 2) {
                        // swapRunnable has already disposed of the task it was given
                        r = null;
                    }
                    return;
                } catch (Throwable t) {
                    // Any other throwable is printed, the task still held goes to destroyRunnable
                    // with reason 3 in the finally block, and the outer loop starts over.
                    t.printStackTrace(System.err);
                }
                finally {
                    if (r != null)
                        pool.destroyRunnable(r, 3);
                }
            }
            while ((!isInterrupted()) && (!isShutdown()));
        } finally {
            // Runs on every exit path so the pool's total count stays correct.
            pool.cleanupHandler(this);
        }
    }

    public boolean isMethodTimingEnabled()
    {
        return this.methodTimingEnabled;
    }

    /**
     * The shutdown flag stays set even after a caught InterruptedException clears the interrupted
     * status, so isShutdown checks still see it.
     */
    public void interrupt()
    {
        this.shutdown = true;
        super.interrupt();
    }

    public boolean isShutdown() {
        return this.shutdown;
    }

    public void setMethodTimingEnabled(boolean enabled) {
        this.methodTimingEnabled = enabled;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void markStart()
    {
        markStart(System.currentTimeMillis());
    }

    /**
     * ThreadPool.run calls this before each task, so removable attributes never outlive one task.
     */
    public void markStart(long time) {
        this.startTime = time;

        removeAttributes();
    }

    public Object getAttribute(String name)
    {
        return this.attrTable.get(name);
    }

    public void setAttribute(String name, Object value)
    {
        setAttribute(name, value, false);
    }

    /**
     * A null value removes the name from both tables; with remove true the name is recorded once
     * in removeTable for clearing at the next markStart.
     */
    public void setAttribute(String name, Object value, boolean remove)
    {
        if (value != null) {
            this.attrTable.put(name, value);

            if (remove) {
                if (this.removeTable.get(name) == null) {
                    this.removeTable.put(name, name);
                    this.hasRemovableAttributes = true;
                }
            }
        }
        else
        {
            removeAttribute(name);
        }
    }

    public Enumeration getAttributeNames()
    {
        return this.attrTable.keys();
    }

    public void removeAttribute(String name)
    {
        this.attrTable.remove(name);
        this.removeTable.remove(name);
    }

    /**
     * On a worker every call during one task returns the same task start time; on other threads it
     * is the wall clock.
     */
    public static final long currentTimeMillis()
    {
        Thread t = Thread.currentThread();

        if ((t instanceof WorkerThread)) {
            return ((WorkerThread)t).getStartTime();
        }
        return System.currentTimeMillis();
    }

    protected void removeAttributes()
    {
        if (this.hasRemovableAttributes) {
            boolean removed = false;

            Enumeration keysEnum = this.removeTable.keys();
            while (keysEnum.hasMoreElements()) {
                removeAttribute((String)keysEnum.nextElement());
                removed = true;
            }

            // removeTable is cleared after the loop because removeAttribute already removed each
            // name from it.
            if (removed) this.removeTable.clear();

            this.hasRemovableAttributes = false;
        }
    }

    public Object getServletRequest()
    {
        return this.request;
    }

    public void setServletRequest(Object r) {
        this.request = r;
    }

    /**
     * Both stacks move together: each target gets its own filter index starting at 0.
     */
    public void pushFilterTarget(Object target) {
        this.filterIndexStack.push(0);
        this.filterTargetStack.push(target);
    }

    public Object popFilterTarget() {
        this.filterIndexStack.pop();
        return this.filterTargetStack.pop();
    }

    /**
     * Returns the top index and increments it: after pushFilterTarget, calls return 0, 1, 2.
     */
    public int getFilterIndex() {
        int n = this.filterIndexStack.pop();
        this.filterIndexStack.push(n + 1);
        return n;
    }

    public void clearFilterStack() {
        this.filterIndexStack.clear();
        this.filterTargetStack.clear();
    }
}
