/*
 * Builds a thread pool that adds threads up to its maximum before it queues tasks. A plain
 * ThreadPoolExecutor with an unbounded queue would queue first and never grow past its core size.
 * get() wires a CFTaskQueue to its executor and installs a rejection handler. When execute()
 * offers a task, the queue refuses it while the pool can still grow and every thread is busy, so
 * the executor starts a new thread. If the pool is already at its maximum, starting that thread
 * fails, and the handler then puts the task onto the queue.
 */
package coldfusion.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CFThreadPoolExecutor extends ThreadPoolExecutor {

	private CFThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	private CFThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,threadFactory);
	}

	
	public static ThreadPoolExecutor get(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, ThreadFactory threadFactory) {
		
		CFTaskQueue<Runnable> queue = new CFTaskQueue<Runnable>();
		ThreadPoolExecutor executor = new CFThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, queue, threadFactory);
		// This must be set before any task is submitted, because offer reads executor and would
		// throw a NullPointerException without it.
		queue.executor = executor;

		// Tasks refused by the queue (to force thread creation) are queued once the pool is saturated
		executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
		    @Override public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		    	try {
		    		// The queue is a LinkedBlockingQueue with default capacity, so put blocks only
		    		// if that very large bound is reached.
		    		executor.getQueue().put(r);
				} catch (InterruptedException e) {
					// Re-sets the interrupt status so the submitting thread can still see the
					// interrupt.
					java.lang.Thread.currentThread().interrupt();
				};
		    }
		});

		return executor;
	}

	@SuppressWarnings("serial")
	static private class CFTaskQueue<Runnable> extends LinkedBlockingQueue<Runnable> {
		public ThreadPoolExecutor executor;

		// Refuse the task while the pool can still grow and all threads are busy, so a new thread is started
		@Override public boolean offer(Runnable e) {
			int currentPoolSize = executor.getPoolSize();
			int maximumPoolSize = executor.getMaximumPoolSize();
			int activeThreads = executor.getActiveCount();

			// Example with core 5 and max 10: 5 threads, all 5 busy, gives false, and a sixth
			// thread starts. With 10 threads all busy, 10 < 10 fails, so the task is queued.
			if (currentPoolSize < maximumPoolSize && activeThreads == currentPoolSize)  {
				return false;
			}
			return super.offer(e);
		}
	}

}
