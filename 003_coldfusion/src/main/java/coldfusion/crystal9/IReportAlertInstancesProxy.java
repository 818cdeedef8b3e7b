/*
 * Proxy that lets Java code work with a COM collection of alert instances through the
 * com.linar.jintegra Dispatch base. Its four typed members call vtblInvoke with slots 7 to 10 and
 * read their results from one-element arrays; getItem passes the index as a boxed Integer ahead of
 * that array. Items come back typed as IReportAlertInstance and the parent as IReportAlert, and
 * the registration in the static initializer ties each to its proxy class. The by-name methods
 * skip the slots and resolve dispatch IDs at run time.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;

public class IReportAlertInstancesProxy extends Dispatch implements IReportAlertInstances, Serializable
{
    /**
     * Class object for the IReportAlertInstances interface, loaded once during static
     * initialization.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Lookup caches for loadClass; all start null, so each is loaded at its first use in the
     * static initializer and reused if the same name comes up again.
     */
    static Class reportAlertInstancesClass;
    static Class reportAlertInstancesProxyClass;
    static Class reportAlertInstanceProxyClass;
    static Class reportAlertProxyClass;

    protected String getJintegraVersion()
    {
        return "2.2";
    }

    public IReportAlertInstancesProxy(String CLSID, String host, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
    {
        // Public constructors fix the interface ID to the IID constant of IReportAlertInstances;
        // the protected ones accept any ID.
        super(CLSID, "af37685e-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    public IReportAlertInstancesProxy()
    {
    }

    public IReportAlertInstancesProxy(Object obj) throws java.io.IOException
    {
        super(obj, "af37685e-6120-4e28-96dd-63fd2dc27b7a");
    }

    protected IReportAlertInstancesProxy(Object obj, String iid) throws java.io.IOException
    {
        super(obj, iid);
    }

    protected IReportAlertInstancesProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws java.io.IOException
    {
        super(CLSID, iid, host, authInfo);
    }

    public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException
    {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener) throws java.io.IOException
    {
        super.removeListener(iidStr, theListener);
    }

    public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
        Variant parameters[] = new Variant[0];
        // The dispatch ID comes from the name on each call, then the call uses flag 2 with no
        // arguments; NoSuchFieldException passes through unchanged.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
        // The single argument is named rhs; a null is mapped to a fixed Variant instead of being
        // wrapped with type 12.
        Variant parameters[] = new Variant[] { (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, java.io.IOException, AutomationException
    {
        // Builds one Variant per argument, named by position. For example, {"a", null} becomes p0
        // wrapping "a" with type 12 and p1 as the fixed null Variant. A null array fails here when
        // its length is read.
        Variant variantParameters[] = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            variantParameters[i] = (parameters[i] == null) ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]);
        }
        try {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        }
        catch (NoSuchFieldException nsfe) {
            // Lookup failures surface as NoSuchMethodException rather than NoSuchFieldException,
            // because this path invokes with flag 1.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }
        

    // IReportAlertInstances interface methods
    public java.util.Enumeration get_NewEnum() throws java.io.IOException, AutomationException
    {
        java.util.Enumeration retVal[] = {null};
        Object parameters[] = { retVal };
        // The Enumeration returned is whatever vtblInvoke places in the slot; the member is
        // registered below with a VT_UNKNOWN out parameter.
        vtblInvoke("get_NewEnum", 7, parameters);
        return retVal[0];
    }

    public IReportAlertInstance getItem(int index) throws java.io.IOException, AutomationException
    {
        IReportAlertInstance retVal[] = {null};
        // Arguments go in declaration order: first the index boxed as Integer, matching the VT_I4
        // in parameter, then the out array for the item. The index is passed as given, with no
        // range check here.
        Object parameters[] = { Integer.valueOf(index), retVal };
        vtblInvoke("getItem", 8, parameters);
        return retVal[0];
    }

    public int getCount() throws java.io.IOException, AutomationException
    {
        // The primitive out array starts at 0, so 0 is returned if slot 9 writes nothing.
        int retVal[] = {0};
        Object parameters[] = { retVal };
        vtblInvoke("getCount", 9, parameters);
        return retVal[0];
    }

    public IReportAlert getParent() throws java.io.IOException, AutomationException
    {
        IReportAlert retVal[] = {null};
        Object parameters[] = { retVal };
        // Slot 10 is the fourth and last member registered below.
        vtblInvoke("getParent", 10, parameters);
        return retVal[0];
    }

    

    static {
        // Runs before targetClass is set and before the descriptors are registered.
        JIntegraInit.init();

        // Initialize target class
        targetClass = (reportAlertInstancesClass == null ? (reportAlertInstancesClass = loadClass("coldfusion.crystal9.IReportAlertInstances")) : reportAlertInstancesClass);

        // The first slot is 7, so the four members map in order to 7, 8, 9 and 10, matching the
        // methods above; reordering either side breaks that pairing. getItem's result is tied to
        // the ID and class of IReportAlertInstanceProxy, and getParent's to those of
        // IReportAlertProxy.
        InterfaceDesc.add(
            "af37685e-6120-4e28-96dd-63fd2dc27b7a",
            reportAlertInstancesProxyClass == null ? (reportAlertInstancesProxyClass = loadClass("coldfusion.crystal9.IReportAlertInstancesProxy")) : reportAlertInstancesProxyClass,
            null,
            7,
            new MemberDesc[] { 
                new MemberDesc(
                    "get_NewEnum",
                    new Class[] {},
                    new Param[] { 
                        new Param(
                            "ppNewEnum",
                            13 /* Automation type - VT_UNKNOWN */,
                            20,
                            8,
                            null,
                            null
                        )
                    }
                ),
                new MemberDesc(
                    "getItem",
                    new Class[] {Integer.TYPE },
                    new Param[] { 
                        new Param(
                            "index",
                            3 /* Automation type - VT_I4 */,
                            2,
                            8,
                            null,
                            null
                        ),
                        new Param(
                            "ppReportAlertInstance",
                            29 /* Automation type - VT_USERDEFINED */,
                            20,
                            4,
                            "af37685d-6120-4e28-96dd-63fd2dc27b7a",
                            reportAlertInstanceProxyClass == null ? (reportAlertInstanceProxyClass = loadClass("coldfusion.crystal9.IReportAlertInstanceProxy")) : reportAlertInstanceProxyClass
                        )
                    }
                ),
                new MemberDesc(
                    "getCount",
                    new Class[] {},
                    new Param[] { 
                        new Param(
                            "pCount",
                            3 /* Automation type - VT_I4 */,
                            20,
                            8,
                            null,
                            null
                        )
                    }
                ),
                new MemberDesc(
                    "getParent",
                    new Class[] {},
                    new Param[] { 
                        new Param(
                            "ppParent",
                            29 /* Automation type - VT_USERDEFINED */,
                            20,
                            4,
                            "af37685b-6120-4e28-96dd-63fd2dc27b7a",
                            reportAlertProxyClass == null ? (reportAlertProxyClass = loadClass("coldfusion.crystal9.IReportAlertProxy")) : reportAlertProxyClass
                        )
                    }
                )
             }
        );
    }

    /**
     * Maps ClassNotFoundException to NoClassDefFoundError, which stops initialization of this
     * class if a named proxy class cannot be found.
     */
    static Class loadClass(String className)
    {
        try {
            return java.lang.Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
