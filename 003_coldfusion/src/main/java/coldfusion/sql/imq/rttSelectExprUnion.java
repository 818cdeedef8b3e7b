/*
 * Evaluates a UNION of two select expressions. validate() validates both sides, requires equal
 * result column counts and pairwise union-compatible SQL types, and adopts the left side's
 * expanded list. evaluate() runs both sides, then merges the right table into the left one: either
 * deduplicated or with all rows. The parent statement and ORDER BY validation are forwarded to the
 * children.
 */
package coldfusion.sql.imq;

class rttSelectExprUnion extends rttSelectExpr {
    boolean isUnionAll;
    rttSelectExpr leftExpr;
    rttSelectExpr rightExpr;

    private int resultColCount;
    private SelectColumnList resultColList;

    rttSelectExprUnion( rttSelectExpr exprL, rttSelectExpr exprR,
                        boolean isAll ) {
        leftExpr = exprL;
        rightExpr = exprR;
        isUnionAll = isAll;
    }

    void setParentStmt( rttSelectStmt stmt ) {
        leftExpr.setParentStmt(stmt);
        rightExpr.setParentStmt(stmt);
    }

    public SelectColumnList getExpandedSelectList() {
        return resultColList;
    }

    // validate() must be called before evaluate()
    void evaluate() throws imqException {
        leftExpr.evaluate();
        rightExpr.evaluate();
        imqTable leftTbl = leftExpr.getResultTable();
        imqTable rightTbl = rightExpr.getResultTable();
        // Without ALL, each side is sorted and deduplicated on its own before mergeDistinct
        // combines them.
        if (!isUnionAll) {
            leftTbl.sort(leftTbl.col_count);
            leftTbl.removeDuplicateRows();
            rightTbl.sort(rightTbl.col_count);
            rightTbl.removeDuplicateRows();
            leftTbl.mergeDistinct(rightTbl);
        } else
            leftTbl.mergeAll(rightTbl);

        // set the resultTable to leftTbl which contains the union result
        resultTable = leftExpr.getResultTable();
    }

    void validate() throws imqException {
        leftExpr.validate();
        rightExpr.validate();
        SelectColumnList leftResultList = leftExpr.getExpandedSelectList();
        SelectColumnList rightResultList = rightExpr.getExpandedSelectList();

		//If we do not have the same number of columns, throw an exception
        if ( leftResultList.getResultColumnCount() != rightResultList.getResultColumnCount() ) {
            throw new imqException( new ImqUnionUnmatchingSizeException() );
        }
        
        resultColCount = leftResultList.getResultColumnCount();
        // Positions are reported one-based, so a mismatch at index 0 is reported as column 1.
        for ( int i = 0; i < leftResultList.getResultColumnCount(); i++ ) {
            ExprColumn leftCol = leftResultList.getColumn(i);
            ExprColumn rightCol = rightResultList.getColumn(i);
            if (!rttExpr.isUnionCompatibleSqlTypes(leftCol.getType(), 
                    rightCol.getType())) {
				//If we do not have compatible types, throw an exception
                String Ltn = rttExpr.getSqlTypeName(leftCol.getType());
                String Rtn = rttExpr.getSqlTypeName(rightCol.getType());
                throw new imqException( new ImqUnionUnmatchingTypesException( 
                			i + 1, Ltn, Rtn ) );
            }
        }

        // Column names and types of the union come from the left side.
        resultColList = leftResultList;

    }

    /**
     * ORDER BY is validated only against the left side, whose table becomes the union result.
     */
    void validateOrderBy(OrderByColumnList groupByList) throws imqException {
        leftExpr.validateOrderBy(groupByList);
    }

}
