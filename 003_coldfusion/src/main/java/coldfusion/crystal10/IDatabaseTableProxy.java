/*
 * Java proxy for a COM table object, built on the J-Integra Dispatch base class. A static block
 * first calls JIntegraInit.init(), then registers with InterfaceDesc one MemberDesc for each typed
 * method, giving its name, its Java parameter types and its Param list. Each typed method packs
 * its arguments and one-element output arrays into an Object[] and calls vtblInvoke with a fixed
 * slot number, then reads any result back from index 0. The by-name methods instead look up a
 * dispatch id at call time and pass Variant arguments to invoke.
 */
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
 * Every typed call depends on the descriptors registered in the static block, so the order of
 * MemberDesc entries and the slot numbers passed to vtblInvoke must be changed together.
 */
public class IDatabaseTableProxy
    extends Dispatch
    implements IDatabaseTable, Serializable
{
    /**
     * Set once during class initialization to the IDatabaseTable interface class, reusing the
     * cached classIDatabaseTable if it is already loaded.
     */
    public static final Class targetClass;
    /**
     * Declared final but assigned only in the second static block, which runs after the first
     * because static initializers run in textual order.
     */
    static final int xxDummy;
    /**
     * Lazily filled Class caches: each stays null until the first loadClass for its name, and
     * later lookups reuse it. For example, classString is loaded once although the block asks for
     * String many times.
     */
    static Class classIDatabaseTable;
    static Class classIDatabaseTableProxy;
    static Class classString;
    static Class classIDatabaseFieldDefinitionsProxy;
    static Class classObject;
    static Class classIDatabaseProxy;
    /**
     * Runtime classes of int[] and Object[], loaded by their JVM binary names "[I" and
     * "[Ljava.lang.Object;" for checkDifferences.
     */
    static Class arrayInt;
    static Class arrayObject;
    static Class classINameValuePairsProxy;

    static 
    {
        // Runs before any class loading or InterfaceDesc registration below, so whatever it
        // prepares is in place first.
        JIntegraInit.init();
        targetClass = classIDatabaseTable == null
            ? (classIDatabaseTable = loadClass("coldfusion.crystal10.IDatabaseTable"))
            : classIDatabaseTable;
        // Each xxxTypes array lists the Java parameter types of one method for its MemberDesc.
        // Getters take no arguments, so their arrays are empty; setters list one entry per Java
        // argument and none for the trailing output array they pass.
        Class getNameTypes[] = new Class[0];
        Class setNameTypes[] = new Class[1];
        // Copies the cached class into the slot; only when the cache is still null does it load
        // the class and store it in both the cache and the slot.
        if ((setNameTypes[0] = classString) == null)
            setNameTypes[0] = classString = loadClass("java.lang.String");
        Class getLocationTypes[] = new Class[0];
        Class setLocationTypes[] = new Class[1];
        if ((setLocationTypes[0] = classString) == null)
            setLocationTypes[0] = classString = loadClass("java.lang.String");
        Class getFieldsTypes[] = new Class[0];
        Class setPrivateDataTypes[] = new Class[2];
        // Integer.TYPE is the primitive int class, which matches the int parameter of
        // setPrivateData(int, Object) rather than Integer.
        setPrivateDataTypes[0] = Integer.TYPE;
        if ((setPrivateDataTypes[1] = classObject) == null)
            setPrivateDataTypes[1] = classObject = loadClass("java.lang.Object");
        Class getParentTypes[] = new Class[0];
        Class setDataSourceTypes[] = new Class[2];
        if ((setDataSourceTypes[0] = classObject) == null)
            setDataSourceTypes[0] = classObject = loadClass("java.lang.Object");
        if ((setDataSourceTypes[1] = classObject) == null)
            setDataSourceTypes[1] = classObject = loadClass("java.lang.Object");
        Class getDllNameTypes[] = new Class[0];
        Class getDecriptiveNameTypes[] = new Class[0];
        Class getLogOnServerNameTypes[] = new Class[0];
        Class getLogOnDatabaseNameTypes[] = new Class[0];
        Class getLogOnUserIDTypes[] = new Class[0];
        Class getSessionUserIDTypes[] = new Class[0];
        Class testConnectivityTypes[] = new Class[0];
        // Mirrors the Java signature of setLogOnInfo: String for the server name, then Object for
        // the database name, user ID and password.
        Class setLogOnInfoTypes[] = new Class[4];
        if ((setLogOnInfoTypes[0] = classString) == null)
            setLogOnInfoTypes[0] = classString = loadClass("java.lang.String");
        if ((setLogOnInfoTypes[1] = classObject) == null)
            setLogOnInfoTypes[1] = classObject = loadClass("java.lang.Object");
        if ((setLogOnInfoTypes[2] = classObject) == null)
            setLogOnInfoTypes[2] = classObject = loadClass("java.lang.Object");
        if ((setLogOnInfoTypes[3] = classObject) == null)
            setLogOnInfoTypes[3] = classObject = loadClass("java.lang.Object");
        Class setSessionInfoTypes[] = new Class[2];
        if ((setSessionInfoTypes[0] = classString) == null)
            setSessionInfoTypes[0] = classString = loadClass("java.lang.String");
        if ((setSessionInfoTypes[1] = classString) == null)
            setSessionInfoTypes[1] = classString = loadClass("java.lang.String");
        Class getDatabaseTypeTypes[] = new Class[0];
        Class checkDifferencesTypes[] = new Class[2];
        // Array parameter types cannot be named like ordinary classes, so these are loaded from
        // their descriptor strings.
        if ((checkDifferencesTypes[0] = arrayInt) == null)
            checkDifferencesTypes[0] = arrayInt = loadClass("[I");
        if ((checkDifferencesTypes[1] = arrayObject) == null)
            checkDifferencesTypes[1] = arrayObject = loadClass("[Ljava.lang.Object;");
        Class getSubLocationTypes[] = new Class[0];
        Class setTableLocationTypes[] = new Class[3];
        if ((setTableLocationTypes[0] = classString) == null)
            setTableLocationTypes[0] = classString = loadClass("java.lang.String");
        if ((setTableLocationTypes[1] = classString) == null)
            setTableLocationTypes[1] = classString = loadClass("java.lang.String");
        if ((setTableLocationTypes[2] = classString) == null)
            setTableLocationTypes[2] = classString = loadClass("java.lang.String");
        Class getConnectBufferStringTypes[] = new Class[0];
        Class setConnectBufferStringTypes[] = new Class[1];
        if ((setConnectBufferStringTypes[0] = classString) == null)
            setConnectBufferStringTypes[0] = classString = loadClass("java.lang.String");
        Class setDllNameTypes[] = new Class[1];
        if ((setDllNameTypes[0] = classString) == null)
            setDllNameTypes[0] = classString = loadClass("java.lang.String");
        Class getConnectionPropertiesTypes[] = new Class[0];
        // Entries follow the same order as the vtblInvoke slots 7 through 31 used below, one per
        // typed method. Each setter's Param list ends with an unnamed entry that pairs with the
        // extra retVal array the setter passes. getFields, getParent and getConnectionProperties
        // also name a second IID and the proxy class for the returned object.
        InterfaceDesc.add("af37681a-6120-4e28-96dd-63fd2dc27b7a", classIDatabaseTableProxy == null ? (classIDatabaseTableProxy = loadClass("coldfusion.crystal10.IDatabaseTableProxy")) : classIDatabaseTableProxy, null, 7, new MemberDesc[] {
            new MemberDesc("getName", getNameTypes, new Param[] {
                new Param("ppName", 8, 20, 8, null, null)
            }), new MemberDesc("setName", setNameTypes, new Param[] {
                new Param("ppName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getLocation", getLocationTypes, new Param[] {
                new Param("ppLocation", 8, 20, 8, null, null)
            }), new MemberDesc("setLocation", setLocationTypes, new Param[] {
                new Param("ppLocation", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getFields", getFieldsTypes, new Param[] {
                new Param("ppFieldDefinitions", 29, 20, 4, "af37681d-6120-4e28-96dd-63fd2dc27b7a", classIDatabaseFieldDefinitionsProxy == null ? (classIDatabaseFieldDefinitionsProxy = loadClass("coldfusion.crystal10.IDatabaseFieldDefinitionsProxy")) : classIDatabaseFieldDefinitionsProxy)
            }), new MemberDesc("setPrivateData", setPrivateDataTypes, new Param[] {
                new Param("dataTag", 3, 2, 8, null, null), new Param("data", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getParent", getParentTypes, new Param[] {
                new Param("ppParent", 29, 20, 4, "af376818-6120-4e28-96dd-63fd2dc27b7a", classIDatabaseProxy == null ? (classIDatabaseProxy = loadClass("coldfusion.crystal10.IDatabaseProxy")) : classIDatabaseProxy)
            }), new MemberDesc("setDataSource", setDataSourceTypes, new Param[] {
                new Param("data", 12, 2, 8, null, null), new Param("dataTag", 12, 10, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getDllName", getDllNameTypes, new Param[] {
                new Param("ppDllName", 8, 20, 8, null, null)
            }), new MemberDesc("getDecriptiveName", getDecriptiveNameTypes, new Param[] {
                new Param("ppDescriptiveName", 8, 20, 8, null, null)
            }), new MemberDesc("getLogOnServerName", getLogOnServerNameTypes, new Param[] {
                new Param("ppLogOnServerName", 8, 20, 8, null, null)
            }), new MemberDesc("getLogOnDatabaseName", getLogOnDatabaseNameTypes, new Param[] {
                new Param("ppLogOnDatabaseName", 8, 20, 8, null, null)
            }), new MemberDesc("getLogOnUserID", getLogOnUserIDTypes, new Param[] {
                new Param("ppLogOnUserID", 8, 20, 8, null, null)
            }), new MemberDesc("getSessionUserID", getSessionUserIDTypes, new Param[] {
                new Param("ppSessionUserID", 8, 20, 8, null, null)
            }), new MemberDesc("testConnectivity", testConnectivityTypes, new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setLogOnInfo", setLogOnInfoTypes, new Param[] {
                new Param("pServerName", 8, 2, 8, null, null), new Param("pDatabaseName", 12, 10, 8, null, null), new Param("pUserID", 12, 10, 8, null, null), new Param("pPassword", 12, 10, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("setSessionInfo", setSessionInfoTypes, new Param[] {
                new Param("pSessionUserID", 8, 2, 8, null, null), new Param("pSessionPassword", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getDatabaseType", getDatabaseTypeTypes, new Param[] {
                new Param("pDatabaseType", 3, 20, 0, "af376792-6120-4e28-96dd-63fd2dc27b7a", null)
            }), new MemberDesc("checkDifferences", checkDifferencesTypes, new Param[] {
                new Param("pDifferences", 16387, 4, 8, null, null), new Param("reserved", 16396, 12, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getSubLocation", getSubLocationTypes, new Param[] {
                new Param("ppSubLocation", 8, 20, 8, null, null)
            }), new MemberDesc("setTableLocation", setTableLocationTypes, new Param[] {
                new Param("pLocation", 8, 2, 8, null, null), new Param("pSubLocation", 8, 2, 8, null, null), new Param("pConnectBufferSting", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getConnectBufferString", getConnectBufferStringTypes, new Param[] {
                new Param("ppConnectBufferString", 8, 20, 8, null, null)
            }), new MemberDesc("setConnectBufferString", setConnectBufferStringTypes, new Param[] {
                new Param("ppConnectBufferString", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("setDllName", setDllNameTypes, new Param[] {
                new Param("ppDllName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getConnectionProperties", getConnectionPropertiesTypes, new Param[] {
                new Param("ppConnectionProperties", 29, 20, 4, "af376860-6120-4e28-96dd-63fd2dc27b7a", classINameValuePairsProxy == null ? (classINameValuePairsProxy = loadClass("coldfusion.crystal10.INameValuePairsProxy")) : classINameValuePairsProxy)
            })
        });
    }

    protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * Hands the CLSID, host and credentials to Dispatch together with the same fixed IID that the
     * static block registers. UnknownHostException covers a host name that cannot be resolved.
     */
    public IDatabaseTableProxy(String CLSID, String host, AuthInfo authInfo)
        throws UnknownHostException, IOException
    {
        super(CLSID, "af37681a-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Calls Dispatch's no-argument constructor implicitly, so no IID is supplied here.
     */
    public IDatabaseTableProxy()
    {
    }

    /**
     * Wraps an existing object under the fixed IID.
     */
    public IDatabaseTableProxy(Object obj)
        throws IOException
    {
        super(obj, "af37681a-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Protected variants let subclasses bind to an IID of their own instead of the fixed one.
     */
    protected IDatabaseTableProxy(Object obj, String iid)
        throws IOException
    {
        super(obj, iid);
    }

    protected IDatabaseTableProxy(String CLSID, String iid, String host, AuthInfo authInfo)
        throws IOException
    {
        super(CLSID, iid, host, authInfo);
    }

    /**
     * Listener registration is passed unchanged to Dispatch and made public here.
     */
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

    public Object getPropertyByName(String name)
        throws NoSuchFieldException, IOException, AutomationException
    {
        // Property read with no arguments. The dispatch id is resolved from the name on every
        // call, and flag 2L marks a property read, while invokeMethodByName passes 1L. An unknown
        // name leaves as the declared NoSuchFieldException and is not converted.
        Variant parameters[] = new Variant[0];
        Variant result = invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
        return result.getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs)
        throws NoSuchFieldException, IOException, AutomationException
    {
        Variant parameters[] = new Variant[1];
        // A null rhs becomes a Variant built with 10 and the constant 0x80020004L instead of
        // wrapping null; any other value is wrapped with 12.
        parameters[0] = rhs == null ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, rhs);
        Variant result = invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
        return result.getVARIANT();
    }

    public Object invokeMethodByName(String name, Object parameters[])
        throws NoSuchMethodException, IOException, AutomationException
    {
        // Builds one Variant per argument named p0, p1 and so on. For example, {"a", null} gives
        // p0 built with 12 wrapping "a" and p1 built with 10 and 0x80020004L. An empty array sends
        // no arguments, and a null array throws NullPointerException at parameters.length.
        Variant variantParameters[] = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++)
            variantParameters[i] = parameters[i] == null ? new Variant((new StringBuffer()).append("p").append(i).toString(), 10, 0x80020004L) : new Variant((new StringBuffer()).append("p").append(i).toString(), 12, parameters[i]);

        try
        {
            // Same lookup as the property reads, but flag 1L selects a method call.
            Variant result = invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters);
            return result.getVARIANT();
        }
        catch(NoSuchFieldException noSuchField)
        {
            // A NoSuchFieldException from the lookup or the call is rethrown as
            // NoSuchMethodException, which matches this method's throws clause; the new exception
            // carries only the name.
            throw new NoSuchMethodException((new StringBuffer()).append("There is no method called ").append(name).toString());
        }
    }

    public String getName()
        throws IOException, AutomationException
    {
        // Typed getters pass a one-element array as their only argument. vtblInvoke fills index 0
        // and the method returns it, so an unwritten slot returns null.
        String retVal[] = new String[1];
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getName", 7, parameters);
        return retVal[0];
    }

    public void setName(String ppName)
        throws IOException, AutomationException
    {
        // Setters append an Object[1] after their arguments to match the unnamed trailing Param in
        // the descriptor; nothing reads it afterwards.
        Object retVal[] = new Object[1];
        Object parameters[] = {
            ppName, retVal
        };
        super.vtblInvoke("setName", 8, parameters);
    }

    public String getLocation()
        throws IOException, AutomationException
    {
        String retVal[] = new String[1];
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getLocation", 9, parameters);
        return retVal[0];
    }

    public void setLocation(String ppLocation)
        throws IOException, AutomationException
    {
        Object retVal[] = new Object[1];
        Object parameters[] = {
            ppLocation, retVal
        };
        super.vtblInvoke("setLocation", 10, parameters);
    }

    public IDatabaseFieldDefinitions getFields()
        throws IOException, AutomationException
    {
        // The array is typed as the interface, while the registered descriptor pairs this output
        // with IDatabaseFieldDefinitionsProxy and its own IID.
        IDatabaseFieldDefinitions retVal[] = {
            null
        };
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getFields", 11, parameters);
        return retVal[0];
    }

    public void setPrivateData(int dataTag, Object data)
        throws IOException, AutomationException
    {
        Object retVal[] = new Object[1];
        // The int is boxed because the argument list is an Object[].
        Object parameters[] = {
            new Integer(dataTag), data, retVal
        };
        super.vtblInvoke("setPrivateData", 12, parameters);
    }

    public IDatabase getParent()
        throws IOException, AutomationException
    {
        // Same output pattern as getFields; the descriptor names IDatabaseProxy for this result.
        IDatabase retVal[] = {
            null
        };
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getParent", 13, parameters);
        return retVal[0];
    }

    public void setDataSource(Object data, Object dataTag)
        throws IOException, AutomationException
    {
        // Both values pass through unchanged, and the descriptor types each as Object.
        Object retVal[] = new Object[1];
        Object parameters[] = {
            data, dataTag, retVal
        };
        super.vtblInvoke("setDataSource", 14, parameters);
    }

    public String getDllName()
        throws IOException, AutomationException
    {
        String retVal[] = new String[1];
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getDllName", 15, parameters);
        return retVal[0];
    }

    public String getDecriptiveName()
        throws IOException, AutomationException
    {
        String retVal[] = new String[1];
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getDecriptiveName", 16, parameters);
        return retVal[0];
    }

    public String getLogOnServerName()
        throws IOException, AutomationException
    {
        String retVal[] = new String[1];
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getLogOnServerName", 17, parameters);
        return retVal[0];
    }

    public String getLogOnDatabaseName()
        throws IOException, AutomationException
    {
        String retVal[] = new String[1];
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getLogOnDatabaseName", 18, parameters);
        return retVal[0];
    }

    public String getLogOnUserID()
        throws IOException, AutomationException
    {
        String retVal[] = new String[1];
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getLogOnUserID", 19, parameters);
        return retVal[0];
    }

    public String getSessionUserID()
        throws IOException, AutomationException
    {
        String retVal[] = new String[1];
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getSessionUserID", 20, parameters);
        return retVal[0];
    }

    public boolean testConnectivity()
        throws IOException, AutomationException
    {
        // A boolean[] holds the result, so it reads false if index 0 is never written.
        boolean retVal[] = new boolean[1];
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("testConnectivity", 21, parameters);
        return retVal[0];
    }

    public void setLogOnInfo(String pServerName, Object pDatabaseName, Object pUserID, Object pPassword)
        throws IOException, AutomationException
    {
        Object retVal[] = new Object[1];
        // The three Object arguments pass through as given, including null. Only the by-name
        // methods turn null into a placeholder Variant.
        Object parameters[] = {
            pServerName, pDatabaseName, pUserID, pPassword, retVal
        };
        super.vtblInvoke("setLogOnInfo", 22, parameters);
    }

    public void setSessionInfo(String pSessionUserID, String pSessionPassword)
        throws IOException, AutomationException
    {
        // Session user ID and password are passed in that order, matching the Param order in the
        // descriptor.
        Object retVal[] = new Object[1];
        Object parameters[] = {
            pSessionUserID, pSessionPassword, retVal
        };
        super.vtblInvoke("setSessionInfo", 23, parameters);
    }

    public int getDatabaseType()
        throws IOException, AutomationException
    {
        // An int[] holds the result, so it reads 0 if unwritten. The descriptor attaches an IID to
        // this output but no proxy class.
        int retVal[] = new int[1];
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getDatabaseType", 24, parameters);
        return retVal[0];
    }

    public void checkDifferences(int pDifferences[], Object reserved[])
        throws IOException, AutomationException
    {
        Object retVal[] = new Object[1];
        // Unlike the getters, the caller's own arrays are the ones placed in the argument list,
        // not fresh wrappers; retVal is still appended for the trailing Param.
        Object parameters[] = {
            pDifferences, reserved, retVal
        };
        super.vtblInvoke("checkDifferences", 25, parameters);
    }

    public String getSubLocation()
        throws IOException, AutomationException
    {
        String retVal[] = new String[1];
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getSubLocation", 26, parameters);
        return retVal[0];
    }

    public void setTableLocation(String pLocation, String pSubLocation, String pConnectBufferSting)
        throws IOException, AutomationException
    {
        Object retVal[] = new Object[1];
        // Location, sub-location and connect buffer string go in that order, matching the three
        // named Params registered for slot 27.
        Object parameters[] = {
            pLocation, pSubLocation, pConnectBufferSting, retVal
        };
        super.vtblInvoke("setTableLocation", 27, parameters);
    }

    public String getConnectBufferString()
        throws IOException, AutomationException
    {
        String retVal[] = new String[1];
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getConnectBufferString", 28, parameters);
        return retVal[0];
    }

    public void setConnectBufferString(String ppConnectBufferString)
        throws IOException, AutomationException
    {
        Object retVal[] = new Object[1];
        Object parameters[] = {
            ppConnectBufferString, retVal
        };
        super.vtblInvoke("setConnectBufferString", 29, parameters);
    }

    public void setDllName(String ppDllName)
        throws IOException, AutomationException
    {
        Object retVal[] = new Object[1];
        Object parameters[] = {
            ppDllName, retVal
        };
        super.vtblInvoke("setDllName", 30, parameters);
    }

    public INameValuePairs getConnectionProperties()
        throws IOException, AutomationException
    {
        // Slot 31 is the last registered member; the descriptor pairs this output with
        // INameValuePairsProxy.
        INameValuePairs retVal[] = {
            null
        };
        Object parameters[] = {
            retVal
        };
        super.vtblInvoke("getConnectionProperties", 31, parameters);
        return retVal[0];
    }

    static 
    {
        // Gives xxDummy its only assignment, after the first static block has finished.
        xxDummy = 0;
    }

    /**
     * Used by every lazy Class cache in the static block.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classNotFound)
        {
            // Static initializers cannot throw checked exceptions, so a missing class is rethrown
            // as an Error and class initialization fails.
            throw new NoClassDefFoundError(classNotFound.getMessage());
        }
    }
}
