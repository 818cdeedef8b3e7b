package coldfusion.runtime;

/**
 * A date made from year, month and day parts whose date is out of range.
 */
public class DateInvalidArgumentException extends ExpressionException {
    public int month;
    public int day;
    public int year;

    /**
     * Arguments come in month, day, year order, not year first.
     */
    public DateInvalidArgumentException(int month, int day, int year) {
        this.month = month;
        this.day = day;
        this.year = year;
    }
}
