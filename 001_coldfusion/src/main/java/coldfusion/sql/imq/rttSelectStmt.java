/*
 * Root of a SELECT statement: a select expression plus an optional ORDER BY list. validate must
 * run before evaluate, since ORDER BY validation relies on the validated expression. evaluate
 * takes the expression's result table and sorts it only when there are two or more rows.
 */
package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

class rttSelectStmt extends rttNode {

  private rttSelectExpr expr;
  private OrderByColumnList orderByList;
  private jdbcStatement jdbcStmt;
  private QueryTable resultTable;

  rttSelectStmt(rttSelectExpr sexpr, OrderByColumnList OrderByList) {
    expr = sexpr;
    // The expression gets a back-reference to this statement, which it uses during validation to
    // reach the JDBC connection.
    expr.setParentStmt(this);
    orderByList = OrderByList;
  }

  void setJdbcStatement(jdbcStatement stmt) {
    jdbcStmt = stmt;
  }

  jdbcStatement getJdbcStatement() {
    return jdbcStmt;
  }

  void setResultTable(QueryTable qTable) {
    resultTable = qTable;
  }

  QueryTable getResultTable() {
    return resultTable;
  }

  void evaluate() throws imqException {
    expr.evaluate();
    resultTable = expr.getResultTable();
    if (orderByList != null && resultTable.row_count > 1) {
      resultTable.sort(orderByList);
    }
  }

  void validate() throws imqException {
    expr.validate();
    if (orderByList != null) {
      expr.validateOrderBy(orderByList);
    }
  }
}
