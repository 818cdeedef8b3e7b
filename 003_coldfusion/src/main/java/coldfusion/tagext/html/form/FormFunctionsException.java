/*
 * Application exception type for form code that declares no members of its own.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.ApplicationException;

public class FormFunctionsException extends ApplicationException
{
}
