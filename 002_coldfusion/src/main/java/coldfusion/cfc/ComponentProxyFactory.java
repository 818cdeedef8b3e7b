/*
 * Turns a component name, or an existing component reference, into an Invokable. The static
 * getProxy takes one of two paths. If the given reference already has a loaded page, it duplicates
 * that reference. Otherwise it finds the template file, returns a CFCBeanProxy when the compiled
 * class is a CFCBean, and falls back to TemplateProxyFactory resolution. For a resolved
 * TemplateProxy, interfaces are rejected and other components have their implemented interfaces
 * verified. The instance getProxy reads its inputs from a property map and delegates to the static
 * method.
 */
package coldfusion.cfc;

import coldfusion.runtime.InterfaceRuntimeExceptions;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.ProxyFactory;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;

import java.io.File;
import java.util.Map;

public class ComponentProxyFactory extends ProxyFactory
{
  /**
   * Map key under which the instance getProxy looks up an existing component reference.
   */
  public static final String CFC_REFERENCE = "cfcReference";
  public static Invokable getProxy(String name, NeoPageContext pageContext, String importList, TemplateProxy cfcReference) throws Throwable
  {
    TemplateProxy theCFC;

    // if a reference to an instantiated CFC page was passed into this method
    if (cfcReference != null  && cfcReference.page != null) {
      theCFC = TemplateProxyFactory.resolveNameForDuplicate(cfcReference, pageContext);
    }
    else
    {
      // The helper returns a two-element array: the template File at index 0 and its full name at
      // index 1.
      Object[] objects = 
        TemplateProxyFactory.getTemplateFileHelper(name, pageContext, importList);

      File cfcFile = (File)objects[0];
      String fullName = (String)objects[1];

      String path = cfcFile.getAbsolutePath();
      Class cfcClass = TemplateClassLoader.findClass(
          pageContext.getServletContext(), path);
      // A null class falls through to normal resolution; the bean path returns early and skips the
      // interface checks below.
      if (cfcClass != null && CFCBean.class.isAssignableFrom(cfcClass)) {
        return new CFCBeanProxy(cfcClass, path);
      }

      theCFC = TemplateProxyFactory.resolveName(
        cfcReference, pageContext, cfcFile, fullName, true, null);
    }

    // An interface cannot be created as an instance, so this throws; only non-interfaces are
    // checked against the interfaces they declare.
    if (theCFC.isInterface()) {
      InterfaceRuntimeExceptions.throwCreateInterfaceException(name);
    }
    else {
      theCFC.verifyInterfacesImpl(pageContext);
    }

    return theCFC;
  }

  @Override
  public Invokable getProxy(String name, Map propMap) throws Throwable
  {

    // Absent keys give null; a null cfcReference sends the static method down the file lookup
    // branch.
    NeoPageContext pageContext = (NeoPageContext) propMap.get("pageContext");
    TemplateProxy cfcReference = (TemplateProxy) propMap.get(CFC_REFERENCE);
    String importList = (String)propMap.get("importList");

    return getProxy(name, pageContext, importList, cfcReference);
  }
}
