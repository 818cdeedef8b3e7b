/*
 * Wraps a remote COM automation object so Java code can drive it through the IBlobFieldObject
 * interface, with the J-Integra Dispatch base class doing all transport. A static initializer
 * first runs JIntegraInit, then registers a descriptor list of 49 members under this interface's
 * id, giving each member's Java parameter classes and its wire parameter layout. Each typed
 * accessor packs its arguments into an Object array and calls vtblInvoke with a fixed slot number,
 * reading results back from one-element arrays that act as out-parameters. The by-name methods
 * instead resolve a dispatch id at call time and pass Variant arrays to invoke.
 */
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

/**
 * Implements IBlobFieldObject by delegation only: no accessor keeps a field of its own, so each
 * getter returns whatever vtblInvoke writes into its out slot at call time rather than a cached
 * value. The only state declared here is static: the cached Class objects below.
 */
public class IBlobFieldObjectProxy extends Dispatch implements IBlobFieldObject, Serializable { 

		/**
		 * Holds the IBlobFieldObject interface class; it is assigned exactly once, in the static
		 * block, and cannot be reassigned since it is final.
		 */
		static final public Class targetClass;

		static final int dummy = 0;
		/**
		 * Lazily filled caches of Class objects; every use in the static block follows the pattern
		 * "field == null ? (field = loadClass(name)) : field", so a class named several times,
		 * such as java.lang.String for setName, setConditionFormula and setCssClass, is looked up
		 * once and then reused.
		 */
		static Class iBlobFieldObjectClass, iBlobFieldObjectProxyClass, stringClass, iSectionProxyClass, iDatabaseFieldDefinitionProxyClass, objectClass;


