/*
 * Runs each CF thread task by submitting it straight to the shared CF thread pool.
 */
package coldfusion.featurerouter.handler.enterprise;

import coldfusion.thread.CFThreadHandler;
import coldfusion.thread.CFThreadManager;
import coldfusion.thread.Task;

public class EnterpriseCFThreadHandler implements CFThreadHandler {

	public void handleTask(Task task) {
		CFThreadManager.getThreadPool().submitTask(task);
		
	}
}
