/*
 * Flushes page output. With an interval, it walks out through the enclosing BodyContent writers to
 * the page's NeoJspWriter and sets its flush threshold. Without an interval, it flushes at once,
 * and the current writer must be that NeoJspWriter and not a body buffer.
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
 * CFFLUSH Tag Implementation
 */
public final class FlushTag extends GenericTag
{
    /**
     * Flush threshold passed to setFlushThreshold.
     */
    private int bytes;
    private boolean autoflush = false;

    public void setInterval(int interval)
    {
        bytes = interval;
        // Any interval, including 0, selects threshold mode.
        autoflush = true;
    }

    public int doStartTag() throws JspException
    {
        onTagStart();
        JspWriter out = this.out;
        if (autoflush)
        {
            JspWriter writer;
            // Each writer that is not a NeoJspWriter is taken to be a BodyContent and replaced by
            // its enclosing writer.
            for (writer = out;
                writer instanceof NeoJspWriter == false;
                writer = ((BodyContent)writer).getEnclosingWriter()) {}
            ((NeoJspWriter)writer).setFlushThreshold(bytes);
        }
        else
        {
            // Inside a buffered body the current writer is not the page writer, so an immediate
            // flush is rejected.
            if (out instanceof NeoJspWriter == false)
                throw new InvalidFlushLocationException();
            try
            {
                ((NeoJspWriter)out).flush();
            }
            catch (IOException e)
            {
                // Only the IOException message is kept.
                throw new UnexpectedFlushException(e.getMessage());
            }
        }
        onTagEnd();
        return SKIP_BODY;
    }

    ////////////// Exceptions ///////////////////////////

    public static class InvalidFlushLocationException extends ApplicationException
    {
        InvalidFlushLocationException()
        {
        }
    }

    public static class UnexpectedFlushException extends ApplicationException
    {
        String errmsg;

        UnexpectedFlushException(String message)
        {
            errmsg = message;
        }

        public String geterrmsg()
        {
            return errmsg;
        }
    }
}
