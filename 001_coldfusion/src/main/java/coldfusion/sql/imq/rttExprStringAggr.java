/*
 * Lets a numeric aggregate stand where a string expression is expected. Its getters delegate to
 * the wrapped aggregate, and evaluate also copies the aggregate's result and metadata into this
 * object's own fields.
 */
package coldfusion.sql.imq;

/**
 rttExpr class
 string aggregate rttExpr-wrapper class
 **/
class rttExprStringAggr
        extends rttExprString {
    private rttExprNumAggr expr;

    rttExprStringAggr(rttExprNumAggr aggrExpr) {
        expr = aggrExpr;
    }

    Object getResult() {
        return expr.getResult();
    }

    int getJavaType() {
        return expr.getJavaType();
    }

    int getSqlType() {
        return expr.getSqlType();
    }

    boolean hasAggrExpr() {
        return true;
    }

    void validate(TableList tableList) throws imqException {
        // Validation reaches only the aggregate; this object's own type fields stay unset until
        // evaluate copies them, although the getters already delegate.
        expr.validate(tableList);
    }

    void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
        expr.validateHaving(selectSpec);
    }

    void evaluate(TableListIterator tblListIter) throws imqException {
        expr.evaluate(tblListIter);
        resultObj = expr.resultObj;
        metaDataKnown = expr.metaDataKnown;
        sqlType = expr.sqlType;
        javaType = expr.javaType;
    }
}
