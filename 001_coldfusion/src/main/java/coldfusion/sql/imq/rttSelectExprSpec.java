/*
 * Runs one SELECT block over in-memory query tables, and validate must be called before evaluate.
 * validate checks the FROM tables, expands the select list, validates WHERE, GROUP BY and HAVING,
 * and records the result column names. validateOrderBy may then add names to that list. evaluate
 * builds an empty result table from the expanded select list and fills it by scanning a single
 * table, or by collecting qualifying row tuples from one table or a two-table join, which are then
 * grouped and filtered by HAVING. DISTINCT removes duplicate rows last.
 */
package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

class rttSelectExprSpec extends rttSelectExpr {

  boolean distinctFlag = false;
  protected jdbcStatement jdbcStmt = null;
  private SelectColumnList selectList = null;
  private SelectColumnList expandedSelectList = null;
  private SelectColumnList expandedScratchList = null;
  private TableList fromTableList = null;
  private GroupByColumnList groupByList = null;
  private rttExprCond whereCond = null;
  private rttExprCond havingCond = null;
  /**
   * Result column names in output order: the expanded select list first, then any ORDER BY column
   * references appended by validateOrderBy.
   */
  private LinkedList columnNames;
  /**
   * When the DEBUG_IMQ system property equals "standalone", ignoring case, validate skips checking
   * the FROM tables against the JDBC connection.
   */
  private static String debugImqStandalone = System.getProperty("DEBUG_IMQ");

  rttSelectExprSpec() {
    // With no WHERE clause, an always-true condition stands in, so the scan and join loops never
    // need a null check.
    whereCond = new rttExprCondTrue();
    columnNames = new LinkedList();
  }

  void setParentStmt(rttSelectStmt Stmt) {
    parentStmt = Stmt;
  }

  void setJdbcStatement(jdbcStatement stmt) {
    jdbcStmt = stmt;
  }

  void setSelectList(SelectColumnList selectColList) {
    this.selectList = selectColList;
  }

  SelectColumnList getSelectList() {
    return selectList;
  }

  SelectColumnList getExpandedSelectList() {
    return expandedSelectList;
  }

  void setTableList(TableList tableList) {
    fromTableList = tableList;
  }

  TableList getTableList() {
    return fromTableList;
  }

  void setGroupByList(GroupByColumnList list) {
    groupByList = list;
  }

  GroupByColumnList getGroupByList() {
    return groupByList;
  }
  
  void setWhereCondition(rttExprCond WhereCond) {
    whereCond = WhereCond;
  }

  void setHavingCondition(rttExprCond HavingCond) {
    havingCond = HavingCond;
  }

  void setDistinctFlag() {
    distinctFlag = true;
  }

  /**
   * Copies the entries of columnNames, read directly from the field, into a String array in list
   * order.
   */
  private String[] toArray(List ColList) {
    String[] colNames = new String[columnNames.size()];
    for (int i = 0; i < columnNames.size(); i++) {
      colNames[i] = (String) columnNames.get(i);
    }
    return colNames;
  }

  /**
   * Labels, case flags and SQL types come from the expanded select list, so hidden helper columns
   * added during GROUP BY validation get metadata too.
   */
  private QueryTableMetaData createResultTableMetaData() {
    QueryTableMetaData tblMeta = new QueryTableMetaData();
    int colCount = expandedSelectList.getColumnCount();
    String[] colName = new String[colCount];
    boolean[] colCase = new boolean[colCount];
    int[] colType = new int[colCount];
    String[] colTypeName = new String[colCount];

    ListIterator iter = expandedSelectList.colList.listIterator();
    int i = 0;
    while (iter.hasNext()) {
      ExprColumn col = (ExprColumn) (iter.next());
      ColumnMetaData colMeta = col.getMetaData();
      colName[i] = colMeta.colName;
      colCase[i] = colMeta.colCase;
      colType[i] = colMeta.colType;
      colTypeName[i] = rttExpr.getSqlTypeName(colMeta.colType);
      i++;
    }
    tblMeta.setColumnCount(colCount);
    tblMeta.setColumnLabel(colName);
    tblMeta.setColumnCase(colCase);
    tblMeta.setColumnType(colType);
    tblMeta.setColumnTypeNames(colTypeName);
    return tblMeta;
  }

