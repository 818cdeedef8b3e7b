/*
 * Handles an exit at tag end. It finds the nearest enclosing ModuleTag and hands the method to its
 * exit. Outside a module, method "Loop" raises InvalidExitLoopMethodException. Any other method
 * does nothing, and the page is still skipped.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.GenericTag;

import javax.servlet.jsp.JspException;

public final class ExitTag extends GenericTag {
	private String method;

	public void setMethod(String o){ method = o;}

	public int doEndTag() throws JspException {
		onTagStart();
		ModuleTag template = (ModuleTag)findAncestorWithClass(this,ModuleTag.class);
		if (template == null) {
			if ("Loop".equalsIgnoreCase(method))	{
				// When calledName is set, the exception reports "exit function" instead of "cfexit
				// tag".
				if(calledName != null)
					throw new InvalidExitLoopMethodException(true);
				throw new InvalidExitLoopMethodException(false);
			}
		} else
			template.exit(method);
			
		onTagEnd();
		return SKIP_PAGE;
	}
	
	public static class InvalidExitLoopMethodException extends ApplicationException {
		public String tagName = "cfexit tag"; 	
		 InvalidExitLoopMethodException(boolean func){
			if(func) tagName = "exit function";
		}
	}
}
