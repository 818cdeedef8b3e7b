/*
 * Tests whether an expression's value equals any value in a list, optionally negated for NOT IN.
 * Each list element is an rttExpr that is validated and evaluated alongside the tested expression,
 * and a comparator result of 0 counts as a match.
 */
package coldfusion.sql.imq;

import java.util.List;
import java.util.ListIterator;

class rttExprCondIn extends rttExprCond
{
  rttExpr expr;
  List exprList;
  boolean notIn;

  rttExprCondIn(rttExpr Expr, List ExprList, boolean NotIn)
  {
    this.expr = Expr;
    this.exprList = ExprList;
    this.notIn = NotIn;
  }

  @Override
  void validate(TableList tableList) throws imqException
  {
    // Validates lvalue
    expr.validate(tableList);

    // Validates right in values
    ListIterator iter = exprList.listIterator();
    while (iter.hasNext())
    {
      rttExpr element = (rttExpr) iter.next();

      // Validates rvalue
      element.validate(tableList);

      rttExprComparator.validate(expr, element);
    }
  }

  @Override
  void validateHaving(rttSelectExprSpec selectSpec) throws imqException
  {
    // Validates lvalue
    expr.validateHaving(selectSpec);

    // Validates right in values
    ListIterator iter = exprList.listIterator();
    while (iter.hasNext())
    {
      rttExpr element = (rttExpr) iter.next();

      rttExprComparator.validate(expr, element);
    }
  }



  @Override
  void evaluate(TableListIterator tblListIter) throws imqException
  {
    expr.evaluate(tblListIter);
    // Reset on each row so a match from an earlier row does not carry over; an empty list
    // therefore yields false, or true for NOT IN.
    result = false;
    ListIterator iter = exprList.listIterator();
    while (iter.hasNext())
    {
      rttExpr element = (rttExpr) iter.next();
      element.evaluate(tblListIter);

      int compVal =
          rttExprComparator.compare(expr, element, "IN");
      // The first match ends the scan, so later elements are not evaluated for this row.
      if (compVal == 0)
      {
        result = true;
        break;
      }
    }

    // return not value if expr is not_in
    if (notIn)
      result = !result;
  }

  boolean hasAggrExpr() {
     return expr.hasAggrExpr();
   }

  // Disabled optimize method for IN node
  boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond) {
    return true;
  }
}
