package coldfusion.runtime;

/**
 * A date made from year, month and day parts whose month is out of range.
 */
public class MonthInvalidArgumentException extends ExpressionException {
    public int month;
    public int day;
    public int year;

    /**
     * Arguments come in month, day, year order, not year first.
     */
    public MonthInvalidArgumentException(int month, int day, int year) {
        this.month = month;
        this.day = day;
        this.year = year;
    }
}
