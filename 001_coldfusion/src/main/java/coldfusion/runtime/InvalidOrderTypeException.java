/*
 * Expression exception that records a rejected order type; the no-argument constructor stores an
 * empty string.
 */
package coldfusion.runtime;

public class InvalidOrderTypeException
        extends ExpressionException {
    public String order_type;

    InvalidOrderTypeException(String type) {
        super();
        order_type = type;
    }
    InvalidOrderTypeException() {
        super();
        order_type = "";
    }

}
