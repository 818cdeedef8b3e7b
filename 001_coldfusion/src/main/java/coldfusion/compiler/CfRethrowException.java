/*
 * Parse error carrying two phrases for its message; they keep the tag wording unless the
 * constructor is given true.
 */
package coldfusion.compiler;

public class CfRethrowException extends AbstractParseException
{
    public String tagName = "the cfrethrow tag";
    public String catchTag = "cfcatch tag";
    
    public CfRethrowException() {}
    
    // Uses script wording when the flag is set
    public CfRethrowException(boolean flag)
    {
        if(flag)
        {
            tagName = "rethrow";
            catchTag = "catch block";
        }
    }
}
