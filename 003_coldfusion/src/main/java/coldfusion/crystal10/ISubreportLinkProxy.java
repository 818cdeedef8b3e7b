/*
 * Exposes a single subreport link to Java: its parent subreport object, its main-report field
 * definition and its subreport field definition, all forwarded through the J-Integra Dispatch
 * base. Loading the class registers this interface id with a description of three members, and
 * that happens before any proxy is constructed. Each typed getter hands vtblInvoke a one-element
 * array, and the base fills that array with the result. The by-name methods take another route:
 * they look up a dispatch id and use late-bound invoke.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class ISubreportLinkProxy extends Dispatch implements ISubreportLink, Serializable
{
  static final int xxDummy = 0;

  protected String getJintegraVersion() { return "2.2"; }

  /**
   * Hands the class id, this interface's id, the host and the credentials to the Dispatch base
   * constructor.
   */
  public ISubreportLinkProxy(String CLSID, String host, AuthInfo authInfo)
         throws UnknownHostException, IOException
  {
    super(CLSID, "af37684d-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }


  /**
   * Leaves the proxy without an object or interface id; only the implicit no-argument Dispatch
   * constructor runs.
   */
  public ISubreportLinkProxy()
  {

  }

  /**
   * Wraps an existing object reference under this interface's id.
   */
  public ISubreportLinkProxy(Object obj) throws IOException
  {
    super(obj, "af37684d-6120-4e28-96dd-63fd2dc27b7a");
  }

  /**
   * Lets a subclass bind to an existing object under a different interface id.
   */
  protected ISubreportLinkProxy(Object obj, String iid) throws IOException
  {
    super(obj, iid);
  }

  protected ISubreportLinkProxy(String CLSID, String iid, String host, AuthInfo authInfo)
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
   * Looks up the dispatch id for the name, then invokes with flag 2 and no arguments. The returned
   * Variant is unwrapped into a plain Java object. An unknown name surfaces as
   * NoSuchFieldException.
   */
  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[]			parameters = new Variant[0];
    return	super.invoke(name, super.getDispatchIdOfName(name),2, parameters).getVARIANT();
  }

  /**
   * Reads the property the same way, but passes one argument named rhs, wrapped as a VARIANT-typed
   * Variant.
   */
  public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[]			parameters = new Variant[1];
    // a null argument is passed as an error variant meaning "parameter not found"
    parameters[0] = rhs == null ? new Variant("rhs", Variant.VariantError, 2147614724L): new Variant("rhs", Variant.VariantVariant, rhs);
    return	super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
  }

  /**
   * Each argument becomes a Variant named p0, p1 and so on. For example, {"x", null} yields p0
   * holding "x" and p1 an error variant. Invoke flag 1 asks for a method call, while the property
   * readers pass 2. A null array fails at parameters.length before any call is made.
   */
  public Object  invokeMethodByName(String name, Object [] parameters) throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[]			variantParameters = new Variant[parameters.length];

    for (int i=0; i < parameters.length;i++)
    {
      variantParameters[i] = parameters[i]==null ? new Variant("p"+i, Variant.VariantError,
    		  2147614724L): new Variant("p"+i, Variant.VariantVariant, parameters[i]);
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
   * Caches of Class objects, each filled the first time class$ resolves that name and reused after
   * that.
   */
  static Class class$coldfusion$crystal10$ISubreportLink;
  static Class class$coldfusion$crystal10$ISubreportLinkProxy;
  static Class class$coldfusion$crystal10$ISubreportObjectProxy;
  static Class class$coldfusion$crystal10$IFieldDefinitionProxy;

  /**
   * The Java interface this proxy implements, resolved during static initialization.
   */
  public static final Class targetClass;

  static
  {
    // Runs before the interface description below is registered.
    JIntegraInit.init();
    targetClass = (class$coldfusion$crystal10$ISubreportLink == null ? (class$coldfusion$crystal10$ISubreportLink = class$("coldfusion.crystal10.ISubreportLink")) : class$coldfusion$crystal10$ISubreportLink);
    // Registers this interface id with the proxy class and one MemberDesc per typed getter. Each
    // entry has no Java arguments and a single out parameter, which carries the interface id and
    // proxy class used for the returned object. The 7 passed here equals the first index the
    // getters hand to vtblInvoke.
    com.linar.jintegra.InterfaceDesc.add("af37684d-6120-4e28-96dd-63fd2dc27b7a", (
        class$coldfusion$crystal10$ISubreportLinkProxy == null ? (class$coldfusion$crystal10$ISubreportLinkProxy = class$("coldfusion.crystal10.ISubreportLinkProxy")) : class$coldfusion$crystal10$ISubreportLinkProxy), null, 7, new com.linar.jintegra.MemberDesc[] {
        new com.linar.jintegra.MemberDesc("getParent", 
        new Class[0],
        new com.linar.jintegra.Param[] {

        new	com.linar.jintegra.Param("ppParent", 29, 20, 4, ISubreportObject.IID, (class$coldfusion$crystal10$ISubreportObjectProxy == null ? (class$coldfusion$crystal10$ISubreportObjectProxy = class$("coldfusion.crystal10.ISubreportObjectProxy")) : class$coldfusion$crystal10$ISubreportObjectProxy))
        }
        )
        ,
         new com.linar.jintegra.MemberDesc("getMainReportField", 
         new Class[0],
         new com.linar.jintegra.Param[] {

         new	com.linar.jintegra.Param("ppFieldDefinition", 29, 20, 4,
        		  "af37680d-6120-4e28-96dd-63fd2dc27b7a", (class$coldfusion$crystal10$IFieldDefinitionProxy == null ? (class$coldfusion$crystal10$IFieldDefinitionProxy = class$("coldfusion.crystal10.IFieldDefinitionProxy")) : class$coldfusion$crystal10$IFieldDefinitionProxy))
         }
         )
         ,
         new com.linar.jintegra.MemberDesc("getSubreportField", 
         new Class[0],
         new com.linar.jintegra.Param[] {

         new	com.linar.jintegra.Param("ppFieldDefinition", 29, 20, 4,
        		 "af37680d-6120-4e28-96dd-63fd2dc27b7a", (class$coldfusion$crystal10$IFieldDefinitionProxy == null ? (class$coldfusion$crystal10$IFieldDefinitionProxy = class$("coldfusion.crystal10.IFieldDefinitionProxy")) : class$coldfusion$crystal10$IFieldDefinitionProxy))
         }
         )
        }
        );
  }

  /**
   * The result array is the only argument; vtblInvoke stores the parent in slot 0, and that slot
   * is returned. The indexes 7, 8 and 9 used by the three getters follow the order of the
   * registered members.
   */
  public  ISubreportObject getParent() throws IOException, AutomationException
  {
    ISubreportObject[]					retVal = new ISubreportObject[] {null};
    Object[]				p = new Object[] {retVal};
    vtblInvoke("getParent", 7, p);
    return retVal[0];
  }

  public  IFieldDefinition getMainReportField() throws IOException, AutomationException
  {
    IFieldDefinition[]					retVal = new IFieldDefinition[] {null};
    Object[]				p = new Object[] {retVal};
    vtblInvoke("getMainReportField", 8, p);
    return retVal[0];
  }

  public  IFieldDefinition getSubreportField() throws IOException, AutomationException
  {
    IFieldDefinition[]					retVal = new IFieldDefinition[] {null};
    Object[]				p = new Object[] {retVal};
    vtblInvoke("getSubreportField", 9, p);
    return retVal[0];
  }



/**
 * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError, so the
 * static initializer fails with an error instead of a checked exception.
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
