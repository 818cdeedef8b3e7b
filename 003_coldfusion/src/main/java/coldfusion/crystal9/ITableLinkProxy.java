/*
 * Exposes a COM table-link object as the Java interface ITableLink by dispatching through the
 * JIntegra Dispatch base class. After JIntegraInit.init runs, the static block registers the
 * interface id with nine member descriptions. Each typed getter passes a one-element holder to
 * vtblInvoke with its slot number and returns element 0. The name-based methods look up a dispatch
 * id per call and wrap their arguments as Variants, sending null as a missing-argument marker.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Variant;

/**
 * Proxy class implementing the Java interface for the JIntegra library.
 */
public class ITableLinkProxy extends com.linar.jintegra.Dispatch
    implements coldfusion.crystal9.ITableLink,
    java.io.Serializable {
    /**
     * Holds the Class of ITableLink and is assigned once, when the class initializes.
     */
    public static final java.lang.Class targetClass;

    final static int xxDummy = 0;

    static { JIntegraInit.init(); }

    /**
     * These Class fields cache each loaded Class, starting as null and filled by the ternary
     * guards in the static block.
     */
    static java.lang.Class iTableLinkClass;

    static java.lang.Class iTableLinkProxyClass;

    static java.lang.Class iDatabaseProxyClass;

    /**
     * Both getSourceTable and getDestinationTable describe their results with this class. The
     * second reference reuses the cached value rather than loading it again.
     */
    static java.lang.Class iDatabaseTableProxyClass;

    /**
     * Shared in the same way by getSourceFields and getDestinationFields.
     */
    static java.lang.Class iDatabaseFieldDefinitionsProxyClass;

    static {
        // JIntegraInit.init, declared earlier in the class, runs before this block because static
        // initializers run in textual order.
        targetClass = (iTableLinkClass
					 != null ? iTableLinkClass
					 : (iTableLinkClass = ITableLinkProxy.loadClass("coldfusion.crystal9.ITableLink")));
        // The vtblInvoke slots start at the 7 given here and follow this list's order: getParent
        // 7, getSourceTable 8, getDestinationTable 9, getJoinType 10, getLookupType 11,
        // isPartialMatchEnabled 12, getIndexUsed 13, getSourceFields 14, getDestinationFields 15.
        // Any change to the order must be matched in those calls.
        com.linar.jintegra.InterfaceDesc.add("af37681c-6120-4e28-96dd-63fd2dc27b7a"
						 , (iTableLinkProxyClass != null
							? iTableLinkProxyClass
							: (iTableLinkProxyClass = ITableLinkProxy.loadClass("coldfusion.crystal9.ITableLinkProxy")))
						 , null
						 , 7
						 , new com.linar.jintegra.MemberDesc[]{
							 new com.linar.jintegra.MemberDesc("getParent"
							   , new Class[]{

							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("ppParent"
												, 29
												, 20
												, 4
												, "af376818-6120-4e28-96dd-63fd2dc27b7a"
												, (iDatabaseProxyClass != null
												   ? iDatabaseProxyClass
												   : (iDatabaseProxyClass = ITableLinkProxy.loadClass("coldfusion.crystal9.IDatabaseProxy"))))
							   })
							 , new com.linar.jintegra.MemberDesc("getSourceTable"
							   , new Class[]{

							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("ppSrcTable"
												, 29
												, 20
												, 4
												, "af37681a-6120-4e28-96dd-63fd2dc27b7a"
												, (iDatabaseTableProxyClass != null
												   ? iDatabaseTableProxyClass
												   : (iDatabaseTableProxyClass = ITableLinkProxy.loadClass("coldfusion.crystal9.IDatabaseTableProxy"))))
							   })
							 , new com.linar.jintegra.MemberDesc("getDestinationTable"
							   , new Class[]{

							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("ppDestTable"
												, 29
												, 20
												, 4
												, "af37681a-6120-4e28-96dd-63fd2dc27b7a"
												, (iDatabaseTableProxyClass != null
												   ? iDatabaseTableProxyClass
												   : (iDatabaseTableProxyClass = ITableLinkProxy.loadClass("coldfusion.crystal9.IDatabaseTableProxy"))))
							   })
							 , new com.linar.jintegra.MemberDesc("getJoinType"
							   , new Class[]{

							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("pJoinType"
												, 3
												, 20
												, 0
												, "af3767a9-6120-4e28-96dd-63fd2dc27b7a"
												, null)
							   })
							 , new com.linar.jintegra.MemberDesc("getLookupType"
							   , new Class[]{

							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("pLookupType"
												, 3
												, 20
												, 0
												, "af3767aa-6120-4e28-96dd-63fd2dc27b7a"
												, null)
							   })
							 , new com.linar.jintegra.MemberDesc("isPartialMatchEnabled"
							   , new Class[]{

							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("pBool"
												, 11
												, 20
												, 8
												, null
												, null)
							   })
							 , new com.linar.jintegra.MemberDesc("getIndexUsed"
							   , new Class[]{

							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("pIndexUsed"
												, 2
												, 20
												, 8
												, null
												, null)
							   })
							 , new com.linar.jintegra.MemberDesc("getSourceFields"
							   , new Class[]{

							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("ppSrcFields"
												, 29
												, 20
												, 4
												, "af37681d-6120-4e28-96dd-63fd2dc27b7a"
												, (iDatabaseFieldDefinitionsProxyClass != null
												   ? iDatabaseFieldDefinitionsProxyClass
												   : (iDatabaseFieldDefinitionsProxyClass = ITableLinkProxy.loadClass("coldfusion.crystal9.IDatabaseFieldDefinitionsProxy"))))
							   })
							 , new com.linar.jintegra.MemberDesc("getDestinationFields"
							   , new Class[]{

							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("ppDestFields"
												, 29
												, 20
												, 4
												, "af37681d-6120-4e28-96dd-63fd2dc27b7a"
												, (iDatabaseFieldDefinitionsProxyClass != null
												   ? iDatabaseFieldDefinitionsProxyClass
												   : (iDatabaseFieldDefinitionsProxyClass = ITableLinkProxy.loadClass("coldfusion.crystal9.IDatabaseFieldDefinitionsProxy"))))
							   })
						 });
    } // static

    /**
     * Return the version of the JIntegra program used to generate this proxy
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    //
    // constructors
    //

    /**
     * Connect to an automation object at a specified host
     *
     * @param CLSID     the CLSID of the automation object
     * @param host      the host name (or IP address) to create the object on
     * @param authInfo  an AuthInfo object
     **/
    public ITableLinkProxy(String CLSID,
         String host,
         com.linar.jintegra.AuthInfo authInfo)
	throws java.net.UnknownHostException, java.io.IOException {
        // Uses the same interface id registered above, so the new remote object is reached through
        // this member table.
        super(CLSID, "af37681c-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Constructor used for deserialization
     */
    public ITableLinkProxy() { }

    /**
     * Construct a proxy from a com.linar.jintegra.Dispatch object
     * @param comObject  the Variant, Dispatch or IUnknown object to cast to this type
     * @throws java.io.IOException   if an I/O error occurs
     */
    public ITableLinkProxy(Object comObject) throws java.io.IOException {
        // Casts an existing Variant, Dispatch or IUnknown to the interface id registered above.
        super(comObject, "af37681c-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Construct a proxy from a com.linar.jintegra.Dispatch object
     * @param comObject  the Variant, Dispatch or IUnknown object to cast to this type
     * @param IID        the IID of the interface to proxy
     * @throws java.io.IOException   if an I/O error occurs
     */
    protected ITableLinkProxy(Object comObject,
              String IID) throws java.io.IOException {
        // A subclass may pass another interface id here.
        super(comObject, IID);
    }

    /**
     * Connect to an automation object at a specified host, using the given interface
     * @param CLSID     the CLSID of the automation object
     * @param IID       the IID of the interface to proxy
     * @param host      the host name (or IP address) to create the object on
     * @param authInfo  an AuthInfo object
     * @throws java.io.IOException   if an I/O error occurs
     */
    protected ITableLinkProxy(String CLSID,
               String IID,
               String host,
               com.linar.jintegra.AuthInfo authInfo)
	throws java.io.IOException {
        // The same as the public host constructor, except that the caller supplies the interface
        // id.
        super(CLSID, IID, host, authInfo);
    }

    //
    // EVENT LISTENERS
    //

    public void addListener(String className, Object listener, Object cookie)
	throws java.io.IOException {
        // Forwards to Dispatch without change, as does removeListener below.
        super.addListener(className, listener, cookie);
    }

    public void removeListener(String className, Object listener)
	throws java.io.IOException {
        super.removeListener(className, listener);
    }

    //
    // INVOKING COM METHODS
    //

    public Object getPropertyByName(String propertyName)
	throws java.lang.NoSuchFieldException, java.io.IOException,
	       com.linar.jintegra.AutomationException {
        // No arguments are sent. The name lookup runs before invoke, so an unknown property fails
        // with NoSuchFieldException before any call is made.
        Variant[] parameters = new Variant[0];
        // 2L marks property access, unlike the 1L method-call flag in invokeMethodByName.
        return super.invoke(propertyName, super.getDispatchIdOfName(propertyName),
                        2L, parameters).getVARIANT();
    }

    public Object getPropertyByName(String propName, Object rhs)
	throws java.lang.NoSuchFieldException, java.io.IOException,
	       com.linar.jintegra.AutomationException {
        // Sends one argument, built from rhs, under the same name lookup and flag as the overload
        // above.
        Variant[] parameters = new Variant[1];
        // A null rhs is replaced by the missing-argument marker instead of being wrapped as a
        // value.
        if (rhs == null) {
            // missing argument marker
            parameters[0] = new Variant("rhs", 10, 2147614724L);
        }
        else {
            parameters[0] = new Variant("rhs", 12, rhs);
        }
        return super.invoke(propName, super.getDispatchIdOfName(propName),
                        2L, parameters).getVARIANT();
    }

    public Object invokeMethodByName(String methodName, Object[] parameters)
	throws java.lang.NoSuchMethodException, java.io.IOException,
	       com.linar.jintegra.AutomationException {
        // Arguments are named by position, so the third becomes p2. A null array throws
        // NullPointerException at the length read.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] == null) {
                // Null entries are sent as the missing-argument marker, the same one used by
                // getPropertyByName.
                variantParameters[i] = new Variant("p" + i, 10, 2147614724L);
            }
            else {
                variantParameters[i] = new Variant("p" + i, 12, parameters[i]);
            }
        }
        try {
            // 1L selects a method call.
            return super.invoke(methodName, super.getDispatchIdOfName(methodName),
                            1L, variantParameters).getVARIANT();
        }
        catch (java.lang.NoSuchFieldException nsfe) {
            // A lookup or call failure of type NoSuchFieldException is rethrown as
            // NoSuchMethodException so that it matches this method's throws clause.
            throw new java.lang.NoSuchMethodException("There is no method called " + methodName);
        }
    }

    //
    // METHODS
    //

    public coldfusion.crystal9.IDatabase getParent()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The holder is the only entry, matching getParent's single ppParent Param at slot 7. If
        // vtblInvoke stores nothing, the result is null.
        IDatabase[] zz_retVal = new IDatabase[1];
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getParent", 7, zz_parameters);
        return zz_retVal[0];
    }

    public coldfusion.crystal9.IDatabaseTable getSourceTable()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Source and destination tables share a result type and differ only in slot, 8 here and 9
        // below, so swapping the numbers would silently swap the tables returned.
        IDatabaseTable[] zz_retVal = new IDatabaseTable[1];
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getSourceTable", 8, zz_parameters);
        return zz_retVal[0];
    }

    public coldfusion.crystal9.IDatabaseTable getDestinationTable()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        IDatabaseTable[] zz_retVal = new IDatabaseTable[1];
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getDestinationTable", 9, zz_parameters);
        return zz_retVal[0];
    }

    public int getJoinType()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // An int[1] holder reads as 0 if nothing is stored, since primitive arrays start zeroed.
        int[] zz_retVal = new int[1];
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getJoinType", 10, zz_parameters);
        return zz_retVal[0];
    }

    public int getLookupType()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The same pattern as getJoinType, at slot 11.
        int[] zz_retVal = new int[1];
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getLookupType", 11, zz_parameters);
        return zz_retVal[0];
    }

    public boolean isPartialMatchEnabled()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // A boolean[1] holder starts as false, so an unfilled result reports partial matching as
        // disabled.
        boolean[] zz_retVal = new boolean[1];
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("isPartialMatchEnabled", 12, zz_parameters);
        return zz_retVal[0];
    }

    public short getIndexUsed()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The short holder matches the short return type, at slot 13.
        short[] zz_retVal = new short[1];
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getIndexUsed", 13, zz_parameters);
        return zz_retVal[0];
    }

    public coldfusion.crystal9.IDatabaseFieldDefinitions getSourceFields()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Both field getters return IDatabaseFieldDefinitions and are told apart only by slot, 14
        // here and 15 below.
        IDatabaseFieldDefinitions[] zz_retVal = new IDatabaseFieldDefinitions[1];
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getSourceFields", 14, zz_parameters);
        return zz_retVal[0];
    }

    public coldfusion.crystal9.IDatabaseFieldDefinitions getDestinationFields()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        IDatabaseFieldDefinitions[] zz_retVal = new IDatabaseFieldDefinitions[1];
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getDestinationFields", 15, zz_parameters);
        return zz_retVal[0];
    }

    /**
     * Converts ClassNotFoundException into the unchecked NoClassDefFoundError so the static block
     * can call this method directly. That error propagates out of class initialization unwrapped.
     */
    static java.lang.Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
