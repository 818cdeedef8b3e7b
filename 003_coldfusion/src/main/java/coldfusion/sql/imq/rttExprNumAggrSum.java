/*
 * SUM aggregate: it adds values in the shared fold from the base's zero seeds and validates with
 * SUM_AVG, so only numeric operand codes pass. AVG extends it to reuse the sum.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

//**************************************************
//
//  rttExprNumAggrSum
//
//**************************************************
class rttExprNumAggrSum extends rttExprNumAggr {

    void validate(TableList tableList) throws imqException 
    {
        super.validate(tableList, SUM_AVG);
    }

    double aggrOperator(double n1, double n2) 
    {
        return n1 + n2;
    }

    long aggrOperator(long n1, long n2) 
    {
        return n1 + n2;
    }

    BigDecimal aggrOperator(BigDecimal n1, BigDecimal n2)
    {
		return n1.add(n2);
    }

    Object aggrOperator(Comparable n1, Comparable n2)
    {
        return ((BigDecimal) n1).add((BigDecimal) n2);
    }

    String getAggrFuncName()
    {
        return "SUM(expression)";
    }
}
