/*
 * Casts an inner expression to a named column type: the constructor maps the type name to SQL and
 * Java type codes once, and evaluate converts each row's inner result to that Java type.
 */
package coldfusion.sql.imq;

import coldfusion.runtime.QueryFunction;

class rttExprNumCast extends rttExprNum {

    private rttExpr expr;
    String castType;

    rttExprNumCast (rttExpr expr, String castType) {
        this.expr = expr;
        this.castType = castType;
        sqlType = QueryFunction.isValidColumnType(castType);
        javaType = rttExpr.SqlToJavaMapping(sqlType);
    }

// evaluate

    void evaluate(TableListIterator tblListIter) throws imqException {
        expr.evaluate(tblListIter);
        resultObj = rttExpr.castTo(expr.getResult(),javaType);
    }

// Validate

    void validate(TableList tableList) throws imqException {
        expr.validate(tableList);
    }

// as RttExprString

    rttExprString asRttExprString() {
        return new rttExprStringCast(expr,castType);
    }
}
