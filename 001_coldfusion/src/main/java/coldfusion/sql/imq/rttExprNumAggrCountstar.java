/*
 * Computes COUNT(*) as a long. validate fixes its metadata without checking any operand. evaluate
 * either takes the value from the expression column in evaluation mode 1, or reads the current
 * group's size from the grouping iterator.
 */
package coldfusion.sql.imq;

import java.math.BigDecimal;

final class rttExprNumAggrCountstar extends rttExprNumAggr {
    void validate(TableList tableList) throws imqException {
        javaType = 2;
        sqlType = -5;
        metaDataKnown = true;
    }

    void evaluate(TableListIterator tblListIter) throws imqException {
        // In any mode other than 1 the iterator must be a GroupTableListIterator, or the cast
        // throws ClassCastException.
        if (tblListIter.getEvaluationMode() == 1) {
            setResult(getExprColumn().evaluate(tblListIter));
        } else {
            GroupTableListIterator giter = (GroupTableListIterator) tblListIter;
            setResult(new Long(giter.getGroupSize()));
        }
    }

    String getAggrFuncName() {
        return "COUNT(*)";
    }

    Object aggrOperator(Comparable n1, Comparable n2) {
        return null;
    }

    double aggrOperator(double n1, double n2) {
        return 0.0d;
    }

    long aggrOperator(long n1, long n2) {
        return 0;
    }

    BigDecimal aggrOperator(BigDecimal n1, BigDecimal n2) {
        return null;
    }
}
