/*
 * Java proxy for the IPageGenerator interface that forwards each interface method to a remote
 * object through the J-Integra Dispatch base class. When the class initializes, a static block
 * calls JIntegraInit.init and then registers one descriptor under the interface identifier,
 * listing every member with its Java argument classes and parameter descriptions. Because that
 * block runs during class initialization, it always completes before any constructor or instance
 * method can run. Each typed method boxes its arguments into an Object array, appends a
 * one-element array as an output slot and calls vtblInvoke with the member name and a numeric
 * slot; it then returns whatever landed in the output slot, except searchForText, which returns
 * nothing. The name-based helpers instead wrap values in Variant objects and resolve a dispatch id
 * from the member name on each call.
 */
package coldfusion.crystal10;

import com.linar.jintegra.Variant;

/**
 * Implements IPageGenerator purely by forwarding; instances hold no fields of their own, since
 * every field this class declares is static.
 */
public class IPageGeneratorProxy extends com.linar.jintegra.Dispatch implements
        IPageGenerator, java.io.Serializable {
    /**
     * Holds the IPageGenerator interface class, assigned once in the static block; being final, it
     * cannot change after class initialization.
     */
    public static final Class targetClass;

    /**
     * Cached Class objects used while building the descriptor; each starts null and is filled by
     * the first loadClass that needs it, so repeated references in the member list reuse one
     * lookup.
     */
    static Class iPageGeneratorClass;

    /**
     * Class of this proxy itself, named both as the interface's proxy class and as the result type
     * of every drill and subreport member, so it is looked up at most once.
     */
    static Class iPageGeneratorProxyClass;

    /**
     * Proxy class registered for the parent object that getParent returns.
     */
    static Class iPageEngineProxyClass;

    /**
     * Proxy class registered for the pages object that getPages returns.
     */
    static Class iPagesProxyClass;

    /**
     * Object class, the Java type declared for every loosely typed argument such as group paths
     * and maxNodeCount.
     */
    static Class objectClass;

    /**
     * String class, used for the text argument of both search members and for baseURL in
     * renderTotallerHTML.
     */
    static Class stringClass;

    /**
     * int[] class, loaded by its binary name "[I"; it types the pPageNumber argument of
     * searchForText.
     */
    static Class intArrayClass;

    /**
     * Object[] class, loaded by the binary name of an Object array; it types the pPageNumber
     * argument of findText.
     */
    static Class objectArrayClass;

    static {
        // Runs before any descriptor is built, so whatever setup it performs is already in place
        // when InterfaceDesc.add is called and before any constructor of this class can run.
        JIntegraInit.init();

        // During class initialization this static field is always still null here, because nothing
        // assigns it earlier, so this branch always loads the interface class.
        if (iPageGeneratorClass == null) {
            // If the class cannot be found, loadClass throws NoClassDefFoundError, which aborts
            // class initialization.
            iPageGeneratorClass = loadClass("coldfusion.crystal10.IPageGenerator");
        }

        // targetClass is a blank static final field, so it must be assigned exactly once inside
        // this block; the compiler rejects any path that leaves it unset.
        targetClass = iPageGeneratorClass;
        // Registers one descriptor under the same interface identifier string that the
        // constructors pass to Dispatch. The value 7 equals the slot getParent hands to
        // vtblInvoke, and the 21 member entries follow the order of slots 7 through 27 used by the
        // typed methods, so keep both in step when adding or moving a member. Each entry lists the
        // Java argument classes, then one Param per argument plus a trailing output Param;
        // drillOnGraph, for example, has three int classes and four Params.
        com.linar.jintegra.InterfaceDesc
                .add("af37682c-6120-4e28-96dd-63fd2dc27b7a",
                        (iPageGeneratorProxyClass == null) ? (iPageGeneratorProxyClass = loadClass("coldfusion.crystal10.IPageGeneratorProxy"))
                                : iPageGeneratorProxyClass,
                        null,
                        7,
                        new com.linar.jintegra.MemberDesc[] {
                                new com.linar.jintegra.MemberDesc(
                                        "getParent",
                                        new Class[0],
                                        new com.linar.jintegra.Param[] { new com.linar.jintegra.Param(
                                                "ppParent",
                                                29,
                                                20,
                                                4,
                                                "af37682b-6120-4e28-96dd-63fd2dc27b7a",
                                                (iPageEngineProxyClass == null) ? (iPageEngineProxyClass = loadClass("coldfusion.crystal10.IPageEngineProxy"))
                                                        : iPageEngineProxyClass) }),
                                new com.linar.jintegra.MemberDesc("getPages",
                                        new Class[0],
                                        new com.linar.jintegra.Param[] { new com.linar.jintegra.Param(
                                                "ppPages",
                                                29,
                                                20,
                                                4,
                                                "af37682d-6120-4e28-96dd-63fd2dc27b7a",
                                                (iPagesProxyClass == null) ? (iPagesProxyClass = loadClass("coldfusion.crystal10.IPagesProxy"))
                                                        : iPagesProxyClass) }),
                                new com.linar.jintegra.MemberDesc(
                                        "getDrillDownLevel",
                                        new Class[0],
                                        new com.linar.jintegra.Param[] { new com.linar.jintegra.Param(
                                                "pDrillDownLevel", 2, 20, 8,
                                                null, null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "getGroupPath",
                                        new Class[0],
                                        new com.linar.jintegra.Param[] { new com.linar.jintegra.Param(
                                                "pGroupPath", 12, 20, 8, null,
                                                null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "getPageNumberForGroup",
                                        new Class[] { (objectClass == null) ? (objectClass = loadClass("java.lang.Object"))
                                                : objectClass },
                                        new com.linar.jintegra.Param[] {
                                                new com.linar.jintegra.Param(
                                                        "groupPath", 12, 2, 8,
                                                        null, null),
                                                new com.linar.jintegra.Param(
                                                        "pPageNumber", 3, 20, 8,
                                                        null, null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "drillOnGraph",
                                        new Class[] { int.class, int.class,
                                                int.class },
                                        new com.linar.jintegra.Param[] {
                                                new com.linar.jintegra.Param(
                                                        "pageNumber", 3, 2, 8,
                                                        null, null),
                                                new com.linar.jintegra.Param(
                                                        "xOffset", 3, 2, 8,
                                                        null, null),
                                                new com.linar.jintegra.Param(
                                                        "yOffset", 3, 2, 8,
                                                        null, null),
                                                new com.linar.jintegra.Param(
                                                        "ppPageGenerator",
                                                        29,
                                                        20,
                                                        4,
                                                        "af37682c-6120-4e28-96dd-63fd2dc27b7a",
                                                        (iPageGeneratorProxyClass == null) ? (iPageGeneratorProxyClass = loadClass("coldfusion.crystal10.IPageGeneratorProxy"))
                                                                : iPageGeneratorProxyClass) }),
                                new com.linar.jintegra.MemberDesc(
                                        "searchForText",
                                        new Class[] { (stringClass == null) ? (stringClass = loadClass("java.lang.String"))
                                                : stringClass, int.class,
                                                (intArrayClass == null) ? (intArrayClass = loadClass("[I"))
                                                        : intArrayClass },
                                        new com.linar.jintegra.Param[] {
                                                new com.linar.jintegra.Param(
                                                        "text", 8, 2, 8, null,
                                                        null),
                                                new com.linar.jintegra.Param(
                                                        "direction",
                                                        3,
                                                        2,
                                                        0,
                                                        "00000000-0000-0000-0000-000000000000",
                                                        null),
                                                new com.linar.jintegra.Param(
                                                        "pPageNumber", 16387, 4,
                                                        8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "", 24, 0, 8, null,
                                                        null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "getGroupName",
                                        new Class[0],
                                        new com.linar.jintegra.Param[] { new com.linar.jintegra.Param(
                                                "ppGroupName", 8, 20, 8, null,
                                                null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "getReportName",
                                        new Class[0],
                                        new com.linar.jintegra.Param[] { new com.linar.jintegra.Param(
                                                "ppReportName", 8, 20, 8, null,
                                                null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "getContainingPageNumber",
                                        new Class[0],
                                        new com.linar.jintegra.Param[] { new com.linar.jintegra.Param(
                                                "pContainingPageNumber", 3, 20,
                                                8, null, null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "getContainingGroupPath",
                                        new Class[0],
                                        new com.linar.jintegra.Param[] { new com.linar.jintegra.Param(
                                                "pContainingGroupPath", 12, 20,
                                                8, null, null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "getContainingGroupName",
                                        new Class[0],
                                        new com.linar.jintegra.Param[] { new com.linar.jintegra.Param(
                                                "ppContainingGroupName", 8, 20,
                                                8, null, null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "getXOffset",
                                        new Class[0],
                                        new com.linar.jintegra.Param[] { new com.linar.jintegra.Param(
                                                "pXOffset", 3, 20, 8, null,
                                                null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "getYOffset",
                                        new Class[0],
                                        new com.linar.jintegra.Param[] { new com.linar.jintegra.Param(
                                                "pYOffset", 3, 20, 8, null,
                                                null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "renderTotallerETF",
                                        new Class[] {
                                                (objectClass == null) ? (objectClass = loadClass("java.lang.Object"))
                                                        : objectClass,
                                                int.class,
                                                short.class,
                                                (objectClass == null) ? (objectClass = loadClass("java.lang.Object"))
                                                        : objectClass,
                                                int.class },
                                        new com.linar.jintegra.Param[] {
                                                new com.linar.jintegra.Param(
                                                        "rootGroupPath", 12, 2,
                                                        8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "startingChildNumber",
                                                        3, 2, 8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "pastRootLevels", 2, 2,
                                                        8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "maxNodeCount", 12, 2,
                                                        8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "resultType",
                                                        3,
                                                        2,
                                                        0,
                                                        "af376785-6120-4e28-96dd-63fd2dc27b7a",
                                                        null),
                                                new com.linar.jintegra.Param(
                                                        "pETFArray", 12, 20, 8,
                                                        null, null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "renderTotallerHTML",
                                        new Class[] {
                                                (objectClass == null) ? (objectClass = loadClass("java.lang.Object"))
                                                        : objectClass,
                                                int.class,
                                                short.class,
                                                (objectClass == null) ? (objectClass = loadClass("java.lang.Object"))
                                                        : objectClass,
                                                (objectClass == null) ? (objectClass = loadClass("java.lang.Object"))
                                                        : objectClass,
                                                boolean.class,
                                                (stringClass == null) ? (stringClass = loadClass("java.lang.String"))
                                                        : stringClass,
                                                int.class },
                                        new com.linar.jintegra.Param[] {
                                                new com.linar.jintegra.Param(
                                                        "rootGroupPath", 12, 2,
                                                        8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "startingChildNumber",
                                                        3, 2, 8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "pastRootLevels", 2, 2,
                                                        8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "maxNodeCount", 12, 2,
                                                        8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "openGroupPath", 12, 2,
                                                        8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "includeDrillDownLinks",
                                                        11, 2, 8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "baseURL", 8, 2, 8,
                                                        null, null),
                                                new com.linar.jintegra.Param(
                                                        "resultType",
                                                        3,
                                                        2,
                                                        0,
                                                        "af376785-6120-4e28-96dd-63fd2dc27b7a",
                                                        null),
                                                new com.linar.jintegra.Param(
                                                        "pHTMLArray", 12, 20, 8,
                                                        null, null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "drillOnMap",
                                        new Class[] { int.class, int.class,
                                                int.class },
                                        new com.linar.jintegra.Param[] {
                                                new com.linar.jintegra.Param(
                                                        "pageNumber", 3, 2, 8,
                                                        null, null),
                                                new com.linar.jintegra.Param(
                                                        "xOffset", 3, 2, 8,
                                                        null, null),
                                                new com.linar.jintegra.Param(
                                                        "yOffset", 3, 2, 8,
                                                        null, null),
                                                new com.linar.jintegra.Param(
                                                        "ppPageGenerator",
                                                        29,
                                                        20,
                                                        4,
                                                        "af37682c-6120-4e28-96dd-63fd2dc27b7a",
                                                        (iPageGeneratorProxyClass == null) ? (iPageGeneratorProxyClass = loadClass("coldfusion.crystal10.IPageGeneratorProxy"))
                                                                : iPageGeneratorProxyClass) }),
                                new com.linar.jintegra.MemberDesc(
                                        "drillOnSubreport",
                                        new Class[] { int.class, int.class,
                                                int.class },
                                        new com.linar.jintegra.Param[] {
                                                new com.linar.jintegra.Param(
                                                        "pageNumber", 3, 2, 8,
                                                        null, null),
                                                new com.linar.jintegra.Param(
                                                        "xOffset", 3, 2, 8,
                                                        null, null),
                                                new com.linar.jintegra.Param(
                                                        "yOffset", 3, 2, 8,
                                                        null, null),
                                                new com.linar.jintegra.Param(
                                                        "ppPageGenerator",
                                                        29,
                                                        20,
                                                        4,
                                                        "af37682c-6120-4e28-96dd-63fd2dc27b7a",
                                                        (iPageGeneratorProxyClass == null) ? (iPageGeneratorProxyClass = loadClass("coldfusion.crystal10.IPageGeneratorProxy"))
                                                                : iPageGeneratorProxyClass) }),
                                new com.linar.jintegra.MemberDesc(
                                        "export",
                                        new Class[] { int.class },
                                        new com.linar.jintegra.Param[] {
                                                new com.linar.jintegra.Param(
                                                        "resultType",
                                                        3,
                                                        2,
                                                        0,
                                                        "af376785-6120-4e28-96dd-63fd2dc27b7a",
                                                        null),
                                                new com.linar.jintegra.Param(
                                                        "pExportArray", 12, 20,
                                                        8, null, null) }),
                                new com.linar.jintegra.MemberDesc(
                                        "createSubreportPageGenerator",
                                        new Class[] {
                                                (objectClass == null) ? (objectClass = loadClass("java.lang.Object"))
                                                        : objectClass,
                                                (objectClass == null) ? (objectClass = loadClass("java.lang.Object"))
                                                        : objectClass },
                                        new com.linar.jintegra.Param[] {
                                                new com.linar.jintegra.Param(
                                                        "groupPath", 12, 2, 8,
                                                        null, null),
                                                new com.linar.jintegra.Param(
                                                        "drillDownLevel", 12,
                                                        10, 8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "ppPageGenerator",
                                                        29,
                                                        20,
                                                        4,
                                                        "af37682c-6120-4e28-96dd-63fd2dc27b7a",
                                                        (iPageGeneratorProxyClass == null) ? (iPageGeneratorProxyClass = loadClass("coldfusion.crystal10.IPageGeneratorProxy"))
                                                                : iPageGeneratorProxyClass) }),
                                new com.linar.jintegra.MemberDesc(
                                        "findText",
                                        new Class[] { (stringClass == null) ? (stringClass = loadClass("java.lang.String"))
                                                : stringClass, int.class,
                                                (objectArrayClass == null) ? (objectArrayClass = loadClass("[Ljava.lang.Object;"))
                                                        : objectArrayClass },
                                        new com.linar.jintegra.Param[] {
                                                new com.linar.jintegra.Param(
                                                        "text", 8, 2, 8, null,
                                                        null),
                                                new com.linar.jintegra.Param(
                                                        "direction",
                                                        3,
                                                        2,
                                                        0,
                                                        "00000000-0000-0000-0000-000000000000",
                                                        null),
                                                new com.linar.jintegra.Param(
                                                        "pPageNumber", 16396, 6,
                                                        8, null, null),
                                                new com.linar.jintegra.Param(
                                                        "pBool", 11, 20, 8,
                                                        null, null) }) });
    }

    /**
     * Returns the fixed string "2.2" to the class hierarchy; nothing in this class reads it.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Creates a new object identified by CLSID on the given host and binds it to this interface;
     * host lookup and I/O failures propagate as the declared exceptions.
     */
    public IPageGeneratorProxy(String CLSID, String host,
            com.linar.jintegra.AuthInfo authInfo)
            throws java.net.UnknownHostException, java.io.IOException {
        // The interface identifier passed here is the same string registered in the static block.
        super(CLSID, "af37682c-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Runs only the implicit no-argument Dispatch constructor, passing no object, CLSID or
     * interface identifier.
     */
    public IPageGeneratorProxy() {
    }

    /**
     * Wraps an already obtained object obj as this interface, using the same identifier as the
     * static registration.
     */
    public IPageGeneratorProxy(Object obj) throws java.io.IOException {
        super(obj, "af37682c-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Lets a subclass wrap obj under a different interface identifier iid while inheriting these
     * forwarding methods.
     */
    protected IPageGeneratorProxy(Object obj, String iid)
            throws java.io.IOException {
        super(obj, iid);
    }

    /**
     * Subclass counterpart of the CLSID constructor that takes the interface identifier as iid;
     * unlike the public one, it declares only IOException.
     */
    protected IPageGeneratorProxy(String CLSID, String iid, String host,
            com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException {
        super(CLSID, iid, host, authInfo);
    }

    /**
     * Passes all three arguments unchanged to the Dispatch implementation.
     */
    public void addListener(String iidStr, Object theListener, Object theSource)
            throws java.io.IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    /**
     * Counterpart of addListener that passes iidStr and theListener unchanged to Dispatch; it
     * takes no source argument.
     */
    public void removeListener(String iidStr, Object theListener)
            throws java.io.IOException {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Reads a property chosen by name at run time instead of through a typed getter. The dispatch
     * id is resolved from name on every call, and failures in that lookup or in the call surface
     * as the declared exceptions.
     */
    public Object getPropertyByName(String name)
            throws java.lang.NoSuchFieldException, java.io.IOException,
            com.linar.jintegra.AutomationException {
        // An empty Variant array means the property is read with no arguments.
        Variant[] parameters = new Variant[0];
        // Flag 2L is the same one the single-argument overload uses, whereas invokeMethodByName
        // passes 1L.
        Variant result = super.invoke(name, super.getDispatchIdOfName(name), 2L,
                parameters);
        // Unwraps the returned Variant into a plain Java object for the caller.
        return result.getVARIANT();
    }

    /**
     * Overload that sends one argument named rhs along with the property name, using the same flag
     * as the no-argument read.
     */
    public Object getPropertyByName(String name, Object rhs)
            throws java.lang.NoSuchFieldException, java.io.IOException,
            com.linar.jintegra.AutomationException {
        // A null rhs is sent as a Variant of kind 10 holding the constant 2147614724L, never as a
        // kind-12 wrapper around null; any other rhs is wrapped as kind 12, so rhs = "x" yields
        // new Variant("rhs", 12, "x").
        Variant[] parameters = new Variant[]{((rhs == null) ? (new Variant(
                "rhs", 10, 2147614724L)) : (new Variant("rhs", 12, rhs)))};
        Variant result = super.invoke(name, super.getDispatchIdOfName(name), 2L,
                parameters);
        // The result is unwrapped exactly as in the no-argument overload.
        return result.getVARIANT();
    }

    /**
     * Calls a member by name with positional arguments. A null parameters array fails with
     * NullPointerException at parameters.length before anything is sent, while an empty array
     * sends a call with no arguments.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
            throws java.lang.NoSuchMethodException, java.io.IOException,
            com.linar.jintegra.AutomationException {
        Variant[] variantParameters = new Variant[parameters.length];
        // Builds one Variant per argument, keeping the caller's order.
        for (int i = 0; i < parameters.length; i++) {
            // Arguments are named p0, p1, and so on by position; for {"a", null} this builds
            // Variant("p0", 12, "a") and Variant("p1", 10, 2147614724L), the same null handling as
            // the property setter.
            variantParameters[i] = ((parameters[i] == null) ? (new Variant("p"
                    + i, 10, 2147614724L)) : (new Variant("p" + i, 12,
                    parameters[i])));
        }
        try {
            // Flag 1L separates this method call from the property reads, which pass 2L.
            Variant result = super.invoke(name,
                    super.getDispatchIdOfName(name), 1L, variantParameters);
            // The raw Variant result is unwrapped the same way as in the property helpers.
            return result.getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            // A NoSuchFieldException from either the name lookup or the call is rethrown as
            // NoSuchMethodException so callers get a method-style error; the original exception is
            // not attached as a cause.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    /**
     * The one-element IPageEngine array is the output slot that vtblInvoke fills; its initial null
     * is what the caller gets if the slot is left unset.
     */
    public IPageEngine getParent() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        // The array gives the call a place to write the result, because a Java method cannot hand
        // a value back through a plain reference parameter.
        IPageEngine[] retVal = { null };
        Object[] parameters = new Object[] { retVal };
        // Slot 7 pairs with the first member entry, getParent, in the static descriptor.
        this.vtblInvoke("getParent", 7,
                parameters);
        // Only element 0 is read; the array never holds more than one value.
        return retVal[0];
    }

    /**
     * Uses the same output-slot pattern as getParent, returning the pages object from slot 8.
     */
    public IPages getPages() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        IPages[] retVal = { null };
        Object[] parameters = new Object[] { retVal };
        this.vtblInvoke("getPages", 8,
                parameters);
        return retVal[0];
    }

    /**
     * The drill-down level comes back as a short; the slot starts at 0, which is what the caller
     * gets if the call writes nothing.
     */
    public short getDrillDownLevel() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        short[] retVal = { 0 };
        Object[] parameters = new Object[] { retVal };
        this.vtblInvoke(
                "getDrillDownLevel", 9,
                parameters);
        return retVal[0];
    }

    /**
     * The group path is returned as a plain Object, the same Java type that getPageNumberForGroup
     * and createSubreportPageGenerator accept as a group path.
     */
    public Object getGroupPath() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        Object[] retVal = { null };
        Object[] parameters = new Object[] { retVal };
        this.vtblInvoke("getGroupPath", 10,
                parameters);
        return retVal[0];
    }

    /**
     * Sends groupPath first and the output slot second, matching the order of this member's two
     * Params in the static descriptor; the page number arrives in retVal[0].
     */
    public int getPageNumberForGroup(Object groupPath)
            throws java.io.IOException, com.linar.jintegra.AutomationException {
        int[] retVal = { 0 };
        Object[] parameters = new Object[] { groupPath, retVal };
        this.vtblInvoke(
                "getPageNumberForGroup",
                11, parameters);
        return retVal[0];
    }

    /**
     * Drills at a point on a page and returns a page generator, which the static descriptor
     * registers with this same proxy class; the three ints are boxed because the parameter list is
     * an Object array.
     */
    public IPageGenerator drillOnGraph(int pageNumber, int xOffset, int yOffset)
            throws java.io.IOException, com.linar.jintegra.AutomationException {
        IPageGenerator[] retVal = { null };
        // The argument order pageNumber, xOffset, yOffset, then the slot, lines up with the four
        // Params of drillOnGraph.
        Object[] parameters = new Object[] { new Integer(pageNumber),
                new Integer(xOffset), new Integer(yOffset), retVal };
        this.vtblInvoke("drillOnGraph", 12,
                parameters);
        return retVal[0];
    }

    /**
     * Unlike the other typed methods, this one returns nothing; the caller's own pPageNumber array
     * object, not a copy, is placed in the parameter list as the page-number argument.
     */
    public void searchForText(String text, int direction, int[] pPageNumber)
            throws java.io.IOException, com.linar.jintegra.AutomationException {
        // This slot fills the fourth descriptor entry, the one with an empty name; its contents
        // are dropped when the method returns.
        Object[] retVal = { null };
        Object[] parameters = new Object[] { text, new Integer(direction),
                pPageNumber, retVal };
        this.vtblInvoke("searchForText", 13,
                parameters);
    }

    /**
     * The group name arrives in a one-element String array; null is returned if the slot stays
     * unset.
     */
    public String getGroupName() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        String[] retVal = { null };
        Object[] parameters = new Object[] { retVal };
        this.vtblInvoke("getGroupName", 14,
                parameters);
        return retVal[0];
    }

    /**
     * Reads the report name the same way as getGroupName, but through slot 15.
     */
    public String getReportName() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        String[] retVal = { null };
        Object[] parameters = new Object[] { retVal };
        this.vtblInvoke("getReportName",
                15, parameters);
        return retVal[0];
    }

    /**
     * Reads the containing page number as an int through slot 16; the slot starts at 0.
     */
    public int getContainingPageNumber() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        int[] retVal = { 0 };
        Object[] parameters = new Object[] { retVal };
        this.vtblInvoke(
                "getContainingPageNumber",
                16, parameters);
        return retVal[0];
    }

    /**
     * Reads the containing group path, typed as Object like getGroupPath, from slot 17.
     */
    public Object getContainingGroupPath() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        Object[] retVal = { null };
        Object[] parameters = new Object[] { retVal };
        this.vtblInvoke(
                "getContainingGroupPath",
                17, parameters);
        return retVal[0];
    }

    /**
     * Reads the containing group name as a String from slot 18.
     */
    public String getContainingGroupName() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        String[] retVal = { null };
        Object[] parameters = new Object[] { retVal };
        this.vtblInvoke(
                "getContainingGroupName",
                18, parameters);
        return retVal[0];
    }

    /**
     * Reads the X offset through slot 19; it pairs with getYOffset at slot 20, and both slots
     * start at 0.
     */
    public int getXOffset() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        int[] retVal = { 0 };
        Object[] parameters = new Object[] { retVal };
        this.vtblInvoke("getXOffset", 19,
                parameters);
        return retVal[0];
    }

    /**
     * Y counterpart of getXOffset, read through slot 20.
     */
    public int getYOffset() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        int[] retVal = { 0 };
        Object[] parameters = new Object[] { retVal };
        this.vtblInvoke("getYOffset", 20,
                parameters);
        return retVal[0];
    }

    /**
     * Sends five arguments plus the output slot, six entries that line up with the six Params of
     * renderTotallerETF. startingChildNumber and resultType are boxed as Integer and
     * pastRootLevels as Short, while rootGroupPath and maxNodeCount pass through as Objects; the
     * result comes back untyped in retVal[0].
     */
    public Object renderTotallerETF(Object rootGroupPath,
            int startingChildNumber, short pastRootLevels, Object maxNodeCount,
            int resultType) throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        Object[] retVal = { null };
        Object[] parameters = new Object[] { rootGroupPath,
                new Integer(startingChildNumber), new Short(pastRootLevels),
                maxNodeCount, new Integer(resultType), retVal };
        this.vtblInvoke(
                "renderTotallerETF", 21,
                parameters);
        return retVal[0];
    }

    /**
     * Eight arguments plus the output slot make nine entries, matching nine Params, with
     * includeDrillDownLinks boxed as Boolean and baseURL passed as a String. The first four
     * arguments and resultType keep the names and order used by renderTotallerETF, with
     * openGroupPath, includeDrillDownLinks and baseURL inserted before resultType.
     */
    public Object renderTotallerHTML(Object rootGroupPath,
            int startingChildNumber, short pastRootLevels, Object maxNodeCount,
            Object openGroupPath, boolean includeDrillDownLinks, String baseURL,
            int resultType) throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        Object[] retVal = { null };
        Object[] parameters = new Object[] { rootGroupPath,
                new Integer(startingChildNumber), new Short(pastRootLevels),
                maxNodeCount, openGroupPath, new Boolean(includeDrillDownLinks),
                baseURL, new Integer(resultType), retVal };
        this.vtblInvoke(
                "renderTotallerHTML", 22,
                parameters);
        return retVal[0];
    }

    /**
     * Same argument shape and result type as drillOnGraph, but sent through slot 23 under the
     * drillOnMap name.
     */
    public IPageGenerator drillOnMap(int pageNumber, int xOffset, int yOffset)
            throws java.io.IOException, com.linar.jintegra.AutomationException {
        IPageGenerator[] retVal = { null };
        Object[] parameters = new Object[] { new Integer(pageNumber),
                new Integer(xOffset), new Integer(yOffset), retVal };
        this.vtblInvoke("drillOnMap", 23,
                parameters);
        return retVal[0];
    }

    /**
     * Third drill variant with the same three int arguments and IPageGenerator result, using slot
     * 24.
     */
    public IPageGenerator drillOnSubreport(int pageNumber, int xOffset,
            int yOffset) throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        IPageGenerator[] retVal = { null };
        Object[] parameters = new Object[] { new Integer(pageNumber),
                new Integer(xOffset), new Integer(yOffset), retVal };
        this.vtblInvoke(
                "drillOnSubreport", 24,
                parameters);
        return retVal[0];
    }

    /**
     * resultType is described in the static block with the same identifier string as the
     * renderers' resultType; the exported result comes back untyped in retVal[0].
     */
    public Object export(int resultType) throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        Object[] retVal = { null };
        Object[] parameters = new Object[] { new Integer(resultType), retVal };
        this.vtblInvoke("export", 25,
                parameters);
        return retVal[0];
    }

    /**
     * Both arguments pass through unchanged as Objects; in the static block the drillDownLevel
     * Param carries 10 where groupPath carries 2, and the result is registered with this same
     * proxy class.
     */
    public IPageGenerator createSubreportPageGenerator(Object groupPath,
            Object drillDownLevel) throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        IPageGenerator[] retVal = { null };
        Object[] parameters = new Object[] { groupPath, drillDownLevel, retVal };
        this.vtblInvoke(
                "createSubreportPageGenerator",
                26, parameters);
        return retVal[0];
    }

    /**
     * The boolean result comes back in the slot, which starts as false; the caller's pPageNumber
     * Object array is placed third in the parameter list, the same way searchForText passes its
     * int array.
     */
    public boolean findText(String text, int direction, Object[] pPageNumber)
            throws java.io.IOException, com.linar.jintegra.AutomationException {
        boolean[] retVal = { false };
        Object[] parameters = new Object[] { text, new Integer(direction),
                pPageNumber, retVal };
        this.vtblInvoke("findText", 27,
                parameters);
        return retVal[0];
    }

    static final int xxDummy = 0;

    /**
     * Shared by every lookup in the static block; it turns the checked ClassNotFoundException into
     * NoClassDefFoundError, because a static initializer cannot throw checked exceptions.
     */
    static Class loadClass(String className) {
        try {
            // Class.forName with one argument uses the loader that defined this class, so every
            // named class must be visible from that loader.
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Only the message of the original exception is kept; the exception itself is not
            // attached as a cause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
