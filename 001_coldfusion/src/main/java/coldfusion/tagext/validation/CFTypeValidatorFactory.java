/*
 * Maps ColdFusion type names to validator objects that check a value against a type and convert it
 * with cast. A static block fills two lookup maps: the core map and an extended map that copies
 * the core entries and adds format types such as dates, email, credit card, phone and URL. Lookups
 * lowercase the name first, and the two-argument getValidator sends FastArray values with a "[]"
 * type to the typed array validator. Regex-based validators share CFRegExValidator, which matches
 * with either ORO Perl5 or java.util.regex. Every failure is reported as a
 * CFTypeValidationException subclass nested here.
 */
package coldfusion.tagext.validation;

import coldfusion.filter.StringValidator;
import coldfusion.runtime.CFMethod;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.CFVariableLexer;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.FastArray;
import coldfusion.runtime.QueryFunction;
import coldfusion.runtime.StringFunc;
import coldfusion.runtime.StructUtils;
import coldfusion.runtime.UDFMethod;
import coldfusion.runtime.locale.CFLocale;
import coldfusion.runtime.locale.CFLocaleMgr;
import coldfusion.server.ServiceFactory;
import coldfusion.util.DateUtils;

import com.ibm.icu.text.IDNA;

import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Matcher;

public class CFTypeValidatorFactory
{
    CFTypeValidator validator;

    /**
     * Core type validators keyed by lowercase type name; filled once in the static block and read
     * by getValidator, which lowercases its argument so keys must stay lowercase.
     */
    private static Map<String,CFTypeValidator> validators;
    /**
     * Superset of the core map used by getExtendedValidator; it holds every core key plus the
     * format types added after the copy.
     */
    private static Map<String,CFTypeValidator> extendedValidators;
	/**
	 * One UTS46 IDNA converter, used by both the email and URL validators to turn non-ASCII host
	 * names into ASCII before parsing; the flags ask for nontransitional processing plus bidi and
	 * joiner context checks.
	 */
	static IDNA idn = IDNA.getUTS46Instance(IDNA.NONTRANSITIONAL_TO_UNICODE|IDNA.NONTRANSITIONAL_TO_ASCII|IDNA.CHECK_BIDI|IDNA.CHECK_CONTEXTJ|IDNA.CHECK_CONTEXTO);

 
    /**
     * Public constants are separate instances from the map entries; getValidatorString returns the
     * names of these constants as strings, so renaming a constant means updating that method too.
     */
    public static final CFTypeValidator ARRAY_VALIDATOR         		= new CFArrayValidator();
    public static final CFTypeValidator BINARY_VALIDATOR				= new CFBinaryValidator();
    public static final CFTypeValidator BOOL_VALIDATOR          		= new CFBooleanValidator();
    public static final CFTypeValidator CREDITCARD_VALIDATOR    		= new CFCreditCardValidator();
    public static final CFTypeValidator DATE_VALIDATOR          		= new CFDateValidator();
    public static final CFTypeValidator DATETIMEOBJECT_VALIDATOR		= new CFDateTimeObjectValidator();
    public static final CFTypeValidator DATETIMEOBJECTVALIDATOR =		new CFDateTimeObjectValidator();
    public static final CFTypeValidator EMAIL_VALIDATOR         		= new CFEmailValidator();
    public static final CFTypeValidator EURODATE_VALIDATOR      		= new CFEuroDateValidator();
    public static final CFTypeValidator FLOAT_VALIDATOR         		= new CFNumberValidator(true /* force float */);
    public static final CFTypeValidator FUNCTION_VALIDATOR				= new CFUDFValidator();
    public static final CFTypeValidator GUID_VALIDATOR          		= new CFGUIDValidator();
    public static final CFTypeValidator INTEGER_VALIDATOR       		= new CFIntegerValidator(true /* force integer */);
    public static final CFTypeValidator NUMBER_VALIDATOR        		= new CFNumberValidator();
    public static final CFTypeValidator QUERY_VALIDATOR         		= new CFQueryValidator();
    public static final CFTypeValidator REGEX_VALIDATOR         		= new CFRegExValidator();
    public static final CFTypeValidator SSN_VALIDATOR           		= new CFSSNValidator();
    public static final CFTypeValidator STRING_VALIDATOR        		= new CFStringValidator();
    public static final CFTypeValidator STRUCT_VALIDATOR        		= new CFStructValidator();
    public static final CFTypeValidator TELEPHONE_VALIDATOR     		= new CFTelephoneValidator();
    public static final CFTypeValidator TIME_VALIDATOR          		= new CFTimeValidator();
    public static final CFTypeValidator URL_VALIDATOR           		= new CFURLValidator();
    public static final CFTypeValidator URL_IPV6_VALIDATOR      		= new CFURLIPV6Validator();
    public static final CFTypeValidator USDATE_VALIDATOR        		= new CFUSDateValidator();
    public static final CFTypeValidator UUID_VALIDATOR          		= new CFUUIDValidator();
    public static final CFTypeValidator VARIABLE_VALIDATOR      		= new CFVariableValidator();
    public static final CFTypeValidator XML_VALIDATOR           		= new CFXMLValidator();
    public static final CFTypeValidator ZIPCODE_VALIDATOR				= new CFZipCodeValidator();
    public static final CFTypeValidator TYPED_ARRAY_VALIDATOR			= new CFTypedArrayValidator();

