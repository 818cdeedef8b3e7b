/*
 * Captures a throwable together with details of the request that raised it. At construction it
 * records the user-agent, remote address, referer, servlet path and query string, the creation
 * time, the mail-to address and the generated content. The getters return these fixed values, and
 * getDiagnostics builds a one-line summary of message, detail and line.
 */
package coldfusion.runtime;

import coldfusion.util.RuntimeWrapper;
import coldfusion.util.Utils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

// Wraps an exception together with details of the request it occurred in.
public class CfErrorWrapper extends RuntimeWrapper {
	public CfErrorWrapper(Throwable ex, String mailTo,
			HttpServletRequest request, String sGenContent) {
		super(ex);
		this.mailTo = mailTo;
		// The timestamp is the time the wrapper was built, not the time the error was thrown.
		this.date = new Date();
		// Header and query values that the request reports as null are stored as ""; template and
		// content are stored as given.
		this.browser = null2empty(request.getHeader("user-agent"));
		this.content = sGenContent;
		this.remoteAddress = null2empty(request.getRemoteAddr());
		this.referer = null2empty(request.getHeader("referer"));
		this.template = Utils.getServletPath(request);
		this.query = null2empty(Utils.getQueryString(request));
	}

	private String null2empty(String s) {
		return (s != null) ? s : "";
	}

	/** Message, detail and line number of the wrapped error. */
	public String getDiagnostics() {
		String sDetail = null;
		// Detail comes only from a NeoException root cause. Otherwise sDetail stays null and is
		// concatenated as the text "null".
		if (getRootCause() instanceof NeoException)
			sDetail = ((NeoException) getRootCause()).getDetail();
		String line = "-1";
		// Reads "tagContext" from this wrapper viewed as a Map. The line stays "-1" unless that
		// entry is an ExceptionInformation.
		Object tagcnxt = Cast._Map(this).get("tagContext");
		if (tagcnxt instanceof ExceptionInformation)
			line = String.valueOf(((ExceptionInformation) tagcnxt).getLine());
		// The line part of the summary is the message of a LineNumberException built with that
		// line.
		LineNumberException lne = new LineNumberException(line);
		return getMessage() + " " + sDetail + " " + lne.getMessage();
	}

	public String getMailto() {
		return mailTo;
	}

	public Date getDateTime() {
		return date;
	}

	public String getBrowser() {
		return browser;
	}

	public String getGeneratedContent() {
		return content;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public String getHTTPReferer() {
		return referer;
	}

	public String getTemplate() {
		return template;
	}

	public String getQueryString() {
		return query;
	}

	private String mailTo;
	private Date date;
	private String browser;
	private String content;
	private String remoteAddress;
	private String referer;
	private String template;
	private String query;

	/**
	 * Carries a line number as a string.
	 */
	public static final class LineNumberException extends NeoException {
		LineNumberException(String lineNumber) {
			m_lineNumber = lineNumber;
		}

		/**
		 * The initializer runs before the constructor body, so the constructor argument always
		 * replaces "-1", even when it is null.
		 */
		private String m_lineNumber = "-1";

		public String getLineNumber() {
			return m_lineNumber;
		}
	}

}
