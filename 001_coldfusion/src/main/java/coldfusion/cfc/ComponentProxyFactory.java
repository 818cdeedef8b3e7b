/*
 * Turns a component name, or an existing component reference, into a TemplateProxy and checks that
 * it may be instantiated. A reference that already has a page is duplicated. Otherwise
 * TemplateProxyFactory.getTemplateFileHelper finds the file and full name and resolveName loads
 * it. Abstract components and interfaces can be rejected, or interface implementation verified,
 * before default interface methods are resolved. The instance getProxy reads its inputs from a
 * property map, and getMetaInfo returns metadata without building a proxy.
 */
package coldfusion.cfc;

import coldfusion.runtime.ComponentRuntimeExceptions;
import coldfusion.runtime.InterfaceRuntimeExceptions;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.ProxyFactory;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.util.TemplateProxyUtil;

import java.io.File;
import java.util.Map;

public class ComponentProxyFactory extends ProxyFactory {
  /**
   * Key under which the instance getProxy looks up an existing TemplateProxy in the property map.
   */
  public static final String CFC_REFERENCE = "cfcReference";

  /**
   * Turns on all three checks: abstract rejection, interface rejection and interface verification.
   */
  public static Invokable getProxy(String className, NeoPageContext pageContext, String importList, TemplateProxy cfcReference) throws Throwable {
      return getProxy(className, pageContext, importList, cfcReference, true, true, true);
  }

    public static MetaInfo getMetaInfo(String className, NeoPageContext pageContext, String importList) throws Throwable {      
        // The helper returns an array with the File at index 0 and the full component name at
        // index 1.
        Object[] objects = TemplateProxyFactory.getTemplateFileHelper(className, pageContext, importList);
        File cfcFile = (File) objects[0];
        String fullName = (String) objects[1];
        return TemplateProxyFactory.getMetaInfo(pageContext, cfcFile, fullName);
    }

  /**
   * Get cfc from component tag.
   * If given cfc, use it, not seeking in file system.
   * @param className name of cfc according to component tag specification.
   * @param pageContext page context used to resolve the cfc.
   * @param importList list of imports used to resolve the cfc.
   * @param cfcReference existing cfc to duplicate, if it has a page.
   * @return TemplateProxy instance for component tag.
   */
  public static Invokable getProxy(String className, NeoPageContext pageContext
          , String importList, TemplateProxy cfcReference, boolean throwInterfaceException, boolean callVerify, boolean throwAbstractException)
          throws Throwable {
        TemplateProxy theCFC;
        if (cfcReference != null && cfcReference.page != null) {
            theCFC = TemplateProxyFactory.resolveNameForDuplicate(cfcReference, pageContext);            
        } else {
            Object[] objects = TemplateProxyFactory.getTemplateFileHelper(className, pageContext, importList);
            File cfcFile = (File) objects[0];
            String fullName = (String) objects[1];
            // A reference whose page is null is still passed through to resolveName alongside the
            // file lookup.
            theCFC = TemplateProxyFactory.resolveName(cfcReference, pageContext, cfcFile, fullName, true, null);            
        }
        
        // These are else-if branches, so at most one runs. For example, an interface with
        // throwInterfaceException false and callVerify true reaches verifyInterfacesImpl.
        if (throwAbstractException && !theCFC.isInterface() && TemplateProxyUtil.isAbstractComponent(theCFC.page)) {
            ComponentRuntimeExceptions.throwCreateAbstractComponentException(className);
        } else if (throwInterfaceException && theCFC.isInterface()) {
            InterfaceRuntimeExceptions.throwCreateInterfaceException(className);
        } else if (callVerify) {
            theCFC.verifyInterfacesImpl(pageContext);
        }
        // Resolve default interface methods when the component needs them
        if (theCFC.needDefaultMethodResolution()) {
            theCFC.resolveDefaultInterfaceMethods();
        }
        return theCFC;
    }

  public Invokable getProxy(String className, Map propMap) throws Throwable {
    // Any key that is absent from the map yields null. A null cfcReference makes the lookup go
    // through the file system.
    NeoPageContext pageContext = (NeoPageContext) propMap.get("pageContext");
    TemplateProxy cfcReference = (TemplateProxy) propMap.get(CFC_REFERENCE);
    String importList = (String)propMap.get("importList");
    return getProxy(className, pageContext, importList, cfcReference);
  }

  /**
   * Holds a component's full name and its metadata map, both set once in the constructor.
   */
  public static class MetaInfo{
       Map metadata;
      String fullyClassifiedName;

      public MetaInfo(String fullyClassifiedName, Map metadata) {
          this.fullyClassifiedName = fullyClassifiedName;
          this.metadata = metadata;
      }

      public String getFullyClassifiedName() {
          return fullyClassifiedName;
      }

      public Map getMetadata() {
          return metadata;
      }
  }
}
