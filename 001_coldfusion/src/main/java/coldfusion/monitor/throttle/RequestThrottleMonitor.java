/*
 * Enum singleton that reports the state of the memory semaphore registered under the request
 * throttle filter's class name, as a Struct holding the queue length and the memory used in
 * megabytes.
 */
package coldfusion.monitor.throttle;

import coldfusion.filter.RequestThrottleFilter;
import coldfusion.runtime.Struct;
import coldfusion.util.MemorySemaphore;

import java.util.Map;

public enum RequestThrottleMonitor {
	INSTANCE;
	
	private static MemorySemaphore semaphore = null;

	static {
		semaphore = MemorySemaphore.getInstance(RequestThrottleFilter.class.getName());
	}
	
	public static RequestThrottleMonitor getInstance() {
		return INSTANCE;
	}

	public void record(String uri, long memoryUsed) {
	}
	
	public Map getCurrentThrottleStats() {
		Struct map = new Struct();
		map.put("throttle_queue_size", new Integer(semaphore.getQueueSize()));
		// Bytes are divided by 1024*1024 and cut to three decimals, so 5,000,000 bytes becomes
		// 4.76837... MB and is reported as 4.768.
		map.put("total_throttle_memory_used", new Double(trimDouble(semaphore.getTotalMemUsed()/(1024.0*1024))));
		return map;
	}
	
	private double trimDouble(double d) {
		// Casting to int drops digits past the third decimal rather than rounding, so 1.2349 gives
		// 1.234.
		return ((int)(d* 1000))/(double)1000;
	}
}
