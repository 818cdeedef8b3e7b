package coldfusion.tools;

import coldfusion.compiler.Node;
import coldfusion.compiler.Token;
import coldfusion.compiler.validation.CfmlDiagnosticInfo;
import coldfusion.runtime.NeoException;

/**
 * Unchecked wrapper that reports a CompatibilityIssue as a diagnostic, delegating most accessors
 * to the issue and adding the source line range.
 */
public class CompatibilityException extends RuntimeException implements CfmlDiagnosticInfo
{
    public CompatibilityException( CompatibilityIssue issue )
	{
		this.issue = issue;
		// The description and upper-cased severity are copied once here; getDescription and
		// getSeverity still read the issue, so the public fields can drift from them and severity
		// differs in case.
		this.description = issue.getDescription();
		// A null issue or null severity fails here with a NullPointerException.
		this.severity = issue.getSeverity().toUpperCase();
	}

	// Resolved lazily from the localized resources and cached.
	@Override
    public final String getMessage()
	{
		if ( message == null )
			message = NeoException.getString( this, "message", null );
		
		return message;
	}
	
    /**
     * Looked up lazily and cached like getMessage; a null lookup result is retried on every call.
     */
    public final String getDetail() 
	{
		if ( detail == null )
			detail = NeoException.getString( this, "detail", null );

		return detail;
	}

    /**
     * This method returns the description of the underlying issue.
     */
	@Override
    public String getDescription() { return issue.getDescription(); }

    /**
	 * This method returns the severity of the tag/behavior/usage.
	 * @return The severity of the tag/behavior/usage.
	 */
	@Override
    public String getSeverity() { return issue.getSeverity(); }
    
    /**
	 * This method returns the remediation of the tag/behavior/usage.
	 * @return The remediation of the tag/behavior/usage.
	 */
	@Override
    public String getRemedy() { return issue.getRemedy(); }
    
    /**
	 * This method sets the line numbers for this exception.
	 */
	@Override
    public void setLineNumbers( int beginLine, int endLine )
	{
        this.beginLine = beginLine;
        this.endLine = endLine;
	}

	/**
	 * This method sets the line numbers for this exception from the tokens of a node,
	 * using -1 where a token is unavailable.
     */
	@Override
    public void setLineNumbers( Node node )
	{
		// Stays -1 when the node has no start token, so callers must treat -1 as an unknown line.
		int _beginLine = -1;
		int _endLine = -1;
		
        // An IllegalStateException from a missing token is swallowed, so one absent end still
        // keeps the other line.
        try {
            Token token = node.getStartToken();
            _beginLine = token.beginLine;
        } catch ( IllegalStateException e ) {}
        
        try {
            Token token = node.getEndToken();
            _endLine = token.endLine;
        } catch ( IllegalStateException e ) {}
        
        // Goes through the two-int overload so both paths set the fields the same way.
        setLineNumbers( _beginLine, _endLine );
	}

    /**
     * This method returns the begin line associated with this exception.
     */
	@Override
    public int getBeginLine() { return beginLine; }

    /**
     * This method returns the end line associated with this exception.
	 */
    @Override
    public int getEndLine()  { return endLine; }

    /**
     * This method returns the name of the tag/behavior/usage.
     * @return The name of the tag/behavior/usage.
     */
    @Override
    public String getFeatureName()  { return issue.getFeatureName(); }

    /**
     * This method returns the category of the tag/behavior/usage.
     * @return The category of the tag/behavior/usage.
     */
    @Override
    public String getCategory()  { return issue.getCategory(); }

    /**
     * Public and mutable, so they are filled once in the constructor and are not kept in step with
     * the issue.
     */
    public String description;
    public String severity;

    private CompatibilityIssue issue; // Underlying Issue definition.
	private int beginLine;  // Beginning line number of the compatibility issue.
	private int endLine;    // Ending line number of the compatibility issue.

    private String message;
    private String detail;
}
