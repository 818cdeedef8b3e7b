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
     * Without DISTINCT this returns the whole group size, so rows whose value is null are still
     * counted.
     */
    void evaluate(TableListIterator tblListIter) throws imqException
    {
		if (tblListIter.getEvaluationMode() == 1) {
		    setResult(getExprColumn().evaluate(tblListIter));
		} else {
		    GroupTableListIterator giter = (GroupTableListIterator) tblListIter;
		    // With DISTINCT, nulls are dropped and duplicates removed before counting.
		    if (distinctFlag)
		        setResult(new Long(super.evaluateGroup(giter).size()));
		    else 
    			setResult(new Long(giter.getGroupSize()));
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
