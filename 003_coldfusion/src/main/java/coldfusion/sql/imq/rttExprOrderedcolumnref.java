package coldfusion.sql.imq;

public class rttExprOrderedcolumnref extends rttExpr implements OrderedColumn {

    private rttExprColumnref colrefExpr;
    private int colId;
    private boolean descendingOrder;
    private ExprColumn exprCol;

    rttExprOrderedcolumnref(int ColId) {
        colId = ColId;
        colrefExpr = null;
        descendingOrder = false;
    }

    public rttExprOrderedcolumnref(int ColId, boolean ord) 
    {
        colId = ColId;
        colrefExpr = null;
        descendingOrder = ord;
    }

    rttExprOrderedcolumnref(rttExprColumnref ColrefExpr) {
        colId = -1;
        colrefExpr = ColrefExpr;
        descendingOrder = false;
    }

    void setDescendingOrder() {
        descendingOrder = true;
    }

    rttExprColumnref getExprColumnref() {
        return colrefExpr;
    }

    public boolean isDescendingOrder() {
        return descendingOrder;
    }

    public int getResultColumnId() {
        return colId;
    }

    void setResultColumnId(int columnId) {
        colId = columnId;
    }

    int getJavaType() {
        if (colrefExpr != null)
            return javaType;

        return -1;
    }

    public int getSqlType() {
        if (colrefExpr != null)
            return sqlType;

        return -1;
    }

    String getName() {
        return colrefExpr != null ? colrefExpr.getName() : "";
    }

    boolean getCase() {
        return colrefExpr != null ? colrefExpr.getCase() : false;
    }

    boolean hasAggrExpr() {
        return false;
    }

    public Object getResult() {
        return resultObj;
    }

    public void evaluate(TableListIterator tblListIter) throws imqException {
        if (colrefExpr != null) {
            colrefExpr.evaluate(tblListIter);
            resultObj = colrefExpr.getResult();
        } else {
            resultObj = exprCol.evaluate(tblListIter);
        }
    }

    void validate(TableList tl) throws imqException {
    }

    void validate(SelectColumnList expandedList, TableList tableList) throws imqException {

        if (colrefExpr == null) {
            // ordering by 1-based select list position
            int count = expandedList.getResultColumnCount();
            if (colId < 1 || colId > count) {
                throw new imqException("The ORDER BY position number is " +
                            "out of range of the number of items in the " +
                            "select list");
            } else {
                colId--;
                exprCol = expandedList.getColumn(colId);
                return;
            }
        }

        if (colrefExpr.getTableName() == null) {
            colId = expandedList.getColumnId(colrefExpr.getColumnName());
            if (colId >= 0) {
                return;
            }
        }
        colrefExpr.validate(tableList);
        // column not in the select list: add it as an ORDER BY column
        ExprColumn exprCol = new ExprColumn(colrefExpr, '\u0004');
        colId = expandedList.addColumn(exprCol);
    }
}
