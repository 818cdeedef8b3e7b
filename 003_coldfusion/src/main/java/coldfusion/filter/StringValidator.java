/*
 * Static checks for submitted strings, where each validator accepts the empty string before
 * testing date, numeric or range form.
 */
package coldfusion.filter;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.locale.CFLocale;
import coldfusion.runtime.locale.CFLocaleBase;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

public class StringValidator
{
    static Pattern numericNoisePattern;

    static {
        try {
            Perl5Compiler compiler = new Perl5Compiler();
            // 32768: read-only pattern
            numericNoisePattern = compiler.compile("[$£¥€,~+]", 32768);
        }catch(MalformedPatternException mpe) {
            mpe.printStackTrace();
        }
    }

    public static boolean validateDate(String s)
    {
        if( s.length()==0 )
            return true;

        if(CFPage.IsDate(s))
            return true;
        return false;

    }
    public static boolean validateDate(String s, CFLocale locale)
    {
        if( s.length()==0 )
        return true;

        // Number-only strings are rejected before the locale's date test is tried.
        if(CFLocaleBase.isNumberOnly(s))
            return false;

        if(locale.IsDate(s))
            return true;
        return false;
    }


    public static boolean validateFloat(String s)
    {
        if( s.length()==0 )
             return true;

        // Currency signs, commas, '~' and '+' are removed first, so "$1,234" is tested as "1234".
        return CFPage.IsNumeric( stripNumericNoise(s) );

    }

    public static boolean validateRange(String s, Double min, Double max)
    {
        if( s.length()==0 )
            return true;

        double v = 0.0;
        try {
            // The raw string is parsed without stripping noise, so "$5" fails the range check.
            v = Double.parseDouble(s);
        }
        catch ( NumberFormatException e ) {
            return false;
        }

        // Values beyond double range, such as "1e400", parse to infinity and are rejected.
        if ( Double.isInfinite( v ) )
            return false;

        // A null bound leaves that side open and both bounds are inclusive, e.g. min 1, max 10
        // accepts "10"; with both null any finite number passes.
        if( min != null && max != null ) {
            if( v>=min.doubleValue() && v<=max.doubleValue() )
                return true;
        }
        else if( min != null ) {
            if(v>=min.doubleValue())
                return true;
        }
        else if( max != null ) {
            if(v<=max.doubleValue())
                return true;
        }
        else
            return true;

        return false;
    }

    public static boolean validateTime(String s)
    {
        return validateDate(s);
    }

    static public String stripNumericNoise(String s) {
        // The -1 limit replaces every match with the empty substitution.
        return Util.substitute(new Perl5Matcher(), numericNoisePattern, new Perl5Substitution("", 0), s, -1);
    }

}
