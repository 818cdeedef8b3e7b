package coldfusion.tagext.validation;

import coldfusion.cfc.CFCBeanProxy;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.UDFMethod;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * CFCTypeValidator
 *
 * This validator is called for function arguments that use
 * a complex data type
 *
 */
public class CFCTypeValidator {

  private static final String resolvedArgType = "resolvedArgType";
  /**
  * Validates the type and type name of an argument
  * @param type the type name of the argument
  * @param value the object passed in to the argument
  * @param refPath the absolute path of the cfc in which the UDF containing
  * the argument resides
  * @param udf the UDF method for which the argument is a parameter
  * @exception CFCTypeValidationException thrown with the validator fails
  */
  public static void validate(String type, Object value, String refPath,
      UDFMethod udf) throws CFCTypeValidationException {

    boolean matchFound = false;

    // Checking for array is required as the type can be xyz[]
    if (type.endsWith("[]")) {
      if (CFPage.IsArray(value) == false)
        throw new CFTypeValidatorFactory.InvalidComplexTypeException("array");

      type = type.substring(0, type.length()-2);

      if (List.class.isAssignableFrom(value.getClass())) {
        List l = (List) value;
        if (l.size() == 0)
          // An empty list.. always matches!
          return;

        // For a non-empty list, just match the type of
        // the first element
        value = l.get(0);
        // TODO any other possible collection objects to check??
      }
      else if (value.getClass().isArray()) {
        if (Array.getLength(value) == 0)
          // An empty array.. always matches!
          return;

        // For a non-empty array, just match the type of
        // the first element
        value = Array.get(value, 0);
      }
    }

    // Match order: path relative to the calling CFC's directory (only for dotless names), then
    // name through the extends/implements chain, then the generic "component", then
    // import-resolved name.
    if (value instanceof TemplateProxy) {
      AttributeCollection metadata = (AttributeCollection)
        ((TemplateProxy) value).getMetadata();

      // First, check if the type is the absolute path of the
      // cfc in which the function argument resides. If not,
      // check with type name.
      if (type.indexOf('.') == -1)
        matchFound = checkTypePath(CFPage.GetDirectoryFromPath(refPath) + type + ".cfc",
            metadata);

      if(matchFound == false)
        matchFound = checkTypeName(type, metadata);

      //A component is only of type component, nothing lower.  If its not, matchFound is already false.
      if ((matchFound == false)&&(((TemplateProxy) value).isComponent())&&(type.equalsIgnoreCase("component"))){
        matchFound  = true;
      }

      //If its not the type then it might be imported.
      if(matchFound == false){
        if(checkTypeNameUsingImports(type, metadata, udf))
          matchFound = true;
      }
    }
    else if (value instanceof CFCBeanProxy) {
      CFCBeanProxy beanProxy = (CFCBeanProxy) value;
      matchFound = beanProxy.isInstanceOf(type, refPath);
    }

    if (matchFound == false)
      throw new CFCTypeValidationException(type);
  }

  /**
   * Returns true if the path of the component, one of its parents or one of
   * the interfaces they implement matches typePath.
   */
  private static boolean checkTypePath(String typePath, AttributeCollection metadata) {
    if (typePath.equalsIgnoreCase((String) metadata.get("path")))
      return true;

    boolean matchFound = false;

    Object metaDataObj = null;

    // Check if the parent class matches
    if ((metaDataObj = metadata.get("extends")) != null) {
      matchFound = checkTypePath(typePath, (AttributeCollection) metaDataObj);
    }

    // Check if any of the interfaces implemented by the class or
    // its parent class matches
    if (matchFound == false && (metaDataObj = metadata.get("implements")) != null) {
      matchFound = checkInterfaceTypePath(typePath, (AttributeCollection) metaDataObj);
    }
    return matchFound;
  }

