/*
 * Holds the left type, right type and operator strings of a comparison, each with a getter.
 */
package coldfusion.sql.imq;

public class ImqUnsupportedTypeComparisonException
  extends ImqRuntimeException {
    private String leftType;
    private String rightType;
    private String operator;

    /**
     * Arguments are kept in the given order: left type, right type, then operator.
     */
    public ImqUnsupportedTypeComparisonException (String LeftType, String RightType,
    String Operator) {
        super ();

        leftType = LeftType;
        rightType = RightType;
        operator = Operator;
    }

    public String getLeftType () {
        return leftType;
    }

    public String getRightType () {
        return rightType;
    }

    public String getOperator () {
        return operator;
    }
}
