/*
 * Acts as a Java proxy for a COM interface, built on the J-Integra Dispatch class. Each typed
 * getter or setter forwards to vtblInvoke with a fixed slot number. The by-name methods instead
 * resolve a dispatch id and call the late-bound invoke. The static block registers a descriptor
 * table for every slot when the class is initialised, so the table's entry order and the slot
 * numbers used in the methods must stay in step. Results come back through one-element arrays that
 * the bridge fills in place.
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

/**
 * The class implements IBoxObject and Serializable, and inherits the COM connection from Dispatch.
 * The constructors below pick either a CLSID on a host or an existing object to bind to.
 */
@SuppressWarnings("all")
public class IBoxObjectProxy
  extends Dispatch
  implements IBoxObject, Serializable
{
  /**
   * Holds the Class of the IBoxObject interface, looked up by name in the static block. Because it
   * is final and static, a failed lookup makes this whole class fail to initialise.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  
  /**
   * Java runs this block once, before any constructor or static method of the class is used. That
   * guarantees the descriptor table is registered before the first vtblInvoke call.
   */
  static
  {
    // Called first, ahead of every class lookup and the descriptor registration in this block.
    JIntegraInit.init();
    targetClass = classForName("coldfusion.crystal10.IBoxObject");
    
    // The 37 MemberDesc entries appear in the same order as the slot numbers used by the methods,
    // which run from 7 to 43. The 7 passed here equals getName's slot, so entry k (counting from
    // zero) matches slot 7+k. For example, getParent is entry 19 and uses slot 26. Inserting or
    // reordering an entry without renumbering the methods breaks that match. Each setter entry
    // ends with an unnamed Param, which lines up with the extra retVal holder the setter passes
    // last.
    InterfaceDesc.add("af376829-6120-4e28-96dd-63fd2dc27b7a", classForName("coldfusion.crystal10.IBoxObjectProxy"), null, 7, 
      new MemberDesc[] {
      new MemberDesc("getName", new Class[0], 
        new Param[] { new Param("ppName", 8, 20, 8, 
          null, 
          null) }), 
      new MemberDesc("setName", new Class[] { classForName("java.lang.String") }, 
        new Param[] { new Param("ppName", 8, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getKind", new Class[0], 
        new Param[] { new Param("pObjectKind", 3, 20, 0, 
          "af376761-6120-4e28-96dd-63fd2dc27b7a", 
          null) }), 
      new MemberDesc("getLeft", new Class[0], 
        new Param[] { new Param("pLeft", 3, 20, 8, 
          null, 
          null) }), 
      new MemberDesc("setLeft", new Class[] { Integer.TYPE }, 
        new Param[] { new Param("pLeft", 3, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getTop", new Class[0], 
        new Param[] { new Param("pTop", 3, 20, 8, 
          null, 
          null) }), 
      new MemberDesc("setTop", new Class[] { Integer.TYPE }, 
        new Param[] { new Param("pTop", 3, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getRight", new Class[0], 
        new Param[] { new Param("pRight", 3, 20, 8, 
          null, 
          null) }), 
      new MemberDesc("setRight", new Class[] { Integer.TYPE }, 
        new Param[] { new Param("pRight", 3, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getBottom", new Class[0], 
        new Param[] { new Param("pBottom", 3, 20, 8, 
          null, 
          null) }), 
      new MemberDesc("setBottom", new Class[] { Integer.TYPE }, 
        new Param[] { new Param("pBottom", 3, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getLineStyle", new Class[0], 
        new Param[] { new Param("pLineStyle", 3, 20, 0, 
          "af376762-6120-4e28-96dd-63fd2dc27b7a", 
          null) }), 
      new MemberDesc("setLineStyle", new Class[] { Integer.TYPE }, 
        new Param[] { new Param("pLineStyle", 3, 2, 0, 
          "af376762-6120-4e28-96dd-63fd2dc27b7a", 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("isHasDropShadow", new Class[0], 
        new Param[] { new Param("pBool", 11, 20, 8, 
          null, 
          null)
        }), 
      
      new MemberDesc("setHasDropShadow", new Class[] { Boolean.TYPE }, 
        new Param[] { new Param("pBool", 11, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getLineColor", new Class[0], 
        new Param[] { new Param("pLineColor", 19, 20, 8, 
          null, 
          null)
        }), 
      
      new MemberDesc("setLineColor", new Class[] { Integer.TYPE }, 
        new Param[] { new Param("pLineColor", 19, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getFillColor", new Class[0], 
        new Param[] { new Param("pFillColor", 19, 20, 8, 
          null, 
          null)
        }), 
      
      new MemberDesc("setFillColor", new Class[] { Integer.TYPE }, 
        new Param[] { new Param("pFillColor", 19, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getParent", new Class[0], 
        new Param[] { new Param("ppParent", 29, 20, 4, 
          "af376806-6120-4e28-96dd-63fd2dc27b7a", 
          classForName("coldfusion.crystal10.ISectionProxy")) }), 
      
      new MemberDesc("isSuppress", new Class[0], 
        new Param[] { new Param("pBool", 11, 20, 8, 
          null, 
          null)
        }), 
      
      new MemberDesc("setSuppress", new Class[] { Boolean.TYPE }, 
        new Param[] { new Param("pBool", 11, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("isCloseAtPageBreak", new Class[0], 
        new Param[] { new Param("pBool", 11, 20, 8, 
          null, 
          null)
        }), 
      
      new MemberDesc("setCloseAtPageBreak", new Class[] { Boolean.TYPE }, 
        new Param[] { new Param("pBool", 11, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getBottomRightSection", new Class[0], 
        new Param[] { new Param("ppBottomRightSection", 29, 20, 4, 
          "af376806-6120-4e28-96dd-63fd2dc27b7a", 
          classForName("coldfusion.crystal10.ISectionProxy")) }), 
      
      new MemberDesc("getLineThickness", new Class[0], 
        new Param[] { new Param("pLineThickness", 3, 20, 8, 
          null, 
          null) }), 
      new MemberDesc("setLineThickness", new Class[] { Integer.TYPE }, 
        new Param[] { new Param("pLineThickness", 3, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("isExtendToBottomOfSection", new Class[0], 
        new Param[] { new Param("pBool", 11, 20, 8, 
          null, 
          null)
        }), 
      
      new MemberDesc("setExtendToBottomOfSection", new Class[] { Boolean.TYPE }, 
        new Param[] { new Param("pBool", 11, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getCornerEllipseHeight", new Class[0], 
        new Param[] { new Param("pCornerEllipseHeight", 3, 20, 8, 
          null, 
          null)
        }), 
      
      new MemberDesc("setCornerEllipseHeight", new Class[] { Integer.TYPE }, 
        new Param[] { new Param("pCornerEllipseHeight", 3, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getCornerEllipseWidth", new Class[0], 
        new Param[] { new Param("pCornerEllipseWidth", 3, 20, 8, 
          null, 
          null)
        }), 
      
      new MemberDesc("setCornerEllipseWidth", new Class[] { Integer.TYPE }, 
        new Param[] { new Param("pCornerEllipseWidth", 3, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getConditionFormula", new Class[] { classForName("java.lang.Object") }, 
        new Param[] { new Param("formulaType", 12, 2, 8, 
          null, 
          null), new Param("pVal", 8, 20, 8, 
          null, 
          null) }), 
      
      new MemberDesc("setConditionFormula", new Class[] { classForName("java.lang.Object"), classForName("java.lang.String") }, 
        new Param[] { new Param("formulaType", 12, 2, 8, 
          null, 
          null), new Param("pVal", 8, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null) }), 
      new MemberDesc("getCssClass", new Class[0], 
        new Param[] { new Param("ppCssClass", 8, 20, 8, 
          null, 
          null)
        }), 
      
      new MemberDesc("setCssClass", new Class[] { classForName("java.lang.String") }, 
        new Param[] { new Param("ppCssClass", 8, 2, 8, 
          null, 
          null), new Param("", 24, 0, 8, 
          null, 
          null)
        })
      });
  }
  
  /**
   * Returns a constant string that the Dispatch base can read through this protected override.
   */
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  /**
   * Binds to the object of the given CLSID on the given host, always through this class's fixed
   * interface id. Name resolution and I/O failures surface as the declared exceptions.
   */
  public IBoxObjectProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(CLSID, "af376829-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }
  
  /**
   * Creates a proxy without binding it to any object or interface id here.
   */
  public IBoxObjectProxy() {}
  
  /**
   * Wraps an already obtained object, always under this class's fixed interface id.
   */
  public IBoxObjectProxy(Object obj)
    throws IOException
  {
    super(obj, "af376829-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  /**
   * Lets a subclass wrap an object under a different interface id.
   */
  protected IBoxObjectProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  /**
   * Lets a subclass connect by CLSID under a different interface id. Unlike the public variant, it
   * does not declare UnknownHostException separately.
   */
  protected IBoxObjectProxy(String CLSID, String iid, String host, AuthInfo authInfo)
    throws IOException
  {
    super(CLSID, iid, host, authInfo);
  }
  
  /**
   * Delegates unchanged to Dispatch, making the inherited listener registration public on this
   * type.
   */
  public void addListener(String iidStr, Object theListener, Object theSource)
    throws IOException
  {
    super.addListener(iidStr, theListener, theSource);
  }
  
  /**
   * Delegates unchanged to Dispatch, mirroring addListener.
   */
  public void removeListener(String iidStr, Object theListener)
    throws IOException
  {
    super.removeListener(iidStr, theListener);
  }
  
  /**
   * Reads a property by its name at run time, without using the descriptor table. The name is
   * first turned into a dispatch id, then invoked with the 2L call kind. An unknown name surfaces
   * as NoSuchFieldException.
   */
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // The empty array means the property is read with no arguments.
    Variant[] parameters = new Variant[0];
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  /**
   * Reads a property that takes one argument, still using the 2L call kind.
   */
  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // A null rhs is sent as a separate placeholder Variant instead of wrapping null, so the call
    // always carries exactly one argument.
    Variant[] parameters = { 
      rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  /**
   * Calls a method by name at run time, using the 1L call kind where property reads use 2L.
   * Arguments are converted in order, so the Variant array has the same length as the input.
   */
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      // Each argument gets a positional name, p0, p1 and so on. A null argument becomes the same
      // placeholder Variant that getPropertyByName uses for a null rhs.
      variantParameters[i] = (parameters[i] == null ? 
        new Variant("p" + i, 10, 2147614724L) : 
        new Variant("p" + i, 12, parameters[i]));
    }
    // A NoSuchFieldException from the name lookup or the call is rethrown as
    // NoSuchMethodException, so callers see a method-style failure. The original exception is not
    // attached as its cause.
    try {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    }
    catch (NoSuchFieldException nsfe) {
      throw new NoSuchMethodException("There is no method called " + name);
    }
  }
  
  /**
   * Typed getters follow one pattern: a one-element array serves as the out-parameter, vtblInvoke
   * fills slot 0, and the method returns that element. If the bridge never writes it, the initial
   * null, 0 or false is what the caller gets.
   */
  public String getName()
    throws IOException, AutomationException
  {
    // Its element type, String here, has to fit the value the bridge writes into it.
    String[] retVal = { null };
    Object[] parameters = { retVal };
    // The name and slot 7 must match the first descriptor entry registered in the static block.
    vtblInvoke("getName", 7, parameters);
    return retVal[0];
  }
  
  /**
   * Typed setters pass the value first and an Object holder last. The holder is never read
   * afterwards, so any return value from the call is discarded.
   */
  public void setName(String ppName)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { ppName, retVal };
    vtblInvoke("setName", 8, parameters);
  }
  
  /**
   * Its descriptor entry carries an extra GUID string, as getLineStyle and setLineStyle do, unlike
   * the plain int properties.
   */
  public int getKind()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getKind", 9, parameters);
    return retVal[0];
  }
  
  public int getLeft()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getLeft", 10, parameters);
    return retVal[0];
  }
  
  public void setLeft(int pLeft)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    // The int is boxed because vtblInvoke takes an Object array. The other int and boolean setters
    // box their values the same way.
    Object[] parameters = { new Integer(pLeft), retVal };
    vtblInvoke("setLeft", 11, parameters);
  }
  
  public int getTop()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getTop", 12, parameters);
    return retVal[0];
  }
  
  public void setTop(int pTop)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(pTop), retVal };
    vtblInvoke("setTop", 13, parameters);
  }
  
  public int getRight()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getRight", 14, parameters);
    return retVal[0];
  }
  
  public void setRight(int pRight)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(pRight), retVal };
    vtblInvoke("setRight", 15, parameters);
  }
  
  public int getBottom()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getBottom", 16, parameters);
    return retVal[0];
  }
  
  public void setBottom(int pBottom)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(pBottom), retVal };
    vtblInvoke("setBottom", 17, parameters);
  }
  
  public int getLineStyle()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getLineStyle", 18, parameters);
    return retVal[0];
  }
  
  public void setLineStyle(int pLineStyle)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(pLineStyle), retVal };
    vtblInvoke("setLineStyle", 19, parameters);
  }
  
  /**
   * Returns the boolean the bridge writes into retVal[0], and false if nothing is written.
   */
  public boolean isHasDropShadow()
    throws IOException, AutomationException
  {
    boolean[] retVal = { false };
    Object[] parameters = { retVal };
    vtblInvoke("isHasDropShadow", 20, parameters);
    return retVal[0];
  }
  
  public void setHasDropShadow(boolean pBool)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    // Boxed for the same reason as the int setters. The descriptor for slot 21 declares
    // Boolean.TYPE as the Java parameter.
    Object[] parameters = { new Boolean(pBool), retVal };
    vtblInvoke("setHasDropShadow", 21, parameters);
  }
  
  public int getLineColor()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getLineColor", 22, parameters);
    return retVal[0];
  }
  
  public void setLineColor(int pLineColor)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(pLineColor), retVal };
    vtblInvoke("setLineColor", 23, parameters);
  }
  
  public int getFillColor()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getFillColor", 24, parameters);
    return retVal[0];
  }
  
  public void setFillColor(int pFillColor)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(pFillColor), retVal };
    vtblInvoke("setFillColor", 25, parameters);
  }
  
  /**
   * Returns an ISection reference the bridge writes into the array. The slot 26 descriptor names
   * ISectionProxy as the class given for this result, and getBottomRightSection uses the same
   * class.
   */
  public ISection getParent()
    throws IOException, AutomationException
  {
    ISection[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getParent", 26, parameters);
    return retVal[0];
  }
  
  public boolean isSuppress()
    throws IOException, AutomationException
  {
    boolean[] retVal = { false };
    Object[] parameters = { retVal };
    vtblInvoke("isSuppress", 27, parameters);
    return retVal[0];
  }
  
  public void setSuppress(boolean pBool)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Boolean(pBool), retVal };
    vtblInvoke("setSuppress", 28, parameters);
  }
  
  public boolean isCloseAtPageBreak()
    throws IOException, AutomationException
  {
    boolean[] retVal = { false };
    Object[] parameters = { retVal };
    vtblInvoke("isCloseAtPageBreak", 29, parameters);
    return retVal[0];
  }
  
  public void setCloseAtPageBreak(boolean pBool)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Boolean(pBool), retVal };
    vtblInvoke("setCloseAtPageBreak", 30, parameters);
  }
  
  /**
   * Follows the same pattern as getParent, at slot 31.
   */
  public ISection getBottomRightSection()
    throws IOException, AutomationException
  {
    ISection[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getBottomRightSection", 31, parameters);
    return retVal[0];
  }
  
  public int getLineThickness()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getLineThickness", 32, parameters);
    return retVal[0];
  }
  
  public void setLineThickness(int pLineThickness)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(pLineThickness), retVal };
    vtblInvoke("setLineThickness", 33, parameters);
  }
  
  public boolean isExtendToBottomOfSection()
    throws IOException, AutomationException
  {
    boolean[] retVal = { false };
    Object[] parameters = { retVal };
    vtblInvoke("isExtendToBottomOfSection", 34, parameters);
    return retVal[0];
  }
  
  public void setExtendToBottomOfSection(boolean pBool)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Boolean(pBool), retVal };
    vtblInvoke("setExtendToBottomOfSection", 35, parameters);
  }
  
  public int getCornerEllipseHeight()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getCornerEllipseHeight", 36, parameters);
    return retVal[0];
  }
  
  public void setCornerEllipseHeight(int pCornerEllipseHeight)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(pCornerEllipseHeight), retVal };
    vtblInvoke("setCornerEllipseHeight", 37, parameters);
  }
  
  public int getCornerEllipseWidth()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getCornerEllipseWidth", 38, parameters);
    return retVal[0];
  }
  
  public void setCornerEllipseWidth(int pCornerEllipseWidth)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(pCornerEllipseWidth), retVal };
    vtblInvoke("setCornerEllipseWidth", 39, parameters);
  }
  
  /**
   * Unlike the other getters, this one takes an input. formulaType is passed through unchanged,
   * before the result holder, matching the order of the two Params in the slot 40 descriptor.
   */
  public String getConditionFormula(Object formulaType)
    throws IOException, AutomationException
  {
    String[] retVal = { null };
    Object[] parameters = { formulaType, retVal };
    vtblInvoke("getConditionFormula", 40, parameters);
    return retVal[0];
  }
  
  /**
   * The arguments go in the order formulaType, value, holder. That order matches the three Params
   * registered for slot 41.
   */
  public void setConditionFormula(Object formulaType, String pVal)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { formulaType, pVal, retVal };
    vtblInvoke("setConditionFormula", 41, parameters);
  }
  
  public String getCssClass()
    throws IOException, AutomationException
  {
    String[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getCssClass", 42, parameters);
    return retVal[0];
  }
  
  /**
   * Uses slot 43, the last entry in the descriptor table. A new member would need slot 44 and a
   * matching entry appended at the end of the table.
   */
  public void setCssClass(String ppCssClass)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { ppCssClass, retVal };
    vtblInvoke("setCssClass", 43, parameters);
  }
  
  /**
   * Wraps the checked ClassNotFoundException so the static block can look classes up without a
   * try.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // An Error thrown here during static initialisation leaves this class unusable for the rest
      // of the JVM run.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
