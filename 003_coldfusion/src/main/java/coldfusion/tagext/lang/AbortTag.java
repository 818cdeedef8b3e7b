/*
 * Stops page processing. It first flushes nested body buffers to the page writer, then throws an
 * abort exception that carries the showerror text when it is set.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.AbortException;
import coldfusion.runtime.AbortMessageException;
import coldfusion.tagext.GenericTag;
import coldfusion.util.RuntimeWrapper;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

public final class AbortTag
extends GenericTag {
    private String showerror;

    public void setShowerror(String o) {
        this.showerror = o;
    }

    @Override
    public int doStartTag() throws JspException {
        try {
            JspWriter tempOut = this.out;
            // Each BodyContent is written into its enclosing writer, from the innermost outward,
            // so output buffered by enclosing body tags is kept instead of being lost when the
            // exception unwinds them.
            while (tempOut instanceof BodyContent) {
                BodyContent bc = (BodyContent)tempOut;
                tempOut = bc.getEnclosingWriter();
                bc.writeOut(tempOut);
            }
        }
        catch (IOException ex) {
            throw new RuntimeWrapper(ex);
        }
        if (this.showerror == null) {
            throw new AbortException();
        }
        throw new AbortMessageException(this.showerror);
    }
}
