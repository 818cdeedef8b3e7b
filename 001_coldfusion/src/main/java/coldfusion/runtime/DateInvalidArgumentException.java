package coldfusion.runtime;

/**
 * thrown when the day part given to a date function is not valid for the other parts
 */
public class DateInvalidArgumentException extends ExpressionException
{
    public int month;
    public int day;
    public int year;

    public DateInvalidArgumentException(int month, int day, int year)
    {
        this.month = month;
        this.day = day;
        this.year = year;
    }
}
