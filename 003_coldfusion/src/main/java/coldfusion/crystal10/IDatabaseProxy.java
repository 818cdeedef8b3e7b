package coldfusion.crystal10;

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

/**
 * Proxy that forwards every IDatabase call to a COM object through J-Integra, in the form of the
 * other proxies of this package. Each typed method calls vtblInvoke with a fixed slot number; the
 * static block registers the member table that the runtime uses to marshal those calls, so the
 * methods, the table and the slot numbers must stay in step (the order is that of IDatabase).
 */
public class IDatabaseProxy extends Dispatch
  implements IDatabase, Serializable
{
    protected String getJintegraVersion() {return "2.2";}
    /**
     * Set once in the static block to the IDatabase interface, the type this proxy stands for.
     */
    public final static Class targetClass;
    static final int xxDummy = 0;

    static Class iDatabaseClass;
    static Class iDatabaseProxyClass;
    static Class iDatabaseTablesProxyClass;
    static Class iReportProxyClass;
    static Class iTableLinksProxyClass;
    static Class objectClass;
    static Class stringClass;

    static {
        // This is called before InterfaceDesc.add, so whatever it prepares is in place before the
        // member table is registered.
        JIntegraInit.init();
        // targetClass is final and assigned only here. The null test on iDatabaseClass loads the
        // class once and then reuses the cached reference.
        targetClass =
          (iDatabaseClass == null ?
              iDatabaseClass = class$("coldfusion.crystal10.IDatabase") :
              iDatabaseClass);

        // Registers the member table under this interface id. Entries go to consecutive slots
        // from 7 (getTables) to 20 (convertDatabaseDriver) in the order listed.
        InterfaceDesc.add("af376818-6120-4e28-96dd-63fd2dc27b7a",
          iDatabaseProxyClass == null ? iDatabaseProxyClass = class$("coldfusion.crystal10.IDatabaseProxy") : iDatabaseProxyClass, null, 7,
            new MemberDesc[] {
                new MemberDesc("getTables",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376819-6120-4e28-96dd-63fd2dc27b7a", iDatabaseTablesProxyClass == null ? iDatabaseTablesProxyClass = class$("coldfusion.crystal10.IDatabaseTablesProxy") : iDatabaseTablesProxyClass) }),
                new MemberDesc("getParent",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", iReportProxyClass == null ? iReportProxyClass = class$("coldfusion.crystal10.IReportProxy") : iReportProxyClass) }),
                new MemberDesc("logOnServer",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("dllName", 8, 2, 8, null, null),
                        new Param("mpts", 8, 2, 8, null, null),
                        new Param("location", 12, 2, 8, null, null),
                        new Param("userId", 12, 2, 8, null, null),
                        new Param("password", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("logOffServer",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("dllName", 8, 2, 8, null, null),
                        new Param("serverName", 8, 2, 8, null, null),
                        new Param("location", 12, 2, 8, null, null),
                        new Param("userId", 12, 2, 8, null, null),
                        new Param("password", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("setDataSource",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("newData", 12, 2, 8, null, null),
                        new Param("tag", 12, 2, 8, null, null),
                        new Param("table", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("verify",
                    new Class[] {  },
                    new Param[] {
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getLinks",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af37681b-6120-4e28-96dd-63fd2dc27b7a", iTableLinksProxyClass == null ? iTableLinksProxyClass = class$("coldfusion.crystal10.ITableLinksProxy") : iTableLinksProxyClass) }),
                new MemberDesc("addOLEDBSource",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("dataSource", 8, 2, 8, null, null),
                        new Param("tag", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("addADOCommand",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("connectionString", 12, 2, 8, null, null),
                        new Param("commandString", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("logOnServerEx",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("dllName", 8, 2, 8, null, null),
                        new Param("serverName", 8, 2, 8, null, null),
                        new Param("location", 12, 2, 8, null, null),
                        new Param("userId", 12, 2, 8, null, null),
                        new Param("password", 12, 2, 8, null, null),
                        new Param("description", 12, 2, 8, null, null),
                        new Param("options", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getDictionaryLocation",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setDictionaryLocation",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("dictionaryLocation", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("logOnServerWithPrivateInfo",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("resourceName", 8, 2, 8, null, null),
                        new Param("prop", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("convertDatabaseDriver",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, Boolean.TYPE },
                    new Param[] {
                        new Param("driver", 8, 2, 8, null, null),
                        new Param("convertStripN", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) })
            }
        );
    }

    /**
     * Builds a new COM object from CLSID on the given host and binds it to this interface id.
     */
    public IDatabaseProxy(String CLSID, String host, AuthInfo authInfo)
      throws UnknownHostException, IOException
    {
        // This interface id must be the same as the one passed to InterfaceDesc.add. It must also
        // match the id that IDatabaseTablesProxy registers for its getParent result, so all of
        // them name one member table.
        super(CLSID, "af376818-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * No-argument constructor with no binding, for the runtime and serialization.
     */
    public IDatabaseProxy() {}

    /**
     * Wraps an existing COM reference, such as one returned by another proxy, as an IDatabase.
     */
    public IDatabaseProxy(Object obj) throws IOException
    {
        // This uses the same id as the registration, so calls on obj go through the IDatabase
        // member table.
        super(obj, "af376818-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * This constructor lets subclasses bind to a different interface id. The member table above is
     * keyed on IDatabase's own id.
     */
    protected IDatabaseProxy(Object obj, String iid) throws IOException
    {
        super(obj, iid);
    }

    protected IDatabaseProxy(String CLSID, String iid, String host, AuthInfo authInfo)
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
        Variant[] parameters = new Variant[0];
        // The name is resolved to a dispatch id on every call, with no caching here. A
        // NoSuchFieldException from the lookup passes straight through to the caller.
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
        // A null parameters array throws NullPointerException here. An empty array sends a call
        // with no arguments. Each argument is named "p" plus its index.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            variantParameters[i] = parameters[i] == null ?
                new Variant("p" + i, 10, 2147614724L) :
                new Variant("p" + i, 12, parameters[i]);
        }
        try {
            // 1L selects the method-call form, unlike the 2L used by the property reads.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            // Only the message survives; the NoSuchFieldException is not attached as the cause.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    public IDatabaseTables getTables()
      throws IOException, AutomationException
    {
        // The one-element array is the out slot that the call fills. retVal[0] stays null until it
        // is written. Its element type follows the proxy class named in the getTables entry.
        IDatabaseTables[] retVal = new IDatabaseTables[1];
        Object[] parameters = {retVal};
        // Slot 7 is the first entry registered in the static block. Every later method uses 7 plus
        // its position in that table. For example, convertDatabaseDriver is the 14th entry, so it
        // gets 7 + 13 = 20. Renumbering a call, or reordering the table, breaks the match between
        // the two.
        vtblInvoke("getTables", 7, parameters);
        return retVal[0];
    }

    public IReport getParent()
      throws IOException, AutomationException
    {
        IReport[] retVal = new IReport[1];
        Object[] parameters = {retVal};
        vtblInvoke("getParent", 8, parameters);
        return retVal[0];
    }

    public void logOnServer(String dllName, String mpts, Object location, Object userId, Object password)
      throws IOException, AutomationException
    {
        // Although the method returns nothing, retVal is still passed last. It lines up with the
        // trailing unnamed Param of the logOnServer entry. The parameters array must match that
        // entry's Param list in order and count: five arguments plus this slot, six in all.
        Object[] retVal = new Object[1];
        Object[] parameters = {dllName, mpts, location, userId, password, retVal};
        vtblInvoke("logOnServer", 9, parameters);
    }

    public void logOffServer(String dllName, String serverName, Object location, Object userId, Object password)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {dllName, serverName, location, userId, password, retVal};
        vtblInvoke("logOffServer", 10, parameters);
    }

    public void setDataSource(Object newData, Object tag, Object table)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {newData, tag, table, retVal};
        vtblInvoke("setDataSource", 11, parameters);
    }

    public void verify()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("verify", 12, parameters);
    }

    public ITableLinks getLinks()
      throws IOException, AutomationException
    {
        ITableLinks[] retVal = new ITableLinks[1];
        Object[] parameters = {retVal};
        vtblInvoke("getLinks", 13, parameters);
        return retVal[0];
    }

    public void addOLEDBSource(String dataSource, String tag)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {dataSource, tag, retVal};
        vtblInvoke("addOLEDBSource", 14, parameters);
    }

    public void addADOCommand(Object connectionString, Object commandString)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {connectionString, commandString, retVal};
        vtblInvoke("addADOCommand", 15, parameters);
    }

    public void logOnServerEx(String dllName, String serverName, Object location, Object userId, Object password, Object description, Object options)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {dllName, serverName, location, userId, password, description, options, retVal};
        // There are seven arguments plus retVal, eight elements in all, matching the eight Param
        // entries registered for logOnServerEx.
        vtblInvoke("logOnServerEx", 16, parameters);
    }

    public String getDictionaryLocation()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDictionaryLocation", 17, parameters);
        return retVal[0];
    }

    public void setDictionaryLocation(String dictionaryLocation)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {dictionaryLocation, retVal};
        vtblInvoke("setDictionaryLocation", 18, parameters);
    }

    public void logOnServerWithPrivateInfo(String resourceName, Object prop)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {resourceName, prop, retVal};
        vtblInvoke("logOnServerWithPrivateInfo", 19, parameters);
    }

    public void convertDatabaseDriver(String driver, boolean convertStripN)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // The parameters array holds only references, so the boolean is boxed here. It pairs with
        // Boolean.TYPE in the registered Class list.
        Object[] parameters = {driver, new Boolean(convertStripN), retVal};
        vtblInvoke("convertDatabaseDriver", 20, parameters);
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            // Class.forName resolves through this class's loader and also initializes the named
            // class. Resolving IDatabaseTablesProxy here runs its static block, which names
            // IDatabaseProxy in turn. On the same thread the JVM hands back this class while its
            // own initialization is still under way.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // An Error raised from the static block leaves this class unusable. Every later use
            // then fails with NoClassDefFoundError.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
