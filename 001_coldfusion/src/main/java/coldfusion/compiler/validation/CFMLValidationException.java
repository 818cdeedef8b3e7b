/*
 * Base for compile-time validation errors: a ParseException that also supplies diagnostic details,
 * namely description, severity, remedy and a line range. Line numbers are given directly or read
 * from a node's start and end tokens. A value of -1 marks a line that is not known.
 */
package coldfusion.compiler.validation;

import coldfusion.compiler.Node;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.Token;
import coldfusion.runtime.TemplateException;

public abstract class CFMLValidationException extends ParseException implements CfmlDiagnosticInfo
{

    public String location;
    public Throwable rootCause;
    private int beginLine;
    private int endLine;
    private String remedy;
    private String snippet = null;

    /**
     * location keeps this placeholder text until setLineNumbers runs.
     */
    public CFMLValidationException()
    {
        super(null);
        location = "Code location is not available";
        beginLine = -1;
        endLine = -1;
    }

    /**
     * Takes the error token and page file from a ParseException cause so that this error points
     * where the cause did.
     */
    public CFMLValidationException(Throwable rootCause)
    {
        this();
        this.rootCause = rootCause;
        if(rootCause instanceof ParseException)
        {
            ParseException pex = (ParseException)rootCause;
            errorToken = pex._getErrorToken();
            _setPageFile(pex._getPageFile());
        }
    }

    public Throwable getRootCause()
    {
        return rootCause;
    }

    public String getDescription()
    {
        StringBuilder message = new StringBuilder();
        message.append(getMessage());
        message.append(getDetail());
        return message.toString();
    }

    public String getSeverity()
    {
        return "Error";
    }

    public String getRemedy()
    {
        // A null or empty remedy falls back to the message of a new RemedyMessageException.
        return remedy == null || remedy.isEmpty() ? (new RemedyMessageException()).getMessage() : remedy;
    }

    public void setLineNumbers(int beginLine, int endLine)
    {
        this.beginLine = beginLine;
        this.endLine = endLine;
        if(beginLine == endLine)
            location = "line " + beginLine; else
            location = "line " + beginLine + "-" + endLine;
    }

    public void setLineNumbers(Node node)
    {
        int beginLine = -1;
        int endLine = -1;
        try
        {
            Token token;
            token = node.getStartToken();
            beginLine = token.beginLine;
            // An error token already present, such as one taken from a root cause, is kept. The
            // node's start token and page file fill in only when none is set.
            if(errorToken == null)
            {
                errorToken = token;
                _setPageFile(node.getPageFile());
            }
        }
        catch (IllegalStateException ex) { }
        // Each token lookup may throw IllegalStateException, which leaves -1 for that end of the
        // range.
        try
        {
            Token token;
            token = node.getEndToken();
            endLine = token.endLine;
        }
        catch(IllegalStateException ex) { }
        setLineNumbers(beginLine, endLine);
    }

    public void setRemedy(String s)
    {
        remedy = s;
    }

    public abstract String getCategory();

    public abstract String getFeatureName();

    public int getBeginLine()
    {
        // With no begin line set, this falls back to the line from the error token through
        // getLine.
        if(beginLine == -1 && errorToken != null)
            return getLine();
        else
            return beginLine;
    }

    public int getEndLine()
    {
        return endLine;
    }

    public static class RemedyMessageException extends TemplateException
    {

        RemedyMessageException()
        {
        }
    }
}
