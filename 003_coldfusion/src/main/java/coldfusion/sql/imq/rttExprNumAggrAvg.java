package coldfusion.sql.imq;

import java.math.BigDecimal;

//**************************************************
//
//  rttExprNumAggrAvg
//
//**************************************************
final class rttExprNumAggrAvg extends rttExprNumAggrSum {

    public static final int DEFAULT_BIGDECIMAL_SCALE = 4;

    void evaluate(TableListIterator tblListIter) throws imqException
    {
		// The group's sum is computed first, then divided in place by the count of summed values.
		super.evaluate(tblListIter); // Get the sum first
		if (tblListIter.getEvaluationMode() == 1) {
		    return; // Nothing to do
		} else {
		    // Divides by the values the sum took, without nulls and, with DISTINCT, without
		    // duplicates; e.g. values 4, null, 8 average to 12/2 = 6.
		    int groupSize = evaluateGroup((GroupTableListIterator)tblListIter).size();
		    if (groupSize == 0 || resultObj == null) return;
			switch (javaType) {
			case 2 :
			    // Long division truncates: a sum of 7 over 2 rows gives 3.
			    resultObj = new Long(((Number)resultObj).longValue()/groupSize);
			    break;
			case 4 :
			    resultObj = new Double(((Number)resultObj).doubleValue()/groupSize);
			    break;
			case 5 :
			    // The result has 4 decimal places, with exact halves rounded down; e.g. 1/3 gives
			    // 0.3333.
			    resultObj = ((BigDecimal)resultObj).divide(new BigDecimal((double) groupSize), DEFAULT_BIGDECIMAL_SCALE, BigDecimal.ROUND_HALF_DOWN);
			    break;
			default :
			    break;
			}
		}
    }

    String getAggrFuncName()
    {
    	return "AVG(expression)";
    }
}
