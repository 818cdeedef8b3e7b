/*
 * IN and NOT IN: the tested value is compared with each list element in order, stopping at the
 * first one that compares equal. NOT IN inverts the outcome.
 */
package coldfusion.sql.imq;

import java.util.List;
import java.util.ListIterator;

// Expression IN
class rttExprCondIn extends rttExprCond {
  rttExpr expr;
  List exprList;
  boolean notIn;

  rttExprCondIn(rttExpr Expr, List ExprList, boolean NotIn) {
    expr = Expr;
    exprList = ExprList;
    notIn = NotIn;
  }

  // Inherited from rttExpr
  void validate(TableList tableList) throws imqException {
    expr.validate(tableList);
    for (ListIterator iter = exprList.listIterator(); iter.hasNext(); ) {
      rttExpr element = (rttExpr) iter.next();
      element.validate(tableList);
      rttExprComparator.validate(expr, element);
    }
  }

  void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
    expr.validateHaving(selectSpec);
    for (ListIterator iter = exprList.listIterator(); iter.hasNext(); ) {
      rttExpr element = (rttExpr) iter.next();
      rttExprComparator.validate(expr, element);
    }
  }

  void evaluate(TableListIterator tblListIter) throws imqException {
    expr.evaluate(tblListIter);

    // An empty list leaves result false, so IN with no elements is false and NOT IN is true.
    result = false;
    for (ListIterator iter = exprList.listIterator(); iter.hasNext(); ) {
      rttExpr element = (rttExpr) iter.next();
      // Elements are evaluated one at a time, so those after the first match are not evaluated for
      // this row.
      element.evaluate(tblListIter);
      int compVal = rttExprComparator.compare(expr, element, "IN");
      if (compVal == 0) {
        result = true;
        break;
      }
    }
    if(notIn) {
      result = !result;
    }
  }

  /**
   * Only the tested value is checked for aggregates; the list elements are not.
   */
  boolean hasAggrExpr () {
    return expr.hasAggrExpr ();
  }

  boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond){
    return true;
  }

}
