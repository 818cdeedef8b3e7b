package coldfusion.server.j2ee.pool;

/**
 * This class periodically cleans up stale objects in its pool.
 */
final class PoolSkimmerThread
	implements Runnable
{
	/** the sleep time in ms between cleanups */
	private final long timeout;
	
	/** the associated pool */
	private final ObjectPool pool;

	/**
	 * Seconds are turned into milliseconds: the default 420 becomes 420000.
	 */
	public PoolSkimmerThread(final int skimmerSecs, final ObjectPool pool)
	{
	  	this.timeout = skimmerSecs*1000;
	  	this.pool    = pool;
	}
	
	/**
	 * Wakes up after every sleep period and removes expired objects
	 * from the pool.
	 */ 
	public void run()
	{
		while (true)
		{
			// An interrupt ends the wait early and just triggers an extra sweep. The loop never
			// exits.
			try { synchronized (this) { this.wait(timeout); } } catch (java.lang.InterruptedException e) { }
		
			pool.cleanUp();
		}
	}
}
