/*
 * Combines two SELECT expressions with UNION or UNION ALL. validate checks both sides and requires
 * equal result-column counts and pairwise compatible SQL types. The left side's expanded column
 * list then serves as the result's column list. evaluate runs both sides and merges the right
 * result into the left table, which becomes the union's result.
 */
package coldfusion.sql.imq;

/*
 * Class for UNION expression
 */

class rttSelectExprUnion extends rttSelectExpr {

  boolean isUnionAll;
  rttSelectExpr leftExpr, rightExpr;
  private int resultColCount;
  private SelectColumnList resultColList;

  rttSelectExprUnion(rttSelectExpr exprL, rttSelectExpr exprR, boolean isAll) {
    leftExpr = exprL;
    rightExpr = exprR;
    isUnionAll = isAll;
  }
  
  // Override method from rttSelectExpr ////////////////////////////////////////
  
  void setParentStmt(rttSelectStmt Stmt) {
    leftExpr.setParentStmt(Stmt);
    rightExpr.setParentStmt(Stmt);
  }

  // Override method from rttSelectExpr ////////////////////////////////////////
  
  public SelectColumnList getExpandedSelectList() {
    return resultColList;
  }
  
  void evaluate() throws imqException {
    leftExpr.evaluate();
    rightExpr.evaluate();
    imqTable leftTbl = (imqTable)leftExpr.getResultTable();
    imqTable rightTbl = (imqTable)rightExpr.getResultTable();

    // Plain UNION sorts each side over all its columns and drops duplicates before the distinct
    // merge.
    if (! isUnionAll ){
      leftTbl.sort(leftTbl.col_count);
      leftTbl.removeDuplicateRows();
      rightTbl.sort(rightTbl.col_count);
      rightTbl.removeDuplicateRows();
      leftTbl.mergeDistinct(rightTbl);
    } else {
      leftTbl.mergeAll(rightTbl);
    }
    
    // The left table was modified in place by the merge and is returned as the result.
    resultTable = leftExpr.getResultTable();
    
  }
  
  void validate() throws imqException {
    leftExpr.validate();
    rightExpr.validate();
    
    SelectColumnList leftResultList = leftExpr.getExpandedSelectList();
    SelectColumnList rightResultList = rightExpr.getExpandedSelectList();

    if (leftResultList.getResultColumnCount() !=
        rightResultList.getResultColumnCount()) {
      throw new imqException(new ImqUnionUnmatchingSizeException());
    }
    
    resultColCount = leftResultList.getResultColumnCount();
    
    int i;
    // Columns are compared by position, and an incompatible pair is reported with a 1-based column
    // number.
    for (i = 0; i < leftResultList.getResultColumnCount(); i++) {
      ExprColumn leftCol = (ExprColumn)leftResultList.getColumn(i);
      ExprColumn rightCol = (ExprColumn)rightResultList.getColumn(i);
      if (!rttExpr.isUnionCompatibleSqlTypes(leftCol.getType(),rightCol.getType())) {
        String Ltn = rttExpr.getSqlTypeName(leftCol.getType());
        String Rtn = rttExpr.getSqlTypeName(rightCol.getType());
        throw new imqException(new ImqUnionUnmatchingTypesException(
            i+1,Ltn,Rtn));
      }
    }
    
    // Column names and types of the union come from the left side.
    resultColList = leftResultList;
    
  }
  
  void validateOrderBy(OrderByColumnList groupByList) 
    throws imqException {
    // ORDER BY is resolved only against the left expression, matching the result columns taken
    // from it.
    leftExpr.validateOrderBy(groupByList);
  }
}
