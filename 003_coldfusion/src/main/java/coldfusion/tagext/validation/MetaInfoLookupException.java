/*
 * Application exception that wraps a cause, passing it to the superclass constructor and also
 * keeping it in the public rootCause field.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.ApplicationException;

public class MetaInfoLookupException extends ApplicationException {
	
	public Throwable rootCause;

	public MetaInfoLookupException(Throwable rootCause)
	{
		super(rootCause);
		this.rootCause = rootCause;
	}
}
