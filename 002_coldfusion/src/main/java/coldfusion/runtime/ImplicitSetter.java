/*
 * Acts as the generated mutator for one CFC property. The constructor fixes the name SET plus the
 * upper-cased property, builds metadata with one required parameter and a void return, and picks a
 * validator from the validate attribute and its options. invoke and runFunction take the single
 * argument and check it, either against that validator or, when there is none and CFC type
 * checking is enabled, against the declared type. They then bind it into the component's or page's
 * variables scope. Option parsing and validator lookup happen once, so bad options fail at
 * construction rather than at call time.
 */
package coldfusion.runtime;

import coldfusion.server.ServiceFactory;
import coldfusion.tagext.validation.CFCTypeValidationException;
import coldfusion.tagext.validation.CFCTypeValidator;
import coldfusion.tagext.validation.CFIntegerValidator;
import coldfusion.tagext.validation.CFNumberValidator;
import coldfusion.tagext.validation.CFStringValidator;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.CFTypeValidatorFactory;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.Key;
import coldfusion.util.Utils;

import java.util.Map;

/**
 * This is a implicit setter function created out of property metadata present
 * in an CFC.
 * 
 * 
 */
public class ImplicitSetter extends ImplicitUDFMethod {

	private String propertyName;

	private String pagePath;

	private String name;

	private String validate;

	private String validateOptionStr;

	private AttributeCollection metadata;

	private CFTypeValidator validator;
	
	private Key propertyNameKey;

	/**
	 * Primitive type names matched case-insensitively; only the keys are consulted, to skip the
	 * CFC type check.
	 */
	private static Map primitives = new CaseInsensitiveMap();

