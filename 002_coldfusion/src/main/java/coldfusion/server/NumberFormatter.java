/*
 * Turns arbitrary values into numbers or locale-formatted strings, and checks whether a value
 * reads as a number. Both string formatters use one scheme: round the value, write one '9' per
 * integer digit plus a trailing comma as the mask, and pass it to a CFLocale's FormatNumber. The
 * Locale form uses that locale's CFLocale; the other uses the default one through format(double,
 * String). Blank input counts as zero.
 */
package coldfusion.server;

import coldfusion.runtime.Cast;
import coldfusion.runtime.locale.CFLocale;
import coldfusion.runtime.locale.CFLocaleMgr;
import coldfusion.runtime.locale.CFLocaleMgrException;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formatter for numeric values, using the locale number formatting
 * of CFLocale.
 */
public class NumberFormatter implements Formatter {

    /**
     * Casts the value to a Number.
     */
    public Object format(Object value, Service service, String mask) {
        // The service and mask arguments are ignored; the result depends only on the cast to
        // Number.
        return Cast._cast(value, Number.class);     
    }

    /**
     * Formats the integer part of the value in the given locale.
     */
    public static String format(Object value, Locale fmt_locale) {

        double number = formattableDouble(value);

        DecimalFormatSymbols sym = new DecimalFormatSymbols(fmt_locale);
        char MINUS_SIGN = sym.getMinusSign();
        char ECHAR = 'E';
        char COMMA = ',';
        char DECIMAL = '.';
        char NINE = '9';

        StringBuffer newMask = new StringBuffer ("");
        // The integer digits of the mask come from the rounded value, so 1234.5 rounds to 1235 and
        // yields the mask "9999,".
        long newnum  = Math.round(number);

        String mask = String.valueOf(newnum);
        int maskLength = mask.length();
        String numStr = String.valueOf(number);
        // When rounding carries into an extra digit, the mask is cut by one. For example, 9.6
        // rounds to 10, whose length 2 exceeds the '.' index 1 in "9.6", so the mask is only "9,".
        // Values printed in E notation skip this cut.
        if (maskLength > numStr.lastIndexOf(".") && numStr.lastIndexOf(ECHAR) < 0) {
            maskLength = mask.length() - 1;
        }
        if (mask.toUpperCase().lastIndexOf(ECHAR) < 0) {
            for (int i = 0; i < maskLength; i++) {
                // Characters equal to this locale's minus sign are copied as they are, and every
                // digit becomes '9'.
                if ((mask.charAt(i) == COMMA) || (mask.charAt(i) == DECIMAL) || (mask.charAt(i) == MINUS_SIGN)) {
                    if (mask.charAt(i) == DECIMAL) {
                        break;
                    } else {
                        newMask.append(mask.charAt(i));
                    }
                } else {
                    newMask.append(NINE);
                }
            }
        }

        // finish at integer spaces.
        newMask.append(',');        
        CFLocale cfl = CFLocaleMgr.getMgr().getCFLocale(fmt_locale);
        try {
            // Any exception from formatting yields an empty string instead of propagating.
            return cfl.FormatNumber(number, newMask.toString()).trim();
        } catch ( Exception e ) {
            return "";
        }
    }

    /**
     * Formats numbers in the default locale format
     */
    public static String format(Object value) {
        double number = formattableDouble(value);

        // Build a mask with as many digits as the integer part of the double value.
        StringBuffer newMask = new StringBuffer ("");
        char COMMA = ',';
        char DECIMAL = '.';
        char NINE = '9';
        char ECHAR = 'E';
        char MINUS_SIGN = '-';

        // Same mask scheme as the Locale form, except the minus sign is always '-', so -12.0 gives
        // the mask "-99,".
        long newnum  = Math.round(number);
        String mask = String.valueOf(newnum);
        int maskLength = mask.length();
        String numStr = String.valueOf(number);
        if (maskLength > numStr.lastIndexOf(".") && numStr.lastIndexOf(ECHAR) < 0) {
            maskLength = mask.length() - 1;
        }

        if (mask.toUpperCase().lastIndexOf(ECHAR) < 0) {
            for (int i = 0; i < maskLength; i++) {
                if ((mask.charAt(i) == COMMA) || (mask.charAt(i) == DECIMAL) || (mask.charAt(i) == MINUS_SIGN)) {
                    if (mask.charAt(i) == DECIMAL) {
                    break;
                } else {
                    newMask.append(mask.charAt(i));
                }
                } else {
                    newMask.append(NINE);
                }
            }
        }
        // finish at integer spaces.
        newMask.append(',');

        // The result is trimmed here; format(double, String) returns it untrimmed, or "" when the
        // default locale cannot be obtained.
        return format(number, newMask.toString()).trim();
    }

    public static String format(double number, String mask) {
        try {
            CFLocale cfl = CFLocaleMgr.getMgr().getDefaultCFLocale();
            return cfl.FormatNumber(number, mask);
        } catch (CFLocaleMgrException e ) {
            return "";
        }
    }

    /**
     * A value whose string form is empty maps to 0.0, so blank input formats as zero instead of
     * failing the double cast.
     */
    private static double formattableDouble(Object value) {
        if (Cast._String(value).length() == 0) {
            return 0.0;
        }
        return Cast._double(value);
    }
    
    public static boolean isNumeric(Object NumberAsString, String locale_string) {
        boolean rc = true;
        
        // Integer and Double count as numeric without parsing. Any other non-String, including
        // null and other Number types such as Long, counts as not numeric.
        if ((NumberAsString instanceof Integer) || (NumberAsString instanceof Double)) {
            rc = true;
        }
        else if ((NumberAsString instanceof String) == false) {
            rc = false;
        }
        else
        {        
            CFLocale cfl = CFLocaleMgr.getMgr().getCFLocale(locale_string);
            try {
                // A String is numeric exactly when the locale's ParseNumber does not throw; the
                // parsed value is discarded.
                cfl.ParseNumber((String) NumberAsString);
                rc = true;
            } catch ( Exception e ){
                    rc = false;
            }
        }
        return rc;
    }
}
