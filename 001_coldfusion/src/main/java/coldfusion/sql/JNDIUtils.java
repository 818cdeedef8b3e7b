/*
 * Helpers for opening, closing and querying JNDI contexts. When nothing is bound or the bound
 * object is not a DataSource, the lookup returns null instead of throwing, and callers decide
 * which error to raise.
 */
package coldfusion.sql;

import coldfusion.log.CFLogs;
import coldfusion.server.ServiceRuntimeException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class JNDIUtils
{
    public static void close(Context ctx)
    {
        // A null context is ignored and close failures are only logged. This lets the method be
        // called from finally blocks without masking an earlier exception.
        if (ctx != null)
        {
            try
            {
                ctx.close();
            }
            catch (Throwable t)
            {
                CFLogs.SERVER_LOG.warn(t);
            }
        }
    }

    public static Context getContext(Hashtable env)
    {
        try
        {
            Context ctx = new InitialContext(env);
            return ctx;
        }
        catch (NamingException ne)
        {
            // The checked NamingException is turned into an unchecked exception, so callers need
            // not declare it.
            throw new ServiceRuntimeException(ne);
        }

    }

    public static Object lookup(String name, Context ctx) throws NamingException {
            Object obj = null;

            obj = ctx.lookup(name);

            return obj;
    }

    public static DataSource getJNDIDataSource(String dsn, Context ctx) throws NamingException
    {
        Object o = lookup(dsn, ctx);
        if (o != null)
        {
            if (o instanceof DataSource)
            {
                return (DataSource) o;
            }
        }
        return null;
    }
    public static void unbind(String name, String jndi_dir, Hashtable jndienv)
    {
        Context ctx = null;
        try
        {
            ctx = new InitialContext(jndienv);
            // With name "orders" and directory "jdbc/", this removes jdbc/orders and then
            // jdbc/connect_orders. If the first unbind fails, the second is skipped and the
            // failure is only logged.
            ctx.unbind(jndi_dir + name);
            ctx.unbind(jndi_dir + "connect_" + name);
        }
        catch (NamingException ne)
        {
            CFLogs.SERVER_LOG.warn("Attempt to remove dsn " + name + " failed", ne);
        }
        finally
        {
            close(ctx);
        }
    }

}
