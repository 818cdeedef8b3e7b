/*
 * Expression exception that records a rejected sort type; without an argument the field holds an
 * empty string.
 */
package coldfusion.runtime;

public class InvalidSortTypeException
        extends ExpressionException {
    public String sort_type;

    InvalidSortTypeException(String s) {
        super();
        sort_type = s;
    }
    InvalidSortTypeException() {
        super();
        sort_type = "";
    }

}
