/*
 * Evaluates the binary + operator. The inherited validate calls the overridden combinedJavaType to
 * pick one result code. evaluate switches on that code to add numbers, add the millisecond counts
 * of times, timestamps or dates, or concatenate strings. asRttExprString rebuilds the expression
 * as a string concatenation.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 rttExpr time expression class
 Supports the binary + operator
 **/
final class rttExprNumBinaryAdd
        extends rttExprNumBinary {
    rttExprNumBinaryAdd(rttExprNum left, rttExprNum right) {
        super(left, right);
    }

    void evaluate(TableListIterator tblListIter) throws imqException {
        // Both operands are evaluated first so their results are current for this row.
        super.evaluate(tblListIter);

        long lval;
        double dval;
        switch (getJavaType()) {
            case 1:
            case 2:
                // Long addition wraps silently on overflow.
                lval = Le.getLong() + Re.getLong();
                setResultObject(lval);
                break;
            case 3:
            case 4:
                dval = Le.getDouble() + Re.getDouble();
                setResultObject(dval);
                break;
            case 5:
                BigDecimal dval1 = Le.getBigDecimal().add(Re.getBigDecimal());
                setResult(dval1);
                break;
            case 6:
                // The two millisecond values are summed into a new Time; for example 1000 ms plus
                // 2000 ms gives Time(3000).
                lval = ((Time) Le.getResult()).getTime() + ((Time) Re.getResult()).getTime();
                resultObj = new Time(lval);
                break;
            case 7:
                lval = ((Timestamp) Le.getResult()).getTime() + ((Timestamp) Re.getResult()).getTime();
                resultObj = new Timestamp(lval);
                break;
            case 8:
                lval = ((Date) Le.getResult()).getTime() + ((Date) Re.getResult()).getTime();
                resultObj = new Date(lval);
                break;
            case 9:
                // If an operand's result is null, Java string concatenation appends the text
                // "null".
                resultObj = (String) Le.getResult() + (String) Re.getResult();
                break;
            default:
                break;
        }
    }

    /**
     * determines the result type of the + operator
     */
    int combinedJavaType(int lt, int rt) throws imqException {
        int lst = JavaToSqlMapping(lt);
        int rst = JavaToSqlMapping(rt);
        // Each side is checked separately so the error names the operand that is wrong.
        if (!isPlusCompatible(lt)) {
            ImqWrongOperandTypeException ex = new ImqWrongOperandTypeException("+", getSqlTypeName(lst), "left");
            imqException imqEx = new imqException(ex);
            throw imqEx;
        }
        if (!isPlusCompatible(rt)) {
            ImqWrongOperandTypeException ex =
                    new ImqWrongOperandTypeException("+", getSqlTypeName(rst), "right");
            imqException imqEx = new imqException(ex);
            throw imqEx;
        }
        // Two numeric operands take the larger code; for example codes 2 and 4 give 4, and the
        // double branch of evaluate runs.
        if (isNumeric(lt) && isNumeric(rt)) {
            return lt < rt ? rt : lt;
        }
        // Non-numeric operands must share exactly the same code; a numeric operand mixed with a
        // non-numeric one throws a type mismatch.
        if (lt == rt) {
            return lt;
        }
        ImqTypeMismatchException ex =
                new ImqTypeMismatchException("+", getSqlTypeName(lst), getSqlTypeName(rst));
        imqException imqEx = new imqException(ex);
        throw imqEx;
    }

    rttExprString asRttExprString() {
        rttExprString Lse = Le.asRttExprString();
        rttExprString Rse = Re.asRttExprString();

        // Each operand converts itself to a string expression first.
        return new rttExprStringConcat(Lse, Rse);
    }
}
