/*
 * Constant condition whose boolean value is true; optimize returns false.
 */
package coldfusion.sql.imq;

class rttExprCondTrue extends rttExprCond{

    boolean booleanValue() { return true; }

    boolean optimize(QueryJoinPlan qjp, rttExprCond thisCond)
    {
        return false;
    }
}
