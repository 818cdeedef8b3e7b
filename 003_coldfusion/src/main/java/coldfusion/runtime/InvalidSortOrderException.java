package coldfusion.runtime;

/**
 * thrown when an invalid sort order is given.
 */
public class InvalidSortOrderException extends ExpressionException {
    public String sort_order;

        InvalidSortOrderException(String s) {
                // A null argument throws NullPointerException here.
                sort_order = new String(s);
        }
}
