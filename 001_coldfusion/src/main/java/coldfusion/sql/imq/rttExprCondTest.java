/*
 * Tests whether a child condition's result equals isTrue, so with isTrue set it behaves like the
 * child and otherwise like its negation. Join column ids and simple join evaluation are delegated
 * to the child, but only a true-test counts as a simple join condition.
 */
package coldfusion.sql.imq;

/////////////////////////////////////////////////////////////////////////////
//
// TEST
//   test to see if true or false condition ()
//	
/////////////////////////////////////////////////////////////////////////////

class rttExprCondTest extends rttExprCond {
	rttExprCond ExprCond;
	boolean isTrue;

	rttExprCondTest(rttExprCond Expr, boolean IsTrue) {
		ExprCond = Expr;
		isTrue = IsTrue;
	}

	@Override
	void validate(TableList tableList) throws imqException {
		ExprCond.validate(tableList);
	}

	@Override
	void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
		ExprCond.validateHaving(selectSpec);
	}

	@Override
	void evaluate(TableListIterator tblListIter) throws imqException {
		ExprCond.evaluate(tblListIter);
		// Equivalent to ExprCond.result == isTrue; a false child tested with isTrue false gives
		// true.
		result = ((ExprCond.result && isTrue) || (!(ExprCond.result) && !isTrue));
	}

	@Override
	boolean hasAggrExpr() {
		return ExprCond.hasAggrExpr();
	}

	@Override
	boolean isSimpleJoinCondition() {
		return (ExprCond.isSimpleJoinCondition() && isTrue);
	}

	@Override
	int[] getJoinColumnsId() {
		return ExprCond.getJoinColumnsId();
	}

	@Override
	int evaluateSimpleJoin(TableListIterator tblListIter) throws imqException {
		return ExprCond.evaluateSimpleJoin(tblListIter);
	}

	@Override
	boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond) {
		if (isTrue) {
			// A true-test optimizes the child as if it stood alone, passing the child as its own
			// parent; a false-test goes through modusPonen as NOT does.
			return ExprCond.optimize(qjp, ExprCond);
		} else {
			return modusPonen(qjp, parentCond, ExprCond);
		}
	}

}
