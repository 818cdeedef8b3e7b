package coldfusion.crystal10;

import java.util.Enumeration;

/**
 * Proxy that forwards each ITableLinks call to a COM object through the J-Integra runtime; the
 * static block registers how each member is marshalled before any instance is used.
 */
public class ITableLinksProxy extends com.linar.jintegra.Dispatch
	implements coldfusion.crystal10.ITableLinks, java.io.Serializable
{
	/**
	 * The specific interface that this class proxies for.
	 */
	public static final Class targetClass;

	/**
	 * Not read by any code in this class.
	 */
	static final int xxDummy = 0;

	// Classes looked up by name on first use and cached here.
	static Class iTableLinksClass;
	static Class iTableLinksProxyClass;
	static Class iTableLinkProxyClass;
	static Class iDatabaseProxyClass;
	static Class iDatabaseTableClass;
	static Class objectClass;
	static Class iDatabaseTableProxyClass;
   
	static
	{
		coldfusion.crystal10.JIntegraInit.init();
		// The static class fields start null, so each lookup here runs loadClass once and later
		// uses of the same field reuse the cached Class.
		targetClass = (iTableLinksClass == null ? (iTableLinksClass = loadClass("coldfusion.crystal10.ITableLinks")):iTableLinksClass);
		// The member descriptions below are listed in the same order as the vtable slots used by
		// the methods, starting at 7; reordering them breaks the pairing between a method name and
		// its slot.
		com.linar.jintegra.InterfaceDesc.add(
			"af37681b-6120-4e28-96dd-63fd2dc27b7a",
			(iTableLinksProxyClass == null ? (iTableLinksProxyClass = loadClass("coldfusion.crystal10.ITableLinksProxy")):iTableLinksProxyClass),
			null,
			7,
			new com.linar.jintegra.MemberDesc[]
			{
				new com.linar.jintegra.MemberDesc(
					"get_NewEnum",
					new Class[] {
					},
					new com.linar.jintegra.Param[]
					{
						new com.linar.jintegra.Param(
							"ppNewEnum",
							13,
							20,
							8,
							null,
							null
						),
					}
				),
				new com.linar.jintegra.MemberDesc(
					"getCount",
					new Class[] {
					},
					new com.linar.jintegra.Param[]
					{
						new com.linar.jintegra.Param(
							"pCount",
							3,
							20,
							8,
							null,
							null
						),
					}
				),
				new com.linar.jintegra.MemberDesc(
					"getItem",
					new Class[] {int.class,
					},
					new com.linar.jintegra.Param[]
					{
						new com.linar.jintegra.Param(
							"index",
							3,
							2,
							8,
							null,
							null
						),
						new com.linar.jintegra.Param(
							"ppDatabaseTable",
							29,
							20,
							4,
							"af37681c-6120-4e28-96dd-63fd2dc27b7a",
							(iTableLinkProxyClass == null ? (iTableLinkProxyClass = loadClass("coldfusion.crystal10.ITableLinkProxy")):iTableLinkProxyClass)
						),
					}
				),
				new com.linar.jintegra.MemberDesc(
					"getParent",
					new Class[] {
					},
					new com.linar.jintegra.Param[]
					{
						new com.linar.jintegra.Param(
							"ppParent",
							29,
							20,
							4,
							"af376818-6120-4e28-96dd-63fd2dc27b7a",
							(iDatabaseProxyClass == null ? (iDatabaseProxyClass = loadClass("coldfusion.crystal10.IDatabaseProxy")):iDatabaseProxyClass)
						),
					}
				),
				new com.linar.jintegra.MemberDesc(
					"add",
					new Class[] {(iDatabaseTableClass == null ? (iDatabaseTableClass = loadClass("coldfusion.crystal10.IDatabaseTable")):iDatabaseTableClass),(iDatabaseTableClass == null ? (iDatabaseTableClass = loadClass("coldfusion.crystal10.IDatabaseTable")):iDatabaseTableClass),(objectClass == null ? (objectClass = loadClass("java.lang.Object")):objectClass),(objectClass == null ? (objectClass = loadClass("java.lang.Object")):objectClass),int.class,int.class,boolean.class,short.class,
					},
					new com.linar.jintegra.Param[]
					{
						new com.linar.jintegra.Param(
							"psrcTable",
							29,
							2,
							4,
							"af37681a-6120-4e28-96dd-63fd2dc27b7a",
							(iDatabaseTableProxyClass == null ? (iDatabaseTableProxyClass = loadClass("coldfusion.crystal10.IDatabaseTableProxy")):iDatabaseTableProxyClass)
						),
						new com.linar.jintegra.Param(
							"pDestTable",
							29,
							2,
							4,
							"af37681a-6120-4e28-96dd-63fd2dc27b7a",
							(iDatabaseTableProxyClass == null ? (iDatabaseTableProxyClass = loadClass("coldfusion.crystal10.IDatabaseTableProxy")):iDatabaseTableProxyClass)
						),
						new com.linar.jintegra.Param(
							"srcFields",
							12,
							2,
							8,
							null,
							null
						),
						new com.linar.jintegra.Param(
							"destFields",
							12,
							2,
							8,
							null,
							null
						),
						new com.linar.jintegra.Param(
							"joinType",
							3,
							2,
							0,
							"af3767a9-6120-4e28-96dd-63fd2dc27b7a",
							null
						),
						new com.linar.jintegra.Param(
							"lookupType",
							3,
							2,
							0,
							"af3767aa-6120-4e28-96dd-63fd2dc27b7a",
							null
						),
						new com.linar.jintegra.Param(
							"partialMatchEnabled",
							11,
							2,
							8,
							null,
							null
						),
						new com.linar.jintegra.Param(
							"indexInUse",
							2,
							2,
							8,
							null,
							null
						),
						new com.linar.jintegra.Param(
							"ppTableLink",
							29,
							20,
							4,
							"af37681c-6120-4e28-96dd-63fd2dc27b7a",
							(iTableLinkProxyClass == null ? (iTableLinkProxyClass = loadClass("coldfusion.crystal10.ITableLinkProxy")):iTableLinkProxyClass)
						),
					}
				),
				new com.linar.jintegra.MemberDesc(
					"delete",
					new Class[] {int.class,
					},
					new com.linar.jintegra.Param[]
					{
						new com.linar.jintegra.Param(
							"index",
							3,
							2,
							8,
							null,
							null
						),
						new com.linar.jintegra.Param(
							"",
							24,
							0,
							8,
							null,
							null
						),
					}
				),
			}
		);
	}

	/**
	 * Reports the runtime version this proxy was built against.
	 */
	protected  String getJintegraVersion()
    {
        return "2.2";
    }

	/**
	 * Connects to a new instance of the given CLSID on the named host, bound to the ITableLinks
	 * interface identifier.
	 */
	public  ITableLinksProxy(String CLSID,String host, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
	{
		super(CLSID,"af37681b-6120-4e28-96dd-63fd2dc27b7a",host,authInfo);
	}
	/**
	 * No-argument constructor; the object is not bound to any COM instance by this class.
	 */
	public  ITableLinksProxy()
	{
		super();
	}
	/**
	 * Wraps an existing COM reference, viewed through the ITableLinks interface identifier.
	 */
	public  ITableLinksProxy(Object wrapped) throws java.io.IOException
	{
		super(wrapped,"af37681b-6120-4e28-96dd-63fd2dc27b7a");
	}
	/**
	 * Lets a subclass bind the wrapped object to a different interface identifier.
	 */
	protected  ITableLinksProxy(Object wrapped,String itf) throws java.io.IOException
	{
		super(wrapped,itf);
	}
	/**
	 * Lets a subclass connect to a new instance under a different interface identifier.
	 */
	protected  ITableLinksProxy(String CLSID,String itf,String host,com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException
	{
		super(CLSID,itf,host,authInfo);
	}
	public void addListener(String iid,Object target,Object source) throws java.io.IOException
	{
		super.addListener(iid,target,source);
	}
	public void removeListener(String iid,Object target) throws java.io.IOException
	{
		super.removeListener(iid,target);
	}
	public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		com.linar.jintegra.Variant[] args=new com.linar.jintegra.Variant[0];
		// Flag 2L marks the call as a property get; an unknown name surfaces as
		// NoSuchFieldException from the dispatch-id lookup.
		return super.invoke(name,super.getDispatchIdOfName(name),2L,args).getVARIANT();
	}
	public Object getPropertyByName(String name,Object rhs) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		// A null right-hand side is sent as type 10 with a fixed code instead of being wrapped as
		// an object, so the call still receives an argument in that position.
		com.linar.jintegra.Variant[] args=new com.linar.jintegra.Variant[]
	{
		rhs==null ? new com.linar.jintegra.Variant("rhs",10,2147614724L) : new com.linar.jintegra.Variant("rhs",12,rhs)
	};

		// Uses the same property-get flag as the no-argument form, with the value passed as the
		// single argument.
		return super.invoke(name,super.getDispatchIdOfName(name),2L,args).getVARIANT();
	}
	public Object invokeMethodByName(String name,Object[] parameters) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		// Each Java argument becomes one positional variant named p0, p1 and so on, in order; a
		// null array throws NullPointerException here before any call.
		com.linar.jintegra.Variant[] args=new com.linar.jintegra.Variant[parameters.length];

		for(int i=0;i<parameters.length;i++)
		{
			// Null elements get the same type-10 placeholder as a null property value, so later
			// arguments keep their positions.
			if(parameters[i]==null)
				args[i]=new com.linar.jintegra.Variant("p" + i,10,2147614724L);
			else
				args[i]=new com.linar.jintegra.Variant("p" + i,12,parameters[i]);
		}
		try
		{
			// Flag 1L marks the call as a method invocation rather than a property get.
			return super.invoke(name,super.getDispatchIdOfName(name),1L,args).getVARIANT();
		}
		catch (NoSuchFieldException nsfe)
		{
			// A failed name lookup is turned into NoSuchMethodException so callers see a
			// method-shaped error.
			throw new NoSuchMethodException("There is no method called " + name );
		}
	}
	/**
	 * Gets an enumeration over the table links.
	 * @returns An Enumeration
	 * @exception java.io.IOException The java.io.IOException exception.
	 * @exception com.linar.jintegra.AutomationException An error detected by the Automated application
	 */
	public Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		// One-element array used as an out parameter: the call writes the result into slot 0.
		java.util.Enumeration[] zz_retVal = new java.util.Enumeration[]{null};

		Object[] zz_parameters =
		{
			zz_retVal
		};

		// Slot 7 is the first member registered in the static block.
		vtblInvoke("get_NewEnum",7,zz_parameters);

		return zz_retVal[0];
	}

	/**
	 * Gets the number of table links in the collection.
	 * @returns A int
	 * @exception java.io.IOException The java.io.IOException exception.
	 * @exception com.linar.jintegra.AutomationException An error detected by the Automated application
	 */
	public int getCount() throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		// Holds the count written back by the call; stays 0 if nothing is written.
		int[] zz_retVal = new int[]{0};

		Object[] zz_parameters =
		{
			zz_retVal
		};

		// Slot 8 matches the second registered member, getCount.
		vtblInvoke("getCount",8,zz_parameters);

		return zz_retVal[0];
	}

	/**
	 * Returns the table link at the given index.
	 * @param index A int
	 * @returns ITableLink object
	 * @exception java.io.IOException The java.io.IOException exception.
	 * @exception com.linar.jintegra.AutomationException An error detected by the Automated application
	 */
	public ITableLink getItem(int index) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		// Out slot for the returned link; stays null if the call writes nothing.
		coldfusion.crystal10.ITableLink[] zz_retVal = new coldfusion.crystal10.ITableLink[]{null};

		// The index is boxed and placed before the out slot, matching the order of the registered
		// parameters.
		Object[] zz_parameters =
		{
			new java.lang.Integer(index),zz_retVal
		};

		// Slot 9 matches getItem; index range checking is left to the COM side.
		vtblInvoke("getItem",9,zz_parameters);

		return zz_retVal[0];
	}

	/**
	 * Gets the database that owns this collection.
	 * @returns IDatabase object
	 * @exception java.io.IOException The java.io.IOException exception.
	 * @exception com.linar.jintegra.AutomationException An error detected by the Automated application
	 */
	public IDatabase getParent() throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		coldfusion.crystal10.IDatabase[] zz_retVal = new coldfusion.crystal10.IDatabase[]{null};

		Object[] zz_parameters =
		{
			zz_retVal
		};

		// Slot 10 matches getParent.
		vtblInvoke("getParent",10,zz_parameters);

		return zz_retVal[0];
	}

	/**
	 * Adds a link between two tables to the collection.
	 * @param psrcTable A coldfusion.crystal10.IDatabaseTable object
	 * @param pDestTable A coldfusion.crystal10.IDatabaseTable object
	 * @param srcFields A java.lang.Object object
	 * @param destFields A java.lang.Object object
	 * @param joinType A coldfusion.crystal10.constants
	 * @param lookupType A coldfusion.crystal10.constants
	 * @param partialMatchEnabled A boolean
	 * @param indexInUse A short
	 * @returns ITableLink object
	 * @exception java.io.IOException The java.io.IOException exception.
	 * @exception com.linar.jintegra.AutomationException An error detected by the Automated application
	 */
	public ITableLink add(IDatabaseTable psrcTable,IDatabaseTable pDestTable,Object srcFields,Object destFields,int joinType,int lookupType,boolean partialMatchEnabled,short indexInUse) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		// Out slot for the new link.
		coldfusion.crystal10.ITableLink[] zz_retVal = new coldfusion.crystal10.ITableLink[]{null};

		// Arguments are boxed in exactly the registered order, with the out slot last; the two
		// field arguments are passed as given, with no conversion here.
		Object[] zz_parameters =
		{
			psrcTable,pDestTable,srcFields,destFields,new java.lang.Integer(joinType),new java.lang.Integer(lookupType),new java.lang.Boolean(partialMatchEnabled),new java.lang.Short(indexInUse),zz_retVal
		};

		// Slot 11 matches add.
		vtblInvoke("add",11,zz_parameters);

		return zz_retVal[0];
	}

	/**
	 * Removes the table link at the given index.
	 * @param index A int
	 * @exception java.io.IOException The java.io.IOException exception.
	 * @exception com.linar.jintegra.AutomationException An error detected by the Automated application
	 */
	public void delete(int index) throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		// Placeholder out slot for the registered trailing parameter; its value is never read.
		Object[] zz_retVal = new Object[]{null};

		Object[] zz_parameters =
		{
			new java.lang.Integer(index),zz_retVal
		};

		// Slot 12 matches delete; nothing is returned to the caller.
		vtblInvoke("delete",12,zz_parameters);

	}

	 /**
	  * Loads a class by name, turning a missing class into a NoClassDefFoundError.
	  */
	static Class loadClass(String className)
	{
		// Used by the static initialiser, where a checked exception cannot be thrown, so a missing
		// class fails class initialisation through an Error instead.
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException classNotFound)
		{
			throw new NoClassDefFoundError(classNotFound.getMessage());
		}
	}
}
