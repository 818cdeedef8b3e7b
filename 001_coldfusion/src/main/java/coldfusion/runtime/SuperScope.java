package coldfusion.runtime;

import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * The Super that is used in CFCs
 */
public class SuperScope extends LocalScope implements NamedInvokable {

	/**
	 * the super function forms are recognized by the compiler and turned into
	 * this invoke call in order to tell at runtime which method to
	 * dispatch onto.
	 */	
	public Object invoke(String methodName, Map args, PageContext pageContext) throws Throwable	{
		// The method is looked up in this scope by name, and the value found is dispatched as a
		// UDF on the calling page.
		Object methodVal = get(methodName);
		return CfJspPage._invokeUDF(methodVal, methodName,
		 		 (coldfusion.runtime.CFPage)pageContext.getPage(), args);
	}

}
