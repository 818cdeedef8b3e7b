/*
 * Static checks for form field strings, in which an empty string passes every check. Date and time
 * checks defer to DateUtils, or to the locale after numeric-only strings are rejected.
 * validateFloat first runs stripNumericNoise, which removes the characters listed in
 * numericNoisePattern, then tests what remains. validateRange parses the raw string and compares
 * it to optional inclusive bounds.
 */
package coldfusion.filter;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.locale.CFLocale;
import coldfusion.runtime.locale.CFLocaleBase;
import coldfusion.tagext.validation.CFIntegerValidator;
import coldfusion.tagext.validation.CFNumberValidator;
import coldfusion.tagext.validation.InvalidSimpleTypeException;
import coldfusion.util.DateUtils;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

public class StringValidator {
    
    /**
     * Compiled once at class load as a read-only pattern shared by every stripNumericNoise call;
     * if compilation failed it would stay null, since the error is only printed.
     */
    static Pattern numericNoisePattern;
   
    static {
        try
        {
            Perl5Compiler compiler = new Perl5Compiler();
            numericNoisePattern = compiler.compile("[$£¥\u0080,~+]", Perl5Compiler.READ_ONLY_MASK);
        }
        catch (MalformedPatternException e)
        {
            e.printStackTrace();
        }
    }


    public static boolean validateDate(String dateString) {
        if(dateString.length() == 0)
            return true;
        else if(DateUtils.isDate(dateString)) {
            return true;
        }
        return false;
    }


    /**
     * Strings that CFLocaleBase.isNumberOnly flags are rejected before the locale is asked, so a
     * bare number never counts as a date here.
     */
    public static boolean validateDate(String dateString, CFLocale cfLocale) {
        if(dateString.length() == 0)
            return true;
        else if(CFLocaleBase.isNumberOnly(dateString))
            return false;
        return cfLocale.IsDate(dateString);
    }


    public static boolean validateFloat(String floatString) {
        if(floatString.length() == 0)
            return true;
        try {
            // Input rejected by checkValidNumericNoise throws, which is reported as false;
            // accepted input such as "$1,234.50" becomes "1234.50" before the numeric test.
            floatString = stripNumericNoise(floatString, false);
        }
        catch(Exception ex) {
            return false;
        }
        return CFPage.IsNumeric(floatString);
    }


    /**
     * No noise is stripped here. A null bound is open and both bounds are inclusive: "5" with min
     * 1 and max 10 passes, "11" fails, and any finite number passes when both are null.
     */
    public static boolean validateRange(String numberString, Double min, Double max) {
        if(numberString.length() == 0)
            return true;

        double value = 0.0;
        try {
            value = Double.parseDouble(numberString);
            // Strings such as "Infinity", "NaN" or "1e400" (which parses to infinity) are
            // rejected.
            if(Double.isInfinite(value) || Double.isNaN(value))
                return false;
        }
        catch(NumberFormatException ex) {
            return false;
        }
        
        if(min != null && max != null) {
            if((value >= min) && (value <= max))
                return true;
        }
        else if(min != null) {
            if(value >= min)
                return true;
        }
        else if(max != null) {
            if(value <= max)
                return true;
        }
        else
            return true;
        
        return false;
    }


    public static boolean validateTime(String timeString) {
        return validateDate(timeString);
    }


    /**
     * The integer flag picks the exception type for rejected input. Accepted input has every match
     * of the pattern replaced by an empty string.
     */
    public static String stripNumericNoise(String input, boolean integer)  {

        if(CFNumberValidator.checkValidNumericNoise(input, integer))
        {
            Perl5Matcher matcher = new Perl5Matcher();
            return Util.substitute(matcher, numericNoisePattern, new Perl5Substitution("",Perl5Substitution.INTERPOLATE_ALL), input, Util.SUBSTITUTE_ALL);
        }
        else {
            if(integer)
                throw new CFIntegerValidator.IntegerParseException(input);
            else
                throw new InvalidSimpleTypeException("numeric");
        }
    }
}
