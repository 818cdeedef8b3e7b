/*
 * Logical AND of two conditions; evaluation short-circuits, and optimization succeeds only when
 * both sides succeed.
 */
package coldfusion.sql.imq;

// Expression AND
class rttExprCondAnd extends rttExprCond {
  rttExprCond left;
  rttExprCond right;

  rttExprCondAnd(rttExprCond LeftExpr, rttExprCond RightExpr) {
    left = LeftExpr;
    right = RightExpr;
  }

  // Inherited from rttExpr
  void validate(TableList tableList) throws imqException  {
    left.validate(tableList);
    right.validate(tableList);
  }

  void validateHaving(rttSelectExprSpec selectSpec) throws imqException  {
    left.validateHaving(selectSpec);
    right.validateHaving(selectSpec);
  }

  /**
   * The right side is evaluated only when the left is true, so errors from the right never surface
   * for rows the left already rejects.
   */
  void evaluate(TableListIterator tblListIter) throws imqException {
    left.evaluate(tblListIter);
    if(!left.result) {
      result = left.result;
    }
    else {
      right.evaluate(tblListIter);
      result = left.result && right.result;
    }
  }
  /**
   * The && also skips optimizing the right side once the left returns false.
   */
  boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond){
    if(left.optimize(qjp, left) && right.optimize(qjp, right)){
      return true;
    }

    return false;
  }
}
