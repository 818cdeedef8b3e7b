/*
 * Wraps any parse failure as a validation result, reported under feature name "Parse Error" and
 * category "Others".
 */
package coldfusion.compiler.validation;

import coldfusion.runtime.NeoException;

public class ParseExceptionWrapper extends CFMLValidationException
{
	public ParseExceptionWrapper(Throwable rootCause)
	{
		super(rootCause);

        // For a NeoException the detail text is appended straight after the message, with no
        // separator between them.
        if ( rootCause instanceof NeoException )
        {
            NeoException neoEx = (NeoException) rootCause;
            this.detailMessage = neoEx.getMessage() + neoEx.getDetail();
        }
        else
            this.detailMessage = rootCause.getMessage();
	}

	public String getFeatureName()
	{
		return "Parse Error";
	}

    public String getCategory()
    {
        return "Others";
    }

	public String detailMessage;
}
