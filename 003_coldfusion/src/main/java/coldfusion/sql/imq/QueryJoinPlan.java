/*
 * Pairs a left and a right query table for a join, with a filter condition slot for each side.
 */
package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

public class QueryJoinPlan {
    private QueryTable          leftTbl;
    private rttExprCond         leftCond;          // filter on left table
    private QueryTable          rightTbl;
    private rttExprCond         rightCond;         // filter on right table

    //-----------------------------------------------------------------------------
    //  Constructor
    //-----------------------------------------------------------------------------
    public QueryJoinPlan (QueryTable Ltbl, QueryTable Rtbl) {
        super ();

        // Only the tables are set here; both conditions stay null.
        leftTbl    = Ltbl;
        rightTbl   = Rtbl;
    }
}
