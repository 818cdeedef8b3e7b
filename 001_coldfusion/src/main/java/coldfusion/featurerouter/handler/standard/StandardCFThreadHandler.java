/*
 * Submits CFThread tasks to the CFThreadManager pool. When the calling request holds the
 * enterprise lock and every pool thread is busy, the task instead gets a new dedicated thread. The
 * busy check and the submission happen under one static lock.
 */
package coldfusion.featurerouter.handler.standard;

import coldfusion.featurerouter.EFRContext;
import coldfusion.thread.CFThreadHandler;
import coldfusion.thread.CFThreadManager;
import coldfusion.thread.Task;

public class StandardCFThreadHandler implements CFThreadHandler {

	private static final String taskSubmitMutex = "";


	@Override
	public void handleTask(Task task) {

		// Without an EFRContext on this thread, the enterprise lock counts as not taken, so the
		// task always goes to the pool.
		EFRContext efrCtx = EFRContext.getThreadLocal();

		boolean hasEnterpriseLock = false;
		boolean taskSubmitted = false;

		if(efrCtx != null)  {
			hasEnterpriseLock = efrCtx.isEnterpriseLockTaken();
		}

		synchronized(taskSubmitMutex) {

			if(hasEnterpriseLock) {
				boolean allCFThreadsBusyInPool = false;

				// when the pool is saturated, run the task on its own thread instead
				allCFThreadsBusyInPool = CFThreadManager.getThreadPool().allThreadsBusy();

				if(allCFThreadsBusyInPool) {
					Thread th = new Thread(task);
					th.start();
					taskSubmitted = true;
				}
			}

			// Reached when the enterprise lock is not held or the pool still has a free thread.
			if(!taskSubmitted) {
				CFThreadManager.getThreadPool().submitTask(task);
			}
		}
	}
}
