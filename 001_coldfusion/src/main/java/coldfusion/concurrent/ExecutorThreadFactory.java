/*
 * Creates threads named from the given prefix, a localized resource string and a counter that
 * starts at 1.
 */
package coldfusion.concurrent;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.util.RB;

import java.util.concurrent.ThreadFactory;

public class ExecutorThreadFactory implements ThreadFactory {

	private Logger logger = CFLogs.SERVER_LOG;
	private int counter = 1;
	private String name;

	public ExecutorThreadFactory(String name) {
		this.name = name;
	}

	
	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable,name+RB.getString(this, "Executor.Thread")+counter);
		counter++;

		// Any exception that escapes a thread's run is logged to the server log under that
		// thread's name.
		thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				logger.error(t.getName(),e);
			}
		});
		
		return thread;
	}

}
