/*
 * Implements IReportObjects as a J-Integra Dispatch proxy over a COM object, which may be on
 * another host. Loading the class runs JIntegraInit.init and then registers the interface's member
 * layout with InterfaceDesc, which lets the typed getters call vtblInvoke with a fixed vtable
 * index. Each getter passes its arguments plus a one-element array that the runtime fills as the
 * out-parameter, then returns element 0. The by-name methods instead resolve a dispatch id with
 * getDispatchIdOfName and go through invoke, wrapping each argument in a Variant. The static Class
 * fields cache lookups so that each class name is resolved once.
 */
package coldfusion.crystal10;

import com.linar.jintegra.Variant;

/**
 * The class extends Dispatch to get the invoke and vtblInvoke machinery, and it is the class
 * registered for IReportObjects' IID in the static block.
 */
public class IReportObjectsProxy
        extends com.linar.jintegra.Dispatch
        implements IReportObjects, java.io.Serializable
{

    /** runtime class targeted by this proxy */
    public static final Class targetClass;

    /** placeholder field */
    static final int xxDummy = 0;

    // cached class lookups
    static Class iReportObjectsClass;
    /**
     * Each cache field starts as null and is filled on first use by the ternary pattern in the
     * static block, then reused.
     */
    static Class iReportObjectsProxyClass;
    static Class objectClass;
    /**
     * This class is given in getParent's result Param together with an interface id, which pairs
     * the returned object with ISectionProxy.
     */
    static Class iSectionProxyClass;

    /**
     * version of the J-Integra runtime this proxy targets
     */
    protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * create this object from the given CLSID and target server
     */
    public IReportObjectsProxy(String CLSID, String host, com.linar.jintegra.AuthInfo authInfo)
        throws java.net.UnknownHostException, java.io.IOException
    {
        // Asks the runtime for an object of the given CLSID on host, bound to the IID inherited
        // from IReportObjects; the throws clause shows that the host name may fail to resolve.
        super(CLSID, IReportObjectsProxy.IID, host, authInfo);
    }

    /**
     * create an unbound proxy
     */
    public IReportObjectsProxy()
    {
        super();
    }

    /**
     * wrap an existing object with this interface
     */
    public IReportObjectsProxy(Object ptr)
        throws java.io.IOException
    {
        // Uses the IID inherited from IReportObjects; the two protected constructors below let a
        // subclass pass a different interface id instead.
        super(ptr, IReportObjectsProxy.IID);
    }

    /**
     * wrap an existing object with the given interface id
     */
    protected IReportObjectsProxy(Object ptr, String IID_STR)
        throws java.io.IOException
    {
        super(ptr, IID_STR);
    }

    /**
     * create this object from the given CLSID, interface id and target server
     */
    protected IReportObjectsProxy(String CLSID, String IID_STR, String host, com.linar.jintegra.AuthInfo authInfo)
        throws java.io.IOException
    {
        super(CLSID, IID_STR, host, authInfo);
    }

//-----------------------------------------------------------------------------
// class-level static initializer
//-----------------------------------------------------------------------------

    static
    {
        // initialize the J-Integra runtime
        JIntegraInit.init();

        // targetClass is final, so it must be assigned exactly once, here; JIntegraInit.init runs
        // first so the runtime is set up before any lookup or registration.
        targetClass = iReportObjectsClass==null ? (iReportObjectsClass= lookupClass("coldfusion.crystal10.IReportObjects")) : iReportObjectsClass;

        // register the member layout of this interface
        com.linar.jintegra.InterfaceDesc.add
                (IReportObjectsProxy.IID,  // iid
                        iReportObjectsProxyClass == null ? (iReportObjectsProxyClass = lookupClass("coldfusion.crystal10.IReportObjectsProxy")) : iReportObjectsProxyClass,
                        null,                   // base IID
                        7,                      // vtable index of the first member
                        new com.linar.jintegra.MemberDesc[]
                        {
                            new com.linar.jintegra.MemberDesc
                            ( // #0 get_NewEnum
                                "get_NewEnum",
                                new Class[] {
                                },
                                new com.linar.jintegra.Param[]
                                {
                                    new com.linar.jintegra.Param("ppNewEnum", 13, 0x14, 8, null, null),
                                }
                            ),
                            new com.linar.jintegra.MemberDesc
                            ( // #1 getItem
                                "getItem",
                                new Class[] {
                                    objectClass == null ? (objectClass= lookupClass("java.lang.Object")) : objectClass,
                                },
                                new com.linar.jintegra.Param[]
                                {
                                    new com.linar.jintegra.Param("index", 12, 0x2, 8, null, null),
                                    new com.linar.jintegra.Param("ppReportObject", 9, 0x14, 8, null, null),
                                }
                            ),
                            new com.linar.jintegra.MemberDesc
                            ( // #2 getCount
                                "getCount",
                                new Class[] {
                                },
                                new com.linar.jintegra.Param[]
                                {
                                    new com.linar.jintegra.Param("pCount", 3, 0x14, 8, null, null),
                                }
                            ),
                            new com.linar.jintegra.MemberDesc
                            ( // #3 getParent
                                "getParent",
                                new Class[] {
                                },
                                new com.linar.jintegra.Param[]
                                {
                                    new com.linar.jintegra.Param("ppParent", 29, 0x14, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a",
                                    iSectionProxyClass == null ? (iSectionProxyClass=lookupClass("coldfusion.crystal10.ISectionProxy")) : iSectionProxyClass),
                                }
                            ),
                        }
                );
    }

//-----------------------------------------------------------------------------
// operations on default interface (delegated from interface proxy)
//-----------------------------------------------------------------------------

    // inherit default javadoc
    public void addListener(String iidStr, Object theListener, Object theSource)
        throws java.io.IOException
    {
        super.addListener(iidStr, theListener, theSource);
    }

    // inherit default javadoc
    public void removeListener(String iidStr, Object theListener)
        throws java.io.IOException
    {
        super.removeListener(iidStr, theListener);
    }

    // inherit default javadoc
    public Object getPropertyByName(String name)
        throws java.lang.NoSuchFieldException,
               java.io.IOException,
               com.linar.jintegra.AutomationException
    {
        // A get by name passes no arguments and calls invoke with flag 2L, the property-get flag,
        // while invokeMethodByName uses 1L.
        Variant[] parameters = new Variant[0];
        Variant result = super.invoke(name,
                                 getDispatchIdOfName(name),
                                 2L,
                                 parameters);
        // getVARIANT unwraps the result Variant into a plain Java object. An unknown name makes
        // getDispatchIdOfName or invoke raise NoSuchFieldException, which this method declares and
        // passes on.
        return result.getVARIANT();
    }

    // inherit default javadoc
    public Object getPropertyByName(String name, Object rhs)
        throws java.lang.NoSuchFieldException,
               java.io.IOException,
               com.linar.jintegra.AutomationException
    {
        // The single argument is named rhs. A null value becomes a Variant of type 10 with a fixed
        // code, and any other value becomes a type-12 Variant that wraps it, so null is never
        // wrapped directly.
        Variant[] parameters = new Variant[1];
        parameters[0] = rhs==null ? 
            new Variant("rhs", 10, 2147614724L) :
            new Variant("rhs", 12, rhs);
        // This call uses the same get flag as the no-argument form, so rhs is passed as an
        // argument to the getter.
        Variant result = super.invoke(name,
                                 getDispatchIdOfName(name),
                                 2L,
                                 parameters);
        return result.getVARIANT();
    }


    public Object invokeMethodByName(String name, Object[] parameters)
        throws java.lang.NoSuchMethodException,
               java.io.IOException,
               com.linar.jintegra.AutomationException
    {
        // Builds one Variant per argument, named p0, p1 and so on by position, with the same null
        // rule as getPropertyByName; for example, {"x", null} becomes p0 wrapping "x" and p1 of
        // type 10.
        Variant[] params = new Variant[parameters.length];
        for (int i=0; i<parameters.length; i++)
        {
            params[i] = parameters[i]==null
                      ? new Variant("p"+i, 10, 2147614724L) 
                      : new Variant("p"+i, 12, parameters[i]);
        }
        try
        {
            // Flag 1L marks a method call rather than a property get.
            com.linar.jintegra.Variant result = super.invoke(name,
                              getDispatchIdOfName(name),
                              1L,
                              params);
            return result.getVARIANT();
        }
        catch (java.lang.NoSuchFieldException nsfe)
        {
        // An unknown name comes out of the lookup or invoke as NoSuchFieldException, and it is
        // rethrown as NoSuchMethodException to fit this method's throws clause; the original
        // exception is not attached.
        throw new java.lang.NoSuchMethodException("There is no method called "+name);
    }
    }


    /**
     * property get method   (DISPID=-4; vtableIndex=0x7)
     */
    public java.util.Enumeration get_NewEnum()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Uses the out-parameter pattern: during vtblInvoke the runtime writes the result into
        // rVal1[0]. Index 7 is the first vtable slot given in the static block, and it belongs to
        // member #0.
        java.util.Enumeration[] rVal1 = new java.util.Enumeration[1];
        Object[] oParams12 = {rVal1};
        vtblInvoke("get_NewEnum", 7, oParams12);
        return rVal1[0];

    }


    /**
     * property get method   (DISPID=0; vtableIndex=0x8)
     */
    public Object getItem(Object index)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The arguments follow the Param order registered for member #1, with index first and then
        // the result array; the runtime sends index with the type recorded for that Param.
        Object[] rVal2 = new Object[1];
        Object[] oParams13 = {index, rVal2};
        vtblInvoke("getItem", 8, oParams13);
        return rVal2[0];

    }


    /**
     * property get method   (DISPID=161; vtableIndex=0x9)
     */
    public int getCount()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The vtable index is 7 plus the member's position, so getCount, member #2, uses 9; these
        // indices and the order of the MemberDesc array must stay in step.
        int[] rVal3 = new int[1];
        Object[] oParams14 = {rVal3};
        vtblInvoke("getCount", 9, oParams14);
        return rVal3[0];

    }


    /**
     * property get method   (DISPID=100; vtableIndex=0xa)
     */
    public ISection getParent()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The result array is typed ISection, and the Param registered for getParent names
        // ISectionProxy as the class for this result.
        ISection[] rVal4 = new ISection[1];
        Object[] oParams15 = {rVal4};
        vtblInvoke("getParent", 10, oParams15);
        return rVal4[0];

    }

    /**
     * The static block uses this method for every cached class. A missing class becomes
     * NoClassDefFoundError, an Error, so it escapes the initializer as it is and loading of this
     * proxy class fails.
     */
    static Class lookupClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
