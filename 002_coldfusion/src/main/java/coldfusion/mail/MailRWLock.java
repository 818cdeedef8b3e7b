package coldfusion.mail;

import coldfusion.runtime.RWLock;

/**
 * Mail version of RWLock that gives waiting writers priority over new readers
 */

public class MailRWLock extends RWLock
{
	/**
	 * Count of writers blocked in requestWriteLock; while nonzero, new readers are held back so
	 * writers cannot starve.
	 */
	protected long waitingWriters = 0L;

	/**
	 * Block reads when first writer waits
 	 * but allow nested lock by writer if we have one
	 */
	protected boolean allowReadAccess() {
    	// The writer holding the lock may still read, so nested read-inside-write cannot deadlock.
    	return (waitingWriters == 0L && writerThread == null) 
			|| (Thread.currentThread() == writerThread);
	}   

	/**
	 * Allow nested write lock by owning writer
	 */    
	protected boolean allowWrite() 
	{
		return
			( 
     		(writerThread == null 
      		|| Thread.currentThread() == writerThread) 
     		&& n_readers == 0
     	);
	}

	/**
	 * Count this writer as waiting until write access is allowed
	 */ 
	synchronized public void requestWriteLock(long timeout)
		throws InterruptedException
	{
		long deadline = System.currentTimeMillis() + timeout;
		waitingWriters++;
		while (!allowWrite()) 
		{
			try 
			{
				  waitForLock(timeout, deadline);
			} 
			catch (InterruptedException ie) 
			{
				// Undo the waiting count on interrupt, otherwise readers would stay blocked
				// forever.
				waitingWriters--;
				throw ie;
			}
		}
		waitingWriters--;
		registerWrite();
	}

}
