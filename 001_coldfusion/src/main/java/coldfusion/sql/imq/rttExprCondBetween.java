package coldfusion.sql.imq;

class rttExprCondBetween extends rttExprCond
{
  rttExpr expr, fromExpr, toExpr;
  boolean notBetween;

  rttExprCondBetween(rttExpr Expr, rttExpr FromExpr, rttExpr ToExpr,
                                  boolean NotBetween)
  {
    expr = Expr;
    fromExpr = FromExpr;
    toExpr = ToExpr;
    notBetween = NotBetween;
  }


  @Override
  void validate(TableList tableList) throws imqException
  {
    // Validates operands
    expr.validate(tableList);
    fromExpr.validate(tableList);
    toExpr.validate(tableList);

    rttExprComparator.validate(expr, fromExpr);
    rttExprComparator.validate(expr, toExpr);
  }

  @Override
  void validateHaving(rttSelectExprSpec selectSpec) throws imqException
  {
    // Validates operands
    expr.validateHaving(selectSpec);
    fromExpr.validateHaving(selectSpec);
    toExpr.validateHaving(selectSpec);

    rttExprComparator.validate(expr, fromExpr);
    rttExprComparator.validate(expr, toExpr);
  }

  @Override
  void evaluate(TableListIterator tblListIter) throws imqException
  {
    expr.evaluate(tblListIter);
    fromExpr.evaluate(tblListIter);
    toExpr.evaluate(tblListIter);

    // The operand order gives from <= expr and expr <= to, so both bounds are inclusive; a compare
    // result below 1 means less or equal.
    int compFromVal = rttExprComparator.compare(fromExpr, expr, "BETWEEN");
    int compToVal = rttExprComparator.compare(expr, toExpr, "BETWEEN");

    // result should be false only if either fromValue is greater then expr value or
    // if the expr value is greater then toValue.

    result = (compFromVal < 1 && compToVal < 1);

    // return not value if expr is not_between
    if (notBetween)
      result = !result;
  }

  boolean hasAggrExpr() {
    return expr.hasAggrExpr();
  }

  /**
   * Optimization is not applied to BETWEEN; it always reports true.
   */
  boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond) {
    return true;
  }
}
