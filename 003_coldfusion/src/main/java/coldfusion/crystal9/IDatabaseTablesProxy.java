package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * Proxy that forwards every IDatabaseTables call to a COM object through J-Integra, in the form of the
 * other proxies of this package. Each typed method calls vtblInvoke with a fixed slot number; the
 * static block registers the member table that the runtime uses to marshal those calls, so the
 * methods, the table and the slot numbers must stay in step (the order is that of IDatabaseTables).
 */
public class IDatabaseTablesProxy extends Dispatch
  implements IDatabaseTables, Serializable
{
    protected String getJintegraVersion() {return "2.2";}
    /**
     * Set once in the static block to the IDatabaseTables interface, the type this proxy stands for.
     */
    public final static Class targetClass;
    static final int xxDummy = 0;

    /**
     * These are lazy Class caches for the static block. The "x == null ? x = class$(...) : x"
     * pattern loads each name once and reuses it for the repeated String and Object entries.
     */
    static Class iDatabaseProxyClass;
    static Class iDatabaseTableProxyClass;
    static Class iDatabaseTablesClass;
    static Class iDatabaseTablesProxyClass;
    static Class objectClass;
    static Class stringClass;

    static {
        // This runs first in the static block, so it completes before any class lookup or table
        // registration below.
        JIntegraInit.init();
        // class$ throws NoClassDefFoundError, which is an Error. It leaves the static initializer
        // as is, and the class cannot be initialized afterwards.
        targetClass =
          (iDatabaseTablesClass == null ?
              iDatabaseTablesClass = class$("coldfusion.crystal9.IDatabaseTables") :
              iDatabaseTablesClass);

        // Registers the member table under this interface id. Entries go to consecutive slots
        // from 7 (get_NewEnum) to 13 (addStoredProcedure) in the order listed.
        InterfaceDesc.add("af376819-6120-4e28-96dd-63fd2dc27b7a",
          iDatabaseTablesProxyClass == null ? iDatabaseTablesProxyClass = class$("coldfusion.crystal9.IDatabaseTablesProxy") : iDatabaseTablesProxyClass, null, 7,
            new MemberDesc[] {
                new MemberDesc("get_NewEnum",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 13, 20, 8, null, null) }),
                new MemberDesc("getItem",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("Index", 3, 2, 8, null, null),
                        new Param("pVal", 29, 20, 4, "af37681a-6120-4e28-96dd-63fd2dc27b7a", iDatabaseTableProxyClass == null ? iDatabaseTableProxyClass = class$("coldfusion.crystal9.IDatabaseTableProxy") : iDatabaseTableProxyClass) }),
                new MemberDesc("getCount",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("getParent",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376818-6120-4e28-96dd-63fd2dc27b7a", iDatabaseProxyClass == null ? iDatabaseProxyClass = class$("coldfusion.crystal9.IDatabaseProxy") : iDatabaseProxyClass) }),
                new MemberDesc("add",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("Name", 8, 2, 8, null, null),
                        new Param("TableSource", 12, 2, 8, null, null),
                        new Param("TableAlias", 12, 2, 8, null, null),
                        new Param("UserName", 12, 2, 8, null, null),
                        new Param("Password", 12, 2, 8, null, null),
                        new Param("UseConnectBufferInfo", 12, 2, 8, null, null),
                        new Param("TableLocation", 12, 2, 8, null, null),
                        new Param("TableSubLocation", 12, 2, 8, null, null),
                        new Param("ConnectBufferString", 12, 2, 8, null, null),
                        new Param("UseDefaultDll", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("delete",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("Index", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("addStoredProcedure",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("Name", 8, 2, 8, null, null),
                        new Param("TableSource", 12, 2, 8, null, null),
                        new Param("TableAlias", 12, 2, 8, null, null),
                        new Param("UserName", 12, 2, 8, null, null),
                        new Param("Password", 12, 2, 8, null, null),
                        new Param("UseConnectBufferInfo", 12, 2, 8, null, null),
                        new Param("TableLocation", 12, 2, 8, null, null),
                        new Param("TableSubLocation", 12, 2, 8, null, null),
                        new Param("ConnectBufferString", 12, 2, 8, null, null),
                        new Param("ProcedureParameterFields", 12, 2, 8, null, null),
                        new Param("UseDefaultDll", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) })
            }
        );
    }

    /**
     * Builds a new COM object from CLSID on the given host and binds it to this interface id.
     */
    public IDatabaseTablesProxy(String CLSID, String host, AuthInfo authInfo)
      throws UnknownHostException, IOException
    {
        // This interface id must equal the one passed to InterfaceDesc.add in the static block.
        // vtblInvoke marshals calls through the member table registered under that id, so the two
        // strings have to change together.
        super(CLSID, "af376819-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * No-argument constructor with no binding, for the runtime and serialization.
     */
    public IDatabaseTablesProxy() {}

    /**
     * Wraps an existing COM reference, such as one returned by another proxy, as an IDatabaseTables.
     */
    public IDatabaseTablesProxy(Object obj) throws IOException
    {
        super(obj, "af376819-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * This lets a subclass bind to another interface id. The typed methods still use the hardcoded
     * slots of this table.
     */
    protected IDatabaseTablesProxy(Object obj, String iid) throws IOException
    {
        super(obj, iid);
    }

    protected IDatabaseTablesProxy(String CLSID, String iid, String host, AuthInfo authInfo)
      throws IOException
    {
        super(CLSID, iid, host, authInfo);
    }

    public void addListener(String iidStr, Object theListener, Object theSource)
      throws IOException
    {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener)
      throws IOException
    {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Late-bound property read by name; 2L selects the property-read form of invoke.
     */
    public Object getPropertyByName(String name)
      throws NoSuchFieldException, IOException, AutomationException
    {
        // Empty array: the property is read with no arguments.
        Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Late-bound property read with one argument; a null rhs is sent as an omitted argument.
     */
    public Object getPropertyByName(String name, Object rhs)
      throws NoSuchFieldException, IOException, AutomationException
    {
        Variant[] parameters = {
            rhs == null ?
            new Variant("rhs", 10, 2147614724L) :
            new Variant("rhs", 12, rhs)
        };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Late-bound method call by name; null elements are sent as omitted arguments.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
      throws NoSuchMethodException, IOException, AutomationException
    {
        // A null parameters array throws NullPointerException here. An empty array makes a call
        // with no arguments.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            // Arguments are named p0, p1, ... by position.
            variantParameters[i] = parameters[i] == null ?
                new Variant("p" + i, 10, 2147614724L) :
                new Variant("p" + i, 12, parameters[i]);
        }
        try {
            // 1L selects the method-call form, where the property reads above pass 2L.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            // A NoSuchFieldException from either the name lookup or the call comes out as
            // NoSuchMethodException. The original is not kept as the cause, so its stack trace is
            // lost.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    public Enumeration get_NewEnum()
      throws IOException, AutomationException
    {
        // This is a one-element holder. vtblInvoke receives the array, and the result is read back
        // from index 0, which starts as null.
        Enumeration[] retVal = new Enumeration[1];
        Object[] parameters = {retVal};
        // Every slot is 7 plus the entry's index in the static table. For example, get_NewEnum is
        // at index 0, so slot 7, and getCount is at index 2, so slot 9. Reordering the table
        // without renumbering these calls sends them to the wrong member.
        vtblInvoke("get_NewEnum", 7, parameters);
        return retVal[0];
    }

    public IDatabaseTable getItem(int Index)
      throws IOException, AutomationException
    {
        IDatabaseTable[] retVal = new IDatabaseTable[1];
        // The int is boxed because parameters is an Object[]. The Integer matches the Integer.TYPE
        // class in the getItem table entry.
        Object[] parameters = {new Integer(Index), retVal};
        vtblInvoke("getItem", 8, parameters);
        return retVal[0];
    }

    public int getCount()
      throws IOException, AutomationException
    {
        // This starts at 0, which is what getCount returns if the call leaves the element
        // unwritten.
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getCount", 9, parameters);
        return retVal[0];
    }

    public IDatabase getParent()
      throws IOException, AutomationException
    {
        IDatabase[] retVal = new IDatabase[1];
        Object[] parameters = {retVal};
        vtblInvoke("getParent", 10, parameters);
        return retVal[0];
    }

    public void add(String Name, Object TableSource, Object TableAlias, Object UserName, Object Password, Object UseConnectBufferInfo, Object TableLocation, Object TableSubLocation, Object ConnectBufferString, Object UseDefaultDll)
      throws IOException, AutomationException
    {
        // This holder stands for the table's trailing unnamed Param and is never read. The
        // parameters array still needs one element per Param: 10 arguments plus this one gives 11
        // for add.
        Object[] retVal = new Object[1];
        // Nulls pass through here as given. Only invokeMethodByName and getPropertyByName replace
        // null with a different Variant.
        Object[] parameters = {Name, TableSource, TableAlias, UserName, Password, UseConnectBufferInfo, TableLocation, TableSubLocation, ConnectBufferString, UseDefaultDll, retVal};
        vtblInvoke("add", 11, parameters);
    }

    public void delete(int Index)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // There are two elements because the delete entry lists Index plus the trailing unnamed
        // Param.
        Object[] parameters = {new Integer(Index), retVal};
        vtblInvoke("delete", 12, parameters);
    }

    public void addStoredProcedure(String Name, Object TableSource, Object TableAlias, Object UserName, Object Password, Object UseConnectBufferInfo, Object TableLocation, Object TableSubLocation, Object ConnectBufferString, Object ProcedureParameterFields, Object UseDefaultDll)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // The order must match the addStoredProcedure entry, where ProcedureParameterFields sits
        // between ConnectBufferString and UseDefaultDll. Both are Object, so a swap would still
        // compile and would reach the wrong COM parameter.
        Object[] parameters = {Name, TableSource, TableAlias, UserName, Password, UseConnectBufferInfo, TableLocation, TableSubLocation, ConnectBufferString, ProcedureParameterFields, UseDefaultDll, retVal};
        vtblInvoke("addStoredProcedure", 13, parameters);
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Only the message of the ClassNotFoundException survives; its stack trace is dropped.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
