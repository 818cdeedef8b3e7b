/*
 * Proxy for a collection of cross-tab groups, following the same J-Integra pattern as
 * ICrossTabGroupProxy. The static block loads the interface and proxy classes and registers six
 * members with InterfaceDesc. Each typed method then calls vtblInvoke with its slot number, 7
 * through 12 in registration order, and reads any result from a one-element array. getItem and add
 * hand back ICrossTabGroup objects, which links this collection to the single-group proxy.
 * getPropertyByName and invokeMethodByName reach members by name through invoke.
 */
package coldfusion.crystal9;

import com.linar.jintegra.InterfaceDesc;

public class ICrossTabGroupsProxy extends com.linar.jintegra.Dispatch
        implements
            ICrossTabGroups,
            java.io.Serializable {
    /**
     * Set in the static block to the ICrossTabGroups interface class.
     */
    public static final java.lang.Class targetClass;
    static final int xxDummy = 0;
    /**
     * Class caches filled through classForName on first need; ICrossTabGroupProxyClass is named
     * twice in the registration and is loaded only at the first.
     */
    static java.lang.Class ICrossTabGroupsClass;
    static java.lang.Class ICrossTabGroupsProxyClass;
    static java.lang.Class ICrossTabObjectProxyClass;
    static java.lang.Class ICrossTabGroupProxyClass;
    static java.lang.Class ObjectClass;
    static {
        // Runs ahead of the class lookups and the registration.
        JIntegraInit.init();
        targetClass = ICrossTabGroupsClass == null
                ? (ICrossTabGroupsClass = classForName("coldfusion.crystal9.ICrossTabGroups"))
                : ICrossTabGroupsClass;
        // Registers the collection's IID with an ordered MemberDesc array. getItem and add each
        // carry, after their input Param, a result Param with the single-group IID and
        // ICrossTabGroupProxy class. delete ends in an unnamed Param, like the setters of the
        // group proxy, and get_NewEnum and getCount carry only a result Param.
        InterfaceDesc.add(
                "af37684f-6120-4e28-96dd-63fd2dc27b7a",
                ICrossTabGroupsProxyClass == null
                        ? (ICrossTabGroupsProxyClass = classForName("coldfusion.crystal9.ICrossTabGroupsProxy"))
                        : ICrossTabGroupsProxyClass, null, 7,
                new com.linar.jintegra.MemberDesc[]{new com.linar.jintegra.MemberDesc(
                        "get_NewEnum", new java.lang.Class[0],
                        new com.linar.jintegra.Param[]{new com.linar.jintegra.Param(
                                "ppNewEnum", 13, 20, 8, null, null)}),
                        new com.linar.jintegra.MemberDesc(
                                "getParent",
                                new java.lang.Class[0],
                                new com.linar.jintegra.Param[]{new com.linar.jintegra.Param(
                                        "ppCrossTabObject",
                                        29,
                                        20,
                                        4,
                                        "af37682a-6120-4e28-96dd-63fd2dc27b7a",
                                        ICrossTabObjectProxyClass == null
                                                ? (ICrossTabObjectProxyClass = classForName("coldfusion.crystal9.ICrossTabObjectProxy"))
                                                : ICrossTabObjectProxyClass)}),
                        new com.linar.jintegra.MemberDesc("getCount",
                                new java.lang.Class[0],
                                new com.linar.jintegra.Param[]{new com.linar.jintegra.Param(
                                        "pCount", 3, 20, 8, null, null)}),
                        new com.linar.jintegra.MemberDesc(
                                "getItem",
                                new java.lang.Class[]{int.class},
                                new com.linar.jintegra.Param[]{
                                        new com.linar.jintegra.Param("index", 3,
                                                2, 8, null, null),
                                        new com.linar.jintegra.Param(
                                                "ppCrossTabGroup",
                                                29,
                                                20,
                                                4,
                                                "af376850-6120-4e28-96dd-63fd2dc27b7a",
                                                ICrossTabGroupProxyClass == null
                                                        ? (ICrossTabGroupProxyClass = classForName("coldfusion.crystal9.ICrossTabGroupProxy"))
                                                        : ICrossTabGroupProxyClass)}),
                        new com.linar.jintegra.MemberDesc(
                                "add",
                                new java.lang.Class[]{ObjectClass == null
                                        ? (ObjectClass = classForName("java.lang.Object"))
                                        : ObjectClass},
                                new com.linar.jintegra.Param[]{
                                        new com.linar.jintegra.Param("field",
                                                12, 2, 8, null, null),
                                        new com.linar.jintegra.Param(
                                                "ppCrossTabGroup",
                                                29,
                                                20,
                                                4,
                                                "af376850-6120-4e28-96dd-63fd2dc27b7a",
                                                ICrossTabGroupProxyClass == null
                                                        ? (ICrossTabGroupProxyClass = classForName("coldfusion.crystal9.ICrossTabGroupProxy"))
                                                        : ICrossTabGroupProxyClass)}),
                        new com.linar.jintegra.MemberDesc(
                                "delete",
                                new java.lang.Class[]{int.class},
                                new com.linar.jintegra.Param[]{
                                        new com.linar.jintegra.Param("index", 3,
                                                2, 8, null, null),
                                        new com.linar.jintegra.Param("", 24, 0,
                                                8, null, null)})});
    }

    /**
     * Version hook for Dispatch, returning the same value as the group proxy.
     */
    protected java.lang.String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Hands CLSID, this collection's IID, hostName and authInfo to Dispatch; resolving the host
     * can fail with UnknownHostException.
     */
    public ICrossTabGroupsProxy(java.lang.String CLSID,
            java.lang.String hostName, com.linar.jintegra.AuthInfo authInfo)
            throws java.net.UnknownHostException, java.io.IOException {
        super(CLSID, "af37684f-6120-4e28-96dd-63fd2dc27b7a", hostName,
                authInfo);
    }

    /**
     * Binds nothing, passing no object or IID to Dispatch.
     */
    public ICrossTabGroupsProxy() {
    }

    /**
     * Wraps an existing reference, requesting the collection IID from it.
     */
    public ICrossTabGroupsProxy(java.lang.Object var) throws java.io.IOException {
        super(var, "af37684f-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Subclass form that requests reqIID instead.
     */
    protected ICrossTabGroupsProxy(java.lang.Object var,
            java.lang.String reqIID) throws java.io.IOException {
        super(var, reqIID);
    }

    protected ICrossTabGroupsProxy(java.lang.String CLSID,
            java.lang.String reqIID, java.lang.String hostName,
            com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException {
        super(CLSID, reqIID, hostName, authInfo);
    }

    /**
     * Delegates listener registration to Dispatch.
     */
    public void addListener(java.lang.String iidStr,
            java.lang.Object theListener, java.lang.Object theSource)
            throws java.io.IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(java.lang.String iidStr,
            java.lang.Object theListener) throws java.io.IOException {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Name-based property read: the dispatch id is resolved from name, invoke runs with flag 2 and
     * an empty argument stack, and the Variant is unwrapped.
     */
    public java.lang.Object getPropertyByName(java.lang.String name) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
        com.linar.jintegra.Variant result;
        com.linar.jintegra.Variant[] acStack = new com.linar.jintegra.Variant[0];
        result = super.invoke(name, super.getDispatchIdOfName(name),
                2L, acStack);
        return result.getVARIANT();
    }

    /**
     * One-argument form; a non-null rhs is wrapped as a Variant named rhs.
     */
    public java.lang.Object getPropertyByName(java.lang.String name,
            java.lang.Object rhs) throws java.lang.NoSuchFieldException,
            java.io.IOException, com.linar.jintegra.AutomationException {
        com.linar.jintegra.Variant result;
        com.linar.jintegra.Variant acStack[] = new com.linar.jintegra.Variant[1];
        // a null argument is passed as VT_ERROR / DISP_E_PARAMNOTFOUND (omitted)
        acStack[0] = rhs != null ? new com.linar.jintegra.Variant("rhs", 12,
                rhs) : new com.linar.jintegra.Variant("rhs", 10, 2147614724L);
        result = super.invoke(name, super.getDispatchIdOfName(name),
                2L, acStack);
        return result.getVARIANT();
    }

    /**
     * Positional call by name using flag 1. A null params throws before any call, and an
     * unresolved name becomes NoSuchMethodException.
     */
    public java.lang.Object invokeMethodByName(java.lang.String name,
            java.lang.Object[] params)
            throws java.lang.NoSuchMethodException, java.io.IOException,
            com.linar.jintegra.AutomationException {
        try {
            com.linar.jintegra.Variant result;
            com.linar.jintegra.Variant vp[] = new com.linar.jintegra.Variant[params.length];
            for (int i = 0; i < params.length; i++) {
                // Example: params {3} yields one Variant p0 holding Integer 3.
                vp[i] = params[i] != null ? new com.linar.jintegra.Variant("p"
                        + i, 12, params[i]) : new com.linar.jintegra.Variant("p"
                        + i, 10, 2147614724L);
            }

            result = super.invoke(name, super.getDispatchIdOfName(name),
                    1L, vp);
            return result.getVARIANT();
        } catch (java.lang.NoSuchFieldException nsfe) {
            // Drops the original exception and reports only the name.
            throw new java.lang.NoSuchMethodException(
                    "There is no method called " + name);
        }
    }

    /**
     * Slot 7 returns the enumerator through a one-element Enumeration array; null comes back if
     * vtblInvoke writes nothing.
     */
    public java.util.Enumeration get_NewEnum() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        java.util.Enumeration[] r0 = new java.util.Enumeration[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[1];
        p0[0] = r0;
        vtblInvoke("get_NewEnum", 7, p0);
        return r0[0];
    }

    /**
     * Slot 8; this is the same parent type as ICrossTabGroupProxy.getParent, at a different slot
     * because the member order differs.
     */
    public ICrossTabObject getParent() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        ICrossTabObject[] r0 = new ICrossTabObject[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[1];
        p0[0] = r0;
        vtblInvoke("getParent", 8, p0);
        return r0[0];
    }

    /**
     * Slot 9; the count is returned through an int array, or 0 if vtblInvoke does not write it.
     */
    public int getCount() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        int[] r0 = new int[1];
        r0[0] = 0;
        java.lang.Object[] p0 = new java.lang.Object[1];
        p0[0] = r0;
        vtblInvoke("getCount", 9, p0);
        return r0[0];
    }

    /**
     * Slot 10: index goes in p0[0] as an Integer, and the group comes back in r0 at p0[1],
     * matching the two registered Params. The Java side does no bounds check, so the index base
     * and range are whatever the COM side accepts.
     */
    public ICrossTabGroup getItem(int index) throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        ICrossTabGroup[] r0 = new ICrossTabGroup[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[2];
        p0[0] = new java.lang.Integer(index);
        p0[1] = r0;
        vtblInvoke("getItem", 10, p0);
        return r0[0];
    }

    /**
     * Slot 11: field is passed as given and the new group is returned through r0 as an
     * ICrossTabGroup, which the caller can then configure through the group proxy's setters.
     */
    public ICrossTabGroup add(java.lang.Object field) throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        ICrossTabGroup[] r0 = new ICrossTabGroup[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[2];
        p0[0] = field;
        p0[1] = r0;
        vtblInvoke("add", 11, p0);
        return r0[0];
    }

    /**
     * Slot 12: the index is boxed, and r0 fills the unnamed trailing Param; nothing is read back
     * from it.
     */
    public void delete(int index) throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        java.lang.Object[] r0 = new java.lang.Object[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[2];
        p0[0] = new java.lang.Integer(index);
        p0[1] = r0;
        vtblInvoke("delete", 12, p0);
    }

    /**
     * Converts ClassNotFoundException to NoClassDefFoundError, so a missing class fails this
     * proxy's static initialization.
     */
    static java.lang.Class classForName(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException cnfe) {
            throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
        }

    }
}
