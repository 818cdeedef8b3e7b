package coldfusion.sql.imq;

/**
 order-by columnref expression class extends rttExpr class
 order-by column reference
 **/
public class rttExprOrderedcolumnref extends rttExpr implements OrderedColumn {
    /**
     * the column ref expression
     */
    private rttExprColumnref colrefExpr = null;

    /**
     * the column id of the select result
     */
    private int colId = -1;

    /**
     * the sort order specification
     */
    private boolean descendingOrder = false;

    // select-list column referenced by an ORDER BY position number
    private ExprColumn exprCol;

    /**
     * constructor
     */
    rttExprOrderedcolumnref(int ColId) {
        colId = ColId;
        colrefExpr = null;
        descendingOrder = false;
    }

    public rttExprOrderedcolumnref(int ColId, boolean ord) {
        colId = ColId;
        colrefExpr = null;
        descendingOrder = ord;
    }

    /**
     * constructor
     */
    rttExprOrderedcolumnref(rttExprColumnref ColrefExpr) {
        colId = -1;
        colrefExpr = ColrefExpr;
        descendingOrder = false;
    }

    /**
     * set descending flag
     */
    void setDescendingOrder() {
        descendingOrder = true;
    }

    /**
     * get rtt columnref expression
     */
    rttExprColumnref getExprColumnref() {
        return colrefExpr;
    }

    /**
     * returns {@code true} if result-ordering is descending
     */
    public boolean isDescendingOrder() {
        return descendingOrder;
    }

    /**
     * get the column Id
     */
    public int getResultColumnId() {
        return colId;
    }

    /**
     * set the result column Id
     */
    void setResultColumnId(int ColId) {
        colId = ColId;
    }

    /**
     * return the java datatype corresponding to this expression
     * this value can only be obtained after validation of the expresions
     */
    int getJavaType() {
        return (colrefExpr != null) ? javaType : -1;
    }

    public int getSqlType() {
        return (colrefExpr != null) ? sqlType : -1;
    }

    /**
     * get the name of this expression to be used as column heading
     */
    String getName() {
        return (colrefExpr != null) ? colrefExpr.getName() : "";
    }

    /**
     * get the case-insensitive flag of this column
     */
    boolean getCase() {
        return (colrefExpr != null) ? colrefExpr.getCase() : false;
    }

    /**
     * true if this expression contains aggregate functions
     */
    boolean hasAggrExpr() {
        return false;
    }

    /**
     * method used by the formatter to retrieve the Object value of this expression
     */
    public Object getResult() {
        return resultObj;
    }

    /**
     * method called by the evaluator during execution of the query
     * evaluates this column reference
     */
    public void evaluate(TableListIterator tblListIter) throws imqException {
        if (colrefExpr != null) {
            colrefExpr.evaluate(tblListIter);
            resultObj = colrefExpr.getResult();
        } else {
            // ordering by position number
            resultObj = exprCol.evaluate(tblListIter);
        }
    }

    void validate(TableList tl) throws imqException {
    }

    /**
     * method called by the formatter before execution of the query.
     * It resolves this order-by item against the select list.
     */
    void validate(SelectColumnList expandedList, TableList tableList) throws imqException {
        if (colrefExpr == null) {
            // order by number list
            int count = expandedList.getResultColumnCount();
            if (colId < 1 || colId > count) {
                throw new imqException("The ORDER BY position number is out of range of the number of items in the select list");
            }
            // The ORDER BY number list is numbered from 1 rather than 0
            // in Java, array index starts from 0.
            colId--;
            this.exprCol = expandedList.getColumn(colId);

            // colId is the index to the SelectColumnList,
            // do not need to allocate a column for it
            return;
        } else if (colrefExpr.getTableName() == null) {
            colId = expandedList.getColumnId(colrefExpr.getColumnName());
            if (colId >= 0) {
                // we have a match in the select list
                return;
            }
        }
        // validate a column reference from the FROM clause
        colrefExpr.validate(tableList);
        ExprColumn exprCol =
                new ExprColumn(colrefExpr, '\u0004');
        colId = expandedList.addColumn(exprCol);
    }
}
