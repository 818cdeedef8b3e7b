/*
 * CAST of an expression to a named column type: the constructor turns the type name into SQL and
 * Java type codes, and each evaluation converts the operand's result to that Java type.
 */
package coldfusion.sql.imq;

import coldfusion.runtime.QueryFunction;

class rttExprDateCast extends rttExprDate {

    private rttExpr expr;

    rttExprDateCast(rttExpr expr, String castType){
        super();
        this.expr = expr;
        sqlType = QueryFunction.isValidColumnType(castType);
        javaType = SqlToJavaMapping(sqlType);
    }

    void evaluate(TableListIterator tblListIter) throws imqException
    {
        expr.evaluate(tblListIter);
        resultObj = castTo(expr.getResult(), javaType);
    }

    void validate(TableList tableList) throws imqException
    {
        expr.validate(tableList);
    }
}
