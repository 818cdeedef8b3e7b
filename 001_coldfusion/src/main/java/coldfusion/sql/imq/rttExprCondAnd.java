/*
 * Combines two conditions with logical AND: validation reaches both children, evaluation stops
 * after a false left side, and optimization succeeds only when both children optimize.
 */
package coldfusion.sql.imq;

class rttExprCondAnd extends rttExprCond
{
  rttExprCond left, right;

  rttExprCondAnd(rttExprCond LeftExpr, rttExprCond RightExpr)
  {
    this.left = LeftExpr;
    this.right = RightExpr;
  }

  @Override
  void validate(TableList tableList) throws imqException
  {
    left.validate(tableList);
    right.validate(tableList);
  }

  @Override
  void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
    left.validateHaving(selectSpec);
    right.validateHaving(selectSpec);
  }

  @Override
  void evaluate(TableListIterator tblListIter) throws imqException
  {
    // Evaluates conditions
    left.evaluate(tblListIter);
    // A false left side leaves the right side unevaluated for this row, so the right's result
    // field still holds an earlier row's value.
    if (!left.result) {
      result = left.result;
    } else {
      right.evaluate(tblListIter);
      result = left.result && right.result;
    }
  }

  @Override
  boolean optimize(QueryJoinPlan qjp, rttExprCond thisCond) {
    // Evaluates AND nodes
    if (left.optimize(qjp, left) && right.optimize(qjp, right)) {
      return true;
    }
    return false;
  }
}
