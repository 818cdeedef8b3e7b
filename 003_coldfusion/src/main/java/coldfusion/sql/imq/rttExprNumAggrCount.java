package coldfusion.sql.imq;

import java.math.BigDecimal;

//**************************************************
//
// rttExprNumAggrCount
//
//**************************************************
final class rttExprNumAggrCount extends rttExprNumAggr {

    public rttExprNumAggrCount(rttExprNum Expr, boolean AllDistinct)
    {
        super(Expr, AllDistinct);
    }

    void validate(TableList tableList) throws imqException 
    {
        super.validate(tableList, COUNT_EXPR);
    }

    /**
     * Counts the values of the group that are not null; with DISTINCT, each value once.
     */
    void evaluate(TableListIterator tblListIter) throws imqException
    {
		if (tblListIter.getEvaluationMode() == 1) {
		    setResult(getExprColumn().evaluate(tblListIter));
		} else {
		    GroupTableListIterator giter = (GroupTableListIterator) tblListIter;
		    // Nulls are dropped and, with DISTINCT, duplicates removed before counting.
		    setResult(new Long(super.evaluateGroup(giter).size()));
		}
    }

	// Dummy implementation
    Object aggrOperator(Comparable n1, Comparable n2) { return null; }

    String getAggrFuncName()
    {
    	return "COUNT(expression)";
    }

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
