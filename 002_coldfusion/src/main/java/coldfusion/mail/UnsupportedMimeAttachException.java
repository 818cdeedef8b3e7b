package coldfusion.mail;

import coldfusion.runtime.ApplicationException;

/**
 * An exception used to denote mime type not supported.
 */

public class UnsupportedMimeAttachException extends ApplicationException
{
	/**
	 * The attribute value naming the unsupported type, for error reporting.
	 */
	public String value = null;

	public UnsupportedMimeAttachException(String attr) 
	{
		value = attr;
	}
}
