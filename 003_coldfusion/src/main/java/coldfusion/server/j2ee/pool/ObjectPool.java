package coldfusion.server.j2ee.pool;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents a general object pool that can be extended to
 * pool specific types of objects.  This is the core pooling implementation
 * used by the pooling infrastructure.
 */
public abstract class ObjectPool
	implements Pool
{

	/**
	 * This is the meta data associated with this pool
	 */
	protected final PoolMetaData metadata;

	/**
 	 * The object count in the pool
	 */
	protected int count;

	/**
 	 * The locked objects
	 */
	protected final Hashtable locked;

	/**
 	 * The unlocked objects
	 */
	protected final Hashtable unlocked;

	/**
	 * The skimmer thread
	 */
	private Thread skimmer;

	/**
	 * The metadata is held by reference, so later setter calls on it apply to the next checkout,
	 * check-in or sweep.
	 */
	public ObjectPool(final PoolMetaData metad)
	{
		this.metadata = metad;
		this.locked   = new Hashtable(1);
		this.unlocked = new Hashtable(1);
	}

	/**
	 * Fills the pool with the initial objects and starts up the skimmer thread.
	 */
	public void init() throws Exception
	{
	 	// The initial objects go through checkOut and checkIn, so they are counted and sit idle
	 	// with fresh timestamps. This is skipped when pooling is disabled, because checkIn would
	 	// expire each one straight away.
	 	if ( this.metadata.getInitialObjects() > 0
		&& ! metadata.isDisablePooling())
		{
			final ArrayList initialObjects = new ArrayList();

			// lazily checkout n objects to init the pool
			for (int i=0; i < this.metadata.getInitialObjects(); ++i)
				initialObjects.add(checkOut());
			// and then check them all back into the pool
			for (int i=0; i < initialObjects.size(); ++i)
			checkIn(initialObjects.get(i));
		}
		// A timeout or frequency of 0 means objects never expire, so no skimmer is started. The
		// thread is a daemon so it does not keep the JVM alive.
		if (!metadata.isDisablePooling() && this.metadata.getSkimmerFrequency() > 0 && this.metadata.getObjectTimeout() > 0)
		{
			this.skimmer = new Thread(new PoolSkimmerThread(metadata.getSkimmerFrequency(), this), "obj-skimmer");
			this.skimmer.setDaemon(true);
			this.skimmer.start();
		}
	}

	/**
	 * Must be implemented by a sub class.  Creates a concrete object to be put into
	 * the pool.
	 */
	protected abstract Object create() throws Exception;

	/**
	 * Validates that an object is still valid and can be re-used
	 */
	protected abstract boolean validate(final Object obj);

	/**
	 * Should this object be exempted from timeouts
	 */
	protected boolean holdingLock(final Object obj)
	{ return false; }

	/**
	 * Expires an object so it can be closed or destroyed
	 */
	protected void expire(final Object obj)
	{
	  	if(obj instanceof PooledObject) {
    		((PooledObject)obj).closeAllResources();
		}
	}

	public abstract void closeConnection(Object obj);

	/**
	 * Returns the pool name for this pool
	 */
	final public String getPoolname()
	{ return metadata.getName(); }

	/**
	 * Returns null only when the maximum is hard and already reached. Idle objects that fail
	 * validation are removed, uncounted and expired during the scan.
	 */
	synchronized private Object checkOutNoWait() throws Exception
	{
		Object obj = null;
		final long now = System.currentTimeMillis();
		// find an object that can be checked out
		if (unlocked.size() > 0)
		{
			Enumeration e = unlocked.keys();
			// try to find a valid object and verify their validity
			while (e.hasMoreElements())
			{
				obj = e.nextElement();
				if (validate(obj))
				{
					// ASSERT: This object is in the free pool
					unlocked.remove(obj);
					locked.put(obj, new Long(now));
					break;
				}
				else
				{
					// ASSERT: This object is not valid and should be removed from the pool.
					//         The remove code is still expected to handle freeing the object.
					--count;
					unlocked.remove(obj);
					expire(obj);
					obj = null;
				}
			}
		}
		// did we find an object in the normal fashion??
		if (obj != null)
			return obj;
		// Can we allocate a new object?
		if (count < metadata.getMaximumSize())
		{
			// yes; so lets create a new one
			obj = create();
			locked.put(obj, new Long(now));
			++count;
			return obj;
		}
		// have we exceeded the maximum; ie. should we allow soft settings
		if (metadata.isMaximumSoft())
		{
			// With a soft maximum the pool grows past the limit instead of making the caller wait.
			obj = create();
			locked.put(obj, new Long(now));
			++count;
			return obj;
		}
		// so give up, no more objects!
		return null;
	}

	/**
	 * Acquires an object from the pool and returns it to the caller.  If one is not available, a new
	 * one will be created if allowed.  Otherwise this blocks, retrying every few seconds, until an
	 * object becomes available.
	 */
	synchronized public Object checkOut() throws Exception
	{
		Object obj = checkOutNoWait();
		if (obj != null)
			return obj;
		// if the previous check out loop did not get a reference to an object, block until its available
		do
		{
			// wait releases the pool monitor so checkIn can run. The 3 second limit retries even
			// without a notify.
			this.wait(3000);
			obj = checkOutNoWait();
			if (obj != null)
				return obj;
		}
		while (true);
	}

	synchronized final public void checkIn(final Object obj)
	{
	  	// With pooling disabled, a returned object is destroyed rather than kept, and the pool
	  	// shrinks by one.
	  	if(this.metadata.isDisablePooling()) {
	    	this.expire(obj);
			locked.remove(obj);
 			--count;
	    } else {
			this.locked.remove(obj);
			// This timestamp marks when the object became idle; cleanUp measures the timeout from
			// it.
			this.unlocked.put(obj, new Long(System.currentTimeMillis()));
			// tell anyone that an object has been free
			if (! metadata.isMaximumSoft())
			this.notifyAll();
		}
	}

	/**
	 * Updates the time stamp of the specified object so that it does not time out
	 */
 	synchronized final public void updateLocked(final PooledObject obj)
	{
		// Only checked-out objects are refreshed; an object that is not checked out is ignored.
		if ((locked.containsKey(obj)))
		{
			locked.put(obj, new Long(System.currentTimeMillis()));
		}
	}

	/**
	 * Scans the pool looking for objects that have become stale because they have not been checked out
	 * in a long time.
	 */
	final synchronized void cleanUp()
	{
	  	final int minSize = this.metadata.getMinimumSize();

	  	if (this.unlocked.size() <= minSize)
			return;

  		final int     maxSize  = this.metadata.getMaximumSize();
	  	int     shrinkBy = this.metadata.getShrinkBy();

	  	// A shrink-by below 1 is replaced by 5, so every sweep has a positive quota.
	  	if (shrinkBy < 1)
			shrinkBy = Constants.DEFAULT_SHRINKBY;

		int shrunken = 0;

		try
		{
			final long now = System.currentTimeMillis();

			// find all free objects that have timed out and remove/close them
			final ArrayList unlockedObjects = new ArrayList();

			// The keys are copied first, so entries can be removed while the copy is walked.
			Enumeration enumeration = this.unlocked.keys();

			while (enumeration.hasMoreElements())
				unlockedObjects.add(enumeration.nextElement());

			for (int i=0; i < unlockedObjects.size(); ++i)
			{
				Object obj = unlockedObjects.get(i);
				long lasttouch = ((Long) this.unlocked.get(obj)).longValue();
				// The timeout is in seconds: 1200 becomes 1,200,000 ms, i.e. 20 idle minutes.
				if (now - lasttouch > 1000*this.metadata.getObjectTimeout())
				{
					// ASSERT: This object has expired
					this.unlocked.remove(obj);
					this.closeConnection(obj);
					--this.count;
	  				++shrunken;
					obj = null;
				}

				// did we remove enough?
		 		if (this.unlocked.size() <= minSize)
		  			return;

		   		// After shrinkBy removals the sweep stops once the total is within the maximum.
		   		// Otherwise it keeps closing expired objects.
		   		if (shrunken >= shrinkBy && this.unlocked.size() + this.locked.size() <= maxSize)
		 			return;
	  		}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Cycle through all objects in the pool and close all resources associated
	 * with each object.
	 */
	synchronized public void closeAllResources()
	{
		// Expires idle and checked-out objects alike, but leaves them in both tables and does not
		// change count.
		Enumeration enumeration = unlocked.keys();

		while (enumeration.hasMoreElements())
		{
			final Object obj = enumeration.nextElement();
			expire(obj);
		}

		enumeration = locked.keys();

		while (enumeration.hasMoreElements())
		{
			final Object obj = enumeration.nextElement();
			expire(obj);
		}
	}

  	@Override
	public final void finalize()
	{
		closeAllResources();
  	}
}
