/*
 * Holds an operator, an operand type and a side string, each with a getter.
 */
package coldfusion.sql.imq;

public class ImqWrongOperandTypeException extends ImqRuntimeException {
    private String      type, side, oper;

    /**
     * The operator comes first in the argument list, then the type, then the side.
     */
    public ImqWrongOperandTypeException (String Oper, String Type, String Side) {
        super ();

        type    = Type;
        side    = Side;
        oper    = Oper;
    }

    public String getType () {
        return type;
    }

    public String getSide () {
        return side;
    }

    public String getOper () {
        return oper;
    }
}
