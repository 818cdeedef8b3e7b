package coldfusion.tagext.lang;

import coldfusion.runtime.AbortException;
import coldfusion.runtime.AbortMessageException;
import coldfusion.tagext.GenericTag;
import coldfusion.util.RuntimeWrapper;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

public final class AbortTag extends GenericTag
{

	private String showerror;
	public void setShowerror(String o) {
		showerror = o;
	}

	/**
	 * Never returns normally: it always ends by throwing AbortException, or AbortMessageException
	 * when showerror is set.
	 */
	public int doStartTag()
		throws JspException
	{
		onTagStart();
		// skip the writing part if we are running under cf-thread
		if(!isUnderCFThread())
		{
			try
			{
				JspWriter tempOut = out;
				// Unwinds every nested BodyContent, copying each buffer into its enclosing writer,
				// so output buffered so far reaches the real response before the abort.
				while (tempOut instanceof BodyContent) 
				{
					BodyContent bc = (BodyContent)tempOut;
					tempOut = bc.getEnclosingWriter();
					bc.writeOut(tempOut);
				}
			} 
			catch(IOException ex)
			{
			    throw new RuntimeWrapper(ex);
			}
			// Under a cf-thread onTagEnd is never called before the throw.
			onTagEnd();
		}
		if (showerror == null)
		{
			throw new AbortException();
		}

		throw new AbortMessageException(showerror);
	}
	
	/**
	 * Check if this abort tag is under cf-thread or not
	 * 
	 * @return true when running inside a cf-thread
	 */
	private boolean isUnderCFThread()
	{
		return (fContext != null && fContext.getCurrentUserThreadName() != null);
	}
}
