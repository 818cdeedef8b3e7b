/*
 * COUNT(*) aggregate: it takes no operand, so validation only fixes a BIGINT long result. A group
 * evaluates to the group's full row count, nulls included, without calling the fold.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

//**************************************************
//
// rttExprNumAggrCountstar
//
//**************************************************
final class rttExprNumAggrCountstar extends rttExprNumAggr {

    void validate(TableList tableList) throws imqException 
    {
		javaType = 2;
		sqlType = java.sql.Types.BIGINT;
		metaDataKnown = true;
    }

    void evaluate(TableListIterator tblListIter) throws imqException
    {
		if (tblListIter.getEvaluationMode() == 1) {
		    setResult(getExprColumn().evaluate(tblListIter));
		} else {
		    GroupTableListIterator giter = (GroupTableListIterator) tblListIter;
		    // Unlike COUNT(expression), this takes getGroupSize() directly, so rows with null
		    // values still count.
		    setResult(new Long(giter.getGroupSize()));
		}
    }

    String getAggrFuncName()
    {
    	return "COUNT(*)";
    }

	// Dummy implementations
    Object aggrOperator(Comparable n1, Comparable n2)   { return null; }

    double aggrOperator(double n1, double n2) 
    {
    	return 0.0;
    }

    long aggrOperator(long n1, long n2)
    {
    	return 0;
    }

    BigDecimal aggrOperator(BigDecimal n1, BigDecimal n2)
    {
    	return null;
    }
    
}
