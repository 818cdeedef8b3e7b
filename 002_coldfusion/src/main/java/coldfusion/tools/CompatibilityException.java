/*
 * Unchecked exception that reports a CompatibilityIssue as diagnostic info with a line range.
 * description and severity are copied into public fields at construction, with severity
 * upper-cased, while the getters read from the issue, so getSeverity keeps the original case.
 * Message and detail are looked up through NeoException.getString on first use and cached.
 */
package coldfusion.tools;

import coldfusion.compiler.Node;
import coldfusion.compiler.Token;
import coldfusion.compiler.validation.CfmlDiagnosticInfo;
import coldfusion.runtime.NeoException;

public class CompatibilityException extends RuntimeException implements CfmlDiagnosticInfo
{
	public String description;
	public String severity;

	private CompatibilityIssue issue;

	/**
	 * Both stay 0 until setLineNumbers is called.
	 */
	private int beginLine;
	private int endLine;
	private String message;
	private String detail;

	public CompatibilityException( CompatibilityIssue issue )
	{
		this.issue = issue;
		this.description = issue.getDescription();
		// The issue and its severity must be non-null, or construction throws
		// NullPointerException.
		this.severity = issue.getSeverity().toUpperCase();
	}

	final public String getMessage()
	{
		// A null lookup result is not cached, so it is looked up again on the next call.
		if ( message == null )
			message = NeoException.getString( this, "message", null );

		return message;
	}

	final public String getDetail()
	{
		if ( detail == null )
			detail = NeoException.getString( this, "detail", null );

		return detail;
	}

	public String getDescription()
	{
		return issue.getDescription();
	}

	public String getSeverity()
	{
		return issue.getSeverity();
	}

	public String getRemedy()
	{
		return issue.getRemedy();
	}

	public void setLineNumbers( int beginLine, int endLine )
	{
		this.beginLine = beginLine;
		this.endLine = endLine;
	}

	public void setLineNumbers( Node node )
	{
		// Either end stays -1 when reading its token throws IllegalStateException.
		int beginLine = -1, endLine = -1;
		Token token;

		try {
			token = node.getStartToken();
			beginLine = token.beginLine;
		} catch ( IllegalStateException ex ) {
		}

		try {
			token = node.getEndToken();
			endLine = token.endLine;
		} catch ( IllegalStateException ex ) {
		}

		setLineNumbers( beginLine, endLine );
	}

	public int getBeginLine()
	{
		return this.beginLine;
	}

	public int getEndLine()
	{
		return this.endLine;
	}

	public String getFeatureName()
	{
		return issue.getFeatureName();
	}

	public String getCategory()
	{
		return issue.getCategory();
	}
}