    static
    {
        // Keys must be lowercase because getValidator and getExtendedValidator lowercase the
        // requested name before lookup.
        validators = new HashMap<String,CFTypeValidator>();
        validators.put("any",                   new CFAnyValidator());
        validators.put("array",                 new CFArrayValidator());
        validators.put("binary",                new CFBinaryValidator());
        validators.put("boolean",               new CFBooleanValidator());
        validators.put("date",                  new CFDateValidator());
		validators.put("datetime_object", 		new CFDateTimeObjectValidator());
		validators.put("datetimeobject", 		new CFDateTimeObjectValidator());
        validators.put("guid",                  new CFGUIDValidator());
        validators.put("numeric",               new CFNumberValidator());
		validators.put("numeric_legacy", 	    new CFNumberLegacyValidator());
        validators.put("query",                 new CFQueryValidator());
        validators.put("string",                new CFStringValidator());
        validators.put("struct",                new CFStructValidator());
        validators.put("uuid",                  new CFUUIDValidator());
        validators.put("variablename",          new CFVariableValidator());
        validators.put("xml",					new CFXMLValidator());
        validators.put("function",				new CFUDFValidator());
        validators.put("function",              new CFUDFValidator());
		validators.put("typed_array",			new CFTypedArrayValidator());

        // put all validators in extendedValidators, then add CF specific ones over top
        extendedValidators = new HashMap<String,CFTypeValidator>();
        // Copying first means the extended map answers every core name, and none of the keys put
        // afterwards appear in the core map, so no core entry is replaced.
        extendedValidators.putAll(validators);

        // The true flag fixes the number kind, so "integer" and "float" check differently from the
        // plain "numeric" entry.
        extendedValidators.put("integer",                   new CFIntegerValidator(true /* force integer */));
        extendedValidators.put("float",                     new CFNumberValidator(true /* force float */));
        extendedValidators.put("usdate",                    new CFUSDateValidator());
        extendedValidators.put("eurodate",                  new CFEuroDateValidator());
        extendedValidators.put("time",                      new CFTimeValidator());
        extendedValidators.put("creditcard",                new CFCreditCardValidator());
        extendedValidators.put("email",                     new CFEmailValidator());
        extendedValidators.put("ssn",                       new CFSSNValidator());
        extendedValidators.put("social_security_number",    new CFSSNValidator());
        extendedValidators.put("telephone",                 new CFTelephoneValidator());
        extendedValidators.put("zipcode",					new CFZipCodeValidator());
        extendedValidators.put("url",						new CFURLValidator());
        extendedValidators.put("urlipv6",					new CFURLIPV6Validator());
        // Built with the no-argument constructor, so its pattern is null: validate(value) throws
        // IllegalStateException and only validate(value, pattern) with a caller-supplied pattern
        // does any checking.
        extendedValidators.put("regex",						new CFRegExValidator());
    }

    /**
     * Returns the name of the validator constant that corresponds to the complex type <code>String</code>
     * given.  The value to be checked is not taken into account.  Types ending in "[]" map to
     * TYPED_ARRAY_VALIDATOR; "any" and unknown types return null.
     *
     * @param typeName
     *            the complex type to search for, case ignored
     * @return <code>String</code>
     *            the name of the validator constant for the complex type
     */
    public static String getValidatorString(String typeName)
    {
        // A null typeName throws NullPointerException here. Lowercasing makes matching
        // case-insensitive, e.g. "Struct" becomes "struct" and returns "STRUCT_VALIDATOR".
        String str = typeName.toLowerCase();
        // The array suffix is checked before any exact name, so "String[]" lowercases to
        // "string[]" and yields "TYPED_ARRAY_VALIDATOR" even though "string" alone maps elsewhere.
        if (str.endsWith("[]"))
        {
            return "TYPED_ARRAY_VALIDATOR";
        }
        // "any" gives null, the same result as an unknown name, so callers can't tell the two
        // apart from the return value.
        if (str.equals("any"))
        {
            return null;
        }
        if (str.equals("array"))
        {
            return "ARRAY_VALIDATOR";
        }
        if (str.equals("binary"))
        {
            return "BINARY_VALIDATOR";
        }
        if (str.equals("boolean"))
        {
            return "BOOL_VALIDATOR";
        }
        if (str.equals("creditcard"))
        {
            return "CREDITCARD_VALIDATOR";
        }
        if (str.equals("date"))
        {
            return "DATE_VALIDATOR";
        }
		if (str.equals("email"))
        {
            return "EMAIL_VALIDATOR";
        }
        if (str.equals("eurodate"))
        {
            return "EURODATE_VALIDATOR";
        }
        if (str.equals("float"))
        {
            return "FLOAT_VALIDATOR";
        }
		if (str.equals("function"))
		{
			return "FUNCTION_VALIDATOR";
		}
		if (str.equals("guid"))
        {
            return "GUID_VALIDATOR";
        }
        if (str.equals("integer"))
        {
            return "INTEGER_VALIDATOR";
        }
        if (str.equals("numeric"))
        {
            return "NUMBER_VALIDATOR";
        }
        if (str.equals("query"))
        {
            return "QUERY_VALIDATOR";
        }
        if (str.equals("regex"))
        {
            return "REGEX_VALIDATOR";
        }
        if (str.equals("social_security_number"))
        {
            return "SSN_VALIDATOR";
        }
        if (str.equals("ssn"))
        {
            return "SSN_VALIDATOR";
        }
        if (str.equals("string"))
        {
            return "STRING_VALIDATOR";
        }
        if (str.equals("struct"))
        {
            return "STRUCT_VALIDATOR";
        }
        if (str.equals("telephone"))
        {
            return "TELEPHONE_VALIDATOR";
        }
        if (str.equals("url"))
        {
            return "URL_VALIDATOR";
        }
        if (str.equals("usdate"))
        {
            return "USDATE_VALIDATOR";
        }
        if (str.equals("uuid"))
        {
            return "UUID_VALIDATOR";
        }
        if (str.equals("variablename"))
        {
            return "VARIABLE_VALIDATOR";
        }
        if (str.equals("xml"))
        {
            return "XML_VALIDATOR";
        }
        if (str.equals("zipcode"))
        {
            return "ZIPCODE_VALIDATOR";
        }
        // Names present in the maps but absent from this chain, such as "time", "urlipv6",
        // "numeric_legacy", "datetimeobject" and "typed_array", also fall through to null.
        return null;
    }

