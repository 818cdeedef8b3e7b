/*
 * Base for boolean conditions in query predicates. Subclasses set result in
 * evaluate(TableListIterator), and booleanValue and getResult read it back, so evaluate must run
 * first. The defaults mark a condition as having no aggregates and not being a simple join.
 * Subclasses supply optimize, and modusPonen rewrites a NOT operand before optimizing it.
 */
package coldfusion.sql.imq;

/*
 * Conditional expression
 */
abstract class rttExprCond extends rttExpr {
  /**
   * Holds the outcome of the latest evaluate; it stays false until one runs.
   */
  protected boolean result;

  void evaluate(TableListIterator tblListIter) throws imqException {}

  void evaluate() {}

  boolean booleanValue() {
    return result;
  }

  int getJavaType() {
    return 11;
  }

  int getSqlType() {
    return -7;
  }

  String getName() {
    return "";
  }

  boolean getCase() {
    return false;
  }

  /**
   * Boxed again on each call, so the value follows the last evaluate.
   */
  Object getResult() {
    resultObj = (result) ? Boolean.TRUE : Boolean.FALSE;
    return resultObj;
  }

  boolean hasAggrExpr() {
    return false;
  }

  boolean isSimpleJoinCondition() {
    return false;
  }

  int[] getJoinColumnsId() {
    return null;
  }

  int evaluateSimpleJoin(TableListIterator tblListIter) throws imqException {
    return 1;
  }

  abstract boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond);

  /**
   * Called by NOT with its operand. NOT over AND gives false, and NOT over OR becomes an AND of
   * two NOTs by De Morgan's law. NOT over NOT optimizes the inner condition, and any other operand
   * is optimized as is. The rewritten tree exists only within this call.
   */
  boolean modusPonen(QueryJoinPlan qjp, rttExprCond parentCond, rttExprCond ExprCond){
    if (ExprCond instanceof rttExprCondAnd) {
      return false;
    }
    else if (ExprCond instanceof rttExprCondOr) {
      rttExprCond leftCond = new rttExprCondNot(((rttExprCondOr)ExprCond).left);
      rttExprCond rightCond = new rttExprCondNot(((rttExprCondOr)ExprCond).right);
      parentCond = new rttExprCondAnd(leftCond, rightCond);
      return parentCond.optimize(qjp, parentCond);
    }
    else if (ExprCond instanceof rttExprCondNot) {
      parentCond = ((rttExprCondNot) ExprCond).ExprCond;
      return parentCond.optimize(qjp, parentCond);
    }
    else
      return ExprCond.optimize(qjp, ExprCond);

  }
}
