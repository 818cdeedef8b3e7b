/*
 * COUNT aggregate whose evaluate takes the size of the collected value list instead of folding it,
 * so its evaluate never calls the aggrOperator overrides here. Validation uses COUNT_EXPR, which
 * accepts date, time, timestamp and string operands and gives a long result.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

final class rttExprNumAggrCount extends rttExprNumAggr {
	
	public rttExprNumAggrCount(rttExprNum Expr, boolean AllDistinct) {
		super(Expr, AllDistinct);
	}
	
	void validate(TableList tableList) throws imqException {
		super.validate(tableList, COUNT_EXPR);	
	}
	
	void evaluate(TableListIterator tblListIter) throws imqException {
		if (tblListIter.getEvaluationMode() == 1) { 
    		setResult(getExprColumn().evaluate(tblListIter));
    		return;
    	}
		GroupTableListIterator giter = (GroupTableListIterator) tblListIter;	
		// COUNT counts the non-null values, and COUNT DISTINCT the non-null distinct values.
		setResult(new Long(super.evaluateGroup(giter).size()));
	}
    	
	Object aggrOperator(Comparable n1, Comparable n2) {
		return null;
	}

	String getAggrFuncName() {
		return "COUNT(expression)";
	}

	double aggrOperator(double n1, double n2) {
		return 0.0;
	}
	
    long aggrOperator(long n1, long n2) {
    	return 0l;
    }
    
    BigDecimal aggrOperator(BigDecimal n1, BigDecimal n2) {
    	return null;
    }
}
