package coldfusion.sql.imq;

import java.sql.Types;

abstract class rttExprCond extends rttExpr
{
  protected boolean result;

  rttExprCond() {
  }

  @Override
  void evaluate(TableListIterator tblListIter) throws imqException {
  }

  void evaluate() {
  }

  /**
   * Holds the value set by the last evaluate call; before any evaluation it is false.
   */
  boolean booleanValue() {
    return result;
  }

  int getJavaType() {
    // boolean java type
    return 11;
  }

  int getSqlType() {
    return Types.BIT;
  }

  String getName() { return ""; }
  boolean getCase() { return false; }

  Object getResult() {
    // resultObj is boxed again on each call, so it follows the last evaluate.
    resultObj = result ? Boolean.TRUE : Boolean.FALSE;
    return resultObj;
  }

  boolean hasAggrExpr() {
    return false;
  }

  // simple join condition is condition like A.col = B.col
  boolean isSimpleJoinCondition() {
    return false;
  }

  int[] getJoinColumnsId() {
    return null;
  }

  /**
   * Subclasses that support simple joins return the comparison value here; this default returns 1,
   * meaning not equal.
   */
  int evaluateSimpleJoin(TableListIterator tblListIter)
    throws imqException {
    return 1;
  }

  // Applies condition optimization for the given join plan.
  abstract boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond);

  // "modus ponen": NOT uplifting, an OR becomes an AND of negations and a
  // NOT descends to its inner condition before optimizing.
  boolean modusPonen(QueryJoinPlan qjp, rttExprCond parentCond,
                                   rttExprCond ExprCond) {
    // Do nothing in case of an AND expression
    if (ExprCond instanceof rttExprCondAnd)
      return false;

    // OR->AND
    else if (ExprCond instanceof rttExprCondOr) {
      // By De Morgan, NOT (A OR B) becomes (NOT A) AND (NOT B), which is then optimized as an AND
      // node.
      rttExprCond leftCond = new rttExprCondNot(((rttExprCondOr)ExprCond).left);
      rttExprCond rightCond = new rttExprCondNot(((rttExprCondOr) ExprCond).right);

      parentCond = new rttExprCondAnd(leftCond, rightCond);

      return parentCond.optimize(qjp, parentCond);
    }

    // NOT->next level
    else if (ExprCond instanceof rttExprCondNot) {
      // The NOT wrapper is dropped and the inner condition is optimized on its own.
      parentCond = ((rttExprCondNot)ExprCond).ExprCond;

      return parentCond.optimize(qjp, parentCond);
    }

    return ExprCond.optimize(qjp, ExprCond);
  }

}
