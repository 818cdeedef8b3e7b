package coldfusion.sql.imq;

/**
 * getResult reads the aggregate directly. evaluate also copies its value and types into this node.
 */
class rttExprStringAggr extends rttExprString {

    private rttExprNumAggr expr;

    rttExprStringAggr (rttExprNumAggr aggrExpr) {
        expr = aggrExpr;
    }

    Object getResult () {
        return expr.getResult ();
    }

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
    }
}
