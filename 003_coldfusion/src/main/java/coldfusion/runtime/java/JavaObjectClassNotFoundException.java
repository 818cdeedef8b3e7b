package coldfusion.runtime.java;

/**
* The user has indicated a specific java class, and it couldn't
* be found. There is no predefined exception for this.
*
*
*/
public class JavaObjectClassNotFoundException extends JavaObjectInstantiationException
{
	/**
	 * The class name that failed to load, kept apart from the cause's message.
	 */
	public String ClassName;

	public JavaObjectClassNotFoundException (
		String ClassName, Throwable x )
	{
		super ( x ) ;
		this.ClassName = ClassName;
	}
}
