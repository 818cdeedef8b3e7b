/*
 * Wraps one select-list expression as a result column, carrying its optional alias, column
 * metadata, result-set position and a bit set of the clauses that use it. Validation checks the
 * expression, registers the column in the expanded list, which assigns its position, and then
 * fills in the metadata name, case and SQL type. Group-by validation first tries to bind a
 * group-by reference to this column by alias. Evaluation either reads the value already stored at
 * this position in the current row or evaluates the expression again, depending on the iterator's
 * mode.
 */
package coldfusion.sql.imq;

final class ExprColumn extends SelectColumn {
	/**
	 * The flags are distinct bits so that addUse can OR them together; for example RESULT|ORDERBY
	 * gives 5.
	 */
	static final char RESULT = 1;
	static final char GROUPBY = 2;
	static final char ORDERBY = 4;
	static final char HAVING = 8;

	private String aliasName = null;
	private rttExpr expr = null;	// expression or column reference
	private ColumnMetaData metaData;
	private int rsColId; // result set column id
	private int colUse;

	ExprColumn(rttExpr expression, char columnUse) {
		expr = expression;
		expr.setExprColumn(this);
		aliasName = null;
		metaData = new ColumnMetaData();
		colUse = columnUse;
	}

	ExprColumn(rttExpr expression, String alias, char columnUse) {
		expr = expression;
		expr.setExprColumn(this);
		aliasName = alias;
		metaData = new ColumnMetaData();
		colUse = columnUse;
	}

	String getAliasName() {
		return aliasName;
	}

	void setMetaData(ColumnMetaData colMetaData) {
		metaData = colMetaData;
	}

	ColumnMetaData getMetaData() {
		return metaData;
	}

	int getResultColumnId() {
		return rsColId;
	}

	void setResultColumnId(int colId) {
		rsColId = colId;
	}

	void addUse(char columnUse) {
		colUse |= columnUse;
	}

	boolean isResultColumnOnly() {
		// True only when no bit other than RESULT is set; a colUse of 5 gives 5 != 1, so it
		// returns false.
		return ((colUse | RESULT) == RESULT);
	}

	boolean hasAggrExpr() {
		return expr.hasAggrExpr();
	}

	rttExpr getExpr() {
		return expr;
	}

	String getName() {
		String name = "";
		if (aliasName != null)
			name = aliasName;
		else if (expr != null)
			name = expr.getName();
		if (name == "")
			name = "Column_" + String.valueOf(rsColId);
		return name;
	}

	int getType() {
		return metaData.colType;
	}

	void validate(SelectColumnList expandedList, TableList tableList)
		throws imqException {
		expr.validate(tableList);
		if ((expr instanceof rttExprNum) && expr.getJavaType() == 9) {
			expr = ((rttExprNum) expr).asRttExprString();
		}
		// This must come before getName, because addColumn sets rsColId and the fallback name is
		// built from it.
		expandedList.addColumn(this);
		metaData.colName = getName();
		metaData.colCase = expr.getCase();
		metaData.colType = expr.getSqlType();
	}

	void validateGroupBy(rttSelectExprSpec selectSpec) throws imqException {
		GroupByColumnList groupByList = selectSpec.getGroupByList();
		// Find expression in group by list
		if (groupByList != null) {
			// Expressions with aggregates can not be selected as group by column
			if (!expr.hasAggrExpr()) {
				if (aliasName != null) {
					rttResultcolumnref colref = groupByList.findByAlias(aliasName);
					if (colref != null) {
						colref.setResultColumnId(rsColId);
						colref.setExprColumn(this);
						return;
					}
				}
			}
		}
		expr.validateGroupBy(selectSpec);
	}

	Object evaluate(TableListIterator tblListIter)
		throws imqException {
		if (tblListIter.getEvaluationMode() == 1) {
			// read the already computed value from the current row
			return tblListIter.getCurrentRow(0).getColumn(rsColId);
		} else {
			expr.evaluate(tblListIter);
			return expr.getResult();
		}
	}
}
