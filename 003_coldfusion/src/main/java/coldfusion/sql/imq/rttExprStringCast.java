/*
 * String form of a cast: the constructor maps the type name to type codes, and evaluate converts
 * each row's inner result with castTo; validate only checks the inner expression.
 */
package coldfusion.sql.imq;

import coldfusion.runtime.QueryFunction;

class rttExprStringCast extends rttExprString {
    private rttExpr expr;
    String castType;

    rttExprStringCast (rttExpr expr, String castType) {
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
}
