/*
 * Expression exception that keeps the align string it is given in the public validAlign field.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.ExpressionException;

public class AppletInvalidAlignException extends ExpressionException
{
	public String validAlign;

    public AppletInvalidAlignException( String align )
    {
        validAlign = align;
    }
}
