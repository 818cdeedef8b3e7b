/*
 * Named callable given a page context, method name, return type and arguments.
 */
package coldfusion.runtime;

public interface CFMethod
{
	public Object invoke(Object pageContext, String methodName, Object returnType, Object[] args)
		throws Throwable;

	public String getName();
}
