/*
 * Feeds Runnable tasks from a bounded FIFO queue to the worker threads of a ThreadPool. submitTask
 * appends a task and wakes one waiting worker. Each worker asks the inner factory for its next
 * task and blocks on the queue's monitor until one arrives; with an idle timeout it gives up and
 * gets null instead. taskQueue is the shared state, and its monitor guards every change to it.
 */
package coldfusion.util;

import coldfusion.runtime.ApplicationException;
import coldfusion.scheduling.RunnableFactory;
import coldfusion.scheduling.ThreadPool;
import coldfusion.security.SandBoxSecurityContext;

import java.util.LinkedList;

public class GenericThreadPool {
	private final LinkedList	taskQueue;
	private final ThreadPool		threadPool;
	private int					maxQueueSize;
	/**
	 * Milliseconds a worker waits on an empty queue before it is released; it stays 0, meaning
	 * wait without limit, when the constructor is given zero or a negative value.
	 */
	private int					idleTimeOut;
	private boolean fixedSize = false;
	
	public GenericThreadPool(String groupName, int maxQueueSize, int threadCount){
		this(groupName, maxQueueSize, threadCount, threadCount, 0);
		// Set only after the delegated constructor has returned, so that constructor's setPoolSize
		// call still applies threadCount as both minimum and maximum, while later setPoolSize
		// calls do nothing.
		fixedSize = true;
	}

	public GenericThreadPool(String groupName, int maxQueueSize, int minThreadCount, int maxThreadCount, int idleTimeout){
		this.maxQueueSize = maxQueueSize;
		if (idleTimeout > 0)
			idleTimeOut = idleTimeout;
		taskQueue = new LinkedList();
		threadPool = new ThreadPool(groupName, new ThreadPoolRunnableFactory());
		setPoolSize(minThreadCount, maxThreadCount);
	}

	// Threads of this pool run under the given sandbox security context.
	public GenericThreadPool(String groupName, int maxQueueSize, int minThreadCount, int maxThreadCount, int idleTimeout, SandBoxSecurityContext threadSandboxContext){
		this.maxQueueSize = maxQueueSize;
		
		if (idleTimeout > 0){
			idleTimeOut = idleTimeout;
		}
		
		taskQueue = new LinkedList();
		threadPool = new ThreadPool(groupName, new ThreadPoolRunnableFactory(), threadSandboxContext);
		setPoolSize(minThreadCount, maxThreadCount);
	}

	
	public void setPoolSize(int minThreadCount, int maxThreadCount){
	    if(fixedSize)
		return;
	    threadPool.setMaxThreads(maxThreadCount);
	    threadPool.setActiveThreads(maxThreadCount);
	    threadPool.setMinThreads(minThreadCount);
	}
	
	public void submitTask(Runnable task) throws QueueFullException {
		synchronized (taskQueue) {
			// The check is for equality, so with maxQueueSize 0 every submission is rejected.
			if (taskQueue.size() == maxQueueSize)
				throw new QueueFullException(maxQueueSize);
			taskQueue.addLast(task);
			// notify wakes at most one worker blocked in createRunnable, which suits a single
			// added task.
			taskQueue.notify();
		}
	}
	
	public boolean removeTask(Runnable task) {
		synchronized (taskQueue) {
			return taskQueue.remove(task);
		}
	}
	
	public int getQueueSize() {
		return taskQueue.size();
	}

	public void shutdown() {
		synchronized (taskQueue) {
			// Pending tasks are dropped before the pool is shut down, so any worker that wakes
			// sees an empty queue.
			taskQueue.clear();
		}
		threadPool.shutdown();
	}

	public boolean allThreadsBusy() {
		return threadPool.allThreadsBusy();
	}

	public static class QueueFullException extends ApplicationException {
		public int maxQueueSize;

		public QueueFullException(int maxQueueSize) {
			this.maxQueueSize = maxQueueSize;
		}
	}
	
	private class ThreadPoolRunnableFactory implements RunnableFactory {
		/**
		 * Runs on a pool thread and holds the queue's monitor while it waits, releasing it inside
		 * wait so submitters can add tasks.
		 */
		public Runnable createRunnable() throws InterruptedException {
			synchronized (taskQueue) {
				while (taskQueue.isEmpty()) {
					if (idleTimeOut == 0)
						taskQueue.wait();
					else {
						long startTime = System.currentTimeMillis();
						// wait can return early on notify; if another worker has already taken the
						// task, the loop waits again with a fresh start time. With a 5000 ms
						// timeout, a full 5000 ms without a task ends the loop.
						taskQueue.wait(idleTimeOut);
						if ((System.currentTimeMillis() - startTime) >= idleTimeOut)
							break;
					}
				}
				if (taskQueue.isEmpty())
					return null; // this thread is no longer needed
				else
					return (Runnable)taskQueue.removeFirst();
			}
		}

		/**
		 * Returns null and never hands back a replacement task.
		 */
		public Runnable swapRunnable(Runnable r) throws InterruptedException {
			return null;
		}
		
		public void destroyRunnable(Runnable r, int reason) {
		}
	}
}
