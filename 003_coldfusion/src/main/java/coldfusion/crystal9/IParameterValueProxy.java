/*
 * Exposes a COM object holding a start value, an end value, a boolean range flag and an int range
 * setting to Java through the Dispatch base class. Loading the class runs JIntegraInit.init() and
 * then registers this interface's IID with eight member descriptors. Their array order matches
 * vtblInvoke slots 7 through 14, used by the getters and setters below. Getters read their result
 * from a one-element holder array after the call. Setters send the value plus a holder that is
 * never read. The inherited by-name methods offer untyped access by dispatch id instead.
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
public class IParameterValueProxy extends Dispatch implements
        IParameterValue, java.io.Serializable {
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
     * Class caches stay null until a ternary in the static block calls classForName. After that,
     * later references reuse the stored Class.
     */
    static Class iParameterValueClass;

    static Class iParameterValueProxyClass;

    /**
     * Needed twice in the static block, as the declared Java type of both setStartValue and
     * setEndValue. The first lookup stores java.lang.Object here and the second reuses it.
     */
    static Class objectClass;

    static {
        // Placed first so its setup happens before targetClass is resolved and before the
        // interface is registered.
        coldfusion.crystal9.JIntegraInit.init();
        // Assigns the final targetClass once and fills iParameterValueClass in the same
        // expression.
        targetClass = iParameterValueClass == null ? iParameterValueClass = classForName("coldfusion.crystal9.IParameterValue") : iParameterValueClass;
        // Registers eight MemberDesc entries under this IID, starting from the 7 passed here.
        // Counting in array order, getStartValue is slot 7, setStartValue 8, getEndValue 9,
        // setEndValue 10, isRangeValue 11, setRangeValue 12, getRangeInfo 13 and setRangeInfo 14,
        // which are exactly the numbers the methods pass to vtblInvoke. Each setter entry has a
        // second, unnamed Param that pairs with the zz_retVal holder in its Java method. The two
        // rangeInfo entries are the only ones here that carry an iid string, while their Java side
        // stays a plain int.
        InterfaceDesc.add("af376857-6120-4e28-96dd-63fd2dc27b7a",
                iParameterValueProxyClass == null ? iParameterValueProxyClass = classForName("coldfusion.crystal9.IParameterValueProxy") : iParameterValueProxyClass, null, 7, new MemberDesc[] {
                        new MemberDesc("getStartValue", // name
                                new Class[] {}, // paramTypes
                                new Param[] { // params
                                        new Param("startValue", // name
                                                12, // type
                                                20, // flags
                                                8, // byteCount
                                                null, // iid
                                                null) // proxy class
                                }),
                        new MemberDesc("setStartValue", // name
                                new Class[] { objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass }, // paramTypes
                                new Param[] { // params
                                        new Param("startValue", // name
                                                12, // type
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
                                }),
                        new MemberDesc("getEndValue", // name
                                new Class[] {}, // paramTypes
                                new Param[] { // params
                                        new Param("endValue", // name
                                                12, // type
                                                20, // flags
                                                8, // byteCount
                                                null, // iid
                                                null) // proxy class
                                }),
                        new MemberDesc("setEndValue", // name
                                new Class[] { objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass }, // paramTypes
                                new Param[] { // params
                                        new Param("endValue", // name
                                                12, // type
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
                                }),
                        new MemberDesc("isRangeValue", // name
                                new Class[] {}, // paramTypes
                                new Param[] { // params
                                        new Param("pBool", // name
                                                11, // type
                                                20, // flags
                                                8, // byteCount
                                                null, // iid
                                                null) // proxy class
                                }),
                        new MemberDesc("setRangeValue", // name
                                new Class[] { boolean.class }, // paramTypes
                                new Param[] { // params
                                        new Param("pBool", // name
                                                11, // type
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
                                }),
                        new MemberDesc("getRangeInfo", // name
                                new Class[] {}, // paramTypes
                                new Param[] { // params
                                        new Param("rangeInfo", // name
                                                3, // type
                                                20, // flags
                                                0, // byteCount
                                                "af376798-6120-4e28-96dd-63fd2dc27b7a", // iid
                                                null) // proxy class
                                }),
                        new MemberDesc("setRangeInfo", // name
                                new Class[] { int.class }, // paramTypes
                                new Param[] { // params
                                        new Param("rangeInfo", // name
                                                3, // type
                                                2, // flags
                                                0, // byteCount
                                                "af376798-6120-4e28-96dd-63fd2dc27b7a", // iid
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
     * Creates the COM object identified by CLSID on host, authenticated by authInfo, and binds it
     * to the IParameterValue IID.
     */
    public IParameterValueProxy(String CLSID, String host, AuthInfo authInfo)
            throws java.net.UnknownHostException, java.io.IOException {
        super(CLSID, "af376857-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Performs no binding; only Dispatch's no-argument constructor runs.
     */
    public IParameterValueProxy() {
    }

    /**
     * Attaches to an existing object using the fixed IParameterValue IID.
     */
    public IParameterValueProxy(Object obj) throws java.io.IOException {
        super(obj, "af376857-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Lets a subclass attach to an existing object under an IID of its choosing.
     */
    protected IParameterValueProxy(Object obj, String iid)
            throws java.io.IOException {
        super(obj, iid);
    }

    /**
     * Lets a subclass create a remote object under an IID other than the fixed one.
     */
    protected IParameterValueProxy(String CLSID, String iid, String host,
            AuthInfo authInfo) throws java.io.IOException {
        super(CLSID, iid, host, authInfo);
    }

    /**
     * Passes straight to Dispatch with the same arguments; this class adds no handling of its own.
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
        // No arguments are sent. The dispatch id comes from a by-name lookup on every call, so an
        // unknown name fails at that point with the declared NoSuchFieldException.
        Variant[] parameters = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters)
                .getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs)
            throws NoSuchFieldException, java.io.IOException,
            AutomationException {
        // A null rhs becomes a type-10 Variant with a fixed code; any other value becomes a
        // type-12 Variant wrapping rhs. Both are named "rhs".
        Variant[] parameters = new Variant[] { rhs == null ? new Variant("rhs",
                10, 2147614724L) : new Variant("rhs", 12, rhs) };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters)
                .getVARIANT();
    }

    public Object invokeMethodByName(String name, Object[] parameters)
            throws NoSuchMethodException, java.io.IOException,
            AutomationException {
        // Converts arguments by position into Variants named p0, p1 and so on. A call with {5,
        // null} yields p0 wrapping 5 and p1 holding the null placeholder. This uses flag 1L, while
        // the property reads above use 2L.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            variantParameters[i] = parameters[i] == null ? new Variant("p" + i,
                    10, 2147614724L) : new Variant("p" + i, 12, parameters[i]);
        }
        try {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L,
                    variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            // Reports a missing name as NoSuchMethodException with the name in the message. The
            // caught exception is dropped rather than chained.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    /**
     * The holder is typed Object, so the runtime type of the start value is whatever the call
     * stores in zz_retVal[0]. It stays null if nothing is stored.
     */
    public Object getStartValue() throws java.io.IOException, AutomationException {
        // Create output arguments
        Object[] zz_retVal = new Object[] { null };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { zz_retVal };
        // Call method
        this.vtblInvoke("getStartValue", 7, zz_parameters);
        return zz_retVal[0];
    }

    /**
     * startValue goes out unchanged, null included, matching the java.lang.Object parameter type
     * declared for slot 8 in the descriptor.
     */
    public void setStartValue(Object startValue) throws java.io.IOException,
            AutomationException {
        // Create output arguments
        Object[] zz_retVal = new Object[] { null };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { startValue, zz_retVal };
        // Call method
        this.vtblInvoke("setStartValue", 8, zz_parameters);
    }

    /**
     * Mirrors getStartValue on slot 9. The returned Object's type is set by the call, and the
     * result is null if nothing is written.
     */
    public Object getEndValue() throws java.io.IOException, AutomationException {
        // Create output arguments
        Object[] zz_retVal = new Object[] { null };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { zz_retVal };
        // Call method
        this.vtblInvoke("getEndValue", 9, zz_parameters);
        return zz_retVal[0];
    }

    /**
     * Mirrors setStartValue on slot 10. The holder pairs with the unnamed trailing Param and is
     * not read after the call.
     */
    public void setEndValue(Object endValue) throws java.io.IOException,
            AutomationException {
        // Create output arguments
        Object[] zz_retVal = new Object[] { null };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { endValue, zz_retVal };
        // Call method
        this.vtblInvoke("setEndValue", 10, zz_parameters);
    }

    /**
     * The boolean[] holder starts false, so false comes back if the call leaves it untouched.
     */
    public boolean isRangeValue() throws java.io.IOException, AutomationException {
        // Create output arguments
        boolean[] zz_retVal = new boolean[] { false };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { zz_retVal };
        // Call method
        this.vtblInvoke("isRangeValue", 11, zz_parameters);
        return zz_retVal[0];
    }

    /**
     * The boolean is boxed as a Boolean because the argument array holds Objects. The holder after
     * it is unused once the call returns.
     */
    public void setRangeValue(boolean pBool) throws java.io.IOException,
            AutomationException {
        // Create output arguments
        Object[] zz_retVal = new Object[] { null };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { new Boolean(pBool), zz_retVal };
        // Call method
        this.vtblInvoke("setRangeValue", 12, zz_parameters);
    }

    /**
     * Returns the int written into the holder by slot 13, or 0 if none is written.
     */
    public int getRangeInfo() throws java.io.IOException, AutomationException {
        // Create output arguments
        int[] zz_retVal = new int[] { 0 };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { zz_retVal };
        // Call method
        this.vtblInvoke("getRangeInfo", 13, zz_parameters);
        return zz_retVal[0];
    }

    /**
     * rangeInfo is boxed into an Integer and sent to slot 14 as given. No range or value check is
     * done on the Java side.
     */
    public void setRangeInfo(int rangeInfo) throws java.io.IOException,
            AutomationException {
        // Create output arguments
        Object[] zz_retVal = new Object[] { null };
        // Add arguments to array
        Object[] zz_parameters = new Object[] { new Integer(rangeInfo), zz_retVal };
        // Call method
        this.vtblInvoke("setRangeInfo", 14, zz_parameters);
    }

    /**
     * Throws NoClassDefFoundError instead of the checked ClassNotFoundException, which the static
     * initializer could not throw. A failed lookup aborts class initialisation.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
