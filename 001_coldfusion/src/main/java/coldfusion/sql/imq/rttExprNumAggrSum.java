/*
 * Supplies SUM: validation passes 0 to the base, and each operator adds its pair; long addition
 * wraps on overflow without an error.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

class rttExprNumAggrSum extends rttExprNumAggr {
    void validate(TableList tableList) throws imqException {
        super.validate(tableList, 0);
    }

    double aggrOperator(double n1, double n2) {
        return n1 + n2;
    }

    long aggrOperator(long n1, long n2) {
        return n1 + n2;
    }

    BigDecimal aggrOperator(BigDecimal n1, BigDecimal n2) {
        return n1.add(n2);
    }

    Object aggrOperator(Comparable n1, Comparable n2) {
        // Comparable operands are cast to BigDecimal, so any other type fails with
        // ClassCastException.
        return ((BigDecimal) n1).add((BigDecimal) n2);
    }

    String getAggrFuncName() {
        return "SUM(expression)";
    }
}
