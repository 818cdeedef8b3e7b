/*
 * Bridges the ILineObject interface to a COM object through J-Integra's Dispatch base class. The
 * static initializer registers a description of each member's parameters under the interface id.
 * Each typed getter and setter then calls vtblInvoke with the member's name and a slot number,
 * passing one-element arrays that the call fills as out-parameters. The three name-based methods
 * instead resolve a name to a dispatch id at run time and wrap their arguments in Variants. The
 * descriptor list and the slot numbers follow the same order, so adding or moving a member means
 * changing both.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class ILineObjectProxy extends Dispatch implements ILineObject, Serializable
{

	/**
	 * Set once in the static block to the ILineObject Class object.
	 */
	public static final Class targetClass;

	static final int xxDummy = 0;
	/**
	 * These Class caches start null and are filled by loadClass the first time the static block
	 * needs them; the null checks keep each name from being loaded again while the member table is
	 * built.
	 */
	static Class iLineObjectClass;
	static Class iLineObjectProxyClass;
	static Class stringClass;
	static Class iSectionProxyClass;
	static Class objectClass;

	// Registers the COM member descriptions of this interface with J-Integra
	static 
	{
		// Runs before any descriptor is created, so the library setup comes before the
		// InterfaceDesc registration below.
		JIntegraInit.init();
		targetClass = iLineObjectClass == null ? (iLineObjectClass = loadClass("coldfusion.crystal10.ILineObject")) : iLineObjectClass;
		Class proxyClass = iLineObjectProxyClass == null ? (iLineObjectProxyClass = loadClass("coldfusion.crystal10.ILineObjectProxy")) : iLineObjectProxyClass;
		// Same interface id that the public constructors pass to Dispatch.
		String iid = "af376828-6120-4e28-96dd-63fd2dc27b7a";
		// One entry per interface method, in the same order as the slot numbers 7 through 33 used
		// by vtblInvoke below. Each setter's entry lists an extra unnamed Param after its value,
		// matching the retVal holder the setter passes. Example: getName comes first and uses slot
		// 7, and setCssClass is the 27th entry and uses slot 33.
		MemberDesc memberDescs[] = { 
			new MemberDesc("getName", new Class[0], new Param[] {
				new Param("ppName", 8, 20, 8, null, null)
			}), new MemberDesc("setName", new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass }, new Param[] {
				new Param("ppName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			}), new MemberDesc("getKind", new Class[0], new Param[] {
				new Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null)
			}), new MemberDesc("getLeft", new Class[0], new Param[] {
				new Param("pLeft", 3, 20, 8, null, null)
			}), new MemberDesc("setLeft", new Class[] {
				Integer.TYPE
			}, new Param[] {
				new Param("pLeft", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			}), new MemberDesc("getTop", new Class[0], new Param[] {
				new Param("pTop", 3, 20, 8, null, null)
			}), new MemberDesc("setTop", new Class[] {
				Integer.TYPE
			}, new Param[] {
				new Param("pTop", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			}), new MemberDesc("getParent", new Class[0], new Param[] {
				new Param("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", iSectionProxyClass == null ? (iSectionProxyClass = loadClass("coldfusion.crystal10.ISectionProxy")) : iSectionProxyClass)
			}), new MemberDesc("isSuppress", new Class[0], new Param[] {
				new Param("pBool", 11, 20, 8, null, null)
			}), new MemberDesc("setSuppress", new Class[] {
				Boolean.TYPE
			}, new Param[] {
				new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			}), new MemberDesc("getLineColor", new Class[0], new Param[] {
				new Param("pLineColor", 19, 20, 8, null, null)
			}), new MemberDesc("setLineColor", new Class[] {
				Integer.TYPE
			}, new Param[] {
				new Param("pLineColor", 19, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			}), new MemberDesc("getRight", new Class[0], new Param[] {
				new Param("pRight", 3, 20, 8, null, null)
			}), new MemberDesc("setRight", new Class[] {
				Integer.TYPE
			}, new Param[] {
				new Param("pRight", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			}), new MemberDesc("getBottom", new Class[0], new Param[] {
				new Param("pBottom", 3, 20, 8, null, null)
			}), new MemberDesc("setBottom", new Class[] {
				Integer.TYPE
			}, new Param[] {
				new Param("pBottom", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			}), new MemberDesc("getLineThickness", new Class[0], new Param[] {
				new Param("pLineThickness", 3, 20, 8, null, null)
			}), new MemberDesc("setLineThickness", new Class[] {
				Integer.TYPE
			}, new Param[] {
				new Param("pLineThickness", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			}), new MemberDesc("isExtendToBottomOfSection", new Class[0], new Param[] {
				new Param("pBool", 11, 20, 8, null, null)
			}), new MemberDesc("setExtendToBottomOfSection", new Class[] {
				Boolean.TYPE
			}, new Param[] {
				new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			}), new MemberDesc("getLineStyle", new Class[0], new Param[] {
				new Param("pLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
			}), new MemberDesc("setLineStyle", new Class[] {
				Integer.TYPE
			}, new Param[] {
				new Param("pLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null)
			}), new MemberDesc("getEndSection", new Class[0], new Param[] {
				new Param("ppEndSection", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", iSectionProxyClass == null ? (iSectionProxyClass = loadClass("coldfusion.crystal10.ISectionProxy")) : iSectionProxyClass)
			}), new MemberDesc("getConditionFormula", new Class[] {
				objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass
			}, new Param[] {
				new Param("formulaType", 12, 2, 8, null, null), new Param("pVal", 8, 20, 8, null, null)
			}), new MemberDesc("setConditionFormula", new Class[] {
				objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass
			}, new Param[] {
				new Param("formulaType", 12, 2, 8, null, null), new Param("pVal", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			}), new MemberDesc("getCssClass", new Class[0], new Param[] {
				new Param("ppCssClass", 8, 20, 8, null, null)
			}), new MemberDesc("setCssClass", new Class[] {
				stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass
			}, new Param[] {
				new Param("ppCssClass", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
			})
		};
		// Registers the member table for this proxy class under the interface id; the 7 here
		// equals the slot number that getName uses.
		InterfaceDesc.add(iid, proxyClass, null, 7, memberDescs);
	}

	/**
	 * Hands the clsid, host and credentials to Dispatch together with this interface's fixed id;
	 * the declared UnknownHostException comes from that call.
	 */
	public ILineObjectProxy(String clsid, String host, AuthInfo authInfo)
		throws UnknownHostException, IOException
	{
		super(clsid, "af376828-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	/**
	 * Runs only Dispatch's no-argument constructor; no interface id or target object is supplied.
	 */
	public ILineObjectProxy()
	{
	}

	/**
	 * Wraps an existing object under this interface's fixed id.
	 */
	public ILineObjectProxy(Object obj)
		throws IOException
	{
		super(obj, "af376828-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * The protected forms let a subclass supply its own interface id in place of the fixed one.
	 */
	protected ILineObjectProxy(Object obj, String iid)
		throws IOException
	{
		super(obj, iid);
	}

	protected ILineObjectProxy(String clsid, String iid, String host, AuthInfo authInfo)
		throws IOException
	{
		super(clsid, iid, host, authInfo);
	}

	protected String getJintegraVersion()
	{
		return "2.2";
	}

	public void addListener(String iidStr, Object listener, Object source)
		throws IOException
	{
		super.addListener(iidStr, listener, source);
	}

	public void removeListener(String iidStr, Object listener)
		throws IOException
	{
		super.removeListener(iidStr, listener);
	}

	/**
	 * Reads a property by name. The name is resolved to a dispatch id on every call, invoke runs
	 * with flag 2 and no arguments, and the returned Variant is unwrapped. A failed name lookup is
	 * declared as NoSuchFieldException.
	 */
	public Object getPropertyByName(String name)
		throws NoSuchFieldException, IOException, AutomationException
	{
		Variant variants[] = new Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, variants).getVARIANT();
	}

	/**
	 * A non-null rhs is sent as a type-12 Variant. A null rhs is never handed to invoke; it is
	 * replaced by a type-10 Variant that holds a fixed code.
	 */
	public Object getPropertyByName(String name, Object rhs)
		throws NoSuchFieldException, IOException, AutomationException
	{
		Variant variants[] = {
			rhs == null ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, rhs)
		};
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, variants).getVARIANT();
	}

	/**
	 * Calls a method by name with flag 1. Each argument becomes a Variant named p0, p1 and so on,
	 * and null is handled as in getPropertyByName. Example: {"x", null} gives p0 wrapping "x" and
	 * p1 holding the fixed code. An empty array sends no arguments, and a null array throws
	 * NullPointerException at parameters.length.
	 */
	public Object invokeMethodByName(String name, Object parameters[])
		throws NoSuchMethodException, IOException, AutomationException
	{
		Variant variants[] = new Variant[parameters.length];
		for(int i = 0; i < parameters.length; i++)
			variants[i] = parameters[i] != null ? new Variant((new StringBuffer()).append("p").append(i).toString(), 12, parameters[i]) : new Variant((new StringBuffer()).append("p").append(i).toString(), 10, 0x80020004L);

		try
		{
			return super.invoke(name, super.getDispatchIdOfName(name), 1L, variants).getVARIANT();
		}
		catch(NoSuchFieldException noSuchField)
		{
			throw new NoSuchMethodException((new StringBuffer()).append("There is no method called ").append(name).toString());
		}
	}

	/**
	 * Every getter follows this pattern: a one-element array holds the result and goes into params
	 * as the out-parameter, and its first element is returned after the call. If the call leaves
	 * the element untouched, the default comes back (null here, 0 or false in the others).
	 */
	public String getName()
		throws IOException, AutomationException
	{
		String result[] = {
			null
		};
		Object params[] = {
			result
		};
		vtblInvoke("getName", 7, params);
		return result[0];
	}

	/**
	 * Every setter passes the value followed by a retVal holder whose contents are never read,
	 * matching the trailing unnamed Param in its descriptor.
	 */
	public void setName(String name)
		throws IOException, AutomationException
	{
		Object retVal[] = {
			null
		};
		Object params[] = {
			name, retVal
		};
		vtblInvoke("setName", 8, params);
	}

	/**
	 * getKind's descriptor carries a type id string, so this int is described to J-Integra
	 * differently from plain int getters such as getLeft; getLineStyle and setLineStyle do the
	 * same.
	 */
	public int getKind()
		throws IOException, AutomationException
	{
		int result[] = {
			0
		};
		Object params[] = {
			result
		};
		vtblInvoke("getKind", 9, params);
		return result[0];
	}

	public int getLeft()
		throws IOException, AutomationException
	{
		int result[] = {
			0
		};
		Object params[] = {
			result
		};
		vtblInvoke("getLeft", 10, params);
		return result[0];
	}

	public void setLeft(int left)
		throws IOException, AutomationException
	{
		Object retVal[] = {
			null
		};
		// The int is boxed because params is an Object array; the boolean setters box with Boolean
		// in the same way.
		Object params[] = {
			new Integer(left), retVal
		};
		vtblInvoke("setLeft", 11, params);
	}

	public int getTop()
		throws IOException, AutomationException
	{
		int result[] = {
			0
		};
		Object params[] = {
			result
		};
		vtblInvoke("getTop", 12, params);
		return result[0];
	}

	public void setTop(int top)
		throws IOException, AutomationException
	{
		Object retVal[] = {
			null
		};
		Object params[] = {
			new Integer(top), retVal
		};
		vtblInvoke("setTop", 13, params);
	}

	/**
	 * The descriptor for this result names ISectionProxy, which lets the holder be typed ISection;
	 * getEndSection is set up the same way.
	 */
	public ISection getParent()
		throws IOException, AutomationException
	{
		ISection result[] = {
			null
		};
		Object params[] = {
			result
		};
		vtblInvoke("getParent", 14, params);
		return result[0];
	}

	public boolean isSuppress()
		throws IOException, AutomationException
	{
		boolean result[] = {
			false
		};
		Object params[] = {
			result
		};
		vtblInvoke("isSuppress", 15, params);
		return result[0];
	}

	public void setSuppress(boolean suppress)
		throws IOException, AutomationException
	{
		Object retVal[] = {
			null
		};
		Object params[] = {
			new Boolean(suppress), retVal
		};
		vtblInvoke("setSuppress", 16, params);
	}

	public int getLineColor()
		throws IOException, AutomationException
	{
		int result[] = {
			0
		};
		Object params[] = {
			result
		};
		vtblInvoke("getLineColor", 17, params);
		return result[0];
	}

	public void setLineColor(int lineColor)
		throws IOException, AutomationException
	{
		Object retVal[] = {
			null
		};
		Object params[] = {
			new Integer(lineColor), retVal
		};
		vtblInvoke("setLineColor", 18, params);
	}

	public int getRight()
		throws IOException, AutomationException
	{
		int result[] = {
			0
		};
		Object params[] = {
			result
		};
		vtblInvoke("getRight", 19, params);
		return result[0];
	}

	public void setRight(int right)
		throws IOException, AutomationException
	{
		Object retVal[] = {
			null
		};
		Object params[] = {
			new Integer(right), retVal
		};
		vtblInvoke("setRight", 20, params);
	}

	public int getBottom()
		throws IOException, AutomationException
	{
		int result[] = {
			0
		};
		Object params[] = {
			result
		};
		vtblInvoke("getBottom", 21, params);
		return result[0];
	}

	public void setBottom(int bottom)
		throws IOException, AutomationException
	{
		Object retVal[] = {
			null
		};
		Object params[] = {
			new Integer(bottom), retVal
		};
		vtblInvoke("setBottom", 22, params);
	}

	public int getLineThickness()
		throws IOException, AutomationException
	{
		int result[] = {
			0
		};
		Object params[] = {
			result
		};
		vtblInvoke("getLineThickness", 23, params);
		return result[0];
	}

	public void setLineThickness(int lineThickness)
		throws IOException, AutomationException
	{
		Object retVal[] = {
			null
		};
		Object params[] = {
			new Integer(lineThickness), retVal
		};
		vtblInvoke("setLineThickness", 24, params);
	}

	public boolean isExtendToBottomOfSection()
		throws IOException, AutomationException
	{
		boolean result[] = {
			false
		};
		Object params[] = {
			result
		};
		vtblInvoke("isExtendToBottomOfSection", 25, params);
		return result[0];
	}

	public void setExtendToBottomOfSection(boolean extend)
		throws IOException, AutomationException
	{
		Object retVal[] = {
			null
		};
		Object params[] = {
			new Boolean(extend), retVal
		};
		vtblInvoke("setExtendToBottomOfSection", 26, params);
	}

	public int getLineStyle()
		throws IOException, AutomationException
	{
		int result[] = {
			0
		};
		Object params[] = {
			result
		};
		vtblInvoke("getLineStyle", 27, params);
		return result[0];
	}

	public void setLineStyle(int lineStyle)
		throws IOException, AutomationException
	{
		Object retVal[] = {
			null
		};
		Object params[] = {
			new Integer(lineStyle), retVal
		};
		vtblInvoke("setLineStyle", 28, params);
	}

	public ISection getEndSection()
		throws IOException, AutomationException
	{
		ISection result[] = {
			null
		};
		Object params[] = {
			result
		};
		vtblInvoke("getEndSection", 29, params);
		return result[0];
	}

	/**
	 * formulaType is passed through unchanged as the first element. Its descriptor gives it type
	 * code 12, the same code invokeMethodByName uses to wrap arbitrary objects, and the formula
	 * text comes back in result.
	 */
	public String getConditionFormula(Object formulaType)
		throws IOException, AutomationException
	{
		String result[] = {
			null
		};
		Object params[] = {
			formulaType, result
		};
		vtblInvoke("getConditionFormula", 30, params);
		return result[0];
	}

	/**
	 * Three elements go in here: the formula type, the new text, then the retVal holder, matching
	 * the three Params in this member's descriptor.
	 */
	public void setConditionFormula(Object formulaType, String formula)
		throws IOException, AutomationException
	{
		Object retVal[] = {
			null
		};
		Object params[] = {
			formulaType, formula, retVal
		};
		vtblInvoke("setConditionFormula", 31, params);
	}

	public String getCssClass()
		throws IOException, AutomationException
	{
		String result[] = {
			null
		};
		Object params[] = {
			result
		};
		vtblInvoke("getCssClass", 32, params);
		return result[0];
	}

	public void setCssClass(String cssClass)
		throws IOException, AutomationException
	{
		Object retVal[] = {
			null
		};
		Object params[] = {
			cssClass, retVal
		};
		vtblInvoke("setCssClass", 33, params);
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the static
	 * block can call this without a try. When a name is missing, the error propagates out of the
	 * static initializer and the class fails to initialize.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException notFound)
		{
			throw new NoClassDefFoundError(notFound.getMessage());
		}
	}
}
