package coldfusion.server.j2ee.pool;

/**
 * This interface defines the various parameters the pool infrastructure needs.
 */
public interface Constants
{
	/** the default amount of objects to initialize a pool with */
	int DEFAULT_INITIAL_SIZE = 1;
	
	/** the default timeout (in seconds) for an object in the pool */
	int DEFAULT_TIMEOUT = 1200;

	/** how often (in seconds) should the skimmer thread wake up to clean up the pool? */
	int DEFAULT_SKIMMER_SLEEP = 420;

	/** the default maximum pool size */
	int DEFAULT_MAX_SIZE = Integer.MAX_VALUE;

	/** the default minimum pool size */
	int DEFAULT_MIN_SIZE = 0;

	/** the default user timeout */
	int DEFAULT_USERTIMEOUT = 20;

	/** the default number of objects to skim from the pool during a sweep */
	int DEFAULT_SHRINKBY = 5;

	/**
	 * Kept beside the numeric defaults, but PoolMetaData starts its soft-maximum flag from a
	 * literal true rather than from this value.
	 */
	boolean DEFAULT_EMERGENCY_CREATES = true;
}
