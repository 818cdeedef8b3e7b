package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A reference to one column of a table in the FROM list, as in  t.c  or  c. The column id is
 * 1-based as in JDBC; the row values are read at column id - 1. Once the column is in the result
 * of a grouped select, a HAVING clause reads it from the result row instead.
 */
class rttExprColumnref extends rttExpr {

    private String tableName;
    private String colName;
    private QueryTable table;
    private int tblId;
    private int colId;
    private boolean colCase;

    /**
     * Unbound until validate. colId 0 means no column, since ids are 1-based.
     */
    rttExprColumnref(String TableName, String ColumnName) {
        tableName = TableName;
        colName = ColumnName;
        table = null;
        tblId = -1;
        colId = 0;
    }

    rttExprColumnref(String TableName, String ColumnName, QueryTable Table, int TableId, int ColumnId) {
        tableName = TableName;
        colName = ColumnName;
        table = Table;
        tblId = TableId;
        colId = ColumnId;
        // table and colId must be set before the metadata is read.
        readMetaData();
    }

    String getTableName() {
        return tableName;
    }

    String getColumnName() {
        return colName;
    }

    int getTableId() {
        return tblId;
    }

    int getColumnId() {
        return colId;
    }

    String getName() {
        return colName;
    }

    boolean getCase() {
        return colCase;
    }

    Object getResult() {
        return resultObj;
    }

    int getJavaType() {
        return javaType;
    }

    int getSqlType() {
        return sqlType;
    }

    boolean hasAggrExpr() {
        return false;
    }

    private void readMetaData() {
        try {
            ResultSetMetaData meta = table.getMetaData();
            sqlType = meta.getColumnType(colId);
            colCase = meta.isCaseSensitive(colId);
        } catch (SQLException e) {
            // On failure javaType becomes -1 and metaDataKnown false. colCase keeps its previous
            // value.
            sqlType = java.sql.Types.OTHER;
        }
        javaType = SqlToJavaMapping(sqlType);
        // Also false for an SQL type that has no Java code.
        metaDataKnown = (javaType != -1);
    }

    /**
     * Binds the reference to its table: by the table name when given, else to the one table that
     * has the column.
     */
    void validate(TableList tableList) throws imqException {
        if (tableName != null) {
            tblId = tableList.getTableIdByTableName(tableName);
            if (tblId < 0) {
                throw new imqException(new ImqNotInTableListException(tableName + "." + colName));
            }
        } else {
            tblId = tableList.getTableIdByColName(colName);
            if (tblId < 0) {
                throw new imqException(new ImqColumnNotInTablesException(colName));
            }
            // Fills in the table name so the GROUP BY lookups by table and column can match.
            tableName = tableList.getTableName(tblId);
        }
        table = tableList.getQueryTable(tblId);
        colId = table.findColumn(colName);
        // findColumn returns 0 when the column is absent.
        if (colId == 0) {
            throw new imqException(new ImqColumnNotInTableException(colName, tableName));
        }
        readMetaData();
    }

    /**
     * A plain column in a grouped select must be one of the GROUP BY columns.
     */
    void validateGroupBy(rttSelectExprSpec selectSpec) throws imqException {
        GroupByColumnList groupByList = selectSpec.getGroupByList();
        if (groupByList == null) {
            throw new imqException(new ImqInvalidGroupbyColumnNoGrpException(colName, "SELECT"));
        }
        if (groupByList.findByColumnName(tableName, colName) == null) {
            throw new imqException(new ImqInvalidGroupbyColumnException(colName, "SELECT"));
        }
    }

    /**
     * HAVING runs over the result table, so the column is read from the result: the select column
     * that names it, else a HAVING column added for it.
     */
    void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
        // Binds tableName and table, which the lookups below need.
        validate(selectSpec.getTableList());
        GroupByColumnList groupByList = selectSpec.getGroupByList();
        if (groupByList == null || groupByList.findByColumnName(tableName, colName) == null) {
            throw new imqException(new ImqInvalidGroupbyColumnException(colName, "HAVING"));
        }
        SelectColumnList expandedList = selectSpec.getExpandedSelectList();
        ExprColumn selectCol = expandedList.findByColumnName(tableName, colName);
        if (selectCol != null) {
            setExprColumn(selectCol);
        } else {
            ExprColumn exprCol = new ExprColumn(this, ExprColumn.HAVING);
            // The added HAVING column takes this column's source metadata.
            ColumnMetaData colMeta = new ColumnMetaData(table.getMetaData(), colId);
            exprCol.setMetaData(colMeta);
            expandedList.addColumn(exprCol);
        }
    }

    void evaluate(TableListIterator tblListIter) throws imqException {
        // Outside HAVING, or without a result column, the value is read from the source row.
        if (tblListIter.getEvaluationMode() == TableListIterator.EVAL_HAVING && getExprColumn() != null) {
            resultObj = getExprColumn().evaluate(tblListIter);
            return;
        }
        Row row = tblListIter.getCurrentRow(tblId);
        // With no current row for the table, the value is null.
        resultObj = (row == null) ? null : row.getColumn(colId - 1);
    }
}