  private QueryTable createResultTable() {
    String[] colNames = toArray(columnNames);
    // The table starts with zero rows and is registered as this expression's result before any
    // rows are added.
    QueryTable tbl = new QueryTable(0,colNames);
    QueryTableMetaData tblMeta = createResultTableMetaData();
    tbl.setMetaData(tblMeta);
    setResultTable(tbl);
    return tbl;
  }

  void evaluate() throws imqException {
    Vector tupleVect;
    QueryTable resultTable = createResultTable();

    boolean selectListHasAggrExpr = expandedSelectList.hasAggrExpr();
    // Any aggregate or GROUP BY sends rows through the tuple-and-group path; otherwise rows are
    // emitted directly.
    if (selectListHasAggrExpr || groupByList != null) {
      // One FROM table gives single-row tuples, and anything else is treated as a two-table join.
      if (fromTableList.size() == 1) {
        tupleVect = evaluateAggrWhere();
      } else {
        tupleVect = evaluateJoin();
      }
      // With no qualifying tuples and a GROUP BY there is no group step, so no row is added here.
      if (! tupleVect.isEmpty() || groupByList == null) {
        evaluateGroupBy(resultTable, tupleVect);
      }
      if (havingCond != null) {
        evaluateHaving(resultTable);
      }
    } else {
      if (fromTableList.size() == 1) {
        evaluateWhere(resultTable);
      } else {
        tupleVect = evaluateJoin();
        evaluateNonGroupBy(resultTable, tupleVect);
      }
    }

    // DISTINCT is skipped when grouping or aggregation happened, because those paths already yield
    // one row per group.
    if (distinctFlag && groupByList == null && !selectListHasAggrExpr) {
      evaluateDistinct(resultTable);
    }
  }

  /**
   * Scans the only FROM table once and adds one evaluated select-list row for each row that
   * satisfies WHERE.
   */
  private void evaluateWhere(QueryTable qTable) throws imqException {
    TableListIterator tblListIter = new TableListIterator(fromTableList);
    int tblId = 0;
    while (tblListIter.hasNext(tblId)) {
      whereCond.evaluate(tblListIter);
      if (whereCond.booleanValue()) {
        Row row = expandedSelectList.evaluate(tblListIter);
        qTable.addRowLast(row);
      }
      tblListIter.next(tblId);
    }
  }

  /**
   * Collects each qualifying row of the single table as a one-element tuple, so grouping can treat
   * single-table and joined input alike.
   */
  private Vector evaluateAggrWhere() throws imqException {
    Vector tupleVector = new Vector(10, 10);
    TableListIterator tblListIter = new TableListIterator(fromTableList);
    int tblId = 0;
    while (tblListIter.hasNext(tblId)) {
      whereCond.evaluate(tblListIter);
      if (whereCond.booleanValue()) {
        RowTuple rowTuple = new RowTuple(1);
        Row selectedRow = tblListIter.getCurrentRow(0);
        rowTuple.set(0, selectedRow);
        tupleVector.addElement(rowTuple);
      }
      tblListIter.next(tblId);
    }
    return tupleVector;

  }

  private void evaluateGroupBy(QueryTable qTable, Vector tupleVector)
      throws imqException {

    TupleSorter tupleSorter = null;
    GroupTableListIterator gtblIter = null;

    // Tuples are merge-sorted on the GROUP BY columns so that the iterator can read each group as
    // a consecutive run.
    if (groupByList != null) {
      tupleSorter = new TupleSorter(fromTableList, tupleVector, groupByList);
      tupleSorter.mergeSort();
      gtblIter = new GroupTableListIterator(fromTableList, tupleSorter);
    } else {
      // Without GROUP BY, the true flag makes all tuples one group, so aggregates span the whole
      // input.
      gtblIter = new GroupTableListIterator(fromTableList, tupleVector, true);
    }

    if (gtblIter.hasNextGroup()) {
      while (gtblIter.hasNextGroup()) {
        gtblIter.nextGroup();
        Row row = expandedSelectList.evaluate(gtblIter);
        qTable.addRowLast(row);
      }
    } else {
      Row row = expandedSelectList.evaluate(gtblIter);
      qTable.addRowLast(row);
    }
  }

  private void evaluateNonGroupBy(QueryTable qTable, Vector tupleVector)
      throws imqException {

    GroupTableListIterator gtblIter = new GroupTableListIterator(fromTableList,
        tupleVector, false);
    while (gtblIter.hasNextGroup()) {
      gtblIter.nextGroup();
      Row row = expandedSelectList.evaluate(gtblIter);
      qTable.addRowLast(row);
    }
  }

