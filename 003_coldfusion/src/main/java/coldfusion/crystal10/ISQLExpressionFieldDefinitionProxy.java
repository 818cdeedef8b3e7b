/*
 * Wraps one SQL-expression field definition held by a COM component as a Java object, through the
 * J-Integra bridge. When the class loads, it initializes the bridge, sets targetClass to the
 * interface, and registers a descriptor list giving each member's parameter names and marshalling
 * codes. Each typed method puts its arguments and a one-element holder into an array and calls
 * vtblInvoke with a slot number, then returns the holder's contents. The ByName methods resolve
 * names to dispatch ids at call time for late-bound access to members without a typed method.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class ISQLExpressionFieldDefinitionProxy
  extends Dispatch
  implements ISQLExpressionFieldDefinition, Serializable
{
  /**
   * Set once in the static block to the ISQLExpressionFieldDefinition interface, which is looked
   * up by name through class$.
   */
  public static final Class targetClass;
  final static int xxDummy = 0;
  /**
   * Lazy caches of Class objects; each is checked for null before class$ runs, so each lookup
   * happens at most once.
   */
  static Class class$coldfusion$crystal10$ISQLExpressionFieldDefinition;
  static Class class$coldfusion$crystal10$ISQLExpressionFieldDefinitionProxy;
  static Class class$coldfusion$crystal10$IReportProxy;
  static Class class$java$lang$String;
  /**
   * Holds the classes of boolean[] and String[], fetched by their JVM names "[Z" and
   * "[Ljava.lang.String;" for the check descriptor.
   */
  static Class class$$Z;
  static Class class$$Ljava$lang$String$;

  static {
    // Bridge initialization comes first, before this interface is registered or any proxy is
    // built.
    JIntegraInit.init();
		targetClass = ISQLExpressionFieldDefinitionProxy.class$coldfusion$crystal10$ISQLExpressionFieldDefinition == null ? (ISQLExpressionFieldDefinitionProxy.class$coldfusion$crystal10$ISQLExpressionFieldDefinition = ISQLExpressionFieldDefinitionProxy.class$("coldfusion.crystal10.ISQLExpressionFieldDefinition")) : ISQLExpressionFieldDefinitionProxy.class$coldfusion$crystal10$ISQLExpressionFieldDefinition; 
    // Registers twelve members under the IID the constructors use. Slots passed to vtblInvoke
    // begin at 7, the number given here, and follow this order: getKind 7, getValueType 8, up to
    // setText 17 and check 18. Reordering entries without changing those numbers would no longer
    // line up. The setText and check entries end with an unnamed parameter that matches the holder
    // those void methods append. The check arrays use direction code 4, unlike the plain input 2
    // of setText.
    com.linar.jintegra.InterfaceDesc.add(
									"af376817-6120-4e28-96dd-63fd2dc27b7a", 
									(ISQLExpressionFieldDefinitionProxy.class$coldfusion$crystal10$ISQLExpressionFieldDefinitionProxy == null ? (ISQLExpressionFieldDefinitionProxy.class$coldfusion$crystal10$ISQLExpressionFieldDefinitionProxy = ISQLExpressionFieldDefinitionProxy.class$("coldfusion.crystal10.ISQLExpressionFieldDefinitionProxy")) : ISQLExpressionFieldDefinitionProxy.class$coldfusion$crystal10$ISQLExpressionFieldDefinitionProxy), 
									null, 
									7, 
									(new com.linar.jintegra.MemberDesc[] {
		new com.linar.jintegra.MemberDesc("getKind", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pKind", 3, 20, 0, "af376764-6120-4e28-96dd-63fd2dc27b7a", null)})
    , new com.linar.jintegra.MemberDesc("getValueType", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null)})
    , new com.linar.jintegra.MemberDesc("getNumberOfBytes", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pNumberOfBytes", 2, 20, 8, null, null)})
    , new com.linar.jintegra.MemberDesc("getName", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pName", 8, 20, 8, null, null)})
    , new com.linar.jintegra.MemberDesc("getValue", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pValue", 12, 20, 8, null, null)})
    , new com.linar.jintegra.MemberDesc("getParent", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", (ISQLExpressionFieldDefinitionProxy.class$coldfusion$crystal10$IReportProxy == null ? (ISQLExpressionFieldDefinitionProxy.class$coldfusion$crystal10$IReportProxy = ISQLExpressionFieldDefinitionProxy.class$("coldfusion.crystal10.IReportProxy")) : ISQLExpressionFieldDefinitionProxy.class$coldfusion$crystal10$IReportProxy))})
    , new com.linar.jintegra.MemberDesc("getPreviousValue", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pPreValue", 12, 20, 8, null, null)})
    , new com.linar.jintegra.MemberDesc("getNextValue", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pNextValue", 12, 20, 8, null, null)})
    , new com.linar.jintegra.MemberDesc("getSQLExpressionFieldName", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppSQLExpressionFieldName", 8, 20, 8, null, null)})
    , new com.linar.jintegra.MemberDesc("getText", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppText", 8, 20, 8, null, null)})
    , new com.linar.jintegra.MemberDesc("setText", new Class[] { (ISQLExpressionFieldDefinitionProxy.class$java$lang$String == null ? (ISQLExpressionFieldDefinitionProxy.class$java$lang$String = ISQLExpressionFieldDefinitionProxy.class$("java.lang.String")) : ISQLExpressionFieldDefinitionProxy.class$java$lang$String) }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppText", 8, 2, 8, null, null)
, new com.linar.jintegra.Param("", 24, 0, 8, null, null)})
    , new com.linar.jintegra.MemberDesc("check", new Class[] { (ISQLExpressionFieldDefinitionProxy.class$$Z == null ? (ISQLExpressionFieldDefinitionProxy.class$$Z = ISQLExpressionFieldDefinitionProxy.class$("[Z")) : ISQLExpressionFieldDefinitionProxy.class$$Z)
, (ISQLExpressionFieldDefinitionProxy.class$$Ljava$lang$String$ == null ? (ISQLExpressionFieldDefinitionProxy.class$$Ljava$lang$String$ = ISQLExpressionFieldDefinitionProxy.class$("[Ljava.lang.String;")) : ISQLExpressionFieldDefinitionProxy.class$$Ljava$lang$String$)
 }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool", 16395, 4, 8, null, null)
, new com.linar.jintegra.Param("ppErrorString", 16392, 4, 8, null, null)
, new com.linar.jintegra.Param("", 24, 0, 8, null, null)})
  }));

  }
	/**
	 * Returns a constant string and touches no state.
	 */
	protected String getJintegraVersion()
	{
		return "2.2";
	}
  /**
   * Binds to the component identified by CLSID on host with authInfo, under the fixed IID
   * registered above.
   */
  public ISQLExpressionFieldDefinitionProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {

    super(CLSID, "af376817-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);

  }
  /**
   * Hands the base class neither a CLSID nor an object.
   */
  public ISQLExpressionFieldDefinitionProxy()
  {
  }
  /**
   * Wraps an existing object as this interface, using the fixed IID.
   */
  public ISQLExpressionFieldDefinitionProxy(Object toDispatch)
   throws IOException
  {
    super(toDispatch, "af376817-6120-4e28-96dd-63fd2dc27b7a");

  }
  /**
   * Lets a subclass or package class choose a different interface IID for an existing object.
   */
  protected ISQLExpressionFieldDefinitionProxy(Object toDispatch, String targetIID)
   throws IOException
  {
    super(toDispatch, targetIID);

  }
  /**
   * The CLSID form with a caller-chosen IID.
   */
  protected ISQLExpressionFieldDefinitionProxy(String CLSID, String targetIID, String host, AuthInfo authInfo) throws IOException
  {
		super(CLSID, targetIID, host, authInfo);


  }

  /**
   * Direct pass-through to the base class.
   */
  public void addListener(String iidStr, Object theListener, Object theSource)
   throws IOException
  {
    super.addListener(iidStr, theListener, theSource);
  }
  public void removeListener(String iidStr, Object theListener) throws IOException
  {
    super.removeListener(iidStr, theListener);
  }

      /**
       * Late-bound read: the name is resolved to a dispatch id on each call, invoked with no
       * arguments and flag 2, and the Variant is unwrapped. An unknown name raises
       * NoSuchFieldException.
       */
      public Object getPropertyByName(String propName)
        throws NoSuchFieldException, IOException, AutomationException
      {
        Variant[]                        parameters = new Variant[0];
        return super.invoke(propName, super.getDispatchIdOfName(propName),  2L, parameters).getVARIANT();
      }

      public Object getPropertyByName(String propName, Object rhs)
        throws NoSuchFieldException, IOException, AutomationException
      {
        // null is sent as a kind-10 Variant with a fixed code; any other rhs is wrapped as kind
        // 12. The call uses flag 2, the same as the one-argument form.
        Variant[]                        parameters = {        (rhs == null)  ?
                                 new Variant("rhs", 10, 2147614724L) :
                                 new Variant("rhs", 12, rhs)
        };
        return super.invoke(propName, super.getDispatchIdOfName(propName),  2L, parameters).getVARIANT();
      }

      /**
       * Late-bound call with flag 1. For {5, null} it sends p0 wrapping 5 and p1 as the kind-10
       * null marker. A null arguments array fails at arguments.length before any call is made.
       */
      public Object invokeMethodByName(String methodName, Object[] arguments)
        throws NoSuchMethodException, IOException, AutomationException
      {
        Variant[]        parameters = new Variant[arguments.length];
        for (int i = 0; i < arguments.length; i++){
          parameters[i] = (arguments[i] == null) ?
                           new Variant("p" + i, 10, 2147614724L) :
                           new Variant("p" + i, 12, arguments[i]);
        }
        try{
          return super.invoke(methodName, super.getDispatchIdOfName(methodName),  1L, parameters).getVARIANT();
        }catch(NoSuchFieldException nsfe){
          throw new NoSuchMethodException("There is no method called "+methodName);
        }
      }

      public int getKind()
        throws IOException, AutomationException
      {
        // vtblInvoke is left to fill retVal[0]; the starting value 0 comes back if it does not.
        int[]  retVal = { 0 } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("getKind", 7, tempVar);

        return (retVal[0]);
      }
      public int getValueType()
        throws IOException, AutomationException
      {
        int[]  retVal = { 0 } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("getValueType", 8, tempVar);

        return (retVal[0]);
      }
      public short getNumberOfBytes()
        throws IOException, AutomationException
      {
        // A short holder, so the value comes back as a 16-bit number, matching the kind-2
        // descriptor entry.
        short[]  retVal = { 0 } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("getNumberOfBytes", 9, tempVar);

        return (retVal[0]);
      }
      public String getName()
        throws IOException, AutomationException
      {
        String[]  retVal = { null } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("getName", 10, tempVar);

        return (retVal[0]);
      }
      public Object getValue()
        throws IOException, AutomationException
      {
        // An Object holder, so any value type the component produces is returned unconverted;
        // getPreviousValue and getNextValue work the same way.
        Object[]  retVal = { null } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("getValue", 11, tempVar);

        return (retVal[0]);
      }
      public IReport getParent()
        throws IOException, AutomationException
      {
        // Typed IReport; the descriptor names IReportProxy as the wrapper class.
        IReport[]  retVal = { null } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("getParent", 12, tempVar);

        return (retVal[0]);
      }
      public Object getPreviousValue()
        throws IOException, AutomationException
      {
        Object[]  retVal = { null } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("getPreviousValue", 13, tempVar);

        return (retVal[0]);
      }
      public Object getNextValue()
        throws IOException, AutomationException
      {
        Object[]  retVal = { null } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("getNextValue", 14, tempVar);

        return (retVal[0]);
      }
      public String getSQLExpressionFieldName()
        throws IOException, AutomationException
      {
        String[]  retVal = { null } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("getSQLExpressionFieldName", 15, tempVar);

        return (retVal[0]);
      }
      public String getText()
        throws IOException, AutomationException
      {
        String[]  retVal = { null } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("getText", 16, tempVar);

        return (retVal[0]);
      }
      public void setText(String ppText)
        throws IOException, AutomationException
      {
        // Nothing is returned, but a holder fills the descriptor's trailing unnamed entry. ppText
        // goes through unchanged, null included.
        Object[]  retVal = { null } ;
        Object[]   tempVar = {
                 ppText 
, retVal 
        }
 ;
        vtblInvoke("setText", 17, tempVar);

      }
      public void check(boolean[] pBool, String[] ppErrorString)
        throws IOException, AutomationException
      {
        // pBool and ppErrorString go to the bridge as they are, with no length or null check here,
        // followed by a holder for the trailing entry. Slot 18 is the last registered member.
        Object[]  retVal = { null } ;
        Object[]   tempVar = {
                 pBool
,  ppErrorString 
, retVal 
        }
 ;
        vtblInvoke("check", 18, tempVar);

      }
			/**
			 * Resolves a class by name for the static caches, rethrowing a missing class as
			 * NoClassDefFoundError with the same message, so class initialization fails.
			 */
			static Class class$(String className) {
	    
	    try {
	      return Class.forName(className);
	    }
	    catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }
}
