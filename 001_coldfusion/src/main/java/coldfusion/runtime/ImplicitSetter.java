/*
 * Builds a one-argument setter for a named property. The constructor chooses between an explicit
 * validate rule, a built-in type rule and a component type check. It also records metadata for one
 * required parameter and prepares a validator. At call time, positional arguments go straight to
 * the value, while named or collected arguments are looked up by the property key. The private
 * runFunction then checks the value, stores it in the variables scope of the instance or of the
 * page, and returns the instance.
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

public class ImplicitSetter extends ImplicitUDFMethod
{
  private String propertyName;
  private String pagePath;
  private String name;
  private String validate;
  private String validateOptionStr;
  private AttributeCollection metadata;
  /**
   * Null when no validate rule applies; cfcType is then the only check that can run.
   */
  private CFTypeValidator validator;
  private Key propertyNameKey;
  /**
   * Set only when the type is not a built-in type, not "any" and not a primitive.
   */
  private String cfcType;
  /**
   * Case-insensitive key sets; only containsKey is used on them, so the empty-string values carry
   * nothing.
   */
  private static Map primitives = new CaseInsensitiveMap();
  /**
   * Checked before primitives in the constructor, so "boolean", which is in both maps, becomes a
   * validate rule.
   */
  private static Map cftypes = new CaseInsensitiveMap();

  public ImplicitSetter(String propertyName, String type, String validate, String validateOptions
		  , String pagePath, String cfcName)
  {
    this.propertyName = propertyName;
    this.propertyNameKey = Key.getInstance(propertyName);
    this.pagePath = pagePath;
    // For example, property "age" gives the name "SETAGE"; getName and the metadata both use it.
    this.name = "SET" + propertyName.toUpperCase();
    // An explicit validate wins over type and keeps its options; every other branch drops the
    // options, so min, max, length and pattern options only apply with an explicit validate.
    if (validate != null)
      this.validate = validate;
    else if ((type == null) || (type.length() == 0)) {
      // A missing type is stored as "any", both as the rule and in the parameter metadata.
      type = "any";
      this.validate = type;
      validateOptions = null;
    } else {
      // "any" or a primitive leaves both validate and cfcType null, so such a value is stored
      // unchecked.
      if (cftypes.containsKey(type))
        this.validate = type;
      else if (!(type.equalsIgnoreCase("any")) && !(primitives.containsKey(type))) {
        this.cfcType = type;
      }
      validateOptions = null;
    }
    this.validateOptionStr = validateOptions;
    this.metadata = new AttributeCollection();
    this.metadata.put("name", this.name);
    AttributeCollection param = new AttributeCollection();
    param.put("NAME", propertyName);
    param.put("TYPE", type);
    param.put("REQUIRED", Boolean.valueOf(true));
    this.metadata.put("Parameters", new Object[] { param });
    this.metadata.put("returntype", cfcName);
    this.metadata.put("access", "public");
    // The setter returns its instance, so the return type is the component name.
    this.returnType = cfcName;
    // Passes throwError only when validate was given explicitly; rules taken from type are not
    // reported here. This call must follow the assignment of validateOptionStr, which getValidator
    // reads.
    this.validator = getValidator(validate != null);
    // init reads getParamList, which needs propertyName, so it runs last.
    init();
  }

  /**
   * Overrides the base positional path: args[0] becomes the value directly, extra arguments are
   * ignored, and a null first argument is stored without validation.
   */
  public Object invoke(Object instance, String calledName, Object parent, Object[] args) throws Throwable
  {
    if ((args == null) || (args.length == 0)) {
      throw new MissingArgumentException(this.propertyName, calledName, false);
    }
    Object argument = args[0];

    return runFunction(instance, (CFPage)parent, argument);
  }

  /**
   * Reached through the base class for named or collected calls; a call that supplies a
   * differently named parameter fails as missing.
   */
  protected Object runFunction(Object instance, CFPage parent, ArgumentCollection args)
  {
    Object value = null;
    if (args != null)
    {
      value = args.get(this.propertyNameKey);
    }
    if (value == null) {
      throw new MissingArgumentException(this.propertyName, this.name, true);
    }
    // Unwraps a Variable holder so the validators and the scope see the plain value.
    if (value instanceof Variable) {
      value = ((Variable)value).getValue();
    }
    return runFunction(instance, parent, value);
  }

  private Object runFunction(Object instance, CFPage parent, Object argValue) {
    TemplateProxy cfc = (TemplateProxy)instance;

    // With no instance, the value goes into the calling page's variables scope.
    VariableScope varScope = (cfc != null) ? cfc.getVariableScope() : parent.pageContext.getVariableScope();
    if (argValue != null)
    {
      // When a validator exists, the cfcType check is skipped.
      if (this.validator != null) {
        this.validator.validate(argValue);
      }
      else {
        if ((ServiceFactory.getRuntimeService().isCFCTypeCheckEnabled()) && (this.cfcType != null)) {
          try {
            CFCTypeValidator.validate(this.cfcType, argValue, this.pagePath, this);
          }
          catch (CFCTypeValidationException e)
          {
            // Turns a failed component check into an argument type error that names the property,
            // the function and the expected type.
            throw new UDFMethod.InvalidArgumentTypeException(this.propertyName, getName(), this.cfcType);
          }
        }
      }
    }

    varScope.bindInternal(this.propertyName, argValue);

    // Returning the instance allows setter calls to be chained.
    return instance;
  }

  /**
   * Gets a base validator from the factory, then swaps it for a bounded or pattern validator when
   * options ask for one.
   */
  private CFTypeValidator getValidator(boolean throwError)
  {
    Map<String, String> validateOptions;
    if ((this.validateOptionStr != null) && (this.validateOptionStr.length() != 0)) {
      try {
        validateOptions = Utils.parseStructString(this.validateOptionStr);
      }
      catch (Exception e) {
        // Any failure while parsing is reported with the raw option string.
        throw new ValidateOptionParseException(this.validateOptionStr, this.propertyName);
      }
    }
    else validateOptions = null;

    CFTypeValidator validator = CFTypeValidatorFactory.getExtendedValidator(this.validate);
    // throwError is true only for an explicit validate, so an unknown explicit rule fails when the
    // setter is built.
    if ((throwError) && (validator == null)) {
      throw new InvalidValidateTypeException(this.validate, this.propertyName);
    }
    if (this.validate == null) return null;

    if (validateOptions == null) {
      // A regex rule without any options has no pattern, so it fails at construction rather than
      // at call time.
      if (this.validate.equalsIgnoreCase("regex")) {
        throw new RegexPatternNotFoundException(this.propertyName);
      }
      return validator;
    }

    if (this.validate.equalsIgnoreCase("numeric")) {
      String min = validateOptions.get("min");
      String max = validateOptions.get("max");
      // With neither key, the factory validator stays. For example, min "1" and max "10" give a
      // validator bounded by 1.0 and 10.0.
      if ((min != null) || (max != null)) validator = new CFNumberValidator();

      if (min != null) {
        ((CFNumberValidator)validator).setLowerBound(false, Cast._double(min));
      }
      if (max != null) {
        ((CFNumberValidator)validator).setUpperBound(false, Cast._double(max));
      }

    }
    else if (this.validate.equalsIgnoreCase("integer")) {
      String min = validateOptions.get("min");
      String max = validateOptions.get("max");
      // Same as numeric but with CFIntegerValidator; the bounds are still parsed as doubles.
      if ((min != null) || (max != null)) validator = new CFIntegerValidator();

      if (min != null) {
        ((CFIntegerValidator)validator).setLowerBound(false, Cast._double(min));
      }
      if (max != null) {
        ((CFIntegerValidator)validator).setUpperBound(false, Cast._double(max));
      }

    }
    else if (this.validate.equalsIgnoreCase("string")) {
      // String rules read minLength and maxLength instead, and parse them as ints.
      String min = validateOptions.get("minLength");
      String max = validateOptions.get("maxLength");
      if ((min != null) || (max != null)) validator = new CFStringValidator();

      if (min != null) {
        ((CFStringValidator)validator).setLowerBound(Cast._int(min));
      }
      if (max != null) {
        ((CFStringValidator)validator).setUpperBound(Cast._int(max));
      }

    }
    else if (this.validate.equalsIgnoreCase("regex")) {
      // The pattern key is required even when other options are present.
      String pattern = validateOptions.get("pattern");
      if (pattern == null) {
        throw new RegexPatternNotFoundException(this.propertyName);
      }
      validator = CFTypeValidatorFactory.getRegExValidator(pattern);
    }

    // Any other rule ignores its options and keeps the factory validator.
    return validator;
  }

  public String getName() {
    return this.name;
  }

  /**
   * init copies this into paramNames, which the base class uses to build argument collections.
   */
  protected String[] getParamList() {
    return new String[] { this.propertyName };
  }

  public Object getMetadata() {
    return this.metadata;
  }

  public String getPagePath() {
    return this.pagePath;
  }

  /**
   * Runs once at class load, before any constructor can read the maps.
   */
  static
  {
    primitives.put("byte", "");
    primitives.put("char", "");
    primitives.put("short", "");
    primitives.put("int", "");
    primitives.put("long", "");
    primitives.put("float", "");
    primitives.put("double", "");
    primitives.put("boolean", "");

    cftypes.put("boolean", "");
    cftypes.put("string", "");
    cftypes.put("numeric", "");
    cftypes.put("date", "");
    cftypes.put("array", "");
    cftypes.put("struct", "");
    cftypes.put("query", "");
    cftypes.put("binary", "");
    cftypes.put("xml", "");

    cftypes.put("guid", "");
    cftypes.put("uuid", "");
  }

  /**
   * Carries the rule and the property in public fields; it passes nothing to the superclass.
   */
  public static class InvalidValidateTypeException extends ApplicationException
  {
    public String validate;
    public String property;

    public InvalidValidateTypeException(String validate, String propertyName)
    {
      this.validate = validate;
      this.property = propertyName;
    }
  }

  public static class ValidateOptionParseException extends ApplicationException
  {
    public String param;
    public String property;

    public ValidateOptionParseException(String param, String propertyName)
    {
      this.param = param;
      this.property = propertyName;
    }
  }

  /**
   * Thrown when a regex rule has no options or no pattern key.
   */
  public static class RegexPatternNotFoundException extends ApplicationException
  {
    public String property;

    public RegexPatternNotFoundException(String property)
    {
      this.property = property;
    }
  }
}
