/*
 * MIN aggregate supplying the fold step and seeds to the shared aggregate base, and validating
 * with MIN_MAX so operand codes 6 to 9 are accepted.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

//**************************************************
//
//  rttExprNumAggrMin
//
//**************************************************
final class rttExprNumAggrMin extends rttExprNumAggr {

    double getDoubleAggrSeed()
    {
        // The largest values are the seeds, so a first real value replaces them, e.g. 7 then 3
        // fold to 3.
        return Double.MAX_VALUE;
    }

    long getLongAggrSeed()
    {
        return Long.MAX_VALUE;
    }

    double aggrOperator(double n1, double n2) 
    {
        return (n1 < n2) ? n1 : n2;
    }

    long aggrOperator(long n1, long n2) 
    {
        return (n1 < n2) ? n1 : n2;
    }

    BigDecimal aggrOperator(BigDecimal n1, BigDecimal n2)
    {
		return n1.min(n2);
    }

    Object aggrOperator(Comparable n1, Comparable n2)
    {
        // On a tie the second value is returned.
        return n1.compareTo(n2) < 0 ? n1 : n2;
    }

    void validate(TableList tableList) throws imqException 
    {
        super.validate(tableList, MIN_MAX);
    }

    String getAggrFuncName()
    {
        return "MIN(expression)";
    }
}
