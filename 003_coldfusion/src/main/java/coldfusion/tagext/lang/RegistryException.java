/*
 * A registry-specific NativeCFXException that carries only a message.
 */
package coldfusion.tagext.lang;

import coldfusion.tagext.NativeCFXException;

public class RegistryException extends NativeCFXException 
{
	public RegistryException(String message)
	{
		super(message);
	}
}
