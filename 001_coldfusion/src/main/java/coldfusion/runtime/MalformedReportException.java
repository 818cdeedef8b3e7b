/*
 * Error for a report template, keeping the template name and the cause; getOriginalMsg returns the
 * cause's message, with its detail appended when the cause is a NeoException.
 */
package coldfusion.runtime;

public class MalformedReportException extends NeoException { 

	public MalformedReportException(String template, Throwable t)
	{
		this.template = template;
		originalCause = t;
	}

	public String getOriginalMsg()
	{
		String ret = null;
		// Without a cause the result is null.
		if(originalCause != null)
		{
			ret = originalCause.getMessage();
			if(originalCause instanceof NeoException)
				ret += ((NeoException)originalCause).getDetail();
		}

		return ret;
	}

	public Throwable originalCause;
	public String template;
}
