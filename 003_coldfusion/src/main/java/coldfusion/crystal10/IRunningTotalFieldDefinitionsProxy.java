/*
 * Wraps a collection of running-total field definitions held by a COM component as a Java object,
 * through the J-Integra bridge. When the class loads, it first initializes the bridge and then
 * registers a description of the interface: its IID, this proxy class, and one member descriptor
 * per method with parameter names and marshalling codes. Each typed method puts its arguments and
 * a one-element result holder into an array and calls vtblInvoke with a fixed slot number, then
 * reads the answer back from the holder. The ByName methods instead turn a name into a dispatch id
 * at call time and invoke it late-bound.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class IRunningTotalFieldDefinitionsProxy
  extends Dispatch
  implements IRunningTotalFieldDefinitions, Serializable
{
  /**
   * Set once in the static block to the IRunningTotalFieldDefinitions interface, which is looked
   * up by name through class$.
   */
  public static final Class targetClass;
  final static int xxDummy = 0;
  /**
   * Lazily filled caches of Class objects used while the descriptors below are built. Each one is
   * tested for null before class$ is called, so each name is looked up by reflection at most once.
   */
  static Class class$coldfusion$crystal10$IRunningTotalFieldDefinitions;
  static Class class$coldfusion$crystal10$IRunningTotalFieldDefinitionsProxy;
  static Class class$coldfusion$crystal10$IRunningTotalFieldDefinitionProxy;
  static Class class$coldfusion$crystal10$IReportProxy;
  static Class class$java$lang$String;
  static Class class$java$lang$Object;

  static {
    // Runs before the registration below, so the bridge is initialized before this interface is
    // described and before any proxy instance can exist.
    JIntegraInit.init();
		targetClass = IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitions == null ? (IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitions = IRunningTotalFieldDefinitionsProxy.class$("coldfusion.crystal10.IRunningTotalFieldDefinitions")) : IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitions; 
    // Registers the interface under the same IID the constructors bind with. The slot numbers the
    // typed methods pass to vtblInvoke start at 7, the number given here, and follow this list in
    // order: get_NewEnum is 7, getItem 8, getCount 9, and so on up to getItemByName at 13. Keep
    // the list and those numbers in step when editing. Object results carry the IID and proxy
    // class used to wrap them. The delete entry ends with an unnamed extra parameter, which
    // matches the holder that delete still passes.
    com.linar.jintegra.InterfaceDesc.add(
									"af376822-6120-4e28-96dd-63fd2dc27b7a", 
									(IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitionsProxy == null ? (IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitionsProxy = IRunningTotalFieldDefinitionsProxy.class$("coldfusion.crystal10.IRunningTotalFieldDefinitionsProxy")) : IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitionsProxy), 
									null, 
									7, 
									(new com.linar.jintegra.MemberDesc[] {
		new com.linar.jintegra.MemberDesc("get_NewEnum", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppNewEnum", 13, 20, 8, null, null)})
    , new com.linar.jintegra.MemberDesc("getItem", new Class[] { Integer.TYPE }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("index", 3, 2, 8, null, null)
, new com.linar.jintegra.Param("ppRunningTotalFieldDefinition", 29, 20, 4, "af376816-6120-4e28-96dd-63fd2dc27b7a", (IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitionProxy == null ? (IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitionProxy = IRunningTotalFieldDefinitionsProxy.class$("coldfusion.crystal10.IRunningTotalFieldDefinitionProxy")) : IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitionProxy))})
    , new com.linar.jintegra.MemberDesc("getCount", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pCount", 3, 20, 8, null, null)})
    , new com.linar.jintegra.MemberDesc("getParent", new Class[0], new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", (IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IReportProxy == null ? (IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IReportProxy = IRunningTotalFieldDefinitionsProxy.class$("coldfusion.crystal10.IReportProxy")) : IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IReportProxy))})
    , new com.linar.jintegra.MemberDesc("add", new Class[] { (IRunningTotalFieldDefinitionsProxy.class$java$lang$String == null ? (IRunningTotalFieldDefinitionsProxy.class$java$lang$String = IRunningTotalFieldDefinitionsProxy.class$("java.lang.String")) : IRunningTotalFieldDefinitionsProxy.class$java$lang$String) }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("runningTotalName", 8, 2, 8, null, null)
, new com.linar.jintegra.Param("ppRunningTotalDefinition", 29, 20, 4, "af376816-6120-4e28-96dd-63fd2dc27b7a", (IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitionProxy == null ? (IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitionProxy = IRunningTotalFieldDefinitionsProxy.class$("coldfusion.crystal10.IRunningTotalFieldDefinitionProxy")) : IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitionProxy))})
    , new com.linar.jintegra.MemberDesc("delete", new Class[] { (IRunningTotalFieldDefinitionsProxy.class$java$lang$Object == null ? (IRunningTotalFieldDefinitionsProxy.class$java$lang$Object = IRunningTotalFieldDefinitionsProxy.class$("java.lang.Object")) : IRunningTotalFieldDefinitionsProxy.class$java$lang$Object) }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("index", 12, 2, 8, null, null)
, new com.linar.jintegra.Param("", 24, 0, 8, null, null)})
    , new com.linar.jintegra.MemberDesc("getItemByName", new Class[] { (IRunningTotalFieldDefinitionsProxy.class$java$lang$String == null ? (IRunningTotalFieldDefinitionsProxy.class$java$lang$String = IRunningTotalFieldDefinitionsProxy.class$("java.lang.String")) : IRunningTotalFieldDefinitionsProxy.class$java$lang$String) }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("name", 8, 2, 8, null, null)
, new com.linar.jintegra.Param("ppRunningTotalFieldDefinition", 29, 20, 4, "af376816-6120-4e28-96dd-63fd2dc27b7a", (IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitionProxy == null ? (IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitionProxy = IRunningTotalFieldDefinitionsProxy.class$("coldfusion.crystal10.IRunningTotalFieldDefinitionProxy")) : IRunningTotalFieldDefinitionsProxy.class$coldfusion$crystal10$IRunningTotalFieldDefinitionProxy))})
  }));

  }
	/**
	 * Returns a constant string and reads no instance state.
	 */
	protected String getJintegraVersion()
	{
		return "2.2";
	}
  /**
   * Binds a new proxy to the component identified by CLSID on the given host, using authInfo. The
   * interface IID is fixed to the one registered in the static block.
   */
  public IRunningTotalFieldDefinitionsProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {

    super(CLSID, "af376822-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);

  }
  /**
   * Gives the base class no CLSID and no object, unlike every other constructor here.
   */
  public IRunningTotalFieldDefinitionsProxy()
  {
  }
  /**
   * Wraps an existing object as this interface, using the fixed IID.
   */
  public IRunningTotalFieldDefinitionsProxy(Object toDispatch)
   throws IOException
  {
    super(toDispatch, "af376822-6120-4e28-96dd-63fd2dc27b7a");

  }
  /**
   * Lets a subclass or package class bind an existing object under a different interface IID.
   */
  protected IRunningTotalFieldDefinitionsProxy(Object toDispatch, String targetIID)
   throws IOException
  {
    super(toDispatch, targetIID);

  }
  /**
   * Same as the public CLSID constructor, except that the caller chooses the interface IID.
   */
  protected IRunningTotalFieldDefinitionsProxy(String CLSID, String targetIID, String host, AuthInfo authInfo) throws IOException
  {
		super(CLSID, targetIID, host, authInfo);


  }

  /**
   * Passes straight to the base implementation and adds no handling of its own.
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
       * Reads a property late-bound. The name is resolved to a dispatch id on every call, then
       * invoked with no arguments and flag 2, and the returned Variant is unwrapped to a plain
       * Object. An unknown name surfaces as NoSuchFieldException.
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
        // A null rhs is sent as a kind-10 Variant holding a fixed code, and any other value is
        // wrapped as kind 12. The call below uses flag 2, the same as the one-argument form.
        Variant[]                        parameters = {        (rhs == null)  ?
                                 new Variant("rhs", 10, 2147614724L) :
                                 new Variant("rhs", 12, rhs)
        };
        return super.invoke(propName, super.getDispatchIdOfName(propName),  2L, parameters).getVARIANT();
      }

      /**
       * Calls a method late-bound with flag 1. Arguments are wrapped by position and named p0, p1
       * and so on; for {"a", null} it sends p0 wrapping "a" and p1 as the kind-10 null marker. The
       * arguments array itself must not be null, and an empty array sends no parameters.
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

      public java.util.Enumeration get_NewEnum()
        throws IOException, AutomationException
      {
        // One-element holder: the method returns whatever vtblInvoke leaves in retVal[0], or null
        // if nothing is stored there.
        Enumeration[]  retVal = { null } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("get_NewEnum", 7, tempVar);

        return (retVal[0]);
      }
      public IRunningTotalFieldDefinition getItem(int index)
        throws IOException, AutomationException
      {
        IRunningTotalFieldDefinition[]  retVal = { null } ;
        // index is boxed as an Integer and placed ahead of the holder, matching the descriptor's
        // order of index, then result. The proxy does no range check, so which index values are
        // valid is left to the component.
        Object[]   tempVar = {
                new Integer(index)
, retVal 
        }
 ;
        vtblInvoke("getItem", 8, tempVar);

        return (retVal[0]);
      }
      public int getCount()
        throws IOException, AutomationException
      {
        // The holder starts at 0, so 0 is returned if the call stores nothing.
        int[]  retVal = { 0 } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("getCount", 9, tempVar);

        return (retVal[0]);
      }
      public IReport getParent()
        throws IOException, AutomationException
      {
        // The result is typed IReport; the descriptor names IReportProxy as the class that wraps
        // it.
        IReport[]  retVal = { null } ;
        Object[]   tempVar = {
          retVal 
        }
 ;
        vtblInvoke("getParent", 10, tempVar);

        return (retVal[0]);
      }
      public IRunningTotalFieldDefinition add(String runningTotalName)
        throws IOException, AutomationException
      {
        IRunningTotalFieldDefinition[]  retVal = { null } ;
        // runningTotalName goes through unchanged, null included, followed by the result holder at
        // slot 11.
        Object[]   tempVar = {
                 runningTotalName 
, retVal 
        }
 ;
        vtblInvoke("add", 11, tempVar);

        return (retVal[0]);
      }
      public void delete(Object index)
        throws IOException, AutomationException
      {
        // Nothing is returned, but a holder is still appended so the array lines up with the
        // descriptor's trailing unnamed entry. index is a plain Object and is not checked here.
        Object[]  retVal = { null } ;
        Object[]   tempVar = {
                 index 
, retVal 
        }
 ;
        vtblInvoke("delete", 12, tempVar);

      }
      public IRunningTotalFieldDefinition getItemByName(String name)
        throws IOException, AutomationException
      {
        IRunningTotalFieldDefinition[]  retVal = { null } ;
        Object[]   tempVar = {
                 name 
, retVal 
        }
 ;
        // Slot 13 is the last entry in the registered member list.
        vtblInvoke("getItemByName", 13, tempVar);

        return (retVal[0]);
      }
			/**
			 * Looks up a class by name to fill the static caches. A missing class becomes a
			 * NoClassDefFoundError with the same message, which makes initialization of this class
			 * fail.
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
