/*
 * Logical negation: evaluate inverts the operand's result, and optimize passes the operand to
 * modusPonen, which rewrites it before optimizing.
 */
package coldfusion.sql.imq;

// Expression NOT
class rttExprCondNot extends rttExprCond {
  rttExprCond ExprCond;

  rttExprCondNot(rttExprCond Expr) {
    ExprCond = Expr;
  }

  // Inherited from rttExpr
  void validate(TableList tableList) throws imqException {
    ExprCond.validate(tableList);
  }

  void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
    ExprCond.validateHaving(selectSpec);
  }

  void evaluate(TableListIterator tblListIter) throws imqException {
    ExprCond.evaluate(tblListIter);
    result = !ExprCond.result;
  }

  boolean hasAggrExpr () {
    return ExprCond.hasAggrExpr ();
  }

  boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond){
    return modusPonen(qjp, parentCond, ExprCond);
  }

}
