package coldfusion.server.j2ee.pool;

import java.io.Serializable;

/**
 * This interface is used to represent a general object pool
 */
public interface Pool
	extends Serializable
{
	/**
	 * This method returns the name of this pool, it is assumed this
	 * is unique with respect to other pools
	 */
	String getPoolname();

	/**
	 * This method acquires an object from the pool and returns it to the caller.
	 */
	Object checkOut() throws Exception;

	/**
	 * This method returns a previously aquired object from the pool and makes it
	 * available to the pool infra structure.
	 */
	void checkIn(Object obj) throws Exception;
}
