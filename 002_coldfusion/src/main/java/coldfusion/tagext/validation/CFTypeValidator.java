/*
 * Base class for attribute type validators. Subclasses implement validate, with and without a
 * policy, and cast, while this class holds an optional default value and provides cloning. The tag
 * library clones a validator before setting its bounds or default, so each attribute's settings
 * stay on its own copy. The string constants are lowercase type names.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.ExpressionException;

/**
 *
 * 
 * Abstraction of CFType validators.
 *
 */

public abstract class CFTypeValidator implements Cloneable {
	
	public static final String ANY = "any";
	public static final String ARRAY = "array";
	public static final String BINARY = "binary";
	public static final String BOOL = "boolean";
	public static final String DATE = "date";
	public static final String GUID = "guid";
	public static final String NUMBER = "numeric";
	public static final String QUERY = "query";
	public static final String STRING = "string";
	public static final String STRUCT = "struct";
	public static final String UUID = "uuid";
	public static final String VARIABLE = "variablename";
	public static final String XML = "xml";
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
	public static final String REGEX = "regex";
	public static final String REGULAR_EXPRESSION = "regular_expression";

	
	// -----------------------------------------------------------------------

	public abstract void validate(Object value) throws CFTypeValidationException;
	public abstract void validate(Object value, String policy) throws CFTypeValidationException;
	public abstract Object cast(Object value) throws ExpressionException;

	// -----------------------------------------------------------------------

	protected Object defaultValue;

	/**
	 * The tag library stores a switch attribute's DefaultValue text here, on a cloned validator.
	 */
	public void setDefault(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Object getDefault() {
		return this.defaultValue;
	}
		
	/**
	 * Object.clone copies the fields shallowly, so a clone shares its defaultValue reference with
	 * the original. This class implements Cloneable, so the checked exception is turned into
	 * InternalError.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (java.lang.CloneNotSupportedException ex) {
			throw new java.lang.InternalError();
		}
	}
}
