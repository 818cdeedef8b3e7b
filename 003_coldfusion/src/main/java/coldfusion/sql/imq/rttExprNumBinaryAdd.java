/*
 * Evaluates SQL + for one row and picks its result type: combinedJavaType checks both operand type
 * codes and chooses one, and evaluate then switches on that code to add longs, doubles or
 * BigDecimals, add the millisecond values of two times, timestamps or dates, or join two strings.
 * asRttExprString rebuilds the same operands as a string concatenation node when the sum is wanted
 * as a string.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

final class rttExprNumBinaryAdd extends rttExprNumBinary {

// class constructor

    rttExprNumBinaryAdd (rttExprNum left, rttExprNum right) {
        super (left, right);
    }

// evaluate

    void evaluate(TableListIterator tblListIter) throws imqException {

        super.evaluate(tblListIter);
        // The switch reads Le and Re only after super.evaluate has run for this row; a code
        // outside 1 to 9 leaves the result as it was.
        switch (getJavaType()) {
            // integral types
            case 1:
            case 2:
            {
                // Long arithmetic, so a sum past the long range wraps as Java defines.
                long lval = Le.getLong() + Re.getLong();
                setResultObject(lval);
                break;
            }
            // floating point types
            case 3:
            case 4:
            {
                double dval = Le.getDouble() + Re.getDouble();
                setResultObject(dval);
                break;
            }
            // BigDecimal
            case 5:
            {
                BigDecimal dval = Le.getBigDecimal().add(Re.getBigDecimal());
                setResult(dval);
                break;
            }
            // Time
            case 6:
            {
                // Both values are milliseconds from getTime, so the sum is a raw millisecond total
                // wrapped back into a Time.
                long lval = ((Time)(Le.getResult())).getTime()       + 
                            ((Time)(Re.getResult())).getTime();
                resultObj = new Time(lval);
                break;
            }
            // Timestamp
            case 7:
            {
                long lval = ((Timestamp)(Le.getResult())).getTime()       +
                            ((Timestamp)(Re.getResult())).getTime();
                resultObj = new Timestamp(lval);
                break;
            }
            // Date
            case 8:
            {
                long lval = ((Date)(Le.getResult())).getTime()       +
                            ((Date)(Re.getResult())).getTime();
                resultObj = new Date(lval);
                break;
            }
            // String: plus means concatenation
            case 9:
                resultObj = ((String)(Le.getResult())) + 
                            ((String)(Re.getResult()));
                break;
        }
    }

// combined types

    int combinedJavaType(int lt, int rt)  throws imqException {

        final int lst = rttExpr.JavaToSqlMapping(lt); 
        final int rst = rttExpr.JavaToSqlMapping(rt); 
        // Each side is checked on its own first so the exception can name the failing side as left
        // or right.
        if (!rttExpr.isPlusCompatible(lt)) {
            final ImqWrongOperandTypeException ex = 
                new ImqWrongOperandTypeException("+", 
                    rttExpr.getSqlTypeName(lst), "left");
            throw new imqException(ex);
        }
        if (!rttExpr.isPlusCompatible(rt)) {
            final ImqWrongOperandTypeException ex = 
                new ImqWrongOperandTypeException("+", 
                    rttExpr.getSqlTypeName(rst), "right");
            throw new imqException(ex);
        }
        // For two numeric operands the larger code wins, so 2 with 5 gives 5 and the sum is done
        // in BigDecimal.
        if (rttExpr.isNumeric(lt) && rttExpr.isNumeric(rt))
        {
            return lt < rt ? rt : lt;
        }
        else
        if (lt == rt)
        {
            // Non-numeric operands must have the same code: 9 with 9 gives 9 and a string join,
            // while 6 with 7 falls to the mismatch error.
            return lt;
        }
        else
        {
            final ImqTypeMismatchException ex = 
                    new ImqTypeMismatchException("+", 
                                rttExpr.getSqlTypeName(lst), 
                                rttExpr.getSqlTypeName(rst));
            throw new imqException(ex);
        }
    }

// as RttExprString

    rttExprString asRttExprString() {

        // Both sides are converted to string expressions first, and the concat node then joins
        // their results.
        final rttExprString Lse = Le.asRttExprString();
        final rttExprString Rse = Re.asRttExprString();

        return new rttExprStringConcat(Lse, Rse);
    }
}
