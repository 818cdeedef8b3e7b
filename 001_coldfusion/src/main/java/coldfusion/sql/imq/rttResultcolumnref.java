package coldfusion.sql.imq;

class rttResultcolumnref implements OrderedColumn {

  private String tableName;
  private String colName;
  private int colId;
  private ExprColumn exprCol;
  
  rttResultcolumnref(String tblname, String colname){
    this.tableName = tblname;
    this.colName = colname;
    this.colId = -1;
    this.exprCol = null;
  }
  
  rttResultcolumnref(rttExprColumnref expr){
    this.tableName = expr.getTableName();
    this.colName = expr.getColumnName();
    this.colId = -1;
    this.exprCol = null;
  }
  
  String getTableName() {
    return tableName;
  }
  
  String getColumnName() {
    return colName;
  }
  
  public boolean isDescendingOrder() {
    return false;
  }

  public int getResultColumnId() {
    return colId;
  }
  
  void setResultColumnId(int columnId) {
    colId = columnId;
  }

  void setExprColumn(ExprColumn exprColumn) {
    exprCol = exprColumn;
  }

  ExprColumn getExprColumn() {
    return exprCol;
  }
  
  public Object getResult() {
    return exprCol.getExpr().getResult();
  }

  public int getSqlType() {
    return exprCol.getMetaData().colType;
  }
  
  public void evaluate(TableListIterator iter) throws imqException {
    exprCol.evaluate(iter);
  }
  
  void validateGroupBy(rttSelectExprSpec selectSpec) throws imqException {
    if (exprCol == null) {
      rttExprColumnref colref = new rttExprColumnref(tableName, colName); 
      colref.validate(selectSpec.getTableList()); 
      if (tableName == null) {
        tableName = colref.getTableName();
      }
      ExprColumn selectExprCol = selectSpec.getExpandedSelectList().
          findByColumnName(tableName, colName);     
      if (selectExprCol == null) {
        // column not in the select list: add it as a hidden column
        exprCol = new ExprColumn(colref, '\u0002');
        selectSpec.getExpandedSelectList().addColumn(exprCol);
      }
      else {
        exprCol = selectExprCol;
        colId = selectExprCol.getResultColumnId();
      }
    }
  }
}
