/*
 * Base for binary numeric operators over a left and a right operand. Both validation paths, plain
 * and HAVING, check both operands first and then take the result type from their combination.
 * evaluate runs both operands, left then right, and sets no result of its own.
 */
package coldfusion.sql.imq;

//**************************************************
//
//  rttExprNumBinary
//
//**************************************************
abstract class rttExprNumBinary extends rttExprNum {
	
    rttExprNum Le, Re; // left & right expressions

    rttExprNumBinary(rttExprNum left, rttExprNum right) {
		Le = left;
		Re = right;
    }

    void evaluate(TableListIterator tblListIter) throws imqException
    {
        Le.evaluate(tblListIter);
        Re.evaluate(tblListIter);
    }

    void validate(TableList tableList) throws imqException
    {
        Le.validate(tableList);
        Re.validate(tableList);
        // Operand types are read only after the operands validate, since an operand's type code is
        // settled by its own validate, as the aggregates show.
        int Ljt = Le.getJavaType(); int Rjt = Re.getJavaType();
        javaType = combinedJavaType(Ljt, Rjt);
        sqlType = rttExpr.JavaToSqlMapping(javaType);
    }

    void validateGroupBy(rttSelectExprSpec selectSpec) throws imqException
    {
        Le.validateGroupBy(selectSpec);
        Re.validateGroupBy(selectSpec);
    }

    void validateHaving(rttSelectExprSpec selectSpec) throws imqException
    {
        Le.validateHaving(selectSpec);
        Re.validateHaving(selectSpec);
        int Ljt = Le.getJavaType(); int Rjt = Re.getJavaType();
        javaType = combinedJavaType(Ljt, Rjt);
        sqlType = rttExpr.JavaToSqlMapping(javaType);
    }

    /**
     * Helpers that box a computed long or double into resultObj.
     */
    void setResultObject(long lv)
    {
        resultObj = new Long(lv);
    }
    
    void setResultObject(double dv)
    {
        resultObj = new Double(dv);
    }

    int combinedJavaType(int lt, int rt) throws imqException
    {
		// Both codes must be numeric; the larger code wins, e.g. a code-1 left and a code-4 right
		// give 4.
		if (!rttExpr.isNumeric(lt) || !rttExpr.isNumeric(rt))
	    	throw new imqException("Cannot apply the binary numeric operator [*|/] on a non numeric type");
        return (lt < rt) ? rt : lt;
    }

    boolean hasAggrExpr()
    {
        return Le.hasAggrExpr()||Re.hasAggrExpr();
    }
}
