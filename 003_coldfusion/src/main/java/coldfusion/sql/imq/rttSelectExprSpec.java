/*
 * Runs one SELECT specification against in-memory tables. The parse setters fill the clauses
 * first. validate() then resolves the FROM tables, expands the select list, checks WHERE, GROUP BY
 * and HAVING, and records the result column names. validateOrderBy() may append hidden sort
 * columns to those names, so it runs after validate() and before evaluate(). evaluate() builds an
 * empty result table from the recorded names and the select-list metadata, then fills it in one of
 * two ways: a direct filtered scan or join, or a grouped or aggregate pass. HAVING then removes
 * rows and DISTINCT removes duplicates.
 */
package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

class rttSelectExprSpec extends rttSelectExpr {
	/**
	 * Set by setDistinctFlag(); evaluate() honours it only when there is no GROUP BY and no
	 * aggregate in the select list.
	 */
	boolean distinctFlag = false;

	protected jdbcStatement jdbcStmt = null;

	private SelectColumnList selectList = null;

	/**
	 * Built by validate(); it stays null until then, so evaluate() and validateOrderBy() depend on
	 * validate() having run.
	 */
	private SelectColumnList expandedSelectList = null;

	private SelectColumnList expandedScratchList = null;

	private TableList fromTableList = null;

	private GroupByColumnList groupByList = null;

	/**
	 * The constructor defaults this to an always-true condition, so a query without WHERE keeps
	 * every row and needs no null check in the evaluate helpers.
	 */
	private rttExprCond whereCond = null;

	private rttExprCond havingCond = null;
	
	/**
	 * Holds the names the result table is created with: first the expanded select columns (end of
	 * validate), then any ORDER BY columns appended by validateOrderBy.
	 */
	private LinkedList columnNames;
	
	rttSelectExprSpec() {
		whereCond = new rttExprCondTrue();
		columnNames = new LinkedList();
	}

	void setParentStmt(rttSelectStmt stmt) {
		parentStmt = stmt;
	}

	void setJdbcStatement(jdbcStatement stmt) {
		jdbcStmt = stmt;
	}

