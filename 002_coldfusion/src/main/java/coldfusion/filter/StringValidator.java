/*
 * Validation helpers for submitted form strings. Every check treats an empty string as valid.
 * Dates are tested through the date utilities or a locale. Numbers first lose the currency and
 * grouping characters matched by numericNoisePattern before the numeric test. Ranges parse a
 * double and compare it with optional bounds.
 */
package coldfusion.filter;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.locale.CFLocale;
import coldfusion.runtime.locale.CFLocaleBase;
import coldfusion.util.DateUtils;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

public class StringValidator {
	/**
	 * Compiled once in the static block and shared by every caller. The read-only mask lets many
	 * matchers use this one pattern at the same time.
	 */
	static Pattern numericNoisePattern;
	static {
		try {
			Perl5Compiler compiler = new Perl5Compiler();
			numericNoisePattern = compiler.compile("[$\u00a3\u00a5\u0080,~+]",
					Perl5Compiler.READ_ONLY_MASK);
		} catch (MalformedPatternException e) {
			e.printStackTrace();
		}
	}

	public static boolean validateDate(String dateString) {
		if (dateString.length() == 0)
			return true;
		else if(DateUtils.isDate(dateString)) {
			return true;
		}
		return false;
	}

	public static boolean validateDate(String dateString, CFLocale cfLocale) {
		if (dateString.length() == 0)
			return true;
		else if (CFLocaleBase.isNumberOnly(dateString))
			return false;
		return cfLocale.IsDate(dateString);
	}

	public static boolean validateFloat(String floatString) {
		if (floatString.length() == 0)
			return true;
		return CFPage.IsNumeric(stripNumericNoise(floatString));
	}

	/**
	 * A null min or max leaves that side open, and when both are null any finite number passes.
	 * For example, "5" with min 1 and no max returns true, and "abc" returns false.
	 */
	public static boolean validateRange(String numberString, Double min,
			Double max) {
		if (numberString.length() == 0)
			return true;

		double value;
		try {
			// parseDouble accepts text such as "Infinity" and "NaN", so the next line turns those
			// results down.
			value = Double.parseDouble(numberString);
			if (Double.isInfinite(value) || Double.isNaN(value))
				return false;
		} catch (NumberFormatException ex) {
			return false;
		}
		if (min != null && max != null) {
			if (value >= min && value <= max)
				return true;
		} else
		if (min != null) {
			if (value >= min)
				return true;
		} else
		if (max != null) {
			if (value <= max)
				return true;
		} else
			return true;
		return false;
	}

	public static boolean validateTime(String timeString) {
		return validateDate(timeString);
	}

	/**
	 * A limit of -1 substitutes every match, not just the first one. For example, "$1,234" becomes
	 * "1234".
	 */
	public static String stripNumericNoise(String input) {
		return Util.substitute(new Perl5Matcher(), numericNoisePattern,
				new Perl5Substitution("", 0), input, -1);
	}
}
