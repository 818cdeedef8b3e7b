/*
 * Casts config values to Number and formats numbers as strings with locale-specific separators.
 * Both static format overloads that take an Object build a mask in the same way: round the value
 * to a long, turn each digit into 9 and keep any sign character, then add a trailing comma. The
 * locale overload formats with that locale's CFLocale, while the other uses the default CFLocale
 * through format(double, String). Failures become an empty string. isNumeric accepts Integer and
 * Double directly and parses a String with the named locale.
 */
package coldfusion.server;

import coldfusion.runtime.Cast;
import coldfusion.runtime.locale.CFLocale;
import coldfusion.runtime.locale.CFLocaleMgr;
import coldfusion.runtime.locale.CFLocaleMgrException;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatter implements Formatter {

    public Object format(Object value, Service service, String propertyName) {
        return Cast._cast(value, Number.class);
    }

    /**
     * formats a number to look localeish
     * @param obj   number to format (double)
     * @param rbcLocale java Locale to use for numeric formatting
     * @return The string version of the number with decimal and thousand separators appropriate for that locale
     */
    public static String format(Object obj, java.util.Locale rbcLocale){
    	// An empty string counts as 0, so format("") formats zero.
    	double dbl = formattableDouble(obj);
    	DecimalFormatSymbols sym = new DecimalFormatSymbols(rbcLocale);
    	char MINUS_SIGN = sym.getMinusSign();
    	char ECHAR = 'E', COMMA = ',', DECIMAL = '.', NINE='9';
        StringBuffer newMask = new StringBuffer("");
        // The mask comes from the rounded value; for example, 1234.56 rounds to 1235, giving
        // "1235", which the loop turns into "9999".
        long newnum = Math.round(dbl);
        String mask = String.valueOf(newnum);
        int maskLength = mask.length();

        // Large doubles print in exponent form, so the dot sits at index 1; for 1.0E7 the mask
        // "10000000" has 8 characters, so only 7 become mask characters.
        if (maskLength > String.valueOf(dbl).lastIndexOf("."))
            maskLength = mask.length() - 1;

        if (mask.toUpperCase().lastIndexOf(ECHAR) < 0) {
            // A long's string holds only digits and an optional '-', so the comma and decimal
            // branches are reached only if the locale's minus sign is one of them.
            for (int i = 0; i < maskLength; i++) {
                if ((mask.charAt(i) == COMMA) ||
                      (mask.charAt(i) == DECIMAL) || mask.charAt(i) == MINUS_SIGN)
                {
                    if (mask.charAt(i) == DECIMAL)
                        break;

                    newMask = newMask.append(mask.charAt(i));
                }
                else
                {
                    newMask = newMask.append(NINE);
                }
            }
        }

        // The trailing comma is part of the mask, so 1234.56 is formatted with "9999,".
        newMask = newMask.append(COMMA);
        CFLocale cflocale = CFLocaleMgr.getMgr().getCFLocale(rbcLocale);

        // Any exception from the locale lookup's result or from FormatNumber gives an empty
        // string.
        try {
            return cflocale.FormatNumber(dbl, newMask.toString()).trim();
        } catch (Exception e) {
            return "";
        }
    }
    
    public static String format(Object obj) {
        double dbl = formattableDouble(obj);
        StringBuffer newMask = new StringBuffer("");

        char COMMA    = ',';
        char DECIMAL  = '.';
        char NINE     = '9';
        char ECHAR    = 'E';
        char MINUS_SIGN = '-';

        long newnum = Math.round(dbl);
        String mask = String.valueOf(newnum);
        int maskLength = mask.length();

        if (maskLength > String.valueOf(dbl).lastIndexOf("."))
            maskLength = mask.length() - 1;

        if (mask.toUpperCase().lastIndexOf(ECHAR) < 0) {
            for (int i = 0; i < maskLength; i++) {
                if ((mask.charAt(i) == COMMA) ||
                      (mask.charAt(i) == DECIMAL) || mask.charAt(i) == MINUS_SIGN)
                {
                    if (mask.charAt(i) == DECIMAL)
                        break;

                    newMask = newMask.append(mask.charAt(i));
                }
                else
                {
                    newMask = newMask.append(NINE);
                }
            }
        }

        newMask = newMask.append(COMMA);

        // The result is trimmed here, because format(double, String) returns the formatter output
        // untrimmed.
        return format(dbl, newMask.toString()).trim();
    }

    /**
     * Always uses the default CFLocale; only CFLocaleMgrException is caught and turned into "".
     */
    public static String format(double number, String mask) {
        try {
        	CFLocale cflocale = CFLocaleMgr.getMgr().getDefaultCFLocale();
            return cflocale.FormatNumber(number, mask);
        } catch (CFLocaleMgrException e) {
            return "";
        }
    }
    
    // Get double from the object
    private static double formattableDouble(Object obj)
    {
    	// The value is converted to a string first only to detect emptiness; the actual number
    	// comes from Cast._double.
    	String strValue = Cast._String(obj);
        // If string is empty, return zero as double.
        if (strValue.length() == 0)
        {
        	return 0;
        }
        double dbl = Cast._double(obj);
        return dbl;
    }

    public static boolean isNumeric(Object value, String locale) {
        boolean rc;
        // Only Integer and Double pass directly; other Number types such as Long or Float fall
        // through to false.
        if (value instanceof Integer || value instanceof Double) {
            rc = true;
        } else if (value instanceof String) {
            CFLocale cflocale = CFLocaleMgr.getMgr().getCFLocale(locale);
            // Any exception from ParseNumber makes the string non-numeric for that locale, and a
            // null value fails every instanceof check, so it returns false.
            try {
                cflocale.ParseNumber((String)value);
                rc = true;
            } catch (Exception e) {
                rc = false;
            }
        } else {
            rc = false;
        }

        return rc;
    }
}
