package coldfusion.server.j2ee.pool;

import coldfusion.log.CFLogs;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;


/**
 * This class is used to manage the various pools in the system.
 */
public class PoolManager
	implements Serializable
{
	/**
	 * Pools keyed by their id.
	 */
	private final Hashtable pools = new FastHashtable(1);

	protected PoolManager()
	{ CFLogs.SERVER_LOG.info("Pool Manager Started"); }


	/**
	 * This method returns the set of all pool names
	 */
	public Enumeration getAllPoolnames()
	{
		return pools.keys();
	}

	/**
	 * This method returns the pool with the specified name
	 */
	public ObjectPool getPool(final String name)
		throws SQLException
	{
	  	// A null name yields null instead of an exception.
	  	if (name == null)
			return null;

		if (pools.containsKey(name))
		{
			try { return (ObjectPool) pools.get(name); }
		  	catch (Exception e) { CFLogs.SERVER_LOG.error(e); }
		}

		// An unknown name, or a failed lookup, ends in an SQLException carrying the lost-pool
		// message.
		throw new SQLException(RB.getString(poolManagerClass==null? (poolManagerClass = classForName("coldfusion.server.j2ee.pool.PoolManager")):poolManagerClass,"PoolManager.lostPoolError", name));
	}

	/**
	 * This method returns all pools of this manager
	 */
	public Enumeration getPools()
	{
		return pools.elements();
	}

	/**
	 * This method adds a new pool to this manager
	 */
	public void addPool(final String id, final ObjectPool newpool)
	{
		// On a duplicate id the first pool stays registered and the error is only logged.
		if (pools.containsKey(id))
			CFLogs.SERVER_LOG.error(RB.getString(poolManagerClass==null? (poolManagerClass = classForName("coldfusion.server.j2ee.pool.PoolManager")):poolManagerClass,"PoolManager.duplicatePoolError",id));
		else
			pools.put(id, newpool);
	}

	/**
	 * This method removes the pool with the specified id from the pool manager
	 */
	public void removePool(final String id)
	{
		if (pools.containsKey(id))
			pools.remove(id);
	}

	/**
	 * Filled lazily on first use and passed to RB.getString with the message keys.
	 */
	static Class poolManagerClass;


	/**
	 * A missing class is rethrown as NoClassDefFoundError, so callers need not catch a checked
	 * exception.
	 */
	static Class classForName (final String className)
	{
		try
		{ return Class.forName(className); }
	 	catch (ClassNotFoundException cnfe)
		{ throw new NoClassDefFoundError(cnfe.getMessage()); }
	}

}
