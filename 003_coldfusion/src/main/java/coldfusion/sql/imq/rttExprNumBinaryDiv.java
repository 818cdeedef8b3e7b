/*
 * Evaluates SQL / for one row; validate fixes the node's type code at 4, and evaluate divides
 * integral and floating operands as doubles or BigDecimal operands with half-down rounding.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

final class rttExprNumBinaryDiv extends rttExprNumBinary {

// class constructor
    
    rttExprNumBinaryDiv(rttExprNum left, rttExprNum right) {
        super (left, right);
    }

// evaluate

    void evaluate(TableListIterator tblListIter) throws imqException {

        super.evaluate(tblListIter);
        switch (getJavaType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            {
                double dval = Le.getDouble() / Re.getDouble();
                setResultObject(dval);
                break;
            }
            case 5:
            {
                // divide with only a rounding mode keeps the left operand's scale, so 10 / 4 gives
                // 2.5, rounded half down to 2.
                BigDecimal dval = Le.getBigDecimal().divide(Re.getBigDecimal(), BigDecimal.ROUND_HALF_DOWN);
                setResult(dval);
                break;
            }
        }
    }

// validate 

    void validate(TableList tableList) throws imqException {

        super.validate(tableList);
        // division always yields a double
        javaType = 4;
        sqlType  = 8;
    }
}
