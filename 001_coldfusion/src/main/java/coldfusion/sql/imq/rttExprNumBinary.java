package coldfusion.sql.imq;

/**
 * Result types are ordered codes, and the larger numeric code wins, so long with double yields
 * double.
 */
abstract class rttExprNumBinary
        extends rttExprNum {
    rttExprNum Le;
    rttExprNum Re;

    rttExprNumBinary(rttExprNum left, rttExprNum right) {
        Le = left;
        Re = right;
    }

    /**
     * method called by the evaluator during execution of this query;
     * evaluates both operands.
     */
    void evaluate(TableListIterator tblListIter) throws imqException {
        Le.evaluate(tblListIter);
        Re.evaluate(tblListIter);
    }

    /**
     * method called by the formatter before execution of the query.
     * It determines the datatype of this expression and does error
     * checking of operators and expressions.
     */
    void validate(TableList tableList) throws imqException {
        Le.validate(tableList);
        Re.validate(tableList);
        int Ljt = Le.getJavaType();
        int Rjt = Re.getJavaType();
        // Both operands must be validated before this point, because their java types are only
        // known after validation.
        javaType = combinedJavaType(Ljt, Rjt);
        sqlType = JavaToSqlMapping(javaType);
    }

    /**
     * method check that a group-by expression does not contain aggregate
     * functions and any non-aggregate-function column references in this
     * expression are actually part of the group-by list.
     */
    void validateGroupBy(rttSelectExprSpec selectSpec) throws imqException {
        Le.validateGroupBy(selectSpec);
        Re.validateGroupBy(selectSpec);
    }

    /**
     * validate the having expression and propagate its datatype back
     */
    void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
        Le.validateHaving(selectSpec);
        Re.validateHaving(selectSpec);
        int Ljt = Le.getJavaType();
        int Rjt = Re.getJavaType();
        javaType = combinedJavaType(Ljt, Rjt);
        sqlType = JavaToSqlMapping(javaType);
    }

    void setResultObject(long lv) {
        resultObj = new Long(lv);
    }

    void setResultObject(double dv) {
        resultObj = new Double(dv);
    }

    int combinedJavaType(int lt, int rt) throws imqException {
        if (isNumeric(lt) && isNumeric(rt)) {
            // Widening picks the higher code, for example 2 and 4 give 4.
            return lt < rt ? rt : lt;
        }
        // This base check accepts numeric operands only; the add and subtract operators override
        // it to allow further types.
        throw new imqException("Cannot apply the binary numeric operator [*|/] on a non numeric type");
    }

    boolean hasAggrExpr() {
        return Le.hasAggrExpr() || Re.hasAggrExpr();
    }
}
