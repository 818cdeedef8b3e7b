/*
 * Wraps a COM collection of report objects behind the IReportObjects Java interface and forwards
 * each call through the J-Integra Dispatch base class. Loading the class first runs
 * JIntegraInit.init() and then registers this interface ID with a table of member descriptions.
 * That table lets the typed accessors call vtblInvoke by slot number, and each one gets its result
 * back through a one-element array that the call fills in. The by-name methods instead look up a
 * dispatch ID with getDispatchIdOfName and pass it to invoke.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;

public class IReportObjectsProxy extends Dispatch implements IReportObjects, Serializable
{
	/**
	 * The public constructors fix the proxy to this class's interface ID, which is the same ID the
	 * static block registers; the protected ones let a caller supply a different ID.
	 */
	public IReportObjectsProxy(String theApp, String theHost, AuthInfo theAuth) throws java.net.UnknownHostException, java.io.IOException
	{
		super(theApp, "af376807-6120-4e28-96dd-63fd2dc27b7a", theHost, theAuth);
  }

	public IReportObjectsProxy() {}

  public IReportObjectsProxy(Object theIUnknown) throws java.io.IOException
  {
    super(theIUnknown, "af376807-6120-4e28-96dd-63fd2dc27b7a");
  }

  protected IReportObjectsProxy(Object theIUnknown, String theIID) throws java.io.IOException
  {
    super(theIUnknown, theIID);
  }

  protected IReportObjectsProxy(String theApp, String theIID, String theHost, AuthInfo theAuth) throws java.io.IOException
  {
    super(theApp, theIID, theHost, theAuth);
  }

  public void addListener(String theInterface, Object theListener, Object theFilterObj) throws java.io.IOException
  {
    super.addListener(theInterface, theListener, theFilterObj);
  }

  public void removeListener(String theInterface, Object theListener) throws java.io.IOException
  {
    super.removeListener(theInterface, theListener);
  }

  /**
   * Reads a property by name with no arguments, passing invoke kind 2L where invokeMethodByName
   * passes 1L; a NoSuchFieldException is passed on to the caller unchanged, unlike in
   * invokeMethodByName.
   */
  public Object getPropertyByName(java.lang.String dispName) throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
  {
    Variant args[] = {};

    return invoke(dispName, getDispatchIdOfName(dispName), 2L, args).getVARIANT();
  }

  public Object getPropertyByName(java.lang.String dispName, java.lang.Object arg) throws java.lang.NoSuchFieldException, java.io.IOException, AutomationException
  {
    // a null argument is passed as DISP_E_PARAMNOTFOUND, i.e. an omitted parameter
    Variant args[] = { arg == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, arg)};

    return invoke(dispName, getDispatchIdOfName(dispName), 2L, args).getVARIANT();
  }

  /**
   * Each argument becomes a Variant named p0, p1 and so on; for args {"a", null}, p0 wraps "a" and
   * p1 gets the same omitted-parameter marker that getPropertyByName uses for null. args itself
   * must not be null, because its length sizes the Variant array.
   */
  public Object invokeMethodByName(java.lang.String dispName, java.lang.Object args[]) throws java.lang.NoSuchMethodException, java.io.IOException, AutomationException
  {
    Variant vargs[] = new Variant[args.length];
    for(int nIndex = 0; nIndex < args.length; nIndex++)
      vargs[nIndex] = args[nIndex] == null ? new Variant("p" + nIndex, 10, 2147614724L) : new Variant("p" + nIndex, 12, args[nIndex]);

    try
    {
      return invoke(dispName, getDispatchIdOfName(dispName), 1L, vargs).getVARIANT();
    }
    catch (NoSuchFieldException e)
    {
      throw new NoSuchMethodException("There is no method called " + dispName);
    }
  }

  static final int xxDummy = 0;

  protected String getJintegraVersion()
  {
    return "2.2";
  }

  /**
   * targetClass holds the IReportObjects interface; the other Class fields are filled lazily, so
   * each Class.forName runs at most once during initialization.
   */
  public static final Class targetClass;
  static Class iReportObjectsClass, iReportObjectsProxyClass, objectClass, sectionProxyClass;

  static
  {
    // Runs before InterfaceDesc.add, so the bridge is initialized before any descriptor is
    // registered.
    JIntegraInit.init();
    targetClass = (iReportObjectsClass == null ? iReportObjectsClass = loadClass("coldfusion.crystal9.IReportObjects") : iReportObjectsClass);
    // The 7 passed here is the slot that get_NewEnum uses, and the member descriptions appear in
    // the same order as slots 7 to 10 in the typed methods; keep both in step when changing either
    // one.
    InterfaceDesc.add("af376807-6120-4e28-96dd-63fd2dc27b7a", (iReportObjectsProxyClass == null ? iReportObjectsProxyClass = loadClass("coldfusion.crystal9.IReportObjectsProxy") : iReportObjectsProxyClass), null, 7, new MemberDesc[]
              {
              new MemberDesc("get_NewEnum", new Class[] {

              }, new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null)
              }),
              new MemberDesc("getItem", new Class[] {
                (objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass)
              }, new Param[] { new Param("index", 12, 2, 8, null, null),
              new Param("ppReportObject", 9, 20, 8, null, null)
              }),
              new MemberDesc("getCount", new Class[] {

              }, new Param[] { new Param("pCount", 3, 20, 8, null, null)
              }),
              new MemberDesc("getParent", new Class[] {

              }, new Param[] { new Param("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", (sectionProxyClass == null ? sectionProxyClass = loadClass("coldfusion.crystal9.ISectionProxy") : sectionProxyClass))
              })
              });
  }

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError, so a missing class fails static
   * initialization instead of leaving a null in targetClass.
   */
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public java.util.Enumeration get_NewEnum() throws java.io.IOException, AutomationException
  {
    // vtblInvoke writes its result into the array held in param, so each typed accessor reads
    // element 0 back after the call.
    java.util.Enumeration[] ret = { null};
    Object[] param = { ret};
    vtblInvoke("get_NewEnum", 7, param);
    return ret[0];
  }

  public java.lang.Object getItem(java.lang.Object index) throws java.io.IOException, AutomationException
  {
    java.lang.Object[] ret = { null};
    Object[] param = { index, ret};
    vtblInvoke("getItem", 8, param);
    return ret[0];
  }

  public int getCount() throws java.io.IOException, AutomationException
  {
    int[] ret = { 0};
    Object[] param = { ret};
    vtblInvoke("getCount", 9, param);
    // param[0] is the same array as ret, so this reads the count that vtblInvoke stored.
    return ((int[]) param[0])[0];
  }

  public ISection getParent() throws java.io.IOException, AutomationException
  {
    ISection[] ret = { null};
    Object[] param = { ret};
    vtblInvoke("getParent", 10, param);
    return ret[0];
  }
}