		// Static initializer block
		static {
		// Load JIntegra
		JIntegraInit.init();

		// On first class initialization the cache field is still null, so this branch always calls
		// loadClass; a missing interface class makes initialization fail with NoClassDefFoundError
		// rather than leaving targetClass null.
		targetClass = (iBlobFieldObjectClass == null) ? (iBlobFieldObjectClass = loadClass( "coldfusion.crystal9.IBlobFieldObject")) : iBlobFieldObjectClass;

		// Add class description to internal cache
		InterfaceDesc.add( "af376827-6120-4e28-96dd-63fd2dc27b7a", (iBlobFieldObjectProxyClass == null) ? (iBlobFieldObjectProxyClass = loadClass( "coldfusion.crystal9.IBlobFieldObjectProxy")) : iBlobFieldObjectProxyClass , null , 7 , new MemberDesc[] {
			new MemberDesc( "getName", new Class[] {
			}, new Param[] {
				new Param( "ppName", 8, 20, 8, null, null), 
			}),			
			new MemberDesc( "setName", new Class[] {
				(stringClass == null) ? (stringClass = loadClass( "java.lang.String")) : stringClass, 
			}, new Param[] {
				new Param( "ppName", 8, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getKind", new Class[] {
			}, new Param[] {
				new Param( "pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null), 
			}),			
			new MemberDesc( "getLeft", new Class[] {
			}, new Param[] {
				new Param( "pLeft", 3, 20, 8, null, null), 
			}),			
			new MemberDesc( "setLeft", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pLeft", 3, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getTop", new Class[] {
			}, new Param[] {
				new Param( "pTop", 3, 20, 8, null, null), 
			}),			
			new MemberDesc( "setTop", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pTop", 3, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getWidth", new Class[] {
			}, new Param[] {
				new Param( "pWidth", 3, 20, 8, null, null), 
			}),			
			new MemberDesc( "setWidth", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pWidth", 3, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getHeight", new Class[] {
			}, new Param[] {
				new Param( "pHeight", 3, 20, 8, null, null), 
			}),			
			new MemberDesc( "setHeight", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pHeight", 3, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getLeftLineStyle", new Class[] {
			}, new Param[] {
				new Param( "pLeftLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), 
			}),			
			new MemberDesc( "setLeftLineStyle", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pLeftLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getRightLineStyle", new Class[] {
			}, new Param[] {
				new Param( "pRightLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), 
			}),			
			new MemberDesc( "setRightLineStyle", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pRightLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getTopLineStyle", new Class[] {
			}, new Param[] {
				new Param( "pTopLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), 
			}),			
			new MemberDesc( "setTopLineStyle", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pTopLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getBottomLineStyle", new Class[] {
			}, new Param[] {
				new Param( "pBottomLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), 
			}),			
			new MemberDesc( "setBottomLineStyle", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pBottomLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "isHasDropShadow", new Class[] {
			}, new Param[] {
				new Param( "pBool", 11, 20, 8, null, null), 
			}),			
			new MemberDesc( "setHasDropShadow", new Class[] {
				boolean.class , 
			}, new Param[] {
				new Param( "pBool", 11, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getBackColor", new Class[] {
			}, new Param[] {
				new Param( "pBackColor", 19, 20, 8, null, null), 
			}),			
			new MemberDesc( "setBackColor", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pBackColor", 19, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getBorderColor", new Class[] {
			}, new Param[] {
				new Param( "pBorderColor", 19, 20, 8, null, null), 
			}),			
			new MemberDesc( "setBorderColor", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pBorderColor", 19, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getParent", new Class[] {
			}, new Param[] {
				new Param( "ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", (iSectionProxyClass == null) ? (iSectionProxyClass = loadClass( "coldfusion.crystal9.ISectionProxy")) : iSectionProxyClass), 
			}),			
			new MemberDesc( "isSuppress", new Class[] {
			}, new Param[] {
				new Param( "pBool", 11, 20, 8, null, null), 
			}),			
			new MemberDesc( "setSuppress", new Class[] {
				boolean.class , 
			}, new Param[] {
				new Param( "pBool", 11, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "isCloseAtPageBreak", new Class[] {
			}, new Param[] {
				new Param( "pBool", 11, 20, 8, null, null), 
			}),			
			new MemberDesc( "setCloseAtPageBreak", new Class[] {
				boolean.class , 
			}, new Param[] {
				new Param( "pBool", 11, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "isKeepTogether", new Class[] {
			}, new Param[] {
				new Param( "pBool", 11, 20, 8, null, null), 
			}),			
			new MemberDesc( "setKeepTogether", new Class[] {
				boolean.class , 
			}, new Param[] {
				new Param( "pBool", 11, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getLeftCropping", new Class[] {
			}, new Param[] {
				new Param( "pLeftCropping", 3, 20, 8, null, null), 
			}),			
			new MemberDesc( "setLeftCropping", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pLeftCropping", 3, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getRightCropping", new Class[] {
			}, new Param[] {
				new Param( "pRightCropping", 3, 20, 8, null, null), 
			}),			
			new MemberDesc( "setRightCropping", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pRightCropping", 3, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getTopCropping", new Class[] {
			}, new Param[] {
				new Param( "pTopCropping", 3, 20, 8, null, null), 
			}),			
			new MemberDesc( "setTopCropping", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pTopCropping", 3, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getBottomCropping", new Class[] {
			}, new Param[] {
				new Param( "pBottomCropping", 3, 20, 8, null, null), 
			}),			
			new MemberDesc( "setBottomCropping", new Class[] {
				int.class , 
			}, new Param[] {
				new Param( "pBottomCropping", 3, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getXScaling", new Class[] {
			}, new Param[] {
				new Param( "pXScaling", 5, 20, 8, null, null), 
			}),			
			new MemberDesc( "setXScaling", new Class[] {
				double.class , 
			}, new Param[] {
				new Param( "pXScaling", 5, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getYScaling", new Class[] {
			}, new Param[] {
				new Param( "pYScaling", 5, 20, 8, null, null), 
			}),			
			new MemberDesc( "setYScaling", new Class[] {
				double.class , 
			}, new Param[] {
				new Param( "pYScaling", 5, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getField", new Class[] {
			}, new Param[] {
				new Param( "ppDatabaseFieldDefinition", 29, 20, 4, "af37680e-6120-4e28-96dd-63fd2dc27b7a", (iDatabaseFieldDefinitionProxyClass == null) ? (iDatabaseFieldDefinitionProxyClass = loadClass( "coldfusion.crystal9.IDatabaseFieldDefinitionProxy")) : iDatabaseFieldDefinitionProxyClass), 
			}),			
			new MemberDesc( "getConditionFormula", new Class[] {
				(objectClass == null) ? (objectClass = loadClass( "java.lang.Object")) : objectClass, 
			}, new Param[] {
				new Param( "formulaType", 12, 2, 8, null, null), 
				new Param( "pVal", 8, 20, 8, null, null), 
			}),			
			new MemberDesc( "setConditionFormula", new Class[] {
				(objectClass == null) ? (objectClass = loadClass( "java.lang.Object")) : objectClass, 
				(stringClass == null) ? (stringClass = loadClass( "java.lang.String")) : stringClass, 
			}, new Param[] {
				new Param( "formulaType", 12, 2, 8, null, null), 
				new Param( "pVal", 8, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),			
			new MemberDesc( "getCssClass", new Class[] {
			}, new Param[] {
				new Param( "ppCssClass", 8, 20, 8, null, null), 
			}),			
			new MemberDesc( "setCssClass", new Class[] {
				(stringClass == null) ? (stringClass = loadClass( "java.lang.String")) : stringClass, 
			}, new Param[] {
				new Param( "ppCssClass", 8, 2, 8, null, null), 
				new Param( "", 24, 0, 8, null, null), 
			}),
		});

		} // static


		/**
		 * Returns a constant string; nothing in this class calls it.
		 */
		protected String getJintegraVersion() { return "2.2"; } 

		// Constructors

		//
		// Helper constructor: allocates a new instance of the object on host  
		// 
		public IBlobFieldObjectProxy( String CLSID, String host, AuthInfo authInfo ) throws 
			UnknownHostException, IOException
		{
			// Passes the caller's CLSID together with the fixed interface id that also keys the
			// descriptor registered in the static block; host resolution and I/O failures surface
			// as the declared UnknownHostException or IOException.
			super( CLSID, "af376827-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
		}


		//
		// Standard constructor
		//
		public IBlobFieldObjectProxy(){}

		//
		// Assuming that IUnknown or IDispatch is passed, do QI for the appropriate interface 
		//
		 public IBlobFieldObjectProxy(Object unk) throws IOException {
			 // Hands an existing object reference to the base class with the same fixed interface
			 // id used by the static descriptor; any IOException from the base propagates to the
			 // caller.
			 super(unk,"af376827-6120-4e28-96dd-63fd2dc27b7a");
		 }
		

		//
		// Constructor used from the derived class; allows to specify IID
		//
		protected IBlobFieldObjectProxy( Object unk, String iid ) throws IOException {
			// Unlike the public wrapping constructor, the interface id comes from the caller
			// instead of the fixed one.
			super(unk, iid);
		}

		//
		// Constructor used from the derived class; allows to specify IID and object
		// description
		//
		protected IBlobFieldObjectProxy( String CLSID, String iid, String host, AuthInfo authInfo ) throws IOException {
			// Same as the host constructor above except that the caller chooses the interface id;
			// UnknownHostException is not listed separately because it is a subclass of
			// IOException.
			super(CLSID, iid, host, authInfo);
		}

		/**
		 * Exposes the base class's listener registration as a public method; the iid string,
		 * listener and source pass through unchanged and any IOException propagates.
		 */
		public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
			super.addListener(iidStr, theListener, theSource);
		}

		/**
		 * Counterpart of addListener; it takes the iid string and listener but no source, passing
		 * both to the base unchanged.
		 */
		public void removeListener(String iidStr, Object theListener) throws IOException {
			super.removeListener(iidStr, theListener);
		}

		// ActiveX Methods

		//
		// Call an automation method where arguments are passing in Object [] 
		// and the return value is Object
		//
		public Object invokeMethodByName(String methodName, Object [] pArg) throws NoSuchMethodException, 
				IOException, AutomationException {
			// One Variant per argument; a null pArg array throws NullPointerException here before
			// invoke is reached, while an empty array leads to a call with no arguments.
			Variant[] mArg = new Variant[pArg.length];
			for (int iterator = 0; (iterator < pArg.length); iterator++){
				// Names each Variant "p" plus its index, and a null element is not wrapped but
				// replaced by a kind-10 Variant carrying a fixed constant. Example: {"x", null}
				// yields Variant("p0", 12, "x") and Variant("p1", 10, 2147614724L).
				mArg[iterator] = ((pArg[iterator] == null ) ? (new Variant("p"+iterator, 10, 2147614724L)) : new Variant("p"+iterator, 12, pArg[iterator]));
			}

			// The try covers both the name lookup and the call, so a NoSuchFieldException from
			// either reaches the caller as NoSuchMethodException, matching the declared throws
			// clause.
			try {
				// The dispatch id is resolved by name on every call, nothing is cached, and the
				// returned Variant is unwrapped into a plain Object through getVARIANT.
				return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, mArg).getVARIANT();
			} catch (NoSuchFieldException nsfe) {
				// The original exception is not chained, so only the method name survives, e.g.
				// "There is no method called Foo".
				throw new NoSuchMethodException("There is no method called "+methodName);
			}
		}

		//
		// Get an automation propety value; property is known by its name
		//
		public Object getPropertyByName (String propertyName )  throws 
				NoSuchFieldException, java.io.IOException, AutomationException{
			// No arguments for a plain property read; unlike invokeMethodByName, an unknown name
			// is not translated, so NoSuchFieldException reaches the caller as is.
			Variant[] pArg = new Variant[0];
			// Uses flag 2L, as the one-argument overload does, where invokeMethodByName passes 1L;
			// the three by-name methods otherwise differ only in the Variant array they build.
			return super.invoke (propertyName, super.getDispatchIdOfName(propertyName), 2L, pArg).getVARIANT();
		}


		//
		// Get an automation propety value, passing rhs as argument; property is known by its name
		//
		public Object getPropertyByName (String propertyName , Object rhs )  throws 
				NoSuchFieldException, java.io.IOException, AutomationException{
			Variant[] pArg = new Variant[1];
			// The single argument is always named "rhs"; null is encoded the same way as in
			// invokeMethodByName, as a kind-10 Variant holding the fixed constant rather than a
			// wrapped null.
			pArg[0] = (( rhs == null ) ? (new Variant("rhs", 10, 2147614724L)) : new Variant("rhs", 12, rhs));
			// The dispatch id is looked up afresh here too, so each by-name read costs one lookup
			// plus one call, while the typed accessors below go straight to fixed slot numbers.
			return super.invoke (propertyName, super.getDispatchIdOfName(propertyName), 2L, pArg).getVARIANT();
		}

	   
			/**
			 * Reads the name through a one-element String array used as an out-parameter; the slot
			 * is preset to null, so null is returned if vtblInvoke writes nothing into it.
			 */
			public String getName () throws java.io.IOException, AutomationException {
				String[] ppName = new String[1];
				ppName[0] = null;
				Object[] pArgs = new Object [] {ppName};
				 // Slot 7 equals the number passed to InterfaceDesc.add, and slots then rise by
				 // one per descriptor entry in descriptor order up to 55 for setCssClass; when
				 // adding or reordering a member, keep the slot numbers and the descriptor list in
				 // step.
				 this.vtblInvoke("getName", 7, pArgs);

				return ppName[0];
			}
		
			/**
			 * Setters pass the value followed by a one-element ret array preset to null; that
			 * trailing slot lines up with the extra unnamed Param each setter descriptor carries,
			 * and ret is never read afterwards, so a setter reports nothing except through
			 * exceptions.
			 */
			public void setName (String ppName) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {ppName,ret};
				this.vtblInvoke("setName", 8, pArgs);

				
			}
		
			/**
			 * The kind comes back as a raw int with no mapping to Java constants; its descriptor
			 * entry references a separate type id that this method does not use.
			 */
			public int getKind () throws java.io.IOException, AutomationException {
				int[] pObjectKind = new int[1];
				pObjectKind[0] = 0;
				Object[] pArgs = new Object [] {pObjectKind};
				 this.vtblInvoke("getKind", 9, pArgs);

				return pObjectKind[0];
			}
		
			/**
			 * Follows the same out-array pattern with 0 as the preset; getLeft is the fourth
			 * descriptor entry, so its slot is 7 + 3 = 10.
			 */
			public int getLeft () throws java.io.IOException, AutomationException {
				int[] pLeft = new int[1];
				pLeft[0] = 0;
				Object[] pArgs = new Object [] {pLeft};
				 this.vtblInvoke("getLeft", 10, pArgs);

				return pLeft[0];
			}
		
			/**
			 * Boxes the primitive with new Integer so it fits the Object[] argument list; any int,
			 * negative values included, is forwarded without a range check.
			 */
			public void setLeft (int pLeft) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pLeft),ret};
				this.vtblInvoke("setLeft", 11, pArgs);

				
			}
		
			public int getTop () throws java.io.IOException, AutomationException {
				int[] pTop = new int[1];
				pTop[0] = 0;
				Object[] pArgs = new Object [] {pTop};
				 this.vtblInvoke("getTop", 12, pArgs);

				return pTop[0];
			}
		
			public void setTop (int pTop) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pTop),ret};
				this.vtblInvoke("setTop", 13, pArgs);

				
			}
		
			public int getWidth () throws java.io.IOException, AutomationException {
				int[] pWidth = new int[1];
				pWidth[0] = 0;
				Object[] pArgs = new Object [] {pWidth};
				 this.vtblInvoke("getWidth", 14, pArgs);

				return pWidth[0];
			}
		
			public void setWidth (int pWidth) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pWidth),ret};
				this.vtblInvoke("setWidth", 15, pArgs);

				
			}
		
			/**
			 * Paired with setHeight at slot 17; where a property has both accessors they occupy
			 * adjacent slots, getter first.
			 */
			public int getHeight () throws java.io.IOException, AutomationException {
				int[] pHeight = new int[1];
				pHeight[0] = 0;
				Object[] pArgs = new Object [] {pHeight};
				 this.vtblInvoke("getHeight", 16, pArgs);

				return pHeight[0];
			}
		
			public void setHeight (int pHeight) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pHeight),ret};
				this.vtblInvoke("setHeight", 17, pArgs);

				
			}
		
