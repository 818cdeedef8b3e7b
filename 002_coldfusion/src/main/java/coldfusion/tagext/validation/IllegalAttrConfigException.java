/*
 * Reports a set of tag attributes that matches none of the allowed configurations. Each allowed
 * configuration is a Perl5Pattern over comma-joined attribute names. Its pattern text is turned
 * into one list item that names the required and the optional attributes. The message text comes
 * from RB resource keys.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.StringFunc;
import coldfusion.util.RB;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.oro.text.regex.Perl5Pattern;

public class IllegalAttrConfigException extends TagValidationException
{
	/**
	 * The attribute configuration that was rejected.
	 */
	public String config;
	/**
	 * Empty when no possible configurations are given, otherwise the list of items built below.
	 */
	public String posConfig;

	public IllegalAttrConfigException(String tagName,
			String config,
			Collection possibleConfig) {

		super();

		this.tagName = tagName;
		this.config = config;

		if (possibleConfig == null || possibleConfig.isEmpty()) {
			this.posConfig = "";
		}
		else {
			this.posConfig = this.createConfigCombination(possibleConfig);
		}
	}

	/**
	 * Required names are what remains after removing optional groups such as "(,c)?" or ".?". The
	 * possible names are what remains after stripping every '.', '(', ')' and '?' and collapsing
	 * repeated commas. Optional names are the possible ones minus the required ones. For example,
	 * "a,b(,c)?" gives required "a,b", possible "a,b,c" and optional "c".
	 */
	private String createConfigCombination(Collection possibleConfig) {
		StringBuffer buf = new StringBuffer();

		if( ! possibleConfig.isEmpty() )
			buf.append(RB.getString(this, "header"));

		String optionalRegexp = "(\\([^)]*\\)\\?)|(\\.\\?)";
		String optionalMarkup = "([\\.()?]+)";

		String configure;
		String strRequired;
		String strPossible;
		String strOptional;
		String recomma = ",,+";

		for (Iterator i = possibleConfig.iterator(); i.hasNext(); ) {
			Perl5Pattern pat = (Perl5Pattern)i.next();
			configure = pat.getPattern();

			strRequired = StringFunc.REReplace(configure, optionalRegexp, "", "ALL", true);
			strPossible = StringFunc.REReplace(configure, optionalMarkup, "", "ALL", true);
			strPossible = StringFunc.REReplace(strPossible, recomma, ",", "ALL", true);

			// Removing the markup can leave a comma at either end, which would otherwise produce
			// empty list elements.
			if (strPossible.startsWith(","))
				strPossible = strPossible.substring(1);

			if (strPossible.endsWith(","))
				strPossible = strPossible.substring(0, strPossible.length() - 1);

			final List vecRequired = ListFunc.ListToArray(strRequired, ",");
			final List vecPossible = ListFunc.ListToArray(strPossible, ",");
			// Built as its own list so that removeAll changes only this copy.
			List vecOptional = ListFunc.ListToArray(strPossible, ",");

			vecOptional.removeAll(vecRequired);

			strOptional = Array.ArrayToList(vecOptional, ",");

			// An empty required or optional part is shown with the "none" resource text instead of
			// an empty quote.
			buf.append("<li>");
			buf.append(RB.getString(this, "required")
					+ (strRequired.length() == 0
							? RB.getString(this, "none") : "'" + strRequired + "'")
							+ ". ");
			buf.append(RB.getString(this, "optional")
					+ (strOptional.length() == 0
							? RB.getString(this, "none") : "'" + strOptional + "'")
							+ ". ");
		}

		return buf.toString();
	}
}