  private void evaluateHaving(QueryTable qTable) throws imqException {
    // The grouped result is wrapped as a one-table list named "ResultTable", so HAVING can be
    // evaluated row by row like a WHERE.
    TableList tblList = new TableList();
    tblList.addTableName("ResultTable");
    tblList.setTable(qTable, 0);
    TableListIterator tblListIter = new TableListIterator(tblList, 1);
    int tblId = 0;

    while (tblListIter.hasNext(tblId)) {
      havingCond.evaluate(tblListIter);
      if (!havingCond.booleanValue()) {
        ((imqTable) qTable).removeRow(tblListIter.getCurrentRow(tblId));
      }
      tblListIter.next(tblId);
    }

    // Called after the loop, so removals inside the loop do not disturb the iteration.
    qTable.resetRowVector();
  }

  private void evaluateDistinct(QueryTable qTable) throws imqException {
    imqTable imqTbl = (imqTable) qTable;
    // Sorting and duplicate removal use only the result-column count, so hidden columns past it do
    // not make two visible rows differ.
    int resColCount = expandedSelectList.getResultColumnCount();
    imqTbl.sort(resColCount);
    imqTbl.removeDuplicateRows(resColCount);
  }

  /**
   * Nested-loop join: for each row of table 0, table 1 is rewound and WHERE is evaluated on every
   * pair, costing rows(0) times rows(1) evaluations.
   */
  private Vector evaluateSimpleJoin() throws imqException {
    Vector tupleVector = new Vector(100, 100);

    TableListIterator tblListIter = new TableListIterator(fromTableList);
    int tblId0 = 0;
    int tblId1 = 1;
    while (tblListIter.hasNext(tblId0)) {
      tblListIter.reset(1);
      while (tblListIter.hasNext(tblId1)) {
        whereCond.evaluate(tblListIter);
        if (whereCond.booleanValue()) {
          RowTuple rowTuple = new RowTuple(2);
          Row R1 = tblListIter.getCurrentRow(tblId0);
          Row R2 = tblListIter.getCurrentRow(tblId1);
          rowTuple.set(0, R1);
          rowTuple.set(1, R2);
          tupleVector.addElement(rowTuple);
        }
        tblListIter.next(tblId1);
      }
      tblListIter.next(tblId0);
    }
    return tupleVector;
  }

  private Vector evaluateMergeSortJoin() throws imqException {

    // The two tables are sorted as shallow copies, in a separate table list, on the join column of
    // each.
    TableList dupFromTableList = new TableList();
    dupFromTableList.count = 2;
    dupFromTableList.setTable(fromTableList.getQueryTable(0).getShallowCopy(),
        0);
    dupFromTableList.setTable(fromTableList.getQueryTable(1).getShallowCopy(),
        1);

    imqTable table[] = dupFromTableList.asImqTableArray();
    // Element 0 is the join column of table 0 and element 1 that of table 1, matching the two sort
    // calls that follow.
    int[] colId = whereCond.getJoinColumnsId();

    table[0].sort(colId[0], true);
    table[1].sort(colId[1], true);

    table[0].resetRowLinks();
    table[1].resetRowLinks();

    Vector tupleVector = new Vector(100, 100);

    TableListIterator tblListIter = new TableListIterator(dupFromTableList);
    int tblId0 = 0;
    int tblId1 = 1;

    Row startRow, endRow;

    while (tblListIter.hasNext(tblId0) && tblListIter.hasNext(tblId1)) {
      // A positive comparison means the current right key is smaller, so the right side advances;
      // a negative one advances the left side.
      if (whereCond.evaluateSimpleJoin(tblListIter) > 0) {
        tblListIter.next(tblId1);
        continue;
      } else if (whereCond.evaluateSimpleJoin(tblListIter) < 0) {
        tblListIter.next(tblId0);
        continue;
      }

      // startRow marks where the run of equal right keys begins, so the run can be replayed for
      // each following left row with the same key.
      startRow = tblListIter.getCurrentRow(tblId1);
      endRow = null;
      while (tblListIter.hasNext(tblId0)
          && whereCond.evaluateSimpleJoin(tblListIter) == 0) {
        while (tblListIter.hasNext(tblId1)
            && whereCond.evaluateSimpleJoin(tblListIter) == 0) {
          RowTuple rowTuple = new RowTuple(2);
          rowTuple.set(0, tblListIter.getCurrentRow(tblId0));
          rowTuple.set(1, tblListIter.getCurrentRow(tblId1));
          tupleVector.addElement(rowTuple);
          tblListIter.next(tblId1);
        }
        // Example: left keys 2,2 and right keys 2,2,3 yield four tuples. After each left row,
        // endRow is the right row holding 3 and the right side rewinds to the first 2.
        endRow = tblListIter.getCurrentRow(tblId1);
        tblListIter.reset(1, startRow);
        tblListIter.next(tblId0);
      }
      // Once the left run ends, the right side resumes just past the matched run.
      tblListIter.reset(1, endRow);
    }
    fromTableList.getImqTable(0).resetRowLinks();
    fromTableList.getImqTable(1).resetRowLinks();
    return tupleVector;
  }

