/*
 * Lets Java code drive a COM collection of IParameterValueInfo items through the Dispatch base
 * class. The static block runs JIntegraInit.init() first. It then registers the interface IID with
 * one descriptor for each of the five members, in the same order as slots 7 to 11 that the typed
 * methods pass to vtblInvoke. Each typed method packs its arguments and a one-element holder array
 * into an Object array, then reads any result back out of the holder. The by-name methods look up
 * a dispatch id from a string on each call instead of using a fixed slot.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

/**
 * Thin client proxy for the dispatch interface.
 */
public class IParameterValueInfosProxy extends Dispatch implements
        IParameterValueInfos, java.io.Serializable {
    /**
     * Returns the J-Integra version string.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /** Interface targeted by this proxy. */
    public static final Class targetClass;

    static final int xxDummy = 0;

    /**
     * Class caches start null and are filled by the ternaries in the static block, so classForName
     * runs only for a field that is still null.
     */
    static Class iParameterValueInfosClass;

    static Class iParameterValueInfosProxyClass;

    /**
     * Used twice in the static block, for getItem's out-parameter and for add's in-parameter. The
     * first ternary loads the class and the second finds the field already set.
     */
    static Class iParameterValueInfoProxyClass;

    static Class iParameterValueInfoClass;

    static {
        // Runs first in the block, so its setup comes before any class lookup or registration
        // below.
        coldfusion.crystal9.JIntegraInit.init();
        // targetClass is final and is assigned exactly once here. The same expression also fills
        // iParameterValuesClass.
        targetClass = iParameterValueInfosClass == null ? iParameterValueInfosClass = classForName("coldfusion.crystal9.IParameterValueInfos") : iParameterValueInfosClass;
        // Registers the IID with this proxy class and an array of MemberDesc entries. The 7 passed
        // here equals get_NewEnum's vtblInvoke slot, and the later entries line up with slots 8 to
        // 11 in array order. Adding, removing or reordering an entry therefore means renumbering
        // the vtblInvoke calls to match. The add and delete entries each end with an unnamed
        // Param, which pairs with the zz_retVal holder those two methods pass.
        InterfaceDesc.add("af37685a-6120-4e28-96dd-63fd2dc27b7a",
                iParameterValueInfosProxyClass == null ? iParameterValueInfosProxyClass = classForName("coldfusion.crystal9.IParameterValueInfosProxy") : iParameterValueInfosProxyClass, null, 7, new MemberDesc[] {
                        new MemberDesc("get_NewEnum", // name
                                new Class[] {}, // paramTypes
                                new Param[] { // params
                                        new Param("ppNewEnum", // name
                                                13, // type
                                                20, // flags
                                                8, // byteCount
                                                null, // iid
                                                null) // proxy class
                                }),
                        new MemberDesc("getItem", // name
                                new Class[] { int.class }, // paramTypes
                                new Param[] { // params
                                        new Param("index", // name
                                                3, // type
                                                2, // flags
                                                8, // byteCount
                                                null, // iid
                                                null), // proxy class
                                        new Param("ppValueInfo", // name
                                                29, // type
                                                20, // flags
                                                4, // byteCount
                                                "af376859-6120-4e28-96dd-63fd2dc27b7a", // iid
                                                iParameterValueInfoProxyClass == null ? iParameterValueInfoProxyClass = classForName("coldfusion.crystal9.IParameterValueInfoProxy") : iParameterValueInfoProxyClass)
                                }),
                        new MemberDesc("getCount", // name
                                new Class[] {}, // paramTypes
                                new Param[] { // params
                                        new Param("pCount", // name
                                                3, // type
                                                20, // flags
                                                8, // byteCount
                                                null, // iid
                                                null) // proxy class
                                }),
                        new MemberDesc("add", // name
                                new Class[] { iParameterValueInfoClass == null ? iParameterValueInfoClass = classForName("coldfusion.crystal9.IParameterValueInfo") : iParameterValueInfoClass }, // paramTypes
                                new Param[] { // params
                                        new Param("pValueInfo", // name
                                                29, // type
                                                2, // flags
                                                4, // byteCount
                                                "af376859-6120-4e28-96dd-63fd2dc27b7a", // iid
                                                iParameterValueInfoProxyClass == null ? iParameterValueInfoProxyClass = classForName("coldfusion.crystal9.IParameterValueInfoProxy") : iParameterValueInfoProxyClass), // proxy class
                                        new Param("", // name
                                                24, // type
                                                0, // flags
                                                8, // byteCount
                                                null, // iid
                                                null) // proxy class
                                }),
                        new MemberDesc("delete", // name
                                new Class[] { int.class }, // paramTypes
                                new Param[] { // params
                                        new Param("index", // name
                                                3, // type
                                                2, // flags
                                                8, // byteCount
                                                null, // iid
                                                null), // proxy class
                                        new Param("", // name
                                                24, // type
                                                0, // flags
                                                8, // byteCount
                                                null, // iid
                                                null) // proxy class
                                }) });
    }

    /**
     * Creates the object named by CLSID on host with authInfo and binds it under this interface's
     * fixed IID. UnknownHostException reports a host name that cannot be resolved.
     */
    public IParameterValueInfosProxy(String CLSID, String host,
            AuthInfo authInfo) throws java.net.UnknownHostException,
            java.io.IOException {
        super(CLSID, "af37685a-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Only runs Dispatch's no-argument constructor, so no object or IID is bound here.
     */
    public IParameterValueInfosProxy() {
    }

    /**
     * Wraps an object that already exists under this interface's IID instead of creating a new
     * one.
     */
    public IParameterValueInfosProxy(Object obj) throws java.io.IOException {
        super(obj, "af37685a-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * The protected constructors let a subclass pass a different IID from the fixed one used by
     * the public constructors.
     */
    protected IParameterValueInfosProxy(Object obj, String iid)
            throws java.io.IOException {
        super(obj, iid);
    }

    protected IParameterValueInfosProxy(String CLSID, String iid, String host,
            AuthInfo authInfo) throws java.io.IOException {
        super(CLSID, iid, host, authInfo);
    }

    /**
     * Forwards unchanged to Dispatch. This class registers no listener IIDs of its own.
     */
    public void addListener(String iidStr, Object theListener, Object theSource)
            throws java.io.IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener)
            throws java.io.IOException {
        super.removeListener(iidStr, theListener);
    }

    public Object getPropertyByName(String name)
            throws NoSuchFieldException, java.io.IOException,
            AutomationException {
        // An argument-free read. The dispatch id is resolved from name on every call, and the call
        // uses flag 2L where invokeMethodByName uses 1L.
        Variant[] parameters = new Variant[0];
        // A NoSuchFieldException from the lookup or the call propagates unchanged here, whereas
        // invokeMethodByName converts it.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters)
                .getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs)
            throws NoSuchFieldException, java.io.IOException,
            AutomationException {
        // A null rhs is sent as a type-10 Variant carrying a fixed code, not as a type-12 object
        // Variant. Either way the Variant is named "rhs".
        Variant[] parameters = new Variant[] { rhs == null ? new Variant("rhs",
                10, 2147614724L) : new Variant("rhs", 12, rhs) };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters)
                .getVARIANT();
    }

    public Object invokeMethodByName(String name, Object[] parameters)
            throws NoSuchMethodException, java.io.IOException,
            AutomationException {
        // Builds one Variant per argument, named by position. For example, {"x", null} becomes p0
        // holding "x" and p1 holding the same null placeholder used for rhs. An empty array sends
        // no arguments, and a null array throws NullPointerException at .length.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            variantParameters[i] = parameters[i] == null ? new Variant("p" + i,
                    10, 2147614724L) : new Variant("p" + i, 12, parameters[i]);
        }
        try {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L,
                    variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            // Turns the lookup failure into a method-style exception. The original exception is
            // not attached as the cause.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    /**
     * Calls slot 7. The enumeration comes back through zz_retVal[0], which stays null if the call
     * writes nothing into it.
     */
    public java.util.Enumeration get_NewEnum() throws java.io.IOException,
            AutomationException {
        // Create output arguments
        java.util.Enumeration[] zz_retVal = new java.util.Enumeration[] { null };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { zz_retVal };
        // Call method
        this.vtblInvoke("get_NewEnum", 7, zz_parameters);
        return zz_retVal[0];
    }

    /**
     * The index is boxed and sent as given, with no bounds check on the Java side. The descriptor
     * names IParameterValueInfoProxy as the proxy class for the returned item.
     */
    public IParameterValueInfo getItem(int index) throws java.io.IOException,
            AutomationException {
        // Create output arguments
        IParameterValueInfo[] zz_retVal = new IParameterValueInfo[] { null };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { new Integer(index), zz_retVal };
        // Call method
        this.vtblInvoke("getItem", 8, zz_parameters);
        return zz_retVal[0];
    }

    /**
     * Returns whatever the call writes into the holder, or its initial 0 if nothing is written.
     */
    public int getCount() throws java.io.IOException, AutomationException {
        // Create output arguments
        int[] zz_retVal = new int[] { 0 };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { zz_retVal };
        // Call method
        this.vtblInvoke("getCount", 9, zz_parameters);
        return zz_retVal[0];
    }

    /**
     * pValueInfo is passed as-is, null included. The zz_retVal holder fills the unnamed trailing
     * Param of the add descriptor and is never read afterwards.
     */
    public void add(IParameterValueInfo pValueInfo) throws java.io.IOException,
            AutomationException {
        // Create output arguments
        Object[] zz_retVal = new Object[] { null };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { pValueInfo, zz_retVal };
        // Call method
        this.vtblInvoke("add", 10, zz_parameters);
    }

    /**
     * Same shape as add. The index is boxed and sent to slot 11 with no range check here, and the
     * holder's content is ignored.
     */
    public void delete(int index) throws java.io.IOException,
            AutomationException {
        // Create output arguments
        Object[] zz_retVal = new Object[] { null };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { new Integer(index), zz_retVal };
        // Call method
        this.vtblInvoke("delete", 11, zz_parameters);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * lookup can sit inside the static block's expressions, where a checked exception cannot be
     * thrown. A missing class then makes class initialisation fail.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
