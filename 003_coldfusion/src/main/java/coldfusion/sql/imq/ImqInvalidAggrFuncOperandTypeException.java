/*
 * Database runtime exception holding an aggregate function name and an operand type string,
 * returned by getAggrFunc and getOpType.
 */
package coldfusion.sql.imq;

public class ImqInvalidAggrFuncOperandTypeException extends ImqRuntimeException {
    private String  aggrFunc;
    private String  opType;

    public ImqInvalidAggrFuncOperandTypeException (String AggrFunc, String OpType) {
        super ();

        aggrFunc = AggrFunc;
        opType = OpType;
    }

    public String getAggrFunc () {
        return aggrFunc;
    }
    public String getOpType () {
        return opType;
    }
}
