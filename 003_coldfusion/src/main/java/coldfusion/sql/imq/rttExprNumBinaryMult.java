/*
 * Evaluates SQL * for one row, switching on the combined type code to multiply as long, double or
 * BigDecimal.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

final class rttExprNumBinaryMult extends rttExprNumBinary {

// class constructor

    rttExprNumBinaryMult(rttExprNum left, rttExprNum right) {
        super (left, right);
    }

// evaluate

    void evaluate(TableListIterator tblListIter) throws imqException {

        super.evaluate(tblListIter);
        switch (getJavaType()) {
            case 1:
            case 2: 
            {
                // Long products wrap as Java defines once they pass the long range, for example
                // 2^40 times 2^30.
                long lval = Le.getLong() * Re.getLong();
                setResultObject(lval);
                break;
            }
            case 3:
            case 4:
            {
                double dval = Le.getDouble() * Re.getDouble();
                setResultObject(dval);
                break;
            }
            case 5:
            {
                // BigDecimal multiply is exact and the scales add, so 1.5 times 2.25 gives 3.375.
                BigDecimal dval = Le.getBigDecimal().multiply(Re.getBigDecimal());
                setResult(dval);
                break;
            }
        }
    }
}
