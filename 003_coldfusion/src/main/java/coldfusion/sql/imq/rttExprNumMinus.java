/*
 * Negates a numeric expression: validate copies the operand's type and rejects non-numeric ones,
 * and evaluate negates each row's value as long, double or BigDecimal.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

final class rttExprNumMinus extends rttExprNum {

    rttExprNum expr;

    public rttExprNumMinus (rttExprNum numExpr) {
        this.expr = numExpr;
    }

    boolean hasAggrExpr() {
        return expr.hasAggrExpr();
    }

// evaluate

    void evaluate(TableListIterator tblListIter) throws imqException {

        expr.evaluate(tblListIter);
        // A null operand gives a null result and skips the switch.
        if(expr.getResult() == null)
        {
            resultObj = null;
            return;
        }
        switch (expr.getJavaType()) {
            case 1:
            case 2: {

                // Negating Long.MIN_VALUE wraps back to itself, as Java long negation does.
                long lval = -expr.getLong();
                resultObj = new Long(lval);
                break;
            }
            case 3:
            case 4: {

                double dval = -expr.getDouble();
                resultObj = new Double(dval);
                break;
            }
            // A BigDecimal operand is negated exactly, keeping its precision.
            case 5: {

                // Code 5 holding a value that is not a BigDecimal falls back to double negation.
                if (expr.getResult() instanceof BigDecimal) {
                    resultObj = ((BigDecimal) expr.getResult()).negate();
                } else {
                    double dval = -expr.getDouble();
                    resultObj = new Double(dval);
                }
                break;
            }
        }
    }

// validate 

    void validate(TableList tableList) throws imqException {

        expr.validate(tableList);
        // The type is taken from the operand after its own validate, and evaluate's switch later
        // relies on it being numeric.
        javaType = expr.getJavaType();
        sqlType = rttExpr.JavaToSqlMapping(javaType);
        if (!rttExpr.isNumeric(javaType)) {
            final ImqInvalidOperatorForTypeException ex = 
                new ImqInvalidOperatorForTypeException("Minus", 
                            rttExpr.getSqlTypeName(sqlType));

            throw new imqException(ex);
        }
    }
}
