/*
 * Implements the subreport link collection on top of the J-Integra Dispatch base. Loading the
 * class runs JIntegraInit.init and registers this interface's id with a six-member description.
 * The order of those members matches the vtblInvoke indexes 7 to 12 used by the typed methods.
 * Each typed method packs its inputs, followed by a one-element result array, into an argument
 * array, and vtblInvoke writes the result into slot 0 of that result array. Links come back as
 * ISubreportLink and the parent as ISubreportObject, while the by-name methods look up a dispatch
 * id and use late-bound invoke instead.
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

public class ISubreportLinksProxy extends Dispatch implements ISubreportLinks, Serializable
{
  static final int xxDummy = 0;

  protected String getJintegraVersion() { return "2.2"; }

  /**
   * Hands the class id, the IID constant, the host and the credentials to the Dispatch base
   * constructor.
   */
  public ISubreportLinksProxy(String CLSID, String host, AuthInfo authInfo)
         throws UnknownHostException, IOException
  {
    super(CLSID, IID, host, authInfo);
  }


  /**
   * Only the implicit no-argument Dispatch constructor runs; no object or interface id is bound.
   */
  public ISubreportLinksProxy()
  {

  }

  /**
   * Wraps an existing object reference under the IID constant.
   */
  public ISubreportLinksProxy(Object obj) throws IOException
  {
    super(obj, IID);
  }

  /**
   * Lets a subclass bind under a different interface id.
   */
  protected ISubreportLinksProxy(Object obj, String iid) throws IOException
  {
    super(obj, iid);
  }

  protected ISubreportLinksProxy(String CLSID, String iid, String host, AuthInfo authInfo)
         throws IOException
  {
    super(CLSID, iid, host, authInfo);
  }

  public void addListener(String iidStr, Object theListener,
                          Object theSource)  throws IOException 
  {
    super.addListener(iidStr, theListener, theSource);
  }

  public void removeListener(String iidStr, Object theListener)
         throws IOException 
  {
    super.removeListener(iidStr, theListener);
  }

  /**
   * Looks up the dispatch id from the name and invokes with flag 2 and an empty argument array.
   * The Variant result is unwrapped before it is returned.
   */
  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[]			parameters = new Variant[0];
    return	super.invoke(name, super.getDispatchIdOfName(name),2, parameters).getVARIANT();
  }

  /**
   * Reads the property the same way with one argument; a non-null rhs is wrapped as a
   * VARIANT-typed Variant named rhs.
   */
  public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[]			parameters = new Variant[1];
    // a null argument is passed as an error variant meaning "parameter not found"
    parameters[0] = rhs == null ? new Variant("rhs", Variant.VariantError, 2147614724L): new Variant("rhs", Variant.VariantVariant, rhs);
    return	super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
  }

  /**
   * Null entries become error variants, and every other entry is wrapped as a VARIANT value named
   * p0, p1 and so on by position. Flag 1 asks invoke for a method call rather than a property
   * read. A null array throws NullPointerException at parameters.length.
   */
  public Object  invokeMethodByName(String name, Object [] parameters) throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[]			variantParameters = new Variant[parameters.length];

    for (int i=0; i < parameters.length;i++)
    {
      variantParameters[i] = parameters[i]==null ? new Variant("p"+i, Variant.VariantError, 2147614724L): new Variant("p"+i, Variant.VariantVariant, parameters[i]);
    }


    try {
      return super.invoke(name,    super.getDispatchIdOfName(name), 1, variantParameters).getVARIANT();
    }
    catch (NoSuchFieldException nsfe)
    {
      throw new NoSuchMethodException("There is no method called " + name);
    }

  }

  /**
   * Class caches filled on first use by class$. The Object entry supplies the Java argument types
   * recorded for add.
   */
  static Class class$coldfusion$crystal10$ISubreportLinks;
  static Class class$coldfusion$crystal10$ISubreportLinksProxy;
  static Class class$coldfusion$crystal10$ISubreportLinkProxy;
  static Class class$coldfusion$crystal10$ISubreportObjectProxy;
  static Class class$java$lang$Object;

  /**
   * The ISubreportLinks interface this proxy implements, resolved during static initialization.
   */
  public static final Class targetClass;

  static
  {
    // Runs before the interface description is registered.
    JIntegraInit.init();
    targetClass = (class$coldfusion$crystal10$ISubreportLinks == null ? (class$coldfusion$crystal10$ISubreportLinks = class$("coldfusion.crystal10.ISubreportLinks")) : class$coldfusion$crystal10$ISubreportLinks);
    // Each MemberDesc lists the Java argument types and then every parameter, with the out
    // parameter last. getItem and delete take an int index, and add takes two Object fields.
    // getItem and add record the link interface id and ISubreportLinkProxy for the link they
    // return. getParent records ISubreportObject.IID and ISubreportObjectProxy.
    com.linar.jintegra.InterfaceDesc.add(IID, (
        class$coldfusion$crystal10$ISubreportLinksProxy == null ? (class$coldfusion$crystal10$ISubreportLinksProxy = class$("coldfusion.crystal10.ISubreportLinksProxy")) : class$coldfusion$crystal10$ISubreportLinksProxy), null, 7, new com.linar.jintegra.MemberDesc[] {
        new com.linar.jintegra.MemberDesc("get_NewEnum", 
        new Class[0],
        new com.linar.jintegra.Param[] {

        new	com.linar.jintegra.Param("ppNewEnum", 13, 20, 8, null, null
        )
        }
        )
        ,
        new com.linar.jintegra.MemberDesc("getItem", 
        new Class[] { (Integer.TYPE) },
        new com.linar.jintegra.Param[] {

        new	com.linar.jintegra.Param("index", 3, 2, 8, null, null)
        ,
        new	com.linar.jintegra.Param("ppSubreportLink", 29, 20, 4, "af37684d-6120-4e28-96dd-63fd2dc27b7a", (class$coldfusion$crystal10$ISubreportLinkProxy == null ? (class$coldfusion$crystal10$ISubreportLinkProxy = class$("coldfusion.crystal10.ISubreportLinkProxy")) : class$coldfusion$crystal10$ISubreportLinkProxy))
        }
        )
        ,
        new com.linar.jintegra.MemberDesc("getCount", 
        new Class[0],
        new com.linar.jintegra.Param[] {

        new	com.linar.jintegra.Param("pCount", 3, 20, 8, null, null)
        }
        )
        ,
        new com.linar.jintegra.MemberDesc("getParent", 
        new Class[0],
        new com.linar.jintegra.Param[] {

        new	com.linar.jintegra.Param("ppParent", 29, 20, 4, ISubreportObject.IID, (class$coldfusion$crystal10$ISubreportObjectProxy == null ? (class$coldfusion$crystal10$ISubreportObjectProxy = class$("coldfusion.crystal10.ISubreportObjectProxy")) : class$coldfusion$crystal10$ISubreportObjectProxy))
        }
        )
        ,
        new com.linar.jintegra.MemberDesc("add", 
        new Class[] { (class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object), (class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object) },
        new com.linar.jintegra.Param[] {

        new	com.linar.jintegra.Param("mainReportField", 12, 2, 8, null, null)
        ,
        new	com.linar.jintegra.Param("subreportField", 12, 2, 8, null, null)
        ,
        new	com.linar.jintegra.Param("ppSubreportLink", 29, 20, 4, "af37684d-6120-4e28-96dd-63fd2dc27b7a", (class$coldfusion$crystal10$ISubreportLinkProxy == null ? (class$coldfusion$crystal10$ISubreportLinkProxy = class$("coldfusion.crystal10.ISubreportLinkProxy")) : class$coldfusion$crystal10$ISubreportLinkProxy))
        }
        )
        ,
        new com.linar.jintegra.MemberDesc("delete", 
        new Class[] { (Integer.TYPE) },
        new com.linar.jintegra.Param[] {

        new	com.linar.jintegra.Param("index", 3, 2, 8, null, null)
        ,
        new	com.linar.jintegra.Param("", 24, 0, 8, null, null)
        }
        )
        }
        );
  }

  /**
   * Returns whatever vtblInvoke stores in slot 0, typed as java.util.Enumeration; the value stays
   * null if nothing is stored there.
   */
  public  Enumeration get_NewEnum() throws IOException, AutomationException
  {
    Enumeration[]					retVal = new Enumeration[] {null};
    Object[]				p = new Object[] {retVal};
    vtblInvoke("get_NewEnum", 7, p);
    return retVal[0];
  }

  /**
   * Example: getItem(2) builds p = {Integer(2), retVal}. vtblInvoke at index 8 reads the index
   * from the first entry and fills retVal[0] with the link that is returned. No range check is
   * done here.
   */
  public  ISubreportLink getItem( 
      int index) 
  throws IOException, AutomationException
  {
    ISubreportLink[]					retVal = new ISubreportLink[] {null};
    Object[]				p = new Object[] { new Integer(index), retVal};
    vtblInvoke("getItem", 8, p);
    return retVal[0];
  }

  /**
   * The result array starts at 0, so 0 is returned if vtblInvoke writes nothing into it.
   */
  public  int getCount() throws IOException, AutomationException
  {
    int[]					retVal = new int[] {0};
    Object[]				p = new Object[] {retVal};
    vtblInvoke("getCount", 9, p);
    return retVal[0];
  }

  /**
   * Same out-array pattern as the other getters, at index 10. The parent is the ISubreportObject
   * that owns this collection.
   */
  public  ISubreportObject getParent() throws IOException, AutomationException
  {
    ISubreportObject[]					retVal = new ISubreportObject[] {null};
    Object[]				p = new Object[] {retVal};
    vtblInvoke("getParent", 10, p);
    return retVal[0];
  }

  /**
   * Arguments go in the order mainReportField, subreportField, result, which matches the three
   * parameters registered for add. The new link comes back from slot 0.
   */
  public  ISubreportLink add( 
      Object mainReportField, 
      Object subreportField) 
  throws IOException, AutomationException
  {
    ISubreportLink[]					retVal = new ISubreportLink[] {null};
    Object[]				p = new Object[] { mainReportField,  subreportField, retVal};
    vtblInvoke("add", 11, p);
    return retVal[0];
  }

  /**
   * The second entry fills the trailing parameter registered for delete; nothing is read from it
   * after the call.
   */
  public  void delete( 
      int index) 
  throws IOException, AutomationException
  {
    Object[]					retVal = new Object[] {null};
    Object[]				p = new Object[] { new Integer(index), retVal};
    vtblInvoke("delete", 12, p);
  }



  /**
   * Resolves a class by name for the caches above and rethrows ClassNotFoundException as
   * NoClassDefFoundError, so a missing class fails class initialization.
   */
  static  Class class$(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
}
