/*
 * Evaluates SQL - for one row: combinedJavaType checks that each operand may be subtracted and
 * picks one type code, and evaluate switches on that code to subtract longs, doubles, BigDecimals,
 * or the millisecond values of two times, timestamps or dates.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

final class rttExprNumBinarySub extends rttExprNumBinary {

// class constructor

    rttExprNumBinarySub (rttExprNum left, rttExprNum right) {
        super (left, right);
    }

// evaluate

    void evaluate(TableListIterator tblListIter) throws imqException {

        super.evaluate(tblListIter);
        // The operands are read only after super.evaluate has run for this row, the same order the
        // other binary operators use.
        switch (getJavaType()) {
            // integral types
            case 1:
            case 2:
            {
                long lval = Le.getLong() - Re.getLong();
                setResultObject(lval);
                break;
            }
            // floating point types
            case 3:
            case 4:
            {
                double dval = Le.getDouble() - Re.getDouble();
                setResultObject(dval);
                break;
            }
            // BigDecimal
            case 5:
            {
                BigDecimal dval = Le.getBigDecimal().subtract(Re.getBigDecimal());
                setResult(dval);
                break;
            }
            // Time
            case 6:
            {
                // The difference of two getTime values is a millisecond span wrapped back into a
                // Time; two values an hour apart give a Time at 3,600,000 ms.
                long lval = ((Time)(Le.getResult())).getTime()       -
                            ((Time)(Re.getResult())).getTime();
                resultObj = new Time(lval);
                break;
            }
            // Timestamp
            case 7:
            {
                long lval = ((Timestamp)(Le.getResult())).getTime()       -
                            ((Timestamp)(Re.getResult())).getTime();
                resultObj = new Timestamp(lval);
                break;
            }
            // Date
            case 8:
            {
                // Date subtraction works the same way, so the result is a Date holding a
                // millisecond span, not a count of days.
                long lval = ((Date)(Le.getResult())).getTime()       -
                            ((Date)(Re.getResult())).getTime();
                resultObj = new Date(lval);
                break;
            }
        }
    }

// combined types

    int combinedJavaType(int lt, int rt)  throws imqException {

        final int lst = rttExpr.JavaToSqlMapping(lt);
        final int rst = rttExpr.JavaToSqlMapping(rt);
        // Each side is checked alone so the exception names left or right.
        if (!rttExpr.isMinusCompatible(lt)) {
            final ImqWrongOperandTypeException ex =
                new ImqWrongOperandTypeException("-",
                    rttExpr.getSqlTypeName(lst), "left");
            throw new imqException(ex);
        }
        if (!rttExpr.isMinusCompatible(rt)) {
            final ImqWrongOperandTypeException ex =
                new ImqWrongOperandTypeException("-",
                    rttExpr.getSqlTypeName(rst), "right");
            throw new imqException(ex);
        }
        // Numeric pairs take the larger code: 1 with 4 gives 4, so the subtraction runs in double.
        if (rttExpr.isNumeric(lt) && rttExpr.isNumeric(rt))
        {
            return lt < rt ? rt : lt;
        }
        else
        if (lt == rt)
        {
            // Non-numeric pairs must match exactly; a Time minus a Date, codes 6 and 8, ends in
            // the mismatch error.
            return lt;
        }
        else
        {
            final ImqTypeMismatchException ex =
                new ImqTypeMismatchException("-",
                    rttExpr.getSqlTypeName(lst),
                    rttExpr.getSqlTypeName(rst));
            throw new imqException(ex);
        }
    }
}
