/*
 * Abstract base for CFC bean classes that supplies two helpers. _getValidator builds a
 * CFTypeValidator for a property from its validate type and an optional options string, swapping
 * in a bounded or pattern validator when options are given. _validateArg checks a function
 * argument against its declared CFC type, including array types, when runtime CFC type checking is
 * on. Both report problems by throwing ApplicationException subclasses.
 */
package coldfusion.cfc;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ImplicitSetter;
import coldfusion.runtime.Metadata;
import coldfusion.runtime.TemplateProxy;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.validation.CFIntegerValidator;
import coldfusion.tagext.validation.CFNumberValidator;
import coldfusion.tagext.validation.CFStringValidator;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.CFTypeValidatorFactory;
import coldfusion.util.Key;
import coldfusion.util.Utils;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public abstract class CFCBean implements Metadata {

	public abstract boolean _isPersistent();
 
    /**
     * With no type there is no validator, so null is returned.
     */
    public static CFTypeValidator _getValidator(String sName, String sType, String sOptions) {
        if (sType == null)
	        return null;
        Map options = null;
        if (sOptions != null && sOptions.length() != 0)
        {
            try
            {
                // A parse failure is reported as a ValidateOptionParseException naming both the
                // options and the property.
                options = Utils.parseStructString(sOptions);
            }
            catch (Exception e)
            {
                throw new ImplicitSetter.ValidateOptionParseException(sOptions, sName);
            }
        }
        CFTypeValidator validator = CFTypeValidatorFactory.getExtendedValidator(sType);
        // An unknown type fails even when options are given.
        if (validator == null)
            throw new ImplicitSetter.InvalidValidateTypeException(sType, sName);
        
        if (options == null) {  
	        // A regex type with no options fails, because the pattern can only come from the
	        // options.
	        if (sType.equalsIgnoreCase("regex"))
	            throw new ImplicitSetter.RegexPatternNotFoundException(sName);
	        return validator;
        }
        
        //Found some options. Adding them to the validator
        
        if (sType.equalsIgnoreCase("numeric")) {
            String min = (String)options.get("min"),
                   max = (String)options.get("max");
            // Only when min or max is present is the factory validator replaced by a fresh
            // CFNumberValidator; for example, min "1" and max "10" become bounds 1.0 and 10.0.
            if (min != null || max != null)
	            validator = new CFNumberValidator();
            if (min != null)
                ((CFNumberValidator)validator).setLowerBound(false, Cast._double(min));
            if (max != null)
                ((CFNumberValidator)validator).setUpperBound(false, Cast._double(max));
	    } else
	    if (sType.equalsIgnoreCase("integer")) {
	        String min = (String)options.get("min"),
	               max = (String)options.get("max");
	        // Integer bounds are also converted with Cast._double.
	        if (min != null || max != null)
		        validator = new CFIntegerValidator();
	        if (min != null)
	            ((CFIntegerValidator)validator).setLowerBound(false, Cast._double(min));
	        if (max != null)
	            ((CFIntegerValidator)validator).setUpperBound(false, Cast._double(max));
	    } else
	    if (sType.equalsIgnoreCase("string")) {
	        // String types read minLength and maxLength instead, converted with Cast._int.
	        String min = (String)options.get("minLength"),
	               max = (String)options.get("maxLength");
	        if (min != null || max != null)
		        validator = new CFStringValidator();
	        if (min != null)
	            ((CFStringValidator)validator).setLowerBound(Cast._int(min));
	        if (max != null)
	            ((CFStringValidator)validator).setUpperBound(Cast._int(max));
	    } else
		if (sType.equalsIgnoreCase("regex")) {
        	String pattern = (String)options.get("pattern");
        	// Options without a pattern key fail just like missing options.
        	if (pattern == null)
            	throw new ImplicitSetter.RegexPatternNotFoundException(sName);
	        validator = CFTypeValidatorFactory.getRegExValidator(pattern);
	    } 
	    	
	    // For any other type, the options are parsed but ignored, and the factory validator is
	    // returned.
	    return validator;
	}
    
    public static class InvalidArgumentTypeException
    extends ApplicationException
 {

 public String functionName;
 public String type;

 public InvalidArgumentTypeException(String functionName, String type)
 {
     this.functionName = functionName;
     this.type = type;
 }
}
    
    public void _validateArg(Object obj, String functionName, String cftype) {

        // When type checking is off for the runtime, every argument is accepted.
        if (!ServiceFactory.getRuntimeService().isCFCTypeCheckEnabled())
        {
            return;
        }
        // For an array type such as "User[]", obj must be an array; an empty list or array passes,
        // and otherwise only the first element is checked against "User".
        if (cftype.endsWith("[]"))
        {
        	if(!CFPage.IsArray(obj)) { 
        		throw new InvalidArgumentTypeException(functionName, cftype); 
        	}
            cftype = cftype.substring(0, cftype.length() - 2);
            if (obj instanceof List)
            {
                List l = (List)obj;
                if (l.size() == 0) {
                    return;
                }
                obj = ((List)obj).get(0);
            } else
            if (obj.getClass().isArray())
            {
            	if (Array.getLength(obj) == 0) {
            		return;
            	}
                obj = Array.get(obj, 0);
            }
        }
        // Component instances are checked by name; bean proxies also get this bean's PATH
        // metadata, and any other value, including null, is rejected.
        if (obj instanceof TemplateProxy)
        {
            TemplateProxy proxy = (TemplateProxy)obj;
            if (!proxy.isInstanceOf(cftype))
            {
                throw new InvalidArgumentTypeException(functionName, cftype);
            }
        } else
        if (obj instanceof CFCBeanProxy)
        {
            CFCBeanProxy proxy = (CFCBeanProxy)obj;
            AttributeCollection metadata = (AttributeCollection)getMetadata();
            String thisBeanPath = (String)metadata.get(Key.PATH);
            if (!proxy.isInstanceOf(cftype, thisBeanPath))
            {
                throw new InvalidArgumentTypeException(functionName, cftype);
            }
        } else
        {
            throw new InvalidArgumentTypeException(functionName, cftype);
        }
    }
}
