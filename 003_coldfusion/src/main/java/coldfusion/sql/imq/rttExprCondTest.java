/*
 * Wraps a condition for expr IS [NOT] TRUE, passing validation, aggregate and join queries through
 * to it. Only the IS TRUE form can count as a simple join condition or have the inner condition
 * optimize itself directly.
 */
package coldfusion.sql.imq;

class rttExprCondTest extends rttExprCond {

	rttExprCond ExprCond;
	boolean isTrue; // expr IS [NOT] TRUE

	rttExprCondTest(rttExprCond Expr, boolean IsTrue) {
		ExprCond = Expr;
		isTrue = IsTrue;
	}

	void validate(TableList tableList) throws imqException {
		ExprCond.validate(tableList);
	}

	void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
		ExprCond.validateHaving(selectSpec);
	}

	void evaluate(TableListIterator tblListIter) throws imqException {
		ExprCond.evaluate(tblListIter);
		// True when the inner result matches isTrue; e.g. an inner false under IS NOT TRUE gives
		// true.
		result = (ExprCond.result && isTrue) || (!ExprCond.result && !isTrue);
	}

	boolean hasAggrExpr() {
		return ExprCond.hasAggrExpr();
	}

	boolean isSimpleJoinCondition() {
		return ExprCond.isSimpleJoinCondition() && isTrue;
	}

	int[] getJoinColumnsId() {
		return ExprCond.getJoinColumnsId();
	}

	int evaluateSimpleJoin(TableListIterator tblListIter) throws imqException {
		return ExprCond.evaluateSimpleJoin(tblListIter);
	}

	boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond) {
		if (isTrue) {
			return ExprCond.optimize(qjp, ExprCond);
		} else {
			return modusPonen(qjp, parentCond, ExprCond);
		}
	}

}
