/*
 * Holds a snapshot of an executor thread pool's sizing and task counters. The constructor sets all
 * eight values and there are no setters, so an instance keeps the figures from when it was built
 * and does not follow later changes in the pool.
 */
package coldfusion.runtime.async;

public class AsyncExecutorThreadPoolMetrics {
	private int corePoolSize;
	private int maxPoolSize;
	private long keepAliveTime;
	private int activeThreadCount;
	private int currentPoolSize;
	private int largestPoolSize;
	private long completedTaskCount;
	private long totalTaskCount;

	/**
	 * Arguments are stored as given, with no range checks. Their order mirrors the fields, so
	 * swapping two same-typed arguments, such as core and max pool size, still compiles.
	 */
	public AsyncExecutorThreadPoolMetrics(	int corePoolSize, 
											int maxPoolSize, 
											long keepAliveTime, 
											int activeThreadCount,
											int currentPoolSize, 
											int largestPoolSize, 
											long completedTaskCount,
											long totalTaskCount) {
		this.corePoolSize = corePoolSize;
		this.maxPoolSize = maxPoolSize;
		this.keepAliveTime = keepAliveTime;
		this.activeThreadCount = activeThreadCount;
		this.currentPoolSize = currentPoolSize;
		this.largestPoolSize = largestPoolSize;
		this.completedTaskCount = completedTaskCount;
		this.totalTaskCount = totalTaskCount;
	}
	
	public int getCorePoolSize() {
		return corePoolSize;
	}

	public int getMaxPoolSize() {
		return maxPoolSize;
	}

	public long getKeepAliveTime() {
		return keepAliveTime;
	}

	public int getActiveThreadCount() {
		return activeThreadCount;
	}

	public int getCurrentPoolSize() {
		return currentPoolSize;
	}

	public int getLargestPoolSize() {
		return largestPoolSize;
	}

	public long getCompletedTaskCount() {
		return completedTaskCount;
	}

	public long getTotalTaskCount() {
		return totalTaskCount;
	}
	
}
