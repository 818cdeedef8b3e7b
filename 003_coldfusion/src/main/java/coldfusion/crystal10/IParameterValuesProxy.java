/*
 * Implements IParameterValues over COM through J-Integra's Dispatch, giving Java callers a
 * collection of IParameterValue items. Unlike IParameterValueInfosProxy, it takes its IID and
 * member names from the constants in IParameterValues. The registration, the constructors and the
 * vtblInvoke calls therefore all read the same strings. Each typed method passes the slot for its
 * place in the registered list, counted from 7, and reads any result from a one-element array.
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

public class IParameterValuesProxy extends Dispatch implements IParameterValues, Serializable

{
  /**
   * Assigned once in the static block to the IParameterValues interface class.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  
  static 
  {
    JIntegraInit.init();
    targetClass = IParameterValues.class;
    
    // Entries must stay in the order of slots 7 to 11 used below. getItem's out parameter and
    // add's in parameter name IParameterValueProxy.class together with the item IID.
    InterfaceDesc.add(IParameterValues.IID, 
      IParameterValuesProxy.class, 
      null, 7, new MemberDesc[] {new MemberDesc(IParameterValues.DISPID__4_GET_NAME, new Class[0], new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null) }), new MemberDesc(IParameterValues.DISPID_0_GET_NAME, new Class[] { Integer.TYPE }, new Param[] { new Param("index", 3, 2, 8, null, null), new Param("ppValue", 29, 20, 4, "af376857-6120-4e28-96dd-63fd2dc27b7a", IParameterValueProxy.class) }), new MemberDesc(IParameterValues.DISPID_161_GET_NAME, new Class[0], new Param[] { new Param("pCount", 3, 20, 8, null, null) }), new MemberDesc(IParameterValues.DISPID_230_NAME, new Class[] { IParameterValue.class }, new Param[] { new Param("pValue", 29, 2, 4, "af376857-6120-4e28-96dd-63fd2dc27b7a", IParameterValueProxy.class), new Param("", 24, 0, 8, null, null) }), new MemberDesc(IParameterValues.DISPID_377_NAME, new Class[] { Integer.TYPE }, new Param[] { new Param("index", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }) });
  }
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  public IParameterValuesProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    // The IID is the same constant used in the registration, so the created object and the
    // descriptor agree.
    super(CLSID, coldfusion.crystal10.IParameterValues.IID, host, authInfo);
  }
  
  public IParameterValuesProxy() {}
  
  public IParameterValuesProxy(Object obj)
    throws IOException
  {
    super(obj, coldfusion.crystal10.IParameterValues.IID);
  }
  
  protected IParameterValuesProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  protected IParameterValuesProxy(String CLSID, String iid, String host, AuthInfo authInfo)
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
    // Looks up the dispatch id by name, then invokes with flag 2 and no arguments. The lookup
    // repeats on every call.
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // A null rhs is replaced by a Variant from code 10 and a fixed value, and any other value is
    // wrapped with code 12.
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      // Positional names start at p0; for example, a single argument is sent as p0. Null elements
      // get the same substitute Variant as a null rhs.
      variantParameters[i] = (null == parameters[i] ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
    }
    try {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    } catch (NoSuchFieldException nsfe) {
      // A NoSuchFieldException from the lookup is turned into NoSuchMethodException, and the
      // original exception is not kept.
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
    }
  }
  
  public Enumeration get_NewEnum()
    throws IOException, AutomationException
  {
    // The single-element array is the out slot. Its content after vtblInvoke is returned as is, so
    // it stays null if nothing is written.
    Enumeration[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke(IParameterValues.DISPID__4_GET_NAME, 7, parameters);
    
    return retVal[0];
  }
  
  public IParameterValue getItem(int index)
    throws IOException, AutomationException
  {
    IParameterValue[] retVal = { null };
    // The index is boxed and passed before the out slot, in the descriptor's order of index, then
    // ppValue.
    Object[] parameters = { new Integer(index), retVal };
    vtblInvoke(IParameterValues.DISPID_0_GET_NAME, 8, parameters);
    
    return retVal[0];
  }
  
  public int getCount()
    throws IOException, AutomationException
  {
    // Starts at 0, so a call that writes nothing reports an empty collection.
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke(IParameterValues.DISPID_161_GET_NAME, 9, parameters);
    
    return retVal[0];
  }
  
  public void add(IParameterValue pValue)
    throws IOException, AutomationException
  {
    // The item goes first and an unused slot second, matching the descriptor's pValue, then the
    // unnamed entry.
    Object[] retVal = { null };
    Object[] parameters = { pValue, retVal };
    vtblInvoke(IParameterValues.DISPID_230_NAME, 10, parameters);
  }
  
  public void delete(int index)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(index), retVal };
    vtblInvoke(IParameterValues.DISPID_377_NAME, 11, parameters);
  }
}
