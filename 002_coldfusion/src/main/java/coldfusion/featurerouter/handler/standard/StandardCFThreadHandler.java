package coldfusion.featurerouter.handler.standard;

import coldfusion.featurerouter.EFRContext;
import coldfusion.thread.CFThreadHandler;
import coldfusion.thread.CFThreadManager;
import coldfusion.thread.Task;

/**
 * Thread handler for the standard edition, where enterprise-locked work may run outside the pool.
 */
public class StandardCFThreadHandler implements CFThreadHandler {

	
	private static final String taskSubmitMutex = "";
	
	/**
	 * Submits the task to the CF Thread pool. If the current thread holds the
	 * enterprise lock and all pool threads are busy, the task runs in a newly
	 * created thread instead. Submission is protected by a mutex.
	 */
	public void handleTask(Task task) {

		EFRContext efrCtx = EFRContext.getThreadLocal();

		boolean hasEnterpriseLock = false;
		boolean taskSubmitted = false;
		
		if (efrCtx != null) {
			hasEnterpriseLock = efrCtx.isEnterpriseLockTaken();
		}

		// All submissions share one static monitor, so the busy check and the submit happen as one
		// step.
		synchronized(taskSubmitMutex) {
			// A lock holder whose tasks queued behind busy pool threads could hold the single
			// enterprise permit while waiting; running it on a new thread avoids that.
			if (hasEnterpriseLock) {
				boolean allCFThreadsBusyInPool = false;
				allCFThreadsBusyInPool = CFThreadManager.getThreadPool().allThreadsBusy();

				if(allCFThreadsBusyInPool){
					// A thread created here is outside the pool and the pool size limit.
					Thread th = new Thread(task);
					th.start();
					taskSubmitted =  true;
				}
			}

			if (!taskSubmitted) { // Submit Task
				CFThreadManager.getThreadPool().submitTask(task);
			}
		}
	}
}
