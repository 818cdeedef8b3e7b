/*
 * Contract for an output sink that tracks nested output and suppression counts and switches output
 * on and off. It also handles whitespace, exposes its CharBuffer with a settable logical mark, and
 * returns the JspWriter behind it.
 */
package coldfusion.runtime;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public interface CFOutput
{
	    public abstract int getOutputCount();
        public abstract int getDisableCount();
        public abstract void cfoutput(boolean status);
        public abstract void enablecfoutputonly(boolean flag);
        public abstract void whitespaceTerminated() throws IOException;
        public abstract void clearAll();
        public abstract CharBuffer getBuffer();
        public abstract int getLogicalMark();
        public abstract void setLogicalMark(int mark);
	    public abstract void setIsTopBuffer(boolean isTopBuffer);
	    public abstract JspWriter getWriter();
}
