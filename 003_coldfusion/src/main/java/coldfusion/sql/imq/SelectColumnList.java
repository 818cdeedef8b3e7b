/*
 * Holds the select-list columns of a query in order, and gives each column its list position as
 * its result column id. The lookups by position, name, alias or table-qualified column cast
 * entries to ExprColumn. They therefore expect a list that validate has already expanded: validate
 * asks each column to append its ExprColumns to another list. evaluate builds one result Row per
 * call from the current table positions.
 */
package coldfusion.sql.imq;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TreeSet;

class SelectColumnList {
  LinkedList colList = new LinkedList();
  private String [] colNames = null;

  int addColumn (SelectColumn col) {
    // The id is the list size before the add, so ids run 0..n-1 and match list positions.
    int colId = colList.size();
    col.setResultColumnId (colId);
    colList.add (col);
    return colId;
  }

  ExprColumn getColumn (int colId) {
      return (ExprColumn) colList.get(colId);
  }
  int getColumnCount() {
    return colList.size();
  }
          
  /**
   * Counts only the columns whose isResultColumnOnly reports true, so the result can be smaller
   * than getColumnCount.
   */
  int getResultColumnCount() {
      int count = 0;
      for(ListIterator iter = colList.listIterator(); iter.hasNext();) {
          ExprColumn col = (ExprColumn) iter.next();
          if (col.isResultColumnOnly())
              count++;
      }
      return count;
  }

    String[] getColumnNames () {
        // The names are built on the first call and kept, so later calls return the same array.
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

    /**
     * Return the id of the column with the given name
     * return -1 if a column with that name is not present.
     */
    int getColumnId (String col_name) {
        // Fills colNames if needed; the match ignores case and the first equal name wins, so "ID"
        // finds a column named "id".
        getColumnNames();
        for (int i=0; i<colNames.length; i++) {
            if (col_name.compareToIgnoreCase(colNames[i]) == 0)
                return i;
        }
        return -1;
    }

    boolean hasAggrExpr () {
        ListIterator iter = colList.listIterator();
        while (iter.hasNext()) {
            ExprColumn col = (ExprColumn) iter.next();
            if (col.hasAggrExpr())
                return true;
        }
        return false;
    }

    ExprColumn findByAlias (String alias_name) {
      if (alias_name == null)
          return null;
      ListIterator iter = colList.listIterator();
      while (iter.hasNext()) {
          ExprColumn col = (ExprColumn) iter.next();
          if (alias_name.equalsIgnoreCase(col.getAliasName()))
              return col;
      }
      return null;
  }

    /**
     * Only columns whose expression is a plain column reference can match, and both the table name
     * and the column name are compared ignoring case.
     */
    ExprColumn findByColumnName (String table_name, String col_name) {
        if (table_name == null || col_name == null)
            return null;
        ListIterator iter = colList.listIterator();
        while (iter.hasNext()) {
            ExprColumn exprCol = (ExprColumn) iter.next();
            rttExpr expr = exprCol.getExpr();
            if (expr instanceof rttExprColumnref) {
                rttExprColumnref colref = (rttExprColumnref) expr;
                if (table_name.equalsIgnoreCase(colref.getTableName()) &&
                    col_name.equalsIgnoreCase(colref.getColumnName()))
                    return exprCol;
            }
        }
        return null;
    }

    Row evaluate(TableListIterator tblListIter) throws imqException {
        Object[] data = new Object[colList.size()];
        ListIterator iter = colList.listIterator();
        int i = 0;
        while (iter.hasNext()) {
            SelectColumn col = (SelectColumn) iter.next();
            // Moves table 0 back to the start of its group before each column, so every column
            // evaluates from the same position.
            tblListIter.resetWithinGroup(0);
            data[i++] = col.evaluate(tblListIter);
        }
        // The array has exactly one slot per column, so the Row's size equals getColumnCount.
        Row row = new Row (data);
        return row;
    }

    /**
   * Perform validation on each individual column
   */
  void validate (SelectColumnList expandedList,
      TableList tableList) throws imqException {
       for (ListIterator iter = colList.listIterator();iter.hasNext();) {
           SelectColumn col = (SelectColumn) iter.next();
           col.validate (expandedList, tableList);
       }
    }
    void validateGroupBy(rttSelectExprSpec selectSpec)
	throws imqException {

	for (ListIterator iter = colList.listIterator();iter.hasNext();) {
	    ExprColumn col = (ExprColumn) iter.next();
	    col.validateGroupBy(selectSpec);
	}
    }

    void validateUniqueAliases() throws imqException {
	String aliasName;
	TreeSet uniqueAliases = new TreeSet();
	for (ListIterator iter = colList.listIterator();iter.hasNext();) {
	    ExprColumn col = (ExprColumn) iter.next();
	    aliasName = col.getAliasName();
	    // TreeSet.add returns false for a repeated alias, which raises the error. Null aliases are
	    // skipped, and the String ordering makes this check case-sensitive.
	    if (aliasName != null && !uniqueAliases.add(aliasName)) {
		throw new imqException (new ImqAliasNotUniqueException(aliasName));
	    }
	}
    }
}
