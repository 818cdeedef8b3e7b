/*
 * Holds the select columns in order and assigns each one its result position when it is added.
 * Validation expands every column into a second list, where a star column adds one entry per table
 * column. Group-by validation and the alias check run over the same columns, and evaluate builds
 * one output Row by evaluating each column against the table iterator. Name lookups compare
 * case-insensitively.
 */
package coldfusion.sql.imq;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TreeSet;

// SelectColumnList is a partial implementation of a SelectExpr list spec.

class SelectColumnList {
    LinkedList colList = new LinkedList();
    
    /**
     * getColumnNames fills this cache on its first call and never rebuilds it, so columns added or
     * renamed afterwards are not reflected.
     */
    private String[] colNames = null; 	

    int addColumn(SelectColumn col) {
        int colId = colList.size();
        // The id is the list size before the add, so ids run 0, 1, 2 in insertion order and match
        // the indexes used by getColumn.
        col.setResultColumnId(colId);
        colList.add(col);
        return colId;
    }

    ExprColumn getColumn(int colId) {
        return (ExprColumn) colList.get(colId);
    }

    int getColumnCount() {
        return colList.size();
    }

    int getResultColumnCount() {
        ListIterator iter = colList.listIterator();
        int count = 0;
        while (iter.hasNext()) {
            ExprColumn col = (ExprColumn) iter.next();
            // Counts only columns whose use flags hold nothing beyond RESULT, unlike
            // getColumnCount, which counts every column.
            if (col.isResultColumnOnly()) {
                count++;
            }
        }
        return count;
    }

    String[] getColumnNames() {
        if (colNames == null) {
            ListIterator iter = colList.listIterator();
            colNames = new String[colList.size()];
            int i = 0;
            while (iter.hasNext()) {
                ExprColumn col = (ExprColumn) iter.next();
                colNames[i++] = col.getName();
            }
        }
        return colNames;
    }

    int getColumnId(String colName) {
        // Fills the name cache before searching it; returns the first case-insensitive match, or
        // -1 if there is none.
        getColumnNames();
        for (int i = 0; i < colNames.length; i++) {
            if (colName.compareToIgnoreCase(colNames[i]) == 0)
                return i;
        }
        return -1;
    }

    boolean hasAggrExpr() {
        ListIterator iter = colList.listIterator();
        while (iter.hasNext()) {
            ExprColumn col = (ExprColumn) iter.next();
            if (col.hasAggrExpr())
                return true;
        }
        return false;
    }

    ExprColumn findByAlias(String aliasName) {
        if (aliasName == null)
            return null;
        ListIterator iter;
        iter = colList.listIterator();
        while (iter.hasNext()) {
            ExprColumn exprCol = (ExprColumn) iter.next();
            // equalsIgnoreCase returns false for a null argument, so columns without an alias are
            // skipped.
            if (aliasName.equalsIgnoreCase(exprCol.getAliasName()))
                return exprCol;
        }
        return null;
    }

    ExprColumn findByColumnName(String tableName, String colName) {
        if (tableName == null || colName == null)
            return null;
        ListIterator iter = colList.listIterator();
        while (iter.hasNext()) {
            ExprColumn exprCol = (ExprColumn) iter.next();
            rttExpr expr = exprCol.getExpr();
            // Only plain column references can match; computed expressions are passed over even
            // when they use the column.
            if (expr instanceof rttExprColumnref) {
                rttExprColumnref colref = (rttExprColumnref) expr;
                if (tableName.equalsIgnoreCase(colref.getTableName())
                    && colName.equalsIgnoreCase(colref.getColumnName())) {
                    return exprCol;
                }
            }
        }
        return null;
    }

    Row evaluate(TableListIterator tblListIter)
        throws imqException {
        Object[] data = new Object[colList.size()];
        ListIterator iter;
        iter = colList.listIterator();
        int i = 0;
        while (iter.hasNext()) {
            SelectColumn col = (SelectColumn) iter.next();
            // Resets the iterator to the start of the current group before each column, so every
            // column reads the group from its first row however far the previous column advanced.
            tblListIter.resetWithinGroup(0);
            data[i++] = col.evaluate(tblListIter);
        }
        Row row = new Row(data);
        return row;
    }

    void validate(SelectColumnList expandedList, TableList tableList)
        throws imqException {
        // Validate the select column list and build an expanded select expression list
        ListIterator iter;
        iter = colList.listIterator();
        while (iter.hasNext()) {
            SelectColumn col = (SelectColumn) iter.next();
            col.validate(expandedList, tableList);
        }
    }

    void validateGroupBy(rttSelectExprSpec selectSpec) throws imqException {
        ListIterator iter = colList.listIterator();
        while (iter.hasNext()) {
            ExprColumn col = (ExprColumn) iter.next();
            col.validateGroupBy(selectSpec);
        }
    }

    void validateUniqueAliases() throws imqException {
        // TreeSet orders strings case-sensitively, so aliases that differ only in case are
        // accepted here as distinct.
        TreeSet set = new TreeSet(); 
        ListIterator iter = colList.listIterator();
        while (iter.hasNext()) {
            ExprColumn col = (ExprColumn) iter.next();
            String alias = col.getAliasName();
            if (alias != null) {
				if (!set.add(alias))
					throw new imqException(new ImqAliasNotUniqueException(alias));
            }
        }
   }

}
