/*
 * AVG built on the inherited SUM: evaluate lets the superclass compute the sum, then collects the
 * group again to count the summed values. It divides the sum by that count in the result's own
 * type.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

/////////////////////////////////////////////////////////////////////////////
//
// AVG
//   aggregate AVG() expression
//   
/////////////////////////////////////////////////////////////////////////////

final class rttExprNumAggrAvg extends rttExprNumAggrSum {
	
	public static final int DEFAULT_BIGDECIMAL_SCALE = 4;
	
	void evaluate(TableListIterator tblListIter) throws imqException {
		super.evaluate(tblListIter);
    	if (tblListIter.getEvaluationMode() == 1) {
    		return;
    	}
    	// The sum skips nulls and, with DISTINCT, duplicates, so only the values it took are counted.
    	final int groupSize = evaluateGroup((GroupTableListIterator) tblListIter).size();
    	if (groupSize == 0 || resultObj == null)
    		return;
    	
    	switch (javaType) {
    	case 2:
    		// Long averages use integer division, so a sum of 7 over 2 values gives 3.
    		resultObj = new Long(((Number)resultObj).longValue()/groupSize);
    		break;
    		
    	case 4:
    		resultObj = new Double(((Number)resultObj).doubleValue()/groupSize);
    		break;

    	case 5:
    		// BigDecimal averages keep 4 decimal places with half-down rounding; 7 over 3 gives
    		// 2.3333.
    		resultObj = ((BigDecimal)resultObj).divide(new BigDecimal(groupSize),DEFAULT_BIGDECIMAL_SCALE,BigDecimal.ROUND_HALF_DOWN);
    		break;
    	
    	default:
    		break;
    	}

	}

	String getAggrFuncName() {
		return "AVG(expression)";
	}
	
}
