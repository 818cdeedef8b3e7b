/*
 * A Formatter that converts any value to Boolean through Cast and ignores the service and name
 * arguments.
 */
package coldfusion.server;

import coldfusion.runtime.Cast;

public class BooleanFormatter implements Formatter
{
	public BooleanFormatter(){}
	public Object format(Object value, Service service, String name)
	{
		return Cast._cast(value, Boolean.class);	
	}
}
