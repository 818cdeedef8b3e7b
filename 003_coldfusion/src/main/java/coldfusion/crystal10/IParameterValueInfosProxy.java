/*
 * Gives Java callers a COM collection of IParameterValueInfo items through J-Integra's Dispatch
 * base class. The static block registers five members under this interface's IID. Each typed
 * method calls vtblInvoke with a slot that follows that member list in order, starting at 7.
 * Results come back through one-element arrays that the call fills. The name-based methods take
 * another route: they resolve a dispatch id at run time and go through invoke.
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
import java.util.Enumeration;

public class IParameterValueInfosProxy extends Dispatch implements IParameterValueInfos, Serializable

{
  /**
   * Set in the static block to the IParameterValueInfos interface that this proxy implements.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  
  static 
  {
    // Runs before the registration below, so the runtime is set up by the time InterfaceDesc.add
    // is called.
    JIntegraInit.init();
    targetClass = IParameterValueInfos.class;
    
    // Each MemberDesc's position, counted from the 7 given here, equals the slot that its typed
    // method passes to vtblInvoke, so reordering entries breaks the calls. getItem's out parameter
    // and add's in parameter carry the item IID and IParameterValueInfoProxy.class.
    InterfaceDesc.add("af37685a-6120-4e28-96dd-63fd2dc27b7a", 
      IParameterValueInfosProxy.class, 
      null, 7, new MemberDesc[] {new MemberDesc("get_NewEnum", new Class[0], new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null) }), new MemberDesc("getItem", new Class[] { Integer.TYPE }, new Param[] { new Param("index", 3, 2, 8, null, null), new Param("ppValueInfo", 29, 20, 4, "af376859-6120-4e28-96dd-63fd2dc27b7a", IParameterValueInfoProxy.class) }), new MemberDesc("getCount", new Class[0], new Param[] { new Param("pCount", 3, 20, 8, null, null) }), new MemberDesc("add", new Class[] { IParameterValueInfo.class }, new Param[] { new Param("pValueInfo", 29, 2, 4, "af376859-6120-4e28-96dd-63fd2dc27b7a", IParameterValueInfoProxy.class), new Param("", 24, 0, 8, null, null) }), new MemberDesc("delete", new Class[] { Integer.TYPE }, new Param[] { new Param("index", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }) });
  }
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  public IParameterValueInfosProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    // Creates the object by CLSID on the given host and binds it to this proxy's fixed IID.
    super(CLSID, "af37685a-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }
  
  public IParameterValueInfosProxy() {}
  
  public IParameterValueInfosProxy(Object obj)
    throws IOException
  {
    // Wraps an existing object under the fixed IID; the protected constructors below take the IID
    // from the caller instead.
    super(obj, "af37685a-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  protected IParameterValueInfosProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  protected IParameterValueInfosProxy(String CLSID, String iid, String host, AuthInfo authInfo)
    throws IOException
  {
    super(CLSID, iid, host, authInfo);
  }
  
  public void addListener(String iidStr, Object theListener, Object theSource)
    throws IOException
  {
    super.addListener(iidStr, theListener, theSource);
  }
  
  public void removeListener(String iidStr, Object theListener)
    throws IOException
  {
    super.removeListener(iidStr, theListener);
  }
  
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] parameters = new Variant[0];
    // Resolves the dispatch id from the name on every call, then invokes with flag 2 and no
    // arguments, and unwraps the returned Variant with getVARIANT.
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // A null rhs is not wrapped directly. It is replaced by a Variant built from code 10 and a
    // fixed value, while any other value is wrapped with code 12.
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      // Arguments are named by position, so two arguments become p0 and p1. Null entries get the
      // same substitute Variant as a null rhs, and a null array throws NullPointerException at the
      // length read.
      variantParameters[i] = (null == parameters[i] ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
    }
    try {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    } catch (NoSuchFieldException nsfe) {
      // A name the lookup cannot resolve arrives as NoSuchFieldException and is rethrown as
      // NoSuchMethodException, without the original exception attached.
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
    }
  }
  
  public Enumeration get_NewEnum()
    throws IOException, AutomationException
  {
    // One-element out slot: vtblInvoke receives it inside parameters and the value is read from
    // index 0 afterwards, so null is returned if the call leaves it unset.
    Enumeration[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("get_NewEnum", 7, parameters);
    
    return retVal[0];
  }
  
  public IParameterValueInfo getItem(int index)
    throws IOException, AutomationException
  {
    IParameterValueInfo[] retVal = { null };
    // The index is boxed and placed ahead of the out slot, matching the descriptor's order of
    // index, then ppValueInfo.
    Object[] parameters = { new Integer(index), retVal };
    vtblInvoke("getItem", 8, parameters);
    
    return retVal[0];
  }
  
  public int getCount()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getCount", 9, parameters);
    
    return retVal[0];
  }
  
  public void add(IParameterValueInfo pValueInfo)
    throws IOException, AutomationException
  {
    // add and delete return nothing to Java, yet a slot is still passed for the unnamed trailing
    // entry in their descriptors.
    Object[] retVal = { null };
    Object[] parameters = { pValueInfo, retVal };
    vtblInvoke("add", 10, parameters);
  }
  
  public void delete(int index)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(index), retVal };
    vtblInvoke("delete", 11, parameters);
  }
}
