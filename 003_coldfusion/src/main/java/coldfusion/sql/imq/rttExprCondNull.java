/*
 * Tests whether one wrapped expression evaluates to null. Validation and the aggregate check pass
 * straight to that expression, and optimize returns true.
 */
package coldfusion.sql.imq;

class rttExprCondNull extends rttExprCond {

	rttExpr expr;
	boolean notFlag;

	rttExprCondNull(rttExpr Expr, boolean NotFlag) {
		expr = Expr;
		notFlag = NotFlag;
	}

	void validate(TableList tableList) throws imqException {
		expr.validate(tableList);
	}

	void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
		expr.validateHaving(selectSpec);
	}

	void evaluate(TableListIterator tblListIter) throws imqException {
		expr.evaluate(tblListIter);
		// A null operand gives true; notFlag then inverts it for IS NOT NULL.
		result = (expr.getResult() == null);
		if (notFlag)
			result = !result;
	}

	boolean hasAggrExpr() {
		return expr.hasAggrExpr();
	}

	boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond) {
		return true;
	}
}
