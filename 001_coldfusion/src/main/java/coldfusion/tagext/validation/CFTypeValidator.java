/*
 * Abstract base for validators that check a value against one declared type and convert it to that
 * type. Subclasses supply both validate overloads and cast. The base holds an optional default
 * value and lets a configured validator be copied with clone. The constants are the type keywords
 * as plain lowercase strings, such as "numeric" and "typed_array".
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.ExpressionException;

public abstract class CFTypeValidator
  implements Cloneable
{
  public static final String ANY = "any";
  public static final String ARRAY = "array";
  public static final String BINARY = "binary";
  public static final String BOOL = "boolean";
  public static final String DATE = "date";
  public static final String DATETIME_OBJECT = "datetime_object";
  public static final String DATETIMEOBJECT = "datetimeobject";
  public static final String GUID = "guid";
  public static final String NUMBER = "numeric";
  public static final String NUMBER_LEGACY = "numeric_legacy";
  public static final String QUERY = "query";
  public static final String STRING = "string";
  public static final String STRUCT = "struct";
  public static final String UUID = "uuid";
  public static final String VARIABLE = "variablename";
  public static final String XML = "xml";
  public static final String FUNCTION = "function";
  public static final String TYPED_ARRAY = "typed_array";

  public static final String INTEGER = "integer";
  public static final String FLOAT = "float";
  public static final String USDATE = "usdate";
  public static final String EURODATE = "eurodate";
  public static final String RANGE = "range";
  public static final String TIME = "time";
  public static final String CREDITCARD = "creditcard";
  public static final String NOBLANKS = "noblanks";
  public static final String MAXLENGTH = "maxlength";
  public static final String EMAIL = "email";
  public static final String SSN = "ssn";
  public static final String SOCIAL_SECURITY_NUMBER = "social_security_number";
  public static final String TELEPHONE = "telephone";
  public static final String ZIPCODE = "zipcode";
  public static final String URL = "url";
  public static final String URLIPV6 = "urlipv6";
  public static final String REGEX = "regex";
  public static final String REGULAR_EXPRESSION = "regular_expression";
  /**
   * setDefault and getDefault store and return this value unchanged; nothing in this class applies
   * it.
   */
  protected Object defaultValue;

  public abstract void validate(Object paramObject)
    throws CFTypeValidationException;

  public abstract void validate(Object paramObject, String paramString)
    throws CFTypeValidationException;

  public abstract Object cast(Object paramObject)
    throws ExpressionException;

  public void setDefault(Object defaultValue)
  {
    this.defaultValue = defaultValue;
  }

  public Object getDefault()
  {
    return this.defaultValue;
  }

  /**
   * Shallow copy through Object.clone, so a copy shares defaultValue and any other referenced
   * objects with the original. The class implements Cloneable; the checked exception is caught and
   * answered with InternalError.
   */
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
    }
    throw new InternalError();
  }
}
