/*
 * Exposes a COM collection of summary field definitions as the Java interface
 * ISummaryFieldDefinitions, with every call passing through the JIntegra Dispatch base class. The
 * static initializer first runs JIntegraInit.init. It then registers the interface id with a table
 * that describes the parameters of six members. Each typed method packs its arguments and a
 * one-element result holder into an Object array, calls vtblInvoke with a slot number, and reads
 * the answer from element 0. The name-based methods instead resolve a dispatch id at run time and
 * wrap their arguments as Variants.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Variant;

import java.util.Enumeration;

/**
 * Proxy class implementing the Java interface for the JIntegra library.
 */
public class ISummaryFieldDefinitionsProxy extends com.linar.jintegra.Dispatch
    implements coldfusion.crystal9.ISummaryFieldDefinitions,
    java.io.Serializable {
    /**
     * Holds the Class of the ISummaryFieldDefinitions interface. Because it is final, it is
     * assigned exactly once, in the static block below.
     */
    public static final java.lang.Class targetClass;

    final static int xxDummy = 0;

    static { JIntegraInit.init(); }

    /**
     * These static Class fields act as a cache. Each stays null until the static block first needs
     * it, and the ternary guards then store the loaded Class so that later references reuse it.
     */
    static java.lang.Class iSummaryFieldDefinitionsClass;

    static java.lang.Class iSummaryFieldDefinitionsProxyClass;

    static java.lang.Class iSummaryFieldDefinitionProxyClass;

    static java.lang.Class iReportProxyClass;

    /**
     * objectClass is referenced three times in the member table, twice for add and once for
     * delete. Only the first reference calls loadClass; the other two read the cached value.
     */
    static java.lang.Class objectClass;

    static {
        // Static initializers run in textual order, so JIntegraInit.init has already finished
        // before this block resolves the interface Class.
        targetClass = (iSummaryFieldDefinitionsClass
					 != null ? iSummaryFieldDefinitionsClass
					 : (iSummaryFieldDefinitionsClass = ISummaryFieldDefinitionsProxy.loadClass("coldfusion.crystal9.ISummaryFieldDefinitions")));
        // The slot numbers passed to vtblInvoke start at the 7 given here and follow the order of
        // this member list: get_NewEnum 7, getItem 8, getCount 9, getParent 10, add 11, delete 12.
        // Reordering this list or inserting a member without renumbering those calls would send
        // calls to the wrong slot. Each Class array lists a method's Java argument types, and each
        // Param list ends with the result entry.
        com.linar.jintegra.InterfaceDesc.add("af376821-6120-4e28-96dd-63fd2dc27b7a"
						 , (iSummaryFieldDefinitionsProxyClass != null
							? iSummaryFieldDefinitionsProxyClass
							: (iSummaryFieldDefinitionsProxyClass = ISummaryFieldDefinitionsProxy.loadClass("coldfusion.crystal9.ISummaryFieldDefinitionsProxy")))
						 , null
						 , 7
						 , new com.linar.jintegra.MemberDesc[]{
							 new com.linar.jintegra.MemberDesc("get_NewEnum"
							   , new Class[]{

							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("ppNewEnum"
												, 13
												, 20
												, 8
												, null
												, null)
							   })
							 , new com.linar.jintegra.MemberDesc("getItem"
							   , new Class[]{
								   java.lang.Integer.TYPE
							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("index"
												, 3
												, 2
												, 8
												, null
												, null)
								   ,new com.linar.jintegra.Param("ppSummaryFieldDefinition"
												 , 29
												 , 20
												 , 4
												 , "af376815-6120-4e28-96dd-63fd2dc27b7a"
												 , (iSummaryFieldDefinitionProxyClass != null
													? iSummaryFieldDefinitionProxyClass
													: (iSummaryFieldDefinitionProxyClass = ISummaryFieldDefinitionsProxy.loadClass("coldfusion.crystal9.ISummaryFieldDefinitionProxy"))))
							   })
							 , new com.linar.jintegra.MemberDesc("getCount"
							   , new Class[]{

							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("pCount"
												, 3
												, 20
												, 8
												, null
												, null)
							   })
							 , new com.linar.jintegra.MemberDesc("getParent"
							   , new Class[]{

							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("ppParent"
												, 29
												, 20
												, 4
												, "af376800-6120-4e28-96dd-63fd2dc27b7a"
												, (iReportProxyClass != null
												   ? iReportProxyClass
												   : (iReportProxyClass = ISummaryFieldDefinitionsProxy.loadClass("coldfusion.crystal9.IReportProxy"))))
							   })
							 , new com.linar.jintegra.MemberDesc("add"
							   , new Class[]{
								   java.lang.Integer.TYPE
								   , (objectClass != null ? objectClass : (objectClass = ISummaryFieldDefinitionsProxy.loadClass("java.lang.Object")))
								   , java.lang.Integer.TYPE
								   , (objectClass != null ? objectClass : (objectClass = ISummaryFieldDefinitionsProxy.loadClass("java.lang.Object")))
							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("groupLevel"
												, 3
												, 2
												, 8
												, null
												, null)
								   ,new com.linar.jintegra.Param("field"
								   , 12
								   , 2
								   , 8
								   , null
								   , null)
								   ,new com.linar.jintegra.Param("summaryType"
								   , 3
								   , 2
								   , 0
								   , "af37677d-6120-4e28-96dd-63fd2dc27b7a"
								   , null)
								   ,new com.linar.jintegra.Param("secondSummaryFieldOrFactor"
								   , 12
								   , 10
								   , 8
								   , null
								   , null)
								   ,new com.linar.jintegra.Param("ppSummaryDefinition"
													 , 29
													 , 20
													 , 4
													 , "af376815-6120-4e28-96dd-63fd2dc27b7a"
													 , (iSummaryFieldDefinitionProxyClass != null
														? iSummaryFieldDefinitionProxyClass
														: (iSummaryFieldDefinitionProxyClass = ISummaryFieldDefinitionsProxy.loadClass("coldfusion.crystal9.ISummaryFieldDefinitionProxy"))))
							   })
							 , new com.linar.jintegra.MemberDesc("delete"
							   , new Class[]{
								   (objectClass != null ? objectClass : (objectClass = ISummaryFieldDefinitionsProxy.loadClass("java.lang.Object")))
							   }
							   , new com.linar.jintegra.Param[]{
								   new com.linar.jintegra.Param("index"
								   , 12
								   , 2
								   , 8
								   , null
								   , null)
								   ,new com.linar.jintegra.Param(""
												 , 24
												 , 0
												 , 8
												 , null
												 , null)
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
    public ISummaryFieldDefinitionsProxy(String CLSID,
         String host,
         com.linar.jintegra.AuthInfo authInfo)
	throws java.net.UnknownHostException, java.io.IOException {
        // Passes the same interface id that the static block registers, so a proxy created
        // remotely is tied to that member table.
        super(CLSID, "af376821-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * Constructor used for deserialization
     */
    public ISummaryFieldDefinitionsProxy() { }

    /**
     * Construct a proxy from a com.linar.jintegra.Dispatch object
     * @param comObject  the Variant, Dispatch or IUnknown object to cast to this type
     * @throws java.io.IOException   if an I/O error occurs
     */
    public ISummaryFieldDefinitionsProxy(Object comObject) throws java.io.IOException {
        // Wraps an existing Variant, Dispatch or IUnknown under this class's registered interface
        // id.
        super(comObject, "af376821-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Construct a proxy from a com.linar.jintegra.Dispatch object
     * @param comObject  the Variant, Dispatch or IUnknown object to cast to this type
     * @param IID        the IID of the interface to proxy
     * @throws java.io.IOException   if an I/O error occurs
     */
    protected ISummaryFieldDefinitionsProxy(Object comObject,
              String IID) throws java.io.IOException {
        // The protected form lets a subclass supply a different interface id instead of the one
        // registered above.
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
    protected ISummaryFieldDefinitionsProxy(String CLSID,
               String IID,
               String host,
               com.linar.jintegra.AuthInfo authInfo)
	throws java.io.IOException {
        // Like the public host constructor, but the caller chooses the interface id.
        super(CLSID, IID, host, authInfo);
    }

    //
    // EVENT LISTENERS
    //

    public void addListener(String className, Object listener, Object cookie)
	throws java.io.IOException {
        // Delegates unchanged to Dispatch.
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
        // A property read sends no arguments. getDispatchIdOfName is evaluated as an argument
        // before invoke runs, so an unknown name fails during that lookup.
        Variant[] parameters = new Variant[0];
        // The 2L flag here, against the 1L in invokeMethodByName, separates property access from
        // method calls. The caller receives the getVARIANT value of the result.
        return super.invoke(propertyName, super.getDispatchIdOfName(propertyName),
                        2L, parameters).getVARIANT();
    }

    public Object getPropertyByName(String propName, Object rhs)
	throws java.lang.NoSuchFieldException, java.io.IOException,
	       com.linar.jintegra.AutomationException {
        // This overload uses the same lookup and flag as the one above, but sends exactly one
        // argument built from rhs.
        Variant[] parameters = new Variant[1];
        // A null rhs is sent as the missing-argument marker rather than being wrapped with type
        // code 12.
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
        // Builds one Variant per argument, named p0, p1 and so on by position. A null array throws
        // NullPointerException here, while an empty array makes a call with no arguments.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] == null) {
                // Null elements become the same missing-argument marker, so {"x", null} is sent as
                // p0 = "x" with p1 marked missing.
                variantParameters[i] = new Variant("p" + i, 10, 2147614724L);
            }
            else {
                variantParameters[i] = new Variant("p" + i, 12, parameters[i]);
            }
        }
        try {
            // 1L requests a method call, in contrast to the 2L property access used above.
            return super.invoke(methodName, super.getDispatchIdOfName(methodName),
                            1L, variantParameters).getVARIANT();
        }
        catch (java.lang.NoSuchFieldException nsfe) {
            // A NoSuchFieldException from the lookup or the call is rethrown as
            // NoSuchMethodException to fit this method's signature. Only the method name is
            // carried into the new message.
            throw new java.lang.NoSuchMethodException("There is no method called " + methodName);
        }
    }

    //
    // METHODS
    //

    public java.util.Enumeration get_NewEnum()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The one-element array acts as an out-parameter. It is the only entry sent, matching the
        // single ppNewEnum Param registered for slot 7.
        Enumeration[] zz_retVal = new Enumeration[1];
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("get_NewEnum", 7, zz_parameters);
        // A new array starts with a null element, so the method returns null if vtblInvoke stores
        // nothing.
        return zz_retVal[0];
    }

    public coldfusion.crystal9.ISummaryFieldDefinition getItem(int index)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        ISummaryFieldDefinition[] zz_retVal = new ISummaryFieldDefinition[1];
        // The int is boxed so it can sit in the Object array. The order, index first and then the
        // result holder, follows getItem's two Params at slot 8.
        Object[] zz_parameters = { new Integer(index), zz_retVal };
        vtblInvoke("getItem", 8, zz_parameters);
        return zz_retVal[0];
    }

    public int getCount()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // For a primitive result an int[1] is used, so an unfilled result reads as 0 rather than
        // null.
        int[] zz_retVal = new int[1];
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getCount", 9, zz_parameters);
        return zz_retVal[0];
    }

    public coldfusion.crystal9.IReport getParent()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The result is typed IReport, matching the IReportProxy class registered for ppParent at
        // slot 10.
        IReport[] zz_retVal = new IReport[1];
        Object[] zz_parameters = { zz_retVal };
        vtblInvoke("getParent", 10, zz_parameters);
        return zz_retVal[0];
    }

    public coldfusion.crystal9.ISummaryFieldDefinition add(int groupLevel,
                           Object field,
                           int summaryType,
                           Object secondSummaryFieldOrFactor)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        ISummaryFieldDefinition[] zz_retVal = new ISummaryFieldDefinition[1];
        // Arguments follow the declaration order and are followed by the result holder, giving
        // five entries for add's five Params. field and secondSummaryFieldOrFactor are passed
        // exactly as given, including null; only the two ints are boxed.
        Object[] zz_parameters = { new Integer(groupLevel), field, new Integer(summaryType), secondSummaryFieldOrFactor,zz_retVal };
        vtblInvoke("add", 11, zz_parameters);
        return zz_retVal[0];
    }

    public void delete(Object index)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // delete returns nothing, yet a holder is still appended, so the array has two entries
        // like the two Params registered for slot 12.
        Object[] zz_retVal = new Object[1];
        Object[] zz_parameters = { index, zz_retVal };
        vtblInvoke("delete", 12, zz_parameters);
    }

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, which is unchecked, so the static
     * block can call this method without try blocks. Being an Error, it leaves class
     * initialization as itself rather than wrapped in ExceptionInInitializerError.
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
