/*
 * Carries the rejected value and the name of the attribute that held it as public fields.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;

class ExcelIllegalValueException extends ApplicationException {

	public String value;
	public String attribute;

	public ExcelIllegalValueException (String value, String attribute) {
		this.value = value;
		this.attribute = attribute;

	}

}
