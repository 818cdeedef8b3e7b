/*
 * Implements a flush tag with two modes: with an interval it unwraps enclosing BodyContent writers
 * down to the NeoJspWriter and sets that writer's flush threshold in bytes. Without an interval it
 * flushes the current writer at once, which works only when that writer is itself a NeoJspWriter.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.NeoJspWriter;
import coldfusion.tagext.GenericTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Represents the functionality of the cfflush tag.
 *
 */
public final class FlushTag extends GenericTag {

    private int bytes;
    private boolean autoflush = false;

    /**
     * Sets the interval of flush.
     */
    public void setInterval(int interval) {
        this.bytes = interval;
        // Any call to this setter switches the tag into threshold mode, even with an interval of
        // zero.
        this.autoflush = true;
    }

    /**
     * Starts the tag.
     */
    public int doStartTag() throws JspException {
        JspWriter writer = out;
        if (autoflush) {
            // Each BodyContent is unwrapped through getEnclosingWriter until a NeoJspWriter is
            // reached.
            while (! (writer instanceof NeoJspWriter) )
                writer = ((BodyContent) writer).getEnclosingWriter();
            ((NeoJspWriter) writer).setFlushThreshold(this.bytes);
        } else {
            if (writer instanceof NeoJspWriter) {
                try {
                    ((NeoJspWriter) writer).flush();
                } catch (IOException ex) {
                    throw new UnexpectedFlushException(ex.getMessage());
                }
            } else {
                // An immediate flush is done only on a NeoJspWriter; any other writer, such as
                // buffered body content, raises this exception.
                throw new InvalidFlushLocationException();
            }
        }
        return SKIP_BODY;
    }

    public static class InvalidFlushLocationException extends ApplicationException {
    }

    public static class UnexpectedFlushException extends ApplicationException {
        String errmsg;
        UnexpectedFlushException(String exceptionMsg) {
            errmsg = exceptionMsg;
        }
        public String geterrmsg() {
            return errmsg;
        }
    }
}
