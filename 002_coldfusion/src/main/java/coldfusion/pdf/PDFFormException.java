package coldfusion.pdf;

import coldfusion.runtime.ApplicationException;

public class PDFFormException extends ApplicationException
{
	
	/**
	 * The resource-bundle text is kept in this public field; no constructor passes it to the
	 * superclass.
	 */
	public String message;
	/**
	 * @param message The message to set.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	public PDFFormException() {
		super();
	}

	public PDFFormException(Throwable e) {
		super(e);
	}
	
	/**
	 * Exception with message from Resource Bundle and an inner exception
	 */
	public PDFFormException(Throwable e, String message)
	{
		super(e);
		this.message = message;		
	}
	

	/**
	 *  Exception with a message from Resource Bundle
	 */
	public PDFFormException(String message) {
		this.message = message;
	}


}
