package coldfusion.runtime;

/**
 * thrown when an illegal date format mask is given.
 */
public class IllegalDateFormatException extends GenericFunctionException
{
    public String mask;     //doesn't need to be public

    /**
     * Holds the rejected format mask.
     */
    public IllegalDateFormatException(String mask)
    {
        this.mask = mask;
    }
}
