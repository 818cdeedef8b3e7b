/*
 * Wraps a sub-expression so that its value is converted to the SQL type named by castType, with
 * the matching Java type fixed at construction. Evaluation runs the inner expression first. A BIT
 * result becomes integer 1 or 0 before conversion, and a mode set here is passed on to a string
 * operand.
 */
package coldfusion.sql.imq;

import java.sql.Types;

import coldfusion.runtime.Cast;
import coldfusion.runtime.QueryFunction;

class rttExprStringCast extends rttExprString {

  private rttExpr expr;
  String castType;

  rttExprStringCast(rttExpr expr, String castType) {
    this.expr = expr;
    this.castType = castType;
    this.sqlType = QueryFunction.isValidColumnType(this.castType);
    this.javaType = rttExpr.SqlToJavaMapping(this.sqlType);
  }

  void evaluate(TableListIterator tblListIter) throws imqException {
    expr.evaluate(tblListIter);
    if (expr.getSqlType() == Types.BIT) {
      resultObj = rttExpr.castTo(
          (Cast._boolean(expr.getResult()) ? new Integer(1) : new Integer(0)),
          javaType);
    } else {
      resultObj = rttExpr.castTo(expr.getResult(), javaType);
    }
  }

  void validate(TableList tableList) throws imqException {
    expr.validate(tableList);
  }

  void setMode(int Mode) {
    super.setMode(Mode);
    if (expr instanceof rttExprString) {
      ((rttExprString) expr).setMode(Mode);
    }
  }

}
