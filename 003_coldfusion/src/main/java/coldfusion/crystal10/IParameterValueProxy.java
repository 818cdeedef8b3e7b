/*
 * Exposes a single COM parameter value to Java through J-Integra's Dispatch: a start value, an end
 * value, a range flag and range info. The static block registers eight members under the interface
 * IID, starting at slot 7. Each typed getter or setter calls vtblInvoke with the slot for its
 * position in that list. A getter reads its result from a one-element array, and a setter passes
 * its argument ahead of a placeholder. The name-based methods instead resolve a dispatch id at run
 * time and go through invoke.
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

public class IParameterValueProxy extends Dispatch implements IParameterValue, Serializable

{
  /**
   * Holds the IParameterValue interface class and is assigned once in the static block.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  
  static 
  {
    // Initialisation is called first so the runtime is ready when InterfaceDesc.add runs.
    JIntegraInit.init();
    targetClass = IParameterValue.class;
    
    // Getters and setters alternate in this list, so the slots pair up: start value 7 and 8, end
    // value 9 and 10, range flag 11 and 12, range info 13 and 14. Moving an entry shifts every
    // later slot.
    InterfaceDesc.add("af376857-6120-4e28-96dd-63fd2dc27b7a", 
      IParameterValueProxy.class, 
      null, 7, new MemberDesc[] {new MemberDesc("getStartValue", new Class[0], new Param[] { new Param("startValue", 12, 20, 8, null, null) }), new MemberDesc("setStartValue", new Class[] { Object.class }, new Param[] { new Param("startValue", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getEndValue", new Class[0], new Param[] { new Param("endValue", 12, 20, 8, null, null) }), new MemberDesc("setEndValue", new Class[] { Object.class }, new Param[] { new Param("endValue", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("isRangeValue", new Class[0], new Param[] { new Param("pBool", 11, 20, 8, null, null) }), new MemberDesc("setRangeValue", new Class[] { Boolean.TYPE }, new Param[] { new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getRangeInfo", new Class[0], new Param[] { new Param("rangeInfo", 3, 20, 0, "af376798-6120-4e28-96dd-63fd2dc27b7a", null) }), new MemberDesc("setRangeInfo", new Class[] { Integer.TYPE }, new Param[] { new Param("rangeInfo", 3, 2, 0, "af376798-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }) });
  }
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  public IParameterValueProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(CLSID, "af376857-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }
  
  public IParameterValueProxy() {}
  
  public IParameterValueProxy(Object obj)
    throws IOException
  {
    // Binds an existing object to the fixed IID; subclasses can pass their own IID through the
    // protected constructors.
    super(obj, "af376857-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  protected IParameterValueProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  protected IParameterValueProxy(String CLSID, String iid, String host, AuthInfo authInfo)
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
    // Uses flag 2 with an empty argument array. The id is not cached, so each call repeats the
    // name lookup.
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // Null rhs becomes a Variant built from code 10 and a fixed value, not a wrapped null; other
    // values use code 12.
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      // Each argument is named p followed by its index, so three arguments become p0, p1 and p2. A
      // null element gets the same substitute as a null rhs.
      variantParameters[i] = (null == parameters[i] ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
    }
    try {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    } catch (NoSuchFieldException nsfe) {
      // Name lookup failure is reported to method callers as NoSuchMethodException, with the text
      // naming the missing method.
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
    }
  }
  
  public Object getStartValue()
    throws IOException, AutomationException
  {
    // The out slot starts as null, and that null is returned if the call writes nothing. The value
    // is typed Object here and in the descriptor, so callers must check its runtime type.
    Object[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getStartValue", 7, parameters);
    
    return retVal[0];
  }
  
  public void setStartValue(Object startValue)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    // The new value goes first and the placeholder second, following the descriptor's order of
    // startValue, then the unnamed entry.
    Object[] parameters = { startValue, retVal };
    vtblInvoke("setStartValue", 8, parameters);
  }
  
  public Object getEndValue()
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getEndValue", 9, parameters);
    
    return retVal[0];
  }
  
  public void setEndValue(Object endValue)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { endValue, retVal };
    vtblInvoke("setEndValue", 10, parameters);
  }
  
  public boolean isRangeValue()
    throws IOException, AutomationException
  {
    // The slot defaults to false, so a call that fills nothing reports the value as not a range.
    boolean[] retVal = { false };
    Object[] parameters = { retVal };
    vtblInvoke("isRangeValue", 11, parameters);
    
    return retVal[0];
  }
  
  public void setRangeValue(boolean pBool)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    // The primitive is boxed because parameters is an Object array.
    Object[] parameters = { new Boolean(pBool), retVal };
    vtblInvoke("setRangeValue", 12, parameters);
  }
  
  public int getRangeInfo()
    throws IOException, AutomationException
  {
    // Range info travels as a plain int. The descriptor attaches another IID to it, so the allowed
    // values come from that type and are not checked here.
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getRangeInfo", 13, parameters);
    
    return retVal[0];
  }
  
  public void setRangeInfo(int rangeInfo)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(rangeInfo), retVal };
    // The int is boxed ahead of the placeholder, in the same order as the descriptor's rangeInfo
    // entry.
    vtblInvoke("setRangeInfo", 14, parameters);
  }
}