  private static boolean checkInterfaceTypePath(String typePath,
      AttributeCollection metadata) {
    // The implements value is a map of interface metadata. Each interface is checked along with
    // its own extends chain.
    Collection interfaceParents = ((Map) metadata).values();
    if (interfaceParents == null || interfaceParents.size() == 0)
      return false;

    Object metaDataObj = null;
    boolean matchFound = false;

    // Check if any of the super interfaces matches
    for (Iterator it = interfaceParents.iterator(); (it.hasNext() && matchFound == false); ) {
      AttributeCollection parentMetaData = (AttributeCollection) it.next();
      if (typePath.equalsIgnoreCase((String) parentMetaData.get("path")))
        return true;

      if ((metaDataObj = parentMetaData.get("extends")) != null) {
        matchFound = checkInterfaceTypePath(typePath, (AttributeCollection) metaDataObj);
      }
    }
    return matchFound;
  }

  private static boolean checkTypeName(String type, AttributeCollection metadata) {
    if (type.equalsIgnoreCase((String) metadata.get("name")))
      return true;

    boolean matchFound = false;

    Object metaDataObj = null;

    // Check if the parent class matches
    if ((metaDataObj = metadata.get("extends")) != null) {
      matchFound = checkTypeName(type, (AttributeCollection) metaDataObj);
    }

    // Check if any of the interfaces implemented by the class or
    // its parent class matches
    if (matchFound == false && (metaDataObj = metadata.get("implements")) != null) {
      matchFound = checkInterfaceTypeName(type, (AttributeCollection) metaDataObj);
    }

    return matchFound;
  }

  private static boolean checkInterfaceTypeName(String type, AttributeCollection metadata) {
    // Every interface counts as an instance of this base interface name.
    if (type.equalsIgnoreCase("WEB-INF.cftags.interface"))
      return true;

    Collection interfaceParents = ((Map) metadata).values();
    if (interfaceParents == null || interfaceParents.size() == 0)
      return false;

    Object metaDataObj = null;
    boolean matchFound = false;

    // Check if any of the super interfaces matches
    for (Iterator it = interfaceParents.iterator(); (it.hasNext() && matchFound == false); ) {
      AttributeCollection parentMetaData = (AttributeCollection) it.next();
      if (type.equalsIgnoreCase((String) parentMetaData.get("name")))
        return true;

      if ((metaDataObj = parentMetaData.get("extends")) != null) {
        matchFound = checkInterfaceTypeName(type, (AttributeCollection) metaDataObj);
      }
    }
    return matchFound;
  }

  private static boolean checkTypeNameUsingImports(String type, AttributeCollection metadata, UDFMethod udf){
    String cfcName = (String) metadata.get("NAME");
    String resolvedName = null;

    // Let's get the right place to cache it.
    Map argTypeMap = (Map) ((Map) udf.getMetadata()).get(resolvedArgType);

    if(argTypeMap != null)
      resolvedName = (String) argTypeMap.get(type);

    if(resolvedName == null)
      resolvedName = getResolvedTypeUsingImport(type, udf, argTypeMap);

    if(resolvedName == null)
      return false;

    //At this point I have the fully decorated name, so can safely recurse.  End of the line, can't go infinite.
    return checkTypeName(resolvedName, metadata);
  }

  private static String getResolvedTypeUsingImport(String type, UDFMethod udf, Map argTypeMap){
    String resolvedName = null;

    FusionContext context = FusionContext.getCurrent();
    Object page = context.parent;

    if(page instanceof CFPage){
      PageContext pcontext = ((CFPage) page).pageContext;
      TemplateProxy templateproxy = null;

      if(pcontext != null){

        try{
          // Any failure to build the proxy means the type cannot be resolved. It is treated as "no
          // match" rather than as an error.
          templateproxy = TemplateProxyFactory.createTemplateProxyForMetaData(type, (NeoPageContext)pcontext, ((CFPage)page).importList);
        }catch(Throwable t){
          //if the class is not found the factory will throw an Expression Exception.  We don't want to throw an error.
          return null;
        }

        resolvedName = (String)((Map)templateproxy.getMetadata()).get("NAME");

        if(argTypeMap == null){
          argTypeMap = new Struct();

          ((Map) udf.getMetadata()).put(resolvedArgType, argTypeMap);
        }

        argTypeMap.put(type, resolvedName);
      }
    }

    return resolvedName;
  }
}
