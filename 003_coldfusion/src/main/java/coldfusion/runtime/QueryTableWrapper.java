package coldfusion.runtime;

import coldfusion.bootstrap.BootstrapClassLoader;

import java.io.Serializable;
import java.lang.reflect.Constructor;

public class QueryTableWrapper implements Serializable
{
    private int update_count;
    private int fetch_size;
    /**
     * These defaults hold only for wrappers built with new; fields read back from a stream take
     * the serialized values.
     */
    private boolean read_null = false;
    private int pos = 0;

    private Object table;

    public Object readResolve()
    {
        Class qtClass = null;
        Object qtInstance = null;
        Constructor ct = null;
        Object[] args;

        BootstrapClassLoader bootStrapClassLoader = BootstrapClassLoader.instance();

        try
        {
            qtClass = Class.forName("coldfusion.sql.QueryTable", true, bootStrapClassLoader);
            // The constructor looked up takes this wrapper's own class, so QueryTable must declare
            // a constructor with exactly this parameter type, resolved from this class's loader.
            Class[] constArgs = {getClass()};

            ct = qtClass.getConstructor(constArgs);
            // The wrapper itself is the argument, so QueryTable reads its state back through the
            // getters below.
            args = new Object[] { this };

            qtInstance = ct.newInstance(args);

        }
        catch (Throwable e)
        {
            throw new RuntimeException(e);
        }

        return qtInstance;

    }

    /**
     * @return Returns the update_count.
     */
    public int getUpdate_count()
    {
        return update_count;
    }

    /**
     * @param update_count The update_count to set.
     */
    public void setUpdate_count(int update_count)
    {
        this.update_count = update_count;
    }

    /**
     * @return Returns the fetch_size.
     */
    public int getFetch_size()
    {
        return fetch_size;
    }

    /**
     * @param fetch_size The fetch_size to set.
     */
    public void setFetch_size(int fetch_size)
    {
        this.fetch_size = fetch_size;
    }

    /**
     * @return Returns the read_null.
     */
    public boolean isRead_null()
    {
        return read_null;
    }

    /**
     * @param read_null The read_null to set.
     */
    public void setRead_null(boolean read_null)
    {
        this.read_null = read_null;
    }

    /**
     * @return Returns the pos.
     */
    public int getPos()
    {
        return pos;
    }

    /**
     * @param pos The pos to set.
     */
    public void setPos(int pos)
    {
        this.pos = pos;
    }

    /**
     * @return Returns the table.
     */
    public Object getTable()
    {
        return table;
    }

    /**
     * @param table The table to set.
     */
    public void setTable(Object table)
    {
        this.table = table;
    }

}
