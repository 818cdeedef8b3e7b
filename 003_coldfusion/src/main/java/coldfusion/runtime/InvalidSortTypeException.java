package coldfusion.runtime;

/**
 * thrown when an invalid sort type is given.
 */
public class InvalidSortTypeException extends ExpressionException {
    public String sort_type;

        InvalidSortTypeException(String s) {
                // A null argument throws NullPointerException here.
                sort_type = new String(s);
        }
}
