/*
 * Client-side proxy that lets Java code call the COM interface IPageGenerator through the
 * J-Integra runtime, which this class extends via Dispatch. The static initializer first runs
 * JIntegraInit.init(), then registers an interface descriptor listing each member's name, Java
 * parameter types and COM parameter descriptors. Each typed method packs its arguments and a
 * one-element output array into an Object[], calls vtblInvoke with a fixed slot index, then
 * returns element 0 of that array. The by-name helpers look up a dispatch ID on every call and
 * invoke through it, for members that have no typed wrapper.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

/**
 * Implements IPageGenerator so callers can use the interface type. Each call goes through the
 * Dispatch base class, which is bound to a remote or existing COM object by one of the
 * constructors.
 */
public class IPageGeneratorProxy extends Dispatch implements IPageGenerator, java.io.Serializable {

    /**
     * Each cached Class field is filled on first use through loadClass, and later descriptors
     * reuse it. For example, iPageGeneratorProxyClass is loaded once and then reused for the
     * return parameter of drillOnGraph, drillOnMap, drillOnSubreport and
     * createSubreportPageGenerator. JIntegraInit.init() runs before any descriptor is built.
     * targetClass holds the IPageGenerator interface class. The vtblInvoke indices below run from
     * 7 to 27 in the same order as these MemberDesc entries, so keep the two in step when adding,
     * removing or reordering members.
     */
    public static final Class targetClass;static final int dummy = 0;static Class iPageGeneratorClass,iPageGeneratorProxyClass,iPageEngineProxyClass,iPagesProxyClass,objectClass,stringClass,intArrayClass,objectArrayClass;static { JIntegraInit.init(); targetClass = (iPageGeneratorClass==null?(iPageGeneratorClass=loadClass("coldfusion.crystal9.IPageGenerator")):iPageGeneratorClass); InterfaceDesc.add("af37682c-6120-4e28-96dd-63fd2dc27b7a",(iPageGeneratorProxyClass==null?(iPageGeneratorProxyClass=loadClass("coldfusion.crystal9.IPageGeneratorProxy")):iPageGeneratorProxyClass),null,7,new MemberDesc[] {
    new MemberDesc("getParent",new Class[] {},new Param[] {
	new Param("ppParent",29,20,4,"af37682b-6120-4e28-96dd-63fd2dc27b7a",(iPageEngineProxyClass==null?(iPageEngineProxyClass=loadClass("coldfusion.crystal9.IPageEngineProxy")):iPageEngineProxyClass))}),
    new MemberDesc("getPages",new Class[] {},new Param[] {
	new Param("ppPages",29,20,4,"af37682d-6120-4e28-96dd-63fd2dc27b7a",(iPagesProxyClass==null?(iPagesProxyClass=loadClass("coldfusion.crystal9.IPagesProxy")):iPagesProxyClass))}),
    new MemberDesc("getDrillDownLevel",new Class[] {},new Param[] {
	new Param("pDrillDownLevel",2,20,8,null,null)}),
    new MemberDesc("getGroupPath",new Class[] {},new Param[] {
	new Param("pGroupPath",12,20,8,null,null)}),
    new MemberDesc("getPageNumberForGroup",new Class[] {
	objectClass==null?(objectClass=loadClass("java.lang.Object")):objectClass},new Param[] {
	new Param("groupPath",12,2,8,null,null),
	new Param("pPageNumber",3,20,8,null,null)}),
    new MemberDesc("drillOnGraph",new Class[] {
	int.class,int.class,int.class},new Param[] {
	new Param("pageNumber",3,2,8,null,null),
	new Param("xOffset",3,2,8,null,null),
	new Param("yOffset",3,2,8,null,null),
	new Param("ppPageGenerator",29,20,4,"af37682c-6120-4e28-96dd-63fd2dc27b7a",(iPageGeneratorProxyClass==null?(iPageGeneratorProxyClass=loadClass("coldfusion.crystal9.IPageGeneratorProxy")):iPageGeneratorProxyClass))}),
    new MemberDesc("searchForText",new Class[] {
	stringClass==null?(stringClass=loadClass("java.lang.String")):stringClass,int.class,intArrayClass==null?(intArrayClass=loadClass("[I")):intArrayClass},new Param[] {
	new Param("text",8,2,8,null,null),
	new Param("direction",3,2,0,"00000000-0000-0000-0000-000000000000",null),
	new Param("pPageNumber",16387,4,8,null,null),
	new Param("",24,0,8,null,null)}),
    new MemberDesc("getGroupName",new Class[] {},new Param[] {
	new Param("ppGroupName",8,20,8,null,null)}),
    new MemberDesc("getReportName",new Class[] {},new Param[] {
	new Param("ppReportName",8,20,8,null,null)}),
    new MemberDesc("getContainingPageNumber",new Class[] {},new Param[] {
	new Param("pContainingPageNumber",3,20,8,null,null)}),
    new MemberDesc("getContainingGroupPath",new Class[] {},new Param[] {
	new Param("pContainingGroupPath",12,20,8,null,null)}),
    new MemberDesc("getContainingGroupName",new Class[] {},new Param[] {
	new Param("ppContainingGroupName",8,20,8,null,null)}),
    new MemberDesc("getXOffset",new Class[] {},new Param[] {
	new Param("pXOffset",3,20,8,null,null)}),
    new MemberDesc("getYOffset",new Class[] {},new Param[] {
	new Param("pYOffset",3,20,8,null,null)}),
    new MemberDesc("renderTotallerETF",new Class[] {
	objectClass==null?(objectClass=loadClass("java.lang.Object")):objectClass,int.class,short.class,objectClass==null?(objectClass=loadClass("java.lang.Object")):objectClass,int.class},new Param[] {
	new Param("rootGroupPath",12,2,8,null,null),
	new Param("startingChildNumber",3,2,8,null,null),
	new Param("pastRootLevels",2,2,8,null,null),
	new Param("maxNodeCount",12,2,8,null,null),
	new Param("resultType",3,2,0,"af376785-6120-4e28-96dd-63fd2dc27b7a",null),
	new Param("pETFArray",12,20,8,null,null)}),
    new MemberDesc("renderTotallerHTML",new Class[] {
	objectClass==null?(objectClass=loadClass("java.lang.Object")):objectClass,int.class,short.class,objectClass==null?(objectClass=loadClass("java.lang.Object")):objectClass,objectClass==null?(objectClass=loadClass("java.lang.Object")):objectClass,boolean.class,stringClass==null?(stringClass=loadClass("java.lang.String")):stringClass,int.class},new Param[] {
	new Param("rootGroupPath",12,2,8,null,null),
	new Param("startingChildNumber",3,2,8,null,null),
	new Param("pastRootLevels",2,2,8,null,null),
	new Param("maxNodeCount",12,2,8,null,null),
	new Param("openGroupPath",12,2,8,null,null),
	new Param("includeDrillDownLinks",11,2,8,null,null),
	new Param("baseURL",8,2,8,null,null),
	new Param("resultType",3,2,0,"af376785-6120-4e28-96dd-63fd2dc27b7a",null),
	new Param("pHTMLArray",12,20,8,null,null)}),
    new MemberDesc("drillOnMap",new Class[] {
	int.class,int.class,int.class},new Param[] {
	new Param("pageNumber",3,2,8,null,null),
	new Param("xOffset",3,2,8,null,null),
	new Param("yOffset",3,2,8,null,null),
	new Param("ppPageGenerator",29,20,4,"af37682c-6120-4e28-96dd-63fd2dc27b7a",(iPageGeneratorProxyClass==null?(iPageGeneratorProxyClass=loadClass("coldfusion.crystal9.IPageGeneratorProxy")):iPageGeneratorProxyClass))}),
    new MemberDesc("drillOnSubreport",new Class[] {
	int.class,int.class,int.class},new Param[] {
	new Param("pageNumber",3,2,8,null,null),
	new Param("xOffset",3,2,8,null,null),
	new Param("yOffset",3,2,8,null,null),
	new Param("ppPageGenerator",29,20,4,"af37682c-6120-4e28-96dd-63fd2dc27b7a",(iPageGeneratorProxyClass==null?(iPageGeneratorProxyClass=loadClass("coldfusion.crystal9.IPageGeneratorProxy")):iPageGeneratorProxyClass))}),
    new MemberDesc("export",new Class[] {
	int.class},new Param[] {
	new Param("resultType",3,2,0,"af376785-6120-4e28-96dd-63fd2dc27b7a",null),
	new Param("pExportArray",12,20,8,null,null)}),
    new MemberDesc("createSubreportPageGenerator",new Class[] {
	objectClass==null?(objectClass=loadClass("java.lang.Object")):objectClass,objectClass==null?(objectClass=loadClass("java.lang.Object")):objectClass},new Param[] {
	new Param("groupPath",12,2,8,null,null),
	new Param("drillDownLevel",12,10,8,null,null),
	new Param("ppPageGenerator",29,20,4,"af37682c-6120-4e28-96dd-63fd2dc27b7a",(iPageGeneratorProxyClass==null?(iPageGeneratorProxyClass=loadClass("coldfusion.crystal9.IPageGeneratorProxy")):iPageGeneratorProxyClass))}),
    new MemberDesc("findText",new Class[] {
	stringClass==null?(stringClass=loadClass("java.lang.String")):stringClass,int.class,objectArrayClass==null?(objectArrayClass=loadClass("[Ljava.lang.Object;")):objectArrayClass},new Param[] {
	new Param("text",8,2,8,null,null),
	new Param("direction",3,2,0,"00000000-0000-0000-0000-000000000000",null),
	new Param("pPageNumber",16396,6,8,null,null),
	new Param("pBool",11,20,8,null,null)})}); }

