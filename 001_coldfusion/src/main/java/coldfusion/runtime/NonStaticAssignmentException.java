/*
 * Parse error built from the static variable's token; it keeps the image text of both that token
 * and the non-static token assigned to it.
 */
package coldfusion.runtime;

import coldfusion.compiler.ParseException;
import coldfusion.compiler.Token;

public class NonStaticAssignmentException extends ParseException
{
    public String nonStaticVar;
    public String staticVar;
    
    public NonStaticAssignmentException(Token statVar, Token nonStatVar)
    {
        super(statVar);
        
        nonStaticVar = nonStatVar.image;
        staticVar = statVar.image;
    }
}
