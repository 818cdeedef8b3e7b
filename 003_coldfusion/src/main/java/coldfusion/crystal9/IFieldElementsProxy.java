/*
 * Implements IFieldElements on top of J-Integra's Dispatch. A static block registers descriptions
 * of the six interface members with InterfaceDesc. Each typed method packs its arguments and a
 * one-element output array into an Object[], calls vtblInvoke with the member name and a slot
 * number, and then reads the result out of the array. The late-bound helpers, getPropertyByName
 * and invokeMethodByName, instead wrap their arguments in Variants and call invoke with a dispatch
 * ID looked up by name. Class objects are loaded lazily and cached in static fields.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;
import java.util.Enumeration;

public class IFieldElementsProxy extends Dispatch implements IFieldElements, Serializable
{

	/**
	 * These fields cache Class objects. Each use site tests for null, loads the class through
	 * classForName and stores it, so each class is looked up at most once.
	 */
	static		Class	iFieldElementsClass		= null;
	static		Class	iFieldElementsProxyClass= null;
	static		Class	iFieldElementProxyClass	= null;
	static		Class	iTextObjectProxyClass	= null;
	static		Class	objectClass				= null;

	static final int xxDummy = 0;

	/**
	 * Set once in the static block to the IFieldElements interface class.
	 */
	public static final Class targetClass;

	/**
	* Reserved for use internally and by derived classes.
	*/
	protected String getJintegraVersion()
	{
		return "2.2";
	}


	/**
	 * Connects to the object with the given CLSID on host, always asking for this interface's IID.
	 */
	public IFieldElementsProxy(String CLSID, String host, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
	{
		super(CLSID, IFieldElements.IID, host, authInfo);
	}

	public IFieldElementsProxy()
	{
	}
	/**
	 * JIntegraInit.init() runs before anything is registered. The member descriptions that follow
	 * use the IFieldElements name constants, so those strings and the typed methods below must
	 * stay in step.
	 */
	static
	{
		JIntegraInit.init();

		targetClass = (iFieldElementsClass == null) ? (iFieldElementsClass = classForName("coldfusion.crystal9.IFieldElements")) : iFieldElementsClass;

		// Registers this proxy class for IFieldElements.IID with six members. getItem's result is
		// tied to IFieldElement.IID and IFieldElementProxy, and getParent's result to
		// ITextObjectProxy.
		InterfaceDesc.add(IFieldElements.IID, (iFieldElementsProxyClass == null) ? (iFieldElementsProxyClass = classForName("coldfusion.crystal9.IFieldElementsProxy")) : iFieldElementsProxyClass, null, 7, new MemberDesc[]
		{
			new MemberDesc(IFieldElements.DISPID__4_GET_NAME, new Class[0], new Param[]
			{
				new Param("ppNewEnum", 13, 20, 8, null, null)
			}),
			new MemberDesc(IFieldElements.DISPID_0_GET_NAME, new Class[]
			{
				int.class
			}, new Param[]
			{
				new Param("index", 3, 2, 8, null, null), new Param("ppFieldElement", 29, 20, 4, IFieldElement.IID, (iFieldElementProxyClass == null) ? (iFieldElementProxyClass = classForName("coldfusion.crystal9.IFieldElementProxy")) : iFieldElementProxyClass)
			}),
			new MemberDesc(IFieldElements.DISPID_161_GET_NAME, new Class[0], new Param[]
			{
				new Param("pCount", 3, 20, 8, null, null)
			}),
			new MemberDesc(IFieldElements.DISPID_100_GET_NAME, new Class[0], new Param[]
			{
				new Param("ppTextObject", 29, 20, 4, "af37680c-6120-4e28-96dd-63fd2dc27b7a", (iTextObjectProxyClass == null) ? (iTextObjectProxyClass = classForName("coldfusion.crystal9.ITextObjectProxy")) : iTextObjectProxyClass)
			}),
			new MemberDesc(IFieldElements.DISPID_230_NAME, new Class[]
			{
				int.class, (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass
			}, new Param[]
			{
				new Param("position", 3, 2, 8, null, null), new Param("field", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			}),
			new MemberDesc(IFieldElements.DISPID_377_NAME, new Class[]
			{
				int.class
			}, new Param[]
			{
				new Param("index", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			})
		});
	}

	public IFieldElementsProxy(Object target) throws java.io.IOException
	{
		super(target, IFieldElements.IID);
	}

	/**
	 * The protected constructors let a subclass supply a different IID instead of
	 * IFieldElements.IID.
	 */
	protected IFieldElementsProxy(Object target, String IID) throws java.io.IOException
	{
		super(target, IID);
	}


	protected IFieldElementsProxy(String CLSID, String IID, String host, AuthInfo authInfo) throws java.io.IOException
	{
		super(CLSID, IID, host, authInfo);
	}



	/**
	 * Forwards to Dispatch unchanged.
	 */
	public void addListener(String interfaceName, Object listener, Object delegate) throws java.io.IOException
	{
		super.addListener(interfaceName, listener, delegate);
	}
	public void removeListener(String interfaceName, Object listener) throws java.io.IOException
	{
		super.removeListener(interfaceName, listener);
	}


	public Object getPropertyByName(String propertyName) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		Variant	parameters[]	= new Variant[0];

		// Resolves the dispatch ID from the name on each call and invokes with flag 2L. A name
		// that cannot be resolved surfaces as NoSuchFieldException.
		return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters ).getVARIANT();
	}

	public Object getPropertyByName(String propertyName, Object rhs) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		// A null rhs is sent as a Variant of type 10 with a fixed value, not as an object Variant
		// of type 12.
		Variant	parameters[]	=
		{
			(rhs==null) ? new Variant( "rhs", 10, 0x80020004L) : new Variant( "rhs", 12, rhs)
		};

		return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters ).getVARIANT();
	}

	public Object invokeMethodByName(String methodName, Object ptypes[]) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		// Each argument becomes a Variant named p0, p1 and so on. For example, {5, null} yields p0
		// as an object Variant holding 5 and p1 as the type-10 Variant used for null.
		Variant []	parameters	= new Variant[ ptypes.length ];

		for (int i=0; i<ptypes.length; i++)
		{
			parameters[i]	= (ptypes[i] == null) ? new Variant( "p"+i, 10, 0x80020004L) :	new Variant( "p"+i, 12, ptypes[i]);
		}

		try
		{
			// Uses flag 1L, not the 2L used by the property helpers. A NoSuchFieldException from
			// the name lookup is rethrown as NoSuchMethodException with the method name in its
			// message.
			return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, parameters ).getVARIANT();
		}
		catch( NoSuchFieldException nsfe )
		{
			throw new NoSuchMethodException( "There is no method called "+ methodName );
		}
	}



	// Property getters and setters
	public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		// The one-element array acts as an output parameter. vtblInvoke fills index 0, which is
		// returned.
		Enumeration		ppNewEnum[]		= new Enumeration[]{null};
		Object			parameters[]	= new Object[]{ppNewEnum};

		// Slot numbers 7 to 12 in these methods follow the same order as the MemberDesc entries in
		// the static block.
		vtblInvoke(IFieldElements.DISPID__4_GET_NAME, 7, parameters);
		return ppNewEnum[0];
	}
	public coldfusion.crystal9.IFieldElement getItem(int index) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		IFieldElement	ppFieldElement[]	= new IFieldElement[]{null};
		// The index is boxed as an Integer because the parameter array holds Objects.
		Object			parameters[]		= new Object[]{new Integer(index), ppFieldElement};

		vtblInvoke(IFieldElements.DISPID_0_GET_NAME, 8, parameters);
		return ppFieldElement[0];
	}
	public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		int			pCount[]		= new int[]{0};
		Object		parameters[]	= new Object[]{pCount};

		vtblInvoke(IFieldElements.DISPID_161_GET_NAME, 9, parameters);
		return pCount[0];
	}
	public coldfusion.crystal9.ITextObject getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		ITextObject	ppTextObject[]	= new ITextObject[]{null};
		Object		parameters[]	= new Object[]{ppTextObject};

		vtblInvoke(IFieldElements.DISPID_100_GET_NAME, 10, parameters);
		return ppTextObject[0];
	}



	// Functions
	public void add(int position, Object field) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		// The pRetVal slot takes the call's return value. add discards it and returns nothing.
		Object	pRetVal[]	= new Object[]{null};

		Object	parameters[]=
		{
			new Integer(position), field, pRetVal
		};

		vtblInvoke(IFieldElements.DISPID_230_NAME, 11, parameters);
	}
	public void delete(int index) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		// Same pattern as add: the result slot is filled and then ignored.
		Object	pRetVal[]	= new Object[]{null};

		Object	parameters[]=
		{
			new Integer(index), pRetVal
		};

		vtblInvoke(IFieldElements.DISPID_377_NAME, 12, parameters);
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// ClassNotFoundException becomes NoClassDefFoundError, an Error, so no throws clause
			// is needed. It can therefore be thrown from the static block while the class is
			// initialised.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