	static {
		primitives.put("byte", ""); //$NON-NLS-1$ //$NON-NLS-2$
		primitives.put("char", ""); //$NON-NLS-1$ //$NON-NLS-2$
		primitives.put("short", ""); //$NON-NLS-1$ //$NON-NLS-2$
		primitives.put("int", ""); //$NON-NLS-1$ //$NON-NLS-2$
		primitives.put("long", ""); //$NON-NLS-1$ //$NON-NLS-2$
		primitives.put("float", ""); //$NON-NLS-1$ //$NON-NLS-2$
		primitives.put("double", ""); //$NON-NLS-1$ //$NON-NLS-2$
		primitives.put("boolean", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Executable code Constructor, which creates the signature and metadata
	 * 
	 * @param propertyName
	 * @param type
	 * @param validate
	 * @param validateOptions
	 * @param pagePath
	 */
	public ImplicitSetter(String propertyName, String type, String validate,
			String validateOptions, String pagePath) {
		super();
		this.propertyName = propertyName;
		this.propertyNameKey = Key.getInstance(propertyName);
		this.pagePath = pagePath;
		this.name = "SET" + propertyName.toUpperCase(); // $NON-NLS-1$
		// An explicit validate keeps its options; otherwise the declared type, defaulting to any,
		// becomes the validate name and any options are dropped.
		if (validate != null)
			this.validate = validate;
		else {
			if (type == null || type.length() == 0)
				type = "any";
			this.validate = type;
			validateOptions = null;
		}
		this.validateOptionStr = validateOptions;

		metadata = new AttributeCollection();
		metadata.put("name", this.name); //$NON-NLS-1$
		AttributeCollection param = new AttributeCollection();
		param.put("NAME", propertyName); //$NON-NLS-1$
		// The parameter TYPE is the declared type as passed, which can stay null or empty when
		// validate was given.
		param.put("TYPE", type); //$NON-NLS-1$
		param.put("REQUIRED", Boolean.valueOf(true)); //$NON-NLS-1$

		metadata.put("Parameters", new Object[] { param }); //$NON-NLS-1$
		metadata.put("returntype", "void"); //$NON-NLS-1$ //$NON-NLS-2$
		returnType = "void"; //$NON-NLS-1$
		
		// Only an explicit validate attribute makes an unknown validator name an error; a
		// type-derived name may resolve to no validator.
		validator = getValidator(validate != null);
		init();
	}

	public Object invoke(Object instance, String calledName, Object parent,
            Object[] args) throws Throwable {
        Object argument;
        // Positional calls need at least one argument, and only the first is used.
        if (args == null || args.length == 0)
            throw new MissingArgumentException(propertyName, calledName, false);
        argument = args[0];
        return runFunction(instance, (CFPage) parent, argument);
    }

	protected Object runFunction(Object instance, CFPage parent,
		ArgumentCollection args) {
    	
		Object value = null;
		if (args != null) {
			value = args.get(propertyNameKey);
		}
		// A named call must supply the property by name; a Variable wrapper is unwrapped to its
		// value before checking.
		if (value == null)
			throw new MissingArgumentException(propertyName, name, true);
        if (value instanceof Variable)
            value = ((Variable) value).getValue();        
		return runFunction(instance, parent, value);
	}

    private Object runFunction(Object instance, CFPage parent, Object argValue) {
        TemplateProxy cfc = (TemplateProxy)instance;
        VariableScope varScope = (cfc != null) ? cfc.getVariableScope()
                                               : parent.pageContext.getVariableScope();
        // A null value skips all checks and is still bound. The built validator takes precedence;
        // the type check runs only without one, only when the runtime service enables it, and
        // never for primitive names such as int.
        if (argValue != null) {
            if (validator != null)
                validator.validate(argValue);
            else if (ServiceFactory.getRuntimeService().isCFCTypeCheckEnabled()) {
                if (validate != null) {
                    try {
                        if (primitives.containsKey(validate) == false)
                            CFCTypeValidator.validate(validate, argValue,
                                                      this.pagePath, this);
                    } catch (CFCTypeValidationException e) {
                        // A type mismatch is rethrown as an invalid argument type that names the
                        // property, the setter and the expected type.
                        throw new InvalidArgumentTypeException(propertyName, getName(), validate);
                    }
                }
            }
        }
        varScope.bindInternal(propertyName, argValue);
        return null;
    }

	private CFTypeValidator getValidator(boolean throwError) {
		Map validateOptions;
		// Options are parsed from a struct string, and any parse failure becomes
		// ValidateOptionParseException.
		if (validateOptionStr != null && validateOptionStr.length() != 0) {
			try {
				validateOptions = Utils.parseStructString(validateOptionStr);
			} catch (Exception e) {
				throw new ValidateOptionParseException(validateOptionStr, this.propertyName);
			}
		} else
			validateOptions = null;

		CFTypeValidator validator = CFTypeValidatorFactory.getExtendedValidator(validate);
		if (throwError && validator == null) 
			throw new InvalidValidateTypeException(validate, this.propertyName);

		// Without options, regex has no pattern and is rejected; any other name keeps the
		// factory's validator, which may be null.
		if (validateOptions == null) {
			if (validate.equalsIgnoreCase("regex")) //$NON-NLS-1$
				throw new RegexPatternNotFoundException(this.propertyName);
			return validator;
		}
		// For numeric, integer and string, a min or max (minLength or maxLength for string)
		// replaces the factory validator with a bounded one. E.g. validate numeric with options
		// min 1 and max 10 gives a CFNumberValidator with bounds from Cast._double("1") and
		// Cast._double("10"). With neither bound present the factory validator stays.
		if (validate.equalsIgnoreCase("numeric")) { //$NON-NLS-1$
			String min = (String) validateOptions.get("min"); //$NON-NLS-1$
			String max = (String) validateOptions.get("max"); //$NON-NLS-1$
			if (min != null || max != null)
				validator = new CFNumberValidator();
			if (min != null) 
				((CFNumberValidator) validator).setLowerBound(false, 
						Cast._double(min));
			if (max != null) 
				((CFNumberValidator) validator).setUpperBound(false, 
						Cast._double(max));
		} else if (validate.equalsIgnoreCase("integer")) { //$NON-NLS-1$
			String min = (String) validateOptions.get("min"); //$NON-NLS-1$
			String max = (String) validateOptions.get("max"); //$NON-NLS-1$
			if (min != null || max != null)
				validator = new CFIntegerValidator();
			if (min != null) 
				((CFIntegerValidator) validator).setLowerBound(false,
						Cast._double(min));
			if (max != null) 
				((CFIntegerValidator) validator).setUpperBound(false,
						Cast._double(max));
		} else if (validate.equalsIgnoreCase("string")) { //$NON-NLS-1$
			String min = (String) validateOptions.get("minLength"); //$NON-NLS-1$
			String max = (String) validateOptions.get("maxLength"); //$NON-NLS-1$
			if (min != null || max != null)
				validator = new CFStringValidator();
			if (min != null) 
				((CFStringValidator) validator).setLowerBound(Cast._int(min));
			if (max != null) 
				((CFStringValidator) validator).setUpperBound(Cast._int(max));
		} else if (validate.equalsIgnoreCase("regex")) { //$NON-NLS-1$
			String pattern = (String) validateOptions.get("pattern"); //$NON-NLS-1$
			if (pattern == null) 
				throw new RegexPatternNotFoundException(this.propertyName);
			// With options, regex requires a pattern key, and its value builds the validator.
			validator = CFTypeValidatorFactory.getRegExValidator(pattern);
		}
		return validator;
	}

	protected String getName() {
		return name;
	}

	protected String[] getParamList() {
		// The single parameter is named after the property, matching the metadata.
		return new String[] { propertyName };
	}

	public Object getMetadata() {
		return metadata;
	}

	public String getPagePath() {
		return pagePath;
	}

	/**
	 * Raised at construction when an explicit validate name has no validator; the public fields
	 * expose the name and the property.
	 */
	public static class InvalidValidateTypeException extends
			ApplicationException {
		public String validate;

		public String property;

		public InvalidValidateTypeException(String validate, String propertyName) {
			super();
			this.validate = validate;
			this.property = propertyName;
		}
	}

	public static class RegexPatternNotFoundException extends
			ApplicationException {
		public String property;

		public RegexPatternNotFoundException(String property) {
			super();
			this.property = property;
		}
	}

	public static class ValidateOptionParseException extends
			ApplicationException {
		public String param;

		public String property;

		public ValidateOptionParseException(String param, String propertyName) {
			super();
			this.param = param;
			this.property = propertyName;
		}
	}
}
