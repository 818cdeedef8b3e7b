/*
 * Lets Java code drive one cross-tab group object through J-Integra's COM bridge. The static
 * initializer loads the interface and proxy classes by name and registers an InterfaceDesc with
 * fifteen members and their parameter descriptors. Each typed accessor then calls vtblInvoke with
 * the member name and a slot number, passing its arguments plus a one-element array that receives
 * any result. getPropertyByName and invokeMethodByName instead resolve a member by name at run
 * time and go through invoke with Variant arguments. A class that fails to load surfaces as
 * NoClassDefFoundError during static initialization.
 */
package coldfusion.crystal9;

import com.linar.jintegra.InterfaceDesc;

public class ICrossTabGroupProxy extends com.linar.jintegra.Dispatch
        implements
            ICrossTabGroup,
            java.io.Serializable {
    /**
     * Set once in the static block to the ICrossTabGroup interface class, the type this proxy
     * implements.
     */
    public static final java.lang.Class targetClass;
    static final int xxDummy = 0;
    /**
     * Lazily filled Class caches: each is tested for null before classForName is called, so a
     * class named twice in the static block, such as java.lang.Object, is loaded only the first
     * time.
     */
    static java.lang.Class ICrossTabGroupClass;
    static java.lang.Class ICrossTabGroupProxyClass;
    static java.lang.Class ICrossTabObjectProxyClass;
    static java.lang.Class IFieldDefinitionProxyClass;
    static java.lang.Class ObjectClass;
    static {
        // Called first in the static block, ahead of the class lookups and the InterfaceDesc
        // registration below.
        JIntegraInit.init();
        targetClass = ICrossTabGroupClass == null
                ? (ICrossTabGroupClass = classForName("coldfusion.crystal9.ICrossTabGroup"))
                : ICrossTabGroupClass;
        // Registers this interface under its IID with the proxy class and an ordered MemberDesc
        // array. Each getter has one Param for its result. Each setter has its value Param
        // followed by an unnamed Param, which the setter methods below match with a second array
        // slot. The getParent and getField result Params carry another interface's IID and proxy
        // class, while getCondition and getSortDirection carry an IID with no class.
        // setSpecifiedGroups declares its value with code 16396 where getSpecifiedGroups uses 12,
        // so the two directions are described differently.
        InterfaceDesc.add(
                "af376850-6120-4e28-96dd-63fd2dc27b7a",
                ICrossTabGroupProxyClass == null
                        ? (ICrossTabGroupProxyClass = classForName("coldfusion.crystal9.ICrossTabGroupProxy"))
                        : ICrossTabGroupProxyClass, null, 7,
                new com.linar.jintegra.MemberDesc[]{new com.linar.jintegra.MemberDesc(
                        "getParent", new java.lang.Class[0],
                        new com.linar.jintegra.Param[]{new com.linar.jintegra.Param(
                                "ppCrossTabObject", 29, 20, 4,
                                "af37682a-6120-4e28-96dd-63fd2dc27b7a",
                                ICrossTabObjectProxyClass == null
                                        ? (ICrossTabObjectProxyClass = classForName("coldfusion.crystal9.ICrossTabObjectProxy"))
                                        : ICrossTabObjectProxyClass)}),
                        new com.linar.jintegra.MemberDesc(
                                "getField",
                                new java.lang.Class[0],
                                new com.linar.jintegra.Param[]{new com.linar.jintegra.Param(
                                        "ppField",
                                        29,
                                        20,
                                        4,
                                        "af37680d-6120-4e28-96dd-63fd2dc27b7a",
                                        IFieldDefinitionProxyClass == null
                                                ? (IFieldDefinitionProxyClass = classForName("coldfusion.crystal9.IFieldDefinitionProxy"))
                                                : IFieldDefinitionProxyClass)}),
                        new com.linar.jintegra.MemberDesc(
                                "setField",
                                new java.lang.Class[]{ObjectClass == null
                                        ? (ObjectClass = classForName("java.lang.Object"))
                                        : ObjectClass},
                                new com.linar.jintegra.Param[]{
                                        new com.linar.jintegra.Param("ppField",
                                                12, 2, 8, null, null),
                                        new com.linar.jintegra.Param("", 24, 0,
                                                8, null, null)}),
                        new com.linar.jintegra.MemberDesc(
                                "getCondition",
                                new java.lang.Class[0],
                                new com.linar.jintegra.Param[]{new com.linar.jintegra.Param(
                                        "pGroupCondition", 3, 20, 0,
                                        "af376781-6120-4e28-96dd-63fd2dc27b7a",
                                        null)}),
                        new com.linar.jintegra.MemberDesc(
                                "setCondition",
                                new java.lang.Class[]{int.class},
                                new com.linar.jintegra.Param[]{
                                        new com.linar.jintegra.Param(
                                                "pGroupCondition", 3, 2, 0,
                                                "af376781-6120-4e28-96dd-63fd2dc27b7a",
                                                null),
                                        new com.linar.jintegra.Param("", 24, 0,
                                                8, null, null)}),
                        new com.linar.jintegra.MemberDesc(
                                "getSortDirection",
                                new java.lang.Class[0],
                                new com.linar.jintegra.Param[]{new com.linar.jintegra.Param(
                                        "pSortDirection", 3, 20, 0,
                                        "af376780-6120-4e28-96dd-63fd2dc27b7a",
                                        null)}),
                        new com.linar.jintegra.MemberDesc(
                                "setSortDirection",
                                new java.lang.Class[]{int.class},
                                new com.linar.jintegra.Param[]{
                                        new com.linar.jintegra.Param(
                                                "pSortDirection", 3, 2, 0,
                                                "af376780-6120-4e28-96dd-63fd2dc27b7a",
                                                null),
                                        new com.linar.jintegra.Param("", 24, 0,
                                                8, null, null)}),
                        new com.linar.jintegra.MemberDesc("getBackColor",
                                new java.lang.Class[0],
                                new com.linar.jintegra.Param[]{new com.linar.jintegra.Param(
                                        "pBackColor", 19, 20, 8, null, null)}),
                        new com.linar.jintegra.MemberDesc("setBackColor",
                                new java.lang.Class[]{int.class},
                                new com.linar.jintegra.Param[]{
                                        new com.linar.jintegra.Param(
                                                "pBackColor", 19, 2, 8, null,
                                                null),
                                        new com.linar.jintegra.Param("", 24, 0,
                                                8, null, null)}),
                        new com.linar.jintegra.MemberDesc(
                                "isEnableSuppressSubtotal",
                                new java.lang.Class[0],
                                new com.linar.jintegra.Param[]{new com.linar.jintegra.Param(
                                        "pBool", 11, 20, 8, null, null)}),
                        new com.linar.jintegra.MemberDesc(
                                "setEnableSuppressSubtotal",
                                new java.lang.Class[]{boolean.class},
                                new com.linar.jintegra.Param[]{
                                        new com.linar.jintegra.Param("pBool", 11,
                                                2, 8, null, null),
                                        new com.linar.jintegra.Param("", 24, 0,
                                                8, null, null)}),
                        new com.linar.jintegra.MemberDesc(
                                "isEnableSuppressLabel",
                                new java.lang.Class[0],
                                new com.linar.jintegra.Param[]{new com.linar.jintegra.Param(
                                        "pBool", 11, 20, 8, null, null)}),
                        new com.linar.jintegra.MemberDesc(
                                "setEnableSuppressLabel",
                                new java.lang.Class[]{boolean.class},
                                new com.linar.jintegra.Param[]{
                                        new com.linar.jintegra.Param("pBool", 11,
                                                2, 8, null, null),
                                        new com.linar.jintegra.Param("", 24, 0,
                                                8, null, null)}),
                        new com.linar.jintegra.MemberDesc(
                                "getSpecifiedGroups",
                                new java.lang.Class[0],
                                new com.linar.jintegra.Param[]{new com.linar.jintegra.Param(
                                        "pSpecifedGroupArray", 12, 20, 8, null,
                                        null)}),
                        new com.linar.jintegra.MemberDesc(
                                "setSpecifiedGroups",
                                new java.lang.Class[]{ObjectClass == null
                                        ? (ObjectClass = classForName("java.lang.Object"))
                                        : ObjectClass},
                                new com.linar.jintegra.Param[]{
                                        new com.linar.jintegra.Param(
                                                "pSpecifedGroupArray", 16396, 2,
                                                8, null, null),
                                        new com.linar.jintegra.Param("", 24, 0,
                                                8, null, null)})});
    }

    /**
     * Override of the Dispatch hook that returns the J-Integra version string for this proxy.
     */
    protected java.lang.String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Hands CLSID, this interface's IID, hostName and authInfo to Dispatch; resolving the host can
     * fail with UnknownHostException.
     */
    public ICrossTabGroupProxy(java.lang.String CLSID,
            java.lang.String hostName, com.linar.jintegra.AuthInfo authInfo)
            throws java.net.UnknownHostException, java.io.IOException {
        super(CLSID, "af376850-6120-4e28-96dd-63fd2dc27b7a", hostName,
                authInfo);
    }

    /**
     * Binds nothing: unlike the other constructors it passes no object or IID to Dispatch.
     */
    public ICrossTabGroupProxy() {
    }

    /**
     * Wraps an existing object reference var, requesting this interface's IID from it.
     */
    public ICrossTabGroupProxy(java.lang.Object var)
            throws java.io.IOException {
        super(var, "af376850-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Lets a subclass request a different IID for var instead of this interface's own.
     */
    protected ICrossTabGroupProxy(java.lang.Object var,
            java.lang.String reqIID) throws java.io.IOException {
        super(var, reqIID);
    }

    /**
     * CLSID form with a caller-chosen IID, for subclasses.
     */
    protected ICrossTabGroupProxy(java.lang.String CLSID,
            java.lang.String reqIID, java.lang.String hostName,
            com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException {
        super(CLSID, reqIID, hostName, authInfo);
    }

    /**
     * Public pass-through to Dispatch listener registration, keyed by the event interface's IID
     * string.
     */
    public void addListener(java.lang.String iidStr,
            java.lang.Object theListener, java.lang.Object theSource)
            throws java.io.IOException {
        super.addListener(iidStr, theListener, theSource);
    }

    /**
     * Counterpart to addListener, removing theListener from the interface named by iidStr.
     */
    public void removeListener(java.lang.String iidStr,
            java.lang.Object theListener) throws java.io.IOException {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Reads a property by name at run time. getDispatchIdOfName resolves the name and is declared
     * to throw NoSuchFieldException. invoke then runs with an empty argument stack, and the
     * returned Variant is unwrapped with getVARIANT.
     */
    public java.lang.Object getPropertyByName(java.lang.String name) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
        com.linar.jintegra.Variant result;
        com.linar.jintegra.Variant[] acStack = new com.linar.jintegra.Variant[0];
        // The only difference from the call in invokeMethodByName is the flag: 2 here and 1 there.
        result = super.invoke(name, super.getDispatchIdOfName(name),
                2L, acStack);
        return result.getVARIANT();
    }

    /**
     * Same path as the one-argument overload, but with a single argument wrapped as a Variant
     * named rhs; the call still uses flag 2.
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
     * Calls a member by name with positional arguments. Each params element becomes a Variant
     * named p0, p1 and so on, and invoke runs with flag 1. A name that getDispatchIdOfName cannot
     * resolve surfaces as NoSuchMethodException rather than NoSuchFieldException.
     */
    public java.lang.Object invokeMethodByName(java.lang.String name,
            java.lang.Object[] params)
            throws java.lang.NoSuchMethodException, java.io.IOException,
            com.linar.jintegra.AutomationException {
        try {
            com.linar.jintegra.Variant result;
            // params must not be null, since its length sizes the Variant array; an empty array
            // makes a call with no arguments.
            com.linar.jintegra.Variant vp[] = new com.linar.jintegra.Variant[params.length];
            for (int i = 0; i < params.length; i++) {
                // For params {"A", null}, vp[0] is Variant p0 holding "A" with code 12, and vp[1]
                // is p1 carrying the omitted-argument marker.
                vp[i] = params[i] != null ? new com.linar.jintegra.Variant("p"
                        + i, 12, params[i]) : new com.linar.jintegra.Variant("p"
                        + i, 10, 2147614724L);
            }

            result = super.invoke(name, super.getDispatchIdOfName(name),
                    1L, vp);
            return result.getVARIANT();
        } catch (java.lang.NoSuchFieldException nsfe) {
            // Rewraps the lookup failure so a method caller sees a method-style exception; the
            // original exception is not kept as the cause.
            throw new java.lang.NoSuchMethodException(
                    "There is no method called " + name);
        }
    }

    /**
     * Reads the parent through slot 7. The result comes back in r0, a one-element array passed
     * inside the argument array p0, which vtblInvoke fills.
     */
    public ICrossTabObject getParent() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        ICrossTabObject[] r0 = new ICrossTabObject[1];
        // Presets the slot; if vtblInvoke leaves it untouched, null is returned.
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[1];
        p0[0] = r0;
        // Slot numbers in this class run from 7 to 21 in the same order as the MemberDesc array
        // registered above, starting at the 7 passed to InterfaceDesc.add; keep the two in step
        // when editing either.
        vtblInvoke("getParent", 7, p0);
        return r0[0];
    }

    /**
     * Same out-array pattern as getParent, at slot 8, returning the field as an IFieldDefinition.
     */
    public IFieldDefinition getField() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        IFieldDefinition[] r0 = new IFieldDefinition[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[1];
        p0[0] = r0;
        vtblInvoke("getField", 8, p0);
        return r0[0];
    }

    /**
     * Passes ppField as an Object plus a second, empty one-element array that lines up with the
     * unnamed second Param registered for setField; nothing is read back.
     */
    public void setField(java.lang.Object ppField) throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        java.lang.Object[] r0 = new java.lang.Object[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[2];
        p0[0] = ppField;
        p0[1] = r0;
        vtblInvoke("setField", 9, p0);
    }

    /**
     * The result comes back in an int array, so 0 is returned if vtblInvoke does not write it.
     */
    public int getCondition() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        int[] r0 = new int[1];
        r0[0] = 0;
        java.lang.Object[] p0 = new java.lang.Object[1];
        p0[0] = r0;
        vtblInvoke("getCondition", 10, p0);
        return r0[0];
    }

    /**
     * Boxes the int because the argument array holds Objects; r0 again fills the trailing unnamed
     * Param slot.
     */
    public void setCondition(int pGroupCondition) throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        java.lang.Object[] r0 = new java.lang.Object[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[2];
        p0[0] = new java.lang.Integer(pGroupCondition);
        p0[1] = r0;
        vtblInvoke("setCondition", 11, p0);
    }

    /**
     * Slot 12; same int out-array pattern as getCondition.
     */
    public int getSortDirection() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        int[] r0 = new int[1];
        r0[0] = 0;
        java.lang.Object[] p0 = new java.lang.Object[1];
        p0[0] = r0;
        vtblInvoke("getSortDirection", 12, p0);
        return r0[0];
    }

    /**
     * Slot 13; boxes the direction value the same way as setCondition.
     */
    public void setSortDirection(int pSortDirection)
            throws java.io.IOException, com.linar.jintegra.AutomationException {
        java.lang.Object[] r0 = new java.lang.Object[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[2];
        p0[0] = new java.lang.Integer(pSortDirection);
        p0[1] = r0;
        vtblInvoke("setSortDirection", 13, p0);
    }

    /**
     * Slot 14; the colour comes back as a plain int in r0.
     */
    public int getBackColor() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        int[] r0 = new int[1];
        r0[0] = 0;
        java.lang.Object[] p0 = new java.lang.Object[1];
        p0[0] = r0;
        vtblInvoke("getBackColor", 14, p0);
        return r0[0];
    }

    /**
     * Slot 15; the int is passed unchanged as an Integer, with no range check on the Java side.
     */
    public void setBackColor(int pBackColor) throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        java.lang.Object[] r0 = new java.lang.Object[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[2];
        p0[0] = new java.lang.Integer(pBackColor);
        p0[1] = r0;
        vtblInvoke("setBackColor", 15, p0);
    }

    /**
     * Slot 16; a boolean array carries the result, so false is returned if nothing is written.
     */
    public boolean isEnableSuppressSubtotal() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        boolean[] r0 = new boolean[1];
        r0[0] = false;
        java.lang.Object[] p0 = new java.lang.Object[1];
        p0[0] = r0;
        vtblInvoke("isEnableSuppressSubtotal", 16, p0);
        return r0[0];
    }

    /**
     * Slot 17; boxes pBool as a Boolean for the Object argument array.
     */
    public void setEnableSuppressSubtotal(boolean pBool)
            throws java.io.IOException, com.linar.jintegra.AutomationException {
        java.lang.Object[] r0 = new java.lang.Object[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[2];
        p0[0] = new java.lang.Boolean(pBool);
        p0[1] = r0;
        vtblInvoke("setEnableSuppressSubtotal", 17, p0);
    }

    /**
     * Slot 18; same boolean out-array pattern as isEnableSuppressSubtotal.
     */
    public boolean isEnableSuppressLabel() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        boolean[] r0 = new boolean[1];
        r0[0] = false;
        java.lang.Object[] p0 = new java.lang.Object[1];
        p0[0] = r0;
        vtblInvoke("isEnableSuppressLabel", 18, p0);
        return r0[0];
    }

    /**
     * Slot 19; mirrors setEnableSuppressSubtotal.
     */
    public void setEnableSuppressLabel(boolean pBool)
            throws java.io.IOException, com.linar.jintegra.AutomationException {
        java.lang.Object[] r0 = new java.lang.Object[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[2];
        p0[0] = new java.lang.Boolean(pBool);
        p0[1] = r0;
        vtblInvoke("setEnableSuppressLabel", 19, p0);
    }

    /**
     * Slot 20; the group array comes back untyped as Object, so callers cast it to whatever
     * vtblInvoke placed there.
     */
    public java.lang.Object getSpecifiedGroups() throws java.io.IOException,
            com.linar.jintegra.AutomationException {
        java.lang.Object[] r0 = new java.lang.Object[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[1];
        p0[0] = r0;
        vtblInvoke("getSpecifiedGroups", 20, p0);
        return r0[0];
    }

    /**
     * Slot 21, the last registered member; pSpecifedGroupArray is passed as given, including null.
     */
    public void setSpecifiedGroups(java.lang.Object pSpecifedGroupArray)
            throws java.io.IOException, com.linar.jintegra.AutomationException {
        java.lang.Object[] r0 = new java.lang.Object[1];
        r0[0] = null;
        java.lang.Object[] p0 = new java.lang.Object[2];
        p0[0] = pSpecifedGroupArray;
        p0[1] = r0;
        vtblInvoke("setSpecifiedGroups", 21, p0);
    }

    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError carrying its message.
     * Because the static block calls this, a missing class makes initialization of this proxy
     * fail.
     */
    static java.lang.Class classForName(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException cnfe) {
            throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
        }

    }
}
