package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/*------------------------------------------------------------------------
 * Rtt SelectExpr Specification Syntax Nodes
 *----------------------------------------------------------------------*/
class rttSelectExprSpec extends rttSelectExpr 
{
    /**
     * Set only through setDistinctFlag; evaluate ignores it when GROUP BY or an aggregate is
     * present.
     */
    boolean                       distinctFlag = false;

    /* Parent Nodes */
    protected jdbcStatement       jdbcStmt = null;

    /* AST children */
    private SelectColumnList      selectList = null;
    /**
     * Built by validate from selectList with wildcards and references resolved; evaluate and the
     * result metadata both read it, so validate must run first.
     */
    private SelectColumnList      expandedSelectList = null;
    private SelectColumnList      expandedScratchList = null;

    private TableList             fromTableList = null;
    private GroupByColumnList     groupByList = null;

    private rttExprCond           whereCond = null;
    private rttExprCond           havingCond = null;

    /* Result column names */
    private LinkedList            columnNames;

    /*------------------------------------------------------------
     *  function rttSelectExprSpec()
     *----------------------------------------------------------*/
    rttSelectExprSpec()
    {
	// WHERE defaults to an always-true condition, so a query with no WHERE clause keeps every row;
	// HAVING stays null until set, and null means no HAVING step.
	whereCond = new rttExprCondTrue();
	columnNames = new LinkedList();
    }
    /*------------------------------------------------------------
     *  function setParentStmt()
     *----------------------------------------------------------*/
    @Override
    void setParentStmt(rttSelectStmt stmt)
    {
	parentStmt = stmt;
    }
    /*------------------------------------------------------------
     *  function setJdbcStatement()
     *----------------------------------------------------------*/
    void setJdbcStatement(jdbcStatement stmt)
    {
	jdbcStmt = stmt;
    }
    /*------------------------------------------------------------
     *  function setSelectList()
     *----------------------------------------------------------*/
    void setSelectList(SelectColumnList selectColList)
    {
	selectList = selectColList;
    }
    /*------------------------------------------------------------
     *  function getSelectList()
     *----------------------------------------------------------*/
    SelectColumnList getSelectList()
    {
	return selectList;
    }
    /*------------------------------------------------------------
     *  function getExpandedSelectList()
     *----------------------------------------------------------*/
    @Override
    SelectColumnList getExpandedSelectList()
    {
	return expandedSelectList;
    }
    /*------------------------------------------------------------
     *  function setTableList()
     *----------------------------------------------------------*/
    void setTableList(TableList tableList)
    {
	fromTableList = tableList;
    }
    /*------------------------------------------------------------
     *  function getTableList()
     *----------------------------------------------------------*/
    TableList getTableList()
    {
	return fromTableList;
    }
    /*------------------------------------------------------------
     *  function setGroupByList()
     *----------------------------------------------------------*/
    void setGroupByList(GroupByColumnList list)
    {
	groupByList = list;
    }
    /*------------------------------------------------------------
     *  function getGroupByList()
     *----------------------------------------------------------*/
    GroupByColumnList getGroupByList()
    {
	return groupByList;
    }
    /*------------------------------------------------------------
     *  function setWhereCondition()
     *----------------------------------------------------------*/
    void setWhereCondition(rttExprCond WhereCond)
    {
	whereCond = WhereCond;
    }
    /*------------------------------------------------------------
     *  function setHavingCondition()
     *----------------------------------------------------------*/
    void setHavingCondition(rttExprCond HavingCond)
    {
	havingCond = HavingCond;
    }
    /*------------------------------------------------------------
     *  function setDistinctFlag()
     *----------------------------------------------------------*/
    void setDistinctFlag()
    {
	distinctFlag = true;
    }
    /*------------------------------------------------------------
     *  function toArray()
     *----------------------------------------------------------*/
    private String[] toArray(List ColList)
    {
	// FIXME: find a way to convert linked list to array directly
	String [] colNames = new String [columnNames.size()];
	// Copies the columnNames field, not the argument, so the result also carries any ORDER BY
	// columns added by validateOrderBy.
	for (int i = 0; i < columnNames.size(); i++)
	    colNames[i] = (String) columnNames.get(i);
	return colNames;
    }
    /*------------------------------------------------------------
     *  function createResultTableMetaData()
     *----------------------------------------------------------*/
    private QueryTableMetaData createResultTableMetaData()
    {
	//
	// create a table with the Expanded Select List
	//
	QueryTableMetaData tblMeta = new QueryTableMetaData();

	// One metadata entry per expanded select column, in list order; the label, case, type and
	// type-name arrays stay aligned by index i.
	int colCount = expandedSelectList.getColumnCount();
	String[] colName = new String[colCount];
	boolean[] colCase = new boolean[colCount];
	int[] colType = new int[colCount];
	String[] colTypeName = new String[colCount];

	ListIterator iter = expandedSelectList.colList.listIterator();
	int i = 0;
	while (iter.hasNext()) {
	    ExprColumn col = (ExprColumn) iter.next();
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
    /*------------------------------------------------------------
     *  function createResultTable()
     *----------------------------------------------------------*/
    private QueryTable createResultTable()
    {
	//
	// Create Column Names
	//
	String[] colNames = toArray(columnNames);

	//
	// Create QueryTable
	//
	QueryTable tbl = new QueryTable(0, colNames);

	// Set Table MetaData
	QueryTableMetaData tblMeta = createResultTableMetaData();
	// The table's column names come from columnNames and may run past the metadata's colCount when
	// ORDER BY added hidden columns.
	tbl.setMetaData(tblMeta);

	// Set Result Table 
	setResultTable(tbl);

	return tbl;
    }
    /*------------------------------------------------------------
     *  function evaluate()
     *----------------------------------------------------------*/
    @Override
    void evaluate()
	throws imqException
    {
	QueryTable	resultTable = null;
	Vector          tupleVect = null;

	//
	// Setup Result Table
	//
	resultTable  = createResultTable();
	// An aggregate in the select list forces the grouped path even without GROUP BY, so the whole
	// filtered input forms one group.
	boolean selectListHasAggrExpr =  expandedSelectList.hasAggrExpr();

	//
	// HAVING: no GROUP BY and HAVING clause means to 
	// evaluate Aggregate over NO Group BY 
	//
	if (selectListHasAggrExpr || groupByList != null) {
	    //
	    // Aggregate WHERE: evaluate WHERE with aggregate on
	    //
	    tupleVect = (fromTableList.size()  == 1) ?
		evaluateAggrWhere() : evaluateJoin();
		
	    //
	    // GROUP BY
	    //
	    if (!tupleVect.isEmpty() || groupByList == null) 
		evaluateGroupBy(resultTable, tupleVect);

	    //
	    // If Having Condition, evaluate Having
	    //
	    if (havingCond != null)
		evaluateHaving(resultTable);

	} else {

	    //
	    // WHERE Implementation:
	    //
	    if (fromTableList.size() == 1) {
		// Single table, no aggregate: rows are filtered and projected in one pass with no
		// intermediate tuple vector.
		evaluateWhere(resultTable);
	    }  else {
		// JOIN
		tupleVect = evaluateJoin();
		
		//
		// Evaluate the joined rows without
		// any group by specified
		//
		evaluateNonGroupBy(resultTable, tupleVect);
	    }
	}

	//
	// DISTINCT: only if neither GROUP BY nor Aggregate is detected
	//
	if (distinctFlag && 
	    (groupByList == null) && 
	    (!selectListHasAggrExpr)) {
	    // DISTINCT runs last, on projected rows; grouped results are already one row per group, so
	    // it is skipped there.
	    evaluateDistinct(resultTable);
	}
    }
    /*------------------------------------------------------------
     *  function evaluateWhere()
     *----------------------------------------------------------*/
    private void evaluateWhere(QueryTable qTable)
	throws imqException
    {
	TableListIterator tblListIter = 
	    new TableListIterator(fromTableList);
	Row row = null;
	int tblId = 0;

	// Filter Rows with WHERE Condition
	while (tblListIter.hasNext(tblId)) {

	    // The condition is evaluated against the iterator's current row and keeps its result until
	    // booleanValue is read next.
	    whereCond.evaluate(tblListIter);
		
	    if (whereCond.booleanValue()) {
		row = expandedSelectList.evaluate(tblListIter);
                qTable.addRowLast(row);
	    }

	    // Advance only after the row is used; the select list reads values through the iterator's
	    // current position.
	    tblListIter.next(tblId);
	}
    }
    /*------------------------------------------------------------
     *  function evaluateAggrWhere()
     *----------------------------------------------------------*/
    private Vector evaluateAggrWhere() 
	throws imqException
    {
	Vector                        tupleVector = new Vector(10, 10);
	TableListIterator             tblListIter = 
	    new TableListIterator(fromTableList);
	RowTuple                      rowTuple = null;
	int                           tblId = 0;

	// Filter Rows with WHERE Condition
	while (tblListIter.hasNext(tblId)) {

	    whereCond.evaluate(tblListIter);
		
	    if (whereCond.booleanValue()) {
		// Single-table tuples hold one row at slot 0, matching the two-slot tuples that the join
		// paths build.
		rowTuple = new RowTuple(1);
		rowTuple.set(0, tblListIter.getCurrentRow(tblId));
		tupleVector.addElement(rowTuple);
	    }

	    tblListIter.next(tblId);
	}

	return tupleVector;
    }
    /*------------------------------------------------------------
     *  function evaluateGroupBy()
     *----------------------------------------------------------*/
    private void evaluateGroupBy(QueryTable qTable, Vector tupleVector)
	throws imqException
    {
	TupleSorter                   tupleSorter = null;
	GroupTableListIterator        gtblIter = null;
	Row                           row = null;

	if (groupByList != null) {
	    tupleSorter = new TupleSorter(fromTableList, 
					  tupleVector, 
					  groupByList);

	    // Sorting puts equal GROUP BY keys next to each other so the group iterator can cut groups
	    // at key changes.
	    tupleSorter.mergeSort();
	    gtblIter = new GroupTableListIterator(fromTableList, tupleSorter);
	} else {
	    // No GROUP BY: passing true appears to treat every tuple as one group, as an aggregate
	    // over the whole input needs.
	    gtblIter = new GroupTableListIterator(fromTableList, 
						  tupleVector, 
						  true);
	}

	
	// If no group is produced, one row is still evaluated so an aggregate over no rows still
	// returns a single result row.
	if (gtblIter.hasNextGroup()) {
	    // One or more groups
	    while (gtblIter.hasNextGroup()) {
		gtblIter.nextGroup();
		row = expandedSelectList.evaluate(gtblIter);
                qTable.addRowLast(row);
	    }
	} else {
	    row = expandedSelectList.evaluate(gtblIter);
            qTable.addRowLast(row);
	}
    }
    /*------------------------------------------------------------
     *  function evaluateNonGroupBy()
     *----------------------------------------------------------*/
    private void evaluateNonGroupBy(QueryTable qTable, Vector tupleVector)
	throws imqException
    {
	GroupTableListIterator        gtblIter = null;
	Row                           row = null;

	// false asks for per-tuple groups, so each joined tuple yields one result row.
	gtblIter = new GroupTableListIterator(fromTableList, 
					      tupleVector, 
					      false);

	// For a group, evaluate result row
	while (gtblIter.hasNextGroup()) {
	    gtblIter.nextGroup();

	    // Evaluate ExpandedSelectList
	    row = expandedSelectList.evaluate(gtblIter);
            qTable.addRowLast(row);
        }
    }
    /*------------------------------------------------------------
     *  function evaluateHaving()
     *----------------------------------------------------------*/
    private void evaluateHaving(QueryTable qTable) 
	throws imqException
    {
	TableList                     tblList = new TableList();
	
	// HAVING is evaluated over the result table itself, wrapped as a one-table list, so it sees
	// aggregated output columns.
	tblList.addTableName("ResultTable");
	tblList.setTable(qTable, 0);

	TableListIterator             tblListIter = new TableListIterator(tblList, 1);
	int                           tblId = 0;
	
	// Filter Rows with HAVING Condition
	while (tblListIter.hasNext(tblId)) {

	    havingCond.evaluate(tblListIter);
		
	    // Rows that fail HAVING are removed from the result; the iterator then moves on with next.
	    if (!havingCond.booleanValue())
		((imqTable) qTable).removeRow(tblListIter.getCurrentRow(tblId));

	    tblListIter.next(tblId);
	}
	
	// Rebuilds the table's row storage after removals so later reads see only surviving rows.
	qTable.resetRowVector();
    }
    /*------------------------------------------------------------
     *  function evaluateDistinct()
     *----------------------------------------------------------*/
    private void evaluateDistinct(QueryTable qTable)
	throws imqException
    {
	imqTable imqTbl = (imqTable) qTable;

	// Sort result rows by all result columns in the select list
	int resColCount = expandedSelectList.getResultColumnCount();

	// Sort all rows by Result Columns (no indexes)
	imqTbl.sort(resColCount);

	// Remove Duplicate Rows 
	imqTbl.removeDuplicateRows();
    }
    /*------------------------------------------------------------
     *  function evaluateSimpleJoin()
     *----------------------------------------------------------*/
    private Vector evaluateSimpleJoin()
	throws imqException
    {
	// Nested-loop join of tables 0 and 1: every pair is tested against WHERE, so cost grows with
	// the product of the row counts.
	Vector tupleVector = new Vector(100, 100);
	RowTuple rowTuple = null;

	TableListIterator tblListIter = 
	    new TableListIterator(fromTableList);

	// For each row of T0 and row of T1
	//     if: Join(T0, Jcol, T1, Jcol) 
	//           add to tupleVector
	while (tblListIter.hasNext(0)) {
	    // Rewind T1 for this row of T0
	    tblListIter.reset(1);
	    // Table 1 is rewound for each row of table 0 so every pair is visited once.
	    while (tblListIter.hasNext(1)) {

		whereCond.evaluate(tblListIter);

		if (whereCond.booleanValue()) {
		    rowTuple = new RowTuple(2);

		    rowTuple.set(0, tblListIter.getCurrentRow(0));
		    rowTuple.set(1, tblListIter.getCurrentRow(1));
		    tupleVector.addElement(rowTuple);
		}
	
		tblListIter.next(1);
	    }
	    tblListIter.next(0);
	}

	return tupleVector;
    }
    /*------------------------------------------------------------
     *  function evaluateMergeSortJoin()
     *----------------------------------------------------------*/
    private Vector evaluateMergeSortJoin()
	throws imqException
    {
	// Shallow copies are sorted, so the rowVectors of the caller's tables keep their order.
	TableList sortedTableList = new TableList();
	sortedTableList.count = 2;
	sortedTableList.setTable(fromTableList.getQueryTable(0).getShallowCopy(), 0);
	sortedTableList.setTable(fromTableList.getQueryTable(1).getShallowCopy(), 1);
	imqTable[] table = sortedTableList.asImqTableArray();
	// colId[0] and colId[1] are the join column ids in tables 0 and 1; both copies are sorted
	// ascending on them.
	int[] colId = whereCond.getJoinColumnsId();
		
	/* Sort Join Columns */
	table[0].sort(colId[0], true);
	table[1].sort(colId[1], true);
		
	/* Reset Tables */
	table[0].resetRowLinks();
	// Row links are rebuilt after sorting so iteration follows the new sorted order.
	table[1].resetRowLinks();

	Vector tupleVector = new Vector(100, 100);
	RowTuple rowTuple = null;

	// Iterator for use with Sorted Tables
	TableListIterator tblListIter = 
	    new TableListIterator(sortedTableList);

	// For each row of T0 and row of T1
	//     if: Join(T0, Jcol, T1, Jcol) 
	//           add to tupleVector
	while (tblListIter.hasNext(0)  && tblListIter.hasNext(1)) {

	    //
	    // Evaluate (Row(Table0).Jcol = Row(Table1).Jcol)
	    //

	    // T0 is Greater, advance T1
	    if (whereCond.evaluateSimpleJoin(tblListIter) > 0) {
		// Table 0's key is larger, so table 1 moves ahead to catch up.
		tblListIter.next(1);
		continue;
	    }

	    // T1 is Greater, advance T0
	    if (whereCond.evaluateSimpleJoin(tblListIter) < 0) {
		// Table 1's key is larger, so table 0 moves ahead.
		tblListIter.next(0);
		continue;
	    }

	    //
	    // At this point equality is recognized, remember this row of Table1
	    //
	    
	    Row startRow = tblListIter.getCurrentRow(1);
	    // endRow marks where table 1 stood after the last matching run, so scanning resumes past
	    // the equal-key block.
	    Row endRow = null;

	    // Add all rows while joined condition is still true
	    while (tblListIter.hasNext(0) && 
		   whereCond.evaluateSimpleJoin(tblListIter) == 0) {
		// for each row in Table1
		while (tblListIter.hasNext(1) && 
		       whereCond.evaluateSimpleJoin(tblListIter) == 0) {

		    // Each matching pair becomes one two-slot tuple; with 2 equal rows in each table this
		    // run adds 2 × 2 = 4 tuples.
		    rowTuple = new RowTuple(2);
		    rowTuple.set(0, tblListIter.getCurrentRow(0));
		    rowTuple.set(1, tblListIter.getCurrentRow(1));
		    tupleVector.addElement(rowTuple);

		    // advance T1
		    tblListIter.next(1);
		}

		// Save this end row to reset T1
		endRow = tblListIter.getCurrentRow(1);
				
		// advance T0, reset T1
		tblListIter.reset(1, startRow);
		// Table 1 goes back to the start of its equal-key block so the next table 0 row with the
		// same key joins the same rows.
		tblListIter.next(0);
	    }
			
	    // Finally reset T1 to the saved end row
	    tblListIter.reset(1, endRow);
	}

	// The copies share their Row objects, whose links now follow the sorted order; the caller's
	// tables are relinked from their own rowVectors.
	fromTableList.getImqTable(0).resetRowLinks();
	fromTableList.getImqTable(1).resetRowLinks();
	return tupleVector;
    }
    /*------------------------------------------------------------
     *  function evaluateJoin()
     *----------------------------------------------------------*/
    private Vector evaluateJoin()
	throws imqException
    {
	// A plain equality between one column of each table uses the sort-merge join; any other
	// condition falls back to the nested loop.
	if (whereCond.isSimpleJoinCondition())
	    return evaluateMergeSortJoin();
	else
	    return evaluateSimpleJoin();
    }
    /*------------------------------------------------------------
     *  function validate()
     *----------------------------------------------------------*/
    @Override
    void validate()
	throws imqException
    {
	// When DEBUG_IMQ is "standalone", in any case, the FROM tables are not validated against a
	// connection.
	String debugImqStandalone = System.getProperty("DEBUG_IMQ");
	if (debugImqStandalone==null || debugImqStandalone.compareToIgnoreCase("standalone")!=0) {
	    // Get jdbcConnection
	    jdbcConnection jdbcConn =
		getParentStmt().getJdbcStatement().getJdbcConnection();
	    
	    // Validate FROM table list
	    fromTableList.validate(jdbcConn);
	}

	// Validate Select List
	expandedSelectList = new SelectColumnList();
	// Fills expandedSelectList; later checks and column naming all read the expanded list, so this
	// must come before them.
	selectList.validate(expandedSelectList, fromTableList);
	expandedSelectList.validateUniqueAliases();
		
	// Validate Where Condition
	if (whereCond != null)
	    whereCond.validate(fromTableList);

	// Validate GroupBy and Having
	validateGroupBy();

	// Validate Having Condition if exists
	if (havingCond != null)
	    havingCond.validateHaving(this);
		
	// Add Column Results
	String[] colNames = expandedSelectList.getColumnNames();
	// Select column names go in first, so ORDER BY columns added later follow at positions above
	// the select list count.
	for (int i = 0; i < colNames.length; i++) 
	    columnNames.add(colNames[i]);
    }
    /*------------------------------------------------------------
     *  function validateGroupBy()
     *----------------------------------------------------------*/
    private void validateGroupBy()
	throws imqException
    {
	//
	// Select List Validation
	//   if:   Group By Exists
	//   or:   Having Exists
	//   or:   Select List has Aggregate Function
	//   then: Select List must be Group By
	//
	if ((groupByList != null) || 
	    (havingCond  != null) ||	    
	    (expandedSelectList.hasAggrExpr()))
	    expandedSelectList.validateGroupBy(this);

	// GroupBy Columns
	// Validate that this column is in Select List
	if (groupByList != null) 
	    groupByList.validateGroupBy(this);
    }
    /*------------------------------------------------------------
     *  function validateOrderBy()
     *----------------------------------------------------------*/
    @Override
    void validateOrderBy(OrderByColumnList orderByList)
	throws imqException
    {
	//
	// Validate OrderBy
	//
	int selectListCount = expandedSelectList.getColumnCount();
	// ORDER BY items not in the select list get ids after the select columns: with 3 select
	// columns, the first extra gets 4.
	int count = selectListCount;
	
	rttExprOrderedcolumnref ordcolref = null;
	ListIterator iter = orderByList.listIterator();
	while (iter.hasNext()) {
	    ordcolref = (rttExprOrderedcolumnref) iter.next();
	    ordcolref.validate(expandedSelectList, fromTableList);
	    
	    //
	    // Set Order By Col Id if not previously set
	    //
	    if (ordcolref.getResultColumnId() == -1) {
		count++;
		ordcolref.setResultColumnId(count);
	    }
	}
		
	iter = orderByList.listIterator();
	while (iter.hasNext()) {
	    ordcolref = (rttExprOrderedcolumnref) iter.next();
	    // Only the extra ORDER BY columns are appended to the result column names; ones already in
	    // the select list are not added again.
	    if (ordcolref.getResultColumnId() > selectListCount) {
		columnNames.add(ordcolref.getExprColumnref().getColumnName());
	    }
	}
    }
}
