/*
 * Converts a sub-expression's value to a named column type. The constructor resolves castType into
 * a SQL type and then a java code, so the result type is fixed before validation. Each evaluate
 * passes the sub-expression's result through castTo.
 */
package coldfusion.sql.imq;

import coldfusion.runtime.QueryFunction;

/**
 rttExpr class
 **/
class rttExprNumCast
        extends rttExprNum {
    private rttExpr expr;
    String castType;

    /**
     constructor
     **/
    rttExprNumCast(rttExpr expr, String castType) {
        this.expr = expr;
        this.castType = castType;

        sqlType = QueryFunction.isValidColumnType(castType);
        javaType = rttExpr.SqlToJavaMapping(sqlType);
    }

    void evaluate(TableListIterator tblListIter) throws imqException {
        expr.evaluate(tblListIter);
        resultObj = castTo(expr.getResult(), javaType);
    }

    void validate(TableList tableList) throws imqException {
        expr.validate(tableList);
    }

    rttExprString asRttExprString() {
        return new rttExprStringCast(expr, castType);
    }

}
