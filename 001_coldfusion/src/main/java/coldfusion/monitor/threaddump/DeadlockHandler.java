/*
 * Callback that receives the ThreadInfo records of deadlocked threads and the dump id they belong
 * to.
 */
package coldfusion.monitor.threaddump;

import java.lang.management.ThreadInfo;

public interface DeadlockHandler {
	public void handleDeadlock(ThreadInfo[] threadInfos, String threadDumpId);
}
