/*
 * Parse error for a token that also records the name of the parent tag involved.
 */
package coldfusion.compiler;

public class InvalidTagNestingException extends ParseException
{
    public String parentName;
    public InvalidTagNestingException(Token t, String parentName) {
        super(t);
        this.parentName = parentName;
    }
}
