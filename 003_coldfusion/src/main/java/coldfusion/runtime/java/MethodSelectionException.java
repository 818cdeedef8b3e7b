package coldfusion.runtime.java;

import coldfusion.runtime.ObjectException;

/**
* Called when there is a problem matching a method
* on a Java object.
*
*
*/
public class MethodSelectionException extends ObjectException
{
	/**
	* Name of the method we couldn't find
	*/
	public String MethodName;

	/**
	 * Thrown both when no method matches and when several match equally, with no cause attached.
	 */
	public MethodSelectionException( String InMethodName )
	{
		this.MethodName = InMethodName;
	}

}
