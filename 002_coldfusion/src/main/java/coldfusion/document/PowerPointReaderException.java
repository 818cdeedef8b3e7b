/*
 * Carries the message of an I/O failure while reading slides or writing slide images.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class PowerPointReaderException extends ApplicationException
{
	public String errMsg = null;	

	public PowerPointReaderException(String errMsg)
	{			
		this.errMsg = errMsg;		
	}
}
