/*
 * Expression exception that holds a rejected struct sort type, defaulting to an empty string when
 * none is given.
 */
package coldfusion.runtime;

public class InvalidStructSortTypeException
        extends ExpressionException {

    public String sort_type;

    InvalidStructSortTypeException(String type) {
        super();
        sort_type = type;
    }

    InvalidStructSortTypeException() {
        super();
        sort_type = "";
    }

}
