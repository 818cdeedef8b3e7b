/*
 * Checks that a value is a component instance whose declared type matches a requested type name,
 * including arrays of such components. validate strips a trailing "[]", samples the first array
 * element, and hands off to validateFormMetadataName. That method walks the component's metadata:
 * its own name, then its extends chain, then the interfaces it implements and their extends
 * chains. Names match on the full dotted name or any trailing dotted part. A separate path
 * resolves short names through an import list and caches the result in the function's metadata.
 */
package coldfusion.tagext.validation;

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

public class CFCTypeValidator {
    /**
     * Key under which resolved type names are cached inside a UDF's metadata map.
     */
    private static final String resolvedArgType = "resolvedArgType"; 

	/**
	 * Only the first element of an array is checked, and an empty array passes. Example: type
	 * "user[]" with a list of components becomes type "user" checked against element 0. A value
	 * that is not an array under a "[]" type throws InvalidComplexTypeException.
	 */
	public static void validate(String type, Object value, String refPath, UDFMethod udf) throws CFCTypeValidationException  {
		boolean matchFound = false;
		//Check if its an array.
		if(type.endsWith("[]")) {
			if(CFPage.IsArray(value)) {
				type = type.substring(0, type.length()-2);
			} else {
				throw new CFTypeValidatorFactory.InvalidComplexTypeException("array");
			}
			//get the first argument from the array.
			if(List.class.isAssignableFrom(value.getClass())) {
				List l = ((List)value);
				if(l.size() == 0) {
					return;
				}
				value  = l.get(0);
			} else if(value.getClass().isArray()) {
				if(Array.getLength(value) == 0) {
					return;
				}
				value = Array.get(value,0);
			}   
		}
		
		CFPage page = FusionContext.getCurrent().parent;
		matchFound = validateFormMetadataName(type, value);
		
        // Any mismatch, including a value that is not a component, throws with the type after "[]"
        // has been removed.
        if(!matchFound) {
		    throw new CFCTypeValidationException(type);
		}
	}
    
    /**
     * Returns false for anything that is not a TemplateProxy. The interface and base component
     * types accept every component, and "component" accepts any proxy whose isComponent is true.
     */
    public static boolean validateFormMetadataName(String type, Object value) {
        
        boolean matchFound = false;
        if(value instanceof TemplateProxy) {

			//Interface type is accepted for any component.
	        if(type.equalsIgnoreCase("WEB-INF.cftags.interface"))
				return true;
			
	        //The base component type matches any component.
			if(type.equalsIgnoreCase("/WEB-INF/cftags/component.cfc"))
				return true;
				
            AttributeCollection metadata = (AttributeCollection)((TemplateProxy)value).getMetadata();
            
            // The type is lowercased because checkTypeName compares it with equals against
            // lowercased names.
            if(!matchFound)
                matchFound = checkTypeName(type.toLowerCase(), metadata);
			
            if(!matchFound && ((TemplateProxy)value).isComponent() && type.equalsIgnoreCase("component")){
                matchFound = true;
            }
        }

        return matchFound;

    }
    
	/**
	 * Compares the whole path, ignoring case, against this metadata, then recurses up extends,
	 * then into implements.
	 */
	private static boolean checkTypePath(String typePath, AttributeCollection metadata) {
		if(typePath.equalsIgnoreCase((String)metadata.get("path")))
			return true;
		
		boolean matchFound = false;
		Object metaDataObj = null;
		
		//search up the hierarchy of .extends to look for a match
		if((metaDataObj = metadata.get("extends")) != null) {
			matchFound = checkTypePath(typePath,(AttributeCollection)metaDataObj);
		}

		//if a match is still not found look for a match in the .implements structure

		if ((!matchFound) &&  ((metaDataObj = metadata.get("implements")) != null)) {
				matchFound = checkInterfaceTypePath(typePath,(AttributeCollection)metaDataObj);
		}
	
		return matchFound;
	}
    
    /**
     * The implements entry is a map whose values are interface metadata. Each interface is checked
     * by path and then up its own extends entry, which is read as another such map, stopping at
     * the first match.
     */
    private static boolean checkInterfaceTypePath(String typePath, AttributeCollection metadata) {
        
        Collection interfaceParents = metadata.values();
		if ((interfaceParents == null ) || (interfaceParents.size() == 0) ) {
			return false;
		}

		Object metaDataObj = null;
		boolean matchFound = false;
		Iterator it = interfaceParents.iterator();

		while( (it.hasNext())  && (matchFound == false) ) {

			AttributeCollection parentMetaData = (AttributeCollection)it.next();

			if(typePath.equalsIgnoreCase((String)parentMetaData.get("path"))) {
				return true;
			}
		
			if((metaDataObj = parentMetaData.get("extends")) != null) {
				matchFound = checkInterfaceTypePath(typePath,(AttributeCollection)metaDataObj);
			}
		}	   
        return matchFound;
    }
	
