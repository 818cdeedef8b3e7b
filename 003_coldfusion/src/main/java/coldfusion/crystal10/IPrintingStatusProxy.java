/*
 * Implements IPrintingStatus on J-Integra's Dispatch base. Each typed getter calls a fixed vtable
 * slot on the COM object bound under the interface's IID. It passes a one-element holder array,
 * lets vtblInvoke fill it, then unwraps the value. Late-bound calls go through getPropertyByName
 * and invokeMethodByName, which resolve a dispatch id from the name and wrap arguments as
 * Variants. The static initializer runs JIntegraInit.init and registers the interface description,
 * whose member order must match the slot numbers used by the getters.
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

public class IPrintingStatusProxy extends Dispatch
  implements IPrintingStatus, Serializable
{
  /**
   * Set once in the static initializer to the IPrintingStatus interface class.
   */
  public static final Class targetClass;
  static final int DUMMY = 0;
  /**
   * Class caches that the static initializer fills on first use through classForName.
   */
  static Class classIPrintingStatus;
  static Class classIPrintingStatusProxy;
  static Class classIReportProxy;

  protected String getJintegraVersion()
  {
    return "2.2";
  }

  /**
   * Binds to an object on the given server under this interface's IID, using the given
   * credentials.
   */
  public IPrintingStatusProxy(String homeMachine, String server, AuthInfo auth)
    throws UnknownHostException, IOException
  {
    super(homeMachine, "af376833-6120-4e28-96dd-63fd2dc27b7a", server, auth);
  }

  public IPrintingStatusProxy()
  {
  }

  /**
   * Wraps an existing COM object reference under this interface's IID.
   */
  public IPrintingStatusProxy(Object obj)
    throws IOException
  {
    super(obj, "af376833-6120-4e28-96dd-63fd2dc27b7a");
  }

  /**
   * Lets subclasses bind under a different interface id.
   */
  protected IPrintingStatusProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }

  protected IPrintingStatusProxy(String clsid, String iid, String server,
    AuthInfo auth)
    throws IOException
  {
    super(clsid, iid, server, auth);
  }

  public void addListener(String iid, Object target, Object source)
    throws IOException
  {
    super.addListener(iid, target, source);
  }

  public void removeListener(String iid, Object source)
    throws IOException
  {
    super.removeListener(iid, source);
  }

  /**
   * Looks up the dispatch id from the name on every call; an unknown name surfaces as
   * NoSuchFieldException.
   */
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] vargs = new Variant[0];

    return super.invoke(name, super.getDispatchIdOfName(name), 2L, vargs).getVARIANT();
  }

  public Object getPropertyByName(String name, Object p1)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] vargs;
    if (p1 == null) {
      // a missing argument is passed as VT_ERROR / DISP_E_PARAMNOTFOUND
      vargs = new Variant[] { new Variant("rhs", 10, 2147614724L) };
    }
    else
    {
      // Any non-null argument is wrapped as-is under the parameter name rhs.
      vargs = new Variant[] { new Variant("rhs", 12, p1) };
    }

    return super.invoke(name, super.getDispatchIdOfName(name), 2L, vargs).getVARIANT();
  }

  /**
   * Arguments are named p0, p1 and so on by position; va must not be null, because its length is
   * read first.
   */
  public Object invokeMethodByName(String name, Object[] va)
    throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[] vargs = new Variant[va.length];

    for (int vx = 0; vx < va.length; vx++)
    {
      if (va[vx] == null) {
        // A null element becomes the same missing-argument marker, so {x, null} sends x plus an
        // omitted second argument.
        vargs[vx] = new Variant("p" + vx, 10, 2147614724L);
      }
      else {
        vargs[vx] = new Variant("p" + vx, 12, va[vx]);
      }
    }
    try
    {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, vargs).getVARIANT();
    }
    catch (NoSuchFieldException nsfe)
    {
      throw new NoSuchMethodException("There is no method called " + name);
    }
  }

  public IReport getParent()
    throws IOException, AutomationException
  {
    // The IReport[1] array is an out-parameter that vtblInvoke fills. Slot 7 is the first member
    // registered in the static initializer.
    Object[] vargs = new Object[1];
    vargs[0] = new IReport[1];
    vtblInvoke("getParent", 7, vargs);

    return ((IReport[])vargs[0])[0];
  }

  public int getNumberOfRecordRead()
    throws IOException, AutomationException
  {
    // Uses the same holder pattern with int[1]. Slots 8 to 12 follow the MemberDesc order, so
    // reordering either side would read the wrong property.
    Object[] vargs = new Object[1];
    vargs[0] = new int[1];
    vtblInvoke("getNumberOfRecordRead", 8, vargs);

    return ((int[])vargs[0])[0];
  }

  public int getNumberOfRecordSelected()
    throws IOException, AutomationException
  {
    Object[] vargs = new Object[1];
    vargs[0] = new int[1];
    vtblInvoke("getNumberOfRecordSelected", 9, vargs);

    return ((int[])vargs[0])[0];
  }

  public int getNumberOfRecordPrinted()
    throws IOException, AutomationException
  {
    Object[] vargs = new Object[1];
    vargs[0] = new int[1];
    vtblInvoke("getNumberOfRecordPrinted", 10, vargs);

    return ((int[])vargs[0])[0];
  }

  public int getProgress()
    throws IOException, AutomationException
  {
    Object[] vargs = new Object[1];
    vargs[0] = new int[1];
    vtblInvoke("getProgress", 11, vargs);

    return ((int[])vargs[0])[0];
  }

  public int getNumberOfPages()
    throws IOException, AutomationException
  {
    Object[] vargs = new Object[1];
    vargs[0] = new int[1];
    vtblInvoke("getNumberOfPages", 12, vargs);

    return ((int[])vargs[0])[0];
  }

  static Class classForName(String class_name)
  {
    try
    {
      // Turns a missing class into NoClassDefFoundError so the failure can escape the static
      // initializer, which cannot throw checked exceptions.
      return Class.forName(class_name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static
  {
    // The bridge is initialised before anything is registered with it.
    JIntegraInit.init();

    // Reuses the cached Class if one is set; otherwise it loads the class by name and caches it.
    targetClass = classIPrintingStatus == null ? (classIPrintingStatus = classForName("coldfusion.crystal10.IPrintingStatus")) : classIPrintingStatus;
    // Registers the IID against this proxy class with 7 as the first slot, plus one MemberDesc per
    // getter, each with a single out-parameter. getParent's parameter names IReportProxy as the
    // class for its result.
    InterfaceDesc.add("af376833-6120-4e28-96dd-63fd2dc27b7a", classIPrintingStatusProxy == null ? (classIPrintingStatusProxy = classForName("coldfusion.crystal10.IPrintingStatusProxy")) : classIPrintingStatusProxy, null, 7, new MemberDesc[] { new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", classIReportProxy == null ? (classIReportProxy = classForName("coldfusion.crystal10.IReportProxy")) : classIReportProxy) }), new MemberDesc("getNumberOfRecordRead", new Class[0], new Param[] { new Param("pRecordsRead", 3, 20, 8, null, null) }), new MemberDesc("getNumberOfRecordSelected", new Class[0], new Param[] { new Param("pRecordsSelected", 3, 20, 8, null, null) }), new MemberDesc("getNumberOfRecordPrinted", new Class[0], new Param[] { new Param("pRecordsPrinted", 3, 20, 8, null, null) }), new MemberDesc("getProgress", new Class[0], new Param[] { new Param("pProgress", 3, 20, 0, "af37678d-6120-4e28-96dd-63fd2dc27b7a", null) }), new MemberDesc("getNumberOfPages", new Class[0], new Param[] { new Param("pNumberOfPages", 3, 20, 8, null, null) }) });
  }
}
