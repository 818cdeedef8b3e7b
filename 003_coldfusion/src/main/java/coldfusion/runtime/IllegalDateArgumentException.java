package coldfusion.runtime;

/**
 * thrown when an illegal date part argument is given to a date function
 */
public class IllegalDateArgumentException extends ExpressionException
{
    public String datepart;

    /**
     * Holds the rejected date part argument.
     */
    public IllegalDateArgumentException(String datepart)
    {
        this.datepart = datepart;
    }
}
