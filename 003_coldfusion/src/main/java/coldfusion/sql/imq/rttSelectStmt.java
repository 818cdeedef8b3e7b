/*
 * Top of a SELECT: it owns the select expression and an optional ORDER BY list, and the
 * constructor links the expression back to it. validate() validates the expression and then the
 * ORDER BY. evaluate() runs the expression, adopts its result table and sorts it.
 */
package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

class rttSelectStmt extends rttNode {
    private rttSelectExpr expr;
    private OrderByColumnList orderByList;
    private jdbcStatement jdbcStmt;
    private QueryTable resultTable;

    rttSelectStmt( rttSelectExpr sexpr, OrderByColumnList OrderByList ) {
        expr = sexpr;
        expr.setParentStmt(this);
        orderByList = OrderByList;
    }

    void setJdbcStatement( jdbcStatement stmt ) {
        jdbcStmt = stmt;
    }

    jdbcStatement getJdbcStatement() {
        return jdbcStmt;
    }

    void setResultTable( QueryTable qTable ) {
        resultTable = qTable;
    }

    QueryTable getResultTable() {
        return resultTable;
    }

    // validate() must be called before evaluate()
    void evaluate() throws imqException {
        expr.evaluate();
        resultTable = expr.getResultTable();
        // Sorting is skipped for zero or one row, since the order cannot change.
        if (orderByList != null && resultTable.row_count > 1) {
            resultTable.sort(orderByList);
        }
    }

    void validate() throws imqException {
        expr.validate();
        if (orderByList != null)
            expr.validateOrderBy(orderByList);
    }

}
