/*
 * Logical OR of two conditions: both sides are validated in turn, while evaluation skips the right
 * side when the left is already true.
 */
package coldfusion.sql.imq;

class rttExprCondOr extends rttExprCond {

	rttExprCond left;
	rttExprCond right;

	rttExprCondOr(rttExprCond LeftExpr, rttExprCond RightExpr) {
		left = LeftExpr;
		right = RightExpr;
	}

	void validate(TableList tableList) throws imqException {
		left.validate(tableList);
		right.validate(tableList);
	}

	void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
		left.validateHaving(selectSpec);
		right.validateHaving(selectSpec);
	}

	void evaluate(TableListIterator tblListIter) throws imqException {
		left.evaluate(tblListIter);
		if (left.result) {
			result = left.result;
		} else {
			// Reached only when left is false, so the result equals right.result.
			right.evaluate(tblListIter);
			result = left.result || right.result;
		}
	}

	boolean optimize(QueryJoinPlan qjp, rttExprCond thisCond) {
		return false;
	}

}
