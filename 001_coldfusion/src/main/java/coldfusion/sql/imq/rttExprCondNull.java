/*
 * Implements IS NULL and IS NOT NULL: the wrapped expression is evaluated for the current row, and
 * the condition holds when its result is null, with notFlag inverting that test.
 */
package coldfusion.sql.imq;

/////////////////////////////////////////////////////////////////////////////
//
// NULL
//   IS [NOT] NULL (rttExpr)                   
/////////////////////////////////////////////////////////////////////////////

class rttExprCondNull extends rttExprCond {
	rttExpr expr;
	boolean notFlag;

	rttExprCondNull(rttExpr Expr, boolean NotFlag) {
		expr = Expr;
		notFlag = NotFlag;
	}

	@Override
	void validate(TableList tableList) throws imqException {
		expr.validate(tableList);
	}

	@Override
	void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
		expr.validateHaving(selectSpec);
	}

	@Override
	void evaluate(TableListIterator tblListIter) throws imqException {
		expr.evaluate(tblListIter);
		// Any null result gives true before notFlag is applied, so IS NOT NULL on a value of 5
		// gives true.
		result = (expr.getResult() == null);
		if (notFlag) {
			result = !result;
		}
	}

	@Override
	boolean hasAggrExpr() {
		return expr.hasAggrExpr();
	}

	@Override
	boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond) {
		return true;
	}

}