	/**
	 * Returns a <code>CFTypeValidator</code> that corresponds to the given complex type <code>String</code>.
	 *
	 * @param typeName
	 *            the complex type to search for
	 * @return <code>typeValidator</code>
	 *            the appropriate validator for the complex type
	 */
	public static CFTypeValidator getValidator(String typeName)
	{
	    // Null in gives null out; only core names resolve here, so extended names such as "email"
	    // or "zipcode" return null from this method.
	    return typeName == null ? null : validators.get(typeName.toLowerCase());
	}

	/**
	 * Special getValidator method
	 *
	 * array values whose declared type ends in "[]" get the typed array validator
	 * @param typeName
	 * @param value
	 */
	public static CFTypeValidator getValidator(String typeName, Object value) {

		// The instanceof test runs first, so for a non-array value typeName is never dereferenced
		// and a null name falls through to getValidator(null), which returns null. Both conditions
		// are needed: a FastArray with type "array" takes the normal lookup, while "string[]" with
		// a non-array value looks up "string[]", which no key matches, and returns null.
		if (value instanceof FastArray && typeName.endsWith("[]")) {
			return validators.get("typed_array");
		}

		return getValidator(typeName);
	}


	/**
	 * Returns a <code>CFTypeValidator</code> from the extended set, which holds the types of
	 * <code>getValidator()</code> plus additional CF specific types.
	 *
	 * @param typeName
	 *            the complex type to search for, case ignored
	 * @return <code>typeValidator</code>
	 *            the appropriate validator for the complex type
	 */
	public static CFTypeValidator getExtendedValidator(String typeName)
	{
	    // Same lowercase lookup as getValidator but against the extended map, so "EMAIL" resolves
	    // here and not there.
	    return (typeName == null ? null : extendedValidators.get(typeName.toLowerCase()));
	}

	/**
	 * Get a validator for string according to a pattern.
	 *
	 * @param pattern matcher used to validator
	 * @return <code>typeValidator</code>
	 *            the appropriate validator for the string
	 */
	public static CFTypeValidator getRegExValidator(String pattern)
	{
	    // A new instance per call; the constructor compiles the ORO pattern at once, and the Java
	    // pattern is compiled only when the Java engine is first used on that instance.
	    return new CFRegExValidator(pattern);
	}

	/**
	 * Accepts every value including null; cast hands the value back unchanged.
	 */
	final static class CFAnyValidator extends CFTypeValidator
	{

	    public CFAnyValidator()
	    {
	        super();
	    }

	    public void validate(Object value) throws CFTypeValidationException
	    {
	    }

