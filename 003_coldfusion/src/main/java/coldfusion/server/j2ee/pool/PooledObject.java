package coldfusion.server.j2ee.pool;

import java.io.Serializable;

/**
 * The pool's default expire calls closeAllResources on objects of this type.
 */
public interface PooledObject
	extends Serializable
{
	/**
	 * This method will clean up any left over resources associated with this object.
	 */ 
	public boolean clean();  
  	ObjectPool getPool();
  	void closeAllResources();
}
