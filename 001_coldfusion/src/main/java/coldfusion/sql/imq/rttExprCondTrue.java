/*
 * Constant condition whose booleanValue is always true; optimize returns false and does not touch
 * the plan.
 */
package coldfusion.sql.imq;

/////////////////////////////////////////////////////////////////////////////
//
// TRUE                    always evaluates to true
//
/////////////////////////////////////////////////////////////////////////////

class rttExprCondTrue extends rttExprCond {

	@Override
	boolean booleanValue() {
		return true;
	}

	@Override
	boolean optimize(QueryJoinPlan qjp, rttExprCond thisCond) {
		return false;
	}
}
