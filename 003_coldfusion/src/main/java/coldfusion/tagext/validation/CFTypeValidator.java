/*
 * Abstract base for type validators. Subclasses implement validate, which throws
 * CFTypeValidationException on failure, a delimiter-taking validate variant, and cast. The base
 * class holds a default value and provides a shallow clone. The constants are lower-case type
 * keywords; NUMBER and STRING match the literals that the number and string validators pass to
 * InvalidSimpleTypeException.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.ExpressionException;

public abstract class CFTypeValidator implements Cloneable {
    public final static String ANY = "any";
    public final static String ARRAY = "array";
    public final static String BINARY = "binary";
    public final static String BOOL = "boolean";
    public final static String DATE = "date";
    public final static String GUID = "guid";
    public final static String NUMBER = "numeric";
    public final static String QUERY = "query";
    public final static String STRING = "string";
    public final static String STRUCT = "struct";
    public final static String UUID = "uuid";
    public final static String VARIABLE = "variableName";
    public final static String XML = "xml";

    public final static String INTEGER = "integer";
    public final static String FLOAT = "float";
    public final static String USDATE = "usdate";
    public final static String EURODATE = "eurodate";
    public final static String RANGE = "range";
    public final static String TIME = "time";
    public final static String CREDITCARD = "creditcard";
    public final static String NOBLANKS = "noblanks";
    public final static String MAXLENGTH = "maxlength";
    public final static String EMAIL = "email";
    public final static String SSN = "ssn";
    public static final String SOCIAL_SECURITY_NUMBER = "social_security_number";
    public final static String TELEPHONE = "telephone";
    public final static String ZIPCODE = "zipcode";
    public final static String URL = "url";
    public final static String REGEX = "regex";
    public final static String REGULAR_EXPRESSION = "regular_expression";

    
    abstract public void validate(Object value) throws CFTypeValidationException;
    abstract public void validate(Object value, String listDelim)  throws CFTypeValidationException;
    abstract public Object cast(Object value) throws ExpressionException;

  
   /**
    * CFMLTagValidator reads this through getDefault and uses its toString as the switch value when
    * the switch attribute is missing from a tag.
    */
   protected Object defaultValue ;
	public void setDefault(Object value)
	{
		defaultValue = value;
	}
	public Object getDefault()
	{
		return defaultValue;
	}
   /**
    * Object.clone copies the fields shallowly, so a clone and its original share the same
    * defaultValue object.
    */
   public Object clone()
   {
      try
      {
         return super.clone();
      }
      catch(CloneNotSupportedException ex)
      {
         // Unreachable in practice because the class implements Cloneable; it would signal a
         // broken invariant instead of a checked exception.
         throw new InternalError();
      }
   }
}
