/*
 * Evaluates * on the code chosen by the inherited validate, which takes the wider of two numeric
 * codes and rejects any non-numeric operand. Codes 1 and 2 multiply as long, 3 and 4 as double,
 * and 5 as BigDecimal.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

/**
 rttExpr time expression class
 Supports the binary * operator
 **/
final class rttExprNumBinaryMult
        extends rttExprNumBinary {
    rttExprNumBinaryMult(rttExprNum left, rttExprNum right) {
        super(left, right);
    }

    void evaluate(TableListIterator tblListIter) throws imqException {
        super.evaluate(tblListIter);

        long lval;
        double dval;
        switch (getJavaType()) {
            case 1:
            case 2:
                // Long multiplication wraps silently on overflow; for example Long.MAX_VALUE * 2
                // gives -2.
                lval = Le.getLong() * Re.getLong();
                setResultObject(lval);
                break;
            case 3:
            case 4:
                dval = Le.getDouble() * Re.getDouble();
                setResultObject(dval);
                break;
            case 5:
                BigDecimal dval1 = Le.getBigDecimal().multiply(Re.getBigDecimal());
                setResult(dval1);
                break;
            default:
                break;
        }
    }
}
