/*
 * Hands each CFThread task straight to the shared CFThreadManager pool, with no fallback thread
 * when the pool is busy.
 */
package coldfusion.featurerouter.handler.enterprise;

import coldfusion.thread.CFThreadHandler;
import coldfusion.thread.CFThreadManager;
import coldfusion.thread.Task;

public class EnterpriseCFThreadHandler implements CFThreadHandler {

	@Override
	public void handleTask(Task task) 
	{
		CFThreadManager.getThreadPool().submitTask(task);
	}
}
