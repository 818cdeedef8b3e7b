package coldfusion.runtime;

import java.util.Map;

import javax.servlet.jsp.PageContext;

/*
 * This scope class is used to enable the "super" keyword in coldfusion, e.g.
 * "return super.fooBar();".  The named UDF is looked up in this scope and invoked.
 */

public class SuperScope extends LocalScope implements NamedInvokable {

	/**
	 * Call a method on this scope. The code generator uses this for
	 * "super" methods
	 *
	 * @param methodName the name the method to invoke.
	 * @param argz the Map arguments to the method.  They are Coldfusion style
	 * objects
	 * @param pageContext the PageContext
	 * @return The return of the invocation
	 * @exception Throwable the exception thrown by the called method
	 */
	public Object invoke(String methodName, Map argz, PageContext pageContext) throws Throwable {    
		// a call like "super.foobar()".  The udf is found in this scope.
		Object methodVal = this.get(methodName);
		// The UDF is looked up by name in this scope, which holds the parent's methods, and called
		// with the current page.
		return CfJspPage._invokeUDF(methodVal , methodName, (CFPage)pageContext.getPage(), argz);
	}
}
