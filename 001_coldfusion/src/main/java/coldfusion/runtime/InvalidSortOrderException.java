/*
 * Expression exception that records the sort order value that was rejected.
 */
package coldfusion.runtime;

public class InvalidSortOrderException
        extends ExpressionException {
    public String sort_order;

    InvalidSortOrderException(String order) {
        super();
        sort_order = order;
    }

}
