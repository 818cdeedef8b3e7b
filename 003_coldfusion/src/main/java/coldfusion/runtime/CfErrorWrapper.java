/*
 * Wraps a thrown error together with a snapshot of the HTTP request it happened in. Error pages
 * and mail can then read the browser, address, referer, template, query string, recipient and time
 * later through plain getters. The request is read once, in the constructor. getDiagnostics joins
 * the error message, its detail and a line-number message into one string.
 */
package coldfusion.runtime;

import coldfusion.util.RuntimeWrapper;
import coldfusion.util.Utils;

import java.util.Date;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class CfErrorWrapper extends RuntimeWrapper
{		
	private String mailTo;
	private Date date;
	private String browser;
	private String content;
	private String remoteAddress;
	private String referer;
	private String template;
	private String query;
	/**
	 * Built only to get a formatted message carrying the line number; the field initializer runs
	 * before the constructor body, so the given value replaces the default -1.
	 */
	public static final class LineNumberException extends NeoException
	{
		LineNumberException(String lineNumber)
		{
			m_lineNumber = lineNumber;
		}
		private String m_lineNumber = "-1";
		public String getLineNumber()
		{
			return m_lineNumber;
		}
	}

	public CfErrorWrapper(Throwable ex, String mailTo, HttpServletRequest request, String sGenContent)
	{
		super(ex);
		this.mailTo = mailTo;
		date = new Date();
		// Missing headers become empty strings, so these getters do not return null; template is
		// stored exactly as returned.
		browser = null2empty(request.getHeader("user-agent"));
		content = sGenContent;
		remoteAddress = null2empty(((ServletRequest) request).getRemoteAddr());
		referer = null2empty(request.getHeader("referer"));
		template = Utils.getServletPath(request);
		query = null2empty(Utils.getQueryString(request));
	}

	private String null2empty(String s)
	{
		return s!=null ? s : "";
	}

	public String getDiagnostics()
	{
		String sDetail = null;
		if(getRootCause() instanceof NeoException){
			sDetail = ((NeoException)getRootCause()).getDetail();
		}
		String line="-1";
		
		// The line stays -1 unless the struct view of this wrapper holds an ExceptionInformation
		// under tagContext.
		Object tagcnxt = Cast._Map(this).get("tagContext");
		if(tagcnxt instanceof ExceptionInformation)
		  line = String.valueOf(((ExceptionInformation)tagcnxt).getLine());
		LineNumberException lne = new LineNumberException(line);
		return (new StringBuffer()).append(getMessage()).append(" ").append(sDetail).append(" ").append(lne.getMessage()).toString();
	}

	public String getMailto()
	{
		return mailTo;
	}

	public Date getDateTime()
	{
		return date;
	}

	public String getBrowser()
	{
		return browser;
	}

	public String getGeneratedContent()
	{
		return content;
	}

	public String getRemoteAddress()
	{
		return remoteAddress;
	}

	public String getHTTPReferer()
	{
		return referer;
	}

	public String getTemplate()
	{
		return template;
	}

	public String getQueryString()
	{
		return query;
	}
}
