/*
 * BETWEEN and NOT BETWEEN: evaluates the tested value and both bounds for the current row, then
 * checks from <= expr <= to through rttExprComparator. NOT BETWEEN inverts the result.
 */
package coldfusion.sql.imq;

// Expression BETWEEN
class rttExprCondBetween extends rttExprCond {
  rttExpr expr;
  rttExpr fromExpr;
  rttExpr toExpr;
  boolean notBetween;

  rttExprCondBetween(rttExpr Expr, rttExpr FromExpr, rttExpr ToExpr, boolean NotBetween) {
    expr = Expr;
    fromExpr = FromExpr;
    toExpr = ToExpr;
    notBetween = NotBetween;
  }

  // Inherited from rttExpr
  void validate(TableList tableList) throws imqException {
    expr.validate(tableList);
    fromExpr.validate(tableList);
    toExpr.validate(tableList);
    rttExprComparator.validate(expr, fromExpr);
    rttExprComparator.validate(expr, toExpr);
  }

  void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
    expr.validateHaving(selectSpec);
    fromExpr.validateHaving(selectSpec);
    toExpr.validateHaving(selectSpec);
    rttExprComparator.validate(expr, fromExpr);
    rttExprComparator.validate(expr, toExpr);
  }

  void evaluate(TableListIterator tblListIter) throws imqException {
    expr.evaluate(tblListIter);
    fromExpr.evaluate(tblListIter);
    toExpr.evaluate(tblListIter);

    // A comparison value below 1 means at most 0, so both bounds are inclusive. Example: for 5
    // BETWEEN 1 AND 5, compare(1,5) gives -1 and compare(5,5) gives 0, so the result is true.
    int compFromVal = rttExprComparator.compare(fromExpr, expr, "BETWEEN");
    int compToVal = rttExprComparator.compare(expr, toExpr, "BETWEEN");
    result = (compFromVal < 1 && compToVal < 1);
    if(notBetween) {
       result = !result;
    }
  }

  /**
   * Only the tested value is checked for aggregates; the bounds are not.
   */
  boolean hasAggrExpr () {
    return expr.hasAggrExpr() ;
  }

  boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond){
    return true;
  }

}
