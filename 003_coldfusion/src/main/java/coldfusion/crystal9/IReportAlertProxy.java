/*
 * Proxy for a COM alert definition on a report, reached through the com.linar.jintegra Dispatch
 * base. It reads and writes the alert's name, default message, enabled flag, condition formula and
 * message formula, and reads its parent report and its instance collection. Each of these calls
 * vtblInvoke with a fixed slot from 7 to 18. Getters read the result from a one-element array,
 * while setters pass the new value followed by an array that is never read. The static initializer
 * registers the twelve members in slot order, and the by-name methods resolve dispatch IDs at run
 * time instead.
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

public class IReportAlertProxy extends Dispatch implements IReportAlert, Serializable
{
    /**
     * Class object for IReportAlert, loaded in the static initializer.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Lookup caches filled by loadClass during static initialization. stringClass is the only one
     * used more than once: the setName entry loads String, and the setDefaultMessage,
     * setConditionFormula and setMessageFormula entries reuse it.
     */
    static Class reportAlertClass;
    static Class reportAlertProxyClass;
    static Class reportProxyClass;
    static Class stringClass;
    static Class reportAlertInstancesProxyClass;

    protected String getJintegraVersion()
    {
        return "2.2";
    }

    public IReportAlertProxy(String CLSID, String host, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
    {
        // Public constructors use this interface's own ID. It is the ID registered below, and it
        // is also the result type named for getParent in IReportAlertInstanceProxy and
        // IReportAlertInstancesProxy.
        super(CLSID, "af37685b-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    public IReportAlertProxy()
    {
    }

    public IReportAlertProxy(Object obj) throws java.io.IOException
    {
        super(obj, "af37685b-6120-4e28-96dd-63fd2dc27b7a");
    }

    protected IReportAlertProxy(Object obj, String iid) throws java.io.IOException
    {
        super(obj, iid);
    }

    protected IReportAlertProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws java.io.IOException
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
        // Resolves name to a dispatch ID on every call and invokes with flag 2 and an empty
        // argument array; NoSuchFieldException passes through.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
        // A null rhs becomes a Variant built from a fixed type code and value, not a type-12
        // wrapper around the object.
        Variant parameters[] = new Variant[] { (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, java.io.IOException, AutomationException
    {
        // A null parameters array throws here when its length is read; an empty array invokes with
        // no arguments. Names run p0, p1 and so on by index, and a null element gets the same
        // fixed Variant as a null rhs.
        Variant variantParameters[] = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            variantParameters[i] = (parameters[i] == null) ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]);
        }
        try {
            // Flag 1 separates this call from the property reads above; a NoSuchFieldException
            // from the lookup or the call becomes NoSuchMethodException.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        }
        catch (NoSuchFieldException nsfe) {
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }
        

    // IReportAlert interface methods
    public IReport getParent() throws java.io.IOException, AutomationException
    {
        // Out slot for slot 7; the result arrives typed as IReport, which is registered below with
        // the ID and class of IReportProxy.
        IReport retVal[] = {null};
        Object parameters[] = { retVal };
        vtblInvoke("getParent", 7, parameters);
        return retVal[0];
    }

    public String getName() throws java.io.IOException, AutomationException
    {
        // Slot 8 reads the name into the one-element array; setName writes it at slot 9.
        String retVal[] = {null};
        Object parameters[] = { retVal };
        vtblInvoke("getName", 8, parameters);
        return retVal[0];
    }

    public void setName(String ppName) throws java.io.IOException, AutomationException
    {
        // Setter layout: the value goes first and retVal second, matching the in parameter and the
        // VT_VOID entry registered for setName. retVal is not read afterwards, so nothing is
        // returned. The same layout repeats for the setters at slots 11, 13, 15 and 17.
        Object retVal[] = {null};
        Object parameters[] = { ppName, retVal };
        vtblInvoke("setName", 9, parameters);
    }

    public String getDefaultMessage() throws java.io.IOException, AutomationException
    {
        String retVal[] = {null};
        Object parameters[] = { retVal };
        // Slot 10. Each getter sits one slot before its setter, so getDefaultMessage is 10 and
        // setDefaultMessage is 11.
        vtblInvoke("getDefaultMessage", 10, parameters);
        return retVal[0];
    }

    public void setDefaultMessage(String ppMessage) throws java.io.IOException, AutomationException
    {
        Object retVal[] = {null};
        Object parameters[] = { ppMessage, retVal };
        vtblInvoke("setDefaultMessage", 11, parameters);
    }

    public boolean isEnabled() throws java.io.IOException, AutomationException
    {
        // Starts as false, so false is returned if slot 12 writes no value.
        boolean retVal[] = {false};
        Object parameters[] = { retVal };
        vtblInvoke("isEnabled", 12, parameters);
        return retVal[0];
    }

    public void setIsEnabled(boolean pBool) throws java.io.IOException, AutomationException
    {
        Object retVal[] = {null};
        // The boolean is boxed so it fits in the Object array; the registration types it as
        // VT_BOOL, with Boolean.TYPE as the Java parameter class.
        Object parameters[] = { new Boolean(pBool), retVal };
        vtblInvoke("setIsEnabled", 13, parameters);
    }

    public String getConditionFormula() throws java.io.IOException, AutomationException
    {
        String retVal[] = {null};
        Object parameters[] = { retVal };
        // Slot 14 reads the condition formula text; its setter is at slot 15.
        vtblInvoke("getConditionFormula", 14, parameters);
        return retVal[0];
    }

    public void setConditionFormula(String ppText) throws java.io.IOException, AutomationException
    {
        Object retVal[] = {null};
        Object parameters[] = { ppText, retVal };
        // ppText goes to slot 15 as the VT_BSTR in parameter registered for setConditionFormula.
        vtblInvoke("setConditionFormula", 15, parameters);
    }

    public String getMessageFormula() throws java.io.IOException, AutomationException
    {
        String retVal[] = {null};
        Object parameters[] = { retVal };
        // Slot 16 reads the message formula; setMessageFormula writes it at slot 17.
        vtblInvoke("getMessageFormula", 16, parameters);
        return retVal[0];
    }

    public void setMessageFormula(String ppText) throws java.io.IOException, AutomationException
    {
        Object retVal[] = {null};
        Object parameters[] = { ppText, retVal };
        vtblInvoke("setMessageFormula", 17, parameters);
    }

    public coldfusion.crystal9.IReportAlertInstances getAlertInstances() throws java.io.IOException, AutomationException
    {
        IReportAlertInstances retVal[] = {null};
        Object parameters[] = { retVal };
        // Slot 18 is the last member; the collection comes back through the ID and proxy class of
        // IReportAlertInstancesProxy, as registered for it below.
        vtblInvoke("getAlertInstances", 18, parameters);
        return retVal[0];
    }

    

    static {
        // Runtime initialization comes first, before targetClass is resolved and the member table
        // is registered.
        JIntegraInit.init();

        // Initialize target class
        targetClass = (reportAlertClass == null ? (reportAlertClass = loadClass("coldfusion.crystal9.IReportAlert")) : reportAlertClass);

        // Registers the interface ID with this proxy class and a member table whose first slot is
        // 7. Members are listed in the same order as the slots used above, so getParent is 7 and
        // getAlertInstances is 7 + 11 = 18. Each setter lists its value as an in parameter with
        // the Java class of its argument, followed by a VT_VOID entry; each getter lists one out
        // parameter. Adding or reordering an entry here without shifting the slot numbers in the
        // methods would pair methods with the wrong entries.
        InterfaceDesc.add(
            "af37685b-6120-4e28-96dd-63fd2dc27b7a",
            reportAlertProxyClass == null ? (reportAlertProxyClass = loadClass("coldfusion.crystal9.IReportAlertProxy")) : reportAlertProxyClass,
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
                            "af376800-6120-4e28-96dd-63fd2dc27b7a",
                            reportProxyClass == null ? (reportProxyClass = loadClass("coldfusion.crystal9.IReportProxy")) : reportProxyClass
                        )
                    }
                ),
                new MemberDesc(
                    "getName",
                    new Class[] {},
                    new Param[] { 
                        new Param(
                            "ppName",
                            8 /* Automation type - VT_BSTR */,
                            20,
                            8,
                            null,
                            null
                        )
                    }
                ),
                new MemberDesc(
                    "setName",
                    new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass },
                    new Param[] { 
                        new Param(
                            "ppName",
                            8 /* Automation type - VT_BSTR */,
                            2,
                            8,
                            null,
                            null
                        ),
                        new Param(
                            "",
                            24 /* Automation type - VT_VOID */,
                            0,
                            8,
                            null,
                            null
                        )
                    }
                ),
                new MemberDesc(
                    "getDefaultMessage",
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
                ),
                new MemberDesc(
                    "setDefaultMessage",
                    new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass },
                    new Param[] { 
                        new Param(
                            "ppMessage",
                            8 /* Automation type - VT_BSTR */,
                            2,
                            8,
                            null,
                            null
                        ),
                        new Param(
                            "",
                            24 /* Automation type - VT_VOID */,
                            0,
                            8,
                            null,
                            null
                        )
                    }
                ),
                new MemberDesc(
                    "isEnabled",
                    new Class[] {},
                    new Param[] { 
                        new Param(
                            "pBool",
                            11 /* Automation type - VT_BOOL */,
                            20,
                            8,
                            null,
                            null
                        )
                    }
                ),
                new MemberDesc(
                    "setIsEnabled",
                    new Class[] {Boolean.TYPE },
                    new Param[] { 
                        new Param(
                            "pBool",
                            11 /* Automation type - VT_BOOL */,
                            2,
                            8,
                            null,
                            null
                        ),
                        new Param(
                            "",
                            24 /* Automation type - VT_VOID */,
                            0,
                            8,
                            null,
                            null
                        )
                    }
                ),
                new MemberDesc(
                    "getConditionFormula",
                    new Class[] {},
                    new Param[] { 
                        new Param(
                            "ppText",
                            8 /* Automation type - VT_BSTR */,
                            20,
                            8,
                            null,
                            null
                        )
                    }
                ),
                new MemberDesc(
                    "setConditionFormula",
                    new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass },
                    new Param[] { 
                        new Param(
                            "ppText",
                            8 /* Automation type - VT_BSTR */,
                            2,
                            8,
                            null,
                            null
                        ),
                        new Param(
                            "",
                            24 /* Automation type - VT_VOID */,
                            0,
                            8,
                            null,
                            null
                        )
                    }
                ),
                new MemberDesc(
                    "getMessageFormula",
                    new Class[] {},
                    new Param[] { 
                        new Param(
                            "ppText",
                            8 /* Automation type - VT_BSTR */,
                            20,
                            8,
                            null,
                            null
                        )
                    }
                ),
                new MemberDesc(
                    "setMessageFormula",
                    new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass },
                    new Param[] { 
                        new Param(
                            "ppText",
                            8 /* Automation type - VT_BSTR */,
                            2,
                            8,
                            null,
                            null
                        ),
                        new Param(
                            "",
                            24 /* Automation type - VT_VOID */,
                            0,
                            8,
                            null,
                            null
                        )
                    }
                ),
                new MemberDesc(
                    "getAlertInstances",
                    new Class[] {},
                    new Param[] { 
                        new Param(
                            "ppInstances",
                            29 /* Automation type - VT_USERDEFINED */,
                            20,
                            4,
                            "af37685e-6120-4e28-96dd-63fd2dc27b7a",
                            reportAlertInstancesProxyClass == null ? (reportAlertInstancesProxyClass = loadClass("coldfusion.crystal9.IReportAlertInstancesProxy")) : reportAlertInstancesProxyClass
                        )
                    }
                )
             }
        );
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the same message; raised in the
     * static initializer, it makes initialization of IReportAlertProxy fail.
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
