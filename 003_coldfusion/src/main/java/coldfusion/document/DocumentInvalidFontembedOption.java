/*
 * Carries an option string in a public field of an application exception, empty by default.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentInvalidFontembedOption extends ApplicationException
{
	public String option = "";

	public DocumentInvalidFontembedOption(String option)
	{
		this.option = option;
	}
}
