/*
 * Implements IParameterValues over COM through the Dispatch base class. Each of the five
 * collection methods maps to a fixed vtable slot from 7 to 11. Loading the class calls
 * JIntegraInit.init() and then registers the IID with a MemberDesc array in the same slot order.
 * The item-typed members name IParameterValueProxy, under IID af376857, as the proxy class for the
 * items passed in and out. Calls hand vtblInvoke an Object array of arguments followed by a
 * one-element holder. Methods with a result return the holder's first element after the call.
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
public class IParameterValuesProxy extends Dispatch implements IParameterValues,
        java.io.Serializable {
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
     * Starts null. The static block loads it through classForName on first use, and any later
     * reference reads the stored Class.
     */
    static Class iParameterValuesClass;

    static Class iParameterValuesProxyClass;

    /**
     * Referenced twice in the static block, by getItem's ppValue and add's pValue entries. Only
     * the first reference triggers a class load.
     */
    static Class iParameterValueProxyClass;

    static Class iParameterValueClass;

    static {
        // Comes before the lookups and the registration, so its setup is in place when they run.
        coldfusion.crystal9.JIntegraInit.init();
        // targetClass is final and set only here. Its value is the IParameterValues interface,
        // which this proxy implements.
        targetClass = iParameterValuesClass == null ? iParameterValuesClass = classForName("coldfusion.crystal9.IParameterValues") : iParameterValuesClass;
        // Registers this IID, the proxy class and five MemberDesc entries, with the 7 marking the
        // first slot. get_NewEnum, getItem, getCount, add and delete follow in array order,
        // matching slots 7, 8, 9, 10 and 11 in their vtblInvoke calls. Inserting or reordering an
        // entry shifts that mapping. add and delete each carry a trailing unnamed Param, which
        // pairs with the zz_retVal holder in their argument arrays.
        InterfaceDesc.add("af376858-6120-4e28-96dd-63fd2dc27b7a",
                iParameterValuesProxyClass == null ? iParameterValuesProxyClass = classForName("coldfusion.crystal9.IParameterValuesProxy") : iParameterValuesProxyClass, null, 7, new MemberDesc[] {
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
                                        new Param("ppValue", // name
                                                29, // type
                                                20, // flags
                                                4, // byteCount
                                                "af376857-6120-4e28-96dd-63fd2dc27b7a", // iid
                                                iParameterValueProxyClass == null ? iParameterValueProxyClass = classForName("coldfusion.crystal9.IParameterValueProxy") : iParameterValueProxyClass)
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
                                new Class[] { iParameterValueClass == null ? iParameterValueClass = classForName("coldfusion.crystal9.IParameterValue") : iParameterValueClass }, // paramTypes
                                new Param[] { // params
                                        new Param("pValue", // name
                                                29, // type
                                                2, // flags
                                                4, // byteCount
                                                "af376857-6120-4e28-96dd-63fd2dc27b7a", // iid
                                                iParameterValueProxyClass == null ? iParameterValueProxyClass = classForName("coldfusion.crystal9.IParameterValueProxy") : iParameterValueProxyClass), // proxy class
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
     * Creates a new COM object of class CLSID on host with authInfo, bound to the IParameterValues
     * IID.
     */
    public IParameterValuesProxy(String CLSID, String host, AuthInfo authInfo)
            throws java.net.UnknownHostException, java.io.IOException {
        super(CLSID, "af376858-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Leaves binding to Dispatch's default constructor and supplies no object or IID.
     */
    public IParameterValuesProxy() {
    }

    /**
     * Binds an existing object to the IParameterValues IID without creating a new one.
     */
    public IParameterValuesProxy(Object obj) throws java.io.IOException {
        super(obj, "af376858-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * For subclasses that need an IID other than this interface's fixed one.
     */
    protected IParameterValuesProxy(Object obj, String iid)
            throws java.io.IOException {
        super(obj, iid);
    }

    /**
     * For subclasses that create the remote object under their own IID.
     */
    protected IParameterValuesProxy(String CLSID, String iid, String host,
            AuthInfo authInfo) throws java.io.IOException {
        super(CLSID, iid, host, authInfo);
    }

    public void addListener(String iidStr, Object theListener, Object theSource)
            throws java.io.IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    /**
     * Delegates to Dispatch with the same arguments.
     */
    public void removeListener(String iidStr, Object theListener)
            throws java.io.IOException {
        super.removeListener(iidStr, theListener);
    }

    public Object getPropertyByName(String name)
            throws NoSuchFieldException, java.io.IOException,
            AutomationException {
        // Resolves the dispatch id by name each time, then invokes with no arguments and flag 2L.
        // NoSuchFieldException is passed on to the caller unchanged.
        Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters)
                .getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs)
            throws NoSuchFieldException, java.io.IOException,
            AutomationException {
        // Null is sent as a type-10 Variant with a fixed code, and anything else as a type-12
        // Variant. Both are named "rhs" and sent with the same flag 2L as the read above.
        Variant[] parameters = new Variant[] { rhs == null ? new Variant("rhs",
                10, 2147614724L) : new Variant("rhs", 12, rhs) };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters)
                .getVARIANT();
    }

    public Object invokeMethodByName(String name, Object[] parameters)
            throws NoSuchMethodException, java.io.IOException,
            AutomationException {
        // Builds one Variant per argument, named p0, p1 and so on. For example, a three-element
        // array yields p0, p1 and p2. Null entries get the same placeholder as a null rhs. A
        // zero-length array sends nothing, and a null array throws NullPointerException.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            variantParameters[i] = parameters[i] == null ? new Variant("p" + i,
                    10, 2147614724L) : new Variant("p" + i, 12, parameters[i]);
        }
        try {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L,
                    variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            // Any NoSuchFieldException from the lookup or the call becomes NoSuchMethodException,
            // without the original as its cause.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    /**
     * Slot 7 writes the enumeration into zz_retVal[0], and null is returned if nothing is written.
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
     * The index is boxed and sent unchecked. The descriptor maps the returned item to
     * IParameterValueProxy, and the result is null if the holder is left unset.
     */
    public IParameterValue getItem(int index) throws java.io.IOException,
            AutomationException {
        // Create output arguments
        IParameterValue[] zz_retVal = new IParameterValue[] { null };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { new Integer(index), zz_retVal };
        // Call method
        this.vtblInvoke("getItem", 8, zz_parameters);
        return zz_retVal[0];
    }

    /**
     * The int[] holder starts at 0, which is what is returned if slot 9 writes nothing.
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
     * pValue is forwarded as-is, including null. The holder after it matches add's unnamed
     * trailing Param and is not read.
     */
    public void add(IParameterValue pValue) throws java.io.IOException,
            AutomationException {
        // Create output arguments
        Object[] zz_retVal = new Object[] { null };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { pValue, zz_retVal };
        // Call method
        this.vtblInvoke("add", 10, zz_parameters);
    }

    /**
     * Sends the boxed index to slot 11 with no bounds check on the Java side, and ignores the
     * holder afterwards.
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
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError, so it can be called from
     * static-block expressions. A missing class then stops class initialisation.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
