package coldfusion.monitor.scheduler;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;

import java.util.concurrent.ThreadFactory;

/**
 * Custom Thread Factory for Monitoring 
 * Creates threads with custom name and adds Uncaught Exception Handler to each created thread
 *
 */
public class PmsThreadFactory  implements ThreadFactory 
{
	private Logger logger = CFLogs.SERVER_LOG;
    /**
     * The counter is not synchronized, so concurrent newThread calls can produce duplicate
     * suffixes.
     */
    int counter=0;
    /**
     * The default prefix is a single space, so unnamed factories produce names like " 0".
     */
    String threadName=" ";
    
	public PmsThreadFactory()
	{
		super();
	}
	
	public PmsThreadFactory(String name)
	{
		super();
		this.threadName=name;
	}
	
	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		t.setName(threadName+counter);
		counter++;

		// The handler only logs; it does not restart the thread or rethrow.
		t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
		    @Override
		    public void uncaughtException(Thread t, Throwable e) {
		        logger.error(t.getName(), e);
		    }
		});
		return t;
	}
}
