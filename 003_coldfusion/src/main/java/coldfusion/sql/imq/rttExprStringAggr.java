/*
 * Wraps an aggregate so its value can be used as a string, with the aggregate doing the validation
 * and computation.
 */
package coldfusion.sql.imq;

/**
 * evaluate copies the aggregate's value and types into this node and applies UPPER or LOWER;
 * getResult reads that copy.
 */
class rttExprStringAggr extends rttExprString {

    private rttExprNumAggr expr;

    rttExprStringAggr (rttExprNumAggr aggrExpr) {
        expr = aggrExpr;
    }

    /**
     * Reads only the copy made in evaluate, so it holds the value from the last evaluate call.
     */
    Object getResult () {
        return resultObj;
    }

    /**
     * Types come straight from the aggregate, so they are right even before evaluate copies them.
     */
    int getJavaType () {
        return expr.getJavaType ();
    }

    int getSqlType () {
        return expr.getSqlType ();
    }

    boolean hasAggrExpr() {
        return true;
    }

    void validate (TableList tableList) throws imqException {
        expr.validate (tableList);
    }

    void validateHaving (rttSelectExprSpec selectSpec) throws imqException {
        expr.validateHaving (selectSpec);
    }

    void evaluate (TableListIterator tblListIter) throws imqException {

        expr.evaluate (tblListIter);
        resultObj = expr.resultObj;
        metaDataKnown = expr.metaDataKnown;
        sqlType = expr.sqlType;
        javaType = expr.javaType;
        UpperLower();
    }
}