			/**
			 * Line styles travel as plain ints both ways; the descriptors of all four sides
			 * reference the same type id, and no value is checked or translated here.
			 */
			public int getLeftLineStyle () throws java.io.IOException, AutomationException {
				int[] pLeftLineStyle = new int[1];
				pLeftLineStyle[0] = 0;
				Object[] pArgs = new Object [] {pLeftLineStyle};
				 this.vtblInvoke("getLeftLineStyle", 18, pArgs);

				return pLeftLineStyle[0];
			}
		
			public void setLeftLineStyle (int pLeftLineStyle) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pLeftLineStyle),ret};
				this.vtblInvoke("setLeftLineStyle", 19, pArgs);

				
			}
		
			public int getRightLineStyle () throws java.io.IOException, AutomationException {
				int[] pRightLineStyle = new int[1];
				pRightLineStyle[0] = 0;
				Object[] pArgs = new Object [] {pRightLineStyle};
				 this.vtblInvoke("getRightLineStyle", 20, pArgs);

				return pRightLineStyle[0];
			}
		
			public void setRightLineStyle (int pRightLineStyle) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pRightLineStyle),ret};
				this.vtblInvoke("setRightLineStyle", 21, pArgs);

				
			}
		
			public int getTopLineStyle () throws java.io.IOException, AutomationException {
				int[] pTopLineStyle = new int[1];
				pTopLineStyle[0] = 0;
				Object[] pArgs = new Object [] {pTopLineStyle};
				 this.vtblInvoke("getTopLineStyle", 22, pArgs);

				return pTopLineStyle[0];
			}
		
			public void setTopLineStyle (int pTopLineStyle) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pTopLineStyle),ret};
				this.vtblInvoke("setTopLineStyle", 23, pArgs);

				
			}
		
			public int getBottomLineStyle () throws java.io.IOException, AutomationException {
				int[] pBottomLineStyle = new int[1];
				pBottomLineStyle[0] = 0;
				Object[] pArgs = new Object [] {pBottomLineStyle};
				 this.vtblInvoke("getBottomLineStyle", 24, pArgs);

				return pBottomLineStyle[0];
			}
		
			public void setBottomLineStyle (int pBottomLineStyle) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pBottomLineStyle),ret};
				this.vtblInvoke("setBottomLineStyle", 25, pArgs);

				
			}
		
			/**
			 * Boolean getters preset the out slot to false, so false is also what returns if the
			 * call leaves the slot untouched.
			 */
			public boolean isHasDropShadow () throws java.io.IOException, AutomationException {
				boolean[] pBool = new boolean[1];
				pBool[0] = false;
				Object[] pArgs = new Object [] {pBool};
				 this.vtblInvoke("isHasDropShadow", 26, pArgs);

				return pBool[0];
			}
		
			/**
			 * Boxes with new Boolean; setSuppress, setCloseAtPageBreak and setKeepTogether repeat
			 * this exact pattern at slots 34, 36 and 38.
			 */
			public void setHasDropShadow (boolean pBool) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Boolean(pBool),ret};
				this.vtblInvoke("setHasDropShadow", 27, pArgs);

				
			}
		
			/**
			 * The colour is returned as one Java int with no unpacking into components; its
			 * descriptor entry uses a different type code from the position getters, which this
			 * method does not act on.
			 */
			public int getBackColor () throws java.io.IOException, AutomationException {
				int[] pBackColor = new int[1];
				pBackColor[0] = 0;
				Object[] pArgs = new Object [] {pBackColor};
				 this.vtblInvoke("getBackColor", 28, pArgs);

				return pBackColor[0];
			}
		
			public void setBackColor (int pBackColor) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pBackColor),ret};
				this.vtblInvoke("setBackColor", 29, pArgs);

				
			}
		
			public int getBorderColor () throws java.io.IOException, AutomationException {
				int[] pBorderColor = new int[1];
				pBorderColor[0] = 0;
				Object[] pArgs = new Object [] {pBorderColor};
				 this.vtblInvoke("getBorderColor", 30, pArgs);

				return pBorderColor[0];
			}
		
			public void setBorderColor (int pBorderColor) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pBorderColor),ret};
				this.vtblInvoke("setBorderColor", 31, pArgs);

				
			}
		
			/**
			 * Read-only: there is no setter, and slot 33 goes straight to isSuppress. The out
			 * array is typed ISection, and the descriptor entry names ISectionProxy as the class
			 * tied to the returned object.
			 */
			public coldfusion.crystal9.ISection getParent () throws java.io.IOException, AutomationException {
				ISection[] ppParent = new ISection[1];
				ppParent[0] = null;
				Object[] pArgs = new Object [] {ppParent};
				 this.vtblInvoke("getParent", 32, pArgs);

				return ppParent[0];
			}
		
			public boolean isSuppress () throws java.io.IOException, AutomationException {
				boolean[] pBool = new boolean[1];
				pBool[0] = false;
				Object[] pArgs = new Object [] {pBool};
				 this.vtblInvoke("isSuppress", 33, pArgs);

				return pBool[0];
			}
		
			public void setSuppress (boolean pBool) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Boolean(pBool),ret};
				this.vtblInvoke("setSuppress", 34, pArgs);

				
			}
		
			public boolean isCloseAtPageBreak () throws java.io.IOException, AutomationException {
				boolean[] pBool = new boolean[1];
				pBool[0] = false;
				Object[] pArgs = new Object [] {pBool};
				 this.vtblInvoke("isCloseAtPageBreak", 35, pArgs);

				return pBool[0];
			}
		
			public void setCloseAtPageBreak (boolean pBool) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Boolean(pBool),ret};
				this.vtblInvoke("setCloseAtPageBreak", 36, pArgs);

				
			}
		
			public boolean isKeepTogether () throws java.io.IOException, AutomationException {
				boolean[] pBool = new boolean[1];
				pBool[0] = false;
				Object[] pArgs = new Object [] {pBool};
				 this.vtblInvoke("isKeepTogether", 37, pArgs);

				return pBool[0];
			}
		
			public void setKeepTogether (boolean pBool) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Boolean(pBool),ret};
				this.vtblInvoke("setKeepTogether", 38, pArgs);

				
			}
		
			/**
			 * Cropping values pass through as raw ints like the geometry getters; slots 39 to 46
			 * hold the four cropping get/set pairs in left, right, top, bottom order.
			 */
			public int getLeftCropping () throws java.io.IOException, AutomationException {
				int[] pLeftCropping = new int[1];
				pLeftCropping[0] = 0;
				Object[] pArgs = new Object [] {pLeftCropping};
				 this.vtblInvoke("getLeftCropping", 39, pArgs);

				return pLeftCropping[0];
			}
		
			public void setLeftCropping (int pLeftCropping) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pLeftCropping),ret};
				this.vtblInvoke("setLeftCropping", 40, pArgs);

				
			}
		
			public int getRightCropping () throws java.io.IOException, AutomationException {
				int[] pRightCropping = new int[1];
				pRightCropping[0] = 0;
				Object[] pArgs = new Object [] {pRightCropping};
				 this.vtblInvoke("getRightCropping", 41, pArgs);

				return pRightCropping[0];
			}
		
			public void setRightCropping (int pRightCropping) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pRightCropping),ret};
				this.vtblInvoke("setRightCropping", 42, pArgs);

				
			}
		
			public int getTopCropping () throws java.io.IOException, AutomationException {
				int[] pTopCropping = new int[1];
				pTopCropping[0] = 0;
				Object[] pArgs = new Object [] {pTopCropping};
				 this.vtblInvoke("getTopCropping", 43, pArgs);

				return pTopCropping[0];
			}
		
			public void setTopCropping (int pTopCropping) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pTopCropping),ret};
				this.vtblInvoke("setTopCropping", 44, pArgs);

				
			}
		
			public int getBottomCropping () throws java.io.IOException, AutomationException {
				int[] pBottomCropping = new int[1];
				pBottomCropping[0] = 0;
				Object[] pArgs = new Object [] {pBottomCropping};
				 this.vtblInvoke("getBottomCropping", 45, pArgs);

				return pBottomCropping[0];
			}
		
			public void setBottomCropping (int pBottomCropping) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Integer(pBottomCropping),ret};
				this.vtblInvoke("setBottomCropping", 46, pArgs);

				
			}
		
			/**
			 * Uses a double out slot preset to 0.0; the two scaling properties are the only
			 * floating-point members of this interface.
			 */
			public double getXScaling () throws java.io.IOException, AutomationException {
				double[] pXScaling = new double[1];
				pXScaling[0] = 0.0;
				Object[] pArgs = new Object [] {pXScaling};
				 this.vtblInvoke("getXScaling", 47, pArgs);

				return pXScaling[0];
			}
		
			/**
			 * Boxed with new Double; NaN, infinities and zero are forwarded exactly as given.
			 */
			public void setXScaling (double pXScaling) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Double(pXScaling),ret};
				this.vtblInvoke("setXScaling", 48, pArgs);

				
			}
		
			public double getYScaling () throws java.io.IOException, AutomationException {
				double[] pYScaling = new double[1];
				pYScaling[0] = 0.0;
				Object[] pArgs = new Object [] {pYScaling};
				 this.vtblInvoke("getYScaling", 49, pArgs);

				return pYScaling[0];
			}
		
			public void setYScaling (double pYScaling) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {new Double(pYScaling),ret};
				this.vtblInvoke("setYScaling", 50, pArgs);

				
			}
		
			/**
			 * Read-only like getParent; the descriptor names IDatabaseFieldDefinitionProxy for the
			 * returned object, and null comes back when the slot is not filled.
			 */
			public coldfusion.crystal9.IDatabaseFieldDefinition getField () throws java.io.IOException, AutomationException {
				IDatabaseFieldDefinition[] ppDatabaseFieldDefinition = new IDatabaseFieldDefinition[1];
				ppDatabaseFieldDefinition[0] = null;
				Object[] pArgs = new Object [] {ppDatabaseFieldDefinition};
				 this.vtblInvoke("getField", 51, pArgs);

				return ppDatabaseFieldDefinition[0];
			}
		
			/**
			 * The formula type goes in first as an untyped Object, then the String out slot; its
			 * descriptor gives formulaType the same Variant kind code the by-name methods use for
			 * non-null arguments.
			 */
			public String getConditionFormula (Object formulaType) throws java.io.IOException, AutomationException {
				String[] pVal = new String[1];
				pVal[0] = null;
				Object[] pArgs = new Object [] {formulaType,pVal};
				 this.vtblInvoke("getConditionFormula", 52, pArgs);

				return pVal[0];
			}
		
			/**
			 * Argument order is formulaType, formula text, then the ret slot, matching the three
			 * Params registered for setConditionFormula in the static block.
			 */
			public void setConditionFormula (Object formulaType, String pVal) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {formulaType,pVal,ret};
				this.vtblInvoke("setConditionFormula", 53, pArgs);

				
			}
		
			/**
			 * The CSS class name is read through a String out slot preset to null, so null is what
			 * returns if nothing is written.
			 */
			public String getCssClass () throws java.io.IOException, AutomationException {
				String[] ppCssClass = new String[1];
				ppCssClass[0] = null;
				Object[] pArgs = new Object [] {ppCssClass};
				 this.vtblInvoke("getCssClass", 54, pArgs);

				return ppCssClass[0];
			}
		
			/**
			 * Last typed member, at slot 55; a null ppCssClass is placed into the argument array
			 * as is, with no substitution.
			 */
			public void setCssClass (String ppCssClass) throws java.io.IOException, AutomationException {
				Object[] ret = new Object[1];
				ret[0] = null;
				Object[] pArgs = new Object [] {ppCssClass,ret};
				this.vtblInvoke("setCssClass", 55, pArgs);

				
			}
		

	/**
	 * Shared by every lazy class lookup in the static block; it turns the checked
	 * ClassNotFoundException into an unchecked NoClassDefFoundError, which a static initializer is
	 * allowed to throw.
	 */
	static Class loadClass (String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Only the message of the original exception is kept; its stack trace and cause are
			// dropped.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