  /**
   ** JOIN EVALUATION These functions collect the row pairs of the two
   ** tables in fromTableList that satisfy the whereCond into 'tupleVector'.
   */
  
  private Vector evaluateJoin() throws imqException {
    // A condition that is a simple join condition uses the sort-merge join, and any other
    // condition uses the pairwise nested loop.
    if (whereCond.isSimpleJoinCondition()) {
      return evaluateMergeSortJoin();
    } else {
      return evaluateSimpleJoin();
    }
  }

  
  
  void validate() throws imqException {
    if (debugImqStandalone == null || debugImqStandalone.compareToIgnoreCase("standalone") != 0) {
      jdbcConnection jdbcConn = getParentStmt().getJdbcStatement().getJdbcConnection();
      fromTableList.validate(jdbcConn);  
    }
    // The expanded select list must exist before WHERE, GROUP BY and HAVING are validated, because
    // grouping may add hidden columns to it and HAVING checks against it.
    expandedSelectList = new SelectColumnList();
    selectList.validate(expandedSelectList, fromTableList);
    expandedSelectList.validateUniqueAliases();
    
    if (whereCond != null) {
      whereCond.validate(fromTableList);
    }

    validateGroupBy();
    
    if (havingCond != null) {
      havingCond.validateHaving(this);
    } 
    
    // Names are captured here, after grouping validation, so columns added to the expanded list
    // are included.
    String[] colNames = expandedSelectList.getColumnNames();
    for (int i = 0; i < colNames.length; i++){
      columnNames.add(colNames[i]);
    }
  }

  private void validateGroupBy() throws imqException {
    // Select expressions are checked against the grouping rules whenever grouping is implied: an
    // explicit GROUP BY, a HAVING clause, or any aggregate.
    if (groupByList != null || havingCond != null 
        || expandedSelectList.hasAggrExpr())
      expandedSelectList.validateGroupBy(this);
    if (groupByList != null)
      groupByList.validateGroupBy(this);
  }

  void validateOrderBy(OrderByColumnList orderByList)
      throws imqException {
    rttExprOrderedcolumnref ordcolref;
    rttExprColumnref exprColumnref;
    // A lower-cased view of the select names lets the membership test below ignore case.
    List<String> selectColNames = Arrays.asList(expandedSelectList.getColumnNames());
    selectColNames.replaceAll(String::toLowerCase);
    int count = expandedSelectList.getColumnCount();
    
    ListIterator iter = orderByList.listIterator();
    while (iter.hasNext()) {
      ordcolref = (rttExprOrderedcolumnref) (iter.next());
      ordcolref.validate(expandedSelectList, fromTableList);
      // ORDER BY items not found in the select list get ids after the existing columns: with 3
      // select columns, two such items get 4 and 5.
      if (ordcolref.getResultColumnId() == -1) {
        count++;
        ordcolref.setResultColumnId(count);
      }
    }
    iter = orderByList.listIterator();
    while (iter.hasNext()) {
      ordcolref = (rttExprOrderedcolumnref) (iter.next());
      exprColumnref = ordcolref.getExprColumnref();
      if (exprColumnref != null) {
        // Column references not already named in the select list have their names added, so the
        // result table carries those sort columns.
        if (!selectColNames.contains(ordcolref.getName().toLowerCase())) {
          columnNames.add(exprColumnref.getColumnName());
        }
      }
    }
  }
}
