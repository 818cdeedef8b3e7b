/*
 * An ApplicationException that can wrap a cause and carries its own public message field, set by a
 * constructor or later through setMessage; otherwise null.
 */
package coldfusion.pdf.core;

import coldfusion.runtime.ApplicationException;

public class PDFFormException extends ApplicationException
{

	public String message;

	public void setMessage(String message) {
		this.message = message;
	}

	public PDFFormException() {
	}

	public PDFFormException(Throwable cause) {
		super(cause);
	}

	public PDFFormException(Throwable cause, String message) {
		super(cause);
		this.message = message;
	}

	public PDFFormException(String message)
	{
		this.message = message;
	}
}
