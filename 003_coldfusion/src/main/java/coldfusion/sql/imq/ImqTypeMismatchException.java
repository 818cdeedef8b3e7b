/*
 * Holds an operator together with the left and right type names.
 */
package coldfusion.sql.imq;

public class ImqTypeMismatchException extends ImqRuntimeException {
    private String  leftType, rightType, oper;

    /**
     * The operator is the first argument, followed by the left type and then the right type.
     */
    public ImqTypeMismatchException (String Oper, String Ltype, String Rtype) {
        super ();

        leftType    = Ltype;
        rightType   = Rtype;
        oper        = Oper;
    }

    public String getLeftType () {
        return leftType;
    }

    public String getRightType () {
        return rightType;
    }

    public String getOper () {
        return oper;
    }
}
