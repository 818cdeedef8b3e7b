/*
 * Ends processing of the page at the exit tag. doEndTag looks for the nearest enclosing ModuleTag
 * and, if there is one, passes the method attribute to its exit. Outside a module, a method of
 * "Loop" (in any case) throws InvalidExitLoopMethodException. Either way it returns SKIP_PAGE.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.GenericTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public final class ExitTag
    extends GenericTag
{
    private String method;

    public static class InvalidExitLoopMethodException
	extends ApplicationException
    {
	InvalidExitLoopMethodException() {}
    }

    public void setMethod(String o)
    {
	this.method = o;
    }

    public int doEndTag()
	throws JspException
    {
	// ModuleTag's class is loaded on first use and cached in moduleTagClass.
	ModuleTag template =
	    (ModuleTag)TagSupport.findAncestorWithClass(this,
							moduleTagClass == null
							? (moduleTagClass = classForName("coldfusion.tagext.lang.ModuleTag"))
							: moduleTagClass);

	if (template == null) {
	    if ("Loop".equalsIgnoreCase(this.method)) {
		throw new InvalidExitLoopMethodException();
	    }

	} else {
	    template.exit(this.method);
	}
	
	return SKIP_PAGE;
    }
    
    static Class moduleTagClass;

    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	}
	catch (ClassNotFoundException cnf) {
	    throw new NoClassDefFoundError(cnf.getMessage());
	}
    }
}
