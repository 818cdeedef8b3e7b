/*
 * Carries form validation failures as one HTML string: each error's toString is HTML-escaped and
 * wrapped in <li></li>, in list order, and an empty list gives an empty string.
 */
package coldfusion.filter;

import coldfusion.runtime.ApplicationException;
import coldfusion.server.StringFormatter;

import java.util.ArrayList;

public class FormValidationException extends ApplicationException
{
	public String errors;

	public FormValidationException(ArrayList validatorErrors)
    {
		StringBuffer errors = new StringBuffer();

		int count=validatorErrors.size();
		for(int i=0;i<count;++i)	{
			errors.append("<li>").append(StringFormatter.htmlEditFormat(validatorErrors.get(i).toString(), 2.0d)).append("</li>");
		}
		this.errors = errors.toString();
    }
}
