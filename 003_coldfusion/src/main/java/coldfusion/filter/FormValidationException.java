/*
 * An exception that carries validator messages as one HTML fragment in errors, wrapping each
 * message in an li element. An empty list yields an empty string.
 */
package coldfusion.filter;

import coldfusion.runtime.ApplicationException;

import java.util.ArrayList;

public class FormValidationException extends ApplicationException
{
	public FormValidationException(ArrayList validatorErrors){
		StringBuffer err = new StringBuffer();
		int count = validatorErrors.size();
		for(int i = 0; i < count; i++){
			err.append("<li>").append(validatorErrors.get(i)).append("</li>");
		}
		errors = err.toString();
	}

	public String errors;
	
}
