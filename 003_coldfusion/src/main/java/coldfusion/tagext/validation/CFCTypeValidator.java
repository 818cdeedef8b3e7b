/*
 * Checks that a value is a component instance of a declared type, or of a type that inherits from
 * it, and throws CFCTypeValidationException otherwise. A type ending in "[]" first requires an
 * array, then checks only its first element; an empty array passes. For an undotted type name, a
 * match is first tried on the .cfc file path next to refPath. The type name is tried after that.
 * Both checks walk the component's "extends" metadata chain.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.TemplateProxy;

import java.util.List;

public class CFCTypeValidator
{
    /**
     * Cached Class for java.util.List, loaded on the first array check; a second concurrent load
     * would yield the same Class.
     */
    static Class listClass;

    /**
     * refPath is the path of the referring file; its directory resolves undotted type names.
     */
    public static void validate(String type, Object value, String refPath) throws CFCTypeValidationException
    {
        boolean ok=false; 

        if(type.endsWith("[]"))
        {
            if(!CFPage.IsArray(value))                   //If its not an array
            {
                // A non-array value fails with the factory's InvalidComplexTypeException, not
                // CFCTypeValidationException.
                throw new CFTypeValidatorFactory.InvalidComplexTypeException("array");
            }
            else
            {
                // "Foo[]" becomes "Foo", so the element is checked against the base type.
                type = type.substring(0, type.length() - 2);

                // Only the first element is checked against the type
                if((listClass == null ? (listClass = loadClass("java.util.List")) : listClass).isAssignableFrom(value.getClass()))
                {
                    List l = (List) value;
                    if(l.size() == 0)
                    {
                        return;
                    }
                    value = l.get(0);
                }
                else
                {
                    // Reflection handles Java arrays of any element type, primitives included; any
                    // other array form leaves value as the whole array.
                    if(value.getClass().isArray())
                    {
                        if (java.lang.reflect.Array.getLength(value) == 0)
                        {
                            return;
                        }
                        value = java.lang.reflect.Array.get(value, 0);
                    }
                }
            }
        }

        // Only TemplateProxy values can match; any other value leaves ok false and throws.
        if(value instanceof TemplateProxy)
        {
            AttributeCollection metadata = (AttributeCollection) ((TemplateProxy)value).getMetadata();
            // A dotted type such as "a.b.Foo" skips the path check and is matched by name only.
            if(type.indexOf('.') == -1)
            {
                // Example: refPath "/app/x.cfm" and type "Foo" give "/app/Foo.cfc", compared
                // ignoring case with the metadata "path".
                ok= checkTypePath(CFPage.GetDirectoryFromPath(refPath)+type+".cfc",metadata) ;
            }

            if(!ok)
            {
                ok=checkTypeName(type, metadata); 
            }
        }
        if(!ok)
        {
            // The exception carries the type with any "[]" already stripped.
            throw new CFCTypeValidationException(type);
        }
    } 


    /**
     *  We check all superclasses for the CFC path, returns false if none matches
     */
    private static boolean checkTypePath(String typePath, AttributeCollection metadata)
    {    
        // base case
        if(typePath.equalsIgnoreCase((String)metadata.get("path")))
        {
            return true;
        }

        // recursive case
        if(metadata.get("extends") != null)
        {
            // "extends" holds the parent component's metadata; the recursion stops at a component
            // without one.
            return checkTypePath(typePath, (AttributeCollection)metadata.get("extends"));
        }
        return false;
    }

    /**
     * We check all superclasses for the CFC name, returns false if none matches
     */
    private static boolean checkTypeName(String type, AttributeCollection metadata)
    {
        // base case
        if(type.equalsIgnoreCase((String)metadata.get("name")))
        {
            return true;
        }

        // recursive case
        if(metadata.get("extends") != null)
        {
            return checkTypeName(type, (AttributeCollection)metadata.get("extends"));
        }
        return false;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need not
     * declare it.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