	    public Object cast(Object value) throws ExpressionException
	    {
	        return value;
	    }
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }	    
	}

	final static class CFArrayValidator extends CFTypeValidator
	{

	    public void validate(Object value) throws CFTypeValidationException
	    {
	        // Only checks with CFPage.IsArray; converting is left to cast, which uses Cast._Array.
	        if (!CFPage.IsArray(value))
	            throw new InvalidComplexTypeException("array");
	    }
	    
	    public Object cast(Object value) throws ExpressionException
	    {
	        return Cast._Array(value);
	    }
	    
	    /**
	     * A no-op here as in most validators; only the regex-based classes that keep the inherited
	     * version act on a pattern argument.
	     */
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }
	}

	final static class CFBooleanValidator extends CFTypeValidator
	{

	    public void validate(Object value) throws CFTypeValidationException
	    {
	        // A value is a valid boolean exactly when Cast._boolean accepts it; any exception from
	        // the cast is reported as the simple type "boolean".
	        try {
	            Cast._boolean(value);
	        }
	        catch (Exception ex)
	        {
	            throw new InvalidSimpleTypeException("boolean");
	        }
	    }
	    
	    public Object cast(Object value) throws ExpressionException
	    {
	        // Returns the shared Boolean constants rather than allocating new objects.
	        return Cast._boolean(value) ? Boolean.TRUE : Boolean.FALSE;
	    }
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }
	}

	final static class CFDateValidator extends CFTypeValidator
	{
	    public void validate(Object value) throws CFTypeValidationException
	    {
	    	// Date objects pass at once. For anything else the String cast runs inside the try: a
	    	// non-String value raises ClassCastException, a RuntimeException, so it lands in the
	    	// catch and gets the numeric date check, e.g. a Double is judged only by
	    	// CFPage.IsNumericDate.
	    	if (value instanceof Date)
	    		return;

	        try
	        {
	            DateUtils.parseDateTime((String) value);
	        }
	        catch (RuntimeException ex)
	        {
	            // check against numeric Date type (DateNumber may contain a Time component too)
	            if (!CFPage.IsNumericDate(value))
	                throw new InvalidSimpleTypeException("date");
	        }
	    }
	    
	    public Object cast(Object value) throws ExpressionException
	    {
	        return Cast._Date(value);
	    }
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }
	}
	
	final static class CFDateTimeObjectValidator extends CFTypeValidator
	{
		public void validate(Object value) throws CFTypeValidationException {
			// Only a java.util.Date instance passes; a date string that would satisfy the "date"
			// validator is rejected here.
			if (value instanceof Date)
				return;
			else
				throw new InvalidSimpleTypeException("datetimeobject");
		}
		
		public Object cast(Object value) throws ExpressionException {
			return null;
		}
		
		public void validate(Object value, String pattern) throws CFTypeValidationException {
		}
	}

	final static class CFUSDateValidator extends CFTypeValidator
	{
	    public void validate(Object value) throws CFTypeValidationException
	    {
	        // Expects month, day and year split by one separator: the first of '/', '.' or '-'
	        // found fixes the separator for the whole string. Trace "12/31/99": first split at 2
	        // gives month "12", the next '/' at 5 gives day "31", year "99". A null value throws
	        // NullPointerException from toString.
	        String str = value.toString().trim();
	        int isplit = str.indexOf('/');
	        String splitchr = "/";
	        if (isplit == -1)
			{
	            isplit = str.indexOf('.');
	            splitchr = ".";
			}
	        if (isplit == -1)
			{
	            isplit = str.indexOf('-');
	            splitchr = "-";
			}

	        if (isplit == -1 || isplit == str.length())
	            throw new InvalidSimpleTypeException("date");

	        String sMonth = str.substring(0, isplit);
	        if (sMonth.length() == 0)
	            throw new InvalidSimpleTypeException("date");

	        // The second search uses the same separator, so mixed forms such as "12/31-99" find no
	        // second split and are rejected; a trailing separator like "12/31/" is rejected by the
	        // length test.
	        isplit = str.indexOf(splitchr, isplit + 1);
	        if (isplit == -1 || isplit + 1 == str.length())
	            throw new InvalidSimpleTypeException("date");

	        // The day starts one past the month, which equals one past the first separator.
	        String sDay = str.substring(sMonth.length() + 1, isplit);
	        if (sDay.length() == 0)
	            throw new InvalidSimpleTypeException("date");

	        String sYear = str.substring(isplit + 1);
	        // intValidator has no bounds and only checks integer form; rangeValidator is reused
	        // for month, year and day, so its bounds are set again before each check.
	        CFIntegerValidator intValidator = new CFIntegerValidator();
	        CFIntegerValidator rangeValidator = new CFIntegerValidator();
	        try
	        {
	            intValidator.validate(sMonth);
	        }
	        catch (CFTypeValidationException ex)
	        {
	            throw new InvalidSimpleTypeException("date");
	        }
	        try
	        {
	            rangeValidator.setLowerBound(false, 1);
	            rangeValidator.setUpperBound(false, 12);
	            rangeValidator.validate(sMonth);
	        }
	        catch (CFTypeValidationException ex)
	        {
	            throw new InvalidSimpleTypeException("date");
	        }
	        try
	        {
	            intValidator.validate(sYear);
	        }
	        catch (CFTypeValidationException ex)
	        {
	            throw new InvalidSimpleTypeException("date");
	        }
	        // The digit count is checked after the integer check: "7", "99" and "2024" pass, "202"
	        // fails.
	        if (sYear.length() != 1 && sYear.length() != 2 && sYear.length() != 4)
	            throw new InvalidSimpleTypeException("date");
	        try
	        {
	            rangeValidator.setLowerBound(false, 0);
	            rangeValidator.setUpperBound(false, 9999);
	            rangeValidator.validate(sYear);
	        }
	        catch (CFTypeValidationException ex)
	        {
	            throw new InvalidSimpleTypeException("date");
	        }
	        try
	        {
	            intValidator.validate(sDay);
	        }
	        catch (CFTypeValidationException ex)
	        {
	            throw new InvalidSimpleTypeException("date");
	        }
	        try
	        {
		    // maxDay follows the Gregorian rule: April, June, September and November get 30;
		    // February gets 28 unless the year divides by 4 and is not a century year other than a
		    // multiple of 400. Trace 2/29/1900: 1900%4 is 0 but 1900%100 is 0 and 1900%400 is 300,
		    // so 28 and day 29 fails; 2/29/2000 gives 29. A two-digit year "00" parses to 0, which
		    // passes all tests and allows 29.
		    int maxDay = 31;
		    int monthInt = Integer.parseInt(sMonth);
		    int yearInt  = Integer.parseInt(sYear);
		    if (monthInt == 4 || monthInt == 6 || monthInt == 9 || monthInt == 11)
			{
				maxDay = 30;
			}
			else if (monthInt == 2)
			{
				// leap year check
				if (yearInt % 4 > 0)
				{
					maxDay = 28;
				}
				else if (yearInt % 100 == 0 && yearInt % 400 > 0)
				{
					maxDay = 28;
				}
				else
				{
					maxDay = 29;
				}
			}

            rangeValidator.setLowerBound(false, 1);
            rangeValidator.setUpperBound(false, maxDay);
            rangeValidator.validate(sDay);
	        }
	        catch (CFTypeValidationException ex)
	        {
	            throw new InvalidSimpleTypeException("date");
	        }
	    }
	    
	    public Object cast(Object value) throws ExpressionException
	    {
	        return Cast._Date(value);
	    }
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }	    
	}

	final static class CFEuroDateValidator extends CFTypeValidator
	{
	    public void validate(Object value) throws CFTypeValidationException
	    {
	        // Tries the UK-English locale's date format first; only when that fails does the brace
	        // form get a chance. The fallback requires the trimmed text to start with "{" and end
	        // with "}", then CFPage.ParseDateTime must accept the untrimmed original.
	        String dt = (Cast._String(value)).trim();
	        CFLocale cfLocaleUK = CFLocaleMgr.getMgr().getCFLocale("English (UK)");

            if (!StringValidator.validateDate(dt, cfLocaleUK))
	        {
	            if (!dt.startsWith("{") || !dt.endsWith("}"))
	                throw new InvalidEuroDateTypeException();

	            try
	            {
	               // A non-String value makes the cast throw ClassCastException, which is caught
	               // below and reported as an invalid euro date.
	               CFPage.ParseDateTime((String) value);
	            }
	            catch (RuntimeException ex)
	            {
	                throw new InvalidEuroDateTypeException();
	            }
	        }
	    }
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }
	    
	    public Object cast(Object value) throws ExpressionException
	    {
	        return Cast._Date(value);
	    }
	}

	final static class CFBinaryValidator extends CFTypeValidator
	{
	    public void validate(Object value) throws CFTypeValidationException
	    {
	        // Only a raw byte array passes, although cast goes through Cast._Binary.
	        if(!(value instanceof byte[]))
	        	throw new InvalidComplexTypeException("binary");
	    }
	    
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }

	    public Object cast(Object value) throws ExpressionException
	    {
	        return Cast._Binary(value);
	    }
	}

	final static class CFStructValidator extends CFTypeValidator
	{

	    public CFStructValidator()
	    {
	        super();
	    }

	    public void validate(Object value) throws CFTypeValidationException
	    {
	        // Uses StructUtils.IsStruct for the check, and cast converts through Cast._Map.
	        if (!StructUtils.IsStruct(value))
	            throw new InvalidComplexTypeException("struct");
	    }
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }
	    
	    public Object cast(Object value) throws ExpressionException
	    {
	        return Cast._Map(value);
	    }
	}


	final static class CFUDFValidator extends CFTypeValidator
	{
	    
	    public void validate(Object value) throws CFTypeValidationException
	    {
	    	// Either a UDFMethod or a CFMethod passes; anything else, null included, fails because
	    	// instanceof is false for null.
	    	if (!(value instanceof UDFMethod) && !(value instanceof CFMethod))
	    		throw new InvalidUDFTypeException();
	    }
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }

	    
	    public Object cast(Object value) throws ExpressionException
	    {
	        // cast runs the same check and returns the very object, with no conversion.
	        validate(value);
	        return value;
	    }
	}


	final static class CFQueryValidator extends CFTypeValidator
	{
	    public void validate(Object value) throws CFTypeValidationException
	    {
	        // Only the check uses QueryFunction.IsQuery; cast returns the value as is without
	        // checking.
	        if (!QueryFunction.IsQuery(value))
	            throw new InvalidComplexTypeException("query");
	    }
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }	    

	    public Object cast(Object value) throws ExpressionException
	    {
	        return value;
	    }
	}

	final static class CFVariableValidator extends CFRegExValidator
	{

	    public CFVariableValidator()
	    {
	        // The pattern handed to the parent is not used by this class's checks: validate uses
	        // three direct tests, and the two-argument validate is overridden as a no-op.
	        super("[a-z,A-Z,_,$](\\w)*");
	    }

	    public void validate(Object value) throws CFTypeValidationException
	    {
	        String id = Cast._String(value);

			// Catches a trailing dot, e.g. "a.b." has its last dot at length minus one. An empty
			// id also fails here, because lastIndexOf gives -1 and length minus one is also -1.
			if (id.lastIndexOf(".") == id.length() - 1)
				throw new InvalidVariableNameException(id);
			
	        // A leading digit or dot fails before the lexer runs, e.g. "1abc" or ".abc"; the full
	        // name rule is then left to CFVariableLexer.isValidVariableName.
	        if (id.length() > 0 && (Character.isDigit(id.charAt(0)) || id.charAt(0) == '.'))
	            throw new InvalidVariableNameException(id);
	        
	        if (!CFVariableLexer.isValidVariableName(id))
	            throw new InvalidVariableNameException(id);
	    }
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }	    
	    
		public Object cast(Object value) throws ExpressionException
		{
		    return Cast._String(value);
		}
	}

	final static class CFXMLValidator extends CFTypeValidator
	{
	    public CFXMLValidator()
	    {
	        super();
	    }

	    public void validate(Object value) throws CFTypeValidationException
	    {
        	try
        	{
        		// Validity means Cast._Xml succeeds; only XmlCastException becomes an invalid-type
        		// failure, and other runtime exceptions from the cast propagate unchanged.
        		Cast._Xml(value);
        	}
        	catch (Cast.XmlCastException e)
        	{
        		throw new InvalidComplexTypeException("xml");
        	}
	    }
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }	    

	    public Object cast(Object value) throws ExpressionException
	    {
	        return Cast._Xml(value);
	    }
	}

	final static class CFUUIDValidator extends CFRegExValidator
	{

	    public CFUUIDValidator()
	    {
	        // Hex groups of 8, 4, 4 and 16 characters joined by hyphens; isValid needs the whole
	        // string to match, so surrounding text or spaces fail.
	        super("[A-Fa-f0-9]{8,8}-[A-Fa-f0-9]{4,4}-[A-Fa-f0-9]{4,4}-[A-Fa-f0-9]{16,16}");
	    }

	    public void validate(Object value) throws CFTypeValidationException
	    {
			if (!isValid(value))
	            throw new InvalidUUIDTypeException();
	    }
	    
		public Object cast(Object value) throws ExpressionException
		{
		    return Cast._String(value);
		}
	}

	final static class CFGUIDValidator extends CFRegExValidator
	{
	    public CFGUIDValidator()
	    {
	        // Hex groups of 8, 4, 4, 4 and 12 joined by hyphens, matched against the whole value.
	        super("[A-Fa-f0-9]{8,8}-[A-Fa-f0-9]{4,4}-[A-Fa-f0-9]{4,4}-[A-Fa-f0-9]{4,4}-[A-Fa-f0-9]{12,12}");
	     }

	    public void validate(Object value) throws CFTypeValidationException
	    {
			if (!isValid(value))
	            throw new InvalidGUIDTypeException();
	    }

		public Object cast(Object value) throws ExpressionException
		{
		    return Cast._String(value);
		}
	}

	final static class CFCreditCardValidator extends CFTypeValidator
	{
	    /**
	     * Verifies that the given number is a valid credit card
	     */
	    
	    public void validate(Object value) throws CFTypeValidationException
	    {
	        // Every non-digit is removed first, so "4111 1111-1111 1111" is checked as 16 digits;
	        // the length must then be 13 to 19 digits.
	        String ccNumber = (Cast._String(value)).trim();
	        ccNumber = StringFunc.REReplace(ccNumber, "([^0-9])", "", "ALL", false);

	        //check for cc length
	        if (ccNumber.length() < 13 || ccNumber.length() > 19)
	            throw new InvalidCreditCardTypeException();

			if (!StringValidator.validateFloat(ccNumber))
	            throw new InvalidCreditCardTypeException();

	        //verify the cc number based on the LUHN algorithm
	        //Must be an even number to start otherwise start with odd
	        boolean doubledigit = (ccNumber.length() % 2) == 1 ? false : true;
	        int checkdigit = 0;

	        char[] ccChars = ccNumber.toCharArray();
	        int ccCharsLen = ccChars.length;

	        for (int i = 0; i < ccCharsLen; i++)
	        {
	            // Each char is a digit here because every non-digit was stripped above.
	            int tempdigit = Integer.parseInt("" + ccChars[i]);
	            if (doubledigit)
	            {
	                tempdigit *= 2;
	                // A doubled digit adds its digit sum: 7 doubled is 14, which adds 4 plus 1 for
	                // the tens. Trace "4111111111111111": the doubled positions give 8 plus seven
	                // 2s, 22, the others give eight 1s, 8, total 30, which ends in 0 and passes.
	                checkdigit += (tempdigit % 10);
	                if ((tempdigit / 10) >= 1.0)
	                    checkdigit++;
	                doubledigit = false;
	            }
	            else
	            {
	                checkdigit += tempdigit;
	                doubledigit = true;
	            }
	        }

	        if (checkdigit % 10 != 0)
	            throw new InvalidCreditCardTypeException();
	    }
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }	    

		public Object cast(Object value) throws ExpressionException
		{
		    return Cast._String(value);
		}
	}

	final static class CFEmailValidator extends CFRegExValidator
	{
		private static final String specialsNoDotNoAt = "()<>,;:\\\"[]";
		private static final String specialsNoDot = specialsNoDotNoAt + "@";

	    public CFEmailValidator()
	    {
	        // This pattern is stored but validate below does not call isValid; acceptance comes
	        // from JavaMail's InternetAddress instead.
	        super("^[a-zA-Z_0-9-'\\+~]+(\\.[a-zA-Z_0-9-'\\+~]+)*@([a-zA-Z_0-9-]+\\.)+[a-zA-Z]{2,7}$");
	    }

		public void validate(Object value) throws CFTypeValidationException
		{
			String email = value.toString();
			
			// Any comma fails at once, so a comma-separated list never reaches address parsing.
			if (email.indexOf(",") != -1)
				throw new InvalidEmailTypeException();
			
			try {
				StringBuilder builder = new StringBuilder();
				IDNA.Info info = new IDNA.Info();
				// Only non-ASCII input is converted; the whole address string goes through
				// nameToASCII, and if conversion throws, the original text goes on to
				// InternetAddress.
				if (!StringFunc.isAllASCII(email)) {
					email = idn.nameToASCII(email, builder, info).toString();
				}
			}
			catch (Exception e) {
							// ignored; InternetAddress below reports invalid addresses
						}		
 			try {
 				// InternetAddress parses the text and validate() applies its stricter syntax
 				// checks; both parse failures and a NullPointerException become
 				// InvalidEmailTypeException.
 				InternetAddress address = new InternetAddress(email);
 				address.validate();
 			}
 			catch (AddressException a1) {
 				throw new InvalidEmailTypeException();
 			}
 			catch (NullPointerException a2) {
 				throw new InvalidEmailTypeException();
 			}
		}
	    
		public Object cast(Object value) throws ExpressionException
		{
		    return Cast._String(value);
		}
	}

	final static class CFSSNValidator extends CFRegExValidator
	{
	    public CFSSNValidator()
	    {
	        // Three, two and four digits; each separator may be a hyphen or a space on its own, so
	        // "123 45-6789" passes as well as "123-45-6789".
	        super("^[0-9]{3}(-| )[0-9]{2}(-| )[0-9]{4}$");
	    }

	    public void validate(Object value) throws CFTypeValidationException
	    {
			if (!isValid(value))
	            throw new InvalidSSNTypeException();
	    }

		public Object cast(Object value) throws ExpressionException
		{
		    return Cast._String(value);
		}
	}

	final static class CFTelephoneValidator extends CFRegExValidator
	{
	    public CFTelephoneValidator()
	    {
	        // Optional leading 1, optional three-digit area code starting 1 to 9 with optional
	        // parentheses, then seven digits whose first character may not be 0 or 1, with
	        // optional space, comma, hyphen or dot separators. An optional extension follows a
	        // space, with an optional "x" and 1 to 5 digits, e.g. "(617) 555-1212 x123" matches.
	        super("^(((1))?"
	        		+ "[ ,\\-,\\.]?"
	        		+ "([\\(]?([1-9][0-9]{2})[\\)]?))?[ ,\\-,\\.]?"
	        		+ "([^0-1]){1}([0-9]){2}[ ,\\-,\\.]?([0-9]){4}(( )((x){0,1}([0-9]){1,5}){0,1})?$");
	    }

	    public void validate(Object value) throws CFTypeValidationException
	    {
	    	if (!isValid(value))
	            throw new InvalidTelephoneTypeException();
	    }

		public Object cast(Object value) throws ExpressionException
		{
		    return Cast._String(value);
		}
	}

	final static class CFZipCodeValidator extends CFRegExValidator
	{
	    public CFZipCodeValidator()
	    {
	        // Five digits, or five plus a hyphen or a space and four more, e.g. "12345" or
	        // "12345-6789"; the whole value must match because isValid uses a full match.
	        super("^([0-9]){5,5}$|(([0-9]){5,5}(-| ){1}([0-9]){4,4}$)");
	    }

	    public void validate(Object value) throws CFTypeValidationException
	    {
			if (!isValid(value))
	            throw new InvalidZipCodeTypeException();
	    }

		public Object cast(Object value) throws ExpressionException
		{
		    return Cast._String(value);
		}
	}

	final static class CFURLValidator extends CFTypeValidator
	{

	    public CFURLValidator()
	    {
	        super();
	    }

		public void validate(Object value) throws CFTypeValidationException
		{
		    // Null fails directly, before toString could throw.
		    if (value == null)
		    {
		        throw new InvalidURLTypeException();
		    }
		    // Lowercased and trimmed before every check. A "mailto:" address is handed to the mail
		    // spool service's validateEmail, so that service decides the outcome and whatever it
		    // throws propagates from here.
		    String url = (value.toString()).toLowerCase().trim();
					if(url.startsWith("mailto:")){
						ServiceFactory.getMailSpoolService().validateEmail(url.substring("mailto:".length()));
					}
					else if(!isValid(url)){
						throw new InvalidURLTypeException();
					}
		    
		}
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }	    
	    /**
	     * An overload taking a String, not an override of the regex version, since this class
	     * extends CFTypeValidator directly.
	     */
	    protected boolean isValid(String urlString) 
	    {
		    if (urlString.indexOf(':') == -1)
		    { 
		    	return false; 
		    }
		    if (!urlString.startsWith("http://") && !urlString.startsWith("https://") && !urlString.startsWith("ftp://")
				  && !urlString.startsWith("file://")
				  && !urlString.startsWith("news:")) 
			{
				return false;
			}
			try 
			{
				StringBuilder builder = new StringBuilder();
				URI uri = null;
				// ASCII text and "news:" URLs go straight to java.net.URI. Otherwise java.net.URL
				// splits the parts, the host is converted to its ASCII form, and the
				// multi-argument URI constructor quotes characters that are illegal in each part.
				if (urlString.startsWith("news:") || StringFunc.isAllASCII(urlString))
				{
					uri = new URI(urlString);
				}
				else
				{
					IDNA.Info info = new IDNA.Info();
					URL url = new URL(urlString);
					// rebuild the URI with the host converted to its ASCII (IDNA) form
					String idnaHost = idn.nameToASCII(url.getHost(), builder, info).toString();
					uri = new URI(url.getProtocol(),url.getUserInfo(),
						 idnaHost, url.getPort(),url.getPath(), url.getQuery(), url.getRef());
				}
				String proto = uri.getScheme();
				if (proto == null) 
				{ 
					return false; 
				}
				if ((proto.equals("http") || proto.equals("https") || proto.equals("ftp") || proto.equals("file")))
				{ 
					if (uri.getHost() == null)
					{
						return false; 
					}
				}
				return true;
			} catch (Throwable t) { }
			return false;
		}

		public Object cast(Object value) throws ExpressionException
		{
		    // Casting lowercases the whole URL, path and query included, matching the lowercasing
		    // done before validation.
		    return Cast._String(value).toLowerCase();
		}
	}

	final static class CFURLIPV6Validator extends CFRegExValidator
	{

	    public CFURLIPV6Validator()
	    {
	        // The URL must match this pattern in full: one of four schemes, optional user info, a
	        // host that may be wrapped in square brackets and may hold colons, optional port and
	        // path, or a "news:" form.
	        super("^((http|https|ftp|file)\\:\\/\\/([a-zA-Z0-0]*:[a-zA-Z0-0]*(@))?(\\[)?[a-zA-Z0-9-\\.:]+(\\])?(\\.[a-zA-Z]{2,3})?(:[a-zA-Z0-9]*)?\\/?(([a-zA-Z0-9-\\._\\?\\,\\'\\/\\+&amp;:@\\$#\\=~\\*\\!\\(\\)])|(%[a-f0-9]{2}))*)|((news)\\:[a-zA-Z0-9\\.]*)$");
	    }

		public void validate(Object value) throws CFTypeValidationException
		{
		    if (value == null)
		    {
		        throw new InvalidURLTypeException();
		    }
		    // Same null and mailto handling as CFURLValidator, but isValid here is the inherited
		    // regex match against the lowercased text.
		    String url = (value.toString()).toLowerCase().trim();
					if(url.startsWith("mailto:")){
						ServiceFactory.getMailSpoolService().validateEmail(url.substring("mailto:".length()));
					}
					else if(!isValid(url)){
						throw new InvalidURLTypeException();
					}
		}

		public Object cast(Object value) throws ExpressionException
		{
		    return Cast._String(value).toLowerCase();
		}
	}


	static class CFRegExValidator extends CFTypeValidator
	{
	    /**
	     * Matcher for REs
	     */
	    protected final Pattern pattern;
	    /**
	     * Compiled lazily on the first Java-engine match and then cached in this non-final field;
	     * the ORO pattern field is compiled in the constructor.
	     */
	    protected java.util.regex.Pattern javaPattern;
		protected final String regexPattern;

	    public CFRegExValidator()
	    {
			// With no pattern, validate(value) throws IllegalStateException; only the two-argument
			// validate, which takes its own pattern, is usable.
			regexPattern = null;
	        pattern = null;
	        javaPattern = null;
	    }

	    public CFRegExValidator(String regexPattern)
	    {
			this.regexPattern = regexPattern;	        
	        pattern = StringFunc.getPattern(regexPattern, true);
	    }

	    protected boolean isValid(Object value)
	    {
	    	String thisvalue = Cast._String(value);
			// The engine setting is read on every call, so changing it affects the next check
			// without rebuilding the validator; both branches require the whole value to match,
			// not a substring.
			boolean useJavaAsRegexEngine = ServiceFactory.getRuntimeService().isJavaRegexEngineEnabled();
			if(!useJavaAsRegexEngine)
			{
				PatternMatcherInput input = new PatternMatcherInput(thisvalue);
				PatternMatcher matcher = new Perl5Matcher();
				return matcher.matches(input, pattern);
			}
			else
			{
				if(javaPattern==null)
					javaPattern = StringFunc.getPatternJava(regexPattern, true);
								
				Matcher matcher = javaPattern.matcher(thisvalue);
	    		// matches() must match the whole value, as ORO matches() does.
	    		return matcher.matches();
	    	}
	    }

	    public void validate(Object value) throws CFTypeValidationException
	    {
	    	// Guards validators built with the no-argument constructor, such as the "regex" entry
	    	// of the extended map.
	    	if (pattern == null)
	            throw new IllegalStateException();

			if (!isValid(value))
	            throw new InvalidRegExTypeException();
	    }

	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    	// The pattern here comes from the caller, not from the instance; the value is trimmed
	    	// first and must match the pattern as a whole according to REMatch.
	    	String thisvalue = (Cast._String(value)).trim();

		    // match is true when the value does NOT match, so the name reads inverted: a failed
		    // REMatch throws InvalidRegExTypeException.
		    boolean match = !StringFunc.REMatch(thisvalue, pattern);

	        if (match)
	            throw new InvalidRegExTypeException();
	    }

		public Object cast(Object value) throws ExpressionException
		{
		    return Cast._String(value);
		}
	}


	final static class CFTimeValidator extends CFTypeValidator
	{
		public void validate(Object value) throws CFTypeValidationException
	    {
	    	// Like the date check but without the numeric fallback: a non-String, non-Date value
	    	// fails through ClassCastException, and so does any string DateUtils.parseDateTime
	    	// rejects.
	    	if (value instanceof Date)
	    		return;

	        try
	        {
	            DateUtils.parseDateTime((String) value);
	        }
	        catch (RuntimeException ex)
	        {
	            throw new InvalidTimeTypeException();
	        }
	    }
	    
	    
	    public void validate(Object value, String pattern) throws CFTypeValidationException
	    {
	    }	    
	    
		public Object cast(Object value) throws ExpressionException
		{
		    return Cast._Date(value);
		}
	}

	public static class InvalidComplexTypeException extends CFTypeValidationException
	{
		/**
		 * Name of the expected complex type, e.g. "array" or "struct", for use when reporting the
		 * failure.
		 */
		public String type;
		public InvalidComplexTypeException(String type)
	    {
	        this.type = type;
	    }
	}

	public static class InvalidVariableNameException extends CFTypeValidationException
	{
		/**
		 * The rejected name exactly as converted by Cast._String, kept for reporting.
		 */
		public String value;
		public InvalidVariableNameException(String value)
	    {
	        this.value = value;
	    }
	}
	
	/**
	 * These exceptions carry no data; callers tell the failure kind apart by the exception class
	 * alone.
	 */
	public static class InvalidUUIDTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidGUIDTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidCreditCardTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidEmailTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidSSNTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidTelephoneTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidZipCodeTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidURLTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidRegExTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidRegExRequiredTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidEuroDateTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidTimeTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidClosureTypeException extends CFTypeValidationException
	{
	}

	public static class InvalidUDFTypeException extends CFTypeValidationException
	{
	}
}
