/*
 * Evaluates / in double arithmetic for codes 1 to 4. validate replaces the combined type with a
 * fixed double result, so integer operands divide without truncation.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

/**
 rttExpr time expression class
 Supports the binary / operator
 **/
final class rttExprNumBinaryDiv
        extends rttExprNumBinary {
    rttExprNumBinaryDiv(rttExprNum left, rttExprNum right) {
        super(left, right);
    }

    void evaluate(TableListIterator tblListIter) throws imqException {
        super.evaluate(tblListIter);

        double dval;
        switch (getJavaType()) {
            case 1:
            case 2:
            case 3:
            case 4:
                // For example 7 / 2 gives 3.5 rather than 3; division by zero yields Infinity or
                // NaN under IEEE rules instead of an exception.
                dval = Le.getDouble() / Re.getDouble();
                setResultObject(dval);
                break;
            case 5:
                BigDecimal dval1 = Le.getBigDecimal().divide(Re.getBigDecimal(), 5);
                setResult(dval1);
                break;
            default:
                break;
        }
    }

    void validate(TableList tableList) throws imqException {
        super.validate(tableList);
        javaType = 4;
        sqlType = 8;
    }
}
