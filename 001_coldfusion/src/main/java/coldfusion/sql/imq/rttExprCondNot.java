/*
 * Logical NOT over one child condition: validation and the aggregate check pass straight to the
 * child, evaluate stores the negation of the child's result for the current row, and optimization
 * is handed to modusPonen together with the child.
 */
package coldfusion.sql.imq;

/////////////////////////////////////////////////////////////////////////////
//
// NOT
//   logical not condition ()
//	
/////////////////////////////////////////////////////////////////////////////

class rttExprCondNot extends rttExprCond {
	rttExprCond ExprCond;

	rttExprCondNot(rttExprCond Expr) {
		ExprCond = Expr;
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
		// Reads the child's result field, so the child must be evaluated first, as the line above
		// does.
		result = !(ExprCond.result);
	}

	@Override
	boolean hasAggrExpr() {
		return ExprCond.hasAggrExpr();
	}

	@Override
	boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond) {
		return modusPonen(qjp, parentCond, ExprCond);
	}

}
