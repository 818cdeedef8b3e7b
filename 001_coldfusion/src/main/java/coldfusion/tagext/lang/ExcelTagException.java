/*
 * Wraps a caught throwable in an ApplicationException subtype.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;

public class ExcelTagException extends ApplicationException {

	public ExcelTagException(Throwable ex) {
		super(ex);
	}

}
