/*
 * Static helpers for JNDI. getContext builds an InitialContext from an environment table, and
 * getJNDIDataSource looks a name up there, keeping the result only if it is a DataSource. close
 * releases a context. unbind removes a data source entry and its connection entry.
 */
package coldfusion.sql;

import coldfusion.log.Logger;
import coldfusion.server.ServiceRuntimeException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Category;

/**
 * This class implements basic JNDI operations (lookup, unbind, etc).
 *
 */
public class JNDIUtils {
	
	/**
	 * Accepts null; a failure during close is logged as a warning instead of being thrown, so it
	 * is safe to call in a finally block.
	 */
	public static void close(Context ctx) {
		if ( ctx != null ) {
			try {
				ctx.close();
			} catch (Throwable t) {
				Logger.getLogger("coldfusion.server").warn(t);
			}
		}
	}
	
	/**
	 * A NamingException becomes the unchecked ServiceRuntimeException, so callers that only catch
	 * NamingException will not see it.
	 */
	public static Context getContext(Hashtable env) {
		try {
			InitialContext ctx = new InitialContext(env);
			return ctx;
		} catch (NamingException ne) {
			throw new ServiceRuntimeException(ne);
		}
	}
	
    public static Object lookup(String name, Context ctx) throws NamingException {
        Object object = ctx.lookup(name);
        return object;
    }
	
	public static DataSource getJNDIDataSource(String dsn, Context ctx) throws NamingException {
		Object obj = lookup(dsn, ctx);
		// A name bound to some other kind of object gives null, while a lookup failure throws
		// NamingException.
		if ((obj != null) && (obj instanceof DataSource) ) {
			return (DataSource) obj;
		} else {
			return null;
		}
	}
	
  /**
   * Remove a naming entry.
   *
   * @param  name      Database name.
   * @param  jndi_dir  Logical naming dir.
   * @param  jndienv   Environment with JNDI reference.
   */
  public static void unbind(String name, String jndi_dir, Hashtable jndienv) {

    Context ct = null;

    try {
      ct = new InitialContext(jndienv);
      // The name is joined directly to the directory, e.g. "jdbc/" and "orders" give "jdbc/orders"
      // and "jdbc/connect_orders". If the first unbind fails, the second is skipped and the
      // failure is only logged.
      ct.unbind(jndi_dir + name);
      ct.unbind(jndi_dir + "connect_" + name); //mapped connection obj
    } catch (NamingException e) {
        ((Category)Logger.getLogger("server")).warn("Attempt to remove dsn "+name+" failed", e);
    } finally {
    	close(ct);
    }
    return;
  }
	

}
