/*
 * Runs one deadlock check on the calling thread using the JVM's thread MXBean. If any threads are
 * deadlocked, it hands their ThreadInfo records to the DeadlockHandler given at construction,
 * together with the dump id. start does not schedule or repeat the check.
 */
package coldfusion.monitor.threaddump;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

public class DeadlockDetector {

	private DeadlockHandler deadlockHandler = null;

	private ThreadMXBean mbean = ManagementFactory.getThreadMXBean();

	private String threadDumpId = null;

	public DeadlockDetector(DeadlockHandler deadlockHandler,
			final String threadDumpId) {
		this.deadlockHandler = deadlockHandler;
		this.threadDumpId = threadDumpId;
	}

	public void start() {
		DeadlockCheck.run();
	}

	final Runnable DeadlockCheck = new Runnable() {
		public void run() {

			// findDeadlockedThreads returns null rather than an empty array when no deadlock
			// exists, so both conditions are needed before fetching thread details.
			long[] deadlockedThreads = mbean.findDeadlockedThreads();
			if (deadlockedThreads != null && deadlockedThreads.length > 0) {
				ThreadInfo[] threadInfo = mbean
						.getThreadInfo(deadlockedThreads);
				deadlockHandler.handleDeadlock(threadInfo, threadDumpId);
			}
		}
	};

}
