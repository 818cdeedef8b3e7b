/*
 * Parse error built from a token, keeping that token's image text in name.
 */
package coldfusion.runtime;

import coldfusion.compiler.ParseException;
import coldfusion.compiler.Token;

public class NonStaticReferenceDenied extends ParseException
{
    public String name;

    public NonStaticReferenceDenied(Token tok)
    {
        super(tok);
        name = tok.image;
    }
}
