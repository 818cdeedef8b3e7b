/*
 * Joins two string expressions per row; validation passes to both sides, and the node counts as an
 * aggregate when either side is one.
 */
package coldfusion.sql.imq;

class rttExprStringConcat extends rttExprString {

    rttExprString Le;
    rttExprString Re;

    rttExprStringConcat(rttExprString lse, rttExprString rse) {

        Le = lse;
        Re = rse;
        javaType = 9;
        sqlType = 12;
    }

    boolean hasAggrExpr() {
        return (Le.hasAggrExpr() || Re.hasAggrExpr());
    }

    void validate(TableList tableList) throws imqException {

        Le.validate(tableList);
        Re.validate(tableList);
    }

    void validateGroupBy (rttSelectExprSpec selectSpec) 
    throws imqException 
    {
        Le.validateGroupBy (selectSpec);
        Re.validateGroupBy (selectSpec);
    }

    void validateHaving (rttSelectExprSpec selectSpec) 
            throws imqException 
    {
        Le.validateHaving (selectSpec);
        Re.validateHaving (selectSpec);
    }

    void evaluate(TableListIterator tblListIter) throws imqException {

        Le.evaluate(tblListIter);
        Re.evaluate(tblListIter);
        // A null side gives a null result.
        Object lVal = Le.getResult();
        Object rVal = Re.getResult();
        // Example: "ab" and "cd" give "abcd", while "ab" and null give null.
        resultObj = (lVal == null || rVal == null) ? null : ((String)lVal) + ((String)rVal);
        UpperLower();
        // Metadata is marked known only once both sides report it; otherwise the flag keeps its
        // earlier value.
        if(Le.isMetaDataKnown() && Re.isMetaDataKnown()) {
            setMetaDataKnown(true);
        }
        // Types are set again on each row, fixing the result as a string whatever the sides were.
        sqlType = 12;
        javaType = 9;
    }
}
