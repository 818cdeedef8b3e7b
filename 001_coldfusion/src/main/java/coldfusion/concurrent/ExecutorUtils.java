/*
 * Read-only pool statistics for an ExecutorService. A null executor yields 0 for every figure. Any
 * other executor is cast to ThreadPoolExecutor, so it must be one.
 */
package coldfusion.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorUtils {
	
	public static int getActiveThreadCount(ExecutorService executor) {
		int defaultActive = 0;
		if (executor == null) {
			return defaultActive;
		}
		// Counts threads running a task right now, not idle pool threads. ThreadPoolExecutor
		// documents this count as approximate.
		return ((ThreadPoolExecutor)executor).getActiveCount();
	}
	
	public static int getQueuedThreadCount(ExecutorService executor) {
		int defaultActive = 0;
		if (executor == null) {
			return defaultActive;
		}
		// These are tasks waiting in the queue, not threads.
		return ((ThreadPoolExecutor)executor).getQueue().size();
	}

	public static int getCurrentPoolSize(ExecutorService executor) {
		int defaultCurrentPoolSize = 0;
		if (executor==null) {
			return defaultCurrentPoolSize;
		}
		return ((ThreadPoolExecutor)executor).getPoolSize();
	}

	public static int getLargestPoolSize(ExecutorService executor) {
		int defaultLargestPoolSize = 0;
		if (executor==null) {
			return defaultLargestPoolSize;
		}
		// This is the peak thread count since the pool was created, and it does not fall as
		// threads end.
		return ((ThreadPoolExecutor)executor).getLargestPoolSize();
	}
	
	public static long getCompletedTaskCount(ExecutorService executor) {
		long defaultCompletedTasks = 0L;
		if (executor==null) {
			return defaultCompletedTasks;
		}
		return ((ThreadPoolExecutor)executor).getCompletedTaskCount();
	}
	
	public static long getTotalTaskCount(ExecutorService executor) {
		long defaultTotalTasks = 0L;
		if (executor==null) {
			return defaultTotalTasks;
		}
		// Counts every task ever scheduled, including queued, running and completed ones.
		return ((ThreadPoolExecutor)executor).getTaskCount();
	}

}
