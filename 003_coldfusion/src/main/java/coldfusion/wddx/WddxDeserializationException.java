/*
 * Base deserialization error carrying public detail message and error context strings, both empty
 * by default; setErrorContext lets a caller attach context later.
 */
package coldfusion.wddx;

import coldfusion.runtime.ApplicationException;

public class WddxDeserializationException extends ApplicationException
{
	public String detailMessage;
	public String errorContext;

	public WddxDeserializationException()
	{
		detailMessage = "";
		errorContext = "";
	}

	public WddxDeserializationException(Throwable rootCause)
	{
		// A null rootCause throws NullPointerException here.
		detailMessage = rootCause.getMessage();
		errorContext = "";
	}

	public WddxDeserializationException(String message)
	{
		detailMessage = message;
		errorContext = "";
	}

	public void setErrorContext(String errorContext)
	{
		this.errorContext = errorContext;
	}

}
