/*
 * Casts an inner expression's result to the type named in a CAST. The constructor turns the type
 * name into a SQL type code and a matching Java type code, and evaluate converts each row's inner
 * value with castTo.
 */
package coldfusion.sql.imq;

import coldfusion.runtime.QueryFunction;

class rttExprDateCast extends rttExprDate {

	private rttExpr expr;

	rttExprDateCast(final rttExpr expr, final String castType) {
		this.expr = expr;
		sqlType = QueryFunction.isValidColumnType(castType);
		javaType = SqlToJavaMapping(sqlType);
	}

	@Override
	void evaluate(TableListIterator tblListIter) throws imqException {
		expr.evaluate(tblListIter);
		resultObj = castTo(expr.getResult(), javaType);
	}

	@Override
	void validate(TableList tableList) throws imqException {
		expr.validate(tableList);
	}
}
