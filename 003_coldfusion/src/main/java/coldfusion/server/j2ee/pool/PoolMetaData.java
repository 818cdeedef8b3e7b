package coldfusion.server.j2ee.pool;

/**
 * This class is used to hold meta data about an object pool
 */
public class PoolMetaData
{
	/** the name of this pool */
	private String              poolname = "Pool";

	/** the number of objects to initialize this pool with */
	private transient int       initialObjects = Constants.DEFAULT_INITIAL_SIZE;

	/** the minimum number of objects to have in this pool at a given time */
	private final int           minimumSize = Constants.DEFAULT_MIN_SIZE;

	/** the maximum number of objects to have in this pool at a given time */
	private int                 maximumSize = Constants.DEFAULT_MAX_SIZE;

	/** the time out (in seconds) for any object in the pool */
	private transient int       objectTimeout = Constants.DEFAULT_TIMEOUT;

	/** the skimmer sleep time (in seconds) between cleanups */
	private int                 skimmerFrequency = Constants.DEFAULT_SKIMMER_SLEEP;

	/** the shrink by value */
	private final int           shrinkBy = Constants.DEFAULT_SHRINKBY;

	/** is the maximum soft? */
	private boolean             maximumSoft = true;

	/**
	 * Defaults: 1 initial object, 1200 s timeout, 420 s sweep interval, a maximum of
	 * Integer.MAX_VALUE, and a soft maximum. minimumSize and shrinkBy have no setters, so they
	 * always stay 0 and 5.
	 */
	private boolean             disablePooling = false;

	/**
	 * Returns the name that represents this pool of resources
	 */
	public String getName()
	{ return poolname; }

	/**
	 * Sets the name of this pool to the specified value
	 */
	public void setName(final String name)
	{ poolname = name; }

	/**
	 * Returns the initial number of objects to put into the pool
	 */
	public int getInitialObjects()
	{ return this.initialObjects; }

	/**
	 * Sets the number of objects to initialize the pool with
	 */
	public void setInitialObjects(final int value)
	{ this.initialObjects = value; }

	/**
	 * Returns the minimum size of this pool
	 */
	public int getMinimumSize()
	{ return this.minimumSize; }

	/**
	 * Returns the maximum size of this pool
	 */
	public int getMaximumSize()
	{ return this.maximumSize; }

	/**
	 * Sets the maximum size of this pool
	 */
	public void setMaximumSize(final int value)
	{ this.maximumSize = value; }

	/**
	 * Returns the time out (in seconds) for objects.  When an object times out, it is eligible for
	 * removal from the pool.
	 */
	public int getObjectTimeout()
	{ return this.objectTimeout; }

	/**
	 * Sets the time out of objects in seconds.  A value of '0' means that an object instance
	 * never times out.
	 */
	public void setObjectTimeout(final int value)
	{ this.objectTimeout = value; }

	/**
	 * Returns how often (in seconds) objects are checked for timeouts.
	 */
	public int getSkimmerFrequency()
	{ return this.skimmerFrequency; }

	/**
	 * Sets how often (in seconds) objects should be checked for timeouts.  A value of '0' means that
	 * an object instance never times out.
	 */
	public void setSkimmerFrequency(final int value)
	{ this.skimmerFrequency = value; }

	/**
	 * Returns the shrink by value
	 */
	public int getShrinkBy()
	{ return this.shrinkBy; }

	/**
	 * Returns true if the pool can grow beyond the maximum size specified
	 * if there are no resources currently available.
	 */
	public boolean isMaximumSoft()
	{ return maximumSoft; }

	/**
	 * Sets whether the maximum is a soft value; ie the pool will grow if needed
	 */
	public void setMaximumSoft(final boolean value)
	{ maximumSoft = value; }

	/**
	 * Returns if pooling is disabled
	 */
  	public boolean isDisablePooling() {
		// Read by init, which then skips the initial fill and the skimmer. Also read by every
		// checkIn.
		return disablePooling;
  	}

	/**
	 * Sets whether pooling is disabled
	 */
  	public void setDisablePooling(boolean disablePooling) {
    	// Set this before ObjectPool.init for it to affect the initial fill and the skimmer. Later
    	// changes only alter how later check-ins are handled.
    	this.disablePooling = disablePooling;
  	}
}
