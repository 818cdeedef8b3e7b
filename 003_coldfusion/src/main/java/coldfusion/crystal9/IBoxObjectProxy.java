package coldfusion.crystal9;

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

public class IBoxObjectProxy extends Dispatch implements IBoxObject, Serializable {
	/**
	 * The Java interface that this proxy implements. It is resolved once during static
	 * initialization.
	 */
	public static final java.lang.Class targetClass;

	static final int xxDummy = 0;
	/**
	 * Class references are filled in lazily by the static block. Each one is resolved at most
	 * once, even when it is used by several MemberDesc entries.
	 */
	static Class iBoxObjectClass, iBoxObjectProxyClass, stringClass, sectionProxyClass, objectClass;
	static {
		// JIntegraInit.init() is called before InterfaceDesc.add so that the bridge is set up
		// before any interface description is registered.
		JIntegraInit.init();
		// The lazy caching pattern here and throughout the static block relies on classForName
		// throwing NoClassDefFoundError instead of returning null. As a result, a missing class
		// aborts class initialization rather than leaving a null Class registered.
		targetClass = (iBoxObjectClass == null) ? (iBoxObjectClass = classForName("coldfusion.crystal9.IBoxObject")) : iBoxObjectClass;
		// Registers the dispatch layout for this interface IID with the bridge. The MemberDesc
		// array is positional, and entry k is matched to vtable slot 7 + k by the vtblInvoke calls
		// below, so this list and those slot numbers must change together.
		InterfaceDesc.add("af376829-6120-4e28-96dd-63fd2dc27b7a",
			(iBoxObjectProxyClass == null) ? (iBoxObjectProxyClass = classForName("coldfusion.crystal9.IBoxObjectProxy")) : iBoxObjectProxyClass, null, 7,
			new MemberDesc[] {
				new MemberDesc(
					"getName",
					new Class [] {
					},
					new Param [] {
						// The ppName parameter.
						new Param("ppName", 8, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setName",
					new Class [] {
						(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
					},
					new Param [] {
						// The ppName parameter.
						new Param("ppName", 8, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getKind",
					new Class [] {
					},
					new Param [] {
						// The pObjectKind parameter.
						new Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null)
					}
				),
				new MemberDesc(
					"getLeft",
					new Class [] {
					},
					new Param [] {
						// The pLeft parameter.
						new Param("pLeft", 3, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setLeft",
					new Class [] {
						int.class,
					},
					new Param [] {
						// The pLeft parameter.
						new Param("pLeft", 3, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getTop",
					new Class [] {
					},
					new Param [] {
						// The pTop parameter.
						new Param("pTop", 3, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setTop",
					new Class [] {
						int.class,
					},
					new Param [] {
						// The pTop parameter.
						new Param("pTop", 3, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getRight",
					new Class [] {
					},
					new Param [] {
						// The pRight parameter.
						new Param("pRight", 3, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setRight",
					new Class [] {
						int.class,
					},
					new Param [] {
						// The pRight parameter.
						new Param("pRight", 3, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getBottom",
					new Class [] {
					},
					new Param [] {
						// The pBottom parameter.
						new Param("pBottom", 3, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setBottom",
					new Class [] {
						int.class,
					},
					new Param [] {
						// The pBottom parameter.
						new Param("pBottom", 3, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getLineStyle",
					new Class [] {
					},
					new Param [] {
						// The pLineStyle parameter.
						new Param("pLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
					}
				),
				new MemberDesc(
					"setLineStyle",
					new Class [] {
						int.class,
					},
					new Param [] {
						// The pLineStyle parameter.
						new Param("pLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"isHasDropShadow",
					new Class [] {
					},
					new Param [] {
						// The pBool parameter.
						new Param("pBool", 11, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setHasDropShadow",
					new Class [] {
						boolean.class,
					},
					new Param [] {
						// The pBool parameter.
						new Param("pBool", 11, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getLineColor",
					new Class [] {
					},
					new Param [] {
						// The pLineColor parameter.
						new Param("pLineColor", 19, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setLineColor",
					new Class [] {
						int.class,
					},
					new Param [] {
						// The pLineColor parameter.
						new Param("pLineColor", 19, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getFillColor",
					new Class [] {
					},
					new Param [] {
						// The pFillColor parameter.
						new Param("pFillColor", 19, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setFillColor",
					new Class [] {
						int.class,
					},
					new Param [] {
						// The pFillColor parameter.
						new Param("pFillColor", 19, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getParent",
					new Class [] {
					},
					new Param [] {
						// The ppParent parameter.
						new Param("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", (sectionProxyClass == null) ? (sectionProxyClass = classForName("coldfusion.crystal9.ISectionProxy")) : sectionProxyClass)
					}
				),
				new MemberDesc(
					"isSuppress",
					new Class [] {
					},
					new Param [] {
						// The pBool parameter.
						new Param("pBool", 11, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setSuppress",
					new Class [] {
						boolean.class,
					},
					new Param [] {
						// The pBool parameter.
						new Param("pBool", 11, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"isCloseAtPageBreak",
					new Class [] {
					},
					new Param [] {
						// The pBool parameter.
						new Param("pBool", 11, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setCloseAtPageBreak",
					new Class [] {
						boolean.class,
					},
					new Param [] {
						// The pBool parameter.
						new Param("pBool", 11, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getBottomRightSection",
					new Class [] {
					},
					new Param [] {
						// The ppBottomRightSection parameter.
						new Param("ppBottomRightSection", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", (sectionProxyClass == null) ? (sectionProxyClass = classForName("coldfusion.crystal9.ISectionProxy")) : sectionProxyClass)
					}
				),
				new MemberDesc(
					"getLineThickness",
					new Class [] {
					},
					new Param [] {
						// The pLineThickness parameter.
						new Param("pLineThickness", 3, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setLineThickness",
					new Class [] {
						int.class,
					},
					new Param [] {
						// The pLineThickness parameter.
						new Param("pLineThickness", 3, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"isExtendToBottomOfSection",
					new Class [] {
					},
					new Param [] {
						// The pBool parameter.
						new Param("pBool", 11, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setExtendToBottomOfSection",
					new Class [] {
						boolean.class,
					},
					new Param [] {
						// The pBool parameter.
						new Param("pBool", 11, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getCornerEllipseHeight",
					new Class [] {
					},
					new Param [] {
						// The pCornerEllipseHeight parameter.
						new Param("pCornerEllipseHeight", 3, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setCornerEllipseHeight",
					new Class [] {
						int.class,
					},
					new Param [] {
						// The pCornerEllipseHeight parameter.
						new Param("pCornerEllipseHeight", 3, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getCornerEllipseWidth",
					new Class [] {
					},
					new Param [] {
						// The pCornerEllipseWidth parameter.
						new Param("pCornerEllipseWidth", 3, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setCornerEllipseWidth",
					new Class [] {
						int.class,
					},
					new Param [] {
						// The pCornerEllipseWidth parameter.
						new Param("pCornerEllipseWidth", 3, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getConditionFormula",
					new Class [] {
						(objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
					},
					new Param [] {
						// The formulaType parameter.
						new Param("formulaType", 12, 2, 8, null, null),
						// The pVal parameter.
						new Param("pVal", 8, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setConditionFormula",
					new Class [] {
						(objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass,
						(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
					},
					new Param [] {
						// The formulaType parameter.
						new Param("formulaType", 12, 2, 8, null, null),
						// The pVal parameter.
						new Param("pVal", 8, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
				new MemberDesc(
					"getCssClass",
					new Class [] {
					},
					new Param [] {
						// The ppCssClass parameter.
						new Param("ppCssClass", 8, 20, 8, null, null)
					}
				),
				new MemberDesc(
					"setCssClass",
					new Class [] {
						(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
					},
					new Param [] {
						// The ppCssClass parameter.
						new Param("ppCssClass", 8, 2, 8, null, null),
						// The method's return value.
						new Param("", 24, 0, 8, null, null)
					}
				),
			}
		);
	}

	/**
	 * The bridge version is reported as a fixed string.
	 */
	protected String getJintegraVersion(){ return "2.2"; }
	
	/**
	* Creates and returns an instance of coldfusion.crystal9.IBoxObject.
	* @param progId The ProgId of the COM object the native peer should instantiate.
	* @param host The DCOM server's host name, or null.
	* @param authInfo Authentication data used to obtain access rights.
	*/
	public IBoxObjectProxy(String progId, String host, AuthInfo authInfo)
		throws UnknownHostException, IOException
	{
		// The fixed IID is the same one registered in the static block, so a proxy created by
		// ProgId uses the layout described there.
		super(progId, "af376829-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	/**
	* Creates and returns an instance of coldfusion.crystal9.IBoxObject.
	*/
	public IBoxObjectProxy()
	{
	}

	/**
	* Creates and returns an instance of coldfusion.crystal9.IBoxObject.
	* @param comObject The COM object from which to create the new IBoxObject.
	* @throws java.io.IOException If the COM object cannot be wrapped.
	*/
	public IBoxObjectProxy(Object comObject)
		throws IOException
	{
		// Wraps an existing COM object using this interface's IID. IOException is thrown if the
		// object cannot be wrapped.
		super(comObject, "af376829-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	* Creates and returns an instance of coldfusion.crystal9.IBoxObject.
	* @param comObject The COM object from which to create the new IBoxObject.
	* @param iid The IID of the interface to use.
	* @throws java.io.IOException If the COM object cannot be wrapped.
	* @see com.linar.jintegra.Dispatch#Dispatch(Object, String)
	*/
	protected IBoxObjectProxy(Object comObject, String iid)
		throws IOException
	{
		// Lets subclasses pick a different IID. The vtable slots used by the methods here still
		// assume the layout registered for this interface.
		super(comObject, iid);
	}

	/**
	* Creates and returns an instance of coldfusion.crystal9.IBoxObject.
	* @param clsid The CLSID of the COM object the native peer should instantiate.
	* @param iid The IID of the interface to use.
	* @param host The DCOM server's host name, or null.
	* @param authInfo Authentication data used to obtain access rights.
	* @see com.linar.jintegra.Dispatch#Dispatch(String, String, String, AuthInfo)
	*/
	protected IBoxObjectProxy(String clsid, String iid, String host, AuthInfo authInfo)
		throws IOException
	{
		super(clsid, iid, host, authInfo);
	}

	/** 
	 * Adds a COM event listener to this COM object.
	 * @param iidStr The IID of the event interface that this listener will handle.
	 * @param theListener The Java object that will handle the events.
	 * @param theSource The COM object that generates the events listened for.
	 * @exception java.io.IOException if there is a communication error with the native 
	 * peer.
	 */
	public void  addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException
	{							
		 super.addListener (iidStr, theListener, theSource);
	}
	
	/** 
	 * Removes a COM event listener from this COM object.
     *
	 * @param iidStr The IID of the event interface the event listener was previously listening to.
	 * @param theListener The Java object that was previously handling the events.
	 * @exception java.io.IOException if there is a communication error with the native 
	 * peer.
	 */
	public void  removeListener(String iidStr, Object theListener)  throws java.io.IOException
	{
		super.removeListener(iidStr, theListener);
	}

	public Object getPropertyByName( String name )
		throws NoSuchFieldException, IOException, AutomationException
	{
		Variant[] parameters = new Variant[] {
		};
		// The 2L flag makes this invoke a property get by name. The dispatch id is looked up on
		// every call, and an unknown name surfaces as NoSuchFieldException.
		return super.invoke( name, super.getDispatchIdOfName(name), 2L, parameters ).getVARIANT();
	}

	public Object getPropertyByName( String name, Object rhs )
		throws NoSuchFieldException, IOException, AutomationException
	{
		Variant[] parameters = new Variant[] {
			(rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs),
		};
		return super.invoke( name, super.getDispatchIdOfName(name), 2L, parameters ).getVARIANT();
	}

	public Object invokeMethodByName( String name, Object[] parameters )
		throws NoSuchMethodException, IOException, AutomationException
	{
		// The parameters array must not be null. A null array fails here with NullPointerException
		// before any COM call is made.
		Variant[] variantParameters = new Variant[ parameters.length ];
		for( int i = 0; i < parameters.length; i++ )
			variantParameters[ i ] = (parameters[ i ] == null) ? new Variant( "p" + i, 10, 2147614724L ) : new Variant( "p" + i, 12, parameters[ i ] );
		try {
			// The 1L flag makes this a method call, in contrast to the 2L property get above.
			return super.invoke( name, super.getDispatchIdOfName(name), 1L, variantParameters ).getVARIANT();
		} catch( NoSuchFieldException nsfe ) {
			// A failed name lookup is rethrown as NoSuchMethodException so callers see a
			// method-specific error. The original exception is not attached as the cause.
			throw new NoSuchMethodException( "There is no method called " + name );
		}
	}

	/**
	* 
	* @return The COM method's return value, of type java.lang.String.
	*/
	public java.lang.String getName() throws java.io.IOException, AutomationException
	{
		// The one-element array is the out-parameter cell: the COM call writes the result into
		// slot 0, and it is returned as it stands. If the call fails with an exception, nothing is
		// returned, so the initial null never reaches the caller.
		final java.lang.String[] retVal = new java.lang.String[] { null };
		Object[] parameters = new Object[] {
			retVal,
		};
		// The vtable slot numbers start at 7 and must follow the order of the MemberDesc entries
		// registered in the static block (getName is the first entry, slot 7; setCssClass is the
		// last, slot 43). Inserting, removing or reordering an entry in one place without the
		// other makes every later call land on the wrong COM method.
		vtblInvoke("getName", 7, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param ppName The parameter "ppName" as a java.lang.String.
	*/
	public void setName( final java.lang.String ppName ) throws java.io.IOException, AutomationException
	{
		// Setters pass an extra holder after the real argument because each set entry in the
		// static block declares a trailing return Param. The number of elements in the parameters
		// array has to match the Param count of that entry.
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			ppName,
			retVal,
		};
		vtblInvoke("setName", 8, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type int.
	*/
	public int getKind() throws java.io.IOException, AutomationException
	{
		final int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getKind", 9, parameters);
		return retVal[0];
	}

	/**
	* 
	* @return The COM method's return value, of type int.
	*/
	public int getLeft() throws java.io.IOException, AutomationException
	{
		final int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getLeft", 10, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pLeft The parameter "pLeft" as a int.
	*/
	public void setLeft( final int pLeft ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Integer(pLeft),
			retVal,
		};
		vtblInvoke("setLeft", 11, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type int.
	*/
	public int getTop() throws java.io.IOException, AutomationException
	{
		final int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getTop", 12, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pTop The parameter "pTop" as a int.
	*/
	public void setTop( final int pTop ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Integer(pTop),
			retVal,
		};
		vtblInvoke("setTop", 13, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type int.
	*/
	public int getRight() throws java.io.IOException, AutomationException
	{
		final int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getRight", 14, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pRight The parameter "pRight" as a int.
	*/
	public void setRight( final int pRight ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Integer(pRight),
			retVal,
		};
		vtblInvoke("setRight", 15, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type int.
	*/
	public int getBottom() throws java.io.IOException, AutomationException
	{
		final int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getBottom", 16, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pBottom The parameter "pBottom" as a int.
	*/
	public void setBottom( final int pBottom ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Integer(pBottom),
			retVal,
		};
		vtblInvoke("setBottom", 17, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type int.
	*/
	public int getLineStyle() throws java.io.IOException, AutomationException
	{
		final int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getLineStyle", 18, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pLineStyle The parameter "pLineStyle" as a int.
	*/
	public void setLineStyle( final int pLineStyle ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Integer(pLineStyle),
			retVal,
		};
		vtblInvoke("setLineStyle", 19, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type boolean.
	*/
	public boolean isHasDropShadow() throws java.io.IOException, AutomationException
	{
		final boolean[] retVal = new boolean[] { false };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("isHasDropShadow", 20, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pBool The parameter "pBool" as a boolean.
	*/
	public void setHasDropShadow( final boolean pBool ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Boolean(pBool),
			retVal,
		};
		vtblInvoke("setHasDropShadow", 21, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type int.
	*/
	public int getLineColor() throws java.io.IOException, AutomationException
	{
		final int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getLineColor", 22, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pLineColor The parameter "pLineColor" as a int.
	*/
	public void setLineColor( final int pLineColor ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Integer(pLineColor),
			retVal,
		};
		vtblInvoke("setLineColor", 23, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type int.
	*/
	public int getFillColor() throws java.io.IOException, AutomationException
	{
		final int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getFillColor", 24, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pFillColor The parameter "pFillColor" as a int.
	*/
	public void setFillColor( final int pFillColor ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Integer(pFillColor),
			retVal,
		};
		vtblInvoke("setFillColor", 25, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type coldfusion.crystal9.ISection (Java interface).
	*/
	public coldfusion.crystal9.ISection getParent() throws java.io.IOException, AutomationException
	{
		// The result is declared as the ISection interface. Its registered Param in the static
		// block names ISectionProxy as the class used to wrap the returned object.
		final coldfusion.crystal9.ISection[] retVal = new coldfusion.crystal9.ISection[] { null };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getParent", 26, parameters);
		return retVal[0];
	}

	/**
	* 
	* @return The COM method's return value, of type boolean.
	*/
	public boolean isSuppress() throws java.io.IOException, AutomationException
	{
		final boolean[] retVal = new boolean[] { false };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("isSuppress", 27, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pBool The parameter "pBool" as a boolean.
	*/
	public void setSuppress( final boolean pBool ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Boolean(pBool),
			retVal,
		};
		vtblInvoke("setSuppress", 28, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type boolean.
	*/
	public boolean isCloseAtPageBreak() throws java.io.IOException, AutomationException
	{
		final boolean[] retVal = new boolean[] { false };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("isCloseAtPageBreak", 29, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pBool The parameter "pBool" as a boolean.
	*/
	public void setCloseAtPageBreak( final boolean pBool ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Boolean(pBool),
			retVal,
		};
		vtblInvoke("setCloseAtPageBreak", 30, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type coldfusion.crystal9.ISection (Java interface).
	*/
	public coldfusion.crystal9.ISection getBottomRightSection() throws java.io.IOException, AutomationException
	{
		final coldfusion.crystal9.ISection[] retVal = new coldfusion.crystal9.ISection[] { null };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getBottomRightSection", 31, parameters);
		return retVal[0];
	}

	/**
	* 
	* @return The COM method's return value, of type int.
	*/
	public int getLineThickness() throws java.io.IOException, AutomationException
	{
		final int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getLineThickness", 32, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pLineThickness The parameter "pLineThickness" as a int.
	*/
	public void setLineThickness( final int pLineThickness ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Integer(pLineThickness),
			retVal,
		};
		vtblInvoke("setLineThickness", 33, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type boolean.
	*/
	public boolean isExtendToBottomOfSection() throws java.io.IOException, AutomationException
	{
		final boolean[] retVal = new boolean[] { false };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("isExtendToBottomOfSection", 34, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pBool The parameter "pBool" as a boolean.
	*/
	public void setExtendToBottomOfSection( final boolean pBool ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Boolean(pBool),
			retVal,
		};
		vtblInvoke("setExtendToBottomOfSection", 35, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type int.
	*/
	public int getCornerEllipseHeight() throws java.io.IOException, AutomationException
	{
		final int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getCornerEllipseHeight", 36, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pCornerEllipseHeight The parameter "pCornerEllipseHeight" as a int.
	*/
	public void setCornerEllipseHeight( final int pCornerEllipseHeight ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Integer(pCornerEllipseHeight),
			retVal,
		};
		vtblInvoke("setCornerEllipseHeight", 37, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type int.
	*/
	public int getCornerEllipseWidth() throws java.io.IOException, AutomationException
	{
		final int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getCornerEllipseWidth", 38, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param pCornerEllipseWidth The parameter "pCornerEllipseWidth" as a int.
	*/
	public void setCornerEllipseWidth( final int pCornerEllipseWidth ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			new Integer(pCornerEllipseWidth),
			retVal,
		};
		vtblInvoke("setCornerEllipseWidth", 39, parameters);
	}

	/**
	* 
	* @param formulaType The parameter "formulaType" as a java.lang.Object.
	* @return The COM method's return value, of type java.lang.String.
	*/
	public java.lang.String getConditionFormula( final java.lang.Object formulaType ) throws java.io.IOException, AutomationException
	{
		final java.lang.String[] retVal = new java.lang.String[] { null };
		// formulaType goes first and the String result holder goes second, matching the order of
		// the two Params registered for getConditionFormula.
		Object[] parameters = new Object[] {
			formulaType,
			retVal,
		};
		vtblInvoke("getConditionFormula", 40, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param formulaType The parameter "formulaType" as a java.lang.Object.
	* @param pVal The parameter "pVal" as a java.lang.String.
	*/
	public void setConditionFormula( final java.lang.Object formulaType, final java.lang.String pVal ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		// The argument order is formulaType, pVal and then the return holder, which must match the
		// three Params of the setConditionFormula entry.
		Object[] parameters = new Object[] {
			formulaType,
			pVal,
			retVal,
		};
		vtblInvoke("setConditionFormula", 41, parameters);
	}

	/**
	* 
	* @return The COM method's return value, of type java.lang.String.
	*/
	public java.lang.String getCssClass() throws java.io.IOException, AutomationException
	{
		final java.lang.String[] retVal = new java.lang.String[] { null };
		Object[] parameters = new Object[] {
			retVal,
		};
		vtblInvoke("getCssClass", 42, parameters);
		return retVal[0];
	}

	/**
	* 
	* @param ppCssClass The parameter "ppCssClass" as a java.lang.String.
	*/
	public void setCssClass( final java.lang.String ppCssClass ) throws java.io.IOException, AutomationException
	{
		final Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] {
			ppCssClass,
			retVal,
		};
		vtblInvoke("setCssClass", 43, parameters);
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be used inside
	 * field initializers and the static block. A missing class then makes this class fail to load.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			// Only the message of the original exception is kept in the error that is thrown.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
