/*
 * Java proxy for a COM Automation interface that represents one alert instance, built on the
 * com.linar.jintegra Dispatch base and connected either to a CLSID on a host or to an existing
 * object. Its two typed getters call vtblInvoke with a fixed slot number and a one-element array
 * that receives the result. The by-name methods skip the slots and resolve dispatch IDs at run
 * time. The static initializer registers the slot layout with InterfaceDesc, so the slot numbers
 * in the methods and the member order there have to stay in step.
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

public class IReportAlertInstanceProxy extends Dispatch implements IReportAlertInstance, Serializable
{
    /**
     * Class object for the IReportAlertInstance interface, set once in the static initializer
     * through loadClass.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Cache fields for the Class lookups in the static initializer; each starts null, so its first
     * use there always calls loadClass.
     */
    static Class reportAlertInstanceClass;
    static Class reportAlertInstanceProxyClass;
    static Class reportAlertProxyClass;

    protected String getJintegraVersion()
    {
        return "2.2";
    }

    public IReportAlertInstanceProxy(String CLSID, String host, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
    {
        // Public constructors fix the interface ID to the one registered with InterfaceDesc below;
        // the protected ones let a caller pass another ID.
        super(CLSID, "af37685d-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    public IReportAlertInstanceProxy()
    {
    }

    public IReportAlertInstanceProxy(Object obj) throws java.io.IOException
    {
        super(obj, "af37685d-6120-4e28-96dd-63fd2dc27b7a");
    }

    protected IReportAlertInstanceProxy(Object obj, String iid) throws java.io.IOException
    {
        super(obj, iid);
    }

    protected IReportAlertInstanceProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws java.io.IOException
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
        // Resolves name to a dispatch ID on each call, then invokes with flag 2 and no arguments;
        // a NoSuchFieldException from the lookup or the call reaches the caller unchanged.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
        // A null rhs is not wrapped; it is replaced by a Variant built from a fixed type code and
        // value, while any other object is wrapped with type code 12.
        Variant parameters[] = new Variant[] { (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, java.io.IOException, AutomationException
    {
        // parameters must not be null, because its length sizes the Variant array; an empty array
        // makes a call with no arguments. Each argument is named by position (p0, p1, ...), and
        // nulls get the same fixed Variant as in getPropertyByName.
        Variant variantParameters[] = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            variantParameters[i] = (parameters[i] == null) ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]);
        }
        try {
            // Same lookup as getPropertyByName but with flag 1; a NoSuchFieldException is rethrown
            // as NoSuchMethodException naming the member, so callers get a method-style error.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        }
        catch (NoSuchFieldException nsfe) {
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }
        

    // IReportAlertInstance interface methods
    public IReportAlert getParent() throws java.io.IOException, AutomationException
    {
        // The one-element array is the out slot that vtblInvoke fills for slot 7; if nothing is
        // written, its starting null is returned.
        IReportAlert retVal[] = {null};
        Object parameters[] = { retVal };
        vtblInvoke("getParent", 7, parameters);
        return retVal[0];
    }

    public String getAlertMessage() throws java.io.IOException, AutomationException
    {
        String retVal[] = {null};
        Object parameters[] = { retVal };
        // Slot 8 is the second member registered below, one slot after getParent.
        vtblInvoke("getAlertMessage", 8, parameters);
        return retVal[0];
    }

    

    static {
        // Runtime setup runs on first use of this class, before targetClass is resolved and the
        // descriptors are built.
        JIntegraInit.init();

        // Initialize target class
        targetClass = (reportAlertInstanceClass == null ? (reportAlertInstanceClass = loadClass("coldfusion.crystal9.IReportAlertInstance")) : reportAlertInstanceClass);

        // Registers this interface ID with the proxy class and its members. The 7 here is the
        // first slot, so getParent maps to 7 and getAlertMessage to 8, as in the methods above.
        // The parent result is described by the interface ID that IReportAlertProxy uses and by
        // that proxy class.
        InterfaceDesc.add(
            "af37685d-6120-4e28-96dd-63fd2dc27b7a",
            reportAlertInstanceProxyClass == null ? (reportAlertInstanceProxyClass = loadClass("coldfusion.crystal9.IReportAlertInstanceProxy")) : reportAlertInstanceProxyClass,
            null,
            7,
            new MemberDesc[] { 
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
                ),
                new MemberDesc(
                    "getAlertMessage",
                    new Class[] {},
                    new Param[] { 
                        new Param(
                            "ppMessage",
                            8 /* Automation type - VT_BSTR */,
                            20,
                            8,
                            null,
                            null
                        )
                    }
                )
             }
        );
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the same message; thrown from
     * the static initializer, it makes initialization of this class fail.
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