    /**
     * Returns a fixed version string that does not depend on any instance state.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Constructs a new <code>Dispatch</code> representing a particular CoClass on
     * the given server.
     * @param CLSID the CLSID or programmatic name of the CoClass implementing this interface
     * @param host the name of the host to activate the CoClass on
     * @param authInfo authentication information, or <code>null</code> if the defaults are OK
     */

    public IPageGeneratorProxy(String CLSID, String host, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException {

        // The interface IID is fixed here, so the caller chooses only the CoClass, the host and
        // the authentication. Activation can fail with UnknownHostException or IOException, which
        // propagate to the caller.
        super(CLSID, "af37682c-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);

    }

    /**
     * Constructs an empty proxy.
     */
    public IPageGeneratorProxy() {
    }

    /**
     * Casts <code>o</code> to an instance of this class, or to a subclass.
     * @param o the <code>Dispatch</code> object to cast
     * @throws java.io.IOException if the cast is invalid
     */
    public IPageGeneratorProxy(Object o) throws java.io.IOException {
        // Wraps an existing object under this interface's fixed IID. Subclasses that need a
        // different IID use the protected two-argument form instead.
        super(o, "af37682c-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Casts <code>o</code> to an instance that supports the IID <code>riid</code>,
     * or to a subclass for which this IID is valid.
     * @param o the <code>Dispatch</code> object to cast
     * @throws java.io.IOException if the cast is invalid
     * @param riid the IID of the desired interface
     */
    protected IPageGeneratorProxy(Object o, String riid) throws java.io.IOException {
        // Lets a subclass supply its own IID instead of the IID this class uses.
        super(o, riid);
    }

    /**
     * Constructs a new <code>Dispatch</code> of the given interface representing
     * a particular CoClass on the given server.
     * @param CLSID the CLSID or programmatic name of the CoClass implementing this interface
     * @param riid the IID of the valid interface
     * @param host the name of the host to activate the CoClass on
     * @param authInfo authentication information, or <code>null</code> if the defaults are OK
     */
    protected IPageGeneratorProxy(String CLSID, String riid, String host, com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException {
        // Protected counterpart of the public remote constructor, with the IID chosen by the
        // subclass.
        super(CLSID, riid, host, authInfo);
    }

    /**
     * Subscribe to events raised by this object.
     */
    public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException {
        // Delegates unchanged to Dispatch. It is redeclared here so the subscription methods
        // appear on this proxy's own surface.
        super.addListener(iidStr, theListener, theSource);
    }

    /**
     * Unsubscribe from events raised by this object.
     */
    public void removeListener(String iidStr, Object theListener) throws java.io.IOException {
        // Delegates unchanged to Dispatch. It should be given the same iidStr and listener object
        // that were used to subscribe.
        super.removeListener(iidStr, theListener);
    }

    /**
     * Use this to get an ActiveX property whose type is VT_VARIANT 
     * @param name the name of the property to get
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
        // A plain property get takes no arguments, so the parameter array is empty. The dispatch
        // ID is looked up by name on every call, and an unknown name propagates as the declared
        // NoSuchFieldException.
        Variant[] parameters = new Variant[0];
        // 2 = property get
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Use this to get an ActiveX property by name, passing <code>rhs</code> as a VT_VARIANT argument.
     * @param name the name of the property to get
     * @param rhs the argument value, or <code>null</code> to leave it out
     */
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
        // a null argument is sent as VT_ERROR (10) / DISP_E_PARAMNOTFOUND, others as VT_VARIANT (12)
        Variant[] parameters = new Variant[] { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
        // Same lookup and property-get invoke as the no-argument overload, but with exactly one
        // argument. The result is unwrapped with getVARIANT, so the caller gets a plain Java
        // object.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Use this to call an ActiveX method when you do not know what signature
     * (number of parameters and types) the method has.
     * Every parameter will be given type VT_VARIANT.
     * @param args the method arguments
     * @param name the name of the method to call
     */
    public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {
        // args must not be null. An empty array produces a call with no arguments. Each argument
        // becomes a Variant named p0, p1 and so on, by position.
        Variant[] parameters = new Variant[args.length];
        for (int i = 0; i < args.length; i++) {
            // A null element uses the same missing-parameter marker as getPropertyByName, while
            // every other element is wrapped as a variant. For example, {"a", null} gives p0
            // holding "a" and p1 as the placeholder.
            parameters[i] = args[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, args[i]);
        }
        try {
            // 1 = method call
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, parameters).getVARIANT();
        }
        catch (NoSuchFieldException nsfe) {
            // The name lookup reports an unknown member as NoSuchFieldException. It is converted
            // here so method callers see NoSuchMethodException, and the original exception is not
            // attached as the cause.
            throw new NoSuchMethodException("There is no method called "+name);
        }
    }

    public IPageEngine getParent() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Single-element array that serves as the output slot. Its element stays null unless the
        // call fills it.
        IPageEngine[] retVal = new IPageEngine[] { null };
        // tmpIn holds the inputs in descriptor order followed by the output slot. Here there are
        // no inputs, so it holds only the slot.
        Object[] tmpIn = new Object[] {retVal };

        // Slot 7 is the first index used here and pairs with the first descriptor, getParent.
        this.vtblInvoke("getParent", 7, tmpIn);
        // Returns whatever the call left in the slot, which is null if nothing was stored.
        return retVal[0];
    }

    public IPages getPages() throws java.io.IOException, com.linar.jintegra.AutomationException {
        IPages[] retVal = new IPages[] { null };
        Object[] tmpIn = new Object[] {retVal };

        // Same one-slot pattern at index 8, paired with the getPages descriptor.
        this.vtblInvoke("getPages", 8, tmpIn);
        return retVal[0];
    }

    public short getDrillDownLevel() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // The slot is a short array to match the short return type, and it starts at 0.
        short[] retVal = new short[] { 0 };
        Object[] tmpIn = new Object[] {retVal };

        this.vtblInvoke("getDrillDownLevel", 9, tmpIn);
        return retVal[0];
    }

    /**
     * The group path comes back as an untyped Object because the descriptor gives it a
     * variant-style parameter instead of an interface.
     */
    public Object getGroupPath() throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] retVal = new Object[] { null };
        Object[] tmpIn = new Object[] {retVal };

        this.vtblInvoke("getGroupPath", 10, tmpIn);
        return retVal[0];
    }

    /**
     * groupPath is passed through uncast ahead of the int output slot, matching the order of the
     * two Params in its descriptor.
     */
    public int getPageNumberForGroup(Object groupPath) throws java.io.IOException, com.linar.jintegra.AutomationException {
        int[] retVal = new int[] { 0 };
        Object[] tmpIn = new Object[] {groupPath,retVal };

        this.vtblInvoke("getPageNumberForGroup", 11, tmpIn);
        return retVal[0];
    }

    public IPageGenerator drillOnGraph(int pageNumber, int xOffset, int yOffset) throws java.io.IOException, com.linar.jintegra.AutomationException {
        IPageGenerator[] retVal = new IPageGenerator[] { null };
        // The three ints are boxed into Integer objects because tmpIn is an Object[]. Their order
        // (pageNumber, xOffset, yOffset) must match the descriptor.
        Object[] tmpIn = new Object[] {new Integer(pageNumber),new Integer(xOffset),new Integer(yOffset),retVal };

        this.vtblInvoke("drillOnGraph", 12, tmpIn);
        return retVal[0];
    }

    /**
     * Returns nothing, and the retVal slot is passed but never read afterwards.
     */
    public void searchForText(String text, int direction, int[] pPageNumber) throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] retVal = new Object[] { null };
        // The caller's pPageNumber array goes in as is, so the caller sees whatever the call
        // leaves in it.
        Object[] tmpIn = new Object[] {text,new Integer(direction),pPageNumber,retVal };

