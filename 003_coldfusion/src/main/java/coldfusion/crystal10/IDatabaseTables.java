/*
 * Declares the contract for a collection of database tables: enumerating them, fetching one by int
 * index, counting them, reaching the parent IDatabase, adding a table or stored procedure from a
 * name plus many Object arguments, and deleting by index. Every method declares IOException and
 * AutomationException, and the interface extends Serializable.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public abstract interface IDatabaseTables
    extends Serializable
{
    /**
     * IID holds the interface identifier string, and each DISPID_*_NAME or DISPID_*_GET_NAME
     * constant pairs a dispatch label with the Java method name declared below.
     */
    public static final int IIDaf376819_6120_4e28_96dd_63fd2dc27b7a = 1;
    public static final int xxDummy = 0;
    public static final String IID = "af376819-6120-4e28-96dd-63fd2dc27b7a";
    public static final String DISPID__4_GET_NAME = "get_NewEnum";
    public static final String DISPID_0_GET_NAME = "getItem";
    public static final String DISPID_161_GET_NAME = "getCount";
    public static final String DISPID_100_GET_NAME = "getParent";
    public static final String DISPID_230_NAME = "add";
    public static final String DISPID_377_NAME = "delete";
    public static final String DISPID_731_NAME = "addStoredProcedure";

    public abstract Enumeration get_NewEnum()
        throws IOException, AutomationException;

    public abstract IDatabaseTable getItem(int p0)
        throws IOException, AutomationException;

    public abstract int getCount()
        throws IOException, AutomationException;

    public abstract IDatabase getParent()
        throws IOException, AutomationException;

    public abstract void add(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, 
            Object p7, Object p8, Object p9)
        throws IOException, AutomationException;

    public abstract void delete(int p0)
        throws IOException, AutomationException;

    public abstract void addStoredProcedure(String p0, Object p1, Object p2, Object p3, Object p4, 
            Object p5, Object p6, Object p7, Object p8, Object p9, 
            Object p10)
        throws IOException, AutomationException;
}