    /**
     * Both sides must already be lowercase. When extends or implements is a plain string, the
     * result of that single validateName call is returned at once, and the string is passed as
     * typeName, so type must equal it or end with it after a dot.
     */
    private static boolean checkTypeName(String type, AttributeCollection metadata) {
        String name = ((String)metadata.get("name")).toLowerCase();
        if(validateName(name, type))
            return true;

        boolean matchFound = false;
        Object metaDataObj = null;

        //search up the hierarchy of .extends to look for a match

        if((metaDataObj = metadata.get("extends")) != null) {
            if(metaDataObj instanceof java.lang.String)
                return validateName(type, ((String)metaDataObj).toLowerCase());

            matchFound = checkTypeName(type,(AttributeCollection)metaDataObj);
        }

        //if a match is still not found look for a match in the .implements structure

        if ((!matchFound) &&  ((metaDataObj = metadata.get("implements")) != null)) {
            if(metaDataObj instanceof java.lang.String) 
                return validateName(type, ((String)metaDataObj).toLowerCase());

            matchFound = checkInterfaceTypeName(type,(AttributeCollection)metaDataObj);
        }

        return matchFound;
    }
    
    /**
     * Same walk as checkInterfaceTypePath, but it compares lowercased names with validateName.
     */
    private static boolean checkInterfaceTypeName(String type, AttributeCollection metadata) {
        Collection interfaceParents = metadata.values();
		if ((interfaceParents == null ) || (interfaceParents.size() == 0) ) {
			return false;
		}
		Object metaDataObj = null;
		boolean matchFound = false;
		String name=null;
		Iterator it = interfaceParents.iterator();

		while( (it.hasNext())  && (matchFound == false) ) {

			AttributeCollection parentMetaData = (AttributeCollection)it.next();
			name = ((String)parentMetaData.get("name")).toLowerCase();

            if(validateName(name, type))
                return true;
		
			if((metaDataObj = parentMetaData.get("extends")) != null) {
				matchFound = checkInterfaceTypeName(type,(AttributeCollection)metaDataObj);
			}
        }
	    return matchFound;
    }
    
    /**
     * Uses the UDF's resolvedArgType cache first, then import-list resolution, and then the normal
     * name walk with the full name. An unresolvable type returns false.
     */
    private static boolean checkTypeNameUsingImports(String type, AttributeCollection metadata, UDFMethod udf, NeoPageContext pContext, String importList) {
        String cfcName = (String)metadata.get("NAME");
        String resolvedName = null;
        Map argTypeMap = null;
        
        if(udf != null) {
            argTypeMap = (Map)((Map)udf.getMetadata()).get(resolvedArgType);
            if(argTypeMap != null)
                resolvedName = (String)argTypeMap.get(type);
        }

        if(resolvedName == null) {
            resolvedName = getResolvedTypeUsingImport(type, udf, argTypeMap, pContext, importList);
        }
        if(resolvedName == null)
            return false;
        
        return checkTypeName(resolvedName, metadata);
    }

    /**
     * Returns null when there is no page context or when the factory throws anything. On success
     * the name is stored in the UDF's cache map, which is created and attached on first use, so
     * later calls for the same type skip the lookup.
     */
    private static String getResolvedTypeUsingImport(String type, UDFMethod udf, Map argTypeMap, NeoPageContext pcontext, String importList) {
        String resolvedName = null;
        TemplateProxy templateproxy = null;
        if(pcontext != null) {

            try {
            	templateproxy = TemplateProxyFactory.createTemplateProxyForMetaData(type, 
                		pcontext, importList);
            } catch (Throwable t) {
                return null;
            }

            resolvedName = (String)((Map)templateproxy.getMetadata()).get("NAME");
            if(udf != null)  {
                if(argTypeMap==null)  {
                    argTypeMap = new Struct();
                    ((Map)udf.getMetadata()).put(resolvedArgType, argTypeMap);
                }
                argTypeMap.put(type, resolvedName);
            }
        }
        return resolvedName;
    }
    
    //Matches only if:
    //i) typeName matches cfcName completely
    //ii) typeName matches a trailing dotted part of cfcName
    private static boolean validateName(String cfcName, String typeName)
    {
        if(cfcName.equals(typeName))
            return true;
        
        // Example: "com.app.user" matches "com.app.user", "app.user" or "user", but not "com.app"
        // or "ser", since each step drops everything up to the next dot.
        String temp=cfcName;
        int index = temp.indexOf(".");
        while(index != -1) {
            temp = temp.substring(index+1);
            if(temp.equals(typeName)) 
                return true;
            index = temp.indexOf(".");
        }
        return false;
    }
}
