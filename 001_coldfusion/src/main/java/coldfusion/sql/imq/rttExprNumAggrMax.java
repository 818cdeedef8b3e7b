/*
 * Supplies MAX to the aggregate base: a seed below the values and, for long, double, BigDecimal
 * and Comparable operands, a pairwise operator that keeps the larger.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

final class rttExprNumAggrMax extends rttExprNumAggr {
    double getDoubleAggrSeed() {
        // -Double.MAX_VALUE is used, not Double.MIN_VALUE, because the latter is the smallest
        // positive double and would beat negative inputs.
        return -Double.MAX_VALUE;
    }

    long getLongAggrSeed() {
        return Long.MIN_VALUE;
    }

    double aggrOperator(double n1, double n2) {
        return (n1 > n2) ? n1 : n2;
    }

    long aggrOperator(long n1, long n2) {
        return (n1 > n2) ? n1 : n2;
    }

    BigDecimal aggrOperator(BigDecimal n1, BigDecimal n2) {
        return n1.max(n2);
    }

    Object aggrOperator(Comparable n1, Comparable n2) {
        // On a tie compareTo returns 0, so n2 is kept.
        return ((n1.compareTo(n2)) > 0) ? n1 : n2;
    }

    void validate(TableList tableList) throws imqException {
        super.validate(tableList, 1);
    }

    String getAggrFuncName() {
        return "MAX(expression)";
    }
}