        this.vtblInvoke("searchForText", 13, tmpIn);
    }

    public String getGroupName() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Same string-slot pattern as getReportName and getContainingGroupName, which differ only
        // in name and slot index.
        String[] retVal = new String[] { null };
        Object[] tmpIn = new Object[] {retVal };

        this.vtblInvoke("getGroupName", 14, tmpIn);
        return retVal[0];
    }

    public String getReportName() throws java.io.IOException, com.linar.jintegra.AutomationException {
        String[] retVal = new String[] { null };
        Object[] tmpIn = new Object[] {retVal };

        this.vtblInvoke("getReportName", 15, tmpIn);
        return retVal[0];
    }

    public int getContainingPageNumber() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // The containing page number comes back through an int slot that starts at 0, so 0 is
        // returned if the call stores nothing.
        int[] retVal = new int[] { 0 };
        Object[] tmpIn = new Object[] {retVal };

        this.vtblInvoke("getContainingPageNumber", 16, tmpIn);
        return retVal[0];
    }

    public Object getContainingGroupPath() throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Like getGroupPath, but for the containing group, at slot 17.
        Object[] retVal = new Object[] { null };
        Object[] tmpIn = new Object[] {retVal };

        this.vtblInvoke("getContainingGroupPath", 17, tmpIn);
        return retVal[0];
    }

    public String getContainingGroupName() throws java.io.IOException, com.linar.jintegra.AutomationException {
        String[] retVal = new String[] { null };
        Object[] tmpIn = new Object[] {retVal };

        this.vtblInvoke("getContainingGroupName", 18, tmpIn);
        return retVal[0];
    }

    /**
     * The offset getters at slots 19 and 20 share one shape, each with an int slot starting at 0.
     */
    public int getXOffset() throws java.io.IOException, com.linar.jintegra.AutomationException {
        int[] retVal = new int[] { 0 };
        Object[] tmpIn = new Object[] {retVal };

        this.vtblInvoke("getXOffset", 19, tmpIn);
        return retVal[0];
    }

    public int getYOffset() throws java.io.IOException, com.linar.jintegra.AutomationException {
        int[] retVal = new int[] { 0 };
        Object[] tmpIn = new Object[] {retVal };

        this.vtblInvoke("getYOffset", 20, tmpIn);
        return retVal[0];
    }

    public Object renderTotallerETF(Object rootGroupPath, int startingChildNumber, short pastRootLevels, Object maxNodeCount, int resultType) throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] retVal = new Object[] { null };
        // The argument order must follow the six Params in the renderTotallerETF descriptor.
        // pastRootLevels is boxed as Short and resultType as Integer, and maxNodeCount passes
        // through as an Object.
        Object[] tmpIn = new Object[] {rootGroupPath,new Integer(startingChildNumber),new Short(pastRootLevels),maxNodeCount,new Integer(resultType),retVal };

        this.vtblInvoke("renderTotallerETF", 21, tmpIn);
        return retVal[0];
    }

    public Object renderTotallerHTML(Object rootGroupPath, int startingChildNumber, short pastRootLevels, Object maxNodeCount, Object openGroupPath, boolean includeDrillDownLinks, String baseURL, int resultType) throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] retVal = new Object[] { null };
        // Nine entries in descriptor order. includeDrillDownLinks is boxed as Boolean and baseURL
        // passes through as a String, and the rendered result comes back in the final slot.
        Object[] tmpIn = new Object[] {rootGroupPath,new Integer(startingChildNumber),new Short(pastRootLevels),maxNodeCount,openGroupPath,new Boolean(includeDrillDownLinks),baseURL,new Integer(resultType),retVal };

        this.vtblInvoke("renderTotallerHTML", 22, tmpIn);
        return retVal[0];
    }

    public IPageGenerator drillOnMap(int pageNumber, int xOffset, int yOffset) throws java.io.IOException, com.linar.jintegra.AutomationException {
        IPageGenerator[] retVal = new IPageGenerator[] { null };
        // Same shape as drillOnGraph at slot 23, returning the generator obtained by drilling into
        // a map.
        Object[] tmpIn = new Object[] {new Integer(pageNumber),new Integer(xOffset),new Integer(yOffset),retVal };

        this.vtblInvoke("drillOnMap", 23, tmpIn);
        return retVal[0];
    }

    public IPageGenerator drillOnSubreport(int pageNumber, int xOffset, int yOffset) throws java.io.IOException, com.linar.jintegra.AutomationException {
        IPageGenerator[] retVal = new IPageGenerator[] { null };
        // Same shape again at slot 24, for subreports.
        Object[] tmpIn = new Object[] {new Integer(pageNumber),new Integer(xOffset),new Integer(yOffset),retVal };

        this.vtblInvoke("drillOnSubreport", 24, tmpIn);
        return retVal[0];
    }

    public Object export(int resultType) throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] retVal = new Object[] { null };
        // Only resultType goes in, boxed as Integer, and the exported result is returned as an
        // untyped Object.
        Object[] tmpIn = new Object[] {new Integer(resultType),retVal };

        this.vtblInvoke("export", 25, tmpIn);
        return retVal[0];
    }

    public IPageGenerator createSubreportPageGenerator(Object groupPath, Object drillDownLevel) throws java.io.IOException, com.linar.jintegra.AutomationException {
        IPageGenerator[] retVal = new IPageGenerator[] { null };
        // Both inputs pass through as Objects. drillDownLevel is an Object here, while
        // getDrillDownLevel returns a short.
        Object[] tmpIn = new Object[] {groupPath,drillDownLevel,retVal };

        this.vtblInvoke("createSubreportPageGenerator", 26, tmpIn);
        return retVal[0];
    }

    public boolean findText(String text, int direction, Object[] pPageNumber) throws java.io.IOException, com.linar.jintegra.AutomationException {
        boolean[] retVal = new boolean[] { false };
        // Unlike searchForText, this method reads its result from a boolean slot that starts
        // false. pPageNumber is an Object[] that the caller supplies and keeps.
        Object[] tmpIn = new Object[] {text,new Integer(direction),pPageNumber,retVal };

        this.vtblInvoke("findText", 27, tmpIn);
        return retVal[0];
    }

    /**
    * Given a string name of a class, return the Class object.
    */

    static Class loadClass(String className) {
        // Wraps Class.forName so it can be used inside field initializer expressions without
        // declaring a checked exception.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // Rethrows as an Error, so a name that fails during the static initializer stops this
            // class from initializing at all.
            throw new NoClassDefFoundError(cnfe.getMessage());

        }
    }

}
