/*
 * Carries the left type, right type and operator of a comparison as strings, each returned by its
 * own getter.
 */
package coldfusion.sql.imq;

public class ImqIncompatibleTypeComparisonException
  extends ImqRuntimeException {
    private String leftType;
    private String rightType;
    private String operator;


    /**
     * Arguments are stored in the order given: left type, right type, operator.
     */
    public ImqIncompatibleTypeComparisonException (String LeftType, String RightType,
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
