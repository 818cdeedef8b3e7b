/*
 * Wraps any failure as a validation error with feature "Parse Error" and category "Others". For a
 * NeoException the detail text joins its message and detail; otherwise it is the message alone.
 * Token and page file come from the superclass constructor when the cause is a ParseException.
 */
package coldfusion.compiler.validation;

import coldfusion.runtime.NeoException;

public class ParseExceptionWrapper extends CFMLValidationException
{

    public String detailMessage;

    public ParseExceptionWrapper(Throwable rootCause)
    {
        super(rootCause);
        if(rootCause instanceof NeoException)
        {
            NeoException neoEx = (NeoException)rootCause;
            detailMessage = neoEx.getMessage() + neoEx.getDetail();
        } else
        {
            detailMessage = rootCause.getMessage();
        }
    }

    public String getFeatureName()
    {
        return "Parse Error";
    }

    public String getCategory()
    {
        return "Others";
    }
}
