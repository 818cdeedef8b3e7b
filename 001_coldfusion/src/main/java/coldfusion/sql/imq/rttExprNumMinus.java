/*
 * Negates a numeric expression: validate adopts the operand's type and rejects non-numeric ones,
 * and evaluate negates by that type, passing null through.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

final class rttExprNumMinus extends rttExprNum {
    rttExprNum expr;

    public rttExprNumMinus(rttExprNum numExpr) {
        expr = numExpr;
    }

    boolean hasAggrExpr() {
        return expr.hasAggrExpr();
    }

    void evaluate(TableListIterator tblListIter) throws imqException {
        expr.evaluate(tblListIter);
        // A null operand result yields null instead of being negated.
        if (expr.getResult() == null) {
            resultObj = null;
            return;
        }
        long lval;
        double dval;
        switch (expr.getJavaType()) {
            case 1:
            case 2:
                // Negating Long.MIN_VALUE overflows and returns Long.MIN_VALUE itself.
                lval = -expr.getLong();
                resultObj = new Long(lval);
                break;
            case 3:
            case 4:
                dval = -expr.getDouble();
                resultObj = new Double(dval);
                break;
            // A BigDecimal operand is negated exactly, keeping its precision.
            case 5:
                if (expr.getResult() instanceof BigDecimal) {
                    resultObj = ((BigDecimal) expr.getResult()).negate();
                } else {
                    // A value that is not a BigDecimal is negated as a double instead; for example
                    // 2.5 becomes the Double -2.5.
                    dval = -expr.getDouble();
                    resultObj = new Double(dval);
                }
                break;
            default:
                break;
        }
    }

    void validate(TableList tableList) throws imqException {
        expr.validate(tableList);
        // The result type is copied from the operand, so -x has x's type; the numeric check comes
        // after, so a string operand fails here.
        javaType = expr.getJavaType();
        sqlType = rttExpr.JavaToSqlMapping(javaType);
        if (!isNumeric(javaType)) {
            ImqInvalidOperatorForTypeException ex =
                    new ImqInvalidOperatorForTypeException("Minus", getSqlTypeName(sqlType));
            imqException imqEx = new imqException(ex);
            throw imqEx;
        }
    }
}