	void setSelectList(SelectColumnList selectColList) {
		selectList = selectColList;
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
	 * Copies the columnNames field into a String array in list order.
	 */
	private String[] toArray(List ColList)
	{
		String[] colNames = new String[columnNames.size()];
		for(int i = 0; i < columnNames.size(); i++)
		{
			colNames[i] = (String) columnNames.get(i);
		}
		return colNames;
	}
	
	/**
	 * Takes the label, case flag, SQL type and type name from each expanded select column, in
	 * select-list order; the column count is the expanded select list's count.
	 */
	private QueryTableMetaData createResultTableMetaData()
	{
		QueryTableMetaData tblMeta = new QueryTableMetaData();
		int colCount = expandedSelectList.getColumnCount();
		String[] colName = new String[colCount];
		boolean[] colCase = new boolean[colCount];
		int[] colType = new int[colCount];
		String[] colTypeName = new String[colCount];
		
		ListIterator iter = expandedSelectList.colList.listIterator();
		int i = 0;
		while(iter.hasNext())
		{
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
	
	private QueryTable createResultTable()
	{
		String[] colNames = toArray(columnNames);
		QueryTable tbl = new QueryTable(0, colNames);
		QueryTableMetaData tblMeta = createResultTableMetaData();
		tbl.setMetaData(tblMeta);
		// Registers the table so getResultTable(), used by unions and the statement, returns the
		// same object the helpers fill below.
		setResultTable(tbl);
		return tbl;
	}
	
	void evaluate() throws imqException {

		QueryTable resultTable = createResultTable();
		
		boolean selectListHasAggrExpr = expandedSelectList.hasAggrExpr();
		// Plain projection path: a single table is filtered and projected row by row, while two
		// tables are first joined into row tuples.
		if (!selectListHasAggrExpr && groupByList == null) {
			if (fromTableList.size() == 1) {
				evaluateWhere(resultTable);
			} else {
				Vector tupleVect = evaluateJoin();
				evaluateNonGroupBy(resultTable, tupleVect);
			}
		}else {
			Vector tupleVect = null;
			// Aggregate or GROUP BY path: single-table rows are wrapped as one-element tuples so
			// grouping sees the same shape as joined tuples.
			if (fromTableList.size() == 1) {
				tupleVect = evaluateAggrWhere();
			}else{
				tupleVect = evaluateJoin();
			}
			// An empty tuple vector skips grouping only with a GROUP BY, so an aggregate over no
			// matching rows still emits its one row.
			if(!tupleVect.isEmpty() || groupByList == null) {
			    evaluateGroupBy(resultTable, tupleVect);
			}
			if (havingCond != null) {
				evaluateHaving(resultTable);
			}
		}
			
		//If this is a DISTINCT, perform one more pass to remove duplicates.
		if (distinctFlag && groupByList == null && !selectListHasAggrExpr) {
			evaluateDistinct(resultTable);
		}
		
	}

	/**
	 * Walks every row of table 0; each row that passes WHERE is projected through the expanded
	 * select list and appended.
	 */
	private void evaluateWhere(QueryTable qTable) throws imqException {
		Row row;
		TableListIterator tblListIter;

		tblListIter = new TableListIterator(fromTableList);
		for (int tblId = 0; tblListIter.hasNext(tblId); tblListIter.next(tblId)) {
			whereCond.evaluate(tblListIter);
			if (whereCond.booleanValue()) {
				row = expandedSelectList.evaluate(tblListIter);
				qTable.addRowLast(row);
			}
		}

	}

	/**
	 * Collects matching rows of the single table as one-element RowTuples, the input format
	 * evaluateGroupBy expects.
	 */
	private Vector evaluateAggrWhere() throws imqException {
		
		Vector tupleVector = new Vector(10,10);
		TableListIterator tblListIter = new TableListIterator(fromTableList);
        RowTuple rowTuple;
        
		while (tblListIter.hasNext(0)) {
			whereCond.evaluate(tblListIter);
			if (whereCond.booleanValue()) {
				rowTuple = new RowTuple(1);
				rowTuple.set(0, tblListIter.getCurrentRow(0));
				tupleVector.addElement(rowTuple);
			}
			tblListIter.next(0);
		}
		
		return tupleVector;
	}
	

	/**
	 * With GROUP BY, the tuples are merge-sorted on the grouping columns first, and the group
	 * iterator is built from the sorter; without it, the iterator is built straight from the
	 * unsorted tuples.
	 */
	private void evaluateGroupBy(QueryTable qTable, Vector tupleVector) throws imqException {
		
		TupleSorter tupleSorter = null;
		GroupTableListIterator gtblIter = null;
		
		if (groupByList != null) {
			tupleSorter = new TupleSorter(fromTableList, tupleVector, groupByList);
			tupleSorter.mergeSort();
			gtblIter = new GroupTableListIterator(fromTableList, tupleSorter);
		}else{
			gtblIter = new GroupTableListIterator(fromTableList, tupleVector, true);
		}

		Row row;
		
		if(gtblIter.hasNextGroup())
		{
			while (gtblIter.hasNextGroup()) {
				gtblIter.nextGroup();
				row = expandedSelectList.evaluate(gtblIter);

				qTable.addRowLast(row);
			}
		}else
		{//Process aggregates even though there were no qualified rows.
			
			// Example: a 5-row table with a WHERE that matches nothing and no GROUP BY still
			// produces exactly one result row here.
			row = expandedSelectList.evaluate(gtblIter);

			qTable.addRowLast(row);
		}
	}

	/**
	 * Each joined tuple yields one projected result row, in join output order, with no sorting or
	 * grouping.
	 */
	private void evaluateNonGroupBy(QueryTable qTable, Vector tupleVector) throws imqException {

		Row row;
		GroupTableListIterator gtblIter = new GroupTableListIterator(
				fromTableList, tupleVector, false);

		while (gtblIter.hasNextGroup()) {
			gtblIter.nextGroup();
			row = expandedSelectList.evaluate(gtblIter);

			qTable.addRowLast(row);
			
		}

	}

	/**
	 * HAVING runs on the already-built result: the result table is wrapped as a one-table list
	 * named "ResultTable" so the condition is evaluated against result rows. Failing rows are
	 * removed, and resetRowVector() is called once after the scan.
	 */
	private void evaluateHaving(QueryTable qTable) throws imqException {

		TableList tblList = new TableList();
		tblList.addTableName("ResultTable");
		tblList.setTable(qTable, 0);
		TableListIterator tblListIter = new TableListIterator(tblList, 1);
		while (tblListIter.hasNext(0)) {
			havingCond.evaluate(tblListIter);
			if (!havingCond.booleanValue()) 
				((imqTable) qTable).removeRow(tblListIter.getCurrentRow(0));
			tblListIter.next(0);
		}
		qTable.resetRowVector();
	}

	/**
	 * Sorting on the result columns places equal rows side by side before removeDuplicateRows()
	 * runs.
	 */
	private void evaluateDistinct(QueryTable qTable) throws imqException {
		imqTable imqTbl = qTable ;
		int resColCount = expandedSelectList.getResultColumnCount();
		imqTbl.sort(resColCount);
		imqTbl.removeDuplicateRows();
	}

	/**
	 * Nested-loop join of two tables: for each row of table 0, table 1 is rewound and WHERE is
	 * tested on every pair. For example, 3 × 4 rows gives 12 evaluations; each passing pair
	 * becomes a two-element tuple.
	 */
	private Vector evaluateSimpleJoin() throws imqException {
		Vector tupleVector = new Vector(100, 100);
		TableListIterator tblListIter = new TableListIterator(fromTableList);
		while (tblListIter.hasNext(0)) {
			for (tblListIter.reset(1); tblListIter.hasNext(1); tblListIter
					.next(1)) {
				whereCond.evaluate(tblListIter);
				if (whereCond.booleanValue()) {
					RowTuple rowTuple = new RowTuple(2);
					rowTuple.set(0, tblListIter.getCurrentRow(0));
					rowTuple.set(1, tblListIter.getCurrentRow(1));
					tupleVector.addElement(rowTuple);
				}
			}
			tblListIter.next(0);
		}
		return tupleVector;

	}

	/**
	 * Sort-merge join for a single join condition: both tables are sorted ascending on their join
	 * column and their row links reset before the merge. A positive comparison advances table 1
	 * and a negative one advances table 0.
	 */
	private Vector evaluateMergeSortJoin() throws imqException {
		imqTable table[] = fromTableList.asImqTableArray();

		int colId[] = whereCond.getJoinColumnsId();
		table[0].sort(colId[0], true);
		table[1].sort(colId[1], true);
		table[0].resetRowLinks();
		table[1].resetRowLinks();
		Vector tupleVector = new Vector(100, 100);

		TableListIterator tblListIter = new TableListIterator(fromTableList);
		while (tblListIter.hasNext(0) && tblListIter.hasNext(1)) {
			if (whereCond.evaluateSimpleJoin(tblListIter) > 0) {
				tblListIter.next(1);
				continue;
			}
			if (whereCond.evaluateSimpleJoin(tblListIter) < 0) {
				tblListIter.next(0);
				continue;
			}

			// On equal keys, startRow marks the start of the run in table 1. Each table 0 row with
			// that key pairs with every equal table 1 row, then table 1 rewinds to startRow.
			// Example: left keys [2,2] and right keys [2,2,3] give 4 tuples.
			Row startRow = tblListIter.getCurrentRow(1);
			Row endRow = null;
			while (tblListIter.hasNext(0)
					&& (whereCond.evaluateSimpleJoin(tblListIter) == 0)) {
				while (tblListIter.hasNext(1)
						&& (whereCond.evaluateSimpleJoin(tblListIter) == 0)) {
					RowTuple rowTuple = new RowTuple(2);
					rowTuple.set(0, tblListIter.getCurrentRow(0));
					rowTuple.set(1, tblListIter.getCurrentRow(1));
					tupleVector.addElement(rowTuple);
					tblListIter.next(1);
				}
				endRow = tblListIter.getCurrentRow(1);
				tblListIter.reset(1, startRow);
				tblListIter.next(0);
			}
			// Continues the merge from the first table 1 row past the run of equal keys.
			tblListIter.reset(1, endRow);
		}
		return tupleVector;

	}

	private Vector evaluateJoin() throws imqException {

		// A simple join condition takes the sort-merge path; anything else falls back to the
		// nested loop.
		if (whereCond.isSimpleJoinCondition())
			/* there is only one join condition */
			return evaluateMergeSortJoin();
		else
			/* other conditions */
			return evaluateSimpleJoin();

	}

	void validate() throws imqException {
		// Unless DEBUG_IMQ equals "standalone" (ignoring case), tables are resolved through the
		// parent statement's JDBC connection. The parent statement and its jdbcStatement must
		// therefore be set before this runs.
		String debugImqStandalone = System.getProperty("DEBUG_IMQ");
		if (debugImqStandalone == null
				|| debugImqStandalone.compareToIgnoreCase("standalone") != 0) {
			jdbcConnection jdbcConn = getParentStmt().getJdbcStatement()
					.getJdbcConnection();
			fromTableList.validate(jdbcConn);
		}

		// selectList.validate fills the fresh expanded list against the FROM tables; alias
		// uniqueness is checked on that expanded result.
		expandedSelectList = new SelectColumnList();
		selectList.validate(expandedSelectList, fromTableList);
		expandedSelectList.validateUniqueAliases();

		if (whereCond != null)
			whereCond.validate(fromTableList);

		// Needs the expanded list built above, so it cannot move earlier.
		validateGroupBy();

		if (havingCond != null)
			havingCond.validateHaving(this);
		
		// Names are recorded last so that validateOrderBy appends its extra columns after them.
		String[] colNames = expandedSelectList.getColumnNames();
		for(int i=0;i<colNames.length;i++)
	    	columnNames.add(colNames[i]);
		
	}

	private void validateGroupBy() throws imqException {

		// The select list is checked against the grouping whenever GROUP BY, HAVING or an
		// aggregate is present.
		if (groupByList != null || havingCond != null
				|| expandedSelectList.hasAggrExpr())
			expandedSelectList.validateGroupBy(this);

		if (groupByList != null)
			groupByList.validateGroupBy(this);

	}

	/**
	 * Validates the order by list and extends result column list if needed
	 */
	void validateOrderBy(OrderByColumnList orderByList) throws imqException {
	    
	    // ORDER BY items not found in the select list (id -1) get ids after it. For example, with
	    // 3 select columns, two such items get ids 4 and 5. The second pass appends their column
	    // names so the result table carries those sort columns.
	    int selectListCount = expandedSelectList.getColumnCount();
	    int count =  selectListCount;
	    ListIterator iter = orderByList.listIterator();
	    while(iter.hasNext()){
	        
	        rttExprOrderedcolumnref ordcolref = (rttExprOrderedcolumnref) iter.next();
	        ordcolref.validate(expandedSelectList,fromTableList);
			if ( ordcolref.getResultColumnId() == -1 ) {
					count++;
					ordcolref.setResultColumnId(count);
				} 
			}
	        iter = orderByList.listIterator();
		    while(iter.hasNext()){
		        
		        rttExprOrderedcolumnref ordcolref = (rttExprOrderedcolumnref) iter.next();
				if (ordcolref.getResultColumnId() > selectListCount) {

					columnNames.add(ordcolref.getExprColumnref().getColumnName());

				}
	        }
	}
}
