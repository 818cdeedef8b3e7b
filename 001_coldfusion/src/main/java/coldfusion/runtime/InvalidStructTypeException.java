/*
 * Expression exception that records the struct type value that was rejected.
 */
package coldfusion.runtime;

public class InvalidStructTypeException
        extends ExpressionException {
    public String struct_type;
    InvalidStructTypeException(String m) {
        super();
        struct_type = m;
    }

}
