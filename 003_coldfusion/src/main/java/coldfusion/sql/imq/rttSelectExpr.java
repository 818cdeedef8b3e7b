/*
 * Abstract base for select expressions: it holds the parent statement and the result table, and
 * leaves setting the parent, validation, ORDER BY validation and the expanded select list to
 * subclasses.
 */
package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

abstract class rttSelectExpr extends rttNode {

    protected rttSelectStmt parentStmt;
    protected QueryTable resultTable;

    public rttSelectExpr() { }

    abstract
    void setParentStmt(rttSelectStmt stmt);

    protected 
    rttSelectStmt getParentStmt() {
        return parentStmt;
    }

    protected
    void setResultTable(QueryTable qTable) {
        resultTable = qTable;
    }

    protected
    QueryTable getResultTable() {
        return resultTable;
    }

    abstract void validate() throws imqException;

    abstract void validateOrderBy(OrderByColumnList orderByList) 
            throws imqException;

    abstract SelectColumnList getExpandedSelectList();
}
