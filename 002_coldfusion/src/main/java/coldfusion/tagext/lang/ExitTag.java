/*
 * Ends processing from inside a custom tag module or reports misuse. doEndTag looks for an
 * enclosing ModuleTag and passes the method to its exit. With no enclosing module and method
 * "Loop", it throws InvalidExitLoopMethodException, flagged by whether calledName is set. Unless
 * an exception is thrown, it returns SKIP_PAGE.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.GenericTag;

import javax.servlet.jsp.JspException;

public final class ExitTag extends GenericTag {

    private String method;

    public void setMethod(String o) {
        method = o;
    }

    public int doEndTag() throws JspException {
        ModuleTag template = (ModuleTag) findAncestorWithClass(this,
                ModuleTag.class);

        if (template == null) {
            if ("Loop".equalsIgnoreCase(method)) {
                if (this.calledName != null) {
                    throw new InvalidExitLoopMethodException(true);
                } else {
                    throw new InvalidExitLoopMethodException(false);
                }
            }

        } else {
            template.exit(method);
        }

        return SKIP_PAGE;
    }

    public static class InvalidExitLoopMethodException extends
            ApplicationException {
        public String tagName = "cfexit tag";

        /**
         * When func is true the message names "exit function"; otherwise it keeps "cfexit tag".
         */
        InvalidExitLoopMethodException(boolean func) {
            if (func)
                tagName = "exit function";
        }
    }

}
