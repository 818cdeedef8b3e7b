package coldfusion.util;

//--------------------------------------------------------
// This is a class that can be used if one thread
// wants another, running on a different thread, to do some
// work, and then wait for the response.  On the requestor side,
// the use is:
//
// Waiter w = new Waiter();
// Send a reference to w to the other thread.
// res = w.getResponse(timeout); // Wait for other thread to do work 
//
// On the worker side, the use is:
//
// w.setResponse(res);
//
public class Waiter
{
    private Object result = null;
	private boolean ready = false;
		
	public Waiter()
	{
	}
	
	/**
	 * Waits only once, so a spurious wakeup before setResponse is reported as a timeout. A timeout
	 * of 0 waits indefinitely. Once ready, later calls return the same result immediately.
	 */
	public synchronized Object getResponse(long timeout)
		throws WaiterTimeoutException, InterruptedException
	{
		if (! ready)
	    {
			wait(timeout);
			if (! ready)
				throw new WaiterTimeoutException();
		}
		return result;
	}
  
	public synchronized void setResponse(Object r)
	{
		result = r;
		ready = true;
	    // notify wakes a single waiter; the class is meant for one requestor per Waiter.
	    notify();
	}
}
