/*
 * Lets Java code read and change the properties of a COM map object through the J-Integra bridge,
 * by extending Dispatch and implementing IMapObject. A static block runs once and registers an
 * interface id with InterfaceDesc, together with one member descriptor per accessor. Every typed
 * accessor then calls vtblInvoke with its member name and a slot number that follows the
 * descriptor order. Getters pass a one-element array that the call fills, and return its first
 * element. Setters pass the value plus an empty holder. The by-name methods use late binding
 * instead: they resolve a dispatch id from the name on each call before invoking.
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

public class IMapObjectProxy
  extends Dispatch
  implements IMapObject, Serializable
{
  /**
   * The IMapObject interface that this proxy implements, resolved once in the static block through
   * its cache field.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * These are lazily filled caches of Class objects. Each use site loads the class through
   * loadClass only while its field is still null, and reuses the cached value after that.
   */
  static Class class$coldfusion$crystal10$IMapObject;
  static Class class$coldfusion$crystal10$IMapObjectProxy;
  static Class class$java$lang$String;
  static Class class$coldfusion$crystal10$ISectionProxy;
  static Class class$java$lang$Object;

  /**
   * Supplies Dispatch with a fixed identifying string that does not depend on any instance state.
   */
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  /**
   * Runs once when the class is loaded. JIntegraInit.init() is called first, so its setup is done
   * before the interface descriptor is registered.
   */
  static
  {
    JIntegraInit.init();
    // Resolves IMapObject through the cache field, loading it only if the field is still null.
    targetClass = class$coldfusion$crystal10$IMapObject == null ? (class$coldfusion$crystal10$IMapObject = loadClass("coldfusion.crystal10.IMapObject")) : class$coldfusion$crystal10$IMapObject;
    // Registers the interface id with this proxy class and 40 member descriptors. The 7 passed
    // here is the slot that getName uses, and each later accessor's vtblInvoke index is one
    // higher, in the same order as the MemberDesc entries. Inserting or reordering entries here
    // must therefore be kept in step with the slot numbers below. Getter entries carry one
    // parameter. Setter entries add a trailing unnamed parameter, which matches the empty holder
    // that each setter passes.
    InterfaceDesc.add("af376825-6120-4e28-96dd-63fd2dc27b7a", 
      class$coldfusion$crystal10$IMapObjectProxy == null ? (class$coldfusion$crystal10$IMapObjectProxy = loadClass("coldfusion.crystal10.IMapObjectProxy")) : class$coldfusion$crystal10$IMapObjectProxy, 
      null, 7, new MemberDesc[] { 
      new MemberDesc("getName", new Class[0], new Param[] { new Param("ppName", 8, 20, 8, null, null) }), 

      new MemberDesc("setName", new Class[] { class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String }, new Param[] { new Param("ppName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getKind", new Class[0], new Param[] { new Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null) }), 

      new MemberDesc("getLeft", new Class[0], new Param[] { new Param("pLeft", 3, 20, 8, null, null) }), 

      new MemberDesc("setLeft", new Class[] { Integer.TYPE }, new Param[] { new Param("pLeft", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getTop", new Class[0], new Param[] { new Param("pTop", 3, 20, 8, null, null) }), 

      new MemberDesc("setTop", new Class[] { Integer.TYPE }, new Param[] { new Param("pTop", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getWidth", new Class[0], new Param[] { new Param("pWidth", 3, 20, 8, null, null) }), 

      new MemberDesc("setWidth", new Class[] { Integer.TYPE }, new Param[] { new Param("pWidth", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getHeight", new Class[0], new Param[] { new Param("pHeight", 3, 20, 8, null, null) }), 

      new MemberDesc("setHeight", new Class[] { Integer.TYPE }, new Param[] { new Param("pHeight", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getLeftLineStyle", new Class[0], new Param[] { new Param("pLeftLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }), 

      new MemberDesc("setLeftLineStyle", new Class[] { Integer.TYPE }, new Param[] { new Param("pLeftLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getRightLineStyle", new Class[0], new Param[] { new Param("pRightLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }), 

      new MemberDesc("setRightLineStyle", new Class[] { Integer.TYPE }, new Param[] { new Param("pRightLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getTopLineStyle", new Class[0], new Param[] { new Param("pTopLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }), 

      new MemberDesc("setTopLineStyle", new Class[] { Integer.TYPE }, new Param[] { new Param("pTopLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getBottomLineStyle", new Class[0], new Param[] { new Param("pBottomLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }), 

      new MemberDesc("setBottomLineStyle", new Class[] { Integer.TYPE }, new Param[] { new Param("pBottomLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("isHasDropShadow", new Class[0], new Param[] { new Param("pBool", 11, 20, 8, null, null) }), 

      new MemberDesc("setHasDropShadow", new Class[] { Boolean.TYPE }, new Param[] { new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getBackColor", new Class[0], new Param[] { new Param("pBackColor", 19, 20, 8, null, null) }), 

      new MemberDesc("setBackColor", new Class[] { Integer.TYPE }, new Param[] { new Param("pBackColor", 19, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getBorderColor", new Class[0], new Param[] { new Param("pBorderColor", 19, 20, 8, null, null) }), 

      new MemberDesc("setBorderColor", new Class[] { Integer.TYPE }, new Param[] { new Param("pBorderColor", 19, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", 
      
        class$coldfusion$crystal10$ISectionProxy == null ? (class$coldfusion$crystal10$ISectionProxy = loadClass("coldfusion.crystal10.ISectionProxy")) : class$coldfusion$crystal10$ISectionProxy) }), 

      new MemberDesc("isSuppress", new Class[0], new Param[] { new Param("pBool", 11, 20, 8, null, null) }), 

      new MemberDesc("setSuppress", new Class[] { Boolean.TYPE }, new Param[] { new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("isCloseAtPageBreak", new Class[0], new Param[] { new Param("pBool", 11, 20, 8, null, null) }), 

      new MemberDesc("setCloseAtPageBreak", new Class[] { Boolean.TYPE }, new Param[] { new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("isKeepTogether", new Class[0], new Param[] { new Param("pBool", 11, 20, 8, null, null) }), 

      new MemberDesc("setKeepTogether", new Class[] { Boolean.TYPE }, new Param[] { new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getConditionFormula", new Class[] { class$java$lang$Object == null ? (class$java$lang$Object = loadClass("java.lang.Object")) : class$java$lang$Object }, new Param[] { new Param("formulaType", 12, 2, 8, null, null), new Param("pVal", 8, 20, 8, null, null) }), 

      new MemberDesc("setConditionFormula", new Class[] { class$java$lang$Object == null ? (class$java$lang$Object = loadClass("java.lang.Object")) : class$java$lang$Object, class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String }, new Param[] { new Param("formulaType", 12, 2, 8, null, null), new Param("pVal", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getCssClass", new Class[0], new Param[] { new Param("ppCssClass", 8, 20, 8, null, null) }), 

      new MemberDesc("setCssClass", new Class[] { class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String }, new Param[] { new Param("ppCssClass", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getHyperlinkType", new Class[0], new Param[] { new Param("pType", 3, 20, 0, "9c0d497d-36c4-45a4-a161-82faba4087d2", null) }), 

      new MemberDesc("setHyperlinkType", new Class[] { Integer.TYPE }, new Param[] { new Param("pType", 3, 2, 0, "9c0d497d-36c4-45a4-a161-82faba4087d2", null), new Param("", 24, 0, 8, null, null) }), 

      new MemberDesc("getHyperlinkText", new Class[0], new Param[] { new Param("pText", 8, 20, 8, null, null) }), 

      new MemberDesc("setHyperlinkText", new Class[] { class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String }, new Param[] { new Param("pText", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }) });
  }

  /**
   * Creates the object for the given CLSID on the named host with the given credentials, and binds
   * it under this interface's id. A host name that cannot be resolved gives UnknownHostException.
   */
  public IMapObjectProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(CLSID, "af376825-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }

  /**
   * Leaves Dispatch in its default state; this constructor binds no object itself.
   */
  public IMapObjectProxy() {}

  /**
   * Wraps an existing object, binding it under the same interface id that the static block
   * registered.
   */
  public IMapObjectProxy(Object obj)
    throws IOException
  {
    super(obj, "af376825-6120-4e28-96dd-63fd2dc27b7a");
  }

  /**
   * Lets a subclass bind an existing object under a different interface id.
   */
  protected IMapObjectProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }

  /**
   * Lets a subclass create an object on a host under a different interface id.
   */
  protected IMapObjectProxy(String CLSID, String iid, String host, AuthInfo authInfo)
    throws IOException
  {
    super(CLSID, iid, host, authInfo);
  }

  /**
   * Forwards to Dispatch unchanged. Neither listener method adds logic of its own.
   */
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

  /**
   * Late-bound read: the dispatch id is looked up from the name on every call. The flag 2 used
   * here and in the overload differs from the 1 that invokeMethodByName passes.
   */
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // An empty array means the invocation carries no arguments.
    Variant[] parameters = new Variant[0];
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // A null rhs cannot be wrapped as an object, so it is sent as a fixed placeholder variant. Any
    // other value goes as a variant of type code 12 named rhs.
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  /**
   * Calls a method by name with each argument wrapped as a variant. The parameters array itself
   * must be non-null, because its length is read before anything else.
   */
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      // Arguments are named by position as p0, p1 and so on. A null argument becomes the same
      // placeholder variant that getPropertyByName uses for a null rhs. Example: {"x", null} gives
      // p0 holding "x" and p1 as the placeholder.
      variantParameters[i] = parameters[i] == null ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]);
    }
    try
    {
      // Flag 1 marks this as a method call. The returned variant is unwrapped with getVARIANT, as
      // in the property reads.
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    }
    catch (NoSuchFieldException nsfe)
    {
      // A NoSuchFieldException from the lookup or the call is rethrown as NoSuchMethodException,
      // which is what this method declares. The message carries the name.
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
    }
  }

  /**
   * Early-bound getter: retVal is a one-element out array, vtblInvoke fills index 0, and the value
   * is read back after the call. Slot 7 is the first of this interface's members.
   */
  public String getName()
    throws IOException, AutomationException
  {
    String[] retVal = new String[] { null };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getName", 7, parameters);
    return retVal[0];
  }

  public void setName(String ppName)
    throws IOException, AutomationException
  {
    // Setters pass the value followed by an empty holder array, in line with the two Param entries
    // that the descriptor gives each setter.
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { ppName, retVal };

    vtblInvoke("setName", 8, parameters);
  }

  /**
   * The holder starts at 0, so 0 comes back unless the call writes element 0. The same holds for
   * every int getter here.
   */
  public int getKind()
    throws IOException, AutomationException
  {
    int[] retVal = new int[] { 0 };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getKind", 9, parameters);
    return retVal[0];
  }

  public int getLeft()
    throws IOException, AutomationException
  {
    int[] retVal = new int[] { 0 };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getLeft", 10, parameters);
    return retVal[0];
  }

  public void setLeft(int pLeft)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    // The int is boxed as an Integer because the arguments travel in an Object array. All the int
    // setters do the same.
    Object[] parameters = new Object[] { new Integer(pLeft), retVal };

    vtblInvoke("setLeft", 11, parameters);
  }

  public int getTop()
    throws IOException, AutomationException
  {
    int[] retVal = new int[] { 0 };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getTop", 12, parameters);
    return retVal[0];
  }

  public void setTop(int pTop)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Integer(pTop), retVal };

    vtblInvoke("setTop", 13, parameters);
  }

  public int getWidth()
    throws IOException, AutomationException
  {
    int[] retVal = new int[] { 0 };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getWidth", 14, parameters);
    return retVal[0];
  }

  public void setWidth(int pWidth)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Integer(pWidth), retVal };

    vtblInvoke("setWidth", 15, parameters);
  }

  public int getHeight()
    throws IOException, AutomationException
  {
    int[] retVal = new int[] { 0 };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getHeight", 16, parameters);
    return retVal[0];
  }

  public void setHeight(int pHeight)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Integer(pHeight), retVal };

    vtblInvoke("setHeight", 17, parameters);
  }

  /**
   * The four line-style pairs, slots 18 to 25, all carry one shared type id in their descriptors,
   * on both getters and setters.
   */
  public int getLeftLineStyle()
    throws IOException, AutomationException
  {
    int[] retVal = new int[] { 0 };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getLeftLineStyle", 18, parameters);
    return retVal[0];
  }

  public void setLeftLineStyle(int pLeftLineStyle)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Integer(pLeftLineStyle), retVal };

    vtblInvoke("setLeftLineStyle", 19, parameters);
  }

  public int getRightLineStyle()
    throws IOException, AutomationException
  {
    int[] retVal = new int[] { 0 };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getRightLineStyle", 20, parameters);
    return retVal[0];
  }

  public void setRightLineStyle(int pRightLineStyle)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Integer(pRightLineStyle), retVal };

    vtblInvoke("setRightLineStyle", 21, parameters);
  }

  public int getTopLineStyle()
    throws IOException, AutomationException
  {
    int[] retVal = new int[] { 0 };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getTopLineStyle", 22, parameters);
    return retVal[0];
  }

  public void setTopLineStyle(int pTopLineStyle)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Integer(pTopLineStyle), retVal };

    vtblInvoke("setTopLineStyle", 23, parameters);
  }

  public int getBottomLineStyle()
    throws IOException, AutomationException
  {
    int[] retVal = new int[] { 0 };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getBottomLineStyle", 24, parameters);
    return retVal[0];
  }

  public void setBottomLineStyle(int pBottomLineStyle)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Integer(pBottomLineStyle), retVal };

    vtblInvoke("setBottomLineStyle", 25, parameters);
  }

  /**
   * Boolean getters use a boolean holder that starts at false, and their setters box the argument
   * as a Boolean. The suppress, close-at-page-break and keep-together pairs repeat this pattern.
   */
  public boolean isHasDropShadow()
    throws IOException, AutomationException
  {
    boolean[] retVal = new boolean[] { false };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("isHasDropShadow", 26, parameters);
    return retVal[0];
  }

  public void setHasDropShadow(boolean pBool)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Boolean(pBool), retVal };

    vtblInvoke("setHasDropShadow", 27, parameters);
  }

  /**
   * The colour pairs are described with type code 19 rather than the 3 used by the other int
   * accessors. The Java side still passes and returns a plain int.
   */
  public int getBackColor()
    throws IOException, AutomationException
  {
    int[] retVal = new int[] { 0 };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getBackColor", 28, parameters);
    return retVal[0];
  }

  public void setBackColor(int pBackColor)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Integer(pBackColor), retVal };

    vtblInvoke("setBackColor", 29, parameters);
  }

  public int getBorderColor()
    throws IOException, AutomationException
  {
    int[] retVal = new int[] { 0 };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getBorderColor", 30, parameters);
    return retVal[0];
  }

  public void setBorderColor(int pBorderColor)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Integer(pBorderColor), retVal };

    vtblInvoke("setBorderColor", 31, parameters);
  }

  /**
   * The descriptor for slot 32 names ISectionProxy for this result. The method returns whatever
   * ISection the call stores in element 0, or null if nothing is stored.
   */
  public ISection getParent()
    throws IOException, AutomationException
  {
    ISection[] retVal = new ISection[] { null };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getParent", 32, parameters);
    return retVal[0];
  }

  public boolean isSuppress()
    throws IOException, AutomationException
  {
    boolean[] retVal = new boolean[] { false };
    Object[] parameters = new Object[] { retVal };

    // Slot 33 comes straight after getParent because getParent has no setter, so the slot numbers
    // stay one per descriptor.
    vtblInvoke("isSuppress", 33, parameters);
    return retVal[0];
  }

  public void setSuppress(boolean pBool)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Boolean(pBool), retVal };

    vtblInvoke("setSuppress", 34, parameters);
  }

  public boolean isCloseAtPageBreak()
    throws IOException, AutomationException
  {
    boolean[] retVal = new boolean[] { false };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("isCloseAtPageBreak", 35, parameters);
    return retVal[0];
  }

  public void setCloseAtPageBreak(boolean pBool)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Boolean(pBool), retVal };

    vtblInvoke("setCloseAtPageBreak", 36, parameters);
  }

  public boolean isKeepTogether()
    throws IOException, AutomationException
  {
    boolean[] retVal = new boolean[] { false };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("isKeepTogether", 37, parameters);
    return retVal[0];
  }

  public void setKeepTogether(boolean pBool)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Boolean(pBool), retVal };

    vtblInvoke("setKeepTogether", 38, parameters);
  }

  /**
   * formulaType is passed through as an Object without conversion. The descriptor gives it type
   * code 12, the same code the by-name variants use. The formula text comes back in the String
   * holder.
   */
  public String getConditionFormula(Object formulaType)
    throws IOException, AutomationException
  {
    String[] retVal = new String[] { null };
    Object[] parameters = new Object[] { formulaType, retVal };

    vtblInvoke("getConditionFormula", 39, parameters);
    return retVal[0];
  }

  public void setConditionFormula(Object formulaType, String pVal)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    // Three entries — the formula type, the new text, then the empty holder — in the order the
    // descriptor lists them.
    Object[] parameters = new Object[] { formulaType, pVal, retVal };

    vtblInvoke("setConditionFormula", 40, parameters);
  }

  public String getCssClass()
    throws IOException, AutomationException
  {
    String[] retVal = new String[] { null };
    Object[] parameters = new Object[] { retVal };

    // String getters start their holder at null, so null is returned if the call stores no text.
    vtblInvoke("getCssClass", 41, parameters);
    return retVal[0];
  }

  public void setCssClass(String ppCssClass)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { ppCssClass, retVal };

    vtblInvoke("setCssClass", 42, parameters);
  }

  /**
   * The hyperlink-type pair carries its own type id in the descriptor, distinct from the one the
   * line-style pairs share.
   */
  public int getHyperlinkType()
    throws IOException, AutomationException
  {
    int[] retVal = new int[] { 0 };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getHyperlinkType", 43, parameters);
    return retVal[0];
  }

  public void setHyperlinkType(int pType)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { new Integer(pType), retVal };

    vtblInvoke("setHyperlinkType", 44, parameters);
  }

  public String getHyperlinkText()
    throws IOException, AutomationException
  {
    String[] retVal = new String[] { null };
    Object[] parameters = new Object[] { retVal };

    vtblInvoke("getHyperlinkText", 45, parameters);
    return retVal[0];
  }

  public void setHyperlinkText(String pText)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[] { null };
    Object[] parameters = new Object[] { pText, retVal };

    // Slot 46 is the last one: 7 plus the 39 descriptors that come before this entry.
    vtblInvoke("setHyperlinkText", 46, parameters);
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the
   * static initialiser can call this method. A missing class then makes class loading fail,
   * carrying the original message.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
