/*
 * Logical OR of two child conditions: validation runs on both sides, evaluation short-circuits,
 * and optimize returns false.
 */
package coldfusion.sql.imq;

/////////////////////////////////////////////////////////////////////////////
//
// OR
//   logical or condition, right side evaluated only when left is false
//	
/////////////////////////////////////////////////////////////////////////////

class rttExprCondOr extends rttExprCond {
	rttExprCond left;
	rttExprCond right;

	rttExprCondOr(rttExprCond LeftExpr, rttExprCond RightExpr) {
		left = LeftExpr;
		right = RightExpr;
	}

	@Override
	void validate(TableList tableList) throws imqException {
		left.validate(tableList);
		right.validate(tableList);
	}

	@Override
	void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
		left.validateHaving(selectSpec);
		right.validateHaving(selectSpec);
	}

	@Override
	void evaluate(TableListIterator tblListIter) throws imqException {
		left.evaluate(tblListIter);
		// When the left side is true, the right side is not evaluated, so its result field still
		// holds whatever an earlier row left there.
		if (left.result) {
			result = left.result;
		} else {
			right.evaluate(tblListIter);
			// Left is false on this branch, so the result equals the right side's result.
			result = (left.result || right.result);
		}
	}

	@Override
	boolean optimize(QueryJoinPlan qjp, rttExprCond thisCond) {
		return false;
	}

}
